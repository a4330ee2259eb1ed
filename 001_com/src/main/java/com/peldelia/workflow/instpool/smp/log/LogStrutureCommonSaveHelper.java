/*
 * Walks one entity's logs in order and hands each insert or delete, and each run of consecutive
 * updates, to a pluggable handler. The default handlers all end in disposeLog. disposeLog sends
 * three entity types to DASEntityStoreManager and writes every other object through
 * DataAccessService according to the log type.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.instpool.DASEntityStoreManager;
import com.peldelia.workflow.model.rt.das.base.ObjectLog;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.model.rt.das.entity.WFProcessInstAttrEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataEntity4DOM;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogStrutureCommonSaveHelper {

	public static interface InsertLogHandler{
		public void insert(ObjectLog log );
	}
	
	public static interface DeleteLogHandler{
		public void delete(ObjectLog log);
	}
	
	public static interface UpdateLogHandler{
		public void update(List<ObjectLog> logList);
	}
	
	public static InsertLogHandler defaultInsertHandler=new InsertLogHandler(){
		public void insert(ObjectLog log) {
			disposeLog( log );
		}
		
	};
	
	public static DeleteLogHandler defaultDeleteHandler=new DeleteLogHandler(){
		public void delete(ObjectLog log) {
			disposeLog( log );
		}
	};
	
	/**
	 * Writes only the first log of a run, so a run of several updates costs one write.
	 */
	public static UpdateLogHandler defaultUpdateHandler=new UpdateLogHandler(){
		public void update(List<ObjectLog> loglist) {
			disposeLog( loglist.get(0) );
		}
		
	};
	
	
	/**
	 * One reused list per thread. It is cleared for the next run, so an update handler must not
	 * keep the list after it returns.
	 */
	static ThreadLocal<List<ObjectLog>> updateListLocal=new ThreadLocal<List<ObjectLog>>(){

		@Override
		protected List<ObjectLog> initialValue() {
			return new LinkedList<ObjectLog>();
		}
		
	};
	
	

	static void disposeLogList(EntityLogList loglist) {
		disposeLogList(loglist, null, null, null);
	}

	static void disposeLogList(EntityLogList loglist,
			InsertLogHandler insertHandler, UpdateLogHandler updHandler,
			DeleteLogHandler delHandler) {

		if (insertHandler == null) {
			insertHandler = defaultInsertHandler;
		}

		if (updHandler == null) {
			updHandler =defaultUpdateHandler;
		}

		if (delHandler == null) {
			delHandler = defaultDeleteHandler;
		}

		// 日志类型: 0 插入, 1 修改, 2 删除; 连续的修改日志合并为一次更新
		Iterator<ObjectLog> it = loglist.iterator();
		ObjectLog log = null;
		// log holds a read-ahead that ended an update run, so the loop continues while it is
		// pending even if the iterator is empty. E.g. types 1,1,0,1 give update([1,1]), insert(0),
		// update([1]).
		while (it.hasNext() || log != null) {
			if (log == null) {
				log = (ObjectLog) it.next();
			}
			if (log.getLogType() == 0) {
				insertHandler.insert(log);
				log = null;
			} else if (log.getLogType() == 2) {
				delHandler.delete(log);
				log = null;
			} else {
				List<ObjectLog> list = updateListLocal.get();
				list.clear();
				list.add(log);
				while (it.hasNext()) {
					log = (ObjectLog) it.next();
					if (log.getLogType() == 1) {
						list.add(log);
					} else {
						break;
					}
				}
				updHandler.update(list);
				// If the last log read was an update, it already belongs to the run and the
				// iterator is exhausted, so stopping here avoids handling it twice.
				if (log.getLogType() == 1) {
					break;
				}
			}
		}
	}
	
	private static void disposeLog(ObjectLog log){
		DataAccessService das = ServiceFactory.getDataAccessService();
		PersistentObject po=(PersistentObject)log.getObject();
		// For these three types the log type is not consulted: inserts, updates and deletes alike
		// go to the matching save method.
		if (po instanceof WFRelativeDataEntity4DOM){ //关联对象和扩展属性
    		WFRelativeDataEntity4DOM rde=(WFRelativeDataEntity4DOM)po;
    		DASEntityStoreManager.INSTANCE.saveRelativeDataEntity4DOM(rde);
    	}else if(po instanceof WFProcessInstAttrEntity){
    		WFProcessInstAttrEntity pia=(WFProcessInstAttrEntity)po;
    		DASEntityStoreManager.INSTANCE.saveProcessInstAttrEntity(pia);
    	}else if(po instanceof WFRelativeDataContextEntity){
    		WFRelativeDataContextEntity rdce=(WFRelativeDataContextEntity)po;
    		rdce.setPersistent(true);
    		DASEntityStoreManager.INSTANCE.saveContextEntity(rdce);
    	}else{    	
			try {
				switch (log.getLogType()) {
				case 0:
					das.insertObject(po);
					break;
				case 1:
					das.updateObject(po);
					break;
				case 2:
					das.removeObject(po);
					break;
				default:
					throw new WFRuntimeException(21060029,new Object[]{Byte.valueOf(log.getLogType())});
				}
			} catch (Exception e) {
				// Every failure, including the unknown-type error from the default case, is
				// rethrown wrapped as 21060030.
				throw new WFRuntimeException(21060030,e);
			}
    	}
	}
}
