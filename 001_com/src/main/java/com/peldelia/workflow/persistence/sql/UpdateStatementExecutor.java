/*
 * Runs one SQL write described by a QueryParameters. The SQL text comes from its SqlStatement, a
 * PreparedStatement comes from the manager's batcher, and each statement parameter is bound in
 * order. The method returns the executeUpdate row count. The statement goes back to the batcher in
 * finally whenever one was prepared, and each SQLException is logged with the SQL and rethrown as
 * PlException.
 */
package com.peldelia.workflow.persistence.sql;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.sql.*;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateStatementExecutor {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(UpdateStatementExecutor.class);
	private PersistenceManager manager;

	public UpdateStatementExecutor(PersistenceManager manager) {
		super();
		this.manager = manager;
	}

    public int execute(QueryParameters parameters) throws PlException {
		int retCode = 0;
    	PreparedStatement st = null;
        String sql = parameters.getStatement().getSqlString();
        if ( logger.isDebugEnabled() ) logger.log(10000,sql);
    	try{
    		st = manager.getBatcher().prepareStatement(sql);

    		// JDBC parameter indexes are one-based, so binding starts at 1.
    		int col = 1;
        	col += bindPositionalParameters(st, parameters, col, manager);
    		retCode = st.executeUpdate();

    	} catch(SQLException sqlex){
    		logger.log(40000,sql ,sqlex);
			throw new PlException(sqlex,sql) ;
    	} finally {
    		// st is still null when prepareStatement itself failed, so there is nothing to close.
    		if (st != null) manager.getBatcher().closeStatement(st);
    	}

		return retCode;
	}
	
	/**
     * Binds the statement's parameters to the prepared statement, starting at the given index.
     */
    private int bindPositionalParameters(PreparedStatement pst, QueryParameters queryParameters, int start, PersistenceManager mgr)throws PlException{
    	SqlStatement statement = queryParameters.getStatement();
    	int span = 0;

        // A null statement binds nothing. Otherwise parameter i goes to index start+i, so with
        // start 1 the first three parameters go to 1, 2 and 3.
        for (int i=0; statement!=null && i < statement.getSize(); i++) {
            SqlStatement.Parameter parameter = statement.getParameter(i);
            PlTypes.setParameter(pst, parameter.getValue(), parameter.getPlType(), start+i);
            // The log text is built only when debug is enabled, which keeps the per-parameter
            // string work out of normal runs.
            if ( logger.isDebugEnabled() ) {
             	StringBuffer sbSQLParam = new StringBuffer();
             	sbSQLParam.append("index:").append((start+i)).append(";\tObject: ")
             	.append(parameter.getValue()).append(";\tDataType:").append(parameter.getPlType());;
				logger.log(10000 ,sbSQLParam.toString());
        	}
            
            span += start + i;
        }
        return span;
    }
}
