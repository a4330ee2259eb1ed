/*
 * Links a TransactionEntity's commit to the instance pool. Before completion it saves the entity's
 * changes through SaveDisposer. After a commit it broadcasts the affected process instance IDs
 * through the pool's notify manager and runs LogListChangeNotifier. For any other state it
 * invalidates those IDs in the local pool only. Both paths end by clearing the transaction binding
 * and releasing locks. The affected IDs are read from the entity's object log, and each logged
 * object type is mapped to its process instance ID.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.idtrans.WIIDMap;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.instpool.smp.notifier.LogListChangeNotifier;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFTransCtrl;
import com.peldelia.workflow.model.rt.das.WFTransition;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.ChangeNotifiedSynchronization;
import com.peldelia.workflow.model.rt.das.base.ObjectLog;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.model.rt.das.entity.WFProcessInstAttrEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;

import java.util.HashSet;
import java.util.Iterator;

public class InstPoolSynchronization implements ChangeNotifiedSynchronization{
	private TransactionEntity entity;
	
	public InstPoolSynchronization(TransactionEntity entity){
		this.entity = entity;
	}
	
	public void beforeCompletion() {
		new SaveDisposer(entity).execute();
	}

	public void afterCompletion(int state) {
		// 3: 事务已提交
		if(state==3){
			try {
				// The pool is cast to WFInstancePoolImplBasic to reach its notify manager; without
				// one, the broadcast is skipped but the finally block still runs.
				WFInstancePoolImplBasic pool = (WFInstancePoolImplBasic) ServiceFactory.getInstancePool();
				if(pool.getNotifyManager()!=null){
					HashSet idset = getAllProcessInstIDFromLog();
					pool.getNotifyManager().notify(idset);
				}	
			} catch (Throwable th) {
				// Any Throwable from the broadcast is only logged, so afterCompletion does not
				// throw from this step and cleanup still follows.
				WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000,"",th);
			} finally {
				ObjectLogList logList = entity.getLogList();
				// This has its own try so that a failing notifier cannot skip clearBindTrans and
				// releseLocks.
				try {
					LogListChangeNotifier notifier = new LogListChangeNotifier();
					notifier.changeNotify(logList);
				} catch (Throwable e) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log("LogListChangeNotifier throw exception !", e);
				}
				entity.clearBindTrans();
				entity.releseLocks();
			}
		}else{
			try{
				// The rolled-back IDs are invalidated only in this node's pool and no message is
				// sent; the finally block still unbinds and unlocks if invalidation throws.
				executeRollBack();
			}finally{
				entity.clearBindTrans();
				entity.releseLocks();
			}
		}
	}
	
	private void executeRollBack(){
		HashSet instids = getAllProcessInstIDFromLog();
		for(Iterator it = instids.iterator();it.hasNext();){
			Long cid = (Long)it.next();
			ServiceFactory.getInstancePool().invalidateProcessInstance(cid);
		}
	}
	
	/**
	 * 取得所有改变影响的processInstID
	 */
	public HashSet getAllProcessInstIDFromLog(){
		ObjectLogList logList = entity.getLogList();
		// The HashSet removes duplicates; for example, an activity and a work item that both
		// belong to instance 7 yield the single entry 7.
		HashSet hashset = new HashSet();
		for(Iterator it = logList.iterator();it.hasNext();){
			ObjectLog ol = (ObjectLog) it.next();
			Long instid = getProcInstID(ol);
			if(instid == null)
				continue;
			else
				hashset.add(instid);
		}
		return hashset;		
	}
	
	/**
	 * Uses -1 as "no instance", which becomes null so that getAllProcessInstIDFromLog skips the
	 * entry; an object whose real ID is -1 would be skipped the same way.
	 */
	private Long getProcInstID(ObjectLog ol){
		Object object = ol.getObject();
		long instid;
		if(object instanceof WFProcessInstInternal)
			instid = ((WFProcessInstInternal)object).getProcessInstID();
		else if (object instanceof WFActivityInstInternal) 
			instid = ((WFActivityInstInternal)object).getProcessInstID();
		else if (object instanceof WFWorkItemInternal) 
			instid = ((WFWorkItemInternal)object).getProcessInstID();
		else if (object instanceof WFTransition) 
			instid = ((WFTransition)object).getProcessInstID();
		else if (object instanceof WFTransCtrl)
			instid = ((WFTransCtrl) object).getProcessInstID();
		else if (object instanceof WFProcessInstAttrEntity)
			instid = ((WFProcessInstAttrEntity)object).getProcInstID();
		else if (object instanceof WFWIParticipant){
			long wiid = ((WFWIParticipant)object).getWorkItemID();
			// A participant stores only its work item ID, so the instance ID is found through the
			// key translate service's work item map; when no map is found, the entry is skipped.
			WIIDMap keymap = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(wiid);
			if(keymap == null)
				instid = -1;
			else
				instid = keymap.processInstID;				
		}else if (object instanceof WFRelativeDataContextEntity){
			instid = ((WFRelativeDataContextEntity)object).getProcessInstID();
		}else{
			// Unknown types are reported on standard output and skipped rather than failing the
			// commit.
			System.out.println("!!!Important warnning in InstancePOolSynchronization.java: unknown object type:"+object.getClass().getName());
			instid = -1;
		}
		if(instid == -1)
			return null;
		else
			return new Long(instid);
	}
	
	public void changed(ObjectLog log) {
		// This synchronization takes no per-object change callbacks, so any call is an error.
		throw new WFRuntimeException(21060013);
	}

}
