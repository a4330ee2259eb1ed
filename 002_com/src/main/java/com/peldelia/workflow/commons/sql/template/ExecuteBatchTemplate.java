/*
 * Wraps a subclass's batch execution with BaseTemplate timing and logging. It rethrows
 * SQLException and RuntimeException unchanged and wraps any other Throwable, including Errors, in
 * a RuntimeException.
 */
package com.peldelia.workflow.commons.sql.template;

import java.sql.SQLException;

public abstract class ExecuteBatchTemplate extends BaseTemplate {

	public static int[] executeBatch(ExecuteBatchTemplate template) throws SQLException {
		long start = 0,stop = 0;
		try {
			template.fireStart();
			int[] ret =template.executeBatch();
			template.fireEnd(null);
			return ret;
		} catch (Throwable th) {
			template.fireEnd(th);
			if(th instanceof SQLException){
				throw (SQLException)th;
			}
			else if(th instanceof RuntimeException){
				throw (RuntimeException)th;
			}
			else{
				throw new RuntimeException(th);
			}
		}
	}

	public abstract int[] executeBatch() throws SQLException;

}
