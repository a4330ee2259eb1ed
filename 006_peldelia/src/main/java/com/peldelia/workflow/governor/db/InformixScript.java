package com.peldelia.workflow.governor.db;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Informix script dialect: a statement ends with a semicolon at the end of a line; lines starting with "--" are comments.
 */
public class InformixScript extends Script {

	protected String getNextStatement(BufferedReader r) throws IOException {
		StringBuffer sql = new StringBuffer();
		String line;
		while ((line = r.readLine()) != null) {
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("--"))
				continue;
			// Only a ";" at the end of a line splits. A semicolon in mid-line stays in the
			// statement.
			if (t.endsWith(";")) {
				sql.append(t.substring(0, t.length() - 1));
				return sql.toString();
			}
			sql.append(t).append("\n");
		}
		// Null tells the caller the script is exhausted.
		return sql.length() == 0 ? null : sql.toString();
	}
}
