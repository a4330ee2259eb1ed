/*
 * Wraps a subclass's executeUpdate in fireStart and fireEnd so the update is timed and logged,
 * returning its int unchanged.
 */
package com.peldelia.workflow.util.sql.template;

import java.sql.SQLException;

public abstract class ExecuteUpdateTemplate extends BaseTemplate {

	public static int executeUpdate(ExecuteUpdateTemplate template)
			throws SQLException {
		try {
			template.fireStart();
			int ret = template.executeUpdate();
			template.fireEnd(null);
			return ret;
		} catch (Throwable th) {
			// Passing th makes fireEnd log EXCEPTION whatever the duration was.
			template.fireEnd(th);
			if (th instanceof SQLException)
				throw (SQLException) th;
			else if (th instanceof RuntimeException)
				throw (RuntimeException) th;
			else
				throw new RuntimeException(th);
		}
	}

	public abstract int executeUpdate() throws SQLException;
}
