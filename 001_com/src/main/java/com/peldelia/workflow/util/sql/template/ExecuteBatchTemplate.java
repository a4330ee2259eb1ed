/*
 * Wraps a subclass's executeBatch in fireStart and fireEnd so the batch is timed and logged,
 * returning its int array unchanged.
 */
package com.peldelia.workflow.util.sql.template;

import java.sql.SQLException;

public abstract class ExecuteBatchTemplate extends BaseTemplate {

	public static int[] executeBatch(ExecuteBatchTemplate template)
			throws SQLException {

		long start = 0;
		long stop = 0;

		try {
			template.fireStart();
			int[] ret = template.executeBatch();
			template.fireEnd(null);
			return ret;
		} catch (Throwable th) {
			// Logs first, then rethrows SQL and runtime exceptions as they are and wraps any other
			// throwable in RuntimeException.
			template.fireEnd(th);
			if (th instanceof SQLException)
				throw (SQLException) th;
			else if (th instanceof RuntimeException)
				throw (RuntimeException) th;
			else
				throw new RuntimeException(th);
		}
	}

	public abstract int[] executeBatch() throws SQLException;
}
