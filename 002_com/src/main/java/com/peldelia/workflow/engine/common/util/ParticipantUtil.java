/*
 * Turns participant data from the organization service, DOM elements, strings, arrays and SDO
 * objects into definition Participant objects. getParticipantsListFromObject dispatches on the
 * runtime type of its argument. Elements go through getParticipantsListFromXML and
 * getParticipantFromXML, and everything else goes through convert2Participant. Leaf participant
 * lists are built from person IDs by asking the service for each name. Each call asks
 * WFServiceFactory for the service again, and no state is kept between calls.
 */
package com.peldelia.workflow.engine.common.util;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class ParticipantUtil {

	/**
	 * Returns true when the code matches a type that is not joint; an unknown code, including
	 * null, gives false.
	 */
	public static boolean isBaseType(String tp) {
		List<ParticipantType> typeList = WFServiceFactory.getService(
				IWFOMService.class).getParticipantTypes();

		for (ParticipantType pt : typeList) {
			if (pt.getCode().equals(tp)) {
				return !pt.isJointParticipantType();
			}
		}

		return false;
	}

	/**
	 * Each element of the list must be a String ID. The service looks up its name under the leaf
	 * type, and an ID it can't find keeps the ID itself as its name, so no entry is dropped.
	 */
	public static List<Participant> createLeafParticipantList(
			List personIDList) {
		Participant p;
		WFParticipant part;
		ArrayList<Participant> al = new ArrayList<Participant>();
		Iterator it = personIDList.iterator();
		while (it.hasNext()) {
			p = new Participant();
			p.setParticipantID((String) it.next());

			part = WFServiceFactory.getService(IWFOMService.class)
					.findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							p.getParticipantID());
			if (part != null) {
				p.setParticipantName(part.getName());
			} else {
				p.setParticipantName(p.getParticipantID());
			}
			p.setParticipantType(WFParticipantUtil.getLeafParticipantType());
			al.add(p);
		}
		return al;
	}

	/**
	 * Wraps one ID in a list, so the result holds exactly one Participant.
	 */
	public static List<Participant> createLeafParticipantList(String personID)
			throws WFOMException {

		ArrayList<String> idList = new ArrayList<String>();
		idList.add(personID);
		return createLeafParticipantList(idList);
	}

	/**
	 * Null input is rejected. A List or array may hold only DataObject or WFParticipant items, and
	 * any other item aborts the whole conversion with an exception.
	 */
	public static List<Participant> getParticipantsListFromObject(
			Object participantObject) throws WFServiceException {

		List<Participant> retList = null;
		if (participantObject == null) {
			throw new WFServiceException(
					" The get participant application's return value is null ! ");
		}

		if (participantObject instanceof Element)
		{
			retList = getParticipantsListFromXML((Element) participantObject);

		} else if (participantObject instanceof WFParticipant) {
			WFParticipant wfParticipant = (WFParticipant) participantObject;
			Participant participant = convert2Participant(wfParticipant);

			retList = new ArrayList<Participant>(1);
			retList.add(participant);
		} else if (participantObject instanceof java.util.List) {
			List partispantList = (List) participantObject;
			retList = new ArrayList<Participant>();
			for (Object object : partispantList) {
				WFParticipant wfParticipant = null;
				if (object instanceof DataObject) {
					wfParticipant = new WFParticipant((DataObject) object);
				} else if (object instanceof WFParticipant) {
					wfParticipant = (WFParticipant) object;
				} else {
					throw new WFServiceException(
							"It must return a WFParticipant of "
									+ " POJO or SDO value .");
				}
				Participant participant = convert2Participant(wfParticipant);
				retList.add(participant);
			}
		}
		else if (participantObject instanceof String) {

			// A String is taken as an ID and looked up under the first leaf type in service order;
			// if no type is a leaf, retList stays null and an empty list is returned below.
			String participantID = (String) participantObject;
			IWFOMService omservice = WFServiceFactory
					.getService(IWFOMService.class);
			List<ParticipantType> typeList = omservice.getParticipantTypes();

			for (Iterator typeIter = typeList.iterator(); typeIter.hasNext();) {
				ParticipantType type = (ParticipantType) typeIter.next();
				if (type.isLeafParticipant()) {
					WFParticipant wfParticipant = omservice
							.findParticipantByID(type.getCode(),
									participantID);
					// A null lookup result makes convert2Participant throw, so an unknown ID fails
					// rather than yielding an empty list.
					Participant participant = convert2Participant(wfParticipant);
					retList = new ArrayList<Participant>(1);
					retList.add(participant);
					break;
				}
			}
		} else if (participantObject.getClass().isArray()) {
			// Elements are handled the same way as in the List branch.
			Object[] objects = (Object[]) participantObject;
			retList = new ArrayList<Participant>();
			for (Object object : objects) {
				WFParticipant wfParticipant = null;
				if (object instanceof DataObject) {
					wfParticipant = new WFParticipant((DataObject) object);
				} else if (object instanceof WFParticipant) {
					wfParticipant = (WFParticipant) object;
				} else {
					throw new WFServiceException(
							"It must return a WFParticipant of "
									+ " POJO or SDO value .");
				}
				Participant participant = convert2Participant(wfParticipant);
				retList.add(participant);
			}
		} else if (participantObject instanceof DataObject) {
			WFParticipant wfParticipant = new WFParticipant(
					(DataObject) participantObject);
			Participant participant = convert2Participant(wfParticipant);
			retList = new ArrayList<Participant>(1);
			retList.add(participant);

		} else {
			throw new WFServiceException(
					"It must return a  Element or 'WFParticipant' or List<WFParticipant> or String value .");
		}
		// Only the String branch can leave retList null; callers then get an empty list instead of
		// null.
		return (retList != null ? retList : new ArrayList<Participant>());
	}

	/**
	 * Copies ID, name and type code; a null input throws instead of producing an empty
	 * Participant.
	 */
	private static Participant convert2Participant(WFParticipant wfParticipant)
			throws WFDefinitionException {
		if (wfParticipant == null) {
			throw new WFDefinitionException("Participant is null .");
		}
		Participant participant = new Participant();
		participant.setParticipantID(wfParticipant.getId());
		participant.setParticipantName(wfParticipant.getName());
		participant.setParticipantType(wfParticipant.getTypeCode());
		return participant;
	}

	private static Participant getParticipantFromXML(Element participantElem)
			throws WFServiceException {
		Participant p = new Participant();

		// getElementsByTagName searches all descendants, so a type element anywhere below selects
		// the structured form. Otherwise the element's text serves as both ID and name under the
		// leaf type.
		if (participantElem.getElementsByTagName("type").getLength() == 0)

		{
			p.setParticipantID(XML.getNodeValue(participantElem));
			p.setParticipantName(XML.getNodeValue(participantElem));
			p.setParticipantType(WFParticipantUtil.getLeafParticipantType());
		} else {
			try {
				p.setParticipantType(XML.getNodeValue(participantElem, "type"));
				p.setParticipantName((XML.getNodeValue(participantElem, "name")));
				// Joint types may carry a Condition element inside id, so their ID comes from
				// getXMLParticipantIDFromeElement; other types use the id text directly.
				if (WFServiceFactory.getService(IWFOMService.class)
						.getParticipantType(p.getParticipantType())
						.isJointParticipantType())
				{
					p.setParticipantID(getXMLParticipantIDFromeElement(XML
							.getElement(participantElem, "id")));
				} else {
					p.setParticipantID(XML.getNodeValue(participantElem, "id"));
				}
			} catch (XMLException e) {
				throw new WFServiceException(
						"XMLException occured where getParticipantFromXML,participantElem="
								+ XML.node2String(participantElem));
			}

		}
		return p;
	}

	/**
	 * Returns the id text, or, when id contains a Condition element, that element serialized as an
	 * XML string; a missing id element throws.
	 */
	private static String getXMLParticipantIDFromeElement(Element element)
			throws WFServiceException {
		if (element == null) {
			throw new WFServiceException(
					"Participant/id shoudln't be null!");
		}
		Element cond = XML.getElement(element, "Condition");
		if (cond == null) {
			return XML.getNodeValue(element);
		} else {
			return XML.node2String(cond);
		}
	}

	public static List<Participant> getParticipantsListFromXML(
			Element participantElem) throws WFServiceException {
		List<Participant> retList;
		retList = new ArrayList<Participant>();
		List list;
		// A root tagged list yields one Participant per Participant child in document order; any
		// other root is read as a single participant.
		if (!participantElem.getTagName().equals("list")) {
			retList.add(getParticipantFromXML(participantElem));
		} else {

			list = XML.getChildElements(participantElem, 
					"Participant");
			for (int i = 0; i < list.size(); i++) {
				retList.add(getParticipantFromXML((Element) list.get(i)));
			}
		}
		return retList;
	}

}
