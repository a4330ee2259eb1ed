package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.das.model.notify.ObjectLogListListener;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.HashMap;

/**
 * Indexes the activity instances and work items inserted in the current transaction, keyed by
 * their getKeyValue, so they can be found by ID. Only insert logs are indexed; updates and deletes
 * are ignored. Inserting the same key again replaces the earlier object. Both maps are created on
 * the first matching insert, so the finders return null until then, and toClear empties them.
 */
public class TransactionTempStorage implements ObjectLogListListener {
    HashMap  actinstMap;
    HashMap  workitemMap;

    public TransactionTempStorage() {
    }

    public WFWorkItemInternal findWorkItemByID(Long wiid)  {
        // A null map means nothing of this kind has been inserted since the storage was created,
        // so null is returned.
        if(workitemMap==null) return null;
        return (WFWorkItemInternal)workitemMap.get(wiid);
    }

    public WFActivityInstInternal findActivityInstByID(Long aiid) {
        if(actinstMap==null) return null;
        return (WFActivityInstInternal)actinstMap.get(aiid);
    }


    public void toAdd(ObjectLog ol, IObjectLogList oll) {
        if(ol.getLogType()==ObjectLog.LOG_TYPE_INSERT) {
            // The logged object is cast to the notify package's PersistentObject, so any other
            // type throws ClassCastException. Objects that are neither activity instances nor work
            // items are skipped.
            PersistentObject obj = (PersistentObject)ol.getObject();
            if(obj instanceof WFActivityInstInternal) {
                if(actinstMap==null) {
                    actinstMap = new HashMap();
                }
                actinstMap.put(obj.getKeyValue(),obj);
            } else if(obj instanceof WFWorkItemInternal) {
                if(workitemMap==null) {
                    workitemMap = new HashMap();
                }
                workitemMap.put(obj.getKeyValue(),obj);
            }
        }
    }

    public void toClear(IObjectLogList oll) {
        // The maps are emptied but kept, so later inserts reuse them.
        if(actinstMap!=null) {
            actinstMap.clear();
        }
        if(workitemMap!=null) {
            workitemMap.clear();
        }
    }

}
