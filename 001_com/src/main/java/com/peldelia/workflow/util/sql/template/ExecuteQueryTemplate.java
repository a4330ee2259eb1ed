package com.peldelia.workflow.util.sql.template;

import com.peldelia.workflow.commons.sql.ResultSetAdaptor;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ExecuteQueryTemplate extends BaseTemplate {

	public static ResultSet executeQuery(ExecuteQueryTemplate template)
			throws SQLException {

		try {
			template.fireStart();
			ResultSet ret = template.executeQuery();
			template.fireEnd(null);

			// The result set is wrapped without the template, so timing is logged when the
			// query returns, not after rows are read.
			ResultSetAdaptor rsa = new ResultSetAdaptor(ret, null);
			return rsa;
		} catch (Throwable th) {
			// Also reached if creating the adaptor fails, after fireEnd(null) already ran, giving
			// two end logs.
			template.fireEnd(th);
			if (th instanceof SQLException)
				throw (SQLException) th;
			else if (th instanceof RuntimeException)
				throw (RuntimeException) th;
			else
				throw new RuntimeException(th);
		}
	}

	public abstract ResultSet executeQuery() throws SQLException;
}
