/*
 * When a process instance, activity instance or work item finishes, and the configured strategy
 * covers that event, each participant of the affected work items is copied into WF_H_WIPARTICIPANT
 * together with the work item's fields and then removed from the work item's context. The strategy
 * is read once, when the class initializes and builds INSTANCE. The three transParti overloads
 * cascade: process instance to its activity instances, then to their work items, then to each
 * participant. Bind values come from DataAccessService.convertToDBType in the order of the two
 * property arrays, which also give the column order of the insert.
 */
package com.peldelia.workflow.engine.transhistory.impl;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParticipantTransportManager {
		
	/**
	 * Strategy names that the configured value is compared against with case-sensitive equals.
	 */
	public static final String WORKITEM = "WORKITEM";
	
	public static final String ACTINST = "ACTINST";
	
	public static final String PROCINST = "PROCINST";
	
	public static final String NO = "NO";
	
	/**
	 * Serves both as WF_H_WIPARTICIPANT column names and as the WFWIParticipant properties
	 * converted to bind values, so one order must fit both.
	 */
	private static final String[] participantPropertys = new String[]{
		"WIParticID", 
		"workItemID", 
		"participantType", 
		"participantID", 
		"participantName", 
		"partiInType", 		
		"delegateType", 
		"globalID", 
		"participantIndex", 
		"catalogUUID", 
		"catalogName"
	};
	
	/**
	 * Work item properties whose columns follow the participant columns in the insert; the same
	 * order rule applies.
	 */
	private static final String[] workItemPropertys = new String[]{
		"workItemName", 
		"workItemType", 
		"workItemDesc", 
		"currentState", 
		"priority", 
		"isTimeOut", 
		"limitNum", 
		"limitNumDesc", 
		"createTime", 
		"startTime", 
		"endTime", 
		"finalTime", 
		"remindTime", 
		"actionURL", 
		"statesList", 
		"timeOutNum", 
		"timeOutNumDesc", 
		"assistant", 
		"bizState", 
		"allowAgent", 
		"processInstID", 
		"processInstName", 
		"activityInstID", 
		"activityInstName", 
		"processDefID", 
		"processDefName", 
		"processChName", 
		"activityDefID", 
		"rootProcInstID", 
		"actionMask", 
		"urlType", 
		"participant", 
		"partiName", 
		"assistantName", 
		"dealResult", 
		"dealOpinion"
	};
	
	/**
	 * List forms of the arrays, filled in the static block below, for passing to convertToDBType.
	 */
	private static final List<String> participantPropertyList = new ArrayList<String>(participantPropertys.length);
	
	private static final List<String> workItemPropertyList = new ArrayList<String>(workItemPropertys.length);
	
	static {
		for(int i = 0; i < participantPropertys.length; i++){
			participantPropertyList.add(participantPropertys[i]);
		}
		
		for(int i = 0; i < workItemPropertys.length; i++){
			workItemPropertyList.add(workItemPropertys[i]);
		}
	}
	
	public static ParticipantTransportManager INSTANCE = null;
	
	String partiTransType;
	
	static{
		INSTANCE = new ParticipantTransportManager();	
	}
	
	private ParticipantTransportManager(){
		// Anything other than exactly WORKITEM, ACTINST or PROCINST, including null or empty,
		// becomes NO, and under NO none of the finish hooks does anything.
		partiTransType = WFConfigurationHelper.retrieveWFConfiguration().getParticipantTransStrategy();
		if (partiTransType == null || "".equals(partiTransType)){
			partiTransType = NO;
		} else if (WORKITEM.equals(partiTransType)) {
			partiTransType = WORKITEM;
		} else if (ACTINST.equals(partiTransType)) {
			partiTransType = ACTINST;
		} else if (PROCINST.equals(partiTransType)) {
			partiTransType = PROCINST;
		} else {
			partiTransType = NO;
		}
	}
	
	public void processInstFinished(WFProcessInstInternal pi){
		// Under ACTINST a finished process also sweeps every activity instance, on top of the
		// per-activity transfers.
		if (PROCINST.equals(partiTransType) || ACTINST.equals(partiTransType)){
			transParti(pi);
		}
	}
	
	public void actInstFinished(WFActivityInstInternal ai){
		if (ACTINST.equals(partiTransType)){
			transParti(ai);
		}
	}
	
	public void workitemFinished(WFWorkItemInternal wi){
		if (WORKITEM.equals(partiTransType)){
			transParti(wi);
		}
	}
	
	private void transParti(WFProcessInstInternal pi){
		// A null list ends the transfer without error.
		List ais = pi.getProcessInstContext().findAllActInstances();
		if (ais == null) return;
		for (int i = 0; i < ais.size(); i++) {
			WFActivityInstInternal ai = (WFActivityInstInternal) ais.get(i);
			transParti(ai);
		}
	}
	
	private void transParti(WFActivityInstInternal ai){
		List wis = ai.getActivityInstContext().findAllWorkItems();
		if (wis == null) return;
		for (int i = 0; i < wis.size(); i++) {
			WFWorkItemInternal wi = (WFWorkItemInternal) wis.get(i);
			// Along this path only work items in state 12 or 13 are moved; workitemFinished calls
			// the work item overload with no state check.
			if(wi.getCurrentState() == 12 || wi.getCurrentState() == 13){
				transParti(wi);
			}		
		}
	}
	
	private void transParti(WFWorkItemInternal wi){
		// The loop removes each participant from the context as it goes, so it iterates a copy
		// rather than the list the context returned.
		List partis = cloneList(wi.getWorkItemContext().findAllWIParticipant());
		if (partis != null){
			Iterator it = partis.iterator();
			while (it.hasNext()) {
				WFWIParticipant parti = (WFWIParticipant) it.next();
				// The insert runs before the removal, so if the insert throws, that participant
				// stays in the context.
				insertWFHWIParticipant(parti, wi);
				wi.getWorkItemContext().removeWIParticipant(parti.getWIParticID());
			}
		}
	}
	
	/**
	 * Returns null for an empty list as well as a null one, so the caller's single null check
	 * covers both.
	 */
	private static List cloneList(List list){
		if (list == null) return null;
		if (list.size() == 0) return null;
		List retList = new ArrayList(list.size());
		Iterator it = list.iterator();
		while(it.hasNext()){
			retList.add(it.next());
		}
		return retList;
	}
	
	private void insertWFHWIParticipant(WFWIParticipant parti, WFWorkItemInternal wi){
		List partiBindValues = new ArrayList();
		List partiBindTypes = new ArrayList();
		getPartiBindList(parti, partiBindValues, partiBindTypes);
		
		List wiBindValues = new ArrayList();
		List wiBindTypes = new ArrayList();
		getWIBindList(wi, wiBindValues, wiBindTypes);
		
		// Builds one column and one placeholder per property: 11 participant plus 36 work item
		// columns gives 47 of each.
		StringBuffer sb = new StringBuffer("INSERT INTO WF_H_WIPARTICIPANT (");
		for (int i = 0; i < participantPropertys.length; i++) {
			sb.append(participantPropertys[i]+",");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sb.append(workItemPropertys[i]);
			if (i != workItemPropertys.length-1)
				sb.append(",");
		}
		sb.append(") VALUES (");
		for (int i = 0; i < participantPropertys.length; i++) {
			sb.append("?,");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sb.append("?");
			if (i != workItemPropertys.length-1)
				sb.append(",");
		}
		sb.append(")");
		// Participant values go before work item values, matching the column order, e.g. 11 then
		// 36 values for the 47 placeholders.
		partiBindValues.addAll(wiBindValues);
		partiBindTypes.addAll(wiBindTypes);
		SQLTemplate.execute(sb.toString(), partiBindValues, partiBindTypes);
		// Set only after execute returns, so it is not set if the insert throws.
		parti.setPersistent(true);
	}
	
	private void getPartiBindList(WFWIParticipant parti, List partiBindValues, List partiBindTypes){
		try {
			DataAccessService dasService = WFServiceFactory
					.getService(DataAccessService.class);
			dasService.convertToDBType(parti, participantPropertyList, partiBindValues, partiBindTypes);
		} catch (DataAccessException e) {
			// The checked DataAccessException is wrapped in an unchecked WFRuntimeException, which
			// stops this participant's transfer before any SQL runs.
			throw new WFRuntimeException(21060026,e);
		}
	}
	
	private void getWIBindList(WFWorkItemInternal wi, List wiBindValues, List wiBindTypes){
		try {
			DataAccessService dasService = WFServiceFactory
					.getService(DataAccessService.class);
			dasService.convertToDBType(wi, workItemPropertyList, wiBindValues, wiBindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060026,e);
		}
	}
	
}
