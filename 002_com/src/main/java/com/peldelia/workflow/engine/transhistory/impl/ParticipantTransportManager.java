/*
 * Copies the participants of finished work items into the WF_H_WIParticipant table and then
 * removes them from the work item context. Whether this happens depends on the participant
 * transfer strategy read from the workflow configuration. A single instance is created when the
 * class loads. The three *Finished entry points use the strategy to decide whether to act, and
 * process and activity instances fan out to their work items. Each participant row is inserted
 * with a generated statement whose columns are the participant property names followed by the work
 * item property names, bound in that same order.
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
	public static final String		WORKITEM					= "WORKITEM";
	public static final String		ACTINST						= "ACTINST";
	public static final String		PROCINST					= "PROCINST";
	public static final String		NO							= "NO";

	/**
	 * Each name is used both as a column name in the INSERT and as a property converted to a bind
	 * value, so an entry added here adds a column and a bound value together.
	 */
	private static final String[] participantPropertys = { "WIParticID",
			"workItemID", "participantType", "participantID",
			"participantName", "partiInType", "delegateType",
			"globalID", "participantIndex", "catalogUUID",
			"catalogName"
	};

	/**
	 * Work item columns follow the participant columns in every row; the order here fixes both the
	 * column list and the bind order.
	 */
	private static final String[] workItemPropertys = {
			"workItemName", "workItemType", "workItemDesc",
			"currentState", "priority", "isTimeOut",
			"limitNum", "limitNumDesc", "createTime",
			"startTime", "endTime", "finalTime",
			"remindTime", "actionURL", "statesList",
			"timeOutNum", "timeOutNumDesc",
			"assistant", "bizState",
			"allowAgent", "processInstID",
			"processInstName", "activityInstID",
			"activityInstName", "processDefID",
			"processDefName", "processChName",
			"activityDefID", "rootProcInstID",
			"actionMask", "urlType",
			"participant", "partiName",
			"assistantName", "dealResult",
			"dealOpinion"
	};

	private static final List<String> participantPropertyList = new ArrayList<String>(
			participantPropertys.length);

	private static final List<String> workItemPropertyList = new ArrayList<String>(
			workItemPropertys.length);

	static {
		// Fills the lists before the INSTANCE block below runs, since static initializers run in
		// textual order.
		for (int i = 0; i < ParticipantTransportManager.participantPropertys.length; i++) {
			ParticipantTransportManager.participantPropertyList
					.add(ParticipantTransportManager.participantPropertys[i]);
		}

		for (int i = 0; i < ParticipantTransportManager.workItemPropertys.length; i++) {
			ParticipantTransportManager.workItemPropertyList
					.add(ParticipantTransportManager.workItemPropertys[i]);
		}

	}

	public static ParticipantTransportManager	INSTANCE					= null;

	static {
		ParticipantTransportManager.INSTANCE = null;
		// The only instance; the constructor is private.
		ParticipantTransportManager.INSTANCE = new ParticipantTransportManager();
	}

	/**
	 * Initialized before the constructor body runs, which then normalizes it.
	 */
	String										partiTransType				= WFConfigurationHelper.retrieveWFConfiguration().getParticipantTransStrategy();

	private ParticipantTransportManager() {
		// Null, empty and unrecognized values all become NO, which disables every transfer;
		// matching is case-sensitive.
		if (partiTransType == null || "".equals(partiTransType)) {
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

	public void processInstFinished(WFProcessInstInternal pi) {
		// Under ACTINST, the end of a process also triggers a transfer for the work items of every
		// activity instance of that process.
		if (PROCINST.equals(partiTransType)
				|| ACTINST.equals(partiTransType)) {
			transParti(pi);
		}
	}

	public void actInstFinished(WFActivityInstInternal ai) {
		if (ACTINST.equals(partiTransType)) {
			transParti(ai);
		}
	}

	public void workitemFinished(WFWorkItemInternal wi) {
		if (WORKITEM.equals(partiTransType)) {
			transParti(wi);
		}
	}

	private void transParti(WFProcessInstInternal pi) {
		List ais = pi.getProcessInstContext().findAllActInstances();
		if (ais == null) {
			return;
		}

		for (int i = 0; i < ais.size(); i++) {
			WFActivityInstInternal ai = (WFActivityInstInternal) ais.get(i);
			transParti(ai);
		}
	}

	private void transParti(WFActivityInstInternal ai) {
		List wis = ai.getActivityInstContext().findAllWorkItems();
		if (wis == null) {
			return;
		}

		for (int i = 0; i < wis.size(); i++) {
			WFWorkItemInternal wi = (WFWorkItemInternal) wis.get(i);
			// Only work items in state 12 or 13 have their participants moved; all others are left
			// in place.
			if (wi.getCurrentState() == 12 || wi.getCurrentState() == 13) {
				transParti(wi);
			}
		}
	}

	private void transParti(WFWorkItemInternal wi) {
		// Iterates over a copy, so removing participants from the context cannot change the list
		// being walked; an empty or null list becomes null and nothing is done.
		List partis = cloneList(wi.getWorkItemContext().findAllWIParticipant());
		if (partis != null) {
			Iterator it = partis.iterator();
			while (it.hasNext()) {
				WFWIParticipant parti = (WFWIParticipant) it.next();
				// Each participant is inserted before it is removed, so if the insert throws, this
				// participant and the ones after it stay in the context.
				insertWFHWIParticipant(parti, wi);
				wi.getWorkItemContext().removeWIParticipant(
						parti.getWIParticID());
			}
		}
	}

	private static List cloneList(List list) {
		if (list == null) {
			return null;
		}

		// An empty list is treated like null.
		if (list.size() == 0) {
			return null;
		}

		List retList = new ArrayList(list.size());
		Iterator it = list.iterator();
		while (it.hasNext()) {
			retList.add(it.next());
		}

		return retList;
	}

	private void insertWFHWIParticipant(WFWIParticipant parti,
			WFWorkItemInternal wi) {
		List partiBindValues = new ArrayList();
		List partiBindTypes = new ArrayList();
		getPartiBindList(parti, partiBindValues, partiBindTypes);
		List wiBindValues = new ArrayList();
		List wiBindTypes = new ArrayList();
		getWIBindList(wi, wiBindValues, wiBindTypes);

		// With 11 participant names and 36 work item names, the statement has 47 columns and 47
		// placeholders; commas are placed so that none trails either list.
		StringBuffer sb = new StringBuffer(
				"INSERT INTO WF_H_WIParticipant (");

		for (int i = 0; i < participantPropertys.length; i++) {
			sb
					.append(participantPropertys[i] + ",");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sb
					.append(workItemPropertys[i]);
			if (i != workItemPropertys.length - 1) {
				sb.append(",");
			}
		}
		sb.append(") VALUES (");

		for (int i = 0; i < participantPropertys.length; i++) {
			sb.append("?,");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sb.append("?");
			if (i != workItemPropertys.length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");

		// Work item values are appended after the participant values to match the column order
		// above.
		partiBindValues.addAll(wiBindValues);
		partiBindTypes.addAll(wiBindTypes);
		SQLTemplate.execute(sb.toString(), partiBindValues, partiBindTypes);
		// Marks the participant persistent only after its row has been written.
		parti.setPersistent(true);
	}

	private void getPartiBindList(WFWIParticipant parti,
			List partiBindValues, List partiBindTypes) {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			dasService.convertToDBType(parti, ParticipantTransportManager.participantPropertyList, partiBindValues,
							partiBindTypes);
		} catch (DataAccessException e) {
			// Conversion failures become an unchecked WFRuntimeException, which stops the transfer
			// of this work item's remaining participants.
			throw new WFRuntimeException(21060026, e);
		}
	}

	private void getWIBindList(WFWorkItemInternal wi, List wiBindValues,
			List wiBindTypes) {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			dasService.convertToDBType(wi, ParticipantTransportManager.workItemPropertyList, wiBindValues,
							wiBindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060026, e);
		}
	}
}
