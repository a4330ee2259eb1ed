/*
 * Wraps a subclass's execute in fireStart and fireEnd so the statement is timed and logged,
 * returning its boolean unchanged.
 */
package com.peldelia.workflow.util.sql.template;

import java.sql.SQLException;

public abstract class ExecuteTemplate extends BaseTemplate {

	public static boolean execute(ExecuteTemplate template) throws SQLException {
		try {
			template.fireStart();
			boolean ret = template.execute();
			template.fireEnd(null);
			return ret;
		} catch (Throwable th) {
			// A failure is logged before rethrowing; Errors and other non-SQL checked throwables
			// become RuntimeException.
			template.fireEnd(th);
			if (th instanceof SQLException)
				throw (SQLException) th;
			else if (th instanceof RuntimeException)
				throw (RuntimeException) th;
			else
				throw new RuntimeException(th);
		}
	}

	public abstract boolean execute() throws SQLException;

}
