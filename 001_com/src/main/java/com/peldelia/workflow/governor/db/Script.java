/*
 * Runs a SQL script against a JDBC connection one statement at a time, with subclasses deciding
 * how the UTF-8 text is cut into statements. The File and path overloads open the file and
 * delegate to the stream overload, which loops until getNextStatement returns null. SQL errors do
 * not stop the loop: each is recorded in the shared InvokeResult, so run reports false only for a
 * missing file or a read error.
 */
package com.peldelia.workflow.governor.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class Script {

	public boolean run(File file, Connection conn, InvokeResult ir) {
		try {
			return this.run(new FileInputStream(file), conn, ir);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean run(String filePath, Connection conn, InvokeResult ir) {
		return this.run(new File(filePath), conn, ir);
	}

	public boolean run(InputStream stream, Connection conn, InvokeResult ir) {
		boolean isFinish = false;
		boolean isSuccess = true;
		String sqlStatement = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(stream,
					"UTF-8"));
			while (!isFinish) {
				sqlStatement = this.getNextStatement(r);
				if (sqlStatement != null) {
					// Statements under five characters are skipped without being executed.
					if (sqlStatement.length() < 5 || sqlStatement.length() == 0)
						continue;

					// The returned flag is ignored here: a failed statement only marks ir, and a
					// later failure overwrites the earlier message.
					execStmt(sqlStatement, conn, ir);
				} else
					isFinish = true;
			}

		} catch (IOException ioe) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Returns true on success or on a failing DROP. Otherwise it returns false after setting ir to
	 * not OK with the SQLException message.
	 */
	protected boolean execStmt(String sql, Connection conn, InvokeResult ir) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// a failing DROP statement is not treated as an error
			if(sql!=null) if(sql.trim().toUpperCase().startsWith("DROP")) return true;
			ir.setOK(false);
			ir.setMessage(sqle.getMessage());
			return false;
		} finally {
			// Errors from closing are swallowed so they cannot replace the statement's outcome.
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException sqle) {
				}
		}
		return true;
	}

	/**
	 * Returns the next statement text, or null at the end of input, which ends run's loop.
	 */
	protected abstract String getNextStatement(BufferedReader reader)
			throws IOException;

}
