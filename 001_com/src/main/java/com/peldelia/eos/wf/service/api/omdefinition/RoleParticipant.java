/*
 * Role participant; its constructor only sets the role type code.
 */
package com.peldelia.eos.wf.service.api.omdefinition;

public class RoleParticipant extends OMParticipant {
    public RoleParticipant() {
        this.setType(OrganizationDecl.TYPE_ROLE);
    }
}
