package com.peldelia.workflow.commons.dbservice;

import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads CLOB columns; the by-name overloads resolve the name with findColumn and delegate to the
 * index overloads, so subclasses implement only the index forms.
 */
public abstract class AbstractLobHandler {
	/**
	 * Retrieve the specified CLOB content as <code>String</code>.
	 * @param rs the ResultSet to operate on
	 * @param columnIndex column index of the LOB
	 * @return String content of the column as <code>String</code>.
	 * @throws SQLException if thrown by JDBC methods
	 */
	public abstract String getClobAsString(ResultSet rs, int columnIndex)
						throws SQLException;

	/**
	 * Retrieve the specified CLOB content as <code>String</code>.
	 * @param rs the ResultSet to operate on
	 * @param columnName column name of the LOB
	 * @return String content of the column as <code>String</code>.
	 * @throws SQLException if thrown by JDBC methods
	 */
	public String getClobAsString(ResultSet rs, String columnName)
						throws SQLException {

		// findColumn throws SQLException when no column has this name.
		return getClobAsString(rs, rs.findColumn(columnName));
	}

	/**
	 * Retrieve the specified CLOB content as character stream.
	 * @param rs the ResultSet to operate on
	 * @param columnIndex column index of the LOB
	 * @return Character stream of the CLOB content.
	 * @throws SQLException if thrown by JDBC methods
	 */
	public abstract Reader getClobAsCharacterStream(ResultSet rs, int columnIndex)
							throws SQLException;

	/**
	 * Retrieve the specified CLOB content as character stream.
	 * @param rs the ResultSet to operate on
	 * @param columnName column name of the LOB
	 * @return Character stream of the CLOB content.
	 * @throws SQLException if thrown by JDBC methods
	 */
	public Reader getClobAsCharacterStream(ResultSet rs, String columnName)
								throws SQLException {
		return getClobAsCharacterStream(rs, rs.findColumn(columnName));
	}

	/**
	 * Create a new LobCreator.
	 * @return the new LobCreator instance
	 */
	public abstract AbstractLobCreator getLobCreator();
}
