/*
 * Organization participant whose constructor sets the organization type code and starts the org
 * sequence as an empty string rather than null.
 */
package com.peldelia.eos.wf.service.api.omdefinition;

public class OrganizationParticipant extends OMParticipant {
    String orgSEQ;

    public OrganizationParticipant() {
        orgSEQ = "";
        this.setType(OrganizationDecl.TYPE_ORGANIZATION);
        return;
    }

    public String getOrgSEQ() {
        return orgSEQ;
    }

    public void setOrgSEQ(String orgSEQ) {
        this.orgSEQ = orgSEQ;
    }

}
