/*
 * Runs one parameterized SQL update through the persistence manager's batcher and returns the
 * number of affected rows. execute prepares the statement and binds each parameter of the
 * SqlStatement in order, from JDBC index 1, through PlTypes.setParameter. It then executes the
 * update and hands the statement back to the batcher in finally. SQLExceptions are logged together
 * with the SQL and rethrown as PlException.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * @ClassName: UpdateStatementExecutor.java
 * @Description: 更新SQL执行工具类
 */
public class UpdateStatementExecutor {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(UpdateStatementExecutor.class);

	private PersistenceManager manager;

	public UpdateStatementExecutor(PersistenceManager manager) {
		this.manager = manager;
	}

	/**
	 * @Description: 执行更新操作
	 * @param parameters
	 * @return 受影响的行数
	 */
	public int execute(QueryParameters parameters) throws PlException {
		int retCode = 0;
		PreparedStatement st = null;
		String sql = parameters.getStatement().getSqlString();

		if (logger.isDebugEnabled()) {
			logger.log(10000, sql);
		}

		try {
			st = manager.getBatcher().prepareStatement(sql);
			int col = 1;
			col += bindPositionalParameters(st, parameters, col, manager);

			retCode = st.executeUpdate();
		} catch (SQLException sqlex) {
			logger.log(40000, sql, sqlex);
			throw new PlException(sqlex, sql);
		} finally {
			// st stays null when prepareStatement throws, so only a statement that was actually
			// prepared is closed.
			if (st != null)
				manager.getBatcher().closeStatement(st);
		}
		return retCode;
	}

	/**
	 * Parameter i is bound at index start + i, so with start 1 the first parameter goes to index
	 * 1. A null statement binds nothing.
	 */
	private int bindPositionalParameters(PreparedStatement pst,
			QueryParameters queryParameters, int start,
			PersistenceManager manager) throws PlException {

		SqlStatement statement = queryParameters.getStatement();
		int span = 0;
		for (int i = 0; statement != null && i < statement.getSize(); i++) {
			SqlStatement.Parameter parameter = statement.getParameter(i);

			PlTypes
					.setParameter(pst, parameter.getValue(), parameter
							.getPlType(), start + i);

			if (logger.isDebugEnabled()) {
				StringBuffer sbSQLParam = new StringBuffer();
				sbSQLParam.append("index:");
				sbSQLParam.append(start + i);
				sbSQLParam.append(";\tObject: ");
				sbSQLParam.append(parameter.getValue());
				sbSQLParam.append(";\tDataType:");
				sbSQLParam.append(parameter.getPlType());
				logger.log(10000, sbSQLParam.toString());

			}
			span += start + i;
		}
		return span;
	}
}
