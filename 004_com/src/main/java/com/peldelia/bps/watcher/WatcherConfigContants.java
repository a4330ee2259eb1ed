/*
 * Holds the property keys for watcher settings. ServerInstanceFactory inherits them and reads the
 * first three from the Properties passed to createInstance.
 */
package com.peldelia.bps.watcher;

public class WatcherConfigContants {

	
    public static final String WATCHER_PERIOD="watcherPeriod";
    public static final String WATCHER_DELAY="watcherDelay";
    public static final String JUDGMENT_DOWN_TIME="judgmentDownTime";
    public static final String STOPPED_PROCESS = "downtimeServerProcess";
	public static final String GROUP_NAME="groupName";
	public static final String SERVER_NAME="serverName";
}
