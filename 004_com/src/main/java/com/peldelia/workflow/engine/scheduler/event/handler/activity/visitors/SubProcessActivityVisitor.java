/*
 * Drives a subprocess activity instance: starting it launches child process instances through
 * SubProcessDealer. Finishing, terminating, suspending and resuming it are passed on to those
 * children. Child ids come from the instance's subProcessID, or, when that is -1, from a database
 * query for unfinished children (finish) or from the comma-separated "subProcessInstanceIDs"
 * process attribute (terminate, suspend, resume). For each child the instance pool version is
 * synced, the instance loaded and its state checked, and a matching event is run at once through
 * IEventRunner. In asynchronous mode the activity completes right after launch and schedules the
 * next activity itself.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.common.util.PerformanceMonitor;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.SubProcessDealer;
import com.peldelia.workflow.engine.transhistory.impl.ParticipantTransportManager;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Each public lifecycle method overridden here either calls the AutoActivityVisitor version first
 * or only delegates to it, except the ExecuteImpl methods, which act on the children directly.
 */
public class SubProcessActivityVisitor extends AutoActivityVisitor {

    // ==================wf engine impl==============================
    public void startActivity(WFEvent event, VisitorContext context) throws WFException {
        WFProcessInstInternal wfProcInst = context.getProcessInstance();
        WFActivityInstInternal wfActInst = context.getActivityInstance();

        // The parent's start logic runs before the state is set to 2 and the after-start trigger
        // fires.
        super.startActivity(event, context);

        logger.log(10000, "exec subflow activity");
        SubProcessActivity subprocessAct = (SubProcessActivity) context.getActivity();
        wfActInst.setCurrentState(2);
        if (subprocessAct.hasTriggerEvent("after-start-act")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, subprocessAct, "after-start-act");
        }
        // Children are created before the sync type is checked, so an unknown sync type throws
        // only after creation.
        SubProcessDealer.execSubProcessActivity(subprocessAct, wfActInst, event.getPrivateInfo());
        logger.log(10000,
                "!!SubFlow create ok:actDef.getSubFlowInfo().getSyncType()=" + subprocessAct.getSyncType() + "  DefineConst.SUBFLOW_SYNC_NO="
                        + "asynchronous");
        // Asynchronous: the before-finish trigger, state 7 and the after-finish trigger follow in
        // that order, and the next-activity event is added to this event's own context.
        if (subprocessAct.getSyncType().equals("asynchronous")) {
            if (subprocessAct.hasTriggerEvent("before-finish-act")) {
                IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, subprocessAct, "before-finish-act");
            }
            
            wfActInst.setCurrentState(7);
            if (subprocessAct.hasTriggerEvent("after-finish-act")) {
                IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, subprocessAct, "after-finish-act");
            }

            WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst.getProcessDefID(), wfProcInst.getProcessInstID(),
                    wfActInst.getActivityDefID(), wfActInst.getActivityInstID(), event.getPrivateInfo(), event.getID(), wfProcInst);
            event.getOwnerEventCtx().addEvent(e);
        } else if (subprocessAct.getSyncType().equals("synchronous")) {

            // do nothing
        } else {
            // Any sync type other than the two handled values is a definition error.
            throw new WFDefinitionException("SUBFLOW_SYNCTYPE not right:"
                    + subprocessAct.getSyncType());
        }

        return;
    }

    /**
     * 查询未结束的子流程实例的id
     * @param actInstID
     * @return
     */
    private List<Long> queryUnfinishedSubProcessInsts(long actInstID) {
        // Selects children of this activity instance by parentActID whose currentState is 1, 2 or
        // 3.
        String sql = "SELECT processInstID FROM WFPROCESSINST WHERE parentActID = ? AND currentState IN (1,2,3) ";
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Long> ids = new ArrayList<Long>();
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, actInstID);
            rs = ps.executeQuery();
            while (rs.next()) {
                ids.add(rs.getLong("processInstID"));
            }
            return ids;

        } catch (Exception e) {
            throw new WFRuntimeException(e);
        } finally {
            // Result set, statement and connection are closed separately, each with its own catch,
            // so a failed close does not skip the others.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    //nothing to do
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    //nothing to do
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
    }

    /**
     * Terminates any still-active children, then marks this activity finished and schedules the
     * next activity in the parent event context.
     */
    public void finishActivity(WFEvent event, VisitorContext context) throws WFException {
        super.finishActivity(event, context);

        Activity actDef = context.getActivity();
        WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        List<Long> procIDs = new ArrayList<Long>();
        // Without a single recorded child id (-1), the children are found by database query
        // instead of the process attribute the other handlers read.
        if (actInst.getSubProcessID() == -1L) {
            procIDs = queryUnfinishedSubProcessInsts(actInst.getActivityInstID());
        } else {
            procIDs.add(actInst.getSubProcessID());
        }

        for (Long processInstID : procIDs) {
            // 确保SubProcess实例被终止
            InstPoolSync.INSTANCE.syncAndUpdateVersion(processInstID); // 显示版本同步以确保被终止的
            // 子流程的流程对象是最新版本
            // 的。
            WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
                    processInstID.longValue());

            // Only a loaded child whose state allows termination gets a terminate event, run right
            // away rather than queued.
            if (oneProcInst != null && ProcessState.isTerminatEnable(oneProcInst.getCurrentState())) {
                logger.log(20000, " In finish subflow activity : " + actInst.getActivityInstID()
                        + " , then terminat the processInst : " + processInstID);
                WFEvent theEvent = WFEventFactory.createTerminateProcessEvent(processInstID.longValue(), event
                        .getPrivateInfo(), -1L, oneProcInst);
                IEventRunner.INSTANCE.process(theEvent);
            }
        }
        // State 7 and the end time are set only after every child has been handled.
        actInst.setCurrentState(7);
        actInst.setEndTime(CalenderUtil.getCurrentTimeString());

        if (actDef.hasTriggerEvent("after-finish-act")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef, "after-finish-act");
        }
        ParticipantTransportManager.INSTANCE.actInstFinished(actInst);
		PerformanceMonitor.doaction("schduler next act event");		
        WFEvent e = WFEventFactory.createScheduleNextActivityEvent(procInst.getProcessDefID(), procInst.getProcessInstID(),
                actInst.getActivityDefID(), actInst.getActivityInstID(), event.getPrivateInfo(), event.getID(), procInst);
        
        // Unlike the asynchronous start path, this event goes to the parent context.
        event.getOwnerEventCtx().addEventToPanrent(e);
		PerformanceMonitor.doaction("end of schdu next act event");		
    }

    public void terminateActivity(WFEvent event, VisitorContext context) throws WFException {
        super.terminateActivity(event, context);
    }

    /**
     * Terminates every child listed for this activity, locking each one first so termination does
     * not run alongside the child's own ending.
     */
    public void terminateActivityExecuteImpl(WFEvent event, VisitorContext context) throws WFException {
        WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        List<Long> procIDs = new ArrayList<Long>();
        if (actInst.getSubProcessID() == -1L) {
            WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
            String value = entity.getEntityValue(2,
                    actInst.getActivityInstID() + "", "subProcessInstanceIDs");
            // A missing attribute is error 21040501 with the activity instance id.
            if (value == null) {
                throw new WFEventException(21040501,
                        new Object[] {Long.valueOf(actInst.getActivityInstID())});
            }
            // "101,102" gives children 101 and 102; Long.valueOf throws NumberFormatException on
            // any non-numeric piece.
            String[] ids = value.split(",");
            for (int i = 0; i < ids.length; i++) {
                procIDs.add(Long.valueOf(ids[i]));
            }
        } else {
            procIDs.add(actInst.getSubProcessID());
        }
        for (Long processInstID : procIDs) {
            try {
                // 锁住子流程实例，可避免和子流程结束同时执行
                WFServiceFactory.getService(LockService.class).lockProcInstance(processInstID.longValue(), "subprocended");

                // 确保SubProcess实例被终止
                InstPoolSync.INSTANCE.syncAndUpdateVersion(processInstID); // 显示版本同步以确保被终止的
                // 子流程的流程对象是最新版本
                // 的。
                WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
                        processInstID.longValue());

                if (oneProcInst != null && ProcessState.isTerminatEnable(oneProcInst.getCurrentState())) {
                    WFEvent theEvent = WFEventFactory.createTerminateProcessEvent(oneProcInst.getProcessInstID(), event
                            .getPrivateInfo(), -1L, oneProcInst);
                    IEventRunner.INSTANCE.process(theEvent);
                }
            } catch (InterruptedException e) {
                throw new WFRuntimeException(e);
            }
        }
    }

    /**
     * Same id lookup and per-child locking as termination, but only children in state 2 receive a
     * suspend event.
     */
    public void suspendActiviyExecuteImpl(WFEvent event, VisitorContext context) throws WFException {
        WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        List<Long> procIDs = new ArrayList<Long>();
        if (actInst.getSubProcessID() == -1L) {
            WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
            String value = entity.getEntityValue(2,
                    actInst.getActivityInstID() + "", "subProcessInstanceIDs");
            if (value == null) {
                throw new WFEventException(21040501,
                        new Object[] {Long.valueOf(actInst.getActivityInstID())});
            }
            String[] ids = value.split(",");
            for (int i = 0; i < ids.length; i++) {
                procIDs.add(Long.valueOf(ids[i]));
            }
        } else {
            procIDs.add(actInst.getSubProcessID());
        }
        for (Long processInstID : procIDs) {
            try {
                // 锁住子流程实例，可避免和子流程结束同时执行
                WFServiceFactory.getService(LockService.class).lockProcInstance(processInstID.longValue(), "subprocended");

                // 显示版本同步以确保子流程的流程对象是最新版本的。
                InstPoolSync.INSTANCE.syncAndUpdateVersion(processInstID);
                WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
                        processInstID.longValue());

                // Children in any other state, or not found in the pool, are skipped without
                // error.
                if (oneProcInst != null && oneProcInst.getCurrentState() == 2) {
                    WFEvent theEvent = WFEventFactory.createSuspendProcessEvent(processInstID, event.getPrivateInfo(),
                            -1L, oneProcInst);
                    IEventRunner.INSTANCE.process(theEvent);
                }
            } catch (InterruptedException e) {
                throw new WFRuntimeException(e);
            }
        }
    }

    /**
     * Mirror of suspension: only children in state 3 receive a resume event, each under the same
     * lock name.
     */
    public void resumeActivityExecuteImpl(WFEvent event, VisitorContext context) throws WFException {
        WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        List<Long> procIDs = new ArrayList<Long>();
        if (actInst.getSubProcessID() == -1L) {
            WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
            String value = entity.getEntityValue(2,
                    actInst.getActivityInstID() + "", "subProcessInstanceIDs");
            if (value == null) {
                throw new WFEventException(21040501,
                        new Object[] {Long.valueOf(actInst.getActivityInstID())});
            }
            String[] ids = value.split(",");
            for (int i = 0; i < ids.length; i++) {
                procIDs.add(Long.valueOf(ids[i]));
            }
        } else {
            procIDs.add(actInst.getSubProcessID());
        }
        for (Long processInstID : procIDs) {
            try {
                // 锁住子流程实例，可避免和子流程结束同时执行
                WFServiceFactory.getService(LockService.class).lockProcInstance(processInstID.longValue(), "subprocended");

                // 显示版本同步以确保子流程的流程对象是最新版本的。
                InstPoolSync.INSTANCE.syncAndUpdateVersion(processInstID);
                WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
                        processInstID.longValue());

                // Children in any other state, or not found in the pool, are skipped without
                // error.
                if (oneProcInst != null && oneProcInst.getCurrentState() == 3) {
                    WFEvent theEvent = WFEventFactory.createResumeProcessEvent(processInstID, event.getPrivateInfo(),
                            -1L, oneProcInst);
                    IEventRunner.INSTANCE.process(theEvent);
                }
            } catch (InterruptedException e) {
                throw new WFRuntimeException(e);
            }
        }
    }
}
