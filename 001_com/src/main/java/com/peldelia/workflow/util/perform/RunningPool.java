/*
 * Holds one unit's worker threads so the engine can poll whether all of them have finished.
 */
package com.peldelia.workflow.util.perform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunningPool {
    List threadList;
    public RunningPool(){
        threadList=new ArrayList();
    }
    public List getThreadList() {
        return threadList;
    }
    /**
     * Returns true once no thread is alive, and right away for an empty list.
     */
    public boolean isStopped(){
        Iterator it=threadList.iterator();
        while(it.hasNext()){
            Thread th=(Thread)it.next();
            if(th.isAlive())
                return false;
        }
        return true;
    }
    

}
