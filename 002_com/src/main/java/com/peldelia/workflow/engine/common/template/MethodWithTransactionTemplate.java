/*
 * Runs a subclass's opreationNeedTransaction inside a transaction from the service factory,
 * optionally locking a process instance first, and commits on success or rolls back on any
 * Throwable.
 */
package com.peldelia.workflow.engine.common.template;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 使用模板模式，将需要事务处理的方法封装到execute方法中。
 * 
 */
public abstract class MethodWithTransactionTemplate {

	/**
	 * 执行事务
	 * 
	 * @param procInstID 需要加锁的流程实例ID，为0时不加锁
	 * @return opreationNeedTransaction的返回值
	 * @throws WFServiceException 执行失败并回滚事务时抛出
	 */
	public final Object execute(long procInstID) throws WFServiceException {
		TransactionService transaction = WFServiceFactory.getService(TransactionService.class);
		try {
			transaction.begin();
			// Any nonzero ID, negative ones included, takes the lock after begin and inside the
			// try, so a failed lock also rolls back.
			if (procInstID > 0 || procInstID < 0)
				WFServiceFactory.getService(LockService.class).lockProcInstance(procInstID, "");
			Object obj = opreationNeedTransaction();
			transaction.commit();
			return obj;

		} catch (Throwable e) {
			transaction.rollback();
			// Every failure after begin, including a failed commit or an Error, is rolled back and
			// then wrapped in WFServiceException.
			throw new WFServiceException(e);
		}
	}

	public abstract Object opreationNeedTransaction() throws Throwable;

}
