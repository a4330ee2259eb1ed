package com.peldelia.workflow.governor.db;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * DB2 script dialect: a statement ends with a semicolon, or (for procedures and triggers) with "@", at the end of a line; lines starting with "--" are comments.
 */
public class DB2Script extends Script {

	protected String getNextStatement(BufferedReader r) throws IOException {
		StringBuffer sql = new StringBuffer();
		String line;
		while ((line = r.readLine()) != null) {
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("--"))
				continue;
			// "@" ends a statement whatever it holds. It is tested before ";" so that procedure
			// bodies with inner semicolons keep accumulating.
			if (t.endsWith("@")) {
				sql.append(t.substring(0, t.length() - 1));
				return sql.toString();
			}
			// The CREATE test looks only at earlier lines. A one-line CREATE PROCEDURE ending in
			// ";" therefore still ends here.
			if (t.endsWith(";") && !sql.toString().toUpperCase().startsWith("CREATE PROCEDURE")
					&& !sql.toString().toUpperCase().startsWith("CREATE TRIGGER")) {
				sql.append(t.substring(0, t.length() - 1));
				return sql.toString();
			}
			sql.append(t).append("\n");
		}
		// Text left at end of input is returned without a terminator. Null comes only when nothing
		// is left.
		return sql.length() == 0 ? null : sql.toString();
	}
}
