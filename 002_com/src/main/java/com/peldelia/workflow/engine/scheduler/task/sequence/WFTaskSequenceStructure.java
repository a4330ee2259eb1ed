/*
 * Holds in memory the ordered participants of one activity instance and persists them as an XML
 * list in the owning process instance's attribute entity. getParticipantSequenceStructure rebuilds
 * a sequence from that entity. add and setWorkItemID change it only in memory, and nothing is
 * stored until save writes the whole list back. Reading and saving both reach the entity through
 * attrEntity, which goes from the activity instance in the instance pool to its process instance.
 */
package com.peldelia.workflow.engine.scheduler.task.sequence;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * The ordered participants of an activity whose work items are executed one after another, each
 * with the ID of its work item once created (-1 before). It is kept in the process instance's
 * attributes, for the activity instance, as
 * &lt;list listType="ParticipantSequence"&gt;&lt;Participant&gt;&lt;id/&gt;&lt;name/&gt;&lt;type/&gt;&lt;workItemID/&gt;&lt;/Participant&gt;...&lt;/list&gt;.
 */
public class WFTaskSequenceStructure {

	/**
	 * Element names shared by save and the reader, so both sides agree on the stored form.
	 */
	static final String PARTICIPANT = "Participant";

	static final String WORKITEM_ID = "workItemID";

	/** One position of the sequence. */
	public static class SequenceItem {

		private final WFParticipant participant;

		/**
		 * Mutable: -1 until this position's work item is dispatched, then that item's ID.
		 */
		private long workItemID;

		public SequenceItem(WFParticipant participant, long workItemID) {
			this.participant = participant;
			this.workItemID = workItemID;
		}

		public WFParticipant getParticipant() {
			return participant;
		}

		public long getWorkItemID() {
			return workItemID;
		}

		public void setWorkItemID(long workItemID) {
			this.workItemID = workItemID;
		}
	}

	private final long activityInstID;

	private final List<SequenceItem> items = new ArrayList<SequenceItem>();

	WFTaskSequenceStructure(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	/**
	 * The stored sequence of the activity instance; empty where none is stored.
	 */
	public static WFTaskSequenceStructure getParticipantSequenceStructure(long activityInstID)
			throws WFServiceException {
		WFTaskSequenceStructure sequence = new WFTaskSequenceStructure(activityInstID);
		// Throws where the activity instance is not in the pool; a null list means no sequence is
		// stored yet.
		Element list = attrEntity(activityInstID).getEntityChildNode(WFProcessInstAttrEntity.ENTITY_TYPE_ACTINST,
				String.valueOf(activityInstID), WFProcessInstAttrEntity.LISTTYPE_PARTICIPANT_SEQUENCE_PATH);
		if (list != null) {
			for (Object o : XML.getChildElements(list, PARTICIPANT)) {
				Element e = (Element) o;
				WFParticipant p = new WFParticipant(childText(e, "id"), childText(e, "name"), childText(e, "type"));
				String wid = childText(e, WORKITEM_ID);
				// An empty or missing workItemID element reads as -1; any other text must parse as
				// a long, or a NumberFormatException escapes.
				sequence.items.add(new SequenceItem(p, wid.length() == 0 ? -1 : Long.parseLong(wid)));
			}
		}
		return sequence;
	}

	private static String childText(Element e, String name) {
		List children = XML.getChildElements(e, name);
		// Only the first child of that name counts and its text is trimmed; a missing child gives
		// an empty string rather than null.
		return children.isEmpty() ? "" : XML.getNodeValue((Element) children.get(0)).trim();
	}

	static WFProcessInstAttrEntity attrEntity(long activityInstID) throws WFServiceException {
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class)
				.findActivityInstanceByID(activityInstID);
		if (actInst == null) {
			throw new WFServiceException("can't find the activity instance, activityInstID=" + activityInstID);
		}
		// The attribute entity belongs to the owning process instance, so activity instances of
		// one process share it and are told apart by their activity instance ID key.
		WFProcessInstInternal procInst = actInst.getActivityInstContext().getOwnerProcessInstance();
		return procInst.getProcessInstContext().getProcessInstAttrEntity();
	}

	void add(WFParticipant participant, long workItemID) {
		items.add(new SequenceItem(participant, workItemID));
	}

	/** Stores the sequence in the process instance's attributes, replacing the stored one. */
	public void save() throws WFServiceException {
		Element list = XML.getSystemEmptyDom().createElement("list");
		list.setAttribute(WFProcessInstAttrEntity.LISTTYPE, WFProcessInstAttrEntity.LISTTYPE_PARTICIPANT_SEQUENCE);
		for (SequenceItem item : items) {
			Element e = XML.appendChild(list, PARTICIPANT);
			// The participant type is written from getTypeCode and read back as the third
			// WFParticipant constructor argument.
			XML.appendChild(e, "id", item.getParticipant().getId());
			XML.appendChild(e, "name", item.getParticipant().getName());
			XML.appendChild(e, "type", item.getParticipant().getTypeCode());
			// A position with no work item yet is written as "-1" and so reads back as -1.
			XML.appendChild(e, WORKITEM_ID, String.valueOf(item.getWorkItemID()));
		}
		// Uses the root path under the activity instance's key, so the in-memory items must hold
		// the complete sequence, not just the changes.
		attrEntity(activityInstID).setEntityChildNode(WFProcessInstAttrEntity.ENTITY_TYPE_ACTINST,
				String.valueOf(activityInstID), "/", list);
	}

	public int size() {
		return items.size();
	}

	public SequenceItem get(int index) {
		return items.get(index);
	}

	/** Zero-based position of the work item, or -1 where it is not in the sequence. */
	public int getIndex(long workItemID) {
		for (int i = 0; i < items.size(); i++) {
			// The first match wins: where an ID occurs twice, its earliest position is returned.
			if (items.get(i).getWorkItemID() == workItemID) {
				return i;
			}
		}
		return -1;
	}
}
