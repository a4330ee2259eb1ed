/*
 * Position participant whose constructor sets the position type code; it also exposes an attribute
 * key.
 */
package com.peldelia.eos.wf.service.api.omdefinition;

public class PositionParticipant extends OMParticipant {
    /**
     * 该属性表示这个POSITION所属与哪些组织
     */
    public static final String ATTR_ORGID = "orgID";

    public PositionParticipant() {
        this.setType(OrganizationDecl.TYPE_POSITION);
        return;
    }
}
