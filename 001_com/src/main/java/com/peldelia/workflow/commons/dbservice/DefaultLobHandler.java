package com.peldelia.workflow.commons.dbservice;

import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * CLOB handling through the plain JDBC string and character-stream methods, which drivers that
 * treat a CLOB like a long text column support.
 */
public class DefaultLobHandler extends AbstractLobHandler {

	/**
	 * Returns null for a SQL NULL column, as ResultSet.getString does.
	 */
	public String getClobAsString(ResultSet rs, int columnIndex) throws SQLException {
		return rs.getString(columnIndex);
	}

	public Reader getClobAsCharacterStream(ResultSet rs, int columnIndex) throws SQLException {
		return rs.getCharacterStream(columnIndex);
	}

	public AbstractLobCreator getLobCreator() {
		return new DefaultLobCreator();
	}

	/**
	 * Writes CLOB parameters as strings or character streams; null content sets SQL NULL.
	 */
	static class DefaultLobCreator extends AbstractLobCreator {

		public void setClobAsString(PreparedStatement ps, int paramIndex, String content) throws SQLException {
			if (content == null) {
				ps.setNull(paramIndex, Types.CLOB);
			} else {
				// The length passed is the string's char count, which setCharacterStream expects
				// for this reader.
				ps.setCharacterStream(paramIndex, new StringReader(content), content.length());
			}
		}

		public void setClobAsCharacterStream(PreparedStatement ps, int paramIndex, Reader content, int contentLength)
				throws SQLException {
			if (content == null) {
				ps.setNull(paramIndex, Types.CLOB);
			} else {
				// contentLength is passed on as given; it must match the number of characters the
				// reader yields.
				ps.setCharacterStream(paramIndex, content, contentLength);
			}
		}
	}
}
