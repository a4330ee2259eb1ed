/*
 * Collects the ObjectLog entries of one TransactionEntity in the order the changes happen. Every
 * add first skips work while a rollback is in progress, then makes sure a transaction is bound,
 * then builds the log. It tells the listeners registered for that kind of change before appending
 * the entry, and after appending it calls the entity's registered synchronization if change
 * notification is on. clear notifies every listener before emptying the list.
 */
package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.util.ReverseIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * implement a list of  <code> ObjectLog</code>
 *
 */
public class ObjectLogList
{

    /**
     * Insertion-ordered; iterator walks oldest first and reverseIterator newest first.
     */
    LinkedList	list         = new LinkedList();
    private TransactionEntity				entity;

    boolean isRollingBack = false;

    boolean notifyChange = false;
    
    List            insertLsns = null;
    List            updateLsns = null;
    List            deleteLsns = null;

    /**
     * Listener lists are created on first registration. The same listener can be added twice and
     * is then called twice.
     */
    public void registeInsertListener(ObjectLogListListener oll) {
        if(insertLsns==null) {
            insertLsns = new ArrayList(2);
        }
        insertLsns.add(oll);
    }

    public void registeUpdateListener(ObjectLogListListener oll) {
        if(updateLsns==null) {
            updateLsns = new ArrayList(2);
        }
        updateLsns.add(oll);
    }

    public void registeDeleteListener(ObjectLogListListener oll) {
        if(deleteLsns==null) {
            deleteLsns = new ArrayList(2);
        }
        deleteLsns.add(oll);
    }

    public ObjectLogList(TransactionEntity entity)
    {
        this.entity = entity;
    }

    public void setNotifyChange(boolean b)
    {
        notifyChange = b;
    }
    
    public boolean getNotifyChange()
    {
        return notifyChange;
    }

    public String toString()
    {
        return list.toString();
    }

    public void addUpdObjectLog(Object obj, String property, Object oldValue, Object newValue)
    {
        // While rolling back, changes are dropped, so undoing earlier changes does not add new
        // entries.
        if(isRollingBack)
        {
            return;
        }
        // If the owning entity has no transaction yet, the instance pool is asked to bind one
        // before the change is recorded.
        if (entity.getBindedTrans() == null)
        {
            ServiceFactory.getInstancePool().bindTransaction();
        }
        ObjectLog objLog = new ObjectLog(obj, property, oldValue, newValue);
        // Listeners get the new log before it is in the list, so size() does not count it yet
        // during their toAdd call.
        List lsns = updateLsns;
        if(lsns != null ) {
            for(int i=0;i<lsns.size();i++) {
                ((ObjectLogListListener)lsns.get(i)).toAdd(objLog,this);
            }
        }
        list.add(objLog);
        if (notifyChange)
        {
            // The notification goes to the entity's registered sync. bindTrans sets that sync
            // together with the notify flag.
            entity.getRegisteredSync().changed(objLog);
        }
    }

    public void addInsOrDelObjectLog(Object obj, byte logType)
    {
        if(isRollingBack)
        {
            return;
        }
        if (entity.getBindedTrans() == null)
        {
            ServiceFactory.getInstancePool().bindTransaction();
        }
        ObjectLog objLog = new ObjectLog(obj, logType);
        // Only INSERT goes to the insert listeners. Any other code, even LOG_TYPE_UPDATE, goes to
        // the delete listeners.
        List lsns = (logType==ObjectLog.LOG_TYPE_INSERT? insertLsns : deleteLsns);
        if(lsns != null ) {
            for(int i=0;i<lsns.size();i++) {
                ((ObjectLogListListener)lsns.get(i)).toAdd(objLog,this);
            }
        }
        list.add(objLog);
        if (notifyChange)
        {
            entity.getRegisteredSync().changed(objLog);
        }
    }

    public void clear()
    {
        // All three listener groups get toClear before the entries are removed. A listener
        // registered under several kinds is called once per kind.
        List lsns = insertLsns;
        if(lsns != null ) {
            for(int i=0;i<lsns.size();i++) {
                ((ObjectLogListListener)lsns.get(i)).toClear(this);
            }
        }
        lsns = updateLsns;
        if(lsns != null ) {
            for(int i=0;i<lsns.size();i++) {
                ((ObjectLogListListener)lsns.get(i)).toClear(this);
            }
        }
        lsns = deleteLsns;
        if(lsns != null ) {
            for(int i=0;i<lsns.size();i++) {
                ((ObjectLogListListener)lsns.get(i)).toClear(this);
            }
        }

        list.clear();
    }

    public int size()
    {
        return list.size();
    }

    public Iterator iterator()
    {
        return list.iterator();
    }

    /**
     * return a reverse iterator for the object changes;
     * @return reverse iterator over the logs
     */
    public Iterator reverseIterator()
    {
        return ReverseIterator.getReverseIterator(list);
    }

    public boolean isRollingBack()
    {
        return isRollingBack;
    }

    public void setRollingBack(boolean isRollingBack)
    {
        this.isRollingBack = isRollingBack;
    }
}
