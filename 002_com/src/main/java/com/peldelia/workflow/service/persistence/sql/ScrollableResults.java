/*
 * Declares a cursor over query rows that can move forward, backward, by offset or to an absolute
 * row number, and read the current row's columns by zero-based index as plain objects or as typed
 * values. Every call except getType declares PlException, so a caller must handle it even when
 * only moving or closing.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Date;

/**
 * Results of a query that can be moved through in both directions; the values of the current row
 * are read by column index (zero-based).
 */
public interface ScrollableResults {

	public boolean next() throws PlException;

	public boolean previous() throws PlException;

	public boolean scroll(int rows) throws PlException;

	public boolean last() throws PlException;

	public boolean first() throws PlException;

	public void beforeFirst() throws PlException;

	public void afterLast() throws PlException;

	public boolean isFirst() throws PlException;

	public boolean isLast() throws PlException;

	public void close() throws PlException;

	public Object[] get() throws PlException;

	public Object get(int col) throws PlException;

	/**
	 * getType takes a column index like the getters but declares no PlException, so it can be
	 * called without a try block.
	 */
	public int getType(int i);

	/**
	 * The typed getters return wrapper and object types rather than primitives, which leaves room
	 * for a null column value.
	 */
	public Integer getInteger(int col) throws PlException;

	public Long getLong(int col) throws PlException;

	public Float getFloat(int col) throws PlException;

	public Boolean getBoolean(int col) throws PlException;

	public Double getDouble(int col) throws PlException;

	public Short getShort(int col) throws PlException;

	public Byte getByte(int col) throws PlException;

	public Character getCharacter(int col) throws PlException;

	public byte[] getBinary(int col) throws PlException;

	public Blob getBlob(int col) throws PlException;

	public Clob getClob(int col) throws PlException;

	public String getString(int col) throws PlException;

	public BigDecimal getBigDecimal(int col) throws PlException;

	public Date getDate(int col) throws PlException;

	public int getRowNumber() throws PlException;

	public boolean setRowNumber(int rowNumber) throws PlException;
}
