/* Stand-in for the hosting application platform: reads and writes a character large object (CLOB/TEXT column) as a String over JDBC. */
package com.peldelia.das.entity.impl.lob.type;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ClobStringType {

	/** The text of the column names[0] of the current row, or null. */
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		Reader reader = rs.getCharacterStream(names[0]);
		if (reader == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		try {
			try {
				int n;
				while ((n = reader.read(buffer)) > 0) {
					sb.append(buffer, 0, n);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new SQLException("cannot read the column " + names[0], e);
		}
		return sb.toString();
	}

	/** Sets parameter index to the text of value (null: SQL NULL). */
	public void nullSafeSet(PreparedStatement ps, Object value, int index) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.CLOB);
		} else {
			String s = value.toString();
			ps.setCharacterStream(index, new StringReader(s), s.length());
		}
	}
}
