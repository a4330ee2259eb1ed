/*
 * Times a subclass's query with BaseTemplate and returns the result set wrapped in a
 * ResultSetAdaptor that keeps the template. On failure it follows the same rethrow rules as the
 * other execute templates.
 */
package com.peldelia.workflow.commons.sql.template;

import com.peldelia.workflow.commons.sql.ResultSetAdaptor;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ExecuteQueryTemplate extends BaseTemplate {

	public static ResultSet executeQuery(ExecuteQueryTemplate template) throws SQLException {
		try {
			template.fireStart();
			ResultSet ret =template.executeQuery();
			// The logged duration ends when executeQuery returns, so row fetching through the
			// adaptor is not counted here.
			template.fireEnd(null);
			ResultSetAdaptor rsa = new ResultSetAdaptor(ret,template);
			return rsa;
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

	public abstract ResultSet executeQuery() throws SQLException;

}
