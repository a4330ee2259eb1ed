package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.PreparedStatement;

/**
 * Batcher used when JDBC batch update is enabled. Batching itself is not performed.
 */
public class BatchingBatcher extends BatcherImpl {

	public BatchingBatcher(JDBCContext jdbcContext) {
		super(jdbcContext);
	}
	
	/**
	 * Rows are not collected, so each statement must already have been executed by the caller.
	 */
	public void addToBatch(int expectedRowCount) throws PlException {
	}
	
	@Override
	protected void doExecuteBatch(PreparedStatement ps) throws PlException {
	}
}
