package com.peldelia.workflow.instpool.smp;

import static org.junit.Assert.assertFalse;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.Test;

/**
 * The write gate of the instance map and its LRU runner.
 */
public class ProcInstMapWithLRUTest {

	/**
	 * The last writer leaves a full map (size 0 >= max 0, as built here) while a read keeps the
	 * event queue above its limit (0): the runner must get through the evict event and reopen
	 * the gate.
	 */
	@Test(timeout = 10000)
	public void lastWriterLeavesWhileReadsFillTheQueue() throws Exception {
		final ProcInstMapWithLRU map = new ProcInstMapWithLRU();
		final LRUManager lrum = new LRUManager();
		lrum.hm = new LinkedHashMap(16, 0.75f, true);
		lrum.eventList = new Vector();
		lrum.instMap = map;
		lrum.runner = lrum.new LruRunner();
		lrum.lruThread = new Thread(lrum.runner);
		lrum.lruThread.setDaemon(true);
		map.lrum = lrum;
		map.lock = new Object();
		Thread writer = new Thread() {
			public void run() {
				map.getLock();
				map.releaseLock();
			}
		};
		Thread reader = new Thread() {
			public void run() {
				lrum.putLRUEvent(Long.valueOf(1), LRUManager.OP_TYPE_GET);
			}
		};
		writer.setDaemon(true);
		reader.setDaemon(true);
		writer.start();
		while (lrum.eventList.size() < 1)
			Thread.sleep(1);
		reader.start();
		while (lrum.eventList.size() < 2)
			Thread.sleep(1);
		lrum.lruThread.start();
		writer.join();
		reader.join();
		lrum.stopManager();
		synchronized (map.lock) {
			assertFalse(map.isLocked);
		}
	}
}
