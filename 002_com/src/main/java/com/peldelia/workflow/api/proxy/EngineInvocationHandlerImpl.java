/*
 * Turns each intercepted call into an action and runs it. It resolves the process instance the
 * call touches and builds a message action or a transactional action. The facade's before hook
 * decides whether the call proceeds, the engine log executor runs the action, and the after hook
 * always gets any failure.
 */
package com.peldelia.workflow.api.proxy;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.proxy.handler.EngineInvocationHandlerFacade;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.lang.reflect.Method;

public class EngineInvocationHandlerImpl implements EngineInvocationHandler{

	/**
	 * 代理方法的实现
	 */

	public Object invoke(Object proxyObj, Object oldService,
			Method method, Object[] args, WFEngine meta) throws Throwable {
		// 取出process_instid，用于资源申请
		long processInstID = getProcessInstID(args, meta);

		EngineTxAction action;
		
		// Only a front end using the message framework queues calls as messages.
		if(MessageConfig.isUseMessageFramework() && MessageConfig.isFrontend()){
			action = new EngineMessageAction(method, args, oldService,
					processInstID, meta);
		}else{
			action = new EngineTxAction(method, args, oldService,
					processInstID, meta);
		}

		// The strategy is static on EngineTxAction, so each call overwrites the value shared by
		// all threads.
		EngineTxAction.setDefaultStrategy(getEngineStoreStrategy());
		Throwable thowable = null;
		try {
			// A false before hook skips the call, and the proxy returns null.
			if (!EngineInvocationHandlerFacade.before(action)) {
				return null;
			} else {
				return EngineLogExecutor.INSTANCE.executeAction(action);
			}
		} catch (Throwable th) {
			// The failure is kept so the finally block can pass it to the after hook; it stays
			// null on success.
			thowable = th;
			throw th;
		} finally {
			EngineInvocationHandlerFacade.after(action, thowable);
		}
	}

	/**
	 * 获得processinstID
	 */
	private long getProcessInstID(Object[] arg, WFEngine meta) {
		// A negative index gives -1. An activity instance ID must resolve or the call fails, an
		// unknown work item gives -1, and a process definition ID also gives -1.
		int idx = meta.idIndex();
		WFEngine.IDType idtype = meta.idType();
		if (idx < 0)
			return -1;
		long id = ((Long) arg[idx]).longValue();
		if (idtype.equals(WFEngine.IDType.ACTINST_ID)) {
			long procInstID = WFServiceFactory.getService(
					WFKeyTranslatorService.class).getProcessInstIDByActInstID(
					id);
			if (procInstID == -1) {
				throw new WFRuntimeException("Can't find the processinstid by actinstid:["
						+ id + "]");
			}
			return procInstID;
		} else if (idtype.equals(WFEngine.IDType.WORKITEM_ID)) {
			WIIDMap wimap = WFServiceFactory.getService(
					WFKeyTranslatorService.class).findWIIDMapByWorkItemID(id);
			if (wimap == null) {
				return -1;
			}
			return wimap.getProcessInstID();
		} else if (idtype.equals(WFEngine.IDType.PROCINST_ID)) {
			return id;
		}
		return -1;
	}
	
	/**
	 * 获得当前引擎的存储策略
	 * @return
	 */
	private String getEngineStoreStrategy(){
		String defaultStrategy = WFConfigurationHelper.retrieveWFConfiguration().getClusterDefStoreStrategy();
		// A missing or empty setting falls back to step.
		if(defaultStrategy==null||defaultStrategy.equals("")){
			defaultStrategy = "step";
		}
		return defaultStrategy;
	}

}
