/*
 * Wraps another LockService, chosen in start as a database-backed or in-memory one, and adds
 * per-thread bookkeeping around it. Each lock call first makes sure a transaction is bound to the
 * current transaction entity. It then locks through the inner service and records the ID with the
 * time in this thread's LockStruct; process instance locks are also added to the transaction
 * entity's LockedInstanceSet. releaseAll for the current thread walks that record and releases
 * each ID through the inner service. Repeated instance locks within 30 seconds are answered from
 * the record without calling the inner service.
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

public class LockServiceOptimizer extends AbstractService implements LockService{

	/**
	 * Set in start or by the wrapping constructor; calls made before either fail because this is still
	 * null.
	 */
	public LockService inner;

	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(LockServiceOptimizer.class);

	/**
	 * Leaves inner unset until start runs.
	 */
	public LockServiceOptimizer() {
	}

	public LockServiceOptimizer(LockService inner){
		this.inner = inner;
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#getLockStatusString()
	 */
	public String getLockStatusString() {
		return inner.getLockStatusString();
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#isProcDefineLocked(long)
	 */
	public boolean isProcDefineLocked(long procDefID) {
		return inner.isProcDefineLocked(procDefID);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#isProcInstanceLocked(long)
	 */
	public boolean isProcInstanceLocked(long procInstID) {
		return inner.isProcInstanceLocked(procInstID);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#lockProcDefine(long,
	 *      java.lang.String)
	 */
	public void lockProcDefine(long procDefID, String extendInfo) throws InterruptedException {
		bindTx();

		inner.lockProcDefine(procDefID, extendInfo);
		// The ID is recorded only after the inner lock succeeded, so a failed or interrupted lock
		// leaves no entry to release.
		LockStruct lockStruct = (LockStruct) local.get();
		lockStruct.addProcessDefID(procDefID);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#lockProcInstance(long,
	 *      java.lang.String)
	 */
	public void lockProcInstance(long procInstID, String extendInfo) throws InterruptedException {
		bindTx();
		LockStruct lockStruct = (LockStruct) local.get();

		// The key is the boxed instance ID; the value is the millisecond time this thread last
		// locked it through here.
		Long lastLockTime = (Long) lockStruct.processInstIDMap.get(new Long(procInstID));
		if (lastLockTime != null) {
			// A lock taken by this thread less than 30000 ms ago is reused without calling the
			// inner service. For example, one taken 12000 ms ago returns here, while one taken
			// 45000 ms ago is logged and locked again, refreshing its time.
			if (System.currentTimeMillis() - lastLockTime.longValue() < 30 * 1000) {
				return;
			} else {
				sysLogger.log("The lock has last " + (System.currentTimeMillis() - lastLockTime.longValue())
						+ " seconds! " + procInstID);
			}
		}

		// With LockServiceImpl as inner, a repeat lock by the owning thread returns at once, so
		// relocking a still-held instance only refreshes the recorded time.
		inner.lockProcInstance(procInstID, extendInfo);
		lockStruct.addProcessInstID(procInstID);
		TransactionEntity entity = WFServiceFactory.getService(IWFInstancePool.class).getTransactionEntity();
		// Also registers the instance with the current transaction entity's locked set, keyed by
		// the ID's string form.
		entity.getLockedInstanceSet().addInstance(String.valueOf(procInstID),
				LockedInstanceSet.InstanceType.ProcInstance);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#lockProcInstanceFailFast(long,
	 *      java.lang.String)
	 */
	public void lockProcInstanceFailFast(long procInstID, String extendInfo) throws InterruptedException {
		// Unlike lockProcInstance, no 30-second reuse check is made, so the inner fail-fast lock
		// is always attempted.
		bindTx();
		inner.lockProcInstanceFailFast(procInstID, extendInfo);
		LockStruct lockStruct = (LockStruct) local.get();
		
			
		lockStruct.addProcessInstID(procInstID);
		TransactionEntity entity = WFServiceFactory.getService(IWFInstancePool.class).getTransactionEntity();
		entity.getLockedInstanceSet().addInstance(String.valueOf(procInstID),
				LockedInstanceSet.InstanceType.ProcInstance);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#lockTimer(long,
	 *      java.lang.String)
	 */
	public void lockTimer(long timerID, String extendInfo) {
		bindTx();
		inner.lockTimer(timerID, extendInfo);
		LockStruct lockStruct = (LockStruct) local.get();
		lockStruct.addTimerID(timerID);
	}

	/**
	 * Per-thread record of locks taken through the optimizer: three maps from ID to the
	 * millisecond time of the last lock, one each for instances, definitions and timers.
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

		private static String map2String(HashMap<Long, Object> m) {
			StringBuffer sb = new StringBuffer();
			for (Iterator iterator = m.keySet().iterator(); iterator.hasNext();) {
				Long l = (Long) iterator.next();
				// Entries are written as id,time with no separator between them.
				sb.append(l).append(",").append(m.get(l));
			}
			return sb.toString();
		}

		public void addProcessInstID(Long instID) {
			// put replaces any earlier time, so relocking refreshes the entry rather than adding a
			// second one.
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
	 * Gives each thread its own LockStruct, created empty on first use; as an instance field, each
	 * optimizer keeps separate records.
	 */
	ThreadLocal<LockStruct> local = new ThreadLocal<LockStruct>() {
		protected LockStruct initialValue() {
			return new LockStruct();
		}
	};

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#releaseAll(java.lang.String)
	 */
	public void releaseAll(String extendInfo) {
		// Passes straight to the inner service, then clears this thread's LockStruct so later
		// lock calls go back to the inner service.
		inner.releaseAll(Thread.currentThread(), extendInfo);
		local.get().clear();
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#releaseAll(java.lang.Thread,
	 *      java.lang.String)
	 */
	public void releaseAll(Thread thread, String extendInfo) {
		// Another thread's LockStruct cannot be reached through this ThreadLocal, so only the
		// current thread gets per-ID release, and other threads are passed to the inner service.
		if (thread == Thread.currentThread()) {
			LockStruct lockStruct = (LockStruct) local.get();
			for (Iterator iterator = lockStruct.processInstIDMap.keySet().iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				// Each release is caught on its own so one failure does not stop the rest from
				// being released.
				try {
					inner.releaseProcInstance(key.longValue(), extendInfo);
				} catch (Throwable th) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000, "Can't release 1" + key, th);
					th.printStackTrace();
				}
			}
			for (Iterator iterator = lockStruct.timerMap.keySet().iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				try {
					inner.releaseTimer(key.longValue(), extendInfo);
				} catch (Throwable th) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000, "Can't release 2" + key, th);
					th.printStackTrace();
				}
			}
			for (Iterator iterator = lockStruct.processDefIDMap.keySet().iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				try {
					inner.releaseProcDefine(key.longValue(), extendInfo);
				} catch (Throwable th) {
					WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000, "Can't release 3" + key, th);
					th.printStackTrace();
				}
			}
			// Cleared after all three loops so later lock calls start from an empty record.
			lockStruct.clear();
		} else {
			inner.releaseAll(thread, extendInfo);
		}
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#releaseProcDefine(long,
	 *      java.lang.String)
	 */
	public void releaseProcDefine(long procDefID, String extendInfo) {
		// Single releases leave the ID in the LockStruct, so releaseAll releases it again.
		inner.releaseProcDefine(procDefID, extendInfo);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#releaseProcInstance(long,
	 *      java.lang.String)
	 */
	public void releaseProcInstance(long procInstID, String extendInfo) {
		inner.releaseProcInstance(procInstID, extendInfo);
		// Removing the ID means the next lockProcInstance from this thread goes to the inner
		// service instead of the 30-second reuse path.
		local.get().processInstIDMap.remove(Long.valueOf(procInstID));
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#releaseProcInstance(java.lang.Thread,
	 *      long, java.lang.String)
	 */
	public void releaseProcInstance(Thread th, long procInstID, String extendInfo) {
		// Leaves this thread's LockStruct unchanged, so a recorded entry still takes the reuse
		// path.
		inner.releaseProcInstance(th, procInstID, extendInfo);
	}

	/**
	 * （非 Javadoc）
	 * 
	 * @see com.peldelia.workflow.api.lock.LockService#releaseTimer(long, java.lang.String)
	 */
	public void releaseTimer(long timerID, String extendInfo) {
		inner.releaseTimer(timerID, extendInfo);

	}

	private void bindTx() {
		TransactionEntity txentity = WFServiceFactory.getService(IWFInstancePool.class).getTransactionEntity();
		// A transaction is bound only when none is bound yet, so nested lock calls reuse the
		// existing one.
		if (txentity.getBindedTrans() == null) {
			WFServiceFactory.getService(IWFInstancePool.class).bindTransaction();
		}
	}

	@Override
	public void config(Configuration.Group[] group) {
	}

	@Override
	public Class getServiceInterface() {
		return LockService.class;
	}

	@Override
	public void init() {

	}

	public void start() {
		String cluster = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		String lockSvcType = "";
		// Only the exact string true enables clustering here, while the system property below is
		// compared ignoring case.
		if("true".equals(cluster))
			lockSvcType = "DB";
		else
			lockSvcType = "LOCAL";
		
		/**
		 * 单机模拟集群环境，此时统一使用DB方式
		 */
		if ("true".equalsIgnoreCase(System.getProperty("USE_DB_LOCK"))) {
			lockSvcType = "DB";
			System.out.println("@@@@USE DB LOCK FOR DEBUGING!!");
		}
		sysLogger.log("Lock Service Type:" + lockSvcType);
		// DB selects LockServiceImpl4DB; any other value gets the in-memory LockServiceImpl.
		if ("DB".equals(lockSvcType)) {
			inner = new LockServiceImpl4DB();
		} else {
			inner = new LockServiceImpl();
		}
	}
}
