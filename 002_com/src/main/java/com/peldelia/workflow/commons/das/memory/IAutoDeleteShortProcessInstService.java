/*
 * Contract for starting and stopping the automatic deletion of short process instances and for
 * reporting that one has ended.
 */
package com.peldelia.workflow.commons.das.memory;

public interface IAutoDeleteShortProcessInstService {

    public abstract void startService();

    public abstract void stopService();

    public abstract void shortProcessEnded(long procesInstID, long finishTime);

}
