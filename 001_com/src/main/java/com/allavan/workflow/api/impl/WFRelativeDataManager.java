/*
 * Reads and writes the path-keyed relative data of a process instance through the engine's
 * relative data manager. Each method obtains a session handle inside try, names it after the
 * operation, delegates to the engine, and disconnects in finally. The varargs setRelativeDataBatch
 * first pairs its arguments into a path-to-value map and then makes the same engine call as the
 * map overload.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFRelativeDataManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * 关联数据操作服务
 */
public class WFRelativeDataManager implements IWFRelativeDataManager {

	public void appendRelativeDataItem(long processInstID, String path, Object value) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("appendRelativeDataItem");
			EngineService.getRelativeDataManager().appendRelativeDataItem(handle, processInstID, path, value);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/**
	 * The engine's value is returned as is; no conversion or null handling happens here.
	 */
	public Object getRelativeData(long processInstID, String path) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getRelativeData");
			return EngineService.getRelativeDataManager().getRelativeData(handle, processInstID, path);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The path varargs reach the engine as a single String array; with no paths given, that array
	 * is empty.
	 */
	public java.util.List<Object> getRelativeDataBatch(long processInstID, String... path) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getRelativeDataBatch");
			return EngineService.getRelativeDataManager().getRelativeDataBatch(handle, processInstID, path);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void removeRelativeDataBatch(long processInstID, String... path) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("removeRelativeDataBatch");
			EngineService.getRelativeDataManager().removeRelativeDataBatch(handle, processInstID, path);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void setRelativeData(long processInstID, String path, Object relaData) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setRelativeData");
			EngineService.getRelativeDataManager().setRelativeData(handle, processInstID, path, relaData);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void setRelativeDataBatch(long processInstID, java.util.Map<String, Object> map) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setRelativeDataBatch");
			EngineService.getRelativeDataManager().setRelativeDataBatch(handle, processInstID, map);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The argument pairing is done before the handle is requested, so bad input fails without
	 * opening a session.
	 */
	public void setRelativeDataBatch(long processInstID, Object... objects) throws WFServiceException {
		WFSessionHandle handle = null;
		Map<String, Object> map = new HashMap<String, Object>();
		if (objects.length % 2 == 1) {
			throw new WFServiceException("21010001");// 入参必须是偶数个
		}
		// The loop steps i by 2 from 0 to length-2, so ("a", 1, "b", 2) builds a=1 and b=2. A
		// repeated path keeps its last value, because HashMap.put overwrites. A key that is not a
		// String throws ClassCastException. With no arguments, an empty map is still sent to the
		// engine.
		for (int i = 0; i <= objects.length - 2; i = i + 2) {
			map.put((String) objects[i], objects[i + 1]);
		}
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setRelativeDataBatch");
			EngineService.getRelativeDataManager().setRelativeDataBatch(handle, processInstID, map);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
   
}
