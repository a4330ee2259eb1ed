/*
 * Runs SQL scripts, read as UTF-8 from a file, a path or a stream, against a JDBC connection one
 * statement at a time. Subclasses decide how statements are split by implementing
 * getNextStatement. This class loops until that returns null, executes each statement, and records
 * failures in the shared InvokeResult.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.system.log.LogFactory;
import com.allavan.system.logging.Logger;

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

public abstract class Script{
	private static Logger logger = LogFactory.getLogger(Script.class);

	public boolean run(File f, Connection conn, InvokeResult ir){
		try {
			// A missing file is logged and reported as false without touching ir.
			return run(new FileInputStream(f),conn, ir);
		} catch (FileNotFoundException e) {
			if(logger.isWarnEnabled()){
				logger.warn(null, e);
			}
			return false;
		}
	}
	
	public boolean run(String filePath,Connection conn, InvokeResult ir){
		return run(new File(filePath), conn, ir);
	}

	public boolean run(InputStream stream,Connection conn, InvokeResult ir){
		boolean isFinish = false;
		boolean isSuccess = true;

		String sqlStatement = null;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					stream, "UTF-8"));
			while (!isFinish) {
				sqlStatement = getNextStatement(r);

				if (sqlStatement == null) {
					isFinish = true;
					continue;
				} else if ((sqlStatement.length() < 5)
						|| (sqlStatement.length() == 0)) {
					continue;
				}

				// A failing statement neither stops the loop nor changes the return value; its
				// error is left in ir, so callers must check ir too.
				execStmt(sqlStatement, conn, ir);
			}
		} catch (IOException e) {
			if(logger.isWarnEnabled()){
				logger.warn(null, e);
			}
			return false;
		}
		return isSuccess;
	}

	protected boolean execStmt(String sql, Connection conn, InvokeResult ir) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
			return true;
		} catch (SQLException sqle) {
			// A failed DROP is treated as success and not recorded, so a script that drops objects
			// before creating them still runs on an empty schema.
			if(sql!=null&&sql.trim().toUpperCase().startsWith("DROP")){
				return true;
			}
			ir.setOK(false);
			ir.setMessage(sqle.getMessage());
			if(logger.isWarnEnabled()){
				logger.warn("SQL Error:["+sql+"]"+ sqle.getMessage(), sqle);
			}
			return false;

		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
				}
			}
		}
	}
	protected abstract String getNextStatement(BufferedReader r) throws IOException;
}
