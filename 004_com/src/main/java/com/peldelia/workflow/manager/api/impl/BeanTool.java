/*
 * Converts workflow engine entities into manager view objects. convertProcessInst fills a
 * ProcessInstViewObject with activity-instance views and transition-control views. Its
 * transHistoryed flag chooses where they come from: one lookup per defined activity plus the
 * instance context, or a full query of the instance's records in which activity instances are
 * reduced to the latest one per activity definition. Each method that needs the engine opens a
 * WFSessionHandle through WFBizletUtil and releases it in a finally block. convertProcess maps a
 * process definition's activities and transitions into view lists.
 */
package com.peldelia.workflow.manager.api.impl;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeanTool {

	/**
	 * A null instance raises RuntimeException before any lookup. Activity views are appended
	 * first, then transition-control views, both into lists owned by retBean.
	 */
	public static ProcessInstViewObject convertProcessInst(
			WFProcessInstInternal procInst, boolean transHistoryed) throws WFServiceException {

		if (procInst == null) {
			throw new RuntimeException("Workflow process instance not found.");
		}

		ProcessInstViewObject retBean = new ProcessInstViewObject();
		retBean.setProcessDefID(procInst.getProcessDefID());
		retBean.setProcInstID(procInst.getProcessInstID());
		retBean.setTransHistoryed(transHistoryed);

		queryActivityInstViewObject(retBean, procInst, transHistoryed);
		queryTransCtrlBeans(retBean, procInst, transHistoryed);

		return retBean;
	}

	/**
	 * The definition comes from DefinationCatcheService. In the non-history branch, an activity
	 * with no instance for this process instance adds no view, so the list can be shorter than the
	 * definition's activity list.
	 */
	private static void queryActivityInstViewObject(ProcessInstViewObject retBean,
			WFProcessInstInternal procInst, boolean transHistoryed) throws WFServiceException {

		WFSessionHandle handle = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryActivityInstViewObject");

			WFProcess def = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID());
			if (transHistoryed) {
				List<WFActivityInstInternal> actInsts = findLastActInsts(procInst, handle);
				putActivityView(retBean, actInsts, def);
			} else {

				List<Activity> acts = def.getActivitys();
				for (Activity activity : acts) {
					WFActivityInstInternal actInstbean = EngineService
							.getActivityInstManager().findLastActInstByDefID(
									handle, procInst.getProcessInstID(),
									activity.getId());

					if (actInstbean != null) {
						retBean.getActInstViewObjectList().add(
								ViewBeanTransHelper.actInst2ViewObject(
										actInstbean, activity));
					}
				}
			}

		} finally {
			// Releasing in finally frees the handle even when a lookup throws. If getSessionHandle
			// itself threw, handle is still null here.
			WFBizletUtil.disConnect(handle);
		}

	}

	/**
	 * All instances are read in one page sized Integer.MAX_VALUE. The first instance seen for an
	 * activity definition ID is kept, and a later one replaces it only when firstActInstIsLastOne
	 * returns true. The result follows HashMap order, not query order.
	 */
	@SuppressWarnings("unused")
	private static List<WFActivityInstInternal> findLastActInsts(WFProcessInstInternal procInst, WFSessionHandle handle)
			throws WFServiceException {
		List<WFActivityInstInternal> actInsts = EngineService
				.getActivityInstManager().queryActInstsByProcInstID(handle,
						procInst.getProcessInstID(),
						new PageCond(Integer.MAX_VALUE));
		HashMap<String, WFActivityInstInternal> map = new HashMap<String, WFActivityInstInternal>();
		for (WFActivityInstInternal value : actInsts) {
			String key = value.getActivityDefID();
			WFActivityInstInternal actInst = map.get(key);
			if (actInst == null) {
				map.put(key, value);
				continue;
			}
			if (firstActInstIsLastOne(value, actInst)) {
				map.put(key, value);
			}
		}
		return new ArrayList<WFActivityInstInternal>(map.values());
	}

	/**
	 * Returns true when newAct should replace oldAct. Because states 10 and 1 win without any time
	 * check, the last such instance in query order is the one kept. Otherwise the times are parsed
	 * as yyyyMMddHHmmss and only a strictly later new time wins. For example, a new time one
	 * second after the old gives true, and equal times give false.
	 */
	private static boolean firstActInstIsLastOne(WFActivityInstInternal newAct,
			WFActivityInstInternal oldAct) {
		int currentState = newAct.getCurrentState();
		boolean bReturn = false;
		// 状态 10、1 直接视为最新；状态 8 按创建时间比较
		if (currentState == 10
				|| currentState == 1) {
			bReturn = true;
		} else {
			// A new formatter is built on every call, so no SimpleDateFormat instance is shared
			// between threads.
			SimpleDateFormat sdf = new SimpleDateFormat();
			String formatStr = "yyyyMMddHHmmss";
			sdf.applyPattern(formatStr);
			String startTime = newAct.getStartTime();
			// For state 8, the creation time is used even when a start time is present.
			if (currentState == 8 || StringUtil.isNull(startTime)) {
				startTime = newAct.getCreateTime();
			}
			// A stored instance with no start time is compared by its creation time.
			String oldStartTime = oldAct.getStartTime();
			if (StringUtil.isNull(oldStartTime)) {
				oldStartTime = oldAct.getCreateTime();
			}
			try {
				if (sdf.parse(startTime).after(sdf.parse(oldStartTime))) {
					bReturn = true;
				}
			} catch (ParseException e) {
				// A parse failure is only printed, so bReturn stays false and the stored instance
				// is kept.
				e.printStackTrace();
			}
		}
		return bReturn;
	}
	
	/**
	 * Live instances read their transition controls from the instance context, while historical
	 * ones are queried from the data access service.
	 */
	private static void queryTransCtrlBeans(ProcessInstViewObject retBean,
			WFProcessInstInternal procInst, boolean transHistoryed) throws WFServiceException {
		List<WFTransCtrl> transctrls = null;
		if(!transHistoryed){
			transctrls = procInst.getProcessInstContext()
				.findAllTransCtrl();
		}else{
			transctrls = getAllTransCtrl(procInst.getProcessInstID());
		}
		
		// getAllTransCtrl returns null when its query throws, so null becomes an empty list and no
		// views are added.
		if(transctrls == null){
			transctrls = new ArrayList<WFTransCtrl>(0);
		}
		putTransCtrlView(retBean, transctrls);
	}

	@SuppressWarnings("unchecked")
	private static void putTransCtrlView(ProcessInstViewObject retBean,
			List<WFTransCtrl> transctrls) {
		new ArrayList<TransCtrlBean>(); 
		// Each control is converted through ViewBeanTransHelper and appended to retBean's own
		// list.
		for (WFTransCtrl tr : transctrls) {
			retBean.getTransCtrlBeans().add(
					ViewBeanTransHelper.transctrl2ViewObject(tr));
		}
	}

	/**
	 * A null activity list throws NullPointerException in convertActViewObjList, while null or
	 * empty transitions yield an empty list.
	 */
	public static ProcessViewObject convertProcess(WFProcess procDef) throws WFServiceException {
		ProcessViewObject retBean = new ProcessViewObject();

		retBean.setActivityViewObjectList(convertActViewObjList(procDef.getActivitys()));
		retBean.setTransactionViewObjectList(convertTransViewObjList(procDef.getTransitions()));
		return retBean;
	}

	@SuppressWarnings("unused")
	private static List<TransactionViewObject> convertTransViewObjList(List<Transition> transactions) {

		if (transactions == null || transactions.size() == 0) {
			return new ArrayList<TransactionViewObject>();
		}

		List<TransactionViewObject> ret = new ArrayList<TransactionViewObject>();
		for (Transition tran : transactions) {
			ret.add(ViewBeanTransHelper.transaction2viewObj(tran));
		}
		return ret;
	}

	/**
	 * Reads transitions from the cached definition, inside a session handle that is released in
	 * finally.
	 */
	@SuppressWarnings("unused")
	private static List<Transition> getTransaction(Long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		List<Transition> trans = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getTransaction");

			WFProcess def = WFServiceFactory.getService(
					DefinationCatcheService.class).getProcessDefine(
					processDefID);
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
	 * The raw list's elements are cast to WFTransCtrl, so any other element type throws
	 * ClassCastException. A null list throws NullPointerException.
	 */
	public static List<TransCtrlBean> convertTransCtrlBeanList(List result) {
		List<TransCtrlBean> retList = new ArrayList<TransCtrlBean>();
		for (Object obj : result) {
			retList.add(ViewBeanTransHelper
					.transctrl2ViewObject((WFTransCtrl) obj));
		}
		return retList;
	}

	@SuppressWarnings("unchecked")
	private static void putActivityView(ProcessInstViewObject retBean,
			List<WFActivityInstInternal> activityInstList, WFProcess process) {
		for (WFActivityInstInternal aii : activityInstList) {
			// Each instance is paired with its activity definition, found in the cached process by
			// the instance's activity definition ID.
			Activity act = process.findActivity(aii.getActivityDefID());
			retBean.getActInstViewObjectList().add(
					ViewBeanTransHelper.actInst2ViewObject(aii, act));
		}
	}

	/**
	 * Unlike the other lookups, this one queries the definition manager directly rather than the
	 * definition cache.
	 */
	protected static WFProcessDefineInternal getProcessDefine(
			long processID) throws WFServiceException {
		WFSessionHandle handle = null;
		WFProcessDefineInternal proDef = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessDefine");
			proDef = EngineService.getDefinitionManager().queryProcDefineByID(
					handle, processID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return proDef;
	}

	private static Activity[] getActivityDefine(
			long processID) throws WFServiceException {
		WFSessionHandle handle = null;
		Activity[] activitys = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getActivityDefine");
			activitys = EngineService.getDefinitionManager()
					.queryActivitiesOfProcess(handle, processID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return activitys;
	}

	/**
	 * Builds a criteria object matching only this process instance ID and asks for one page sized
	 * Integer.MAX_VALUE. Any exception is printed, and null is returned.
	 */
	@SuppressWarnings("unchecked")
	private static List<WFTransCtrl> getAllTransCtrl(long procInstID) {
		WFTransCtrl ctrl = WFTransCtrl.getCriteriaObject();
		ctrl.setProcessInstID(procInstID);
		List lst = null; 
		try {
			lst = WFServiceFactory
					.getService(DataAccessService.class)
					.findBeanList(ctrl, new PageCond(Integer.MAX_VALUE), null,
							1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lst;
	}
}
