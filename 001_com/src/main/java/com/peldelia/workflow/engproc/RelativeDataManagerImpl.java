/*
 * Reads and writes the relative data of a process instance through the WFRelativeDataContextEntity
 * held in that instance's context. The instance is looked up by ID in the instance pool. Each
 * method first throws WFEngineException when the pool has no instance for the ID. The add, set and
 * delete methods also require the instance's current state to be 2 or 1, so reads are allowed in
 * any state. Non-null values are passed through deepCopy of a variable type chosen by
 * WFVariableTypeFactory.createVariableAutoMatch, when stored and, in the batch read, when
 * returned. Paths are checked with XPathValidator in setRelativeData and in both batch writes, but
 * not in appendRelativeDataItem or in the reads.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.ext.data.xpath.XPathValidator;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.engine.IRelativeDataManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.application.variable.WFVariableTypeFactory;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 相关数据接口实现类。
 */
public class RelativeDataManagerImpl implements IRelativeDataManager{
	
	public RelativeDataManagerImpl(){
		super();
	}
	

	/**
	 * Stores through the context's add, whereas setRelativeData calls set; the path is not
	 * validated here.
	 */
	public void appendRelativeDataItem(WFSessionHandle handle, long processInstID, String path, Object value) throws WFEngineException {
		// 检查流程实例是否存在
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID); 
		if(procInst == null){
			throw new WFEngineException("该流程实例不存在 procInstID=" + processInstID);
		}
		
		// 只有流程实例处于“运行状态”(2)或“未启动状态”(1)，才可以设置相关数据
		if(procInst.getCurrentState() != 2 
				&& procInst.getCurrentState() != 1 ){
			throw new WFEngineException("流程实例只有处于“运行状态”或“未启动状态”时才可以设置相关数据！ procInstID=" + processInstID);
		}
		
		WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
		
		Object newValue = null;
		// A null value skips type matching and reaches the context as null.
		if(value!=null){
			IWFVariableType variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
			newValue = variableType.deepCopy(value);
		}
		
		dataContext.add(path, newValue);
	}

	/**
	 * Unlike getRelativeDataBatch, this returns the value exactly as the context holds it, with no
	 * deep copy, and it applies no state check.
	 */
	public Object getRelativeData(WFSessionHandle handle, long processInstID, String path) throws WFEngineException {
		// 检查流程实例是否存在
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID); 
		if(procInst == null){
			throw new WFEngineException("该流程实例不存在 procInstID=" + processInstID);
		}
		
		WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();

		Object value = dataContext.get(path);
		
		return value;
	}
	
	public List<Object> getRelativeDataBatch(WFSessionHandle handle, long processInstID, String... path) throws WFEngineException {
		// 检查流程实例是否存在
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID); 
		if(procInst == null){
			throw new WFEngineException("该流程实例不存在 procInstID=" + processInstID);
		}
		
		WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
		
		List<Object> retList = new ArrayList<Object>();
		// Exactly one entry is added per requested path, in order, with null where the context has
		// no value, so the result size equals the number of paths. For example, paths a and b with
		// only a set give [copy of a, null].
		for(String onePath : path){
			Object value = dataContext.get(onePath);
			if(value != null){
				IWFVariableType variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
				Object newValue = variableType.deepCopy(value);
				retList.add(newValue);
			}else{
				retList.add(null);
			}
		}
		return retList;
	}

	public void removeRelativeDataBatch(WFSessionHandle handle, long processInstID, String... path) throws WFEngineException {
		// 检查流程实例是否存在
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID); 
		if(procInst == null){
			throw new WFEngineException("该流程实例不存在 procInstID=" + processInstID);
		}
		
		// 只有流程实例处于“运行状态”(2)或“未启动状态”(1)，才可以删除相关数据
		if(procInst.getCurrentState() != 2 
				&& procInst.getCurrentState() != 1){
			throw new WFEngineException("流程实例只有处于“运行状态”或“未启动状态”时才可以删除相关数据！ procInstID=" + processInstID);
		}
		
		WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
		// Each path is validated inside the loop, so an invalid path throws after the earlier
		// paths have already been deleted.
		for(String onePath : path){
			XPathValidator.validateThrowException(onePath);
			dataContext.deleteObject(onePath);
		}
	}

	public void setRelativeData(WFSessionHandle handle, long processInstID, String path, Object value) throws WFEngineException {
		// The path is validated before the instance lookup, so a bad path fails even when the
		// instance does not exist.
		XPathValidator.validateThrowException(path);
		
		// 检查流程实例是否存在
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID); 
		if(procInst == null){
			throw new WFEngineException("该流程实例不存在 procInstID=" + processInstID);
		}
		
		// 只有流程实例处于“运行状态”(2)或“未启动状态”(1)，才可以设置相关数据
		if(procInst.getCurrentState() != 2 
				&& procInst.getCurrentState() != 1 ){
			throw new WFEngineException("流程实例只有处于“运行状态”或“未启动状态”时才可以设置相关数据！ procInstID=" + processInstID);
		}
		
		WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
		
		Object newValue = null;
		if(value!=null){
			IWFVariableType variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
			newValue = variableType.deepCopy(value);
		}
		
		dataContext.set(path, newValue);
	}

	public void setRelativeDataBatch(WFSessionHandle handle, long processInstID, Map<String, Object> map) throws WFEngineException {
		// 检查流程实例是否存在
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID); 
		if(procInst == null){
			throw new WFEngineException("该流程实例不存在 procInstID=" + processInstID);
		}
		
		// 只有流程实例处于“运行状态”(2)或“未启动状态”(1)，才可以设置相关数据
		if(procInst.getCurrentState() != 2 
				&& procInst.getCurrentState() != 1){
			throw new WFEngineException("流程实例只有处于“运行状态”或“未启动状态”时才可以设置相关数据！ procInstID=" + processInstID);
		}
		
		WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
		
		// Writes happen key by key, so an invalid key throws after the keys before it are already
		// set. Which keys those are follows the keySet iteration order of the map passed in.
		Set<String> set = map.keySet();
		// Declared once outside the loop and replaced for each non-null value, so every value gets
		// a type matched to itself.
		IWFVariableType variableType = null;
		for(String onePath : set){
			XPathValidator.validateThrowException(onePath);
			
			Object value = map.get(onePath);
			Object newValue = null;
			if(value != null){
				variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
				newValue = variableType.deepCopy(value);
			}
			
			dataContext.set(onePath, newValue);
		}
	}
	
	
}
