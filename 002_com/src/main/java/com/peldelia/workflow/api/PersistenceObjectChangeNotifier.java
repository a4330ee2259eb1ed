/*
 * Records each persistent attribute change, with its old and new value, in the object log list of
 * the instance pool.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.service.das.model.notify.IPersistenceObjectChangeNotifier;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class PersistenceObjectChangeNotifier implements IPersistenceObjectChangeNotifier {

    /**
     * The pool is looked up from WFServiceFactory on every call rather than held in a field, so
     * the log entry goes to whatever pool the factory returns at that moment.
     */
    public void changeNotify(PersistentObject obj, String attrName, Object oldValue, Object newValue) {
        //记录下对象的修改日志
        IWFInstancePool instPool =
            (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
        instPool.getObjectLogList().addUpdObjectLog(obj, attrName, oldValue, newValue);
    }

}
