/*
 * Extends the JTA transaction Synchronization callback with a changed hook that receives each
 * ObjectLog.
 */
package com.peldelia.workflow.service.das.model.notify;

import javax.transaction.Synchronization;

/**
 * T事务的同步回调接口，事务内的对象更改应当对注册（this.getObjectLogList().registeDeleteListener等）的Synchronization实现类形成回调 
 * 
 * 
 */
public interface ChangeNotifiedSynchronization extends Synchronization{
	void changed(ObjectLog log);
}
