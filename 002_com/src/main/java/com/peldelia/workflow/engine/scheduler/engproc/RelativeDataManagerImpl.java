/*
 * Reads and writes a process instance's relative data, which is a path-keyed store held in the
 * instance's context, for single paths or in batches. Each method looks the instance up in the
 * instance pool and throws WFEngineException when no instance matches. Every write method also
 * requires current state 1 or 2, while the read methods accept any state. Write paths go through
 * validateXPathAndInnerThrowException, which rejects malformed XPath and reserved inner-variable
 * keywords. Before storing, a non-null value is passed through deepCopy of a type matched to that
 * value, and the batch read copies what it returns in the same way.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.allavan.workflow.constant.BPSInnerVariableDefine;
import com.peldelia.ext.data.xpath.XPathValidator;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelativeDataManagerImpl implements IRelativeDataManager {
	
    /**
     * The path is validated before the instance lookup, so a bad path fails with
     * WFRuntimeException even when the instance does not exist. Storing goes through the context's
     * add rather than set.
     */
    public void appendRelativeDataItem(WFSessionHandle handle, long processInstID, String path, Object value) throws WFEngineException {
        validateXPathAndInnerThrowException(path);
        WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
        // A missing instance and a state outside 1 and 2 raise different codes. The state error
        // carries the actual state, so a call on an instance in state 3 reports that 3.
        if(procInst == null){
            throw new WFEngineException(21040000, new Object[]{processInstID});
            
        }else if(procInst.getCurrentState() != 2 && 
                procInst.getCurrentState() != 1 ){
            
            throw new WFEngineException(21042008, new Object[]{processInstID, procInst.getCurrentState()});  
        }
        
        WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
        
        // A null value skips type matching and is stored as null.
        Object newValue = null;
        if(value != null){
            IWFVariableType variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
            newValue = variableType.deepCopy(value);
        }
        
        dataContext.add(path, newValue);
    }
    
    
    /**
     * Reads one path in any state and returns the stored object itself. Unlike the batch read,
     * there is no deepCopy and no path check here. The result is whatever dataContext.get returns
     * for the path.
     */
    public Object getRelativeData(WFSessionHandle handle, long processInstID, String path) throws WFEngineException {
        WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
        if(procInst == null){
            throw new WFEngineException(21040000, new Object[]{processInstID});  
        }
        
        WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
        Object value = dataContext.get(path);
        return value;
    }
    
    /**
     * There is one result per path, in the order of the arguments, duplicates included. Null stays
     * null so positions line up: three paths give three entries, with null wherever get returned
     * null. An empty path array gives an empty list.
     */
    public List<Object> getRelativeDataBatch(WFSessionHandle handle, long processInstID, String... path) throws WFEngineException {
        WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
        if(procInst == null){
            throw new WFEngineException(21040000, new Object[]{processInstID});  
        }
        
        WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
        
        List<Object> retList = new ArrayList<Object>();
        
        for (String onePath : path) {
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

    /**
     * The state is checked before any path. Each path is then validated just before it is deleted,
     * so an invalid third path throws after the first two have already been removed.
     */
    public void removeRelativeDataBatch(WFSessionHandle handle, long processInstID, String... path) throws WFEngineException {
        WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
        if(procInst == null){
            throw new WFEngineException(21040000, new Object[]{processInstID});
        }else if(procInst.getCurrentState() != 2 && 
                procInst.getCurrentState() != 1 ){
            
            throw new WFEngineException(21042008, new Object[]{processInstID, procInst.getCurrentState()});  
        }
        
        WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
        
        for (String onePath : path) {
            validateXPathAndInnerThrowException(onePath);
            dataContext.deleteObject(onePath);
        }
    }
    
    /**
     * Whatever the XPath check throws is wrapped in WFRuntimeException 21042009 with the path. A
     * well-formed path that is an inner-variable keyword then fails with 21042004. Both are
     * unchecked exceptions, so they pass through callers' throws WFEngineException clauses.
     */
    private void validateXPathAndInnerThrowException(String path) {
        try {
            XPathValidator.validateThrowException(path);
        } catch (Exception e) {
            throw new WFRuntimeException(21042009, new Object[]{path}, e);
        }
        if (BPSInnerVariableDefine.isKeyWord(path)) {
            throw new WFRuntimeException(21042004, new Object[] { path });
        }
    }

    /**
     * Runs the same checks and copying as appendRelativeDataItem, but calls set instead of add on
     * the context.
     */
    public void setRelativeData(WFSessionHandle handle, long processInstID, String path, Object value) throws WFEngineException {
        validateXPathAndInnerThrowException(path);
        
        WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
        if(procInst == null){
            throw new WFEngineException(21040000, new Object[]{processInstID});
            
        }else if(procInst.getCurrentState() != 2 && 
                procInst.getCurrentState() != 1 ){
            
            throw new WFEngineException(21042008, new Object[]{processInstID, procInst.getCurrentState()});  
        }
        
        WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
        Object newValue = null;
        if(value != null){
            IWFVariableType variableType = WFVariableTypeFactory.createVariableAutoMatch(value);
            newValue = variableType.deepCopy(value);
        }
        
        dataContext.set(path, newValue);
    }


    /**
     * Unlike setRelativeData, paths are validated inside the loop. An invalid key therefore throws
     * after earlier keys are already set, and the order is whatever the map's key set yields. An
     * empty map changes nothing but still needs a found instance in state 1 or 2.
     */
    public void setRelativeDataBatch(WFSessionHandle handle, long processInstID, Map<String, Object> map) throws WFEngineException {
        WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
        if(procInst == null){
            throw new WFEngineException(21040000, new Object[]{processInstID});
            
        }else if(procInst.getCurrentState() != 2 && 
                procInst.getCurrentState() != 1 ){
            
            throw new WFEngineException(21042008, new Object[]{processInstID, procInst.getCurrentState()});  
        }
        
        WFRelativeDataContextEntity dataContext = procInst.getProcessInstContext().getRelativeDataContextEntity();
        
        Set<String> set = map.keySet();
        IWFVariableType variableType = null;
        
        for (String onePath : set) {
            validateXPathAndInnerThrowException(onePath);
          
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
