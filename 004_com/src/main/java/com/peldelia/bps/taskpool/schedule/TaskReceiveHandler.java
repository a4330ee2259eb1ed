/*
 * Counts, per queue, the tasks checked out but not yet written as received. markedReceive raises a
 * queue's counter, and doReceive updates the task state through the persistence manager and then
 * lowers it. TaskLoader polls getCounter until the value is zero before it loads. Counters are
 * created lazily and never removed.
 */
package com.peldelia.bps.taskpool.schedule;

import com.peldelia.bps.taskpool.schedule.persistence.ITaskPersistenceManager;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.exception.DataAccessException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskReceiveHandler {
	
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TaskReceiveHandler.class);
	
	/**
	 * Queue name to its pending-receive count; entries persist for the handler's lifetime.
	 */
	private ConcurrentHashMap<String, AtomicInteger> taskCounter;
	
	private ExecutorService service;
	
	private int corePoolSize = 3;
	
	private int maximumPoolSize = 30;

	//true 表示正在运行
	private boolean running = false;
	
	public TaskReceiveHandler(){
		taskCounter = new ConcurrentHashMap<String, AtomicInteger>();
		
		service = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS,  new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * 标识收到
	 */
	public void markedReceive(String queueName, long id) {
		// Creates the queue's counter on first use.
		AtomicInteger atomicInteger = getCounter(queueName);
		atomicInteger.incrementAndGet();
	}
	
	
	Object lock = new Object();
	
	/**
	 * Creation is checked again under lock so all callers share one AtomicInteger per queue. With
	 * two instances, an increment on one and a decrement on the other would leave TaskLoader
	 * waiting forever.
	 */
	public AtomicInteger getCounter(String queueName) {
		AtomicInteger atomicInteger = taskCounter.get(queueName);
		if (atomicInteger == null) {
			synchronized (lock) {
				atomicInteger = taskCounter.get(queueName);
				if(atomicInteger == null){
					atomicInteger = new AtomicInteger();
					taskCounter.put(queueName, atomicInteger);
				}
			}
		}
		return atomicInteger;
	}
	
	
	
	
	
	
	public static void main(String[] args) {
		Object lock = new Object();
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (lock) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("wake up");
			}
		});
		t.start();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//通知
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * The decrement sits in finally so a failed state update still releases the count TaskLoader
	 * is waiting on.
	 */
	public void doReceive(String queueName, long id)
			throws DataAccessException {
		try{
			ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
			mgr.updateResourceStateBatch(id, 10);
		}finally{
			decrementAfterReceived(queueName);
		}
	}

	private void decrementAfterReceived(String qname) {
		AtomicInteger atomicInteger = getCounter(qname);
		atomicInteger.decrementAndGet();
	}

	/**
	 * Only sets the flag; the executor is not recreated, so after stop has shut it down a new
	 * start does not restore it.
	 */
	public void start() {
		if(running){
			return;
		}
		running = true;
	}

	public void stop() {
		running = false;
		service.shutdown();
	}

}
