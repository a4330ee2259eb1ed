package com.peldelia.workflow.commons.dbservice;

import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * CLOB handling for Oracle 9 drivers, which return CLOB columns only as {@link Clob} locators:
 * the content is read through the locator. Parameters are written as with the default handler.
 */
public class Oracle9LobHandler extends AbstractLobHandler {

	public String getClobAsString(ResultSet rs, int columnIndex) throws SQLException {
		Clob clob = rs.getClob(columnIndex);
		if (clob == null) {
			return null;
		}
		// Clob positions start at 1, so (1, length) covers the whole value; the length is cast to
		// int.
		return clob.getSubString(1, (int) clob.length());
	}

	public Reader getClobAsCharacterStream(ResultSet rs, int columnIndex) throws SQLException {
		Clob clob = rs.getClob(columnIndex);
		if (clob == null) {
			return null;
		}
		return clob.getCharacterStream();
	}

	public AbstractLobCreator getLobCreator() {
		// Writing needs no locator, so parameters reuse the default creator.
		return new DefaultLobHandler.DefaultLobCreator();
	}
}
