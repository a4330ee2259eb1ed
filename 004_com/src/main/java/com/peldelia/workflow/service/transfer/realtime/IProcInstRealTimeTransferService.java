package com.peldelia.workflow.service.transfer.realtime;

/**
 * 流程实例实时迁移策略接口。
 * 实时迁移,当流程走完时需要将工作流相关表的数据迁移到历史表中。
 * 为了保证数据不会因为换表而丢失， 无论是迁移成功还是不成功都不会将事务抛出来。
 * 为了保证性能当前流程实例对象是缓存在内存中的。
 */
public interface IProcInstRealTimeTransferService {

    /**
     * 流程走完时调用 调用此接口决定结束的时候如何迁移历史表
     */
    public void processHasStopped(long procInstID);
}
