/*
 * Declares an empty class that has no members.
 */
package com.peldelia.workflow.task.service.sqlcond;

public class WFSqlCondGenServiceImplHelp {
}
