package com.peldelia.workflow.model.rt.das.base;

import javax.transaction.Synchronization;

/**
 * if you want to be notified of the object's changed information, you need to
 * implement this interface; each change is passed as an ObjectLog.
 *
 */

public interface ChangeNotifiedSynchronization extends Synchronization
{

    /**
     * Receives each ObjectLog as it is added, but only while the owning list has notifyChange set.
     */
    public void changed(ObjectLog change);
}
