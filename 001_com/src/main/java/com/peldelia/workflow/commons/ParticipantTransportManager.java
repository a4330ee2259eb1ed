/*
 * Moves work item participants out of the work item context into stored records when work
 * finishes, following a strategy read once from workflow configuration. The finish hooks cascade:
 * a finished process instance walks its activity instances, each activity walks its work items in
 * state 12 or 13, and each work item inserts and then removes its participants. A single shared
 * instance is built in the static block.
 */
package com.peldelia.workflow.commons;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 参与者转移管理者
 */
public class ParticipantTransportManager {
	public static final String WORKITEM = "WORKITEM";
	public static final String ACTINST = "ACTINST";
	public static final String PROCINST = "PROCINST";
	public static final String NO = "NO";

	public static ParticipantTransportManager INSTANCE = null;

	static {
		INSTANCE = new ParticipantTransportManager();
	}

	/**
	 * Initialized before the constructor body runs; the constructor then maps any value other than
	 * the three known names, null and empty included, to NO.
	 */
	String partiTransType = WFConfigurationHelper.retrieveWFConfiguration()
			.getParticipantTransStrategy();

	private ParticipantTransportManager() {
		if (partiTransType == null || "".equals(partiTransType)) {
			this.partiTransType = NO;
		} else if (WORKITEM.equals(partiTransType)) {
			this.partiTransType = WORKITEM;
		} else if (ACTINST.equals(partiTransType)) {
			this.partiTransType = ACTINST;
		} else if (PROCINST.equals(partiTransType)) {
			this.partiTransType = PROCINST;
		} else {
			this.partiTransType = NO;
		}
	}

	public void processInstFinished(WFProcessInstInternal pi) {
		// The ACTINST strategy also handles process finishes, so under it participants are moved
		// when either an activity or a whole process ends.
		if (PROCINST.equals(partiTransType) || ACTINST.equals(partiTransType)) {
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
			// 只转移已完成或已终止的工作项
			if (wi.getCurrentState() == 12
					|| wi.getCurrentState() == 13) {
				transParti(wi);
			}
		}
	}

	private void transParti(WFWorkItemInternal wi) {
		// Iteration runs over a copy, so removals through the context leave the list being walked
		// untouched. An empty list copies to null, and the method returns early.
		List partis = cloneList(wi.getWorkItemContext()
				.findAllWIParticipant());
		if (partis == null) {
			return;
		}
		Iterator it = partis.iterator();
		while (it.hasNext()) {
			WFWIParticipant parti = (WFWIParticipant) it.next();
			DataAccessService das = ServiceFactory.getDataAccessService();
			try {
				// Each participant is inserted before it is removed. A DataAccessException is
				// rethrown unchecked and stops the remaining participants, while those already
				// handled stay moved.
				das.insertObject(parti, 1);
				wi.getWorkItemContext().removeWIParticipant(
						parti.getWIParticID());
			} catch (DataAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static List cloneList(List list) {
		if (list == null) {
			return null;
		}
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
}
