package com.peldelia.workflow.util.sql;

/**
 * The older name of {@link com.peldelia.workflow.commons.sql.monitor.DBMonitor}; its static members
 * are reached through this name too.
 */
public abstract class DBMonitor extends com.peldelia.workflow.commons.sql.monitor.DBMonitor {
}
