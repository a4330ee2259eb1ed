/*
 * Caches workflow process definitions in this JVM and keeps the caches consistent across a
 * cluster. One Hashtable maps a definition ID string to a ProcessDefinition holder, which lazily
 * receives both the parsed WFProcess, built from stored XML, and the database record. A second
 * Hashtable maps a process name to the ID of its published definition. Lookups read a table
 * without a lock; on a miss they take a per-cache lock, read again, and only then query the
 * database, so concurrent misses for one key load it once. Changes remove entries locally and,
 * when clustering is enabled by initService, broadcast the removal through
 * DefineChangeClusterNotifyManager, whose handlers clear the same tables on other nodes.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.rt.das.WFProcessDefineInternal;
import com.peldelia.workflow.util.StringUtil;

import java.util.Hashtable;
import java.util.List;

public class DefinationCatcheServiceImpl implements DefinationCatcheService {
    /**
     * Keyed by String.valueOf(procDefID). The holder is stored empty before loading, so both lazy
     * loaders for an ID fill the same object.
     */
    Hashtable processDefinitionCache = new Hashtable();
    
    //用以缓存通过processDefineName 到  当前发布的 processDefine的ID 映射
    Hashtable publicshedProcessCache = new Hashtable();
    
    //用于加载ProcessDefiun对象的锁
    Object defineCacheLock = new Object();
    
    //用于加载ProcessDefiunObject对象的锁
    Object defineObjectCacheLock = new Object();
    
    //用于加载published process与name映射的锁
    Object pubCacheLock = new Object();
    
    /**
     * Created only by initService, and only when clusterEnable is "true"; every use checks that
     * flag first.
     */
    DefineChangeClusterNotifyManager notifyManager = null;
    /**
     * Stays null until initService runs, and only the exact string "true" turns on cluster
     * broadcasts.
     */
    String clusterEnable = null;

    /**
     * Returns -1 when no match exists. A miss queries definitions with this name and state 3,
     * ordered by processDefID, and takes the first result. A -1 result is not cached, so a name
     * with no published definition is queried again on every call.
     */
    public  long getPublishedProcessDefineID(String procDefName){
    	Long ret = (Long)this.publicshedProcessCache.get(procDefName);
    	if(ret  != null)
    		return ret.longValue();
    	
    	// The second lookup under the lock catches an entry that another thread stored while this
    	// one waited.
    	synchronized(pubCacheLock){
    		ret = (Long)this.publicshedProcessCache.get(procDefName);
        	if(ret  != null)
        		return ret.longValue();
        	try{
	    		WFProcessDefineInternal bean = new WFProcessDefineInternal();
	    		bean.setProcessDefName(procDefName);
	    		bean.setCurrentState(3);
	    		
	    		List tempList = ServiceFactory.getDataAccessService().findBeanList(bean,new PageCond(),new OrderCond("processDefID",1));
	    		if (tempList == null || tempList.size() == 0) ret = null;
	    		else  ret = new Long(((WFProcessDefineInternal)tempList.get(0)).getProcessDefID().longValue());
	    	}catch(  DataAccessException e){
	    		// DataAccessException is wrapped in an unchecked exception because this method
	    		// declares none.
	    		throw new WFRuntimeException(e);
			}
    		if (ret == null) return -1L;
    		this.publicshedProcessCache.put(procDefName, ret);
        	return ret.longValue();
    	}
    }
    
    /**
     * The next getPublishedProcessDefineID for this name queries the database again. In a cluster
     * the other nodes drop their entry when the notification arrives.
     */
    public void publishStateChanged(String processDefName){
    	this.publicshedProcessCache.remove(processDefName);
    	if("true".equals(this.clusterEnable)){
    		this.notifyManager.invalidPublishedDefineObjectFromCluster(processDefName);
    	}
    }

    /**
     * 通过流程定义的ID得到流程定义的SAPI对象
     * 
     * @param procDefID
     *            流程定义ID
     * @return 对应的SAPI对象
     */
    public WFProcess getProcessDefine(long procDefID) throws WFServiceException {
        // if it is not in the cache, retrieve from DB and put it in HashTable
    	String key = String.valueOf(procDefID);
    	// The empty holder is stored at once so that getProcessDefineObject for the same ID fills
    	// the same object.
    	ProcessDefinition definition = (ProcessDefinition)processDefinitionCache.get(key);
                
        if (definition==null) {
        	definition = new ProcessDefinition();
            processDefinitionCache.put(key, definition);	
        }
        WFProcess proObject = definition.getProcessDefineObject();
        if (proObject!=null) return proObject;
        
        synchronized(defineCacheLock){
        	//重新从cache中得到map中当前的对象，别的线程可能在等锁的过程中修改了cache中实际的对象
        	definition = (ProcessDefinition)processDefinitionCache.get(key);
        	if (definition==null) {
            	definition = new ProcessDefinition();
                processDefinitionCache.put(key, definition);	
            }
        	//二次判断对象是否已经在等锁的过程中修改
	        proObject = definition.getProcessDefineObject();
	        if (proObject!=null) return proObject;
        	
	        DataAccessService das = ServiceFactory.getDataAccessService();        
	        // The database record is checked first, so an unknown ID fails with code 21040001
	        // before any XML is read.
	        WFProcessDefineInternal procDef = das.findProcessDefineByID(procDefID);
	        if (procDef==null) {
	            throw new WFServiceException(21040001,
	                    new Object[] { Long.valueOf(procDefID) });
	        }
	        
	        String xmlContent = das.loadProcessDefineString(procDefID);
	        // Empty XML content is treated as an error rather than as an empty process.
	        if (StringUtil.isNull(xmlContent)) {
	            throw new WFServiceException(
	                    "getProcessDefine Exception:xml content is empty , procDefID : "
	                            + procDefID);
	        }
        	
	        WFProcess procObject = ServiceFactory.getDefinationParserService().parseDefinition(xmlContent);
	        // Stored on the holder, not in the table, so if definitionChanged removed the key
	        // meanwhile, the next call creates a new holder and parses again.
	        definition.setProcessDefineObject(procObject);
	        
	        return procObject;
        }
    }

    /**
     * WFProcessDefinition新建时调用, 定义在需要时才加载, 此处不做处理
     * 
     * @param processDefID
     *            新建的流程定义的ID
     */
    public synchronized void definitionAdded(long processDefID) {

    }

    /**
     * 流程定义状态改变, 更新到已有的模型中
     * 
     * @param procDefID
     *            改变状态的流程定义的ID
     */
    public synchronized void definitionChanged(long procDefID) {
        removeFromHashtable(procDefID);
    }

    /**
     * 流程定义删除,从已有的模型中删除
     * 
     * @param procDefID
     *            将要删除的流程定义的ID
     */
    public synchronized void definitionRemoved(long procDefID) {
       removeFromHashtable(procDefID);
    }
    
    /**
     * Removes the whole holder, dropping both the parsed process and the database record.
     * procDefID+"" produces the same key as the String.valueOf used on insert.
     */
    private void removeFromHashtable(long procDefID){
        this.processDefinitionCache.remove(procDefID+"");
        
        if("true".equals(this.clusterEnable)){
        	this.notifyManager.invalidDefindAndDefineObjectFromCluster(procDefID);
        }
    }

    /**
     * Service的初始化方法，用于再WF开始的时候初始化对象
     */
    public synchronized void initService() throws WFServiceException {
    	// The result decides whether cluster handlers are registered at the end of this method.
    	clusterEnable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
        // get wf process during start
    	
        DataAccessService das = ServiceFactory.getDataAccessService();
        // A page size of Integer.MAX_VALUE fetches every latest definition in one page. This query
        // runs even when eager loading is off.
        WFProcessDefineInternal[] curDefs = das
                .getLastProcessDefines(new PageCond(Integer.MAX_VALUE));
        if (WFConfigurationHelper.retrieveWFConfiguration().getIsLoadProcess()) {
            WFSysLogger.getWFSysLogger(DefinationCatcheService.class).log(
                    "Process Loading ...");
            for (int i = 0; i < curDefs.length; i++) {
                // Each call parses and caches one definition, so startup fails with
                // WFServiceException if any definition is missing or has empty XML.
                getProcessDefine(curDefs[i].getProcessDefID());
            }
            WFSysLogger.getWFSysLogger(DefinationCatcheService.class).log(
                    curDefs.length + "  process loaded.");
        }else{
        	WFSysLogger.getWFSysLogger(DefinationCatcheService.class).log(
                     "Not Load on startup,Load process when needed.");
        }
        
        
        //注册集群消息处理对象
        if("true".equals(clusterEnable)){
        	notifyManager = new DefineChangeClusterNotifyManager(this);
        	notifyManager.registeMessageHandler();
        }
    }
    
    /**
     * Installs a caller-supplied process for an ID without reading the database. definitionChanged
     * runs first, so the old holder is dropped here and on other nodes before a new holder
     * receives the process.
     */
    public void newProcessDefineForDemo(long procDefID, WFProcess process) throws WFServiceException{
        String key = String.valueOf(procDefID);
        this.definitionChanged(procDefID);
        ProcessDefinition definition = (ProcessDefinition)processDefinitionCache.get(key);
        if (definition==null) {
        	definition = new ProcessDefinition();
            this.processDefinitionCache.put(key, definition);
        }
        definition.setProcessDefineObject(process);
        
        this.processDefinitionCache.put(key, definition);
    }

    /**
     * 通过流程定义的ID得到对应的WFProcessDefineObject对象
     * 
     * @param procDefID
     *            流程定义的ID
     * @return 对应的WFProcessDefineObject对象
     */
    public WFProcessDefineInternal getProcessDefineObject(long procDefID) {
        // if it is not in the cache, retrieve from DB and put it in HashTable
        String key = String.valueOf(procDefID);
        // Uses the same double-checked steps as getProcessDefine but with its own lock, so loading
        // a record never waits for another thread's XML parsing.
        ProcessDefinition definition = (ProcessDefinition)this.processDefinitionCache
                .get(key);
        if (definition==null) {
        	definition = new ProcessDefinition();
            processDefinitionCache.put(key, definition);	
        }
        WFProcessDefineInternal pd = definition.getProcessDefineInternal();
        if (pd!=null) return pd;
        
        synchronized(defineObjectCacheLock){
        	//重新从cache中得到map中当前的对象，别的线程可能在等锁的过程中修改了cache中实际的对象
        	definition = (ProcessDefinition)processDefinitionCache.get(key);
        	if (definition==null) {
	        	definition = new ProcessDefinition();
	            processDefinitionCache.put(key, definition);	
	        }
	        //二次判断对象是否已经在等锁的过程中修改
	        pd = definition.getProcessDefineInternal();
	        if (pd!=null) return pd;
        
			try {
				pd = ServiceFactory.getDataAccessService().findProcessDefineByID(procDefID);
			} catch (DataAccessException e) {
				// A DataAccessException becomes an unchecked RuntimeException.
				throw new RuntimeException(e);
			}
			// A null record is stored and returned, and because null fails the cached check above,
			// the next call queries again.
			definition.setProcessDefineInternal(pd);
            return pd;
        }
    }

}
