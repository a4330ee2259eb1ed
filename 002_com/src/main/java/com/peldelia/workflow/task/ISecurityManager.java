/*
 * Declares the permission contract of the workflow task layer: a query for whether a person may
 * perform an access type on a resource, a query listing the process definitions a person may
 * start, and an operation that gives an agent a premier person's permission for an access type.
 * The access-type strings and possession-type codes declared here are the shared values for those
 * calls. PermissionCheckResult carries a verdict together with how the permission is held and on
 * whose behalf.
 */
package com.peldelia.workflow.task;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.List;

public interface ISecurityManager {


    /**
     * Codes for how a permission is held: SELF (0), DELG (1) and AGENT (2);
     * PermissionCheckResult.posessType holds one of them.
     */
    int PERMISSION_POSSESS_TYPE_SELF = 0;
    int PERMISSION_POSSESS_TYPE_DELG = 1;
    int PERMISSION_POSSESS_TYPE_AGENT = 2;
    String PERMISSION_CHECK_RESULT_KEY = "_PERMISSION_RESULT";

    /**
     * Mutable holder of one check outcome; a fresh instance reports permission granted, possession
     * type SELF and no premier person until the setters change it.
     */
    class PermissionCheckResult {
        private boolean hasPermission = true;
        private int posessType = PERMISSION_POSSESS_TYPE_SELF;
        private String premierPersonID;

        public boolean isHasPermission() {
            return hasPermission;
        }

        public void setHasPermission(boolean hasPermission) {
            this.hasPermission = hasPermission;
        }

        public String getPremierPersonID() {
            return premierPersonID;
        }

        public void setPremierPersonID(String premierPersonID) {
            this.premierPersonID = premierPersonID;
        }

        public int getPosessType() {
            return posessType;
        }

        public void setPosessType(int posessType) {
            this.posessType = posessType;
        }

    }

    @WFEngine(actionDesc = "Is has access permission ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    boolean isHasAccessPermission(WFSessionHandle handle, String personID,
                                  String accessType, String resourceID) throws DataAccessException,
            WFOMException, WFServiceException;

    /**
     * String values callers can pass as accessType; some string values differ from their constant
     * names (FINISH_WORKITEM is "executeWorkItem"), so compare against the constants rather than
     * retyped literals.
     */
    public static final String ACCESSTYPE_FINISH_WORKITEM = "executeWorkItem";
    public static final String ACCESSTYPE_AVAIABLE_WORKITEM = "avaiableWorkItem";
    public static final String ACCESSTYPE_STARTUP_PROCESS = "startProcess";
    public static final String ACCESSTYPE_ALL_WORKITEM = "allWorkItem";

    @WFEngine(actionDesc = "Query person startable process define ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFProcessDefineInternal> queryPersonStartableProcessDefine(
            WFSessionHandle handle, String personID, PageCond pageCond)
            throws WFServiceException;

    /**
     * The only method here whose WFEngine annotation uses MethodType.OPT instead of QRY.
     */
    @WFEngine(actionDesc = "Set agent permission ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    void setAgentPermission(WFSessionHandle handle, String premierPersonID,
                            String agentPersonID, String accessType) throws DataAccessException,
            WFOMException, WFServiceException;

}
