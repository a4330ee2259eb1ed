/*
 * Wraps a scrollable JDBC ResultSet and its PreparedStatement so callers can move a cursor and
 * read typed column values, with each SQLException rethrown as PlException. The cursor moves next,
 * previous, scroll, first, last and setRowNumber all call prepareCurrentRow. That method turns the
 * whole current row into an Object array through the ClassMap. The value getters read only that
 * cached array. Typed getters compare the requested type code with the PlType the ClassMap records
 * for that column before casting. close hands both the statement and the result set back to the
 * manager's batcher.
 */
package com.peldelia.workflow.persistence.sql;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.sql.ScrollableResults;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ScrollableResultsImpl implements ScrollableResults {

    private final ResultSet rs;
    private final PreparedStatement ps;
    private final PersistenceManager manager;
    /**
     * Supplies both the row conversion in prepareCurrentRow and the per-column PlType used by
     * getType and getFinal, so column positions here match the positions in currentRow.
     */
    private ClassMap classMap;
    /**
     * Holds the row last loaded by prepareCurrentRow, or null when the last cursor move found no
     * row.
     */
    private Object[] currentRow;
    
    /**
     * currentRow stays null until one of the cursor move methods runs, so get() returns null
     * before the first move.
     */
    public ScrollableResultsImpl(ResultSet rs,
                                 PreparedStatement ps,
                                 PersistenceManager manager,
    							 ClassMap classMap)throws PlException 
    {
    	super();
        this.rs = rs;
        this.ps = ps;
        this.manager = manager;
        this.classMap = classMap;
    }

    /**
     * Advances one row; running past the end returns false and sets currentRow to null.
     */
    public boolean next() throws PlException {
        try {
            boolean result = rs.next();
            prepareCurrentRow(result);
            return result;
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public boolean previous() throws PlException {
        try {
            boolean result = rs.previous();
            prepareCurrentRow(result);
            return result;
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    /**
     * Moves i rows from the current one, backward when i is negative, and reloads currentRow the
     * same way as next.
     */
    public boolean scroll(int i) throws PlException {
        try {
            boolean result = rs.relative(i);
            prepareCurrentRow(result);
            return result;
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public boolean last() throws PlException {
        try {
            boolean result = rs.last();
            prepareCurrentRow(result);
            return result;
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public boolean first()  throws PlException {
        try {
            boolean result = rs.first();
            prepareCurrentRow(result);
            return result;
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    /**
     * Only positions the cursor; prepareCurrentRow is not called here.
     */
    public void beforeFirst() throws PlException{
        try {
            rs.beforeFirst();
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public void afterLast() throws PlException {
        try {
            rs.afterLast();
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public boolean isFirst()  throws PlException{
        try {
            return rs.isFirst();
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public boolean isLast()  throws PlException{
        try {
            return rs.isLast();
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    public void close() throws PlException {
        //close the statement and the result set
    	manager.getBatcher().closeQueryStatement(ps, rs);
    }

    /**
     * Returns the cached array itself, so a caller's changes to it are seen by later get(col)
     * calls until the next move.
     */
    public Object[] get() throws PlException {
        return currentRow;
    }

    /**
     * col is a zero-based index into the cached row.
     */
    public Object get(int col) throws PlException {
        return currentRow[col];
    }
    
    /**
     * Returns the value only when returnType equals the PlType that the ClassMap records for
     * column col. Any other request throws PlException 21080011 instead of converting. For
     * example, getLong on a column mapped with a different type fails even if the value could be
     * widened.
     */
    private Object getFinal(int col, int returnType) throws PlException{
    	if(returnType == classMap.getAttributeMap(col).getColumnMap().getPlType())
    		return get(col);
    	else 
    		throw new PlException(21080011);
    }

    /**
     * Reads the type from the mapping rather than from the row, so it works even when currentRow
     * is null.
     */
    public int getType(int i) {
        return classMap.getAttributeMap(i).getColumnMap().getPlType();
    }
    
    public Integer getInteger(int col) throws PlException {
    	return (Integer) getFinal(col, 4);
    }

    public Long getLong(int col) throws PlException {
    	return (Long) getFinal(col, -5);
    }

    public Float getFloat(int col) throws PlException {
    	return (Float) getFinal(col, 6);
    }

    public Boolean getBoolean(int col) throws PlException {
    	return (Boolean) getFinal(col, 16);
    }

    public Double getDouble(int col) throws PlException {
    	return (Double) getFinal(col, 8);
    }

    public Short getShort(int col) throws PlException {
    	return (Short) getFinal(col, 5);
    }

    public Byte getByte(int col) throws PlException {
    	return (Byte) getFinal(col, -6);
    }

    /**
     * Uses the same type code as getString and keeps only the first character; a null value gives
     * null.
     */
    public Character getCharacter(int col) throws PlException {
    	String str = (String)getFinal(col, 12);
    	if(str == null)
    		return null;
    	return new Character(str.charAt(0));
    }

    public byte[] getBinary(int col) throws PlException {
    	return (byte[]) getFinal(col, -2);
    }

    public Blob getBlob(int col) throws PlException {
    	return (Blob) getFinal(col, 2004);
    }

    public Clob getClob(int col) throws PlException {
    	return (Clob) getFinal(col, 2005);
    }

    public String getString(int col) throws PlException {
    	return (String) getFinal(col, 12);
    }

    public BigDecimal getBigDecimal(int col) throws PlException {
    	return (BigDecimal) getFinal(col, 2);
    }

    public Date getDate(int col) throws PlException {
    	return (Date) getFinal(col, 91);
    }

    /**
     * JDBC getRow gives 0 when the cursor is on no row.
     */
    public int getRowNumber() throws PlException {
        try {
            return rs.getRow(); //note that JDBC rownumbers start at 1
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }

    /**
     * Non-negative input is treated as zero-based and shifted to JDBC's one-based absolute
     * position: 0 becomes absolute(1), the first row, and 4 becomes absolute(5). Negative numbers
     * pass unchanged, so -1 becomes absolute(-1), the last row.
     */
    public boolean setRowNumber(int rowNumber) throws PlException {
        if (rowNumber>=0) rowNumber++;
        try {
            boolean result = rs.absolute(rowNumber);
            prepareCurrentRow(result);
            return result;
        }
        catch (SQLException sqle) {
        	throw new PlException(sqle);
        }
    }
    
    /**
     * A failed move clears currentRow so get() returns null rather than the previous row.
     * Otherwise the ClassMap reads the row the ResultSet now points at.
     */
    private void prepareCurrentRow(boolean underlyingScrollSuccessful) throws PlException {
        if ( !underlyingScrollSuccessful ) {
            currentRow = null;
            return;
        }
        currentRow = classMap.retrieveRowsObjects(rs);
    }
}
