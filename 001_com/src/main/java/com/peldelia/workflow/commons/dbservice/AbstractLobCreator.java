package com.peldelia.workflow.commons.dbservice;

import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes CLOB parameters; subclasses decide how the content reaches the statement for their
 * database.
 */
public abstract class AbstractLobCreator {
	/**
	 * Set a CLOB parameter to the given String.
	 * @param ps the prepared statement
	 * @param paramIndex index of the statement parameter
	 * @param content the content of the CLOB, or null
	 * @throws SQLException if thrown by JDBC methods
	 */
	public abstract void setClobAsString(PreparedStatement ps, int paramIndex, String content)
					throws SQLException;

	/**
	 * Set a CLOB parameter to the given character stream.
	 * @param ps the prepared statement
	 * @param paramIndex index of the statement parameter
	 * @param content the content of the CLOB, or null
	 * @param contentLength the content length of the CLOB
	 * @throws SQLException if thrown by JDBC methods
	 */
	public abstract void setClobAsCharacterStream(PreparedStatement ps, int paramIndex, Reader content, int contentLength)
							throws SQLException;

}
