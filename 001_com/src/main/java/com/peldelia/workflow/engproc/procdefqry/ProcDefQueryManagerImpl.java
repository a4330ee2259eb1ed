/*
 * Lists the published process definitions that a given person, or the session's own user, may
 * start. The check-right setting is read from workflow configuration on the first query and kept
 * in the instance. When it is "false", the database returns published definitions already paged.
 * Otherwise every published definition is loaded and checked with the security manager for
 * "startProcess" permission. The matches are then paged in memory using the caller's begin index
 * and length.
 */
package com.peldelia.workflow.engproc.procdefqry;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcDefQueryManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcDefQueryManagerImpl implements ProcDefQueryManager {

	public List<WFProcessDefineInternal> querySelfStartableProcessDefine(WFSessionHandle sessHand, PageCond pageCond)
		throws WFServiceException {
		String personID = sessHand.getPrivateInfo().getUserID();
		// A null, empty or whitespace-only user ID is rejected before any participant lookup.
		if(personID == null || personID.trim().equals("")){
			throw new WFServiceException("This person(personID=" + personID + ") doesn't exist!");
		}
		return queryPersonStartableProcessDefine(sessHand, personID, pageCond);
	}

	/**
	 * Null until initIsReturnAllConfig first runs; afterwards any value other than "false" turns
	 * on the per-definition permission check.
	 */
	private String IS_CHECK_RIGHT = null;
	
	public List<WFProcessDefineInternal> queryPersonStartableProcessDefine(WFSessionHandle sessHand, 
			String personID, PageCond pageCond) throws WFServiceException {
		WFParticipant participant = ServiceFactory.getOMService().findParticipantByID("person", personID);
		if(participant == null){
			throw new WFServiceException("This person(personID=" + personID + ") doesn't exist!");
		}

		List list_result = new ArrayList();

		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setCurrentState(3);
		List<WFProcessDefineInternal> rs = new ArrayList<WFProcessDefineInternal>();
		initIsReturnAllConfig();
		if(IS_CHECK_RIGHT.equals("false")){
			rs = ServiceFactory.getDataAccessService().findBeanList(bean, pageCond);
			return rs;
		}
		// load all published definitions, filter by permission, then page in memory
		PageCond allPageCond = new PageCond(Integer.MAX_VALUE);
		allPageCond.setIsCount(pageCond.getIsCount());
		rs = ServiceFactory.getDataAccessService().findBeanList(bean, allPageCond);

		int i=0;
		for(Iterator iter = rs.iterator();iter.hasNext();) {
			WFProcessDefineInternal aProc = (WFProcessDefineInternal)iter.next();
			if(EngineService.getSecruityManager().isHasAccessPermission(
					sessHand,
					"startProcess",
					String.valueOf(aProc.getProcessDefID()),
					personID)) {
				list_result.add(aProc);
				i++;
			}
		}
		// The count stored is the number of permitted definitions, not the database total.
		if(pageCond.getIsCount()) {
			pageCond.setCount(i);
		}
		ArrayList retlist = new ArrayList();
		// Example: begin index 10, length 10 and 15 permitted definitions gives entries 10 to 14;
		// a begin index past the end gives an empty list.
		for(int j=pageCond.getBeginIndex();j<pageCond.getBeginIndex() + pageCond.getLength() && j < list_result.size();j++) {
			retlist.add(list_result.get(j));
		}			
		return retlist;
	}
	
	private void initIsReturnAllConfig(){
		if(IS_CHECK_RIGHT != null){
			return;
		}
		// A missing setting defaults to "false", which skips permission checks.
		IS_CHECK_RIGHT = WFConfigurationHelper.retrieveWFConfiguration().getIsQryDefsCheckRight();
		if(IS_CHECK_RIGHT == null){
			IS_CHECK_RIGHT = "false";
		}
		
	}

}
