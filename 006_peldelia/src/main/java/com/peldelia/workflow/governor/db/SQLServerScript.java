package com.peldelia.workflow.governor.db;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * SQL Server script dialect: a batch ends at a line holding only "go"; outside a procedure or trigger a semicolon at the end of a line also ends it; lines starting with "--" are comments.
 */
public class SQLServerScript extends Script {

	protected String getNextStatement(BufferedReader r) throws IOException {
		StringBuffer sql = new StringBuffer();
		String line;
		while ((line = r.readLine()) != null) {
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("--"))
				continue;
			// "go" matches in any case. An empty batch, as after a ";" just before "go", is
			// skipped.
			if (t.equalsIgnoreCase("go")) {
				if (sql.length() == 0)
					continue;
				return sql.toString();
			}
			// Only earlier lines form the head. A first line ending in ";" ends the batch even for
			// CREATE PROCEDURE.
			String head = sql.toString().toUpperCase();
			if (t.endsWith(";") && !head.startsWith("CREATE PROCEDURE") && !head.startsWith("CREATE TRIGGER")
					&& !head.startsWith("CREATE FUNCTION")) {
				sql.append(t.substring(0, t.length() - 1));
				return sql.toString();
			}
			sql.append(t).append("\n");
		}
		return sql.length() == 0 ? null : sql.toString();
	}
}
