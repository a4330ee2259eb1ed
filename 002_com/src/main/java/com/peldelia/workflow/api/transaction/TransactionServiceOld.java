package com.peldelia.workflow.api.transaction;

import com.peldelia.workflow.api.ITxManagerLookup;

import javax.transaction.TransactionManager;

/**
 * 事务管理接口，进行本地事务管理。
 */
public interface TransactionServiceOld {

	/**
	 * 初始化事务管理器工厂.
	 *
	 * @param access the access
	 */
	public void init(ITxManagerLookup access);

	/**
	 * Gets the transaction manager lookup.
	 *
	 * @return the transaction manager lookup
	 */
	public ITxManagerLookup getTransactionManagerLookup();

	/**
	 * 获取当前可用的事务管理器.
	 *
	 * @return the transaction manager
	 */
	public TransactionManager getTransactionManager();

	/**
	 * Begin.
	 *
	 * @return true, if successful
	 */
	public boolean begin();

	/**
	 * 强制开启新事务.
	 */
	public void forceBegin();

	/**
	 * 事务回滚.
	 */
	public void rollback();

	/**
	 * 事务提交.
	 */
	public void commit();

	/**
	 * 设置事务只能回滚.
	 */
	public void setRollbackOnly();

	/**
	 * 获取事务的状态.
	 *
	 * @return the status
	 */
	public int getStatus();

	/**
	 * 设置事务过期时间.
	 * @param seconds 
	 */
	public void setTransactionTimeout(int seconds);

}
