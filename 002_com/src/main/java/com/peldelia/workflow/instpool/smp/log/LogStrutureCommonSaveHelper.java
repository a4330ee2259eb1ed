/*
 * Applies one entity's ordered change logs by dispatching each one on its log type to insert,
 * update or delete handlers. Consecutive updates are merged into a single update call. Callers may
 * pass their own handlers; any that are null fall back to defaults, which persist a log through
 * disposeLog. disposeLog sends three relative-data entity kinds to DASEntityStoreManager and every
 * other object to DataAccessService according to its log type.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.instpool.DASEntityStoreManager;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataEntity4DOM;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogStrutureCommonSaveHelper{

    public static interface InsertLogHandler{
        void insert(ObjectLog log);
    }

    public static InsertLogHandler defaultInsertHandler = new InsertLogHandler() {
        public void insert(ObjectLog log) {
            disposeLog(log);
        }
    };

    public static interface DeleteLogHandler{
        void delete(ObjectLog log);
    }

    public static DeleteLogHandler defaultDeleteHandler = new DeleteLogHandler() {
        public void delete(ObjectLog log) {
            disposeLog(log);
        }
    };

    public static interface UpdateLogHandler{
        void update(List<ObjectLog> logList);
    }

    /**
     * A merged run is persisted by writing only its first log's object, since the whole object is
     * written anyway.
     */
    public static UpdateLogHandler defaultUpdateHandler = new UpdateLogHandler() {
        public void update(List<ObjectLog> loglist) {
            disposeLog(loglist.get(0));
        }
    };

    /**
     * One reusable list per thread, cleared at the start of every update run. A handler must not
     * keep it after update returns.
     */
    static ThreadLocal<List<ObjectLog>> updateListLocal = new ThreadLocal<List<ObjectLog>>(){
        @Override
        protected List<ObjectLog> initialValue() {
            return new LinkedList<ObjectLog>();
        }
    };


    static void disposeLogList(EntityLogList loglist) {
        disposeLogList(loglist, null,null,null);
    }

    // 日志类型: 0 插入, 1 更新, 2 删除; 连续的更新日志合并交给updHandler处理
    @SuppressWarnings("unchecked")
    static void disposeLogList(EntityLogList loglist,InsertLogHandler insertHandler,UpdateLogHandler updHandler,DeleteLogHandler delHandler) {
        if(insertHandler == null)
            insertHandler = defaultInsertHandler;
        if(updHandler == null)
            updHandler = defaultUpdateHandler;
        if(delHandler == null)
            delHandler = defaultDeleteHandler;

        Iterator<ObjectLog> it = loglist.iterator();
        ObjectLog log = null;
        // log may already hold a non-update log that ended the previous update run. The loop must
        // process that log even when the iterator is exhausted.
        while(it.hasNext() || log != null){
        	if(log == null)
        		log = it.next();

            if(log.getLogType() == 0){
                insertHandler.insert(log);
                log = null;
            }else if(log.getLogType() == 2){
                delHandler.delete(log);
                log = null;
            }else{//update
                // Trace with types [1,1,0,2,1]. The first run collects the two updates and stops
                // at the insert, which is then handled, followed by the delete. The last update
                // forms a run of one, and the break ends the loop.
                List<ObjectLog> list = updateListLocal.get();
                list.clear();
                list.add(log);
                while(it.hasNext()){
                	log = it.next();
                	if(log.getLogType() == 1){
                		list.add(log);
                	}else{
                		break;//这里的log always not equals null;
                	}
                }//end while
                updHandler.update(list);

                // When the iterator ran out on an update, log still points at an update that has
                // already been handled. Looping again would apply it twice.
                if(log != null && log.getLogType() == 1)
                	break;
            }
        }//end while
    }

    /**
     * The three relative-data kinds are saved through DASEntityStoreManager whatever the log type.
     * All other objects are inserted, updated or removed by type.
     */
    private static void disposeLog(ObjectLog log){
        DataAccessService das = (DataAccessService) WFServiceFactory
                .getService(DataAccessService.class);
        PersistentObject po = (PersistentObject) log.getObject();
        if(po instanceof WFRelativeDataEntity4DOM){
            WFRelativeDataEntity4DOM rde = (WFRelativeDataEntity4DOM) po;
            DASEntityStoreManager.INSTANCE.saveRelativeDataEntity4DOM(rde);
        }else if(po instanceof WFProcessInstAttrEntity){
            WFProcessInstAttrEntity pia = (WFProcessInstAttrEntity) po;
            DASEntityStoreManager.INSTANCE.saveProcessInstAttrEntity(pia);
        }else if(po instanceof WFRelativeDataContextEntity){
            WFRelativeDataContextEntity rdce = (WFRelativeDataContextEntity) po;
            // The context entity is flagged persistent before its store call.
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
                    throw new WFRuntimeException(21060029, new Object[] {
                            new Byte(log.getLogType()) });
                }
            } catch (Exception e) {
                throw new WFRuntimeException(21060030, e);
            }
        }
    }

}
