/*
 * Ties a thread's transaction entity to the completion callbacks of a JTA transaction. Before
 * completion it runs the save disposer on the entity. After a commit it sends the object-log
 * change notifications and the queued messages, and, when the entity names a parent process
 * instance, it calls multiSubProcessEnded on a scheduler class that is loaded by name. After any
 * other outcome it invalidates each process instance the transaction locked. In every case the
 * transaction binding is cleared and the instance locks are released last.
 */
package com.peldelia.workflow.instpool.smp;

import com.allavan.common.asyn.AsynMethodTemplate;
import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.allavan.data.datacontext.DataContextService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.instpool.smp.notifier.LogListChangeNotifier;
import com.peldelia.workflow.model.rt.das.base.LockedInstanceSet;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.das.model.notify.ChangeNotifiedSynchronization;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.Set;

import javax.transaction.Status;

public class InstPoolSynchronization implements ChangeNotifiedSynchronization {
	private static WFTraceLogger traceLogger = WFTraceLogger
	                                                 .getWFTraceLogger(InstPoolSynchronization.class);

	private TransactionEntity entity;

	public InstPoolSynchronization(TransactionEntity entity) {
		this.entity = entity;
	}

	public void beforeCompletion() {
		new SaveDisposer(entity).execute();
	}

	public void afterCompletion(int state) {
		try {
			// Only STATUS_COMMITTED counts as success. Rolled-back and unknown states both take
			// the invalidation path, so the pool reloads those instances from the database on the
			// next lookup.
			if (state == Status.STATUS_COMMITTED) {
				ObjectLogList logList = entity.getLogList();
				LogListChangeNotifier notifier = new LogListChangeNotifier();
				notifier.changeNotify(logList);
				entity.getNotifyMessageList().sendMessage();

				// A parent ID of 0 means there is no parent process. Otherwise the parent process
				// and activity instance IDs are passed, in that order, to a method run on another
				// thread bound to the current MUO data context.
				if (entity.getParentProcInstID() != 0) {
					AsynMethodTemplate template = AsynMethodTemplateFactory
							.createThreadAsynMethodTemplate(DataContextService.current().getMUODataContext());

					Object[] params = new Object[] { entity.getParentProcInstID(),

					entity.getParentActInstID() };
					template.callMethod(Class.forName("com.peldelia.workflow.engine.scheduler.event.SubProcessDealer"),

					"multiSubProcessEnded",

					params);
				}
			} else {
				executeRollBack();
			}
		} catch (Throwable e) {
			traceLogger.getWFTraceLogger(getClass()).log("LogListChangeNotifier throw exception !",
			                                             e);
		} finally {
			entity.clearBindTrans();
			entity.releseLocks(); // 提交或者回滚后，都需要释放实例锁
		}
	}

	/**
	 * 发生错误，对于事务中锁定的流程实例，一律执行失效
	 */
	private void executeRollBack() {
		Set<String> instids = entity.getLockedInstanceSet()
		                            .getLockedInstIDSet(LockedInstanceSet.InstanceType.ProcInstance);
		// Locked IDs are stored as strings and parsed with Long.valueOf. A non-numeric entry
		// throws NumberFormatException, which afterCompletion's catch block logs.
		for (Iterator<String> it = instids.iterator(); it.hasNext();) {
			Long cid = Long.valueOf(it.next());
			WFServiceFactory.getService(IWFInstancePool.class).invalidateProcessInstance(cid);
		}
	}

	public void changed(ObjectLog aLog) {
		// Direct change notifications are refused; this synchronization reacts only to transaction
		// completion.
		throw new WFRuntimeException(21060013);
	}

}
