/*
 * Wraps a JDBC ResultSet as scrollable rows whose values are decoded through a ClassMap. Each
 * cursor move (next, previous, scroll, first, last, setRowNumber) calls the ResultSet and then
 * prepareCurrentRow. That call caches the decoded row in currentRow, or clears it when the move
 * returns false. get and the typed getters only read that cache, and the typed getters first check
 * the requested java.sql.Types code against the column's mapped type. SQLExceptions are rethrown
 * as PlException, and close hands the statement and the result set to the manager's batcher.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * @Description: 查询结果集实现类	
 */
public class ScrollableResultsImpl implements ScrollableResults {

	private final ResultSet rs;

	private final PreparedStatement ps;

	private final PersistenceManager manager;

	private ClassMap classMap;

	/**
	 * Decoded values of the row under the cursor. It is null before the first successful move and
	 * after any move that returns false.
	 */
	private Object[] currentRow;

	public ScrollableResultsImpl(final ResultSet rs, final PreparedStatement ps,
			final PersistenceManager manager, final ClassMap classMap)
			throws PlException {
		this.rs = rs;
		this.ps = ps;
		this.manager = manager;
		this.classMap = classMap;
	}

	public boolean next() throws PlException {
		try {
			boolean result = rs.next();
			prepareCurrentRow(result);
			return result;
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	public boolean previous() throws PlException {
		try {
			boolean result = rs.previous();
			prepareCurrentRow(result);
			return result;
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}

	}

	public boolean scroll(final int rows) throws PlException {
		try {
			boolean result = rs.relative(rows);
			prepareCurrentRow(result);
			return result;
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	/**
	 * Like the other moves, last refreshes currentRow, so get after last returns the last row.
	 */
	public boolean last() throws PlException {
		try {
			boolean result = rs.last();
			prepareCurrentRow(result);
			return result;
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	public boolean first() throws PlException {
		try {
			boolean result = rs.first();
			prepareCurrentRow(result);
			return result;
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	/**
	 * Moves the cursor without touching currentRow, so get still returns the row cached before
	 * this call; afterLast behaves the same way.
	 */
	public void beforeFirst() throws PlException {
		try {
			rs.beforeFirst();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	public void afterLast() throws PlException {
		try {
			rs.afterLast();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	public boolean isFirst() throws PlException {
		try {
			return rs.isFirst();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	public boolean isLast() throws PlException {
		try {
			return rs.isLast();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	/**
	 * Leaves currentRow as it is; closing the statement and the result set is left to the batcher.
	 */
	public void close() throws PlException {
		manager.getBatcher().closeQueryStatement(ps, rs);
	}

	/**
	 * Returns the cached array itself, so callers see the same array until the next move replaces
	 * it.
	 */
	public Object[] get() throws PlException {
		return currentRow;
	}

	/**
	 * col is a zero-based index into the decoded row. currentRow is null after a failed move, so
	 * check the result of the last move before calling this.
	 */
	public Object get(final int col) throws PlException {
		return currentRow[col];
	}

	/**
	 * Reads the mapped type for attribute col, the same index that get reads from the row, so
	 * getLong on a column mapped to Types.INTEGER throws PlException instead of casting. A
	 * matching column whose value is null returns null.
	 */
	private Object getFinal(final int col, final int returnType)
			throws PlException {
		if (returnType == classMap.getAttributeMap(col).getColumnMap()
				.getPlType()) {
			return get(col);
		} else {
			throw new PlException(21080011);
		}
	}

	public int getType(int i) {
		return classMap.getAttributeMap(i).getColumnMap().getPlType();
	}

	public Integer getInteger(final int col) throws PlException {
		return (Integer) getFinal(col, Types.INTEGER);
	}

	public Long getLong(final int col) throws PlException {
		return (Long) getFinal(col, Types.BIGINT);
	}

	public Float getFloat(final int col) throws PlException {
		return (Float) getFinal(col, Types.FLOAT);
	}

	public Boolean getBoolean(final int col) throws PlException {
		return (Boolean) getFinal(col, Types.BOOLEAN);
	}

	public Double getDouble(final int col) throws PlException {
		return (Double) getFinal(col, Types.DOUBLE);
	}

	public Short getShort(final int col) throws PlException {
		return (Short) getFinal(col, Types.SMALLINT);
	}

	public Byte getByte(final int col) throws PlException {
		return (Byte) getFinal(col, Types.TINYINT);
	}

	/**
	 * Reads the column as a VARCHAR and returns only its first character; null stays null.
	 */
	public Character getCharacter(final int col) throws PlException {
		String str = (String) getFinal(col, Types.VARCHAR);
		if (str == null) {
			return null;
		}
		return new Character(str.charAt(0));
	}

	public byte[] getBinary(final int col) throws PlException {
		return (byte[]) getFinal(col, Types.BINARY);
	}

	public Blob getBlob(int col) throws PlException {
		return (Blob) getFinal(col, Types.BLOB);
	}

	public Clob getClob(int col) throws PlException {
		return (Clob) getFinal(col, Types.CLOB);
	}

	public String getString(final int col) throws PlException {
		return (String) getFinal(col, Types.VARCHAR);
	}

	public BigDecimal getBigDecimal(final int col) throws PlException {
		return (BigDecimal) getFinal(col, Types.NUMERIC);
	}

	public Date getDate(final int col) throws PlException {
		return (Date) getFinal(col, Types.DATE);
	}

	/**
	 * Returns JDBC's one-based row number, or 0 when there is no current row.
	 */
	public int getRowNumber() throws PlException {
		try {
			return rs.getRow();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	/**
	 * Turns a zero-based row number into JDBC's one-based absolute position, so 0 becomes
	 * absolute(1), the first row. Negative numbers pass through unchanged and count back from the
	 * end, so -1 becomes absolute(-1), the last row.
	 */
	public boolean setRowNumber(int rowNumber) throws PlException {
		if (rowNumber >= 0) {
			rowNumber++;
		}
		try {
			boolean result = rs.absolute(rowNumber);
			prepareCurrentRow(result);
			return result;
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

	/**
	 * Rows are decoded here once per move, so repeated get calls on the same row do not read the
	 * ResultSet again.
	 */
	private void prepareCurrentRow(boolean underlyingScrollSuccessful)
			throws PlException {
		if (!underlyingScrollSuccessful) {
			currentRow = null;
			return;
		}

		currentRow = this.classMap.retrieveRowsObjects(rs);
	}

}
