/*
 * Wraps a JDBC ResultSet together with the PreparedStatement that produced it, so that one close()
 * call releases both. Cursor movement, most typed getters by index or label, metadata, warnings,
 * wrapper lookups, and the update overloads that take a long length or no length are passed
 * straight to the wrapped result set, so their behavior is the driver's. Many other members,
 * including the row-change methods, the int-length stream updaters, the Calendar-based getters and
 * the typed update setters, throw UnsupportedOperationException instead. That exception is
 * unchecked, so a caller that catches only SQLException will not handle it. The result set field
 * is read by every delegating method, and the statement field is read only by close().
 */
package com.peldelia.workflow.service.persistence.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Implements the whole java.sql.ResultSet interface, so code that expects a plain result set can
 * take this adapter. Whether a given member works depends on the member, not on the driver: index
 * and label overloads of the same getter do not always behave alike, so check the overload you
 * call.
 */
public class ResultAdapter implements	ResultSet  {

	/**
	 * The wrapped result set. Every delegating method dereferences it directly, so a null passed
	 * to the constructor makes those methods throw NullPointerException; only close() checks it
	 * for null.
	 */
	private ResultSet result;
	/**
	 * The statement that produced the result set. It is held only so close() can reset its limits
	 * and close it, and no other member reads it; getStatement() asks the result set instead.
	 */
	private PreparedStatement pst;
	 
	/**
	 * Stores both references as given, with no check and no other work. Either may be null, but
	 * only close() tolerates a null. Once an adapter is built it owns both objects, because its
	 * close() closes both.
	 */
	public ResultAdapter(PreparedStatement pst, ResultSet result){
		this.pst = pst;
		this.result = result;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getConcurrency()
	 */
	@Override
	public int getConcurrency() throws SQLException {
		// Reports the driver's concurrency mode, for example ResultSet.CONCUR_READ_ONLY. That mode
		// decides whether the delegating update overloads further down succeed or fail with the
		// driver's SQLException.
		return this.result.getConcurrency();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getFetchDirection()
	 */
	@Override
	public int getFetchDirection() throws SQLException {
		// Throws an unchecked UnsupportedOperationException and never reaches the wrapped set, so
		// the fetch direction cannot be read through this adapter even though setFetchSize passes
		// through.
		throw new UnsupportedOperationException("Method getFetchDirection() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getFetchSize()
	 */
	@Override
	public int getFetchSize() throws SQLException {
		throw new UnsupportedOperationException("Method getFetchSize() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getRow()
	 */
	@Override
	public int getRow() throws SQLException {
		// Returns the 1-based number of the current row, or 0 when the cursor is before the first
		// row, after the last row, or the set is empty.
		return this.result.getRow();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getType()
	 */
	@Override
	public int getType() throws SQLException {
		// Throws instead of delegating, so the cursor type (forward-only or scrollable) cannot be
		// read through this adapter. The scrolling methods below therefore fail at the driver with
		// SQLException if the underlying set is forward-only.
		throw new UnsupportedOperationException("Method getType() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#afterLast()
	 */
	@Override
	public void afterLast() throws SQLException {
		// Moves the cursor past the last row. Like beforeFirst, first, last, previous, absolute
		// and relative, this needs a scrollable set, and the driver throws SQLException on a
		// forward-only one.
		this.result.afterLast();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#beforeFirst()
	 */
	@Override
	public void beforeFirst() throws SQLException {
		// After this call a next() lands on the first row, which lets a scrollable set be read a
		// second time without running the query again.
		this.result.beforeFirst();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#cancelRowUpdates()
	 */
	@Override
	public void cancelRowUpdates() throws SQLException {
		// Throws, like every method in this adapter that changes or inspects a pending row change
		// (insertRow, updateRow, refreshRow, moveToInsertRow, moveToCurrentRow, rowInserted,
		// rowUpdated, rowDeleted).
		throw new UnsupportedOperationException("Method cancelRowUpdates() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#clearWarnings()
	 */
	@Override
	public void clearWarnings() throws SQLException {
		// Clears only the warnings chained on the result set. Warnings on the statement held in
		// the pst field are not affected.
		this.result.clearWarnings();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#close()
	 */
	@Override
	public void close() throws SQLException {
		// The result set is closed before the statement, and the null check lets an adapter built
		// with a null result still release its statement. If this close throws SQLException, the
		// remaining steps are skipped and the statement stays open.
		if (this.result != null) {
			this.result.close();
		}
		// A null statement skips the reset and close steps, so an adapter built with a result set
		// alone can still be closed.
		if (this.pst != null) {
			// Puts the row cap back to 0, which JDBC defines as no limit, before the statement is
			// closed. Reading it first means the setter runs only when a cap was actually set; for
			// example, a cap of 50 is reset, while a cap of 0 is left alone.
			if (this.pst.getMaxRows() != 0)
				this.pst.setMaxRows(0);
			// Resets the query timeout in seconds to 0, JDBC's no-limit value, under the same
			// read-then-set rule as the row cap. An SQLException from either getter or setter
			// propagates, and pst.close() is then not reached.
			if (this.pst.getQueryTimeout() != 0)
				this.pst.setQueryTimeout(0);
			// Closing the statement last means the statement is no longer usable after close().
			// Under JDBC, closing a statement also closes its current result set, which here was
			// already closed one step earlier.
			this.pst.close();
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#deleteRow()
	 */
	@Override
	public void deleteRow() throws SQLException {
		// Throws UnsupportedOperationException without touching the current row. The message text
		// does not name this method, so a stack trace is a better guide than the message.
		throw new UnsupportedOperationException("Method insertRow() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#insertRow()
	 */
	@Override
	public void insertRow() throws SQLException {
		// Throws without consulting the driver, so rows cannot be added through this adapter even
		// when the wrapped set is updatable.
		throw new UnsupportedOperationException("Method insertRow() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#moveToCurrentRow()
	 */
	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedOperationException("Method moveToCurrentRow() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#moveToInsertRow()
	 */
	@Override
	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedOperationException("Method moveToInsertRow() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#refreshRow()
	 */
	@Override
	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException("Method refreshRow() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRow()
	 */
	@Override
	public void updateRow() throws SQLException {
		throw new UnsupportedOperationException("Method updateRow() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#first()
	 */
	@Override
	public boolean first() throws SQLException {
		// Returns true only when the set has at least one row; on an empty set it returns false
		// and the cursor has no current row.
		return this.result.first();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#isAfterLast()
	 */
	@Override
	public boolean isAfterLast() throws SQLException {
		// Returns false for an empty set even after next() has run out, as JDBC defines. Do not
		// use this call alone to detect that iteration has finished.
		return result.isAfterLast();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#isBeforeFirst()
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		// Returns true only while the cursor sits before a first row that exists, so an empty set
		// gives false here as well.
		return result.isBeforeFirst();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#isFirst()
	 */
	@Override
	public boolean isFirst() throws SQLException {
		// Needs a current row: for example, after one next() on a set with three rows it returns
		// true, and after the second it returns false.
		return result.isFirst();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#isLast()
	 */
	@Override
	public boolean isLast() throws SQLException {
		// Some drivers have to fetch ahead to answer this, so on a forward-only set it may cost
		// extra reads. The answer itself comes from the driver.
		return result.isLast();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#last()
	 */
	@Override
	public boolean last() throws SQLException {
		// Moves to the final row and returns false when the set is empty. After it, getRow() gives
		// the row count, which is a common way to count rows in a scrollable set.
		return result.last();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#next()
	 */
	@Override
	public boolean next() throws SQLException {
		// The main iteration step. It returns false once the rows are used up, and each typed
		// getter reads from the row this call made current; no getter may be called before the
		// first next() returns true.
		return result.next();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#previous()
	 */
	@Override
	public boolean previous() throws SQLException {
		// Returns false when it moves before the first row, so a loop of previous() calls started
		// with afterLast() walks the rows in reverse.
		return result.previous();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#rowDeleted()
	 */
	@Override
	public boolean rowDeleted() throws SQLException {
		// Throws, so callers cannot tell through this adapter whether the driver saw the current
		// row as deleted.
		throw new UnsupportedOperationException("Method rowDeleted() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#rowInserted()
	 */
	@Override
	public boolean rowInserted() throws SQLException {
		throw new UnsupportedOperationException("Method rowInserted() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#rowUpdated()
	 */
	@Override
	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedOperationException("Method rowUpdated() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#wasNull()
	 */
	@Override
	public boolean wasNull() throws SQLException {
		// Has to be called right after the getter it refers to, because it reports on the last
		// column read. A primitive getter such as getInt returns 0 for SQL NULL, and wasNull() is
		// the only way to tell that 0 apart from a real zero.
		return this.result.wasNull();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getByte(int)
	 */
	@Override
	public byte getByte(int columnIndex) throws SQLException {
		// Column indexes start at 1, so the first column is getByte(1); index 0 or an index past
		// the column count makes the driver throw SQLException.
		return result.getByte(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getDouble(int)
	 */
	@Override
	public double getDouble(int columnIndex) throws SQLException {
		// Returns 0.0 for SQL NULL; pair it with wasNull() when null and zero must be told apart.
		return result.getDouble(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getFloat(int)
	 */
	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return result.getFloat(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getInt(int)
	 */
	@Override
	public int getInt(int columnIndex) throws SQLException {
		// Returns 0 for SQL NULL. Whether a value out of range, such as a long column holding
		// 2^40, is narrowed or rejected depends on the driver.
		return result.getInt(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getLong(int)
	 */
	@Override
	public long getLong(int columnIndex) throws SQLException {
		// Like the other primitive getters, returns 0 for SQL NULL, so a value of 0 needs a
		// wasNull() check before it is treated as real data.
		return result.getLong(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getShort(int)
	 */
	@Override
	public short getShort(int columnIndex) throws SQLException {
		// A short can hold -32768 to 32767; how a wider column value is handled is the driver's
		// choice.
		return result.getShort(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#setFetchDirection(int)
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		// Throws, while setFetchSize just below does pass through, so only the batch size can be
		// tuned through this adapter.
		throw new UnsupportedOperationException("Method setFetchDirection() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#setFetchSize(int)
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		// Passes only a hint to the driver about how many rows to fetch per round trip; 0 leaves
		// the choice to the driver, and a negative value makes the driver throw SQLException.
		this.result.setFetchSize(rows);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNull(int)
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		// Throws, as does every int-index update setter for a single typed value (byte, double,
		// float, int, long, short, boolean, bytes, String, BigDecimal, Date, Time, Timestamp,
		// Object, Array, Blob, Clob, Ref).
		throw new UnsupportedOperationException("Method updateNull() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#absolute(int)
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		// Negative rows count back from the end: for example, absolute(-1) goes to the last row,
		// absolute(1) to the first, and absolute(0) to before the first row, where it returns
		// false.
		return result.absolute(row);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBoolean(int)
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		// Which stored values read as true, such as 1 or 'Y', is decided by the driver; SQL NULL
		// reads as false.
		return result.getBoolean(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#relative(int)
	 */
	@Override
	public boolean relative(int rows) throws SQLException {
		// Moves by an offset from the current row: from row 3, relative(2) lands on row 5, and
		// relative(-5) moves before the first row and returns false. A set with no current row
		// makes the driver throw SQLException.
		return result.relative(rows);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBytes(int)
	 */
	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		// Returns null for SQL NULL, which is how a missing value can be told apart from an empty
		// array here without calling wasNull().
		return result.getBytes(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateByte(int, byte)
	 */
	@Override
	public void updateByte(int columnIndex, byte value) throws SQLException {
		throw new UnsupportedOperationException("Method updateByte() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateDouble(int, double)
	 */
	@Override
	public void updateDouble(int columnIndex, double value) throws SQLException {
		throw new UnsupportedOperationException("Method updateDouble() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateFloat(int, float)
	 */
	@Override
	public void updateFloat(int columnIndex, float value) throws SQLException {
		throw new UnsupportedOperationException("Method updateFloat() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateInt(int, int)
	 */
	@Override
	public void updateInt(int columnIndex, int value) throws SQLException {
		throw new UnsupportedOperationException("Method updateInt() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateLong(int, long)
	 */
	@Override
	public void updateLong(int columnIndex, long value) throws SQLException {
		throw new UnsupportedOperationException("Method updateLong() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateShort(int, short)
	 */
	@Override
	public void updateShort(int columnIndex, short value) throws SQLException {
		throw new UnsupportedOperationException("Method updateShort() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBoolean(int, boolean)
	 */
	@Override
	public void updateBoolean(int columnIndex, boolean value) throws SQLException {
		throw new UnsupportedOperationException("Method updateBoolean() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBytes(int, byte[])
	 */
	@Override
	public void updateBytes(int columnIndex, byte[] value) throws SQLException {
		throw new UnsupportedOperationException("Method updateBytes() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getAsciiStream(int)
	 */
	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// Throws for this index overload and for the label overload, so text must be read through
		// getCharacterStream or getString.
		throw new UnsupportedOperationException("Method getAsciiStream() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBinaryStream(int)
	 */
	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		// The returned stream reads the column on the current row. JDBC requires it to be read
		// fully before the next getter or cursor move, and that later call closes it implicitly.
		return this.result.getBinaryStream(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getUnicodeStream(int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Throws in both overloads; getCharacterStream is the delegating way to read text as a
		// stream.
		throw new UnsupportedOperationException("Method getUnicodeStream() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream, int)
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream,
			int length) throws SQLException {
		// The int-length stream updaters throw, while the long-length and no-length overloads
		// further down delegate to the driver. Passing a long value such as 100L instead of 100
		// selects the working overload.
		throw new UnsupportedOperationException("Method updateAsciiStream() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, int)
	 */
	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream,
			int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getCharacterStream(int)
	 */
	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		// Same lifetime rule as getBinaryStream: the Reader is valid only until the next getter or
		// cursor move on this result set.
		return this.result.getCharacterStream(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, int)
	 */
	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, int length)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getObject(int)
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Throws for the index form, although getObject(String) and getObject(int, Class)
		// delegate. Code that only knows a column's position can call
		// getMetaData().getColumnLabel(i) and use the label overload.
		throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateObject(int, java.lang.Object)
	 */
	@Override
	public void updateObject(int columnIndex, Object value) throws SQLException {
		throw new UnsupportedOperationException("Method updateObject() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateObject(int, java.lang.Object, int)
	 */
	@Override
	public void updateObject(int columnIndex, Object value, int scaleOrLength)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateObject() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getCursorName()
	 */
	@Override
	public String getCursorName() throws SQLException {
		// Returns the driver's name for the underlying cursor; drivers that do not support
		// positioned updates throw SQLFeatureNotSupportedException.
		return this.result.getCursorName();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getString(int)
	 */
	@Override
	public String getString(int columnIndex) throws SQLException {
		// Returns null for SQL NULL, so no wasNull() check is needed to spot a missing value.
		return this.result.getString(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateString(int, java.lang.String)
	 */
	@Override
	public void updateString(int columnIndex, String value) throws SQLException {
		throw new UnsupportedOperationException("Method updateString() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getByte(java.lang.String)
	 */
	@Override
	public byte getByte(String columnLabel) throws SQLException {
		// Label lookups go through the driver, which matches the label against the query's column
		// labels without regard to case; an unknown label makes the driver throw SQLException.
		return this.result.getByte(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getDouble(java.lang.String)
	 */
	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return this.result.getDouble(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getFloat(java.lang.String)
	 */
	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return this.result.getFloat(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#findColumn(java.lang.String)
	 */
	@Override
	public int findColumn(String name) throws SQLException {
		// Returns the 1-based position of the first column with the given label: for SELECT id,
		// name, findColumn("name") returns 2. Looking the index up once before a loop avoids
		// repeating the label search on every row.
		return this.result.findColumn(name);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getInt(java.lang.String)
	 */
	@Override
	public int getInt(String columnLabel) throws SQLException {
		// Returns 0 for SQL NULL, like the index overload; check wasNull() when 0 is also a real
		// value.
		return this.result.getInt(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getLong(java.lang.String)
	 */
	@Override
	public long getLong(String columnLabel) throws SQLException {
		return this.result.getLong(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getShort(java.lang.String)
	 */
	@Override
	public short getShort(String columnLabel) throws SQLException {
		return this.result.getShort(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNull(java.lang.String)
	 */
	@Override
	public void updateNull(String columnLabel) throws SQLException {
		// Throws, like every label-based update setter for a single typed value; only the stream,
		// LOB, NString, RowId and SQLXML update overloads delegate.
		throw new UnsupportedOperationException("Method updateNull() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBoolean(java.lang.String)
	 */
	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		// Reads the boolean under the label; SQL NULL gives false, so wasNull() is needed to tell
		// it apart from a stored false.
		return this.result.getBoolean(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBytes(java.lang.String)
	 */
	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		// Returns null for SQL NULL, matching the index overload.
		return this.result.getBytes(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateByte(java.lang.String, byte)
	 */
	@Override
	public void updateByte(String columnLabel, byte value) throws SQLException {
		throw new UnsupportedOperationException("Method updateByte() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateDouble(java.lang.String, double)
	 */
	@Override
	public void updateDouble(String columnLabel, double value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateDouble() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateFloat(java.lang.String, float)
	 */
	@Override
	public void updateFloat(String columnLabel, float value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateFloat() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateInt(java.lang.String, int)
	 */
	@Override
	public void updateInt(String columnLabel, int value) throws SQLException {
		throw new UnsupportedOperationException("Method updateInt() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateLong(java.lang.String, long)
	 */
	@Override
	public void updateLong(String columnLabel, long value) throws SQLException {
		throw new UnsupportedOperationException("Method updateLong() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateShort(java.lang.String, short)
	 */
	@Override
	public void updateShort(String columnLabel, short value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateShort() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBoolean(java.lang.String, boolean)
	 */
	@Override
	public void updateBoolean(String columnLabel, boolean value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateBoolean() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBytes(java.lang.String, byte[])
	 */
	@Override
	public void updateBytes(String columnLabel, byte[] value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateBytes() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBigDecimal(int)
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		// Keeps the column's own scale and returns null for SQL NULL, so no wasNull() check is
		// needed for this getter.
		return this.result.getBigDecimal(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBigDecimal(int, int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		// The deprecated form that takes an explicit scale throws in both its index and label
		// overloads; the scale-free overloads delegate.
		throw new UnsupportedOperationException("Method getBigDecimal() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBigDecimal(int, java.math.BigDecimal)
	 */
	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateBigDecimal() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(int)
	 */
	@Override
	public URL getURL(int columnIndex) throws SQLException {
		// Throws for both index and label, so a URL column has to be read with getString and
		// parsed by the caller.
		throw new UnsupportedOperationException("Method getURL() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getArray(int)
	 */
	@Override
	public Array getArray(int columnIndex) throws SQLException {
		// Throws for both index and label, so SQL ARRAY columns cannot be read through this
		// adapter.
		throw new UnsupportedOperationException("Method getArray() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateArray(int, java.sql.Array)
	 */
	@Override
	public void updateArray(int columnIndex, Array value) throws SQLException {
		throw new UnsupportedOperationException("Method updateArray() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBlob(int)
	 */
	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		// The index form delegates while getBlob(String) throws. Code reading a BLOB by name can
		// resolve the index with findColumn first.
		return this.result.getBlob(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(int, java.sql.Blob)
	 */
	@Override
	public void updateBlob(int columnIndex, Blob value) throws SQLException {
		throw new UnsupportedOperationException("Method updateBlob() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getClob(int)
	 */
	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		// Both the index and label overloads delegate. The Clob holds a reference into the result,
		// and under JDBC it stays valid at least for the transaction in which it was created.
		return this.result.getClob(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(int, java.sql.Clob)
	 */
	@Override
	public void updateClob(int columnIndex, Clob value) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getDate(int)
	 */
	@Override
	public Date getDate(int columnIndex) throws SQLException {
		// Converts with the JVM's default time zone, because the Calendar overloads that take an
		// explicit zone throw here.
		return this.result.getDate(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateDate(int, java.sql.Date)
	 */
	@Override
	public void updateDate(int columnIndex, Date value) throws SQLException {
		throw new UnsupportedOperationException("Method updateDate() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getRef(int)
	 */
	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		// Throws for both index and label, so SQL REF values cannot be read through this adapter.
		throw new UnsupportedOperationException("Method getRef() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRef(int, java.sql.Ref)
	 */
	@Override
	public void updateRef(int columnIndex, Ref value) throws SQLException {
		throw new UnsupportedOperationException("Method updateRef() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getMetaData()
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Gives the column count, labels and SQL types from the driver; it is the way to map an
		// index to a label for getters that work only by label.
		return this.result.getMetaData();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getWarnings()
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		// Returns the first warning chained on the result set, or null when there is none.
		// Warnings on the statement in the pst field are not reached by this call.
		return this.result.getWarnings();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getStatement()
	 */
	@Override
	public Statement getStatement() throws SQLException {
		// Returns whatever statement the driver reports for the wrapped set, not the pst field.
		// Closing that statement directly bypasses the reset of row cap and timeout that close()
		// performs.
		return this.result.getStatement();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTime(int)
	 */
	@Override
	public Time getTime(int columnIndex) throws SQLException {
		// The index form throws while getTime(String) delegates, so time values can be read only
		// by label.
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateTime(int, java.sql.Time)
	 */
	@Override
	public void updateTime(int columnIndex, Time value) throws SQLException {
		throw new UnsupportedOperationException("Method updateTime() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTimestamp(int)
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		// Uses the JVM default time zone; the Calendar overloads, which would set a zone, throw.
		return this.result.getTimestamp(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateTimestamp(int, java.sql.Timestamp)
	 */
	@Override
	public void updateTimestamp(int columnIndex, Timestamp value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getAsciiStream(java.lang.String)
	 */
	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method getAsciiStream() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBinaryStream(java.lang.String)
	 */
	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		// The label overload follows the same stream lifetime rule as the index overload: read it
		// fully before the next getter call or cursor move.
		return this.result.getBinaryStream(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getUnicodeStream(java.lang.String)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method getUnicodeStream() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream, int)
	 */
	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream,
			int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateAsciiStream() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream, int)
	 */
	@Override
	public void updateBinaryStream(String columnLabel,
			InputStream inputStream, int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateBinaryStream() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getCharacterStream(java.lang.String)
	 */
	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		// Delegates like the index overload; the Reader is invalid once another column is read or
		// the cursor moves.
		return this.result.getCharacterStream(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader, int)
	 */
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			int length) throws SQLException {
		throw new UnsupportedOperationException("Method updateCharacterStream() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getObject(java.lang.String)
	 */
	@Override
	public Object getObject(String columnLabel) throws SQLException {
		// The driver picks the Java type from the column's SQL type; for example, a numeric column
		// may come back as BigDecimal, Integer or Long depending on the driver.
		return this.result.getObject(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object)
	 */
	@Override
	public void updateObject(String columnLabel, Object value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateObject() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object, int)
	 */
	@Override
	public void updateObject(String columnLabel, Object value,
			int scaleOrLength) throws SQLException {
		throw new UnsupportedOperationException("Method updateObject() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getObject(int, java.util.Map)
	 */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map)
			throws SQLException {
		// Throws; type-map lookups are not available by index.
		throw new UnsupportedOperationException("Method getObject() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getString(java.lang.String)
	 */
	@Override
	public String getString(String columnLabel) throws SQLException {
		// Returns null for SQL NULL, like the index overload.
		return this.result.getString(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateString(java.lang.String, java.lang.String)
	 */
	@Override
	public void updateString(String columnLabel, String value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateString() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String)
	 */
	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		// Returns null for SQL NULL and keeps the column's own scale.
		return this.result.getBigDecimal(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String, int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale)
			throws SQLException {
		throw new UnsupportedOperationException("Method getBigDecimal() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBigDecimal(java.lang.String, java.math.BigDecimal)
	 */
	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateBigDecimal() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(java.lang.String)
	 */
	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getArray(java.lang.String)
	 */
	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method getArray() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateArray(java.lang.String, java.sql.Array)
	 */
	@Override
	public void updateArray(String columnLabel, Array value)
			throws SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getBlob(java.lang.String)
	 */
	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		// Throws, unlike getBlob(int); code can use findColumn(label) and then call the index
		// overload.
		throw new UnsupportedOperationException("Method getBlob() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.sql.Blob)
	 */
	@Override
	public void updateBlob(String columnLabel, Blob value) throws SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getClob(java.lang.String)
	 */
	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		// Delegates like the index overload, so CLOB columns can be read by either name or
		// position.
		return this.result.getClob(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.sql.Clob)
	 */
	@Override
	public void updateClob(String columnLabel, Clob value) throws SQLException {
		throw new UnsupportedOperationException("Method updateClob() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getDate(java.lang.String)
	 */
	@Override
	public Date getDate(String columnLabel) throws SQLException {
		// Uses the JVM default time zone, like the index overload.
		return this.result.getDate(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateDate(java.lang.String, java.sql.Date)
	 */
	@Override
	public void updateDate(String columnLabel, Date value) throws SQLException {
		throw new UnsupportedOperationException("Method updateDate() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getDate(int, java.util.Calendar)
	 */
	@Override
	public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
		// Throws, as does every Calendar-taking getter for Date, Time and Timestamp in this
		// adapter; only the zone-less getters that delegate can read those types.
		throw new UnsupportedOperationException("Method getDate() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getRef(java.lang.String)
	 */
	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Method getRef() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRef(java.lang.String, java.sql.Ref)
	 */
	@Override
	public void updateRef(String columnLabel, Ref value) throws SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTime(java.lang.String)
	 */
	@Override
	public Time getTime(String columnLabel) throws SQLException {
		// Unlike getTime(int), this label form reaches the driver and converts with the JVM
		// default zone.
		return this.result.getTime(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateTime(java.lang.String, java.sql.Time)
	 */
	@Override
	public void updateTime(String columnLabel, Time value) throws SQLException {
		throw new UnsupportedOperationException("Method updateTime() not yet implemented.");

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTime(int, java.util.Calendar)
	 */
	@Override
	public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String)
	 */
	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		// Delegates like the index overload, so timestamps can be read by either name or position.
		return this.result.getTimestamp(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateTimestamp(java.lang.String, java.sql.Timestamp)
	 */
	@Override
	public void updateTimestamp(String columnLabel, Timestamp value)
			throws SQLException {
		throw new UnsupportedOperationException("Method updateTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTimestamp(int, java.util.Calendar)
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar calendar)
			throws SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getObject(java.lang.String, java.util.Map)
	 */
	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map)
			throws SQLException {
		return this.result.getObject(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getDate(java.lang.String, java.util.Calendar)
	 */
	@Override
	public Date getDate(String columnLabel, Calendar calendar)
			throws SQLException {
		throw new UnsupportedOperationException("Method getDate() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTime(java.lang.String, java.util.Calendar)
	 */
	@Override
	public Time getTime(String columnLabel, Calendar calendar)
			throws SQLException {
		throw new UnsupportedOperationException("Method getTime() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String, java.util.Calendar)
	 */
	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar calendar)
			throws SQLException {
		throw new UnsupportedOperationException("Method getTimestamp() not yet implemented.");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getHoldability()
	 */
	@Override
	public int getHoldability() throws SQLException {
		// Tells whether the driver keeps the cursor open across a commit
		// (ResultSet.HOLD_CURSORS_OVER_COMMIT) or closes it (CLOSE_CURSORS_AT_COMMIT).
		return this.result.getHoldability();
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getNCharacterStream(int)
	 */
	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		// Reads national-character columns as a Reader; both the index and label overloads
		// delegate and follow the usual stream lifetime rule.
		return this.result.getNCharacterStream(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getNCharacterStream(java.lang.String)
	 */
	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return this.result.getNCharacterStream(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getNClob(int)
	 */
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		// Both NClob getters pass through; the driver decides whether an NCHAR-type column can be
		// read as an NClob.
		return this.result.getNClob(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getNClob(java.lang.String)
	 */
	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return this.result.getNClob(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getNString(int)
	 */
	@Override
	public String getNString(int columnIndex) throws SQLException {
		// Returns null for SQL NULL, like getString, and is meant for NCHAR, NVARCHAR and
		// LONGNVARCHAR columns.
		return this.result.getNString(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getNString(java.lang.String)
	 */
	@Override
	public String getNString(String columnLabel) throws SQLException {
		return this.result.getNString(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getRowId(int)
	 */
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		// What a RowId holds and how long it stays valid depend on the database; the driver throws
		// SQLFeatureNotSupportedException where row ids are not supported.
		return this.result.getRowId(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getRowId(java.lang.String)
	 */
	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return this.result.getRowId(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getSQLXML(int)
	 */
	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		// Both SQLXML getters pass through; the returned object is meant to be read once, as JDBC
		// defines.
		return this.result.getSQLXML(columnIndex);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getSQLXML(java.lang.String)
	 */
	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return this.result.getSQLXML(columnLabel);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#isClosed()
	 */
	@Override
	public boolean isClosed() throws SQLException {
		// Reports only the wrapped result set's state. After close() it is true, but it says
		// nothing about the statement in the pst field.
		return this.result.isClosed();
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Answered by the wrapped result set rather than by this adapter, so it describes the
		// driver's result set and not this wrapper.
		return this.result.isWrapperFor(iface);
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Returns the driver's own object for the requested interface. Calls made on that object
		// bypass this adapter, including the statement cleanup in close().
		return this.result.unwrap(iface);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream, long)
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream,
			long length) throws SQLException {
		// This long-length overload, like every other long-length or no-length stream, LOB,
		// NString, RowId and SQLXML updater, passes through; the driver throws SQLException if the
		// set is read-only (CONCUR_READ_ONLY).
		this.result.updateAsciiStream(columnIndex, inputStream, length);

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream)
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream)
			throws SQLException {
		// The no-length form lets the driver read the stream until it ends; drivers that need the
		// length up front throw SQLFeatureNotSupportedException.
		this.result.updateAsciiStream(columnIndex, inputStream);

	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream, long)
	 */
	@Override
	public void updateAsciiStream(String columnLabel,
			InputStream inputStream, long length) throws SQLException {
		// Label form of the long-length ASCII stream update; an unknown label makes the driver
		// throw SQLException before any data is read.
		this.result.updateAsciiStream(columnLabel, inputStream, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream)
	 */
	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream)
			throws SQLException {
		// Label form that reads the stream until it ends; the driver decides when the stream is
		// used up.
		this.result.updateAsciiStream(columnLabel, inputStream);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, long)
	 */
	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream,
			long length) throws SQLException {
		// Selected instead of the int-length overload, which throws, whenever the length is passed
		// as a long; for example, 2048L reaches here and 2048 does not.
		this.result.updateBinaryStream(columnIndex, inputStream, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream)
	 */
	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream)
			throws SQLException {
		// The driver reads the binary stream until it ends; the stream is not closed by this
		// adapter.
		this.result.updateBinaryStream(columnIndex, inputStream);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream, long)
	 */
	@Override
	public void updateBinaryStream(String columnLabel,
			InputStream inputStream, long length) throws SQLException {
		// Label form of the long-length binary update; the same read-only rule on concurrency
		// applies.
		this.result.updateBinaryStream(columnLabel, inputStream, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream)
	 */
	@Override
	public void updateBinaryStream(String columnLabel, InputStream inputStream)
			throws SQLException {
		// Label form with no length; the driver reads the stream until it ends.
		this.result.updateBinaryStream(columnLabel, inputStream);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(int, java.io.InputStream, long)
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		// Streams the new BLOB content from the InputStream. Here length is the number of bytes to
		// read, and a stream that ends early makes the driver throw SQLException.
		this.result.updateBlob(columnIndex, inputStream, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(int, java.io.InputStream)
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		// Without a length the driver reads the stream until it ends, which some drivers do not
		// support.
		this.result.updateBlob(columnIndex, inputStream);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.io.InputStream, long)
	 */
	@Override
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		// Label form of the long-length BLOB update; unlike getBlob(String), this path reaches the
		// driver.
		this.result.updateBlob(columnLabel, inputStream, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.io.InputStream)
	 */
	@Override
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		// Label form of the no-length BLOB update; the stream's end marks the end of the data.
		this.result.updateBlob(columnLabel, inputStream);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, long)
	 */
	@Override
	public void updateCharacterStream(int columnIndex, Reader reader,
			long length) throws SQLException {
		// Here length counts characters, not bytes; for example, a Reader over "abc" pairs with
		// 3L.
		this.result.updateCharacterStream(columnIndex, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader)
	 */
	@Override
	public void updateCharacterStream(int columnIndex, Reader reader)
			throws SQLException {
		// The driver reads characters until the Reader ends.
		this.result.updateCharacterStream(columnIndex, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		// Label form of the long-length character update; length is again a character count.
		this.result.updateCharacterStream(columnLabel, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader)
	 */
	@Override
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		// Label form with no length; the driver reads until the Reader ends.
		this.result.updateCharacterStream(columnLabel, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(int, java.io.Reader, long)
	 */
	@Override
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		// Replaces the CLOB from a Reader; the length counts characters, and a Reader that ends
		// early makes the driver throw SQLException.
		this.result.updateClob(columnIndex, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(int, java.io.Reader)
	 */
	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		// The driver reads the Reader until it ends to build the new CLOB content.
		this.result.updateClob(columnIndex, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		// Label form of the long-length CLOB update; the same concurrency rule applies.
		this.result.updateClob(columnLabel, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.io.Reader)
	 */
	@Override
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		// Label form of the no-length CLOB update, handled fully by the driver.
		this.result.updateClob(columnLabel, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNCharacterStream(int, java.io.Reader, long)
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader,
			long length) throws SQLException {
		// National-character version of updateCharacterStream; the length counts characters.
		this.result.updateNCharacterStream(columnIndex, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNCharacterStream(int, java.io.Reader)
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader)
			throws SQLException {
		// The driver reads until the Reader ends and converts the text to the column's national
		// character set.
		this.result.updateNCharacterStream(columnIndex, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNCharacterStream(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		// Label form of the long-length national-character update, passed through unchanged.
		this.result.updateNCharacterStream(columnLabel, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNCharacterStream(java.lang.String, java.io.Reader)
	 */
	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		// Label form with no length; the driver reads until the Reader ends.
		this.result.updateNCharacterStream(columnLabel, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(int, java.sql.NClob)
	 */
	@Override
	public void updateNClob(int columnIndex, NClob value) throws SQLException {
		// Unlike updateClob(int, Clob), which throws, this NClob-object overload and the
		// Reader-based NClob overloads below pass through.
		this.result.updateNClob(columnIndex, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(int, java.io.Reader, long)
	 */
	@Override
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		// Reads the given number of characters from the Reader into the NCLOB column.
		this.result.updateNClob(columnIndex, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(int, java.io.Reader)
	 */
	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		// Without a length the driver reads the Reader until it ends.
		this.result.updateNClob(columnIndex, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.sql.NClob)
	 */
	@Override
	public void updateNClob(String columnLabel, NClob value)
			throws SQLException {
		// Label form of the NClob-object update, passed through unchanged.
		this.result.updateNClob(columnLabel, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.io.Reader, long)
	 */
	@Override
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		// Label form of the long-length Reader-based NClob update.
		this.result.updateNClob(columnLabel, reader, length);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNClob(java.lang.String, java.io.Reader)
	 */
	@Override
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		// Label form of the no-length Reader-based NClob update.
		this.result.updateNClob(columnLabel, reader);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNString(int, java.lang.String)
	 */
	@Override
	public void updateNString(int columnIndex, String value)
			throws SQLException {
		// Passes through, unlike updateString, which throws; so text can be updated only through
		// the NString overloads, which target NCHAR-type columns.
		this.result.updateNString(columnIndex, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateNString(java.lang.String, java.lang.String)
	 */
	@Override
	public void updateNString(String columnLabel, String value)
			throws SQLException {
		// Label form of updateNString, passed through to the driver.
		this.result.updateNString(columnLabel, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRowId(int, java.sql.RowId)
	 */
	@Override
	public void updateRowId(int columnIndex, RowId value) throws SQLException {
		// Passes the RowId to the driver, which throws SQLFeatureNotSupportedException where row
		// ids cannot be set.
		this.result.updateRowId(columnIndex, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRowId(java.lang.String, java.sql.RowId)
	 */
	@Override
	public void updateRowId(String columnLabel, RowId value)
			throws SQLException {
		// Label form of updateRowId, passed through unchanged.
		this.result.updateRowId(columnLabel, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateSQLXML(int, java.sql.SQLXML)
	 */
	@Override
	public void updateSQLXML(int columnIndex, SQLXML value) throws SQLException {
		// Passes the SQLXML value through to the driver under the same read-only concurrency rule
		// as the other delegating updaters.
		this.result.updateSQLXML(columnIndex, value);
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateSQLXML(java.lang.String, java.sql.SQLXML)
	 */
	@Override
	public void updateSQLXML(String columnLabel, SQLXML value)
			throws SQLException {
		// Label form of updateSQLXML, passed through to the driver.
		this.result.updateSQLXML(columnLabel, value);
	}

	/**
	 * Lets the caller ask the driver for a given Java type, for example getObject(1, Long.class).
	 * This works by index even though getObject(int) with no type throws; a type the driver cannot
	 * convert to makes it throw SQLException.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return this.result.getObject(columnIndex, type);
	}

	/**
	 * Label form of the typed getter; the driver converts the column to the requested class or
	 * throws SQLException if it cannot.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return this.result.getObject(columnLabel, type);
	}

}
