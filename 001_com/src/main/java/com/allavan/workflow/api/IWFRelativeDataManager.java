/*
 * Reads and writes the relative data of a process instance, addressed by a path string. Get and
 * set come in single and batch forms, remove has only a batch form, and append adds one item at a
 * path.
 */
package com.allavan.workflow.api;

import com.peldelia.workflow.api.WFServiceException;
import java.util.List;
import java.util.Map;

/**
 * 相关数据管理接口：读写流程实例的相关数据。
 */
public interface IWFRelativeDataManager {

	public void appendRelativeDataItem(long processInstID, String path, Object value) throws WFServiceException;

	public Object getRelativeData(long processInstID, String path) throws WFServiceException;

	/**
	 * Takes several paths in one call and returns their values as a list.
	 */
	public java.util.List<Object> getRelativeDataBatch(long processInstID, String... path) throws WFServiceException;

	public void removeRelativeDataBatch(long processInstID, String... path) throws WFServiceException;

	public void setRelativeData(long processInstID, String path, Object relaData) throws WFServiceException;

	/**
	 * Sets several values at once from a path-to-value map; the overload below takes a varargs
	 * list of objects instead.
	 */
	public void setRelativeDataBatch(long processInstID, java.util.Map<String, Object> map) throws WFServiceException;

	public void setRelativeDataBatch(long processInstID, Object... objects) throws WFServiceException;
}

