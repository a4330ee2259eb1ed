/*
 * Collects the object logs of one TransactionEntity that are not yet disposed into a LogStruture
 * and saves them in a single call.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.instpool.smp.log.LogStruture;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;

import java.util.Iterator;

class SaveDisposer {

    TransactionEntity entity;

    SaveDisposer(TransactionEntity entity) {
        this.entity = entity;
    }

    void execute() {
        IObjectLogList loglist = entity.getLogList();

        LogStruture logStru = new LogStruture();
        Iterator it = loglist.iterator();
        while (it.hasNext()) {
            ObjectLog log = (ObjectLog) it.next();
            if (!log.isDisposed()) {
                logStru.addObjectLog(log);
                // Marking each log disposed lets a repeated execute skip logs already handed on.
                log.setDisposed();
            }
        }
        logStru.save();
    }

}
