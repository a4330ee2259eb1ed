/* Stand-in for the hosting application platform: reads and writes a binary large object (BLOB column) as a byte array over JDBC. */
package com.peldelia.das.entity.impl.lob.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BlobByteArrayType {

	/** The bytes of the column names[0] of the current row, or null. */
	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		return rs.getBytes(names[0]);
	}

	/** Sets parameter index to the bytes of value (null: SQL NULL). */
	public void nullSafeSet(PreparedStatement ps, Object value, int index) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.BLOB);
		} else {
			ps.setBytes(index, (byte[]) value);
		}
	}
}
