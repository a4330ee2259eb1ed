/*
 * Decides from configuration and object state whether workflow data must be written to the
 * database, and classifies process instances by ID and definition. A non-negative process instance
 * ID always counts as persistent for relative data, and isShortProcess treats negative IDs as
 * short processes. Negative IDs are looked up in the instance pool so the instance itself can be
 * asked. Service methods are called by name through MethodTemplate.callMethod, and any failure is
 * wrapped in DataAccessException.
 */
package com.peldelia.workflow.commons.das.memory;

import com.allavan.system.method.MethodTemplate;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class PersistentHelper {

    public static boolean isAlwaysPersistentProcessInst() {
        return WFConfigurationHelper.retrieveWFConfiguration()
                .getAlwaysPersistentProcessInst();
    }

    public static boolean isAlwaysPersistentActivityInst() {
        return WFConfigurationHelper.retrieveWFConfiguration()
                .getAlwaysPersistentActivityInst();
    }

    /**
     * Order matters: a non-negative owner ID with long-process optimization off persists
     * everything before any type check. Otherwise a process instance is stored when the always
     * flag is set or its state is not 7, 8 or 9. An activity instance is handled likewise, but the
     * always flag counts only for type toolapp. A transition control is stored only with weight at
     * least 1, a transition never, and any other object always. Example: owner ID -3 with a
     * WFTransCtrl of weight 0 gives false.
     */
    public static boolean isNeedPersistent(PersistentObject po)
            throws DataAccessException {
        if (po.getOwnerProcessInstID() >= 0
                && !WFConfigurationHelper.retrieveWFConfiguration().getLongProcessOptimized())
            return true;
        if (po instanceof WFProcessInstInternal) {
            WFProcessInstInternal pi = (WFProcessInstInternal) po;
            if (isAlwaysPersistentProcessInst()) {
                return true;
            }
            int currentState = pi.getCurrentState();
            switch (currentState) {
            case 7:
            case 9:
            case 8:
                return false;
            default:
                return true;
            }
        }
        if (po instanceof WFActivityInstInternal) {
            WFActivityInstInternal activityInst = (WFActivityInstInternal) po;
            if (isAlwaysPersistentActivityInst()
                    && "toolapp"
                            .equals(activityInst.getActivityType())) {
                return true;
            }
            int currentState = activityInst.getCurrentState();
            switch (currentState) {
            case 7:
            case 9:
            case 8:
                return false;
            default:
                return true;
            }
        }
        if (po instanceof WFTransCtrl) {
            WFTransCtrl transCtrl = (WFTransCtrl) po;
            if (transCtrl.getTransWeight() >= 1)
                return true;
            else
                return false;
        }
        if (po instanceof WFTransition) {
            return false;
        }
        return true;
    }

    public static boolean isPersistentRelativeData(long processInstID)
            throws DataAccessException {
        // Non-negative IDs need no lookup; only negative IDs are resolved through
        // InstancePoolService.
        if (processInstID >= 0l) {
            return true;
        }
        WFProcessInstInternal processInst = null;
        try {
            Object target = WFServiceFactory
                    .getService("InstancePoolService");
            // The method is found by name through MethodTemplate, so a renamed service method
            // fails only at run time and surfaces as DataAccessException.
            processInst = (WFProcessInstInternal) new MethodTemplate()
                    .callMethod(target, "findProcessInstanceByID",
                            new Object[] { new Long(processInstID) });
        } catch (WFServiceException ex) {
            ex.printStackTrace();
            throw new DataAccessException(ex);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DataAccessException(e);
        }
        if (processInst.isPersistent())
            return true;
        else
            return false;
    }

    public static boolean isLongProcess(long processInstID)
            throws DataAccessException {
        // Makes two lookups: the instance through DataAccessService for its definition ID, then
        // the definition through DefinationCatcheService, whose isLongProcess gives the answer.
        long processDefineID = 0l;
        WFProcessInstInternal processInst = WFServiceFactory
                .getService(DataAccessService.class).findProcessInstanceByID(
                        processInstID);
        processDefineID = processInst.getProcessDefID();

        WFProcess processDefine = null;
        try {
            Object target = WFServiceFactory
                    .getService("DefinationCatcheService");
            processDefine = (WFProcess) new MethodTemplate().callMethod(target,
                    "getProcessDefine", new Object[] { new Long(
                            processDefineID) });
        } catch (WFServiceException ex) {
            ex.printStackTrace();
            throw new DataAccessException(ex);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DataAccessException(e);
        }
        return processDefine.isLongProcess();
    }

    public static boolean isShortProcess(PersistentObject po)
            throws DataAccessException {
        // Only the sign of the owner ID decides: negative means short, and zero or above does not.
        return po.getOwnerProcessInstID() < 0;
    }

}
