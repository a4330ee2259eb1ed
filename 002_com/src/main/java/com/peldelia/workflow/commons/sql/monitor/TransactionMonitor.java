/*
 * Keeps a live table of open transactions and a queue of finished ones. beginTx records a TxRecord
 * keyed by the given transaction, or by a fresh per-thread id when none is given. commitTx and
 * rollbackTx stamp the end time, move the record from the table to finishedTxList and clear the
 * thread's id. rollbackOnlyTx only marks the status and leaves the record open. A TxmRecord timer
 * drains finishedTxList into a log file, and getString renders the still-open transactions. None
 * of the tracking methods does anything unless setMonitor(true) has been called.
 */
package com.peldelia.workflow.commons.sql.monitor;

import com.peldelia.workflow.commons.utility.sort.Comparor;
import com.peldelia.workflow.commons.utility.sort.SortUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionMonitor {
	static TransactionMonitor instance = null;
	static Object lock = new Object();
	boolean locked = false;
	ConcurrentHashMap hm = new ConcurrentHashMap();
	private boolean isMonitor = false;
	Vector finishedTxList = new Vector();
	TxmRecord txmr = new TxmRecord();
	
	public static TransactionMonitor getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TransactionMonitor();
					// The draining timer starts as soon as the single instance is built, before
					// monitoring is switched on.
					instance.txmr.start(instance);
				}
			}
		}
		return instance;
	}

	/**
	 * 开始一个事务，如果没有指定事务，就新建一个并保存在threadLocal里面
	 * 
	 * @param tx
	 * @param message
	 */
	public void beginTx(Object tx, String message) {
		if (isMonitor) {
			if (tx == null) {
				tx = TransactionThreadLocal.newTx();
			}
			hm.put(tx, new TxRecord(tx, message));
		}
	}

	public void commitTx(Object tx, Throwable th) {
		if (isMonitor) {
			if (tx == null) {
				// With no explicit tx, the id stored by beginTx on this thread is used and then
				// cleared, so the thread's next beginTx starts a new id; a thread with no id has
				// nothing to close.
				tx = TransactionThreadLocal.findTx();
				if (tx == null) {
					return;
				} else {
					TransactionThreadLocal.clearTx();
				}
			}

			TxRecord r = (TxRecord) hm.get(tx);
			if (r != null) {
				r.commited(th);
				hm.remove(tx);
				log(r);
			}
		}
	}

	public void rollbackOnlyTx(Object tx, Throwable th) {
		if (isMonitor) {
			if (tx == null) {
				// The thread's id is kept here because the transaction is still open, and a later
				// commit or rollback must find it.
				tx = TransactionThreadLocal.findTx();
				if (tx == null) {
					return;
				}
			}

			TxRecord r = (TxRecord) hm.get(tx);
			if (r != null) {
				r.rollbackOnly(th);
			}
		}
	}

	public void rollbackTx(Object tx, Throwable th) {
		if (isMonitor) {
			if (tx == null) {
				tx = TransactionThreadLocal.findTx();
				if (tx == null) {
					return;
				} else {
					TransactionThreadLocal.clearTx();
				}
			}

			TxRecord r = (TxRecord) hm.get(tx);
			if (r != null) {
				r.rollbacked(th);
				hm.remove(tx);
				log(r);
			}
		}
	}

	public String getString() {
		List list = new ArrayList();
		ConcurrentHashMap hmtmp = hm;
		// Reads the live concurrent map directly; a key removed during the loop gives null and is
		// skipped.
		for (Iterator it = hmtmp.keySet().iterator(); it.hasNext();) {
			Object obj = hm.get(it.next());
			if (obj != null) {
				list.add(obj);
			}
		}
		TxRecord[] arr = new TxRecord[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = (TxRecord) list.get(i);
		}

		SortUtil.sort(arr, new Comparor() {
			public boolean isGreaterThen(Object o1, Object o2) {
				TxRecord p = (TxRecord) o1;
				TxRecord a = (TxRecord) o2;
				return p.beginTime > a.beginTime;
			}
		});
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			sb.append(arr[i]);
			sb.append("\n");
		}
		return sb.toString();
	}

	public void clear() {
		hm.clear();
	}

	private void log(TxRecord r) {
		// Records are only queued here; the TxmRecord timer writes them out and removes them.
		finishedTxList.add(r);
	}

	public static class TxRecord {
		Object tx;
		String msg;
		long beginTime;
		long endTime;
		/**
		 * Holds one of the STAT_ constants: 'A' on creation, then 'O', 'C' or 'R' as the
		 * transaction proceeds.
		 */
		char status;
		String threadName;
		Throwable throwable;
		final public static char STAT_ACTIVE = 'A';
		final public static char STAT_COMMITED = 'C';
		final public static char STAT_ROLLBACKED = 'R';
		final public static char STAT_ROLLBACKEONLY = 'O';

		TxRecord(Object tx, String msg) {
			this.tx = tx;
			this.msg = msg;
			this.beginTime = System.currentTimeMillis();
			status = STAT_ACTIVE;
			this.threadName = Thread.currentThread().getName();
		}
		public void rollbackOnly(Throwable th){
			status = STAT_ROLLBACKEONLY;
			throwable =th;
		}
		void commited(Throwable th) {
			status = STAT_COMMITED;
			this.endTime = System.currentTimeMillis();
			this.throwable =th;
		}

		void rollbacked(Throwable th) {
			status = STAT_ROLLBACKED;
			this.endTime = System.currentTimeMillis();
			this.throwable =th;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{");

			sb.append(" tx=[" + tx + "]");
			sb.append(" msg=" + msg);
			sb.append(" begin=" + beginTime + "["+ new Date(beginTime) +"]");
			// For an open transaction endTime is still 0, so end prints that value and the
			// duration is measured up to now.
			sb.append(" end=" + endTime + "["+ new Date(endTime) +"]");
			sb.append(" status=" + status);
			if (endTime > 0) {
				sb.append(" dural=" + (endTime - beginTime));
			} else {
				sb.append(" dural=" + (System.currentTimeMillis() - beginTime));
			}

			sb.append(" th=" + threadName);
			sb.append("}");
			return sb.toString();
		}

		public Throwable getThrowable() {
			
			return this.throwable;
			
		}
	}

	public static void main(String[] arg) throws InterruptedException {
		getInstance().isMonitor = true;
		for (int i = 0; i < 10; i++) {
			Thread.sleep(10);
			getInstance().beginTx("tx" + i, "aaaaa");
		}
		System.out.println(getInstance().getString());

	}

	public boolean isMonitor() {
		return isMonitor;
	}

	public void setMonitor(boolean isMonitor) {
		this.isMonitor = isMonitor;
		if(this.isMonitor) {
			// start cancels any running timer first, so repeated enables keep a single timer.
			txmr.start(this);
		}
		else {
			txmr.cancel();
		}
	}
	

}
