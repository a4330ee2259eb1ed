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

	ResultSet inner;

	ExecuteQueryTemplate template;

	public ResultSetAdaptor(ResultSet rs, ExecuteQueryTemplate template) {
		this.inner = rs;
		this.template = template;
	}

	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj instanceof ResultSetAdaptor) {
			return inner.equals(((ResultSetAdaptor) obj).inner);
		}
		return inner.equals(obj);
	}

	public int hashCode() {
		return inner.hashCode();
	}

	public boolean next() throws SQLException {
		return inner.next();
	}

	public boolean absolute(int p0) throws SQLException {
		return inner.absolute(p0);
	}

	public void afterLast() throws SQLException {
		inner.afterLast();
	}

	public void beforeFirst() throws SQLException {
		inner.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		inner.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		inner.clearWarnings();
	}

	public void close() throws SQLException {
		inner.close();
	}

	public void deleteRow() throws SQLException {
		inner.deleteRow();
	}

	public int findColumn(String p0) throws SQLException {
		return inner.findColumn(p0);
	}

	public boolean first() throws SQLException {
		return inner.first();
	}

	public Array getArray(String p0) throws SQLException {
		return inner.getArray(p0);
	}

	public Array getArray(int p0) throws SQLException {
		return inner.getArray(p0);
	}

	public java.io.InputStream getAsciiStream(String p0) throws SQLException {
		return inner.getAsciiStream(p0);
	}

	public java.io.InputStream getAsciiStream(int p0) throws SQLException {
		return inner.getAsciiStream(p0);
	}

	public java.math.BigDecimal getBigDecimal(String p0, int p1) throws SQLException {
		return inner.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(String p0) throws SQLException {
		return inner.getBigDecimal(p0);
	}

	public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException {
		return inner.getBigDecimal(p0, p1);
	}

	public java.math.BigDecimal getBigDecimal(int p0) throws SQLException {
		return inner.getBigDecimal(p0);
	}

	public java.io.InputStream getBinaryStream(String p0) throws SQLException {
		return inner.getBinaryStream(p0);
	}

	public java.io.InputStream getBinaryStream(int p0) throws SQLException {
		return inner.getBinaryStream(p0);
	}

	public Blob getBlob(String p0) throws SQLException {
		return inner.getBlob(p0);
	}

	public Blob getBlob(int p0) throws SQLException {
		return inner.getBlob(p0);
	}

	public boolean getBoolean(String p0) throws SQLException {
		return inner.getBoolean(p0);
	}

	public boolean getBoolean(int p0) throws SQLException {
		return inner.getBoolean(p0);
	}

	public byte getByte(String p0) throws SQLException {
		return inner.getByte(p0);
	}

	public byte getByte(int p0) throws SQLException {
		return inner.getByte(p0);
	}

	public byte[] getBytes(String p0) throws SQLException {
		return inner.getBytes(p0);
	}

	public byte[] getBytes(int p0) throws SQLException {
		return inner.getBytes(p0);
	}

	public java.io.Reader getCharacterStream(String p0) throws SQLException {
		return inner.getCharacterStream(p0);
	}

	public java.io.Reader getCharacterStream(int p0) throws SQLException {
		return inner.getCharacterStream(p0);
	}

	public Clob getClob(String p0) throws SQLException {
		return inner.getClob(p0);
	}

	public Clob getClob(int p0) throws SQLException {
		return inner.getClob(p0);
	}

	public int getConcurrency() throws SQLException {
		return inner.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return inner.getCursorName();
	}

	public Date getDate(String p0, java.util.Calendar p1) throws SQLException {
		return inner.getDate(p0, p1);
	}

	public Date getDate(String p0) throws SQLException {
		return inner.getDate(p0);
	}

	public Date getDate(int p0, java.util.Calendar p1) throws SQLException {
		return inner.getDate(p0, p1);
	}

	public Date getDate(int p0) throws SQLException {
		return inner.getDate(p0);
	}

	public double getDouble(String p0) throws SQLException {
		return inner.getDouble(p0);
	}

	public double getDouble(int p0) throws SQLException {
		return inner.getDouble(p0);
	}

	public int getFetchDirection() throws SQLException {
		return inner.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return inner.getFetchSize();
	}

	public float getFloat(String p0) throws SQLException {
		return inner.getFloat(p0);
	}

	public float getFloat(int p0) throws SQLException {
		return inner.getFloat(p0);
	}

	public int getHoldability() throws SQLException {
		return inner.getHoldability();
	}

	public int getInt(String p0) throws SQLException {
		return inner.getInt(p0);
	}

	public int getInt(int p0) throws SQLException {
		return inner.getInt(p0);
	}

	public long getLong(String p0) throws SQLException {
		return inner.getLong(p0);
	}

	public long getLong(int p0) throws SQLException {
		return inner.getLong(p0);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return inner.getMetaData();
	}

	public java.io.Reader getNCharacterStream(String p0) throws SQLException {
		return inner.getNCharacterStream(p0);
	}

	public java.io.Reader getNCharacterStream(int p0) throws SQLException {
		return inner.getNCharacterStream(p0);
	}

	public NClob getNClob(String p0) throws SQLException {
		return inner.getNClob(p0);
	}

	public NClob getNClob(int p0) throws SQLException {
		return inner.getNClob(p0);
	}

	public String getNString(String p0) throws SQLException {
		return inner.getNString(p0);
	}

	public String getNString(int p0) throws SQLException {
		return inner.getNString(p0);
	}

	public <T> T getObject(String p0, Class<T> p1) throws SQLException {
		return inner.getObject(p0, p1);
	}

	public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException {
		return inner.getObject(p0, p1);
	}

	public Object getObject(String p0) throws SQLException {
		return inner.getObject(p0);
	}

	public <T> T getObject(int p0, Class<T> p1) throws SQLException {
		return inner.getObject(p0, p1);
	}

	public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException {
		return inner.getObject(p0, p1);
	}

	public Object getObject(int p0) throws SQLException {
		return inner.getObject(p0);
	}

	public Ref getRef(String p0) throws SQLException {
		return inner.getRef(p0);
	}

	public Ref getRef(int p0) throws SQLException {
		return inner.getRef(p0);
	}

	public int getRow() throws SQLException {
		return inner.getRow();
	}

	public RowId getRowId(String p0) throws SQLException {
		return inner.getRowId(p0);
	}

	public RowId getRowId(int p0) throws SQLException {
		return inner.getRowId(p0);
	}

	public SQLXML getSQLXML(String p0) throws SQLException {
		return inner.getSQLXML(p0);
	}

	public SQLXML getSQLXML(int p0) throws SQLException {
		return inner.getSQLXML(p0);
	}

	public short getShort(String p0) throws SQLException {
		return inner.getShort(p0);
	}

	public short getShort(int p0) throws SQLException {
		return inner.getShort(p0);
	}

	public Statement getStatement() throws SQLException {
		return inner.getStatement();
	}

	public String getString(String p0) throws SQLException {
		return inner.getString(p0);
	}

	public String getString(int p0) throws SQLException {
		return inner.getString(p0);
	}

	public Time getTime(String p0, java.util.Calendar p1) throws SQLException {
		return inner.getTime(p0, p1);
	}

	public Time getTime(String p0) throws SQLException {
		return inner.getTime(p0);
	}

	public Time getTime(int p0, java.util.Calendar p1) throws SQLException {
		return inner.getTime(p0, p1);
	}

	public Time getTime(int p0) throws SQLException {
		return inner.getTime(p0);
	}

	public Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException {
		return inner.getTimestamp(p0, p1);
	}

	public Timestamp getTimestamp(String p0) throws SQLException {
		return inner.getTimestamp(p0);
	}

	public Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException {
		return inner.getTimestamp(p0, p1);
	}

	public Timestamp getTimestamp(int p0) throws SQLException {
		return inner.getTimestamp(p0);
	}

	public int getType() throws SQLException {
		return inner.getType();
	}

	public java.net.URL getURL(String p0) throws SQLException {
		return inner.getURL(p0);
	}

	public java.net.URL getURL(int p0) throws SQLException {
		return inner.getURL(p0);
	}

	public java.io.InputStream getUnicodeStream(String p0) throws SQLException {
		return inner.getUnicodeStream(p0);
	}

	public java.io.InputStream getUnicodeStream(int p0) throws SQLException {
		return inner.getUnicodeStream(p0);
	}

	public SQLWarning getWarnings() throws SQLException {
		return inner.getWarnings();
	}

	public void insertRow() throws SQLException {
		inner.insertRow();
	}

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

	public boolean isWrapperFor(Class<?> p0) throws SQLException {
		return inner.isWrapperFor(p0);
	}

	public boolean last() throws SQLException {
		return inner.last();
	}

	public void moveToCurrentRow() throws SQLException {
		inner.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		inner.moveToInsertRow();
	}

	public boolean previous() throws SQLException {
		return inner.previous();
	}

	public void refreshRow() throws SQLException {
		inner.refreshRow();
	}

	public boolean relative(int p0) throws SQLException {
		return inner.relative(p0);
	}

	public boolean rowDeleted() throws SQLException {
		return inner.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return inner.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return inner.rowUpdated();
	}

	public void setFetchDirection(int p0) throws SQLException {
		inner.setFetchDirection(p0);
	}

	public void setFetchSize(int p0) throws SQLException {
		inner.setFetchSize(p0);
	}

	public <T> T unwrap(Class<T> p0) throws SQLException {
		return inner.unwrap(p0);
	}

	public void updateArray(String p0, Array p1) throws SQLException {
		inner.updateArray(p0, p1);
	}

	public void updateArray(int p0, Array p1) throws SQLException {
		inner.updateArray(p0, p1);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException {
		inner.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
		inner.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException {
		inner.updateAsciiStream(p0, p1);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException {
		inner.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
		inner.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
		inner.updateAsciiStream(p0, p1);
	}

	public void updateBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException {
		inner.updateBigDecimal(p0, p1);
	}

	public void updateBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException {
		inner.updateBigDecimal(p0, p1);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException {
		inner.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException {
		inner.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException {
		inner.updateBinaryStream(p0, p1);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException {
		inner.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
		inner.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
		inner.updateBinaryStream(p0, p1);
	}

	public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException {
		inner.updateBlob(p0, p1, p2);
	}

	public void updateBlob(String p0, java.io.InputStream p1) throws SQLException {
		inner.updateBlob(p0, p1);
	}

	public void updateBlob(String p0, Blob p1) throws SQLException {
		inner.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
		inner.updateBlob(p0, p1, p2);
	}

	public void updateBlob(int p0, java.io.InputStream p1) throws SQLException {
		inner.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, Blob p1) throws SQLException {
		inner.updateBlob(p0, p1);
	}

	public void updateBoolean(String p0, boolean p1) throws SQLException {
		inner.updateBoolean(p0, p1);
	}

	public void updateBoolean(int p0, boolean p1) throws SQLException {
		inner.updateBoolean(p0, p1);
	}

	public void updateByte(String p0, byte p1) throws SQLException {
		inner.updateByte(p0, p1);
	}

	public void updateByte(int p0, byte p1) throws SQLException {
		inner.updateByte(p0, p1);
	}

	public void updateBytes(String p0, byte[] p1) throws SQLException {
		inner.updateBytes(p0, p1);
	}

	public void updateBytes(int p0, byte[] p1) throws SQLException {
		inner.updateBytes(p0, p1);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException {
		inner.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException {
		inner.updateCharacterStream(p0, p1);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException {
		inner.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException {
		inner.updateCharacterStream(p0, p1);
	}

	public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateClob(p0, p1, p2);
	}

	public void updateClob(String p0, java.io.Reader p1) throws SQLException {
		inner.updateClob(p0, p1);
	}

	public void updateClob(String p0, Clob p1) throws SQLException {
		inner.updateClob(p0, p1);
	}

	public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateClob(p0, p1, p2);
	}

	public void updateClob(int p0, java.io.Reader p1) throws SQLException {
		inner.updateClob(p0, p1);
	}

	public void updateClob(int p0, Clob p1) throws SQLException {
		inner.updateClob(p0, p1);
	}

	public void updateDate(String p0, Date p1) throws SQLException {
		inner.updateDate(p0, p1);
	}

	public void updateDate(int p0, Date p1) throws SQLException {
		inner.updateDate(p0, p1);
	}

	public void updateDouble(String p0, double p1) throws SQLException {
		inner.updateDouble(p0, p1);
	}

	public void updateDouble(int p0, double p1) throws SQLException {
		inner.updateDouble(p0, p1);
	}

	public void updateFloat(String p0, float p1) throws SQLException {
		inner.updateFloat(p0, p1);
	}

	public void updateFloat(int p0, float p1) throws SQLException {
		inner.updateFloat(p0, p1);
	}

	public void updateInt(String p0, int p1) throws SQLException {
		inner.updateInt(p0, p1);
	}

	public void updateInt(int p0, int p1) throws SQLException {
		inner.updateInt(p0, p1);
	}

	public void updateLong(String p0, long p1) throws SQLException {
		inner.updateLong(p0, p1);
	}

	public void updateLong(int p0, long p1) throws SQLException {
		inner.updateLong(p0, p1);
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException {
		inner.updateNCharacterStream(p0, p1);
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
		inner.updateNCharacterStream(p0, p1);
	}

	public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateNClob(p0, p1, p2);
	}

	public void updateNClob(String p0, java.io.Reader p1) throws SQLException {
		inner.updateNClob(p0, p1);
	}

	public void updateNClob(String p0, NClob p1) throws SQLException {
		inner.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
		inner.updateNClob(p0, p1, p2);
	}

	public void updateNClob(int p0, java.io.Reader p1) throws SQLException {
		inner.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, NClob p1) throws SQLException {
		inner.updateNClob(p0, p1);
	}

	public void updateNString(String p0, String p1) throws SQLException {
		inner.updateNString(p0, p1);
	}

	public void updateNString(int p0, String p1) throws SQLException {
		inner.updateNString(p0, p1);
	}

	public void updateNull(String p0) throws SQLException {
		inner.updateNull(p0);
	}

	public void updateNull(int p0) throws SQLException {
		inner.updateNull(p0);
	}

	public void updateObject(String p0, Object p1, int p2) throws SQLException {
		inner.updateObject(p0, p1, p2);
	}

	public void updateObject(String p0, Object p1) throws SQLException {
		inner.updateObject(p0, p1);
	}

	public void updateObject(int p0, Object p1, int p2) throws SQLException {
		inner.updateObject(p0, p1, p2);
	}

	public void updateObject(int p0, Object p1) throws SQLException {
		inner.updateObject(p0, p1);
	}

	public void updateRef(String p0, Ref p1) throws SQLException {
		inner.updateRef(p0, p1);
	}

	public void updateRef(int p0, Ref p1) throws SQLException {
		inner.updateRef(p0, p1);
	}

	public void updateRow() throws SQLException {
		inner.updateRow();
	}

	public void updateRowId(String p0, RowId p1) throws SQLException {
		inner.updateRowId(p0, p1);
	}

	public void updateRowId(int p0, RowId p1) throws SQLException {
		inner.updateRowId(p0, p1);
	}

	public void updateSQLXML(String p0, SQLXML p1) throws SQLException {
		inner.updateSQLXML(p0, p1);
	}

	public void updateSQLXML(int p0, SQLXML p1) throws SQLException {
		inner.updateSQLXML(p0, p1);
	}

	public void updateShort(String p0, short p1) throws SQLException {
		inner.updateShort(p0, p1);
	}

	public void updateShort(int p0, short p1) throws SQLException {
		inner.updateShort(p0, p1);
	}

	public void updateString(String p0, String p1) throws SQLException {
		inner.updateString(p0, p1);
	}

	public void updateString(int p0, String p1) throws SQLException {
		inner.updateString(p0, p1);
	}

	public void updateTime(String p0, Time p1) throws SQLException {
		inner.updateTime(p0, p1);
	}

	public void updateTime(int p0, Time p1) throws SQLException {
		inner.updateTime(p0, p1);
	}

	public void updateTimestamp(String p0, Timestamp p1) throws SQLException {
		inner.updateTimestamp(p0, p1);
	}

	public void updateTimestamp(int p0, Timestamp p1) throws SQLException {
		inner.updateTimestamp(p0, p1);
	}

	public boolean wasNull() throws SQLException {
		return inner.wasNull();
	}

}
