/*
 * Test helpers that list the current user's work items for one process instance. Each method
 * queries all of the user's work items with the largest int as page condition and "ALL" for both
 * filter strings, then keeps only those whose process instance ID matches. The filtering happens
 * in memory.
 */
package com.peldelia.workflow.api;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.ArrayList;
import java.util.List;

public class WFTestHelper {

	/**
	 * The caller supplies the session handle, and the internal entities are returned as they are.
	 */
	public static List<WFWorkItemInternal> querySelfWorkItemInProcInst(WFSessionHandle handle,long instid)
	throws Exception{

		List<WFWorkItemInternal>wis = EngineService.getWorklistQueryManagerBasic().
		queryPersonWorkItems(handle,
		handle.getPrivateInfo().getUserID(),
		"ALL",
		"ALL",
		new PageCond(Integer.MAX_VALUE));

		List<WFWorkItemInternal>retWis = new ArrayList<WFWorkItemInternal>();

		for(WFWorkItemInternal internal:wis){

		if(internal.getProcessInstID()==instid){
		retWis.add(internal);
		}
		}
		return retWis;

		}

		/**
		 * The session comes from WFBizletUtil instead of a parameter. Each match is returned as
		 * its user object cast to WFWorkItem, so a user object of another type throws
		 * ClassCastException.
		 */
		public static List<WFWorkItem> querySelfWorkItemInProcInst(int instid) throws WFServiceException{

		WFSessionHandle handle = WFBizletUtil.getSessionHandle();


		List<WFWorkItemInternal>wis = EngineService.getWorklistQueryManagerBasic().
		queryPersonWorkItems(handle,
		handle.getPrivateInfo().getUserID(),
		"ALL",
		"ALL",
		new PageCond(Integer.MAX_VALUE));

		List<WFWorkItem>retWis = new ArrayList<WFWorkItem>();

		for(WFWorkItemInternal internal:wis){

		if(internal.getProcessInstID()==instid){
		retWis.add((WFWorkItem)internal.getUserObject());
		}
		}
		return retWis;

		}
}
