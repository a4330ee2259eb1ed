/*
 * Writes and reads process log entries through the workflow engine's delegate manager. The add
 * methods reject a blank operation type, operator or content. They then resolve the work item to
 * its activity instance and process instance through the instance pool, flatten the extra
 * attributes into parallel name and value lists, and pass everything to the engine. The query
 * methods call getProcessLog with a single kind of filter; the 4SDO variants then convert each
 * returned WFMessage into an SDO DataObject. Each engine call opens a session handle, names it,
 * and releases it in a finally block.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFProcessLogManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFMessage;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.util.XML;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 日志管理服务<br>
 *
 */
public class WFProcessLogManager implements IWFProcessLogManager {

	/**
	 * Only empty or whitespace-only strings fail these checks, because each value is trimmed
	 * before it is compared with "". The checks run before any lookup or session, so a rejected
	 * call touches nothing in the engine.
	 */
	public void addProcessLog(long workItemID, String operateType, String operatorID, String content, Map<String, String> extendAttributes) throws WFServiceException {
		if ("".equals(operateType.trim())) {
			throw new WFServiceException("operateType is null");
		}
		if ("".equals(operatorID.trim())) {
			throw new WFServiceException("Logger is null");
		}
		if ("".equals(content.trim())) {
			throw new WFServiceException("Content is null");
		}

		// A new DOM document is created on each call and passed to the delegate together with the
		// IDs.
		Document dom = XML.createDocument();
		// There are two chained lookups: the work item gives its activity instance ID, and that
		// activity instance gives its process instance ID. The delegate needs all three IDs. The
		// activity instance and work item IDs are passed as strings, while the process instance ID
		// stays a long.
		long activityInstID = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID).getActivityInstID();
		long processInstID = ServiceFactory.getInstancePool().findActivityInstanceByID(activityInstID).getProcessInstID();
		List fieldList;
		List valueList;
		// A null or empty map sends null lists rather than empty ones. Otherwise keySet() and
		// values() of the same map iterate in the same order, so index i in both lists comes from
		// one entry. For example, a map holding a=1 and b=2 yields names [a, b] with values [1,
		// 2], in the map's own iteration order.
		if (extendAttributes != null && extendAttributes.size() > 0) {
			fieldList = Arrays.asList(extendAttributes.keySet().toArray());
			valueList = Arrays.asList(extendAttributes.values().toArray());
		} else {
			fieldList = null;
			valueList = null;
		}
		// The handle is released whether or not the delegate call throws.
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("addProcessLog");
			EngineService.getDelegateManager().addProcessLog(handle, dom, processInstID, String.valueOf(activityInstID), String.valueOf(workItemID), operateType, operatorID, content, fieldList, valueList);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * This does the same as addProcessLog, but the extra attributes come from an SDO DataObject
	 * instead of a map.
	 */
	public void addProcessLog4SDO(long workItemID, String operateType, String operatorID, String content, DataObject extendAttributes) throws WFServiceException {
		if ("".equals(operateType.trim())) {
			throw new WFServiceException("operateType is null");
		}
		if ("".equals(operatorID.trim())) {
			throw new WFServiceException("Logger is null");
		}
		if ("".equals(content.trim())) {
			throw new WFServiceException("Content is null");
		}
		Document dom = XML.createDocument();
		long activityInstID = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID).getActivityInstID();
		long processInstID = ServiceFactory.getInstancePool().findActivityInstanceByID(activityInstID).getProcessInstID();
		List fieldList = new ArrayList();
		List valueList = new ArrayList();
		// Each instance property becomes one name/value pair. The value is stored through
		// toString(), and a null value is stored as "". A many-valued property aborts the call
		// before any session is opened. A DataObject with no properties sends empty lists, while a
		// null DataObject sends null lists.
		if (extendAttributes != null) {
			List<Property> list = extendAttributes.getInstanceProperties();
			for (Property p : list) {
				if (p.isMany()) {
					throw new WFServiceException("property is many-valued");
				}
				fieldList.add(p.getName());
				Object obj = extendAttributes.get(p);
				valueList.add((obj != null ? obj.toString() : ""));
			}
		} else {
			fieldList = null;
			valueList = null;
		}
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
			handle.setMethodName("addProcessLog4SDO");
			EngineService.getDelegateManager().addProcessLog(handle, dom, processInstID, String.valueOf(activityInstID), String.valueOf(workItemID), operateType, operatorID, content, fieldList, valueList);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * A null activityDefID returns null without opening a session. Otherwise the log is filtered
	 * by process instance and activity definition, and the activity instance and work item filters
	 * stay null.
	 */
	public List<WFMessage> getProcessLogByActivityID(long processInstID, String activityDefID) throws WFServiceException {
		if (activityDefID == null) {
			return null;
		}
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> result;
		try {
			handle.setMethodName("getProcessLogByActivityID");
			result = EngineService.getDelegateManager().getProcessLog(handle, processInstID, null, null, activityDefID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return result;
	}

	/**
	 * This runs the same query as getProcessLogByActivityID, and the handle carries the same
	 * method name. The conversion to DataObjects happens after the handle has been released, so no
	 * session is held while converting.
	 */
	public DataObject[] getProcessLogByActivityID4SDO(long processInstID, String activityDefID) throws WFServiceException {
		if (activityDefID == null) {
			return null;
		}
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> temp;
		try {
			handle.setMethodName("getProcessLogByActivityID");
			temp = EngineService.getDelegateManager().getProcessLog(handle, processInstID, null, null, activityDefID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		// The array is sized from the engine's list, so an empty list gives a zero-length array,
		// not null.
		DataObject[] result = new DataObject[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			// Each WFMessage from the engine is converted to an SDO DataObject of type
			// com.allavan.workflow.data/WFMessage; the result array keeps the engine's order.
			Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFMessage");
			result[i] = DataUtil.toDataObject(temp.get(i), type);
		}
		return result;
	}

	public List<WFMessage> getProcessLogByActivityInstID(long activityInstID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> result;
		try {
			handle.setMethodName("getProcessLogByActivityInstID");
			// 0L stands in for the process instance, so the activity instance ID, passed as a
			// string, is the only filter.
			result = EngineService.getDelegateManager().getProcessLog(handle, 0L, String.valueOf(activityInstID), null, null);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return result;
	}

	/**
	 * This is the same query as getProcessLogByActivityInstID. Each WFMessage is converted to a
	 * WFMessage-typed DataObject after the handle is released.
	 */
	public DataObject[] getProcessLogByActivityInstID4SDO(long activityInstID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> temp;
		try {
			handle.setMethodName("getProcessLogByActivityInstID4SDO");
			temp = EngineService.getDelegateManager().getProcessLog(handle, 0L, String.valueOf(activityInstID), null, null);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		DataObject[] result = new DataObject[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFMessage");
			result[i] = DataUtil.toDataObject(temp.get(i), type);
		}
		return result;
	}

	public List<WFMessage> getProcessLogByProcessInstID(long processInstID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> result;
		try {
			handle.setMethodName("getProcessLogByProcessInstID");
			// Only the process instance filter is set; the activity instance, work item and
			// activity definition arguments are null.
			result = EngineService.getDelegateManager().getProcessLog(handle, processInstID, null, null, null);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return result;
	}

	public DataObject[] getProcessLogByProcessInstID4SDO(long processInstID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> temp;
		try {
			handle.setMethodName("getProcessLogByProcessInstID4SDO");
			temp = EngineService.getDelegateManager().getProcessLog(handle, processInstID, null, null, null);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		DataObject[] result = new DataObject[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFMessage");
			result[i] = DataUtil.toDataObject(temp.get(i), type);
		}
		return result;
	}

	public List<WFMessage> getProcessLogByWorkItemID(long workItemID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> result;
		try {
			handle.setMethodName("getProcessLogByWorkItemID");
			// The work item ID, passed as a string, is the only filter; the process instance
			// argument is 0L.
			result = EngineService.getDelegateManager().getProcessLog(handle, 0L, null, String.valueOf(workItemID), null);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return result;
	}

	/**
	 * This is the same query as getProcessLogByWorkItemID, returned as an array of WFMessage-typed
	 * DataObjects in the engine's order.
	 */
	public DataObject[] getProcessLogByWorkItemID4SDO(long workItemID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFMessage> temp;
		try {
			handle.setMethodName("getProcessLogByWorkItemID4SDO");
			temp = EngineService.getDelegateManager().getProcessLog(handle, 0L, null, String.valueOf(workItemID), null);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		DataObject[] result = new DataObject[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFMessage");
			result[i] = DataUtil.toDataObject(temp.get(i), type);
		}
		return result;
	}

}
