/*
 * Declares the engine's rollback operations and exposes a single shared implementation through
 * INSTANCE, which is built when the interface is first initialized. Callers choose how the
 * rollback works by passing one of the strategy constants as the rollbackStrategy argument. Each
 * method carries a WFEngine annotation that marks it as a state-changing operation (OPT) or a
 * read-only query (QRY), with an activity instance ID type and index 1.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.rollback.RollBackManagerImpl;
import com.peldelia.workflow.event.framework.event.RollbackConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

public interface RollBackManager {

    /**
     * Interface fields are implicitly final, so every caller shares this one implementation
     * object.
     */
    public static RollBackManager INSTANCE = new RollBackManagerImpl();

    /**
     * The strategy names are taken from RollbackConst, so the two classes cannot disagree on their
     * values.
     */
    final static String ROLL_BACK_STRY_TIMEBASED = RollbackConst.ROLL_BACK_STRY_TIMEBASED;

    final static String ROLL_BACK_STRY_PATHBASED = RollbackConst.ROLL_BACK_STRY_PATHBASED;

    final static String ROLL_BACK_STRY_SIMPLE = RollbackConst.ROLL_BACK_STRY_SIMPLE;

    final static String ROLL_BACK_STRY_RECENT_MANUAL = RollbackConst.ROLL_BACK_STRY_RECENT_MANUAL;

    final static String ROLL_BACK_STRY_ONE_STEP = RollbackConst.ROLL_BACK_STRY_ONE_STEP;

    /**
     * Names the target as a process instance ID plus an activity instance ID.
     */
    @WFEngine(actionDesc = "Roll back to activity ", methodType = MethodType.OPT, idType = IDType.ACTINST_ID, idIndex = 1)
    void rollbackToActivity(WFSessionHandle session, long procInstID, long actInstID, String rollbackStrategy)
        throws WFServiceException, WFReasonableException;

    /**
     * Names the target as an activity instance ID plus the target activity's ID string rather than
     * an instance number.
     */
    @WFEngine(actionDesc = "Roll back to activity ", methodType = MethodType.OPT, idType = IDType.ACTINST_ID, idIndex = 1)
    void rollbackToActivity(WFSessionHandle session, long actInstID, String toActivityID, String rollbackStrategy)
        throws WFServiceException, WFReasonableException;

    /**
     * Read-only lookup of the activities that can be rolled back to from an activity instance,
     * within the given definition ID and version.
     */
    @WFEngine(actionDesc = "Get previous activities ", methodType = MethodType.QRY, idType = IDType.ACTINST_ID, idIndex = 1)
    Activity[] getPreviousActivities(WFSessionHandle session, long actInstID, String defID, String defVer)
        throws WFServiceException;

}
