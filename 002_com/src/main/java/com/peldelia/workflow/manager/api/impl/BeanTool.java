/*
 * Builds the view beans the management API shows for process definitions and process instances.
 * convertProcessInst fills a ProcessInstViewObject in two steps. First it adds the latest instance
 * of each activity in the cached process definition. Then it adds the instance's transition
 * controls, read from the in-memory context when the instance is cached and from the data access
 * service otherwise. convertProcess maps a definition's activities and transitions, and
 * convertTransCtrlBeanList maps a raw query result. Every method that opens a WFSessionHandle
 * releases it in a finally block, and all element conversion goes through ViewBeanTransHelper.
 */
package com.peldelia.workflow.manager.api.impl;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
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

public class BeanTool {

	/**
	 * The IDs and history flag are set before the two queries fill the lists; an exception in
	 * either query propagates and no bean is returned.
	 */
	public  static   ProcessInstViewObject convertProcessInst(WFProcessInstInternal procInst,
			boolean transHistoryed) throws WFServiceException {

		ProcessInstViewObject retBean = new ProcessInstViewObject();
		retBean.setProcessDefID(procInst.getProcessDefID());
		retBean.setProcInstID(procInst.getProcessInstID());
		retBean.setTransHistoryed(transHistoryed);
		
		queryActivityInstViewObject(retBean, procInst, transHistoryed);
		
		queryTransCtrlBeans(retBean, procInst, transHistoryed);
		
		return retBean;
	}
	
	
	private static void queryActivityInstViewObject(
			ProcessInstViewObject retBean, WFProcessInstInternal procInst, 
			boolean transHistoryed) throws WFServiceException{
		
		WFSessionHandle handle = null;
		List<WFActivityInstInternal> actInst = new ArrayList<WFActivityInstInternal>();
		try {
			// The handle is opened only for the activity instance lookups and is released in the
			// finally block even when a lookup throws.
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryActivityInstViewObject");
			// The definition comes from the definition cache service by the instance's definition
			// ID, so the view list follows the definition's activity order.
			WFProcess def = WFServiceFactory.getService(DefinationCatcheService.class)
			  .getProcessDefine(procInst.getProcessDefID());
			List<Activity> acts =  def.getActivitys();
			  for (Activity activity : acts) {
				 // Only the last instance of each activity is looked up, so an activity that ran
				 // three times adds one entry, and activities with no instance yet are skipped.
				 WFActivityInstInternal actInstbean = EngineService.getActivityInstManager().findLastActInstByDefID(handle, procInst.getProcessInstID(), activity.getId());
				  if(null!=actInstbean){
					  actInst.add(actInstbean);
					  retBean.getActInstViewObjectList().add(
							  ViewBeanTransHelper.actInst2ViewObject(actInstbean,activity));
				  }
			  
			}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	
	private static void queryTransCtrlBeans(ProcessInstViewObject retBean,
			WFProcessInstInternal procInst, boolean transHistoryed) 
	throws WFServiceException{

		List<WFTransCtrl> transctrls = null;
		
		// A cached instance keeps its transition controls in its context, so no database read is
		// needed for it.
		if(procInst.isInCache()){
			transctrls = procInst.getProcessInstContext().findAllTransCtrl();
		}else{
			transctrls = getAllTransCtrl(procInst.getProcessInstID());
		}
		// getAllTransCtrl returns null when its query fails, and a null list is replaced by an
		// empty one so the view simply shows no controls.
		if(transctrls==null){
			transctrls = new ArrayList<WFTransCtrl>(0);
		}

		putTransCtrlView(retBean, transctrls);
		
	}
	
	

	private static void putTransCtrlView(ProcessInstViewObject retBean,
			List<WFTransCtrl> transctrls) {
		List<TransCtrlBean> retList = new ArrayList<TransCtrlBean>();
		// Converted controls are appended to the bean's existing list rather than replacing it.
		for (WFTransCtrl tr : transctrls) {
			retBean.getTransCtrlBeans().add(ViewBeanTransHelper.transctrl2ViewObject(tr));
		}
			
	}

	public static ProcessViewObject convertProcess(WFProcess procDef) throws WFServiceException {
		ProcessViewObject retBean= new ProcessViewObject();
		retBean.setActivityViewObjectList(convertActViewObjList(procDef.getActivitys()));
		retBean.setTransactionViewObjectList(convertTransViewObjList(procDef.getTransitions()));
		return retBean;
	}

	private static List<TransactionViewObject> convertTransViewObjList(
			List<Transition> transactions) {
		// Null or empty transitions give a fresh empty list, so the view never receives null.
		if(transactions==null || transactions.size()==0){
			return new ArrayList<TransactionViewObject>();
		}
		List<TransactionViewObject> ret = 
			new ArrayList<TransactionViewObject>();
		for (Transition tran : transactions) {
			ret.add(ViewBeanTransHelper.transaction2viewObj(tran));
		}
		return ret;
	}

	private static List<Transition> getTransaction(
			Long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		List<Transition> trans = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getTransaction");
			WFProcess def = WFServiceFactory.getService(DefinationCatcheService.class)
			.getProcessDefine(processDefID);
			// Returns the cached definition's transition list as given.
			trans = def.getTransitions();
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return trans;
	}


	private static List<ActivityViewObject> convertActViewObjList(
			List<Activity> result) {
		List<ActivityViewObject> ret = 
			new ArrayList<ActivityViewObject>();
		// Unlike the transition list, the activity list is not checked, and a null list throws
		// NullPointerException here.
		for (Activity act : result) {
			ret.add(ViewBeanTransHelper.activity2viewObj(act));
		}
		return ret;
		}
	

	public static List<TransCtrlBean> convertTransCtrlBeanList(List result){
		List<TransCtrlBean> retList = new ArrayList<TransCtrlBean>();
		// Elements of the raw list are cast to WFTransCtrl; an element of any other type throws
		// ClassCastException.
		for (Object obj : result) {
			retList.add(ViewBeanTransHelper.transctrl2ViewObject((WFTransCtrl)obj));
		}
		return retList;
	}
	
	protected static WFProcessDefineInternal getProcessDefine(
			long processID) throws WFServiceException {
		WFSessionHandle handle = null;
		WFProcessDefineInternal proDef = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessDefine");
			// Reads the stored definition through the definition manager instead of the definition
			// cache, and releases the handle in finally.
			proDef = EngineService.getDefinitionManager().queryProcDefineByID(handle, processID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return proDef;
	}

	private static Activity[] getActivityDefine(long processID)
			throws WFServiceException {
		WFSessionHandle handle = null;
		Activity[] activitys = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getActivityDefine");
			activitys = EngineService.getDefinitionManager().queryActivitiesOfProcess(handle, processID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return activitys;
	}
	
	private static List<WFTransCtrl> getAllTransCtrl(long procInstID){
		// The criteria object is filtered on the process instance ID, so only that instance's
		// controls are selected.
		WFTransCtrl ctrl = WFTransCtrl.getCriteriaObject();
		ctrl.setProcessInstID(procInstID);
		List lst = null;
		try {
			lst = WFServiceFactory.getService(DataAccessService.class).findBeanList(ctrl, 
					new PageCond(Integer.MAX_VALUE), null, 1);
		} catch (Exception e) {
			// Any failure is printed and the method returns null, which queryTransCtrlBeans turns
			// into an empty list.
			e.printStackTrace();
		}
		return lst;
	}
}
