/*
 * Handles the business-state side of finishing a task. An agent finish records the acting user and
 * may reset the business state. A delegated finish builds a delegate context, passes it to the
 * delegate handler, and reports through needBreak whether the delegation is still in progress.
 */
package com.peldelia.workflow.task.service.scheduler;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.ITaskDelegateHandler;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.Iterator;
import java.util.List;

public class TaskFinishHelper {
	/**
	 * 代办完结
	 */
	public static void finish4Agent(String currentUserID, WFWorkItemInternal wi) {
		// Nothing changes when the business state is 4.
		if (wi.getBizState() != 4) {
			// 获取代办人名
			wi.setAssistant(currentUserID);
			WFParticipant ass = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), currentUserID);
			// An empty name is stored when the organization service finds no such participant.
			wi.setAssistantName(ass != null ? ass.getName() : "");

			List list = wi.getWorkItemContext().findAllWIParticipant();
			Iterator iter = list.iterator();
			// 如果还有其它执行者，则修改业务状态
			while (iter.hasNext()) {
				WFWIParticipant wiparti = (WFWIParticipant) iter.next();
				String partiInType = wiparti.getPartiInType();
				// The type must equal EXE exactly; any other executor besides the current user
				// sets business state 1, e.g. executors u1 and u2 finished by u1 give 1.
				if ("EXE".equals(partiInType) && !currentUserID.equals(wiparti.getParticipantID())) {
					wi.setBizState(1);
				}
			}
		}

	}

	/**
	 * 委派完结，包括委派和再委派的任务完结
	 */
	public static boolean finish4Delegate(WFPrivateInfo info, WFWorkItemInternal wi) throws TaskSchedulerException {

		// 再委派完结
		if(2 == wi.getBizState() || 3 == wi.getBizState() || 6 == wi.getBizState()){
			// States 2, 3 and 6 all build the context with code 7, while state 4 below uses code
			// 4.
			TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(info, 7, wi);
			ITaskDelegateHandler.INSTANCE.invoke(context);
			return needBreak(context);
		}
		// 委派完结
		else if (4 == wi.getBizState()) {
			TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(info, 4, wi);
			ITaskDelegateHandler.INSTANCE.invoke(context);
			return needBreak(context);
		}
		return  false; // 其他的任务结束与此方法无关
	}

	/**
	 * 判断是否需要提前跳出下次循环。
	 * @param context 委派上下文
	 * @return  boolean是否委派还在进行过程中
	 */
	private static boolean needBreak(TaskDelegateContext context){
		WorkItemStructure wia= context.getWorkItemStructure();
		WFWIParticipant wip = wia.get1stWIParticipant();
		// True unless the type starts with P: P:GET gives false and EXE gives true. The
		// participant comes from node 0 of the structure that the context holds after the handler
		// has run.
		return wip.getPartiInType().indexOf("P")!= 0;
	}
}
