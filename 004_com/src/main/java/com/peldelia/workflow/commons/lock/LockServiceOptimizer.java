/*
 * Wraps a LockService chosen at start() and records, per thread, which process instances, process
 * definitions and timers that thread has locked, with the time of each lock. Each lock call first
 * makes sure a transaction is bound through the instance pool, then delegates to the inner service
 * and records the ID. Instance locks are also added to the transaction entity's locked-instance
 * set. A repeat lock of the same instance by the same thread within 30 seconds is skipped.
 * releaseAll for the current thread releases the recorded IDs through the inner service and clears
 * the record. start() must run before any lock or release call, since inner is null until then.
 */
package com.peldelia.workflow.commons.lock;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.lock.db.LockServiceImpl4DB;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.model.rt.das.base.LockedInstanceSet;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 在当前线程中记录已加的锁，避免对同一对象重复上锁
 */
public class LockServiceOptimizer extends AbstractService implements LockService {
	private static WFSysLogger sysLogger = WFSysLogger
			.getWFSysLogger(LockServiceOptimizer.class);
	/**
	 * Delegate that does the real locking; it stays null until start() picks the database or the
	 * local implementation.
	 */
	public LockService inner;

	public String getLockStatusString() {
		return inner.getLockStatusString();
	}

	public boolean isProcDefineLocked(long procDefID) {
		return inner.isProcDefineLocked(procDefID);
	}

	public boolean isProcInstanceLocked(long procInstID) {
		return inner.isProcInstanceLocked(procInstID);
	}

	/**
	 * Per-thread lock record: initialValue gives each thread its own empty LockStruct on its first
	 * get(), so the maps are never shared between threads.
	 */
	ThreadLocal<LockStruct> local = new ThreadLocal<LockStruct>() {
		protected LockStruct initialValue() {
			return new LockStruct();
		}
	};

	/**
	 * The ID is recorded only after the inner lock returns, so a call that throws, for example
	 * with InterruptedException, leaves nothing in the record for releaseAll.
	 */
	public void lockProcDefine(long procDefID, String extendInfo)
			throws InterruptedException {
		bindTx();
		inner.lockProcDefine(procDefID, extendInfo);
		LockStruct lockStruct = local.get();
		lockStruct.addProcessDefID(procDefID);
	}

	public void lockProcInstance(long procInstID, String extendInfo)
			throws InterruptedException {

		bindTx();

		LockStruct lockStruct = local.get();

		// The stored value is the millisecond time of this thread's last lock; null means this
		// thread has not locked the instance, or has released it singly or through releaseAll.
		Long lastLockTime = (Long) lockStruct.processInstIDMap.get(procInstID);
		if (lastLockTime != null) {
			// Example: locked at t=1000 ms and asked again at t=20000 ms gives 19000 < 30000, so
			// the call returns without touching inner; at t=40000 ms the inner lock is taken again
			// and the time is refreshed.
			if ((System.currentTimeMillis() - lastLockTime) < 30000) // 没有超过30秒
			{
				// 已经锁过了,就不多锁了
				return;
			} else {
				sysLogger.log("The lock has last "
						+ (System.currentTimeMillis() - lastLockTime)
						+ " seconds! " + procInstID);
			}
		}

		// 加锁
		inner.lockProcInstance(procInstID, extendInfo);
		// Overwrites any earlier time, which restarts the 30-second reuse window.
		lockStruct.addProcessInstID(procInstID);

		TransactionEntity entity = WFServiceFactory.getService(
				IWFInstancePool.class).getTransactionEntity();

		// Registers the instance ID, as a string, in the current transaction's locked-instance
		// set.
		entity.getLockedInstanceSet().addInstance(String.valueOf(procInstID),
				LockedInstanceSet.InstanceType.ProcInstance);
	}

	/**
	 * Unlike lockProcInstance, there is no 30-second reuse check here, so the inner fail-fast lock
	 * is called even when this thread already holds the instance.
	 */
	public void lockProcInstanceFailFast(long procInstID, String extendInfo)
			throws InterruptedException {
		bindTx();
		inner.lockProcInstanceFailFast(procInstID, extendInfo);
		LockStruct lockStruct = local.get();
		lockStruct.addProcessInstID(procInstID);

		TransactionEntity entity = WFServiceFactory.getService(
				IWFInstancePool.class).getTransactionEntity();

		entity.getLockedInstanceSet().addInstance(String.valueOf(procInstID),
				LockedInstanceSet.InstanceType.ProcInstance);

	}

	/**
	 * Timer locks declare no InterruptedException; as with the other locks, the ID is recorded
	 * only after the inner call returns.
	 */
	public void lockTimer(long timerID, String extendInfo) {
		bindTx();
		inner.lockTimer(timerID, extendInfo);
		LockStruct lockStruct = local.get();
		lockStruct.addTimerID(timerID);
	}

	/**
	 * Passes the current thread straight to the inner service, so the per-thread record kept here
	 * is not used; it is cleared afterwards.
	 */
	public void releaseAll(String extendInfo) {
		// 只释放当前线程锁过的对象
		inner.releaseAll(Thread.currentThread(), extendInfo);
		local.get().clear();
	}

	public void releaseAll(Thread thread, String extendInfo) {
		// The per-thread record can only be read on its own thread, so the locks of any other
		// thread are handed whole to the inner service.
		if (thread == Thread.currentThread()) {
			LockStruct lockStruct = local.get();
			for (Iterator iterator = lockStruct.processInstIDMap.keySet()
					.iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				// Each release has its own catch, so one failure is logged and printed while the
				// remaining IDs are still released.
				try {
					inner.releaseProcInstance(key, extendInfo);
				} catch (Throwable th) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log(
							40000, "Can't release 1" + key,
							th);
					th.printStackTrace();
				}
			}
			// Release order is instances first, then timers, then process definitions.
			for (Iterator iterator = lockStruct.timerMap.keySet().iterator(); iterator
					.hasNext();) {
				Long key = (Long) iterator.next();
				try {
					inner.releaseTimer(key, extendInfo);
				} catch (Throwable th) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log(
							40000, "Can't release 2" + key,
							th);
					th.printStackTrace();
				}
			}
			for (Iterator iterator = lockStruct.processDefIDMap.keySet()
					.iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				try {
					inner.releaseProcDefine(key, extendInfo);
				} catch (Throwable th) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log(
							40000, "Can't release 3" + key,
							th);
					th.printStackTrace();
				}
			}
			// 清除加锁记录
			lockStruct.clear();
		} else {
			inner.releaseAll(thread, extendInfo);
		}
	}

	/**
	 * Single releases of definitions and timers do not remove the ID from this thread's record, so
	 * releaseAll will release it again.
	 */
	public void releaseProcDefine(long procDefID, String extendInfo) {
		inner.releaseProcDefine(procDefID, extendInfo);
	}

	public void releaseProcInstance(long procInstID, String extendInfo) {
		inner.releaseProcInstance(procInstID, extendInfo);
		// Dropping the entry makes a later lockProcInstance on this thread call the inner lock
		// again instead of treating the instance as already held.
		local.get().processInstIDMap.remove(procInstID);
	}

	/**
	 * Leaves this thread's record unchanged, even when thread is the current thread.
	 */
	public void releaseProcInstance(Thread thread, long procInstID,
			String extendInfo) {
		inner.releaseProcInstance(thread, procInstID, extendInfo);
	}

	public void releaseTimer(long timerID, String extendInfo) {
		inner.releaseTimer(timerID, extendInfo);
	}

	/**
	 * Holds three maps keyed by ID, each value being the System.currentTimeMillis() time at which
	 * the ID was last added; adding the same ID again replaces its time.
	 */
	public static class LockStruct {
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("InstIDS:{").append(map2String(processInstIDMap));
			sb.append("}");
			sb.append("DefIDS:{").append(map2String(processDefIDMap));
			sb.append("}");
			sb.append("Timers:{").append(map2String(timerMap));
			sb.append("}");
			return sb.toString();
		}

		/**
		 * Writes each entry as key,value with no separator between entries, in HashMap iteration
		 * order; entries 5→100 and 7→200 can give 5,1007,200.
		 */
		private static String map2String(HashMap<Long, Object> m) {
			StringBuffer sb = new StringBuffer();
			for (Iterator iterator = m.keySet().iterator(); iterator.hasNext();) {
				Long l = (Long) iterator.next();
				sb.append(l).append(",").append(m.get(l));
			}
			return sb.toString();
		}

		public void addProcessInstID(Long instID) {
			processInstIDMap.put(instID, System.currentTimeMillis());
		}

		public void addProcessDefID(Long defID) {
			processDefIDMap.put(defID, System.currentTimeMillis());
		}

		public void addTimerID(Long timerID) {
			timerMap.put(timerID, System.currentTimeMillis());
		}

		public void clear() {
			processInstIDMap.clear();
			processDefIDMap.clear();
			timerMap.clear();
		}

		HashMap<Long, Object> processInstIDMap = new HashMap<Long, Object>();
		HashMap<Long, Object> processDefIDMap = new HashMap<Long, Object>();
		HashMap<Long, Object> timerMap = new HashMap<Long, Object>();

	}

	/**
	 * Fetches the current transaction entity and binds a transaction only when none is bound yet,
	 * so many lock calls in one transaction bind once.
	 */
	private void bindTx() {
		// 跟事务捆绑
		TransactionEntity txentity = WFServiceFactory.getService(
				IWFInstancePool.class).getTransactionEntity();
		if (txentity.getBindedTrans() == null) {
			WFServiceFactory.getService(IWFInstancePool.class)
					.bindTransaction();
		}

	}

	public void config(Configuration.Group[] group) {

	}

	public Class getServiceInterface() {

		return LockService.class;
	}

	public void init() {

	}

	/**
	 * Cluster setting "true", matched case-sensitively, selects the database lock and anything
	 * else the local lock. The USE_DB_LOCK system property set to "true" in any case forces the
	 * database lock even without a cluster.
	 */
	public void start() {
		// 根据是单机环境还是集群环境创建不同的类
		String cluster = WFConfigurationHelper.retrieveWFConfiguration()
				.getClusterEnabled();
		String lockSvcType = null;
		if ("true".equals(cluster)) {
			lockSvcType = "DB";
		} else {
			lockSvcType = "LOCAL";
		}
		// 如果需要在单体环境下使用数据库锁 , 则此处设置USE_DB_LOCK=TRUE
		if ("true".equalsIgnoreCase(System.getProperty("USE_DB_LOCK"))) {
			lockSvcType = "DB";
			System.out.println("@@@@USE DB LOCK FOR DEBUGING!!");
		}

		sysLogger.log("Lock Service Type:" + lockSvcType);

		if ("DB".equals(lockSvcType)) {
			inner = new LockServiceImpl4DB();
		} else {
			inner = new LockServiceImpl();
		}

	}

}
