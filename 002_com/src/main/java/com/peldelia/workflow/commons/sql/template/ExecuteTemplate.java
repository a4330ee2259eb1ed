/*
 * Times a subclass's execute call with BaseTemplate and returns its boolean result. On failure it
 * logs the exception, rethrows SQLException and RuntimeException as they are, and wraps any other
 * Throwable.
 */
package com.peldelia.workflow.commons.sql.template;

import java.sql.SQLException;

public abstract class ExecuteTemplate extends BaseTemplate {

	public static boolean execute(ExecuteTemplate template) throws SQLException {
		try {
			template.fireStart();
			boolean ret =template.execute();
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

	public abstract boolean execute() throws SQLException;

}
