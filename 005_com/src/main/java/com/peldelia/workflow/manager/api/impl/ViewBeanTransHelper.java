/*
 * Copies fields from workflow entities and definition elements into new manager API view beans,
 * one bean per call. No state is shared between calls, and fields that are not copied keep the
 * bean's defaults.
 */
package com.peldelia.workflow.manager.api.impl;

import com.peldelia.workflow.manager.api.ActivityInstViewObject;
import com.peldelia.workflow.manager.api.ActivityViewObject;
import com.peldelia.workflow.manager.api.TransCtrlBean;
import com.peldelia.workflow.manager.api.TransactionViewObject;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;

public class ViewBeanTransHelper {
	/**
	 * Copies the eight transition-control fields, including the source and target activity IDs and
	 * names, the last transition time and the weight.
	 */
	public static TransCtrlBean transctrl2ViewObject(WFTransCtrl tr){
		TransCtrlBean trBean = new  TransCtrlBean();
		trBean.setDestActDefID(tr.getDestActDefID());
		trBean.setDestActDefName(tr.getDestActDefName());
		trBean.setLastTransTime(tr.getLastTransTime());
		trBean.setProcessInstID(tr.getProcessInstID());
		trBean.setSrcActDefID(tr.getSrcActDefID());
		trBean.setSrcActDefName(tr.getSrcActDefName());
		trBean.setTransCtrlID(tr.getTransCtrlID());
		trBean.setTransWeight(tr.getTransWeight());
		return trBean;
	}
	
	/**
	 * Copies the six instance fields but leaves the activity type unset. The two-argument overload
	 * fills the type from the definition.
	 */
	public static ActivityInstViewObject actInst2ViewObject(WFActivityInstInternal aii){
		ActivityInstViewObject actInst = new ActivityInstViewObject();
		actInst.setActivityDefID(aii.getActivityDefID());
		actInst.setActivityInstDesc(aii.getActivityInstDesc());
		actInst.setActivityInstID(aii.getActivityInstID());
		actInst.setActivityInstName(aii.getActivityInstName());
		actInst.setCurrentState(aii.getCurrentState());
		actInst.setRollbackFlag(aii.getRollbackFlag());
		return actInst;
	}

	/**
	 * Same as actInst2ViewObject(aii), and carries over the type of the instance's activity
	 * definition when it is given (it is null for an activity no longer in the definition).
	 */
	public static ActivityInstViewObject actInst2ViewObject(WFActivityInstInternal aii, Activity act){
		ActivityInstViewObject actInst = actInst2ViewObject(aii);
		if (act != null) {
			actInst.setActivityType(act.getType());
		}
		return actInst;
	}

	/**
	 * Copies the description, extended attribute, ID, name and type of an activity definition.
	 */
	public static ActivityViewObject activity2viewObj(Activity aii) {
		ActivityViewObject ret = new  ActivityViewObject();
		ret.setDescription(aii.getDescription());
		ret.setExtendAttribute(aii.getExtendAttribute());
		ret.setId(aii.getId());
		ret.setName(aii.getName());
		ret.setType(aii.getType());
		return ret;
	}

	/**
	 * Keeps the transition's from and to values as given along with its name and extended
	 * attribute.
	 */
	public static TransactionViewObject transaction2viewObj(Transition tran){
		TransactionViewObject transViewObj = new TransactionViewObject();
		transViewObj.setExtendAttribute(tran.getExtendAttribute());
		transViewObj.setFrom(tran.getFrom());
		transViewObj.setTo(tran.getTo());
		transViewObj.setName(tran.getName());
		return transViewObj;
	}
	
}
