/*
 * Gathers the not-yet-disposed object logs of one transaction entity into a LogStruture and saves
 * them, marking each log as disposed so that a later execute on the same entity skips it.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.instpool.smp.log.LogStruture;
import com.peldelia.workflow.model.rt.das.base.ObjectLog;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;

import java.util.Iterator;

class SaveDisposer {

	TransactionEntity entity;
	
	SaveDisposer(TransactionEntity entity){
		this.entity = entity;
	}
	
	void execute(){
		ObjectLogList loglist = entity.getLogList();
		LogStruture logStru = new LogStruture();
		for(Iterator it = loglist.iterator();it.hasNext();){
			ObjectLog log = (ObjectLog)it.next();
			if(!log.isDisposed()){
				logStru.addObjectLog(log);
				log.setDisposed();
			}
		}
		logStru.save();
	}
	
}
