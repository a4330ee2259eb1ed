package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.PreparedStatement;

/**
 * The non batching batcher
 * 
 * This provides an implementation of Batcher that simply does not batching
 * 
 * @see BatcherImpl used to implement most of the operations here
 */
public class NonBatchingBatcher extends BatcherImpl {
	
	public NonBatchingBatcher(JDBCContext jdbcContext ) {
		super( jdbcContext );
	}
	
	/**
	 * Statements are never added to a batch here, so there is nothing to run as a batch.
	 */
	@Override
	protected void doExecuteBatch(PreparedStatement ps) throws PlException {
		//NO-OP
	}
			
	public void addToBatch(int expectedRowCount) throws PlException {
		// NO-OP
	}

}
