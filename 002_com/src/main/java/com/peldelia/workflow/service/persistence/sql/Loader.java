/*
 * Runs the SQL string that a subclass supplies through the manager's batcher and turns each result
 * row into a new PersistentObject that the ClassMap fills. The list, getRowNumber and scroll paths
 * all start from getSQLString. prepareQueryStatement wraps the SQL in the dialect's limit clause
 * when the row selection has max rows and the dialect supports limits, and it binds the limit and
 * positional parameters in the order the dialect needs. When the database does not apply the
 * offset itself, getResultSet skips the leading rows by calling next(). The readStepByStep flag
 * chooses which ClassMap retrieve method fills each object.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loader
 *    This class is a define of quering database and construting
 * returned objects. Its subclass will use special query strings for detail
 * information.
 *
 */
public abstract class Loader {

    ////////////////////////////////////////////////////////////////////////////
    // Globals /////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

	/**
	 * Trace logger.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Loader.class);

    /**
     * The Map describe the relation between object and table.
     */
    private ClassMap classMap;

    /**
     * control of flow. If true, objects are read from the ResultSet
     * with the step-by-step retrieve methods of the ClassMap.
     */
    private boolean readStepByStep = false;

    ////////////////////////////////////////////////////////////////////////////
    // Constructor /////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     *      Create a Loader with a given ClassMap.
     *
     * @param   classMap    ClassMap.
     */
    public Loader(ClassMap classMap) {
        this.classMap = classMap;
    }

    /**
     * Constructor
     *      Create a Loader with a null ClassMap.
     *
     */
    public Loader() {
        // Without a ClassMap, no row objects can be built or scrolled, because getRowFromResultSet
        // and scroll both rely on it; only getRowNumber needs no map.
        this.classMap = null;
    }


    ////////////////////////////////////////////////////////////////////////////
    // Abstract Functions //////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /** Generate the SQL string. */
    protected abstract String getSQLString();

    ////////////////////////////////////////////////////////////////////////////
    // Database I/O ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

	/**
	 * return all object mapped from the query result
	 *
	 * Make sure the object's class is the type of {@link PersistentObject}.
	 */
	protected List list(PersistenceManager manager, QueryParameters qp) throws PlException {
		// Passing forProxy false makes every row fill a full object through retrieveObject or
		// retrieveObjectStepByStep, not a proxy object.
		return doQuery(manager, qp, false);
	}

	/**
	 * Reads the int in the first column of the first row, so the SQL must be a count query; the
	 * row selection and limit handling are not applied, and a query that returns no rows gives 0.
	 */
	protected int getRowNumber(PersistenceManager manager, QueryParameters qp) throws PlException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int countNum=0;
		try{
			String sql = getSQLString();
			if(logger.isDebugEnabled()) {logger.log(sql);}
			ps = manager.getBatcher().prepareQueryStatement(sql, false);
			int col = 1;
			// JDBC parameter indexes start at 1, so the query's own parameters take positions 1, 2
			// and onward here.
			bindPositionalParameters(ps, qp, col, manager);

			rs = manager.getBatcher().getResultSet(ps);
			if(rs.next()){
				countNum = rs.getInt(1);
			}
		}catch(SQLException e){
			logger.log(40000, getSQLString(), e);
			throw new PlException(e, getSQLString());
		}
		finally {
			// Runs on both success and failure, so the statement and result set are released
			// before the count is returned or the PlException is thrown.
			manager.getBatcher().closeQueryStatement(ps, rs);
		}
		return countNum;
	}

	/**
     *  @see #list(PersistenceManager, QueryParameters)
     */
	private List doQuery(final PersistenceManager manager, final QueryParameters queryParameters, final boolean forProxy) throws PlException {
		List results = new ArrayList();

		RowSelection selection = queryParameters.getRowSelection();
		// With max rows of 10, the loop below stops after 10 objects even if the database returns
		// more; without a max it reads until next() is false.
		final int maxRows = hasMaxRows(selection) ?
			selection.getMaxRows().intValue() :
			Integer.MAX_VALUE;

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = prepareQueryStatement(queryParameters, false, manager);
			rs = getResultSet(pst, selection, manager, queryParameters);
			// count is tested before rs.next(), so reaching the cap does not move the cursor past
			// one extra row.
			for (int count = 0; count < maxRows && rs.next(); count++ ) {
				Object result = getRowFromResultSet(manager, rs, forProxy);
				results.add(result);
			}
		}catch (SQLException sqlex) {
			logger.log(40000, getSQLString(), sqlex);
			throw new PlException(sqlex, getSQLString());
		}
		finally {
			manager.getBatcher().closeQueryStatement(pst, rs);
		}
		return results;
	}

	/** get object from the ResultSet */
	private Object getRowFromResultSet(PersistenceManager manager, ResultSet rs, boolean proxy) throws PlException {
		try {
			// The mapped class needs a public no-argument constructor, and its instances must be
			// PersistentObjects; reflection and cast errors land in the catch below.
			Constructor constructor = getClassMap().getMapObjectClass().getConstructor(null);
			PersistentObject object = (PersistentObject) constructor.newInstance(null);
			if (proxy) {
				if (!this.isReadStepByStep())
					classMap.retrieveProxyObject(object, rs);
				else
					classMap.retrieveProxyObjectStepByStep(object, rs);
			} else {

				if (!this.isReadStepByStep())
					classMap.retrieveObject(object, rs);
				else
					classMap.retrieveObjectStepByStep(object, rs);
			}
			return object;

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in building or filling the object, reflective ones included, reaches
			// the caller as a PlException.
			throw new PlException(e);
		}
	}

    /**
     * do the real to database select, but do not return the object or 'Set' object
     *
     * @param   qp          QueryParameters
     * @param   scroll      boolean if possible
     * @param   manager      PersistenceManager
     * @return  PreparedStatement
     * @throws  PlException
     */
	protected final PreparedStatement prepareQueryStatement(QueryParameters qp, boolean scroll, PersistenceManager manager) throws PlException{
		final String sql = getSQLString();
    	final RelationalDatabase dialect = manager.getFactory().getRelationalDatabase();
    	final RowSelection selection = qp.getRowSelection();
    	final boolean useLimit = useLimit( selection, dialect );
    	// A first row is only counted when it is above 0 and the dialect can express an offset;
    	// otherwise advance() skips the rows later.
    	final boolean hasFirstRow = getFirstRow(selection)>0 && dialect.supportsLimitOffset();
    	final boolean useOffset = hasFirstRow && useLimit && dialect.supportsLimitOffset();
    	// Scrolling to skip rows is only considered when no offset clause is used and the factory
    	// enables scrollable result sets.
    	final boolean useScrollableResultSetToSkip = !useOffset && manager.getFactory().isScrollableResultSetsEnabled();

    	String sqlSqc = sql;
    	if (useLimit) {
    		// Example: with first row 20 and max rows 10, the dialect gets offset 20 and limit 10,
    		// or limit 30 when it uses a max for the limit; without offset support the offset
    		// passed is 0.
    		sqlSqc = dialect.getLimitString(sql.trim(), useOffset ? getFirstRow(selection) : 0, getMaxOrLimit(selection, dialect));
    	}

    	PreparedStatement pst = null;
		if(logger.isDebugEnabled()) {logger.log(sqlSqc);}
    	// Only scroll() passes scroll as true, so list queries never ask for a scrollable
    	// statement.
    	pst = manager.getBatcher().prepareQueryStatement(sqlSqc, scroll && useScrollableResultSetToSkip);
        try {
        	int col = 1;
        	//TODO: can we eliminate this inner if statement?
        	if (useLimit && dialect.bindLimitParametersFirst()) {
        		// col moves past however many limit parameters were bound (0, 1 or 2), so the
        		// positional parameters follow them.
        		col += bindLimitParameters(pst, col, selection, manager);
        	}
        	col += bindPositionalParameters(pst, qp, col, manager);

        	// Limit parameters placed after the query's own parameters are bound when an offset is
        	// used, or when the dialect does not put the limit values into the string.
        	if (useLimit && !dialect.bindLimitParametersFirst()
        			&& ( hasFirstRow || !dialect.bindLimitParametersInString() )
        	) {
        		col += bindLimitParameters(pst, col, selection, manager);
        	}

            // With no limit clause, the JDBC max-rows setting caps the rows instead.
            if ( !useLimit ) setMaxRows(pst, selection);

            return pst;

        }
        catch (SQLException sqlex) {
        	sqlex.printStackTrace();
			logger.log(40000, getSQLString(), sqlex);
            // The caller never receives the statement on this path, so it is closed here before
            // the exception is thrown.
            manager.getBatcher().closeQueryStatement(pst, null);
			throw new PlException(sqlex, getSQLString());
        }
	}

	private int bindLimitParameters(PreparedStatement st, int index, RowSelection selection, PersistenceManager manager) throws PlException {
    	RelationalDatabase dialect = manager.getFactory().getRelationalDatabase();
    	// Returns 0 when the dialect has no variable limit, so nothing is bound and the caller's
    	// column index stays the same.
    	if ( !dialect.supportsVariableLimit() ) return 0;
    	if ( !hasMaxRows(selection) ) {
			throw new PlException(21080012);
    	}
    	final int firstRow = getFirstRow( selection );
    	final int lastRow = getMaxOrLimit(selection, dialect);
    	final boolean hasFirstRow = firstRow > 0 && dialect.supportsLimitOffset();
    	final boolean reverse = dialect.bindLimitParametersInReverseOrder();
		try {
            if (hasFirstRow) {
                // Example with index 1: in normal order the offset goes to 1 and the limit to 2;
                // in reverse order the limit goes to 1 and the offset to 2; with no first row,
                // only the limit is bound, at 1.
                st.setInt(index + ( reverse ? 1 : 0 ), firstRow);
                if(logger.isDebugEnabled()) {
                    StringBuffer sbSQLParam = new StringBuffer();
                    sbSQLParam.append("[Offset]:");
                    sbSQLParam.append(index + ( reverse ? 1 : 0 ));
					sbSQLParam.append("; [DataType]: Integer");
					sbSQLParam.append("; [Value]: ");
					sbSQLParam.append(firstRow);
					logger.log(sbSQLParam.toString());
                }
            }
            st.setInt(index + ( !reverse && hasFirstRow ? 1 : 0 ), lastRow);
            if(logger.isDebugEnabled()) {
                StringBuffer sbSQLParam = new StringBuffer();
                sbSQLParam.append("[Offset]:");
                sbSQLParam.append(index + ( !reverse && hasFirstRow ? 1 : 0 ));
                sbSQLParam.append(";\t[DataType]: Integer");
                sbSQLParam.append(";\t[Value]: ");
                sbSQLParam.append(lastRow);
                logger.log(sbSQLParam.toString());
            }
		}
		catch (SQLException sqle) {
			logger.log(40000, getSQLString(), sqle);
            throw new PlException(sqle);
		}
    	// The count tells the caller how far to shift the next parameter position.
    	return hasFirstRow ? 2 : 1;
    }

	/**
	 * Binds each SqlStatement parameter in list order and returns how many were bound; a null
	 * statement binds none and returns 0.
	 */
	protected int bindPositionalParameters(PreparedStatement st, QueryParameters qp, int begin, PersistenceManager manager) throws PlException {
		// bind the statement's parameters in order, starting at the given position
		SqlStatement sqlStmt = qp.getStatement();
		int span = 0;

        for(int i=0; sqlStmt!=null && i<sqlStmt.getSize();i++) {
        	SqlStatement.Parameter parameter = sqlStmt.getParameter(i);
	        // Example: after two limit parameters, begin is 3, so the statement's parameters go to
	        // positions 3, 4 and so on.
	        PlTypes.setParameter(st, parameter.getValue(), parameter.getPlType(), begin+span);
    	    if(logger.isDebugEnabled()) {
    	        StringBuffer sbSQLParam = new StringBuffer();
    	        sbSQLParam.append("[Offset]:");
    	        sbSQLParam.append(begin+span);
				sbSQLParam.append(";\t[DataType]:");
				sbSQLParam.append(parameter.getPlType());
				sbSQLParam.append("; [Value]: ");
				sbSQLParam.append(parameter.getValue());
				logger.log(sbSQLParam.toString());
    	    }
        	span++;
        }
		return span;
	}

	private void setMaxRows(PreparedStatement st, RowSelection selection) throws SQLException {
		if ( hasMaxRows( selection ) ) {
			int lastRow = 0;
			if (selection.getMaxRows() == null) {
				lastRow = Integer.MAX_VALUE;
			} else if (selection.getMaxRows().intValue() == Integer.MAX_VALUE) {
				lastRow = Integer.MAX_VALUE;
			}
			else {
				// The JDBC max-rows count runs from the first row, so it has to include the rows
				// advance() skips; first row 20 with max 10 gives 30, which leaves 10 rows after
				// the skip.
				lastRow = selection.getMaxRows().intValue() + getFirstRow(selection);
			}
			st.setMaxRows( lastRow );
		}
	}

	protected final ResultSet getResultSet(PreparedStatement st, RowSelection selection, PersistenceManager manager, QueryParameters queryParam4Monitor) throws PlException {
		ResultSet rs = null;
		try {
			rs = manager.getBatcher().getResultSet(st);
			RelationalDatabase dialect = manager.getFactory().getRelationalDatabase();
	        // Rows are skipped by hand when the dialect cannot offset or no limit clause was
	        // added, because the SQL then starts at row one.
	        if ( !dialect.supportsLimitOffset() || !useLimit( selection, dialect ) ) {
	            advance(rs, selection);
	        }
	        return rs;
		}

		catch (SQLException sqle) {
			logger.log(40000, getSQLString(), sqle);
			// Closes both the statement and the result set before throwing, since the caller gets
			// neither on failure.
			manager.getBatcher().closeQueryStatement(st, rs);
			throw new PlException(sqle, getSQLString());
		}
	}

    private static boolean useLimit(RowSelection selection, RelationalDatabase dialect) {
		return dialect.supportsLimit() && hasMaxRows(selection);
	}

	private static boolean hasMaxRows(RowSelection selection) {
		return selection != null && selection.getMaxRows() != null;
	}

    private static int getFirstRow(RowSelection selection) {
        if ( selection == null || selection.getFirstRow() == null ) {
            return 0;
        }
        else {
            return selection.getFirstRow().intValue();
        }
    }

    /**
     * Gives the value for the limit parameter: the row count, or the end row when the dialect uses
     * a max, e.g. first row 5 and max 10 give 15.
     */
    private static int getMaxOrLimit(RowSelection selection, RelationalDatabase dialect) {
        final int firstRow = getFirstRow(selection);
        int lastRow = 0;
        if (selection != null && selection.getMaxRows() != null) {
            lastRow = selection.getMaxRows().intValue();
        } else {
            lastRow = Integer.MAX_VALUE;
        }

        final boolean useMax = dialect.useMaxForLimit();
        if (useMax) {
            if (lastRow != Integer.MAX_VALUE) {
                return lastRow + firstRow;
            }
			// Integer.MAX_VALUE is returned as it is, because adding the first row to it would
			// overflow.
			return lastRow;
        }
        else {
            return lastRow;
        }
    }

    /** Skip the first rows of the result set by calling next(). */
    private void advance(ResultSet rs, RowSelection selection) throws SQLException {
        final int firstRow = getFirstRow( selection );
        if ( firstRow != 0 ) {
            // Example: a first row of 3 calls next() three times, so the caller's next next()
            // reads the fourth row.
            for ( int m = 0; m < firstRow; m++ ) rs.next();
        }
    }


    protected ScrollableResults scroll(PersistenceManager manager, final QueryParameters qp)
	throws PlException {

    	// Passes true for scroll, so the statement is made scrollable when no offset is used and
    	// the factory enables scrollable result sets.
    	final PreparedStatement st = prepareQueryStatement(qp, true, manager);
    	final ResultSet rs = getResultSet(st, qp.getRowSelection(), manager, qp);
		// The open statement and result set are handed to ScrollableResultsImpl and are not closed
		// here.
		return new ScrollableResultsImpl( rs, st, manager, classMap );
    }
    
    public ClassMap getClassMap(){
    	return classMap;
    }
    
	public boolean isReadStepByStep() {
		return readStepByStep;
	}

	/**
	 * Takes effect on the next row read, where getRowFromResultSet picks the step-by-step retrieve
	 * methods of the ClassMap.
	 */
	public void setReadStepByStep(boolean readStepByStep) {
		this.readStepByStep = readStepByStep;
	}
}
