package com.peldelia.workflow.util.sql;

/**
 * The older name of {@link com.peldelia.workflow.commons.sql.monitor.DBMonoitorManager}; its static
 * members are reached through this name too.
 */
public class DBMonoitorManager extends com.peldelia.workflow.commons.sql.monitor.DBMonoitorManager {
}
