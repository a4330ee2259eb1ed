package com.peldelia.workflow.api.transaction;

/**
 * Local transaction control for the engine. isSyncRegistered lets callers avoid registering the
 * same ISynchronization twice.
 */
public interface TransactionService {
 
    /**
     * 初始化事务管理器工厂
     */
    public void init();
 
    /**
     * 注册Synchronization
     *
     * @param synchronization ISynchronization
     */
    public void registSynchronization(ISynchronization synchronization);
 	
    /**
     * 是否存在是已存在的 Synchronization
     *
     * @param synchronization ISynchronization
     * @return boolean
     */
    public boolean isSyncRegistered(ISynchronization synchronization);
    
    /**
     * 开始事务
     */
    public void begin();
 
    /**
     * 强制开启新事务
     */
    public void beginNew();
 
    /**
     * 事务回滚
     */
    public void rollback();
 
    /**
     * 事务提交
     */
    public void commit();
 
    /**
     * 设置事务只能回滚
     */
    public void setRollbackOnly();
 
    /**
     * 获取事务的状态
     * @return Status
     */
    public Status getStatus();
 
    /**
     * 设置事务过期时间
     * @param seconds int
     */
    public void setTransactionTimeout(int seconds);
    
    /**
     * 事务的状态
     */
    public enum Status{
      /**
       * Values returned by getStatus. STATUS_NO_TRANSACTION means no transaction is bound.
       */
      STATUS_COMPLETED, 
      STATUS_ACTIVE, 
      STATUS_MARKED_ROLLBACK, 
      STATUS_NO_TRANSACTION
    }
}
