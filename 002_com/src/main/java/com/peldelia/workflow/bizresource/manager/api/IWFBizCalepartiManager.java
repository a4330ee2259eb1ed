/*
 * Declares maintenance of participant-calendar bindings. Bindings are passed as WFBizCalepartiVO
 * and answered with WFBizResponse, and no method declares a checked exception.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiVO;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

/**
 * Maintains which participants work by which business calendar.
 */
public interface IWFBizCalepartiManager {

	public WFBizResponse canInsertAbstract(WFBizResourceObject in);

	public WFBizResponse canInsert(WFBizCalepartiVO vo);

	public WFBizResponse deleteWFBizCaleparti(WFBizCalepartiVO vo);

	public WFBizResponse expandWFBizCaleparti(WFBizCalepartiVO vo);

	public WFBizResponse queryWFBizCaleparti(WFBizCalepartiVO vo, PageCond page);

	public WFBizResponse saveWFBizCaleparti(WFBizCalepartiVO vo);

	/**
	 * Unlike queryWFBizCaleparti, this takes no PageCond; the VO alone is the condition.
	 */
	public WFBizResponse queryWFBizCalepartiByCond(WFBizCalepartiVO vo);

}
