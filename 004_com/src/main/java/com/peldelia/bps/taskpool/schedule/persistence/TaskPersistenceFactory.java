/*
 * Holds one shared ITaskPersistenceManager and creates a TaskPersistenceManager on first request,
 * unless another implementation was registered before that.
 */
package com.peldelia.bps.taskpool.schedule.persistence;

public class TaskPersistenceFactory {
	
	private static ITaskPersistenceManager inst = null;
	private static Object lock = new Object();
	
	public static ITaskPersistenceManager getResPersistenceManager(){
		if(inst == null){
			synchronized(lock){
				if(inst == null){
					inst = new TaskPersistenceManager();
				}
			}
		}
		return inst;
	}
	
	public static void registResPersistenceManager(ITaskPersistenceManager mgr){
		inst = mgr;
	}
	
}
