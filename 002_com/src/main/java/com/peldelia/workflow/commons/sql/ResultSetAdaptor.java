/*
 * Pairs a driver result set with the execute template of the query that produced it. Each cursor
 * move, getter and updater is passed unchanged to the wrapped result set, which returns the result
 * or throws the exception. The adaptor converts nothing and holds no state beyond its two fields.
 * Equality and hash code follow the wrapped result set, so the adaptor can stand in for it in sets
 * and maps, and closing it closes only the wrapped result set.
 */
package com.peldelia.workflow.commons.sql;

import com.peldelia.workflow.commons.sql.template.ExecuteQueryTemplate;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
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

/**
 * The result set of a statement watched by the SQL monitor: it keeps the query's execute template
 * (null where the statement gives no template) and hands every call to the wrapped result set.
 */
public class ResultSetAdaptor implements ResultSet {

	/**
	 * The driver result set that every call goes to. It is set once by the constructor,
	 * package-private and not final, so code in this package can reach the raw result set
	 * directly.
	 */
	ResultSet inner;

	/**
	 * Package-private like inner and assigned only in the constructor. A null value is stored as
	 * given, and no method in this class dereferences it.
	 */
	ExecuteQueryTemplate template;

	/**
	 * Neither argument is checked. A null rs makes every later call, hashCode included, throw
	 * NullPointerException.
	 */
	public ResultSetAdaptor(ResultSet rs, ExecuteQueryTemplate template) {
		this.inner = rs;
		this.template = template;
	}

	/**
	 * A null argument returns false before inner is touched. Another adaptor is unwrapped, so two
	 * adaptors around one result set are equal; anything else is compared against inner directly.
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj instanceof ResultSetAdaptor) {
			return inner.equals(((ResultSetAdaptor) obj).inner);
		}
		return inner.equals(obj);
	}

	/**
	 * Uses the wrapped result set's hash, so two adaptors that are equal by equals also hash
	 * alike.
	 */
	public int hashCode() {
		return inner.hashCode();
	}

	/**
	 * The cursor starts before the first row, so next must be called once before the first getter.
	 * On an empty result the first call returns false.
	 */
	public boolean next() throws SQLException {
		return inner.next();
	}

	/**
	 * A negative row counts from the end: on a five-row result, absolute(-1) lands on row 5 and
	 * absolute(-5) on row 1, while absolute(0) moves before the first row. Whether this works
	 * depends on the result set type chosen when the statement was created.
	 */
	public boolean absolute(int row) throws SQLException {
		return inner.absolute(row);
	}

	public void afterLast() throws SQLException {
		inner.afterLast();
	}

	public void beforeFirst() throws SQLException {
		inner.beforeFirst();
	}

	/**
	 * Discards only the changes made since the last updateRow; once updateRow has run there is
	 * nothing left to cancel.
	 */
	public void cancelRowUpdates() throws SQLException {
		inner.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		inner.clearWarnings();
	}

	/**
	 * Only the wrapped result set is closed. The template and the statement that produced the
	 * result are left alone.
	 */
	public void close() throws SQLException {
		inner.close();
	}

	public void deleteRow() throws SQLException {
		inner.deleteRow();
	}

	/**
	 * Labels are matched without regard to case. When several columns share a label, the first of
	 * them is returned.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		return inner.findColumn(columnLabel);
	}

	public boolean first() throws SQLException {
		return inner.first();
	}

	public Array getArray(String columnLabel) throws SQLException {
		return inner.getArray(columnLabel);
	}

	public Array getArray(int columnIndex) throws SQLException {
		return inner.getArray(columnIndex);
	}

	/**
	 * The stream getters return data that should be read fully before any other column is fetched,
	 * because fetching the next value may close the stream.
	 */
	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException {
		return inner.getAsciiStream(columnLabel);
	}

	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		return inner.getAsciiStream(columnIndex);
	}

	/**
	 * The scale overloads are the deprecated JDBC forms. They are forwarded as they are, so the
	 * driver applies its own rounding to the requested scale.
	 */
	public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return inner.getBigDecimal(columnLabel, scale);
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return inner.getBigDecimal(columnLabel);
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return inner.getBigDecimal(columnIndex, scale);
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return inner.getBigDecimal(columnIndex);
	}

	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException {
		return inner.getBinaryStream(columnLabel);
	}

	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		return inner.getBinaryStream(columnIndex);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return inner.getBlob(columnLabel);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return inner.getBlob(columnIndex);
	}

	/**
	 * The primitive getters (getBoolean, getByte, getInt, getLong and the others) return false or
	 * zero for SQL NULL. Call wasNull right after them to tell a stored zero from a NULL.
	 */
	public boolean getBoolean(String columnLabel) throws SQLException {
		return inner.getBoolean(columnLabel);
	}

	/**
	 * Column indexes start at 1, so the first column is read with index 1. An index of 0, or one
	 * above the column count, makes the driver throw SQLException.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException {
		return inner.getBoolean(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return inner.getByte(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return inner.getByte(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return inner.getBytes(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return inner.getBytes(columnIndex);
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		return inner.getCharacterStream(columnLabel);
	}

	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		return inner.getCharacterStream(columnIndex);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return inner.getClob(columnLabel);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return inner.getClob(columnIndex);
	}

	/**
	 * Concurrency, type and holdability were fixed when the statement was created; these getters
	 * only report them.
	 */
	public int getConcurrency() throws SQLException {
		return inner.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return inner.getCursorName();
	}

	/**
	 * The Calendar overloads let the driver build the value in that calendar's time zone instead
	 * of the JVM default.
	 */
	public Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException {
		return inner.getDate(columnLabel, cal);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return inner.getDate(columnLabel);
	}

	public Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException {
		return inner.getDate(columnIndex, cal);
	}

	public Date getDate(int columnIndex) throws SQLException {
		return inner.getDate(columnIndex);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return inner.getDouble(columnLabel);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return inner.getDouble(columnIndex);
	}

	public int getFetchDirection() throws SQLException {
		return inner.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return inner.getFetchSize();
	}

	public float getFloat(String columnLabel) throws SQLException {
		return inner.getFloat(columnLabel);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return inner.getFloat(columnIndex);
	}

	public int getHoldability() throws SQLException {
		return inner.getHoldability();
	}

	public int getInt(String columnLabel) throws SQLException {
		return inner.getInt(columnLabel);
	}

	public int getInt(int columnIndex) throws SQLException {
		return inner.getInt(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return inner.getLong(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return inner.getLong(columnIndex);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return inner.getMetaData();
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		return inner.getNCharacterStream(columnLabel);
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		return inner.getNCharacterStream(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return inner.getNClob(columnLabel);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return inner.getNClob(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return inner.getNString(columnLabel);
	}

	public String getNString(int columnIndex) throws SQLException {
		return inner.getNString(columnIndex);
	}

	/**
	 * The Class overloads ask the driver to convert the value to the given type. The Map overloads
	 * use the map to translate user-defined SQL types.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return inner.getObject(columnLabel, type);
	}

	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException {
		return inner.getObject(columnLabel, map);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return inner.getObject(columnLabel);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return inner.getObject(columnIndex, type);
	}

	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException {
		return inner.getObject(columnIndex, map);
	}

	public Object getObject(int columnIndex) throws SQLException {
		return inner.getObject(columnIndex);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return inner.getRef(columnLabel);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return inner.getRef(columnIndex);
	}

	public int getRow() throws SQLException {
		return inner.getRow();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return inner.getRowId(columnLabel);
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return inner.getRowId(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return inner.getSQLXML(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return inner.getSQLXML(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return inner.getShort(columnLabel);
	}

	public short getShort(int columnIndex) throws SQLException {
		return inner.getShort(columnIndex);
	}

	/**
	 * The answer comes from the wrapped result set, so it is the statement that result set knows
	 * of, which need not be the adaptor the caller used.
	 */
	public Statement getStatement() throws SQLException {
		return inner.getStatement();
	}

	public String getString(String columnLabel) throws SQLException {
		return inner.getString(columnLabel);
	}

	public String getString(int columnIndex) throws SQLException {
		return inner.getString(columnIndex);
	}

	public Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException {
		return inner.getTime(columnLabel, cal);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return inner.getTime(columnLabel);
	}

	public Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException {
		return inner.getTime(columnIndex, cal);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return inner.getTime(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException {
		return inner.getTimestamp(columnLabel, cal);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return inner.getTimestamp(columnLabel);
	}

	public Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException {
		return inner.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return inner.getTimestamp(columnIndex);
	}

	public int getType() throws SQLException {
		return inner.getType();
	}

	public java.net.URL getURL(String columnLabel) throws SQLException {
		return inner.getURL(columnLabel);
	}

	public java.net.URL getURL(int columnIndex) throws SQLException {
		return inner.getURL(columnIndex);
	}

	/**
	 * getUnicodeStream is the deprecated JDBC stream getter and is forwarded without change.
	 */
	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return inner.getUnicodeStream(columnLabel);
	}

	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return inner.getUnicodeStream(columnIndex);
	}

	public SQLWarning getWarnings() throws SQLException {
		return inner.getWarnings();
	}

	public void insertRow() throws SQLException {
		inner.insertRow();
	}

	/**
	 * On a result with no rows, isAfterLast and isBeforeFirst both return false, so neither one
	 * alone tells an empty result from a positioned cursor.
	 */
	public boolean isAfterLast() throws SQLException {
		return inner.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return inner.isBeforeFirst();
	}

	public boolean isClosed() throws SQLException {
		return inner.isClosed();
	}

	public boolean isFirst() throws SQLException {
		return inner.isFirst();
	}

	public boolean isLast() throws SQLException {
		return inner.isLast();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return inner.isWrapperFor(iface);
	}

	public boolean last() throws SQLException {
		return inner.last();
	}

	public void moveToCurrentRow() throws SQLException {
		inner.moveToCurrentRow();
	}

	/**
	 * moveToInsertRow remembers the current position. Updates then fill the insert row, insertRow
	 * writes it, and moveToCurrentRow returns to the remembered row.
	 */
	public void moveToInsertRow() throws SQLException {
		inner.moveToInsertRow();
	}

	public boolean previous() throws SQLException {
		return inner.previous();
	}

	public void refreshRow() throws SQLException {
		inner.refreshRow();
	}

	/**
	 * Moves from the current row. From row 3, relative(2) lands on row 5, while relative(-3) goes
	 * before the first row and returns false.
	 */
	public boolean relative(int rows) throws SQLException {
		return inner.relative(rows);
	}

	/**
	 * Whether rowDeleted, rowInserted and rowUpdated can report anything is up to the driver; the
	 * adaptor only forwards them.
	 */
	public boolean rowDeleted() throws SQLException {
		return inner.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return inner.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return inner.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException {
		inner.setFetchDirection(direction);
	}

	/**
	 * A fetch size of 0 leaves the choice to the driver. The value is only a hint for how many
	 * rows are read per round trip.
	 */
	public void setFetchSize(int rows) throws SQLException {
		inner.setFetchSize(rows);
	}

	/**
	 * Answered by the wrapped result set alone; this adaptor is not considered in the check.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return inner.unwrap(iface);
	}

	/**
	 * The update methods change only the current row held by the result set, or the insert row
	 * after moveToInsertRow. They need an updatable result set, and nothing reaches the database
	 * until updateRow or insertRow.
	 */
	public void updateArray(String columnLabel, Array x) throws SQLException {
		inner.updateArray(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		inner.updateArray(columnIndex, x);
	}

	/**
	 * The int, long and no-length stream overloads differ only in how the length is passed;
	 * without a length, the driver reads until the stream ends.
	 */
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		inner.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		inner.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		inner.updateAsciiStream(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		inner.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		inner.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		inner.updateAsciiStream(columnIndex, x);
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException {
		inner.updateBigDecimal(columnLabel, x);
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException {
		inner.updateBigDecimal(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		inner.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		inner.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		inner.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		inner.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		inner.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		inner.updateBinaryStream(columnIndex, x);
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		inner.updateBlob(columnLabel, inputStream, length);
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		inner.updateBlob(columnLabel, inputStream);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		inner.updateBlob(columnLabel, x);
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		inner.updateBlob(columnIndex, inputStream, length);
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		inner.updateBlob(columnIndex, inputStream);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		inner.updateBlob(columnIndex, x);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		inner.updateBoolean(columnLabel, x);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		inner.updateBoolean(columnIndex, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		inner.updateByte(columnLabel, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		inner.updateByte(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		inner.updateBytes(columnLabel, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		inner.updateBytes(columnIndex, x);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		inner.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		inner.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		inner.updateCharacterStream(columnLabel, reader);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		inner.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		inner.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		inner.updateCharacterStream(columnIndex, x);
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		inner.updateClob(columnLabel, reader, length);
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException {
		inner.updateClob(columnLabel, reader);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		inner.updateClob(columnLabel, x);
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		inner.updateClob(columnIndex, reader, length);
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
		inner.updateClob(columnIndex, reader);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		inner.updateClob(columnIndex, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		inner.updateDate(columnLabel, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		inner.updateDate(columnIndex, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		inner.updateDouble(columnLabel, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		inner.updateDouble(columnIndex, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		inner.updateFloat(columnLabel, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		inner.updateFloat(columnIndex, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		inner.updateInt(columnLabel, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		inner.updateInt(columnIndex, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		inner.updateLong(columnLabel, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		inner.updateLong(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		inner.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		inner.updateNCharacterStream(columnLabel, reader);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		inner.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		inner.updateNCharacterStream(columnIndex, x);
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		inner.updateNClob(columnLabel, reader, length);
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException {
		inner.updateNClob(columnLabel, reader);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		inner.updateNClob(columnLabel, nClob);
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		inner.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
		inner.updateNClob(columnIndex, reader);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		inner.updateNClob(columnIndex, nClob);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		inner.updateNString(columnLabel, nString);
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		inner.updateNString(columnIndex, nString);
	}

	/**
	 * Sets the column to SQL NULL in the pending row; like the other updates, it is written only
	 * by updateRow or insertRow.
	 */
	public void updateNull(String columnLabel) throws SQLException {
		inner.updateNull(columnLabel);
	}

	public void updateNull(int columnIndex) throws SQLException {
		inner.updateNull(columnIndex);
	}

	/**
	 * For DECIMAL and NUMERIC values, scaleOrLength is the number of digits after the point. For
	 * stream and reader values, it is the length in bytes or characters.
	 */
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		inner.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		inner.updateObject(columnLabel, x);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		inner.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		inner.updateObject(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		inner.updateRef(columnLabel, x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		inner.updateRef(columnIndex, x);
	}

	/**
	 * Writes the pending changes of the current row to the database. It cannot be used while the
	 * cursor is on the insert row.
	 */
	public void updateRow() throws SQLException {
		inner.updateRow();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		inner.updateRowId(columnLabel, x);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		inner.updateRowId(columnIndex, x);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		inner.updateSQLXML(columnLabel, xmlObject);
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		inner.updateSQLXML(columnIndex, xmlObject);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		inner.updateShort(columnLabel, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		inner.updateShort(columnIndex, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		inner.updateString(columnLabel, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		inner.updateString(columnIndex, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		inner.updateTime(columnLabel, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		inner.updateTime(columnIndex, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		inner.updateTimestamp(columnLabel, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		inner.updateTimestamp(columnIndex, x);
	}

	/**
	 * Reports on the last getter called, so it must directly follow the getter it refers to.
	 * Before any getter has run there is nothing for it to report.
	 */
	public boolean wasNull() throws SQLException {
		return inner.wasNull();
	}

}
