/*
 * Filters the current user's work items down to one process instance. It takes the user ID from
 * the session's private info and asks the basic worklist manager for the items in a single page.
 */
package com.peldelia.workflow.api.engine;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.ArrayList;
import java.util.List;

public class WFTestHelper {
	/**
	 * @param handle 传入的用户，会从handle的用户信息中取人员ID
	 * @param instid 流程实例ID
	 * @return 本人在指定流程实例中的任务项清单
	 * @throws Exception
	 */
	public static List<WFWorkItemInternal> querySelfWorkItemInProcInst(WFSessionHandle handle,long instid) throws Exception{
		// Passing Integer.MAX_VALUE to PageCond asks for every item in one page, and the loop
		// below then keeps only the items whose process instance matches.
		List<WFWorkItemInternal> wis = EngineService.getWorklistQueryManagerBasic().queryPersonWorkItems(handle, handle.getPrivateInfo().getUserID(), "ALL", "ALL", new PageCond(Integer.MAX_VALUE));
		List<WFWorkItemInternal> retWis = new ArrayList<WFWorkItemInternal>();
		for(WFWorkItemInternal wi:wis){
			if(wi.getProcessInstID()==instid){
				retWis.add(wi);
			}
		}
		return retWis;
	}

    /**
     * Same filter, but the handle comes from WFBizletUtil; the int instid widens to long in the
     * comparison, and each match is returned as its WFWorkItem user object.
     */
    public static List<WFWorkItem> querySelfWorkItemInProcInst(int instid) throws WFServiceException{
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        List<WFWorkItemInternal> wis = EngineService.getWorklistQueryManagerBasic().queryPersonWorkItems(handle, handle.getPrivateInfo().getUserID(), "ALL", "ALL", new PageCond(Integer.MAX_VALUE));
        List<WFWorkItem> retWis = new ArrayList<WFWorkItem>();
        for(WFWorkItemInternal wi:wis){
            if(wi.getProcessInstID()==instid){
                retWis.add(wi.getUserObject());
            }
        }
        return retWis;
    }
}
