/*
 * Times a subclass's executeUpdate with BaseTemplate and returns its row count. On failure it logs
 * the exception, rethrows SQLException or RuntimeException, and wraps anything else in a
 * RuntimeException.
 */
package com.peldelia.workflow.commons.sql.template;

import java.sql.SQLException;

public abstract class ExecuteUpdateTemplate extends BaseTemplate {

	public static int executeUpdate(ExecuteUpdateTemplate template) throws SQLException {
		try {
			template.fireStart();
			int ret =template.executeUpdate();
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

	public abstract int executeUpdate() throws SQLException;

}
