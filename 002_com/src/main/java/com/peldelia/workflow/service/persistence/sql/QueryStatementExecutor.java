package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Prepares and executes query statements, doing paging as follows:
 * <ul>
 * 		<li>use offset-limit clause to do paging query as far as possible, if the <code>RelationalDatabase</code>
 * 			support limit-offset clause.</li>
 * 		<li>if not support offset-limit clause, skip the leading rows of the <code>ResultSet</code>.</li>
 * </ul>
 */
public class QueryStatementExecutor {

	/**
	 * Every SQL string and bound parameter is logged at level 10000 only when debug is enabled, so
	 * building the log text costs nothing otherwise.
	 */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(QueryStatementExecutor.class);
	
	/**
	 * The <code>PersistenceManager</code>.
	 */
	private PersistenceManager manager;
	
	/**
	 * Constructor.
	 * 
	 * @param manager the <code>PersistenceManager</code> of Query.
	 */
	public QueryStatementExecutor(PersistenceManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Execute the query.
	 * 
	 * @param queryParameters the <code>QueryParameters</code>
	 * @param scroll is a scroll?
	 * @return the <code>ResultAdapter</code>
	 * @throws PlException an PlException
	 */
	public ResultAdapter executeQuery(QueryParameters queryParameters, boolean scroll) throws PlException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		RowSelection selection = queryParameters.getRowSelection();
		// The scroll argument is not forwarded here; false is always passed, so this path never
		// requests a scrollable statement.
		pst = prepareQueryStatement(queryParameters, false, manager);
		rs = getResultSet(pst, selection, manager, queryParameters);
		return new ResultAdapter(pst, rs);
	}
	
	/**
	 * Execute the query.
	 * 
	 * @param queryParameters the <code>QueryParameters</code>, include the sql and parameters
	 * @param scroll is a scroll?
	 * @param con the <code>Connection</code>
	 * @return the <code>ResultAdapter</code>
	 * @throws PlException an PlException
	 */
	public ResultAdapter executeQuery(QueryParameters queryParameters, boolean scroll, Connection con) throws PlException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		RowSelection selection = queryParameters.getRowSelection();
		// This overload prepares on the caller's connection and likewise always passes false for
		// scroll.
		pst = prepareQueryStatement(queryParameters, false, manager, con);
		rs = getResultSet(pst, selection, manager, queryParameters);
		return new ResultAdapter(pst, rs);
	}

	/**
	 * Prepare a <code>PreparedStatement</code> to get a <code>ResultSet</code>,
	 * using <code>offset-limit</code> and <code>scroll</code> to do paging query.
	 * 
	 * @param queryParameters the <code>QueryParameters</code>, include the sql and parameters
	 * @param scroll is a scroll?
	 * @param manager the <code>PersistenceManager</code> 
	 * @return the prepared <code>PreparedStatement</code>
	 * 
	 * @throws PlException an <code>PlException</code>
	 */
	protected final PreparedStatement prepareQueryStatement(QueryParameters queryParameters, boolean scroll, PersistenceManager manager) throws PlException {
		
		String		sql			= queryParameters.getStatement().getSqlString();
		RelationalDatabase	database	= manager.getFactory().getRelationalDatabase();
		
		RowSelection selection = queryParameters.getRowSelection();
		final boolean useLimit						= useLimit( selection, database );
		// A first row counts only when it is positive and the database supports limit-offset, so a
		// first row of 0 or an unsupported offset leaves the SQL unchanged.
		final boolean hasFirstRow					= getFirstRow(selection) > 0 && database.supportsLimitOffset();
		final boolean useOffset						= hasFirstRow && useLimit && database.supportsLimitOffset();
		// A scrollable result set is considered only when rows must be skipped but the offset
		// cannot go into the SQL.
		final boolean useScrollableResultSetToSkip	= hasFirstRow && !useOffset && 
														manager.getFactory().isScrollableResultSetsEnabled();
		if ( useLimit ) {
			// With no offset in the SQL the limit starts at 0, and any leading rows are skipped
			// later by advancing the result set.
			sql = database.getLimitString( sql.trim(), useOffset ? getFirstRow(selection) : 0, getMaxOrLimit(selection, database) );
		}
		
		if (this.logger.isDebugEnabled()) {
			this.logger.log(10000, sql);
		}
		
		PreparedStatement pst = null;
		// Combined with the false passed by executeQuery, this flag is always false on this path.
		pst = manager.getBatcher().prepareQueryStatement(sql, scroll && useScrollableResultSetToSkip);
		
		try {
			
			// JDBC parameter indexes start at 1; col tracks the next free index as each group is
			// bound.
			int col = 1;
			// Whether limit parameters are bound before the query's own parameters depends on
			// where the dialect places the limit clause in the SQL.
			if ( useLimit && database.bindLimitParametersFirst() ) {
				col += bindLimitParameters(pst, col, selection);
			}
			col += bindPositionalParameters(pst, queryParameters, col, manager);
			// Trailing limit parameters are skipped only when there is no offset and the dialect
			// writes the limit into the SQL text itself.
			if ( useLimit && !database.bindLimitParametersFirst() && (hasFirstRow || !database.bindLimitParametersInString()) ) {
				col += bindLimitParameters(pst, col, selection);
			}
			
			if ( !useLimit ) {
				// Without a limit clause the driver caps the rows instead; see setMaxRows for how
				// the skipped leading rows are counted.
				setMaxRows(pst, selection);
			}
			
		} catch ( SQLException sqlex ) {
			// The statement is closed before rethrowing so a failed bind does not leak it.
			manager.getBatcher().closeQueryStatement(pst, null);
			throw new PlException(sqlex);
		}
		
		return pst;
	}

	/**
	 * Prepare a <code>PreparedStatement</code> to get a <code>ResultSet</code>,
	 * using <code>offset-limit</code> and <code>scroll</code> to do paging query.
	 * 
	 * @param queryParameters the <code>QueryParameters</code>, include the sql and parameters
	 * @param scroll is a scroll?
	 * @param manager the <code>PersistenceManager</code> 
	 * @param con the <code>Connection</code>, use this to prepare a <code>PreparedStatement</code>
	 * @return the prepared <code>PreparedStatement</code>
	 * @throws PlException an <code>PlException</code>
	 */
	protected final PreparedStatement prepareQueryStatement(QueryParameters queryParameters, boolean scroll, PersistenceManager manager, Connection con) throws PlException {
		
		String		sql	= queryParameters.getStatement().getSqlString();
		// The database is resolved through the class map of a WFProcessInstInternal instance, not
		// through getRelationalDatabase as in the other overload.
		RelationalDatabase	database	= manager.getFactory().getClassMap(new WFProcessInstInternal()).getRelationalDatabase();
		
		RowSelection selection = queryParameters.getRowSelection();
		final boolean useLimit						= useLimit( selection, database );
		final boolean hasFirstRow					= getFirstRow( selection ) > 0 && database.supportsLimitOffset();
		final boolean useOffset						= hasFirstRow && useLimit && database.supportsLimitOffset();
		final boolean useScrollableResultSetToSkip	= hasFirstRow && !useOffset && 
														manager.getFactory().isScrollableResultSetsEnabled();
		if ( useLimit ) {
			sql = database.getLimitString( sql.trim(), useOffset ? getFirstRow(selection) : 0, getMaxOrLimit(selection, database) );
		}
		
		if (this.logger.isDebugEnabled()) {
			this.logger.log(10000, sql);
		}
		
		PreparedStatement pst = null;
		// Unlike the other overload, this one uses OR, so scroll=true alone is enough to request a
		// scrollable statement.
		pst = manager.getBatcher().prepareQueryStatement(sql, scroll || useScrollableResultSetToSkip, con);
		
		try {
			
			int col = 1;
			if ( useLimit && database.bindLimitParametersFirst() ) {
				col += bindLimitParameters(pst, col, selection);
			}
			col += bindPositionalParameters(pst, queryParameters, col, manager);
			if ( useLimit && !database.bindLimitParametersFirst() && (hasFirstRow || !database.bindLimitParametersInString()) ) {
				col += bindLimitParameters(pst, col, selection);
			}
			
			if ( !useLimit ) {
				setMaxRows(pst, selection);
			}
			
		} catch ( SQLException sqlex ) {
			manager.getBatcher().closeQueryStatement(pst, null);
			throw new PlException(sqlex);
		}
		
		return pst;
	}

	/**
	 * Bind the limit parameter into <code>PreparedStatement</code>,
	 * for databases that support a variable limit clause.
	 * 
	 * @param pst the <code>PreparedStatement</code> implementation object
	 * @param index the start index of the limit parameter
	 * @param selection the <code>RowSelection</code> holder the relative parameter
	 * @return the count of the parameter has bind
	 * 
	 * @throws PlException an <code>PlException</code>
	 */
	private int bindLimitParameters( PreparedStatement pst, int index, RowSelection selection ) throws PlException {
		// a dummy instance used only to look up the RelationalDatabase
		WFProcessInstInternal object = new WFProcessInstInternal();
		RelationalDatabase	database	= manager.getFactory().getClassMap(object).getRelationalDatabase();
		
		// Dialects without a variable limit write the values into the SQL, so no index is consumed
		// here.
		if ( !database.supportsVariableLimit() ) return 0;
		if ( !hasMaxRows(selection) ) {
			// A variable limit cannot be bound without max rows; callers reach this only when
			// useLimit is true, which already requires max rows.
			throw new PlException(21080012);
		}
		
		int firstRow = getFirstRow(selection);
		int lastRow = getMaxOrLimit(selection, database);
		boolean hasFirstRow = firstRow > 0 && database.supportsLimitOffset();
		boolean reverse = database.bindLimitParametersInReverseOrder();
		try {
			if ( hasFirstRow ) {
				// In reverse order the limit takes index and the offset takes index+1; for
				// example, index 3 puts the offset at 4 and the limit at 3.
				pst.setInt( index + ( reverse ? 1 : 0 ), firstRow );
				if (this.logger.isDebugEnabled()) {
					StringBuffer sbSQLParam = new StringBuffer();
					sbSQLParam.append("index:");
					sbSQLParam.append(index + ( reverse ? 1 : 0 ));
					sbSQLParam.append(";\tObject: ");
					sbSQLParam.append(firstRow);
					sbSQLParam.append(";\tDataType:");
					sbSQLParam.append("Integer");
					this.logger.log(10000, sbSQLParam.toString());
				}
			}
			// In normal order with an offset, the offset takes index and the limit takes index+1.
			pst.setInt( index + ( !reverse && hasFirstRow ? 1 : 0 ), lastRow );
			if (this.logger.isDebugEnabled()) {
				StringBuffer sbSQLParam = new StringBuffer();
				sbSQLParam.append("index:");
				sbSQLParam.append(index + ( !reverse && hasFirstRow ? 1 : 0 ));
				sbSQLParam.append(";\tObject: ");
				sbSQLParam.append(lastRow);
				sbSQLParam.append(";\tDataType:");
				sbSQLParam.append("Integer");
				this.logger.log(10000, sbSQLParam.toString());
			}
		} catch ( SQLException sqlex ) {
			throw new PlException(sqlex);
		}
		
		// The return value advances the caller's column counter past the limit parameters.
		return hasFirstRow ? 2 : 1;
	}
	
	/**
	 * Bind the parameter into <code>PreparedStatement</code>.
	 * 
	 * @param pst the <code>PreparedStatement</code> implementation object
	 * @param queryParameters the carrier of the parameters 
	 * @param start the start index to bind the parameter
	 * @param manager the <code>PersistenceManager</code>
	 * @return the parameters count have to bind.
	 * @throws PlException an <code>PlException</code>
	 */
	protected int bindPositionalParameters( PreparedStatement pst, QueryParameters queryParameters, int start, PersistenceManager manager ) throws PlException {
		SqlStatement statement = queryParameters.getStatement();
		int span = 0;
		// A null statement binds nothing and returns 0.
		for (int i = 0; statement != null && i < statement.getSize(); i++) {
			SqlStatement.Parameter parameter = statement.getParameter(i);
			PlTypes.setParameter(pst, parameter.getValue(), parameter.getPlType(), start + span);
			if (this.logger.isDebugEnabled()) {
				StringBuffer sbSQLParam = new StringBuffer();
				sbSQLParam.append("index:");
				sbSQLParam.append(start + span);
				sbSQLParam.append("Object: ");
				sbSQLParam.append(parameter.getValue());
				sbSQLParam.append(";\tDataType:");
				sbSQLParam.append(parameter.getPlType());
				
				this.logger.log(10000, sbSQLParam.toString());
			}
			span++;
		}
	    return span ;
	}
	
	/**
	 * The the max rows or the limit of the <code>RowSelection</code>.
	 * 
	 * @param selection the <code>RowSelection</code> 
	 * @param database the <code>RelationalDatabase</code>
	 * @return the max rows or the limit of the <code>RowSelection</code>
	 */
	private static int getMaxOrLimit(RowSelection selection, RelationalDatabase database) {
		final int firstRow = getFirstRow(selection);
		int lastRow = 0;
		if(selection != null && selection.getMaxRows() != null) {
			lastRow = selection.getMaxRows();
		} else {
			// No max rows means an unbounded limit.
			lastRow = Integer.MAX_VALUE;
		}
		// the database expects the last row number rather than a row count
		if ( database.useMaxForLimit() ) {
			// avoid overflow when no max rows is set
			if (lastRow != Integer.MAX_VALUE) {
				// Some dialects take the last row number rather than a row count; first 20 and max
				// 10 give 30. MAX_VALUE is returned unchanged because adding to it would overflow.
				return lastRow + firstRow;
			} else {
				return lastRow;
			}
		} else {
			return lastRow;
		}
	}
	
	/**
	 * Set the max rows of <code>PreparedStatement</code> according to the <code>RowSelection</code>.
	 * 
	 * @param pst the <code>PreparedStatement</code>
	 * @param selection the <code>RowSelection</code>
	 * @throws SQLException an <code>SQLException</code>
	 */
	private void setMaxRows(PreparedStatement pst, RowSelection selection) throws SQLException {
		if ( hasMaxRows(selection) ) {
			// The skipped leading rows are still fetched before advance() moves past them, so the
			// cap includes them; first 20 and max 10 give 30.
			pst.setMaxRows( selection.getMaxRows() + getFirstRow(selection) );
		}
	}
	
	private static boolean useLimit(RowSelection selection, RelationalDatabase database) {
		return database.supportsLimit() && hasMaxRows(selection);
	}

	private static boolean hasMaxRows(RowSelection selection) {
		return selection != null && selection.getMaxRows() != null;
	}
	
	private static int getFirstRow(RowSelection selection) {
		if (selection != null && selection.getFirstRow() != null) {
			return selection.getFirstRow();
		} else {
			return 0;
		}
	}
	
	/**
	 * Get the <code>ResultSet</code>.
	 * 
	 * @param pst the <code>PreparedStatement</code>
	 * @param selection the <code>RowSelection</code>
	 * @param manager the <code>PersistenceManager</code>
	 * @param queryParameters4Monitor the <code>QueryParameters</code>
	 * @return the <code>ResultSet</code>
	 * @throws PlException an <code>PlException</code>
	 */
	protected final ResultSet getResultSet(PreparedStatement pst, RowSelection selection, PersistenceManager manager, QueryParameters queryParameters4Monitor) throws PlException {
		ResultSet rs = null;
		try {

			rs = manager.getBatcher().getResultSet(pst);
			
			RelationalDatabase	database	= manager.getFactory().getRelationalDatabase();
			// Rows are skipped here whenever no offset went into the SQL, so the caller's cursor
			// starts at the requested first row.
			if ( !database.supportsLimitOffset() || !useLimit(selection, database) ) {
				advance(rs, selection);
			}
			
			return rs;	
		} catch ( SQLException sqle ) {
			// The statement and result set are closed before the exception is logged and rethrown
			// with the SQL text.
			manager.getBatcher().closeQueryStatement(pst, rs);
			this.logger.log(40000,queryParameters4Monitor.getStatement().getSqlString() ,sqle);
			throw new PlException(sqle, queryParameters4Monitor.getStatement().getSqlString());
		}
		
	}
	
	/**
	 * Advance the <code>ResultSet</code> according to <code>RowSelection</code>.
	 * 
	 * @param rs the <code>ResultSet</code>
	 * @param selection the <code>RowSelection</code>
	 * @throws SQLException an <code>SQLException</code>
	 */
	private void advance( ResultSet rs, RowSelection selection ) throws SQLException {
		int firstRow = getFirstRow(selection);
		if ( firstRow!=0 ) {
			for (int m = 0; m < firstRow; m++) {
				// The return value of next() is ignored, so a first row past the end leaves the
				// cursor after the last row.
				rs.next();
			}
		}
	}
	
}
