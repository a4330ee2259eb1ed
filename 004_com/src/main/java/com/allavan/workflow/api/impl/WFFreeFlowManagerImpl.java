/*
 * Adapts the API's free-flow calls, which take an activity instance ID, to the engine's free-flow
 * manager, which works on a work item. Each public method opens a session handle and labels it
 * with the method name. It then resolves the activity instance to a work item through
 * getWorkItemID, calls the engine, and disconnects the handle in finally. The list and SDO
 * variants differ only in how the engine's Activity results are converted. Appointing or removing
 * next activities passes the IDs as an XML list element.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFFreeFlowManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 自由流管理的接口实现类. The engine's free-flow manager works on a work item, so each call first
 * finds a work item of the given activity instance, then hands on to the engine.
 */
public class WFFreeFlowManagerImpl implements IWFFreeFlowManager {

	/**
	 * Strategy under which appointed next activities replace the ones appointed before.
	 */
	private static final String APPOINTSTRATEGY_SET = "set";

	public boolean isFreeActivity(long activityInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			// The handle is assigned inside try, so finally disconnects it even when getWorkItemID
			// throws; if getSessionHandle itself throws, disConnect receives null.
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("isFreeActivity");
			return EngineService.getFreeFlowManager().isFreeActivity(handle, getWorkItemID(handle, activityInstID));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public List<WFActivityDefine> queryNextFreeActivityScope(long activityInstID) throws WFServiceException {
		List<WFActivityDefine> result = new ArrayList<WFActivityDefine>();
		// This method shares queryNextFreeActivities with the SDO variant; the name passed along
		// is the one set on the handle.
		for (Activity act : queryNextFreeActivities(activityInstID, "queryNextFreeActivityScope")) {
			result.add(act.getUserBean());
		}
		return result;
	}

	public DataObject[] queryNextFreeActivityScope4SDO(long activityInstID) throws WFServiceException {
		List<Activity> acts = queryNextFreeActivities(activityInstID, "queryNextFreeActivityScope4SDO");
		// The array is sized from the list, which is never null, so no engine results gives an
		// empty array.
		DataObject[] result = new DataObject[acts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = acts.get(i).getDataObject();
		}
		return result;
	}

	public void appointNextActivities(long activityInstID, String activityID, String[] nextActivityIDs)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("appointNextActivities");
			// A null or empty ID array still sends an empty list element under the replacing
			// strategy.
			EngineService.getFreeFlowManager().appointNextActsOfFreeActivity(handle,
					getWorkItemID(handle, activityInstID), toNextActsList(nextActivityIDs), APPOINTSTRATEGY_SET);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public List<WFActivityDefine> queryAppointedNextActivities(long activityInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryAppointedNextActivities");
			return EngineService.getFreeFlowManager().queryAppointedNextActivitysOfFreeActivity(handle,
					getWorkItemID(handle, activityInstID));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public DataObject[] queryAppointedNextActivities4SDO(long activityInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryAppointedNextActivities4SDO");
			Activity[] acts = EngineService.getFreeFlowManager().queryAppointedNextActsOfFreeActivity(handle,
					getWorkItemID(handle, activityInstID), new Hashtable());
			DataObject[] result = new DataObject[acts == null ? 0 : acts.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = acts[i].getDataObject();
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void removeAppointedNextActivities(long activityInstID, String[] nextActivityIDs)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("removeAppointedNextActivities");
			EngineService.getFreeFlowManager().removeAppointedNextActivities(handle,
					getWorkItemID(handle, activityInstID), toNextActsList(nextActivityIDs));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	private List<Activity> queryNextFreeActivities(long activityInstID, String methodName)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName(methodName);
			Activity[] acts = EngineService.getFreeFlowManager().queryPossibleNextActsOfFreeActivity(handle,
					getWorkItemID(handle, activityInstID));
			List<Activity> result = new ArrayList<Activity>();
			// The null check sits in the loop condition, so a null engine result gives an empty
			// list.
			for (int i = 0; acts != null && i < acts.length; i++) {
				result.add(acts[i]);
			}
			return result;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * @return the ID of the first work item of the activity instance
	 * @throws WFServiceException when the activity instance has no work item
	 */
	private long getWorkItemID(WFSessionHandle handle, long activityInstID) throws WFServiceException {
		// Only the first returned item is used, so when an activity instance has several work
		// items, the one chosen follows the engine's ordering.
		WFWorkItemInternal[] items = EngineService.getWorkItemManager().queryWorkItemsByActInstID(handle,
				activityInstID, new PageCond(1));
		// Null and empty results both count as no work item; for example, activity instance 42
		// with none raises "No work item of activity instance 42".
		if (items == null || items.length == 0) {
			throw new WFServiceException("No work item of activity instance " + activityInstID);
		}
		return items[0].getWorkItemID();
	}

	/**
	 * The next activities as the engine takes them: one ActivityID element per activity ID.
	 */
	private static Element toNextActsList(String[] nextActivityIDs) {
		// The list is built on the system empty DOM. Each ID becomes one ActivityID child of list,
		// in array order, and a null array yields an empty list element.
		Element list = XML.getSystemEmptyDom().createElement("list");
		for (int i = 0; nextActivityIDs != null && i < nextActivityIDs.length; i++) {
			XML.appendChild(list, "ActivityID", nextActivityIDs[i]);
		}
		return list;
	}
}
