package com.peldelia.workflow.instpool.smp;

import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.allavan.data.datacontext.DataContextService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.event.SubProcessDealer;
import com.peldelia.workflow.instpool.smp.notifier.LogListChangeNotifier;
import com.peldelia.workflow.model.rt.das.base.LockedInstanceSet;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.das.model.notify.ChangeNotifiedSynchronization;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.Set;

/**
 * This Synchronization will do 3 things:
 * 
 * 1. Saving changed data by utilizing SaveDisposer to group up the statement
 * when the transaction enter the phase of beforeCompletion.
 * 
 * 2. Release all instance lock acquired during this transaction after the
 * transaction complete.
 * 
 * 3. Doing some notification procedure to propagate this transaction log to
 * other clustered nodes. And do some in-memory objects invalidate operation
 * 
 */
public class InstPoolSynchronization implements ChangeNotifiedSynchronization {

	/**
	 * Logger instance instpool
	 */
	private static WFTraceLogger traceLogger = WFTraceLogger
			.getWFTraceLogger(InstPoolSynchronization.class);

	private TransactionEntity entity;

	public InstPoolSynchronization(TransactionEntity entity) {
		this.entity = entity;
	}

	public void beforeCompletion() {
		new SaveDisposer(entity).execute();
	}

	/**
	 * Locks are released and transaction bindings cleared in finally on both commit and rollback,
	 * so a failing notifier or invalidation never leaves instances locked.
	 */
	public void afterCompletion(int state) {
		if (state == javax.transaction.Status.STATUS_COMMITTED) {
			try {
				ObjectLogList logList = entity.getLogList();

				LogListChangeNotifier notifier = new LogListChangeNotifier();
				notifier.changeNotify(logList);

				entity.getNotifyMessageList().sendMessage();

				// A child of a multi-subflow activity ended: the parent hears of it after the commit.
				if (entity.getParentProcInstID() != 0) {
					AsynMethodTemplateFactory.createThreadAsynMethodTemplate(DataContextService.current().getMUODataContext())
							.callMethod(SubProcessDealer.class, "multiSubProcessEnded",
									new Object[] { entity.getParentProcInstID(), entity.getParentActInstID() });
				}
			} catch (Throwable e) {
				WFTraceLogger.getWFTraceLogger(getClass()).log(
						"LogListChangeNotifier throw exception !", e);
			} finally {
				entity.clearBindTrans();
				entity.releseLocks();
			}
		} else {
			try {
				executeRollBack();
			} finally {
				entity.clearBindTrans();
				entity.releseLocks();
			}
		}
	}

	/**
	 * After a rollback, cached copies of every locked process instance may hold uncommitted
	 * changes, so each is invalidated to force a reload.
	 */
	private void executeRollBack() {
		Set<String> instids = entity.getLockedInstanceSet().getLockedInstIDSet(
				LockedInstanceSet.InstanceType.ProcInstance);
		Iterator<String> it = instids.iterator();
		while (it.hasNext()) {
			Long cid = Long.valueOf(it.next());
			WFServiceFactory.getService(IWFInstancePool.class)
					.invalidateProcessInstance(cid);
		}
	}

	/**
	 * Changes must go through the transaction log list; direct notification is rejected with
	 * 21060013.
	 */
	public void changed(ObjectLog aLog) {
		throw new WFRuntimeException(21060013);
	}

}
