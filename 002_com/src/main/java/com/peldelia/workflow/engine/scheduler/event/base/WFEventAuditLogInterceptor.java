/*
 * Writes audit records around execution of a fixed set of event types, each set switched on by its
 * own configuration flag. beforeExecute writes a begin record and never blocks the event.
 * afterExecute writes an end record, or an exception record when the event carries a throwable.
 * Activity types 20001 and 20004 and work-item types 70001 and 70004 are checked separately. Both
 * paths pass the event's definition, process instance, activity instance and work item IDs, plus
 * the parent process instance ID, to the shared audit logger.
 */
package com.peldelia.workflow.engine.scheduler.event.base;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFAuditLogger;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventInterceptor;
import com.peldelia.workflow.event.framework.event.WFEventType;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

/**
 * 审计日志拦截器
 */
public class WFEventAuditLogInterceptor implements WFEventInterceptor {

    /** 审计日志记录器 */
    private WFAuditLogger logger = null;

    /**
     * 审计日志拦截器
     */
    public WFEventAuditLogInterceptor() {
        super();
        // One audit logger is bound to this class and shared by both callbacks.
        logger = WFAuditLogger.getWFAuditLogger(this.getClass());
    }

    /**
     * @see com.peldelia.workflow.event.framework.WFEventInterceptor#beforeExecute(com.peldelia.workflow.event.framework.WFEvent)
     */
    public boolean beforeExecute(WFEvent aEvent) {
        int type = aEvent.getType();

        // 记录活动
        if (isRecordAct(type)) {
            WFProcessInstInternal procInst = aEvent.getProcessInstance();
            // When the event has no process instance, -1 is logged as the parent ID. The other IDs
            // still come from the event itself, so they are recorded either way.
            Long parentProcInstID = procInst != null ? procInst.getParentProcID() : -1l;
            logger.begin("EVENT", WFEventType.getTypeName(type), aEvent.getProcessDefID(),
                    aEvent.getProcInstID(), aEvent.getActInstID(), aEvent.getWorkItemID(),
                    parentProcInstID, "");
        }

        // 记录工作项
        if (isRecordWI(type)) {
            WFProcessInstInternal procInst = aEvent.getProcessInstance();
            Long parentProcInstID = procInst != null ? procInst.getParentProcID() : -1l;
            logger.begin("EVENT", WFEventType.getTypeName(type), aEvent.getProcessDefID(),
                    aEvent.getProcInstID(), aEvent.getActInstID(), aEvent.getWorkItemID(),
                    parentProcInstID, "");
        }
        // Always true, so auditing never stops an event from running.
        return true;
    }

    /**
     * 是否记录审计日志的条件
     */
    private boolean isRecordAct(int type) {
        // Both parts must hold: the type is one of the two activity types and activity recording
        // is enabled. For example, type 20004 with recording disabled gives false and nothing is
        // logged. The configuration is fetched again on every call.
        return ((type == 20001) || (type == 20004))
                && WFConfigurationHelper.retrieveWFConfiguration().isActivityRecordEnable();
    }

    /**
     * 是否记录工作项的条件
     */
    private boolean isRecordWI(int type) {
        // Same rule for work items: type 70001 or 70004, plus the work-item recording flag from
        // configuration.
        return ((type == 70004) || (type == 70001))
                && WFConfigurationHelper.retrieveWFConfiguration().isWorkItemRecordEnable();
    }

    /**
     * @see com.peldelia.workflow.event.framework.WFEventInterceptor#afterExecute(com.peldelia.workflow.event.framework.WFEvent)
     */
    public void afterExecute(WFEvent aEvent) {
        int type = aEvent.getType();
        // 记录活动
        if (isRecordAct(type)) {
            WFProcessInstInternal procInst = aEvent.getProcessInstance();
            Long parentProcInstID = procInst != null ? procInst.getParentProcID() : -1l;
            Throwable th = aEvent.getThrowable();
            // A null throwable means the event completed, so an end record is written; otherwise
            // an exception record carries the throwable. Either record closes the begin record
            // written earlier, as long as the type check gives the same answer in both callbacks.
            if (th == null) {
                logger.end("EVENT", WFEventType.getTypeName(type), aEvent.getProcessDefID(), aEvent
                        .getProcInstID(), aEvent.getActInstID(), aEvent.getWorkItemID(),
                        parentProcInstID, "");
            } else {
                logger.exception("EVENT", WFEventType.getTypeName(type), aEvent.getProcessDefID(),
                        aEvent.getProcInstID(), aEvent.getActInstID(), aEvent.getWorkItemID(),
                        parentProcInstID, "", th);
            }
        }

        // 记录工作项
        if (isRecordWI(type)) {
            WFProcessInstInternal procInst = aEvent.getProcessInstance();
            Long parentProcInstID = procInst != null ? procInst.getParentProcID() : -1l;
            Throwable th = aEvent.getThrowable();
            // Same end-or-exception choice as for activities, applied to work-item events.
            if (th == null) {
                logger.end("EVENT", WFEventType.getTypeName(type), aEvent.getProcessDefID(), aEvent
                        .getProcInstID(), aEvent.getActInstID(), aEvent.getWorkItemID(),
                        parentProcInstID, "");
            } else {
                logger.exception("EVENT", WFEventType.getTypeName(type), aEvent.getProcessDefID(),
                        aEvent.getProcInstID(), aEvent.getActInstID(), aEvent.getWorkItemID(),
                        parentProcInstID, "", th);
            }
        }
    }

}
