/*
 * Queries the engine's supervision manager for automatic activity instances in exception, filtered
 * by instance IDs, definition ID, name and a start-time range. Results come back as WFActivityInst
 * objects or as DataObjects. Both methods take a session handle and make one query inside
 * try/finally, so the handle is disconnected on success or failure. Any WFServiceException is
 * printed and then rethrown to the caller.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFSupervisionManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityInst;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WFSupervisionManager implements IWFSupervisionManager {
	public WFSupervisionManager() {
	}

	public List<WFActivityInst> queryAutoActivityInstsWithException(
			long actInstID, long procInstID, String actDefID, String actInstName,
			Date startTimeMin, Date startTimeMax, PageCond pageCond)
			throws WFServiceException {

		// Declared outside the try so the finally block can reach it for disconnecting.
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryAutoActivityInstsWithException");
			
            if (pageCond == null)
                pageCond = new PageCond(Integer.MAX_VALUE);
            
	    	List<WFActivityInst> result = new ArrayList<WFActivityInst>();
	    	List<WFActivityInstInternal> autoActList = EngineService.getSupervisionManager().queryAutoActivityInException(handle,actInstID, procInstID, actDefID, actInstName, startTimeMin, startTimeMax, pageCond);
	    	// Each internal instance's user object is cast to WFActivityInst, keeping the engine's
	    	// order.
	    	for (WFActivityInstInternal internal:autoActList) {
	    		result.add((WFActivityInst)internal.getUserObject());
	    	}
	      return result;
	
			
		} catch (WFServiceException ex) {
			ex.printStackTrace();
			throw ex;
		} 
		
		finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	public DataObject[] queryAutoActivityInstsWithException4SDO(long actInstID,
			long procInstID, String actDefID, String actInstName,
			Date startTimeMin, Date startTimeMax, DataObject pc) throws WFServiceException {

		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryAutoActivityInstsWithException4SDO");
			
			
			// A null DataObject condition falls back to a PageCond built from Integer.MAX_VALUE;
			// otherwise the condition wraps the caller's DataObject.
			PageCond pageCond = null;

			if (pc == null)
				pageCond = new PageCond(Integer.MAX_VALUE);
			else
				pageCond = new PageCond(pc);
	    	List<WFActivityInstInternal> autoActList = EngineService.getSupervisionManager().queryAutoActivityInException(handle,actInstID, procInstID, actDefID, actInstName, startTimeMin, startTimeMax,pageCond);
			// Runs with the caller's original argument, after the query has used the wrapper.
			pageCond.reSetPageCond(pc);
	    	DataObject[] result = new DataObject[autoActList.size()];
	    	for (int i=0; i<autoActList.size(); i++) {
	    		result[i] = autoActList.get(i).convert2DataObject();
	    	}
	      return result;
	
			
		} catch (WFServiceException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			WFBizletUtil.disConnect(handle);
		}

		
		
	}

}
