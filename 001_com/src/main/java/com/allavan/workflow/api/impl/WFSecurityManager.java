/*
 * Answers workflow security questions for the current session by delegating to the engine's
 * security manager. Each method takes a session handle from WFBizletUtil, tags it with its own
 * name, makes one engine call and disconnects the handle before returning. The two permission
 * checks differ only in the right name and ID they pass. The four start-process queries share one
 * engine query and differ in whether the person is given or read from the session, and whether
 * results come back as WFProcessDefine lists or DataObject arrays.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFSecurityManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFSecurityManager implements IWFSecurityManager {
	

	public boolean hasAccessProcessPermission(long processDefID)
			throws WFServiceException {
		
		// The handle is disconnected once the check returns, as in the query methods below.
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("hasAccessProcessPermission");
		// The process definition ID is checked against the "startProcess" right, so true means the
		// session user may start that process; the last argument is left null.
		boolean isHasAccessPermission=EngineService.getSecruityManager().isHasAccessPermission(handle, "startProcess", String.valueOf(processDefID), null);
		WFBizletUtil.disConnect(handle);
		return isHasAccessPermission;
	}

	public boolean hasAccessWorkItemPermission(long workItemID)throws WFServiceException {
		
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("hasAccessWorkItemPermission");
		// Work items are checked against the "allWorkItem" right, with the ID as decimal text, so
		// 42 becomes "42".
		boolean isHasAccessPermission=EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem", new Long(workItemID).toString(), null);
		WFBizletUtil.disConnect(handle);
		return isHasAccessPermission;
	}

	public List<WFProcessDefine> queryPersonStartableProcesses(
			String personID, PageCond pageCond) throws WFServiceException {
		
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("queryPersonStartableProcesses");
        // A missing page condition is replaced by one built from Integer.MAX_VALUE, so the engine
        // call never receives null.
        if (pageCond == null)
            pageCond = new PageCond(Integer.MAX_VALUE);
		List<WFProcessDefineInternal> defList = EngineService.getSecruityManager().queryPersonStartableProcessDefine(handle, personID, pageCond);
		List<WFProcessDefine> temp=new ArrayList<WFProcessDefine>();
		// A null engine result is treated like an empty one and gives an empty list.
		for(int i=0;defList!=null && i<defList.size();i++){
			temp.add(defList.get(i).getUserObject());
		}

		WFBizletUtil.disConnect(handle);

		// The items are copied a second time into the returned ArrayList, and each element from
		// the raw iterator is cast back to WFProcessDefine.
		ArrayList<WFProcessDefine> retList=new ArrayList<WFProcessDefine>();
		Iterator iter=temp.iterator();
		while (iter.hasNext()){
			retList.add((WFProcessDefine)iter.next());
		}
		return retList;		
		
	}

	public DataObject[] queryPersonStartableProcesses4SDO(
			String personID, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("queryPersonStartableProcesses4SDO");
		
        PageCond pc = new PageCond(pageCond);
		List<WFProcessDefineInternal> defList = EngineService.getSecruityManager().queryPersonStartableProcessDefine(handle, personID, pc);

		// reSetPageCond is given the caller's DataObject only after the query, once the engine has
		// used the wrapper built from it.
		pc.reSetPageCond(pageCond);
		
		DataObject[] result = new DataObject[defList.size()];
		for(int i=0;i<defList.size();i++){
			WFProcessDefineInternal processDefInternal = (WFProcessDefineInternal)(defList.get(i));
			result[i] = processDefInternal.convert2DataObject();
		}

		WFBizletUtil.disConnect(handle);
		return result;
	}

	public List<WFProcessDefine> querySelfStartableProcesses(PageCond pageCond) throws WFServiceException {

		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("querySelfStartableProcesses");
		 
		// The person ID comes from the session's private info, so this lists what the logged-in
		// user may start; the page condition is passed through as given.
		List<WFProcessDefineInternal> defList = EngineService.getSecruityManager().queryPersonStartableProcessDefine(handle, handle.getPrivateInfo().getUserID(), pageCond);
		List<WFProcessDefine> temp=new ArrayList<WFProcessDefine>();
		for(int i=0;defList!=null && i<defList.size();i++){
			temp.add(defList.get(i).getUserObject());
		}

		WFBizletUtil.disConnect(handle);
        List<WFProcessDefine> retList=new ArrayList<WFProcessDefine>();
		Iterator iter=temp.iterator();
		while (iter.hasNext()){
			retList.add((WFProcessDefine)iter.next());
		}
		return retList;
	}

	public DataObject[] querySelfStartableProcesses4SDO(DataObject pageCond)
			throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("querySelfStartableProcesses4SDO");
		
        PageCond pc = new PageCond(pageCond);
		List<WFProcessDefineInternal> defList = EngineService.getSecruityManager().queryPersonStartableProcessDefine(handle, handle.getPrivateInfo().getUserID(), pc);

		pc.reSetPageCond(pageCond);
		List<DataObject> temp=new ArrayList<DataObject>();
		for(int i=0;defList!=null && i<defList.size();i++){
			temp.add(defList.get(i).convert2DataObject());
		}

		WFBizletUtil.disConnect(handle);
		
		// A null engine result leaves temp empty, so the caller gets a zero-length array rather
		// than null.
		DataObject[] result = new DataObject[temp.size()];
		temp.toArray(result);
		return result;
	}
}
