/*
 * Runs an EngineLogableAction's execute call inside begin, end and exception records written to an
 * audit log and a request log. Both log flags are worked out once, before the action runs, so a
 * level change during the action cannot leave a begin record without its matching end or exception
 * record. Any Throwable from the action is logged and rethrown unchanged.
 */
package com.peldelia.workflow.engine.scheduler.enginelog;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFAuditLogger;
import com.peldelia.workflow.commons.logging.impl.WFRequestLogger;

public class EngineLogExecutor {

    public static EngineLogExecutor INSTANCE = new EngineLogExecutor();

    private WFRequestLogger requestLogger = WFRequestLogger.getWFRequestLogger(EngineLogExecutor.class);

    private WFAuditLogger auditLogger = WFAuditLogger.getWFAuditLogger(EngineLogExecutor.class);

    /**
     * Audit logging needs the audit logger at debug level; query actions (ENGQRY) also need query
     * recording on in the configuration. Examples: ENGOPT with debug on gives true; ENGQRY with
     * debug on but query recording off gives false.
     */
    private boolean isAudit(String actionType) {
        if (auditLogger.isDebugEnabled()) {
            if (!actionType.equals(EngineLogableAction.FUNCTION_ENGQRY)) {
                return true;
            } else {
                if (WFConfigurationHelper.retrieveWFConfiguration().isQueryRecordEnable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Object executeAction(EngineLogableAction action) throws Throwable {
        String actionType = action.getActionType();
        boolean isAuditLogEnabled = isAudit(actionType);
        // Request logging covers only ENGQRY and ENGOPT actions and ignores the query-recording
        // setting.
        boolean isRequestLogEnabled = requestLogger.isDebugEnabled()
            && (actionType.equals(EngineLogableAction.FUNCTION_ENGQRY) || actionType.equals(EngineLogableAction.FUNCTION_ENGOPT));

        try {
            if (isAuditLogEnabled) {
                auditLogger
                    .begin(actionType, action.getActionName(), action.getProcessDefID(), action
                        .getProcessInstID(), action.getActivityInstID(), action.getWorkItemID(), action
                        .getParentProcessInstID(), action.getBeforeActionMessage());
            }

            if (isRequestLogEnabled) {
                requestLogger.begin(action.getActionName(), action.getProcessDefID(), action.getProcessInstID(), action
                    .getActivityInstID(), action.getWorkItemID());
            }

            // The getters are called again after execute, so the end record's IDs and
            // after-message reflect the state once the action has run.
            Object ret = action.execute();
            if (isAuditLogEnabled) {
                auditLogger
                    .end(actionType, action.getActionName(), action.getProcessDefID(), action.getProcessInstID(), action
                        .getActivityInstID(), action.getWorkItemID(), action.getParentProcessInstID(), action
                        .getAfterActionMessage());
            }
            if (isRequestLogEnabled) {
                requestLogger.end(action.getActionName(), action.getProcessDefID(), action.getProcessInstID(), action
                    .getActivityInstID(), action.getWorkItemID());
            }
            return ret;
        } catch (Throwable th) {
            if (isAuditLogEnabled) {
                auditLogger
                    .exception(actionType, action.getActionName(), action.getProcessDefID(), action.getProcessInstID(), action
                        .getActivityInstID(), action.getWorkItemID(), action.getParentProcessInstID(), th.getMessage(), th);
            }
            if (isRequestLogEnabled) {
                requestLogger.exception(action.getActionName(), action.getProcessDefID(), action.getProcessInstID(), action
                    .getActivityInstID(), action.getWorkItemID());
            }
            // Rethrows the same object, so callers see the original exception type and stack.
            throw th;
        }
    }

}
