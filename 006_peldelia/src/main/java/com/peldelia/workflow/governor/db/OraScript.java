package com.peldelia.workflow.governor.db;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Oracle script dialect: a statement ends with a semicolon at the end of a line; a PL/SQL block (CREATE OR REPLACE ..., CREATE PROCEDURE/FUNCTION/TRIGGER/PACKAGE, BEGIN, DECLARE) ends at a line holding only "/"; lines starting with "--" are comments.
 */
public class OraScript extends Script {

	protected String getNextStatement(BufferedReader r) throws IOException {
		StringBuffer sql = new StringBuffer();
		String line;
		while ((line = r.readLine()) != null) {
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("--"))
				continue;
			// A lone "/" after a statement already ended by ";" finds nothing gathered and is
			// skipped.
			if (t.equals("/")) {
				if (sql.length() == 0)
					continue;
				// The block is returned with its inner semicolons and a trailing newline.
				return sql.toString();
			}
			// The test includes the current line, so a block opening and ending on one line, as in
			// "BEGIN NULL; END;", waits for "/".
			if (t.endsWith(";") && !isBlock(sql.toString() + t)) {
				sql.append(t.substring(0, t.length() - 1));
				return sql.toString();
			}
			sql.append(t).append("\n");
		}
		return sql.length() == 0 ? null : sql.toString();
	}

	private static boolean isBlock(String sql) {
		// Whitespace is collapsed, so "CREATE  OR" split across lines still matches "CREATE OR
		// REPLACE".
		String head = sql.trim().toUpperCase().replaceAll("\\s+", " ");
		return head.startsWith("CREATE OR REPLACE") || head.startsWith("CREATE PROCEDURE") || head.startsWith("CREATE FUNCTION")
				|| head.startsWith("CREATE TRIGGER") || head.startsWith("CREATE PACKAGE") || head.startsWith("BEGIN")
				|| head.startsWith("DECLARE");
	}
}
