/*
 * Holds one process-wide proxy for each engine service interface, built when the class is loaded.
 * The static block pairs each interface with its implementation and a fresh
 * EngineInvocationHandlerImpl and hands them to EngineInterceptor.getProxyInstance, and the
 * getters simply return the stored proxy. Callers therefore always reach the implementations
 * through the interceptor's proxy rather than directly. All nine services share no state here
 * beyond being created together, so a failure building any one of them fails class initialization
 * for the whole class.
 */
package com.peldelia.workflow.engine.scheduler;

import com.peldelia.workflow.api.appointparti.WFAppointParticipantManagerImpl;
import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFAppointParticipantManager;
import com.peldelia.workflow.api.engproc.ActivityInstManagerImpl;
import com.peldelia.workflow.api.engproc.ProcessInstManagerImpl;
import com.peldelia.workflow.api.proxy.EngineInterceptor;
import com.peldelia.workflow.api.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.engine.definition.ProcPublishManager;
import com.peldelia.workflow.engine.definition.engproc.procdefpub.ProcPubishManagerImpl;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.engine.ISupervisionManager;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager;
import com.peldelia.workflow.engine.scheduler.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.engine.scheduler.engproc.SupervisionManagerImpl;
import com.peldelia.workflow.engine.scheduler.engproc.freeflow.FreeFlowManagerImpl;
import com.peldelia.workflow.engine.scheduler.engproc.rollback.RollBackManagerImpl;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;
import com.peldelia.workflow.engine.transhistory.impl.HistoryTransportationManager;

public class ProcessEngineService {
	
	/**
	 * Every field below is assigned only in the static block and read only through its getter, so
	 * all callers share the same proxy object.
	 */
	private static ActivityInstManager activityInstManager = null;
	
	private static ProcessInstManager processInstManager = null;

	private static RollBackManager rollBackManager = null;

	private static ProcPublishManager procPublishManager = null;

	private static IRelativeDataManager relativeDataManager = null;

	private static WFAppointParticipantManager appointParticipantManager = null;

	private static WFFreeFlowManager freeFlowManager = null;

	private static ISupervisionManager supervisionManager = null;

	private static IHistoryTransManager historyTransManager = null;

	static {

		// Each proxy gets its own handler instance and its own implementation instance; none is
		// shared between interfaces.
		activityInstManager = (ActivityInstManager) EngineInterceptor
					.getProxyInstance(ActivityInstManager.class,
							new ActivityInstManagerImpl(),
							new EngineInvocationHandlerImpl());

		processInstManager = (ProcessInstManager) EngineInterceptor
					.getProxyInstance(ProcessInstManager.class,
							new ProcessInstManagerImpl(),
							new EngineInvocationHandlerImpl());

		relativeDataManager = (IRelativeDataManager) EngineInterceptor
					.getProxyInstance(IRelativeDataManager.class,
							new RelativeDataManagerImpl(),
							new EngineInvocationHandlerImpl());

		supervisionManager = (ISupervisionManager) EngineInterceptor
					.getProxyInstance(ISupervisionManager.class,
							new SupervisionManagerImpl(),
							new EngineInvocationHandlerImpl());

		// The history service is exposed as IHistoryTransManager but backed by
		// HistoryTransportationManager.
		historyTransManager = (IHistoryTransManager) EngineInterceptor
					.getProxyInstance(IHistoryTransManager.class,
							new HistoryTransportationManager(),
							new EngineInvocationHandlerImpl());

		// Rollback, used among others by ToolAppErrorHandler's auto-backact strategy, goes through
		// this proxy as well.
		rollBackManager = (RollBackManager) EngineInterceptor
				.getProxyInstance(RollBackManager.class,
						new RollBackManagerImpl(),
						new EngineInvocationHandlerImpl());

		procPublishManager = (ProcPublishManager) EngineInterceptor
				.getProxyInstance(ProcPublishManager.class,
						new ProcPubishManagerImpl(),
						new EngineInvocationHandlerImpl());

		appointParticipantManager = (WFAppointParticipantManager) EngineInterceptor
				.getProxyInstance(WFAppointParticipantManager.class,
						new WFAppointParticipantManagerImpl(),
						new EngineInvocationHandlerImpl());

		freeFlowManager = (WFFreeFlowManager) EngineInterceptor
				.getProxyInstance(WFFreeFlowManager.class,
						new FreeFlowManagerImpl(),
						new EngineInvocationHandlerImpl());

	}

	/**
	 * Returns the proxied activity instance service; repeated calls give the same object.
	 */
	public static ActivityInstManager getActivityInstManager() {
		return activityInstManager;
	}

	public static ProcessInstManager getProcessInstManager() {
		return processInstManager;
	}

	public static RollBackManager getRollBackManager() {
		return rollBackManager;
	}

	/**
	 * The publish service is backed by ProcPubishManagerImpl, named as it stands.
	 */
	public static ProcPublishManager getProcPublishManager() {
		return procPublishManager;
	}

	public static IRelativeDataManager getRelativeDataManager() {
		return relativeDataManager;
	}

	/**
	 * Returns the proxied appoint-participant service built from WFAppointParticipantManagerImpl.
	 */
	public static WFAppointParticipantManager getAppointParticipantManager() {
		return appointParticipantManager;
	}

	public static WFFreeFlowManager getFreeFlowManager() {
		return freeFlowManager;
	}

	public static ISupervisionManager getSupervisionManager() {
		return supervisionManager;
	}

	/**
	 * Returns the proxied history transfer service.
	 */
	public static IHistoryTransManager getHistoryTransManager() {
		return historyTransManager;
	}

}
