/*
 * Handles activity events for a workflow process. invoke resolves the activity definition, the
 * process instance and the activity instance named by the event, and throws WFEventException with
 * a code when any of them is missing. It then packs them into a VisitorContext and calls the
 * method of the VisitorFactory visitor that matches the event's type code. Start and finish events
 * first pass state checks, which may drop the event or change the activity instance's state.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors.IVisitor;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors.VisitorContext;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors.VisitorException;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors.VisitorFactory;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.consts.ActivityState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class ActivityExecuter implements WFEventHandler {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ActivityExecuter.class);

	public void invoke(WFEvent event) throws WFException {

		// 取得事件对应的模型定义活动信息
		WFProcess procDef = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				event.getProcessDefID());
		// Lookups run in the order definition, process instance, activity instance, so the first
		// missing one decides the error code.
		Activity actDef = procDef.findActivity(event.getActDefID());
		if (actDef == null) {
			throw new WFEventException(
					21040003,
					new Object[] { event.getActDefID(),
							Long.valueOf(event.getProcessDefID()) });
		}
		// 取得事件对应的流程实例
		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null) {
			throw new WFEventException(
					21040000,
					new Object[] { Long.valueOf(event.getProcInstID()) });
		}
		// 取得事件对应的活动实例
		WFActivityInstInternal actInst = procInst.getProcessInstContext()
				.findActInstByID(event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(
					21040002,
					new Object[] { Long.valueOf(event.getActInstID()) });
		}
		// 构造并初始化visitor
		VisitorContext visitorContext = new VisitorContext();
		visitorContext.setActivity(actDef);
		visitorContext.setProcessInstance(procInst);
		visitorContext.setActivitInstance(actInst);

		// 取得并执行所要执行的事件对应的操作
		IVisitor visitor = VisitorFactory.getVisitor(actDef);
		// An activity type with no visitor fails with VisitorException.
		if (visitor == null) {
			throw new VisitorException(21000000, "Cannot not find visitor with activity type. type="
							+ actDef.getType());
		}

		// 事件的分发
		if (event.getType() == 20000) {
			visitor.preStartActivity(event, visitorContext);
		} else if (event.getType() == 20001) {
			// A start rejected by the check is skipped without error.
			if (isStartActivityEnable(procInst, actInst))
				visitor.startActivity(event, visitorContext);
		} else if (event.getType() == 20002) {
			visitor.reStartActivity(event, visitorContext);
		} else if (event.getType() == 20003) {
			visitor.changeActivityState(event, visitorContext);
		} else if (event.getType() == 20004) {
			if (isFinishActivityEnable(procInst, actInst)) {
				visitor.finishActivity(event, visitorContext);
			}
		} else if (event.getType() == 20005) {
			visitor.terminateActivity(event, visitorContext);

		} else if (event.getType() == 20006) {
			throw new WFEventException("unhandled event,eventtype=10008");
		} else if (event.getType() == 20007) {
			visitor.suspendActivity(event, visitorContext);
		} else if (event.getType() == 20008) {
			visitor.resumeActivity(event, visitorContext);
		} else if (event.getType() == 20009) {
			visitor.taskFinished(event, visitorContext);
		} else {
			// 未知的事件
			throw new WFEventException("unknown event, eventType=" + event.getType());
		}
	}

	/**
	 * 判断活动实例是否可以完成
	 * 
	 * @param procInst
	 * @param actInst
	 * @return
	 * @throws WFEventException
	 */
	private boolean isFinishActivityEnable(WFProcessInstInternal procInst,
			WFActivityInstInternal actInst) throws WFEventException {
		// 流程不在运行状态时Finish的情况
		if (procInst.getCurrentState() != 2) {
			// A finish for a process that is not running is logged and dropped by returning false,
			// before the activity state is checked.
			logger.log(40000,
					"In finish activityInst : "
							+ "the process instance is not running , "
							+ "this activity instance have to terminat . "
							+ "ActInstID : " + actInst.getActivityInstID());
			// 无需再继续处理
			return false;
		}

		// 活动实例必须处于运行状态
		int state = actInst.getCurrentState();
		// If the process is running but the activity instance is not, the call throws instead of
		// skipping. The exception carries the activity instance ID, state name and state code.
		if (state != 2) {
			// 活动实例工作项完成事件处理出现错误，活动实例处于非法状态
			throw new WFEventException(
					21040011,
					new Object[] { Long.valueOf(actInst.getActivityInstID()),
							ActivityState.getStateName(state),
							Integer.valueOf(state) });

		}
		return true;
	}

	/**
	 * 判断活动实例是否可以启动
	 * 
	 * @param wfProcInst
	 * @param wfActInst
	 * @return
	 * @throws WFEventException
	 */
	private boolean isStartActivityEnable(WFProcessInstInternal wfProcInst,
			WFActivityInstInternal wfActInst) throws WFEventException {
		// 流程挂起时的情况
		if (wfProcInst.getCurrentState() == 3) {
			// A suspended process puts the activity instance into state 3 and skips the start.
			wfActInst.setCurrentState(3);
			logger
					.log(
							40000,
							"In startactivity:"
									+ "process is suspended , this activity instance have to suspend . "
									+ "ActInstID : "
									+ wfActInst.getActivityInstID());
			// 无需再继续处理
			return false;
		}

		// 流程终止或异常的时候Start的情况
		if (wfProcInst.getCurrentState() == 9
				|| wfProcInst.getCurrentState() == 7
				|| wfProcInst.getCurrentState() == 8
				) {
			logger
					.log(
							40000,
							"In startactivity:"
									+ "process is not running , "
									+ "this activity instance have to terminat . "
									+ "ActInstID : "
									+ wfActInst.getActivityInstID());
			// If the process is terminated or abnormal (states 9, 7 or 8 in the check above), the
			// activity instance is set to state 8 and the start is skipped.
			wfActInst
					.setCurrentState(8);
			// 无需再继续处理
			return false;
		}
		// 如果活动实例为正常状态或起始节点时，进行处理；否则活动实例状态不可逆，则抛出异常。
		int state = wfActInst.getCurrentState();
		// Only states 10 and 1 may start. Any other state throws, because the comment above treats
		// it as irreversible.
		if (state != 10
				&& state != 1) {
			throw new WFEventException(
					21040506,
					new Object[] { ActivityState.getStateName(state),
							Integer.valueOf(state),
							Long.valueOf(wfActInst.getActivityInstID()) });
		}
		logger.log(10000, "In startactivity:process state is normal");
		return true;
	}

}
