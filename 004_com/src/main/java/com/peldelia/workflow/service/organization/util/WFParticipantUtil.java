/*
 * Converts workflow participants between three shapes (the org-model WFParticipant, the work-item
 * WFWIParticipant and the definition Participant), builds short "|"-joined display strings, and
 * expands participants into their leaf members. Leaf expansion starts at the public getAllLeafs*
 * methods, which convert their input to WFParticipant, read the depth limit in retrieveLeaf3Time
 * and recurse through retrieveLeaf, which asks the IWFOMService for children. The leaf type code
 * and the joint type codes are read once from the IWFOMService participant types and then kept in
 * static fields shared by all callers.
 */
package com.peldelia.workflow.service.organization.util;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WFParticipantUtil {

	/**
	 * Joins the entries' toString values with "|"; a result longer than 32 characters is cut to
	 * its first 29 plus "...", so the output never exceeds 32, e.g. a 40-character join becomes 29
	 * + 3 = 32. An empty list gives "".
	 */
	public static String getAvailParticipantNameFromNameList( List<String> pNameList ) {
		StringBuffer buf = new StringBuffer();
		for (Iterator i = pNameList.iterator(); i.hasNext();) {
			Object o =  i.next();
			buf.append(o);
			if( i.hasNext()) {
				buf.append("|");
			}
		}
		String ret = buf.toString();
		if( ret.length()>32 ) {
			ret = ret.substring( 0, 29 ) + "...";
		}
		return ret;
	}	
	
	/**
	 * Same join and 32-character cut as getAvailParticipantNameFromNameList, applied to each
	 * work-item participant's name.
	 */
	public static String getAvailParticipantName(List<WFWIParticipant> wipList) {
		StringBuffer buf = new StringBuffer();
		for (Iterator<WFWIParticipant> i = wipList.iterator(); i.hasNext();) {
			WFWIParticipant o = i.next();
			buf.append(o.getParticipantName());
			if( i.hasNext()) {
				buf.append("|");
			}
		}
		String ret = buf.toString();
		if( ret.length()>32 ) {
			ret = ret.substring( 0, 29 ) + "...";
		}
		return ret;
	}

	/**
	 * Same join and 32-character cut, applied to participant IDs.
	 */
	public static String getAvailParticipantIDList( List<WFWIParticipant> newWIParticipantList ) {
		StringBuffer buf = new StringBuffer();
		for (Iterator<WFWIParticipant> i = newWIParticipantList.iterator(); i.hasNext();) {
			WFWIParticipant o = i.next();
			buf.append(o.getParticipantID());
			if( i.hasNext()) {
				buf.append("|");
			}
		}
		String ret = buf.toString();
		if( ret.length()>32 ) {
			ret = ret.substring( 0, 29 ) + "...";
		}
		return ret;
	}
	
	/**
	 * Builds the ID string and the name string in step and returns them under the keys "id" and
	 * "name"; each is cut to 32 characters on its own, so the two can be cut at different entries.
	 */
	public static Map<String, String> getAvailParticipantIDAndName(List<WFParticipant> pList, boolean retreive ){
		StringBuffer ib = new StringBuffer();
		StringBuffer nb = new StringBuffer();
		for (Iterator<WFParticipant> i = pList.iterator(); i.hasNext();) {
			WFParticipant o = i.next();
			String name = null;
			// With retreive set, each name comes from a fresh lookup by type code and ID, and an
			// unknown participant aborts the whole call with IllegalArgumentException; otherwise
			// the name already carried by the entry is used.
			if( retreive ) {
				WFParticipant parti = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(o.getTypeCode(), o.getId());
				if( parti==null ) {
					throw new IllegalArgumentException("cann't find participant:"+o);
				}
				name = parti.getName();
			}else {
				name = o.getName();
			}
			nb.append(name);
			ib.append( o.getId() );
			if( i.hasNext() ) {
				nb.append("|");
				ib.append("|");
			}
		}
		String nameStr = nb.toString();
		if( nameStr.length()>32 ) {
			nameStr = nameStr.substring( 0, 29 ) + "...";
		}
		String idStr = ib.toString();
		if( idStr.length()>32 ) {
			idStr = idStr.substring( 0, 29 ) + "...";
		}
		Map<String,String> vMap = new HashMap<String,String>();
		vMap.put( "id", idStr );
		vMap.put("name", nameStr);
		return vMap;
	}
	
	/**
	 * Unlike adapt, each call draws a new work-item participant key from IUniqueService, so two
	 * calls for one participant give two different keys.
	 */
	public static WFWIParticipant adaptWithKey( WFParticipant wfp ) {
		WFWIParticipant wiparti = new WFWIParticipant();
		wiparti.setWIParticID( WFServiceFactory.getService(IUniqueService.class).getNextWIParticiID() );
		wiparti.setParticipantID( wfp.getId() );
		wiparti.setParticipantName( wfp.getName() );
		wiparti.setParticipantType( wfp.getTypeCode());
		return wiparti;
	}
	
	/**
	 * Copies ID, name and type only; no work-item key is set on the result.
	 */
	public static WFParticipant adapt(WFWIParticipant wiparti) {
		WFParticipant wfp = new WFParticipant();
		wfp.setId( wiparti.getParticipantID() );
		wfp.setName( wiparti.getParticipantName() );
		wfp.setTypeCode( wiparti.getParticipantType() );
		return wfp;
	}
	
	/**
	 * Null until a lookup finds a leaf type; if none exists it stays null and every call repeats
	 * the lookup.
	 */
	private static String leafType=null;
	/**
	 * Filled once by getJointParticipantType and then returned as is, so every caller gets this
	 * same list and can change it.
	 */
	private static List<String> jointType = new ArrayList<String>();
	public static String getLeafParticipantType() {
		if( leafType==null ) {
			List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
			for (Iterator<ParticipantType> iter = ptl.iterator(); iter.hasNext();) {
				ParticipantType pt = iter.next();
				// There is no break, so if several types are leaf types the last one in the list
				// wins.
				if( pt.isLeafParticipant()) {
					leafType = pt.getCode(); 
				}
			}			
		}
		return leafType;
	}

	public static boolean isLeaf(String type) {
		// type must be non-null; if no leaf type exists the result is false.
		return type.equals( getLeafParticipantType() );
	}
	
	/**
	 * Set after the first scan even when no joint type is found, so the scan runs only once.
	 */
	private static boolean foundJointType = false;
	public static List<String> getJointParticipantType() {
		if( !foundJointType ) {
			List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
			for(ParticipantType type : ptl){
				if( type.isJointParticipantType()){
					jointType.add( type.getCode());
				}
			}
			foundJointType = true;
		}
		return jointType;
	}
	
	/**
	 * Fills the cache through getJointParticipantType on first use, then reads it.
	 */
	public static boolean isJoint(String participantType){
		return getJointParticipantType().contains( participantType );
	}
		
	/**
	 * Leaves are keyed by participant ID in a HashMap, so duplicates collapse and the result order
	 * is unspecified; the other two variants use LinkedHashMap to keep the order in which leaves
	 * were first found.
	 */
	public static Collection<WFParticipant> getAllLeafsInWFParticipantList(List<WFWIParticipant> wipList) throws WFOMException {
		Map<String,WFParticipant> hm = new HashMap<String,WFParticipant>();
		retrieveLeaf3Time(hm, getWFPartiList1(wipList));
		return hm.values();
	}
	
	public static Collection<WFParticipant> getAllLeafsInParticipantList(List<Participant> participants ) throws WFOMException {
		Map<String,WFParticipant> hm = new LinkedHashMap<String,WFParticipant>();
		retrieveLeaf3Time(hm, getWFPartiList(participants));
		return hm.values();
	}

	public static Collection<WFParticipant> getAllLeafsInWFParticipantList2(List<WFParticipant> participants ) throws WFOMException {
		Map<String,WFParticipant> hm = new LinkedHashMap<String,WFParticipant>();
		retrieveLeaf3Time(hm, participants);
		return hm.values();
	}
	
	private static void retrieveLeaf3Time(
										Map<String, WFParticipant> hm,
										List<WFParticipant> partiList) {
		int cnt=0;
		String maxTier = WFConfigurationHelper.retrieveWFConfiguration().getMaxTier();
		// A missing maxTier means 3; a non-numeric value throws NumberFormatException. The walk
		// starts at depth 0.
		int m = maxTier == null ? 3 : Integer.parseInt( maxTier );
		retrieveLeaf( cnt, hm, partiList, m );
	}
	
	/**
	 * 将Participant列表转为WFParticipant列表
	 */
	public static List<WFParticipant> getWFPartiList(List<Participant> participants ) {
		ArrayList<WFParticipant> retList = new ArrayList<WFParticipant>();
		for (Participant participant : participants) {
			retList.add( getWFParticipant(participant) );
		}
		return retList; 
	}
	
	public static List<Participant> getParticipant(List<WFParticipant> participants) {
		ArrayList<Participant> retList = new ArrayList<Participant>();
		for (WFParticipant participant : participants) {
			retList.add( getParticipant(participant) );
		}
		return retList;
	}
	
	public static Participant getParticipant( WFParticipant wfp ) {
		Participant p = new Participant();
		p.setParticipantID( wfp.getId() );
		p.setParticipantName( wfp.getName() );
		p.setParticipantType( wfp.getTypeCode() );
		return p;
	}
	
	/**
	 * 将WFWIParticipant列表转为WFParticipant列表
	 */
	private static List<WFParticipant> getWFPartiList1(List<WFWIParticipant> wipList) {
		ArrayList<WFParticipant> retList = new ArrayList<WFParticipant>();
		for (WFWIParticipant wiparti : wipList) {
			retList.add( adapt(wiparti) );
		}
		return retList;
	}
	
	public static WFParticipant getWFParticipant( Participant p ) {
		return new WFParticipant( p.getParticipantID(), p.getParticipantName(), p.getParticipantType() );
	}
	
	/**
	 * Depth-first walk that records leaves in hm and expands other participants until cnt reaches
	 * MAX_TIER. With MAX_TIER 3, non-leaves are expanded at depths 0, 1 and 2, so leaves up to
	 * three levels below the input are found, while non-leaves met at depth 3 are dropped.
	 */
	private static void retrieveLeaf(int cnt, Map<String,WFParticipant> hm, List<WFParticipant> participants, int MAX_TIER ) {
		for (Iterator<WFParticipant> it = participants.iterator(); it.hasNext();) {
			WFParticipant parti = it.next();
			//1.叶子产生
			if (parti.getTypeCode().equals(getLeafParticipantType())) {
				// A new copy typed with the cached leafType is stored instead of the caller's
				// object; a repeated ID overwrites the earlier copy.
				WFParticipant pp = new WFParticipant();
				pp.setId(parti.getId());
				pp.setName(parti.getName());
				pp.setTypeCode(leafType);
				hm.put(parti.getId(), pp);
				continue;
			}
			//2.若达到最大控制级数则不继续查找子节点
			if (cnt >= MAX_TIER) {
				continue;
			}
			
			//3.查找子节点
			if( isJoint(parti.getTypeCode())) {
				List<String> participantIDList = ((IWFOMServiceInner)WFServiceFactory.getService(IWFOMService.class)).decodeJointID( parti.getTypeCode(), parti.getId());
				
				//3.1 联合子节点
				List<WFParticipant> chiList = WFServiceFactory.getService(IWFOMService.class).getJointChildParticipant( parti.getTypeCode(), participantIDList );
				retrieveLeaf(cnt+1, hm, chiList, MAX_TIER);
			}else {
				//3.2 非联合子节点
				List<WFParticipant> chiList = WFServiceFactory.getService(IWFOMService.class).getAllChildParticipants(parti.getTypeCode(), parti.getId());
				retrieveLeaf(cnt+1, hm, chiList, MAX_TIER);
			}
		}
	}
	
	/**
	 * True only when p's type code matches a known type that is not joint; an unknown type gives
	 * false. The type list is fetched on every call rather than cached.
	 */
	public static boolean isBaseType(Participant p) {
		List<ParticipantType> typeList = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
		for (ParticipantType pt : typeList) {
			if (pt.getCode().equals(p.getParticipantType())) {
				return !pt.isJointParticipantType();
			}
		}
		return false;
	}
}
