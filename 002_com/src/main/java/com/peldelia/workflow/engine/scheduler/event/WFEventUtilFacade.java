/*
 * Static entry points that let API-layer code reach engine helpers: participant list expansion,
 * building an activity instance object from a definition, and tool-agent rollback and trigger
 * execution. Apart from the empty participant reset, each method forwards to a single helper or to
 * IToolAgentManager.INSTANCE.
 */
package com.peldelia.workflow.engine.scheduler.event;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelpPartiListUtil;
import com.peldelia.workflow.engine.scheduler.task.util.Util;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 * 类功能描述：该类封装了API方法，主要提供API层的调用
 */
public class WFEventUtilFacade {

	/**
	 * 方法功能描述：该方法用于创建参与者列表（注意，这里可能是参与者，参与者权限，参与者机构，参与者角色）
	 * 
	 * 方法参数含义说明：processInstance流程实例对象，actDef活动模板对象
	 * 
	 * 方法返回值的含义说明：经过扩展处理的参与者列表
	 * 
	 * 方法抛出异常的含义说明：服务异常类型WFServiceException对象
	 * 
	 */
	public static List genBasicExpandedPartiList(
					WFProcessInstInternal procInst,
					Activity actDef)
									throws WFServiceException{
		
		// The helper's second argument is passed as null; only the process instance and the
		// activity definition are supplied.
		return ActivityExecuterHelpPartiListUtil.getBasicExpandedPartiList(
				procInst,null,actDef);
	}
	
	/**
	 * 方法功能描述：该方法用于根据活动定义创建一个活动实例对象
	 * 
	 * 方法参数含义说明：actDef 活动模板对象
	 * 
	 * 方法返回值的含义说明：活动实例对象
	 * 
	 */
	public static WFActivityInstInternal getActivityInstanceObject(Activity actDef){
		return Util.createActInstObjectByDefine(actDef);
	}
	
	
	//完成 RollBack方法（属于TOOLAGENT部分）
	public static void execRollBackAction(Activity actDef, long actInstID,final DataAccessService das)
									throws WFServiceException{
		// The activity instance ID is first translated to its process instance ID. A result of -1
		// means there is no mapping and is raised as an unchecked RuntimeException, not as a
		// WFServiceException.
		long procInstID = WFServiceFactory.getService(WFKeyTranslatorService.class)
											.getProcessInstIDByActInstID(actInstID);
		if(procInstID == -1)
			throw new RuntimeException("Error actinstid:"+actInstID);
		// The activity instance is resolved through its owning process instance's context, so the
		// rollback runs on the instance held in that context.
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class)
									.findProcessInstanceByID(procInstID)
									.getProcessInstContext().findActInstByID(actInstID);
		IToolAgentManager.INSTANCE.executeRollBack(actInst, actDef);
	}
	
	/**
	 * 方法功能描述：通过工具代理执行活动实例的触发事件
	 * 
	 * 方法参数含义说明：wfActInst工作流活动实例对象，actDef工作流活动定义对象
	 * triggerType执行类型
	 * 
	 * 方法返回值的含义说明：无
	 * 
	 * 方法抛出异常的含义说明：服务异常类型WFServiceException对象
	 * 
	 */
	public static void execTriggerEvent(
					WFActivityInstInternal wfActInst,
					Activity actDef,
					String triggerType)
									throws WFServiceException{
		// Passes activity-instance triggers straight to the tool agent manager;
		// TriggerEventHandler reaches the same call for trigger events.
		IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef, triggerType);
	}
	
	public static void resetWorkItemParticipants(WFPrivateInfo privateInfo,List participantList){
		//空实现
	}
}
