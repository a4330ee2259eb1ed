/*
 * Describes who takes part in an activity: a participant type (process-starter by default), a
 * special activity ID, a regular tool application, a related data path, an optional participant
 * rule and an explicit participant list. The static helpers turn the shapes a participant lookup
 * can return into lists of Participant. Those shapes are DOM elements, WFParticipant beans, SDO
 * DataObjects, lists, arrays or a bare ID string. While converting, the helpers ask the
 * organization service, obtained through WFServiceFactory, for participant types and names.
 */
package com.peldelia.workflow.model.definition;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;
import com.peldelia.workflow.util.XMLRunTimeException;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * <pre>
 * 描述Activity的参与者的信息
 * </pre>
 * @stereotype business
 */




public class ParticipantInfo {
	String participantType = "process-starter";
	String specialActivityID = "";

	ToolAppInfo regularToolApp = new ToolAppInfo();

	String relaDataPath = "";

	/**
	 * Null until getParticipants or clone creates it. Read it through getParticipants rather than
	 * the field to avoid a null.
	 */
	List<Participant> participants;

	/** @exclude */
	public Object clone() {
		// The participant list is rebuilt from a clone of each entry. The copy gets an empty list
		// even when this instance never created one.
		ParticipantInfo pi = new ParticipantInfo();
		pi.participantType = this.participantType;
		pi.specialActivityID = this.specialActivityID;
		pi.relaDataPath = this.getRelaDataPath();
		pi.regularToolApp = this.regularToolApp;
		pi.participants = new ArrayList<Participant>();
		if (participants != null) {
			for (int i = 0; i < participants.size(); i++) {
				pi.participants.add((Participant) participants.get(i)
						.clone());
			}
		}
		return pi;
	}
	/**
	 * @return the participants
	 * @exclude
	 */
	public List<Participant> getParticipants() {
		if(this.participants!=null){
			return participants;
		}else{
			this.participants = new ArrayList<Participant>();
			return participants;
		}
	}

	/**
	 * @return the participantType
	 * @exclude
	 */
	public String getParticipantType() {
		return participantType;
	}
	/**
	 * @return the regularApp5x
	 * @exclude
	 */
	public String getRegularApp5x() {
		// Reaches through the regular ToolAppInfo to its 5x application's ID. This needs
		// getApplication5x to return a non-null object.
		return regularToolApp.getApplication5x().getAppID();
	}

	
	/**
	 * @return the regularToolApp
	 * @exclude
	 */
	public ToolAppInfo getRegularToolApp() {
		return regularToolApp;
	}
	/**
	 * @return the specialActivityID
	 * @exclude
	 */
	public String getSpecialActivityID() {
		return specialActivityID;
	}

	/**
	 * @return the relaDataPath
	 * @exclude
	 */
	public String getRelaDataPath() {
		return relaDataPath;
	}

	

	/**
	 * <pre>
	 * 把一个人员id list 转为参与者的表述，只适用于单一参与者不对调（chooseOne=false）的情况。
	 * </pre>
	 * 
	 * @param personIDList
	 * @return
	 * @exclude
	 */
	public static List<Participant> createLeafParticipantList(List personIDList) {
		// For each ID, the organization service is asked for a participant of the leaf type. If
		// none comes back, the name falls back to the ID itself: an unknown ID u9 becomes u9|leaf
		// type|u9. Every element must be a String. The result keeps the input order and any
		// duplicates, and an empty input gives an empty list.
		ArrayList<Participant> al = new ArrayList<Participant>();
		Iterator it = personIDList.iterator();
		while (it.hasNext()) {
			Participant p = new Participant();
			p.setParticipantID((String) it.next());
			// The service is fetched from WFServiceFactory again on every pass of the loop.
			WFParticipant part = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), p.getParticipantID());
			if(part!=null)
				p.setParticipantName(part.getName());
			else
				p.setParticipantName(p.getParticipantID());
			p.setParticipantType(WFParticipantUtil.getLeafParticipantType());
			al.add(p);
		}
		return al;
	}
	
	/**
	 * @param personID
	 * @return
	 */
	public static List<Participant> createLeafParticipantList(
			String personID) throws WFOMException {
		// Wraps the single ID in a one-element list and reuses the list version, so the result
		// always holds exactly one entry.
		ArrayList<String> idList = new ArrayList<String>();
		idList.add(personID);
		return createLeafParticipantList(idList);
	}

	/**
	 * @param pList
	 * @return
	 * @exclude
	 */
	public static List<Participant> cloneParticipants(
			List<Participant> pList) {
		// Clones each entry into a new list of the same size and order. A null list throws
		// NullPointerException at the size call.
		List<Participant> ret = new ArrayList<Participant>();
		for (int i = 0; i < pList.size(); i++) {
			ret.add((Participant)pList.get(i).clone());
		}
		return ret;
	}


	/**
	 * <pre>
	 * 从返回的Participant这个Elemnt中得到参与者List
	 * </pre>
	 * 
	 * @param participantElem
	 * @return
	 * @throws WFServiceException
	 * @exclude
	 */
	public static List<Participant> getParticipantsListFromXML(Element participantElem)
			throws WFServiceException {
		List<Participant> retList = new ArrayList<Participant>();
		// if <Participant> <Participant> <id>id</id> ... </Participant> 。。
		// <Participant>。。。
		if (!participantElem.getTagName().equals("list")) {
			retList.add(getParticipantFromXML(participantElem));
		} else {
			List list = XML.getChildElements(participantElem,"Participant");
			for (int i = 0; i < list.size(); i++) {
				retList.add(getParticipantFromXML((Element) list.get(i)));
			}
		}
		return retList;
	}
	
	/**
	 * <pre> 根据调用得到的Object返回参与者集合
	 * 
	 * @param participantObject
	 * @return
	 * @throws WFServiceException
	 * @exclude</pre>
	 */
	public static List<Participant> getParticipantsListFromObject(Object participantObject) throws WFServiceException {
		List<Participant> retList = null;
		// Null is rejected before the dispatch, since it matches none of the type checks below.
		if (participantObject == null)
			throw new WFServiceException(" The get participant application's return value is null ! ");
		
		// The checks run in a fixed order and the first match wins: Element, WFParticipant, List,
		// String, array, then DataObject. Anything else throws.
		if (participantObject instanceof Element) {
			retList = getParticipantsListFromXML((Element) participantObject);
		}else if (participantObject instanceof WFParticipant){//新工作流中的Participant Bean实体，不是旧的Participant对象元
			WFParticipant wfParticipant = (WFParticipant) participantObject;
			Participant participant = convert2Participant(wfParticipant);
			retList = new ArrayList<Participant>(1);
			retList.add(participant);
		}else if (participantObject instanceof List) {
			List participantList = (List) participantObject;
			retList = new ArrayList<Participant>();
			// Each item must be an SDO DataObject, which is wrapped into a WFParticipant, or
			// already a WFParticipant. One item of another kind throws and discards the whole
			// result.
			for (Object object:participantList) {
				WFParticipant wfParticipant = null;
				if (object instanceof DataObject) {
					wfParticipant = new WFParticipant((DataObject) object);
				}else if(object instanceof WFParticipant){
					wfParticipant = (WFParticipant) object;
				}else{
					throw new WFServiceException("It must return a WFParticipant of  POJO or SDO value .");
				}
				Participant participant = convert2Participant(wfParticipant);
				retList.add(participant);
			}
		}else if(participantObject instanceof String){
			String participantID = (String) participantObject;
			IWFOMService omservice = WFServiceFactory.getService(IWFOMService.class);
			// The first participant type that reports itself as leaf is used for the lookup. With
			// no leaf type, retList stays null and the method returns an empty list.
			List<ParticipantType> typeList = omservice.getParticipantTypes();
			ParticipantType leafType = null;
			for(ParticipantType type:typeList){
				if(type.isLeafParticipant()){
					leafType = type;
					break;
				}
			}
			// 没有叶子参与者类型时返回空集合
			if(leafType != null){
				WFParticipant wfParticipant = omservice.findParticipantByID(leafType.getCode(), participantID);
				// A null lookup result makes convert2Participant throw, so this branch either
				// yields one participant or fails.
				Participant participant = convert2Participant(wfParticipant);
				retList = new ArrayList<Participant>(1);
				retList.add(participant);
			}
		}else if(participantObject.getClass().isArray()){
        	// The cast to Object[] covers arrays of object types. Elements follow the same
        	// DataObject or WFParticipant rule as the List branch.
        	Object[] parts = (Object[]) participantObject;
        	retList = new ArrayList<Participant>();
        	for(Object object:parts){
        		WFParticipant wfParticipant = null;
				if (object instanceof DataObject) {
					wfParticipant = new WFParticipant((DataObject) object);
				}else if(object instanceof WFParticipant){
					wfParticipant = (WFParticipant) object;
				}else{
					throw new WFServiceException("It must return a WFParticipant of  POJO or SDO value .");
				}

				retList.add(convert2Participant(wfParticipant));
        	}
        }else if(participantObject instanceof DataObject) {
			WFParticipant wfParticipant = new WFParticipant((DataObject) participantObject);
			Participant participant = convert2Participant(wfParticipant);
			retList = new ArrayList<Participant>(1);
			retList.add(participant);
		}else{
			throw new WFServiceException("It must return a  Element or 'WFParticipant' or List<WFParticipant> or String value .");
		}
		// Only the String branch with no leaf type reaches here with null. Every other branch
		// either sets a list or throws, so callers always get a list.
		if(retList==null){
			retList = new ArrayList<Participant>();
		}
		return retList;

	}
	
	private static Participant convert2Participant(WFParticipant wfParticipant) throws WFDefinitionException{
		// Refuses a null bean instead of building a Participant with empty fields.
		if(wfParticipant==null){
			throw new WFDefinitionException("Participant is null .");
		}
		Participant participant = new Participant();
		participant.setParticipantID(wfParticipant.getId());
		participant.setParticipantName(wfParticipant.getName());
		participant.setParticipantType(wfParticipant.getTypeCode());
		return participant;
	}
	
	@SuppressWarnings("unchecked")
	private static Participant getParticipantFromXML(Element participantElem)
	throws WFServiceException {
		Participant p = new Participant();
		// getElementsByTagName searches all descendants, so a type element nested anywhere inside
		// switches to the structured form. Without one, the value read by XML.getNodeValue serves
		// as both ID and name, and the leaf type is assumed.
		if(participantElem.getElementsByTagName("type").getLength() == 0){
			p.setParticipantID(XML.getNodeValue(participantElem));
			p.setParticipantName(XML.getNodeValue(participantElem));
			p.setParticipantType(WFParticipantUtil.getLeafParticipantType());
		}else{
			try{
				p.setParticipantType(XML.getNodeValue(participantElem,"type"));
				p.setParticipantName(XML.getNodeValue(participantElem,"name"));
				/*
				 * 当Participant种类是由多元的条件组成的时候，Id标签下是一个
				 */
				ParticipantType ptype = WFServiceFactory.getService(IWFOMService.class).getParticipantType(p.getParticipantType());
				if(ptype.isJointParticipantType()){
					p.setParticipantID(getXMLParticipantIDFromeElement(XML.getElement(participantElem,"id")));
				}else{
					p.setParticipantID(XML.getNodeValue(participantElem,"id"));
				}
			}catch(XMLException e){
				// The element is serialized into the message so the XML that failed can be seen.
				throw new WFServiceException("XMLException occured where getParticipantFromXML,participantElem=" +
						XML.node2String(participantElem));
			}
		}
		return p;
	}
	
	/* 
	 * 还没有对应的数据结构上的容身之处。所以目前笔者的方式是把整个条件的xml字符串全部放到ID里去。
	 */
	@SuppressWarnings("unchecked")
	private static String getXMLParticipantIDFromeElement(Element element) throws WFServiceException {
		// A missing id element is an error. If the id element has a Condition child, the whole
		// serialized Condition becomes the ID; otherwise the id element's own node value does.
		if(element == null){
			throw new WFServiceException("Participant/id shoudln't be null!");
		}
		//原始目标是得到各个子节点的nodeValue，现在却变成：
		Element cond = XML.getElement(element,"Condition");
		if(cond == null){
			return  XML.getNodeValue(element);
		}else{
			return XML.node2String(cond);
		}
	}
	
	public static Participant getParticipantFromWIParticipant(WFWIParticipant wiparti){
		Participant p = new Participant();
		p.setParticipantName(wiparti.getParticipantName());
		p.setParticipantType(wiparti.getParticipantType());
		p.setParticipantID(wiparti.getParticipantID());
		return p;
	}
	
	
	/**
	 * Does the same field copy as the Participant(WFParticipant) constructor.
	 */
	public static Participant getParticipantFromOMParticipant(WFParticipant omp){
		Participant p = new Participant();
		p.setParticipantID(omp.getId());
		p.setParticipantName(omp.getName());
		p.setParticipantType(omp.getTypeCode());
		return p;
	}
	/**
	 * <pre>Transform a Participant object to XML Element,just support base type now.
	 * @param doc
	 * @param participant
	 * @return 
	 * @exclude</pre>
	 */
	public static Element transParticipantToXML(Document doc,
			Participant participant) throws WFServiceException {
		// Only types known to the organization service are accepted. Any other type throws before
		// an element is made.
		String  ptype = participant.getParticipantType();
		ParticipantType ptypeObj = WFServiceFactory.getService(IWFOMService.class).getParticipantType(ptype);
		
		if(ptypeObj!=null){
			// The element is created from doc but not attached to it, so the caller must insert
			// it. The id, name and type values are set in that order through XML.setNodeValue.
			Element e = doc.createElement("Participant");
			try {
				XML.setNodeValue(e,"id",participant.getParticipantID());
				XML.setNodeValue(e,"name",participant.getParticipantName());
				/*
				 * 一般来讲，把Type写成上述形式的是解析已发布的Package时。
				 */
				XML.setNodeValue(e,"type",participant.getParticipantType());
				return e;
			} catch (XMLRunTimeException e1) {
				// Both XML exception types are printed and then wrapped the same way, with an
				// empty message.
				e1.printStackTrace();
				throw new WFServiceException(e1,"");
			} catch (XMLException e1) {
				e1.printStackTrace();
				throw new WFServiceException(e1,"");
			}
		}
		else{
			throw new WFServiceException("Now only suport base parti types ");
		}
	}

	/**
	 * @param participantType
	 *            the participantType to set
	 */
	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}
	/**
	 * @param relaDataPath
	 *            the relaDataPath to set
	 */
	public void setRelaDataPath(String relaDataPath) {
		this.relaDataPath = relaDataPath;
	}

	/**
	 * @param specialActivityID
	 *            the specialActivityID to set
	 */
	public void setSpecialActivityID(String specialActivityID) {
		this.specialActivityID = specialActivityID;
	}

	
	

	/**
	 * Held apart from the participant list. Nothing in this class reads or sets it other than its
	 * two accessors.
	 */
	private ParticipantRule participantRule;

	/**
	 * The participant rule that picks the participants, for the participant type that uses one.
	 */
	public ParticipantRule getParticipantRule() {
		return participantRule;
	}

	public void setParticipantRule(ParticipantRule participantRule) {
		this.participantRule = participantRule;
	}
}
