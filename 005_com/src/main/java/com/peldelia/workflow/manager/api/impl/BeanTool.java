/*
 * Converts workflow engine entities and process definitions into the view objects of the manager
 * API. convertProcessInst fills a ProcessInstViewObject in two passes. The first loads the
 * instance's definition from DefinationCatcheService and collects one activity instance per
 * defined activity. The second queries DataAccessService for the instance's transition-control
 * rows. convertProcess maps a definition's activities and transitions in the same way, and
 * ViewBeanTransHelper does each per-element copy. Each lookup that opens a WFBizletUtil session
 * handle releases it in a finally block.
 */
package com.peldelia.workflow.manager.api.impl;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.manager.api.ActivityInstViewObject;
import com.peldelia.workflow.manager.api.ActivityViewObject;
import com.peldelia.workflow.manager.api.ProcessInstViewObject;
import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.manager.api.TransCtrlBean;
import com.peldelia.workflow.manager.api.TransactionViewObject;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务Bean和查询视图Bean之间的互相转换帮助类.
 */
public class BeanTool {

	/**
	 * 将流程实例转换为ProcessInstViewObject.
	 * 
	 * @throws WFServiceException
	 */
	public static ProcessInstViewObject convertProcessInst(WFProcessInstInternal procInst, boolean transHistoryed)
			throws WFServiceException {
		// Both helper calls below append to the lists returned by the view's own getters, so the
		// result depends on those getters returning the list the bean keeps.
		ProcessInstViewObject retBean = new ProcessInstViewObject();
		retBean.setProcessDefID(procInst.getProcessDefID());
		retBean.setProcInstID(procInst.getProcessInstID());
		retBean.setTransHistoryed(transHistoryed);
		// 填充活动实例.
		queryActivityInstViewObject(retBean, procInst, transHistoryed);
		// 填充迁移控制信息.
		queryTransCtrlBeans(retBean, procInst, transHistoryed);

		return retBean;
	}

	/**
	 * Collects at most one instance per activity of the definition, in definition order, and skips
	 * activities that never ran in this instance. For example, a definition with start, A and
	 * finish, where only start and A have run, yields two entries.
	 */
	private static void queryActivityInstViewObject(ProcessInstViewObject retBean, WFProcessInstInternal procInst,
			boolean transHistoryed) throws WFServiceException {
		List<WFActivityInstInternal> actInst = new ArrayList<WFActivityInstInternal>();
		{
			WFSessionHandle handle = null;
			try {
				// The handle is obtained inside the try so that the finally block releases it even
				// when the definition lookup or an instance query throws.
				handle = WFBizletUtil.getSessionHandle();
				handle.setMethodName("queryActivityInstViewObject");
				WFProcess def = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
						.getProcessDefine(procInst.getProcessDefID());
				List<Activity> acts = def.getActivitys();
				for (Activity activity : acts) {
					// Only the single instance this call returns is kept for each activity, so an
					// activity that ran several times appears once.
					WFActivityInstInternal actInstbean = EngineService.getActivityInstManager().findLastActInstByDefID(handle,procInst.getProcessInstID(), activity
							.getId());
					if (actInstbean != null) {
						actInst.add(actInstbean);
					}
				}
			} finally {
				WFBizletUtil.disConnect(handle);
			}
		}
		// Conversion happens after the session handle has already been released, since it only
		// copies fields.
		putActivityView(retBean, actInst);
	}

	/**
	 * The transition-control rows are fetched through getAllTransCtrl, which uses the data access
	 * service directly and opens no session handle.
	 */
	private static void queryTransCtrlBeans(ProcessInstViewObject retBean, WFProcessInstInternal procInst,
			boolean transHistoryed) throws WFServiceException {
		List<WFTransCtrl> transctrls = null;
		{
			WFSessionHandle handle = null;
			transctrls = getAllTransCtrl(procInst.getProcessInstID());
		}
		putTransCtrlView(retBean, transctrls);
	}

	/**
	 * Each row is converted and appended to the view's list in query order.
	 */
	private static void putTransCtrlView(ProcessInstViewObject retBean, List<WFTransCtrl> transctrls) {
		List<WFTransCtrl> ret = new ArrayList<WFTransCtrl>();
		for (WFTransCtrl tr : transctrls) {
			retBean.getTransCtrlBeans().add(ViewBeanTransHelper.transctrl2ViewObject(tr));
		}
	}

	/**
	 * Works on the given definition without any lookup. getActivitys() must not be null here,
	 * because convertActViewObjList iterates it unchecked.
	 */
	public static ProcessViewObject convertProcess(WFProcess procDef) throws WFServiceException {
		ProcessViewObject retBean = new ProcessViewObject();
		List<Activity> result = procDef.getActivitys();

		retBean.setActivityViewObjectList(convertActViewObjList(result));

		retBean.setTransactionViewObjectList(convertTransViewObjList(procDef.getTransitions()));
		return retBean;

	}

	/**
	 * A null or empty transition list gives a new empty list rather than null.
	 */
	private static List<TransactionViewObject> convertTransViewObjList(List<Transition> transactions) {
		if (transactions == null || transactions.size() == 0)
			return new ArrayList<TransactionViewObject>();
		List<TransactionViewObject> ret = new ArrayList<TransactionViewObject>();
		for (Transition tran : transactions) {
			ret.add(ViewBeanTransHelper.transaction2viewObj(tran));
		}
		return ret;
	}

	/**
	 * Reads the transitions from the cached definition under a handle that is named for this call
	 * and released afterwards.
	 */
	private static List<Transition> getTransaction(Long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		List<Transition> trans = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getTransaction");
			WFProcess def = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
					.getProcessDefine(processDefID);
			trans = def.getTransitions();
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return trans;
	}

	private static List<ActivityViewObject> convertActViewObjList(List<Activity> result) {
		List<ActivityViewObject> ret = new ArrayList<ActivityViewObject>();
		for (Activity act : result) {
			ret.add(ViewBeanTransHelper.activity2viewObj(act));
		}
		return ret;
	}

	/**
	 * Only the process instance ID is set on the criteria object, so the query matches every
	 * transition-control row of that instance. On any exception it prints the stack trace and
	 * returns null.
	 */
	private static List<WFTransCtrl> getAllTransCtrl(long procInstID) {
		WFTransCtrl ctrl = WFTransCtrl.getCriteriaObject();
		ctrl.setProcessInstID(procInstID);
		List lst = null;
		try {
			lst = ((DataAccessService) WFServiceFactory.getService(DataAccessService.class)).findBeanList(ctrl,
					new PageCond(Integer.MAX_VALUE), null, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Takes a raw list and casts each element to WFTransCtrl, so any other element type throws
	 * ClassCastException.
	 */
	public static List<TransCtrlBean> convertTransCtrlBeanList(List result) {
		List<TransCtrlBean> retList = new ArrayList<TransCtrlBean>();
		for (Object obj : result) {
			retList.add(ViewBeanTransHelper.transctrl2ViewObject((WFTransCtrl) obj));
		}

		return retList;
	}

	private static void putActivityView(ProcessInstViewObject retBean, List<WFActivityInstInternal> activityInstList) {
		List<ActivityInstViewObject> ret = new ArrayList<ActivityInstViewObject>();
		for (WFActivityInstInternal aii : activityInstList) {
			retBean.getActInstViewObjectList().add(ViewBeanTransHelper.actInst2ViewObject(aii));
		}
	}

	/**
	 * Queries the definition manager by ID instead of going through the definition cache service
	 * used by the other lookups.
	 */
	protected static WFProcessDefineInternal getProcessDefine(long processID) throws WFServiceException {
		WFSessionHandle handle = null;
		WFProcessDefineInternal proDef = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessDefine");
			proDef = EngineService.getDefinitionManager().queryProcDefineByID(handle,processID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return proDef;
	}

	/**
	 * Returns the activity definitions as an array, taken from the definition manager under its
	 * own short-lived handle.
	 */
	private static Activity[] getActivityDefine(long processID) throws WFServiceException {
		WFSessionHandle handle = null;
		Activity[] activitys = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getActivityDefine");
			activitys = EngineService.getDefinitionManager().queryActivitiesOfProcess(handle,processID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return activitys;
	}

}
