package com.peldelia.bps.statistics.etl.api;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Queries the instances behind the timeout statistics; implemented by the statistics module.
 */
public interface IQueryDetailInst {

	/**
	 * Both queries take a ProcessCond and return a ProcessDetailResult.
	 */
	public ProcessDetailResult queryActDetail(ProcessCond cond) throws WFServiceException;

	public ProcessDetailResult queryProcessDetail(ProcessCond cond) throws WFServiceException;
}
