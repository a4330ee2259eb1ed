/*
 * Defines callbacks run around transaction completion, one before it and one after it that
 * receives whether it committed, rolled back or is unknown.
 */
package com.peldelia.workflow.api.transaction;

public interface ISynchronization {
    /**
     * 事务提交的状态
     */
    public enum CompletionStatus {
        ROLLBACKED, COMMITED, UNKNOWN
    }
 
    /**
     * 事务提交之前执行
     */
    void beforeCompletion();
 
    /**
     * 事务提交之后执行
     *
     * @param status 事务提交的状态
     */
    void afterCompletion(CompletionStatus status);
}
