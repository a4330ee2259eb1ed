/*
 * Tracks how recently each cached process instance ID was used, for a ProcInstMapWithLRU, using a
 * background thread. Callers queue put, get, remove or clear events through putLRUEvent. The
 * runner thread polls the queue and applies each event to an access-ordered LinkedHashMap while
 * holding the manager's monitor. On a clear event it asks the instance map to evict enough of the
 * oldest IDs to bring it down to half its configured maximum. init must run once before any event
 * is posted, and stopManager ends the thread.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class LRUManager {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(LRUManager.class);

	public static final int OP_TYPE_PUT = 0;
	public static final int OP_TYPE_GET = 1;
	public static final int OP_TYPE_REMOVE = 2;
	public static final int OP_TYPE_CLEAR = 3;

	public static boolean DEBUG = false;

	/**
	 * Maps each instance ID to itself. Its iteration order, from least to most recently accessed,
	 * is the order used for eviction.
	 */
	LinkedHashMap hm;

	/**
	 * A Vector, so that producer threads and the runner thread can add and remove events without
	 * extra locking.
	 */
	Vector eventList;

	Thread lruThread;

	boolean init = false;
	/**
	 * Scratch lists reused on every clear event; they are filled and read only on the runner
	 * thread.
	 */
	List<Long> removeList = new ArrayList<Long>();
	List<Long> removeFailList = new ArrayList<Long>();

	boolean locked = false;

	ProcInstMapWithLRU instMap;

	LruRunner runner;

	private int maxEventListSize;

	/**
	 * A second call throws. The event-queue cap is read from ip, so ip must be non-null and ready
	 * before this runs.
	 */
	public synchronized void init(ProcInstMapWithLRU ip) {
		if (this.init) {
			throw new WFRuntimeException(21060015);
		}
		this.init = true;
		// The third argument, true, makes get() move an entry to the end, so a plain lookup
		// refreshes its recency.
		hm = new LinkedHashMap(16, 0.75f, true);
		eventList = new Vector();
		runner = new LruRunner();
		lruThread = new Thread(runner);
		this.instMap = ip;
		maxEventListSize = instMap.getMaxEventListSize();
		lruThread.start();
	}

	public void stopManager() {
		if (runner != null)
			runner.stop();
		if (lruThread != null)
			lruThread.interrupt();
	}

	public void putLRUEvent(Long procInstID, int op_type) {
		OPEvent oe = new OPEvent();
		oe.instid = procInstID;
		oe.op_type = op_type;
		eventList.add(oe);
		// 事件队列过长时等待runner处理
		while (eventList.size() > maxEventListSize) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

				logger.log(40000, "", e);
			}
		}

	}

	class LruRunner implements Runnable {
		private boolean stopThread = false;

		public void stop() {
			stopThread = true;
		}

		public void run() {
			while (!stopThread) {
				try {
					synchronized (this) {
						loopInner();
					}
				} catch (Throwable th) {
					logger.log(40000, "", th);
				}
			}
		}

		void loopInner() {
			OPEvent event = getEventBlock();
			try {
				// clear() locks the manager too, so the two do not change hm at once.
				synchronized (LRUManager.this) {
					disposeEvent(event);
				}
			} catch (Throwable th) {
				logger.log(40000, "LRURunner Error!", th);
			} finally {
				// Runs whether or not eviction failed, so threads waiting on the map are always
				// released; done outside the manager's monitor, because the map's clear() holds
				// its gate lock while it waits for that monitor.
				if (event != null && event.op_type == OP_TYPE_CLEAR) {
					instMap.weekUpAllAndUnLock();
				}
			}
		}

		private OPEvent getEventBlock() {
			while (true) {
				// Polls every 20 ms instead of blocking. It returns null only once stopThread is
				// set, and disposeEvent checks that flag before it reads the event.
				if (!eventList.isEmpty() || stopThread)
					break;
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
			if (stopThread) {
				return null;
			}
			return (OPEvent) eventList.remove(0);
		}

		private void disposeEvent(OPEvent first) {

			if (stopThread) {
				return;
			}
			switch (first.op_type) {
			case OP_TYPE_PUT: {
				// A duplicate put adds nothing new, but the get call still moves the ID to the
				// most recent end.
				if (hm.get(first.instid) == null)
					hm.put(first.instid, first.instid);
				break;
			}
			case OP_TYPE_GET: {
				// The result is discarded. In access order the lookup itself marks the ID as most
				// recently used.
				hm.get(first.instid);
				break;
			}
			case OP_TYPE_REMOVE: {
				hm.remove(first.instid);
				break;
			}
			case OP_TYPE_CLEAR: {
				if (DEBUG) {
					System.out
							.println("\nBeforeclear:hmsize=" + hm.size() + " mapsize="
									+ instMap.size());
					System.out.println(" hm=" + hm);
					System.out.println(" map=" + instMap);
				}

				try {
					genTwoLists();
					changeSize();
					if (DEBUG) {
						System.out.println("Afterclear:hmsize=" + hm.size() + " mapsize="
								+ instMap.size());
						System.out.println(" hm=" + hm);
						System.out.println(" map=" + instMap);
					}
				} catch (Throwable th) {
					logger.log(40000,
							"LRURunner Error at genTwoLists! It may be be "
									+ "normal exception because the connection pool is full!", th);
				}

				break;
			}
			default: {
				throw new WFRuntimeException(21060016,
						new Object[] { first.op_type });
			}
			}
		}

		private void genTwoLists() {
			int maxsize = instMap.getMaxSize();
			int currentSize = hm.size();

			// The two sizes must match. If they differ the exception aborts eviction, disposeEvent
			// logs it, and loopInner still wakes the waiting threads.
			if (currentSize != instMap.size()) {
				throw new WFRuntimeException(21060017, new Object[] {
						hm.size(), instMap.size() });
			}

			removeList.clear();
			removeFailList.clear();

			// HM的大小已经超过了设定的最大值。依次清除项目map中的实例
			int removeCount = currentSize - maxsize / 2;

			Iterator it = hm.keySet().iterator();
			try {
				// IDs are only sorted into the two lists here, not removed from hm. Removing while
				// iterating the key set would break the iterator, so changeSize applies the
				// results afterwards.
				for (int i = 0; i < removeCount; i++) {
					Long first = (Long) it.next();
					if (instMap.removeByLruManager(first))
						removeList.add(first);
					else
						removeFailList.add(first);
				}
			} catch (Throwable e) {
				throw e;
			}
		}

		/**
		 * 根据清除结果调整lru队列
		 */
		private void changeSize() {

			/**
			 * 在lru大队列中删除成功的ids
			 */
			Iterator<Long> it = removeList.iterator();
			while (it.hasNext()) {
				Long key = it.next();
				hm.remove(key);
			}

			/**
			 * 在lru大队列中设为常用的ids
			 */
			Long key;
			// IDs the map refused to drop are touched so they move to the recent end and are not
			// offered first at the next clear.
			for (int i = 0; i < removeFailList.size(); i++) {
				key = (Long) removeFailList.get(i);
				hm.get(key);
			}
		}
	}

	static class OPEvent {

		Long instid;

		int op_type;

		public String toString() {
			return "instid=" + this.instid + " tp=" + this.op_type;
		}
	}

	public String getSizeString() {
		return "  hmsize=" + hm.size() + " op_event_listsize=" + eventList.size();
	}

	public String toString() {
		return hm.toString();
	}

	/**
	 * Drops pending events and recency data under the same monitor the runner holds while it
	 * applies an event.
	 */
	public void clear() {
		synchronized (this) {
			eventList.clear();
			hm.clear();
		}
	}
}
