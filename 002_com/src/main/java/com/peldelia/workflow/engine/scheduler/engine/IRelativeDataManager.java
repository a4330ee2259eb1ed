package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.scheduler.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

import java.util.List;
import java.util.Map;

/**
 * 流程实例相关数据管理的操作
 * 
 *
 */
public interface IRelativeDataManager {
	/**
	 * Single shared implementation used by callers of this interface.
	 */
	public static IRelativeDataManager INSTANCE = new RelativeDataManagerImpl();
	

	

	/**
	 * Appends an item to the relative data of the process instance.
	 * 
	 * @param handle
	 * @param processInstID
	 * @param relativeDataName
	 * @param relativeData
	 * @throws WFEngineException
	 */
	@WFEngine(actionDesc = "Append relative data item of the processInstance",
			idType = IDType.PROCINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public void appendRelativeDataItem(WFSessionHandle handle,
			long processInstID, String relativeDataName, Object relativeData)
			throws WFEngineException;

	

	/**
	 * Gets relative data of the process instance.
	 * 
	 * @param handle
	 * @param processInstID
	 * @param relativeDataName
	 * @return
	 * @throws WFEngineException
	 */
	
	@WFEngine(actionDesc = "Get relative data from the processInstance",
			idType = IDType.PROCINST_ID, methodType = MethodType.QRY, idIndex = 1)
	public Object getRelativeData(WFSessionHandle handle, long processInstID,
			String relativeDataName) throws WFEngineException;

	/**
	 * Gets a batch of relative data of the process instance.
	 * 
	 * @param handle
	 * @param processInstID
	 * @param relativeDataNames
	 * @return
	 * @throws WFEngineException 
	 */
	@WFEngine(actionDesc = "Get relative data batch from the processInstance",
			idType = IDType.PROCINST_ID, methodType = MethodType.QRY, idIndex = 1)
	public List<Object> getRelativeDataBatch(WFSessionHandle handle,
			long processInstID, String... relativeDataNames) throws WFEngineException;

	/**
	 * Removes relative data of the process instance.
	 * 
	 * @param handle
	 * @param processInstID
	 * @param relativeDataNames
	 * @throws WFEngineException
	 */
	@WFEngine(actionDesc = "Remove relative data of the processInstance",
			idType = IDType.PROCINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public void removeRelativeDataBatch(WFSessionHandle handle,
			long processInstID, String... relativeDataNames) throws WFEngineException;

	/**
	 * Sets relative data of the process instance.
	 * 
	 * @param handle
	 * @param processInstID
	 * @param relativeDataName
	 * @param relativeData
	 * @throws WFEngineException 
	 */
	@WFEngine(actionDesc = "Set relative data of the processInstance",
			idType = IDType.PROCINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public void setRelativeData(WFSessionHandle handle, long processInstID,
			String relativeDataName, Object relativeData) throws WFEngineException;

	/**
	 * Sets a batch of relative data of the process instance.
	 * 
	 * @param handle
	 * @param processInstID
	 * @param relativeDataMap
	 * @throws WFEngineException 
	 */
	@WFEngine(actionDesc = "Set relative data batch of the processInstance",
			idType = IDType.PROCINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public void setRelativeDataBatch(WFSessionHandle handle,
			long processInstID, Map<String, Object> relativeDataMap)
			throws WFEngineException;
	
	
	
	
	
	
}
