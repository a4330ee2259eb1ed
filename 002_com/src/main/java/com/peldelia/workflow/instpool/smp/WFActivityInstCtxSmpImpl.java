/*
 * Context of one activity instance: holds the activity, its owning process instance and its work
 * items. The work items live in a LazyMap that fills itself from DASUtil by activity instance ID.
 * setActivityInstance must run first because it creates that map. setOwnerProcInst must come
 * before addWorkItem, which reads the process ID. Each added or loaded work item gets this
 * activity as the owner in its context.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WFActivityInstCtxSmpImpl implements WFActivityInstanceContext {

    private WFActivityInstInternal actInst;

    private WorkItemLazyMap workItemMap;

    private WFProcessInstInternal procInst;

    public WFActivityInstCtxSmpImpl() {
    }

    public void setActivityInstance(WFActivityInstInternal aActInst) {
        actInst = aActInst;

        // The map's flag is the inverse of isPersistent: false for a persistent activity, true
        // otherwise.
        if (actInst.isPersistent()) {
            workItemMap = new WorkItemLazyMap(false);
        } else {
            workItemMap = new WorkItemLazyMap(true);
        }

    }

    public WFActivityInstInternal getActivityInstance() {
        return actInst;
    }

    public void setOwnerProcInst(WFProcessInstInternal pi) {
        procInst = pi;
    }

    public WFProcessInstInternal getOwnerProcessInstance() {
        return procInst;
    }

    public void addWorkItem(WFWorkItemInternal aWorkItem) {
        workItemMap.add(aWorkItem);
        // An added item is made to agree with this context: a differing activity or process
        // instance ID is overwritten. For example, an item carrying activity 7 added to activity 9
        // leaves with 9.
        long aid = aWorkItem.getActivityInstID();
        if (aid != actInst.getActivityInstID()) {
            aWorkItem.setActivityInstID(actInst.getActivityInstID());
        }
        
        long pid = aWorkItem.getProcessInstID();
        if (pid != procInst.getProcessInstID()) {
            aWorkItem.setProcessInstID(procInst.getProcessInstID());
        }
        ((WFWorkItemCtxSmpImpl) aWorkItem.getWorkItemContext()).setOwnerActInst(actInst);
    }

    public void removeWorkItem(WFWorkItemInternal aWorkItem) {
        workItemMap.remove(aWorkItem.getKeyValue());
    }

    public void removeWorkItem(long aWorkItemID) {
        workItemMap.remove(new Long(aWorkItemID));
    }

    public List<WFWorkItemInternal> findAllWorkItems() {
        return workItemMap.queryAll();
    }

    public WFWorkItemInternal findWorkItemByID(long workitemID) {
        return (WFWorkItemInternal) workItemMap.findByKey(new Long(workitemID));
    }

    class WorkItemLazyMap extends LazyMap {

        public WorkItemLazyMap(boolean b) {
            super(b);
        }

        @Override
        public void queryAll(HashMap map) {
            // Fill hook for the lazy map: loads this activity's work items from the store and keys
            // each by its getKeyValue.
            List ret = DASUtil.getWorkItemsByActInstID(actInst.getActivityInstID());

            Iterator it = ret.iterator();
            while (it.hasNext()) {
                PersistentObject po = (PersistentObject) it.next();
                map.put(po.getKeyValue(), po);

            }
        }

        @Override
        protected void afterFetchDataFromStore() {
            //set ownerActInst
            Iterator it = map.values().iterator();
            while (it.hasNext()) {
                WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
                ((WFWorkItemCtxSmpImpl) wi.getWorkItemContext()).setOwnerActInst(actInst);
                
            }
        }

    }

    public List<WFWorkItemInternal> findWorkItemsInStatesList(List sl) {
        List all = workItemMap.queryAll();
        // A null from queryAll is passed on as null, not as an empty list.
        if (all == null) {
            return null;
        }

        List<WFWorkItemInternal> ret = new ArrayList<WFWorkItemInternal>();
        Iterator it = all.iterator();

        while (it.hasNext()) {
            WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
            // States are boxed so that indexOf matches by equals against a list of Integer; with
            // sl [2, 4], an item in state 4 is kept and one in state 3 is dropped.
            Integer currStat = new Integer(wi.getCurrentState());
            if (sl.indexOf(currStat) >= 0) {
                ret.add(wi);
            }
        }
        return ret;
    }
}
