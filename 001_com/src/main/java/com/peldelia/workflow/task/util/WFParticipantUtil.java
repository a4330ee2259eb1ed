/*
 * Helpers for workflow participants. One group joins names or IDs into pipe-separated display
 * strings capped at 32 characters, and another converts between WFParticipant, WFWIParticipant and
 * Participant. The leaf and joint participant type codes are read from the OM service once and
 * cached in static fields. Leaf expansion turns a participant list into its leaf participants by
 * walking children recursively through retrieveLeaf, up to a configured depth. Leaves are
 * collected in a map keyed by ID, so duplicates collapse.
 */
package com.peldelia.workflow.task.util;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFParticipantUtil {

	/**
	 * A joined string longer than 32 characters keeps its first 29 plus "...", giving exactly 32;
	 * for example three 12-character names join to 38 characters and are cut. An empty list gives
	 * "".
	 */
	public static String getAvailParticipantNameFromNameList(List<String> pNameList){
		StringBuffer buf = new StringBuffer();
		for (Iterator<String> i=pNameList.iterator(); i.hasNext();) {
			String o = i.next();
			buf.append(o);
			if(i.hasNext()){
				buf.append("|");
			}
		}
		String ret = buf.toString();
		if(ret.length()>32){
			ret = ret.substring(0,29) + "...";
		}
		return ret;
	}
	
	/**
	 * Same join and truncation as above, applied to the participant names.
	 */
	public static String getAvailParticipantName(List<WFWIParticipant> wipList) {
		StringBuffer buf = new StringBuffer();
		for (Iterator<WFWIParticipant> i=wipList.iterator(); i.hasNext();) {
			WFWIParticipant o = i.next();
			buf.append(o.getParticipantName());
			if(i.hasNext()){
				buf.append("|");
			}
		}
		String ret = buf.toString();
		if(ret.length()>32){
			ret = ret.substring(0,29) + "...";
		}
		return ret;
	}
    /**
     * Same join and truncation, applied to the participant IDs.
     */
    public static String getAvailParticipantIDList(List<WFWIParticipant> newWIParticipantList) {
    	StringBuffer buf = new StringBuffer();
		for (Iterator<WFWIParticipant> i=newWIParticipantList.iterator(); i.hasNext();) {
			WFWIParticipant o = i.next();
			buf.append(o.getParticipantID());
			if(i.hasNext()){
				buf.append("|");
			}
		}
		String ret = buf.toString();
		if(ret.length()>32){
			ret = ret.substring(0,29) + "...";
		}
		return ret;
	}
	/**
	 * When retreive is true, each name is looked up again in OM by type code and id, falling back
	 * to the list's own name if the lookup returns null. The "id" and "name" entries are truncated
	 * separately, so they may cut off after different participants.
	 */
	public static Map<String, String> getAvailParticipantIDAndName(List<WFParticipant> pList,boolean retreive){
    	StringBuffer ib = new StringBuffer(); 
    	StringBuffer nb = new StringBuffer();
		for (Iterator<WFParticipant> i=pList.iterator(); i.hasNext();) {
			WFParticipant o = i.next();
			String name = null;
			if(retreive){
				WFParticipant parti = ServiceFactory.getOMService().findParticipantByID(o.getTypeCode(), o.getId());
				if(parti!=null){
					name = parti.getName();
				}else{
					name = o.getName();
				}
			}else{
				name = o.getName();
			}
			nb.append(name);
			ib.append(o.getId());
			if(i.hasNext()){
				nb.append("|");
				ib.append("|");
			}
		}
		String nameStr = nb.toString();
		if(nameStr.length()>32){
			nameStr = nameStr.substring(0,29) + "...";
		}
		String idStr = ib.toString();
		if(idStr.length()>32){
			idStr = idStr.substring(0,29) + "...";
		}
		Map<String, String> vMap =new HashMap<String, String>();
		vMap.put("id", idStr);
		vMap.put("name", nameStr);
		return vMap;
	}
   
	
	
	
	/**
	 * Assigns a fresh WIParticID from the unique service. adapt below copies only id, name and
	 * type, so a round trip through both drops that key.
	 */
	public static WFWIParticipant adaptWithKey(WFParticipant wfp){
		WFWIParticipant wiparti = new WFWIParticipant();
		
		wiparti.setWIParticID(ServiceFactory.getUniqueService().getNextWIParticiID());
		wiparti.setParticipantID(wfp.getId());
		wiparti.setParticipantName(wfp.getName());
		wiparti.setParticipantType(wfp.getTypeCode());
		
		return wiparti;
	}
	
	public static WFParticipant adapt(WFWIParticipant wiparti){
		WFParticipant wfp = new WFParticipant();
		
		wfp.setId(wiparti.getParticipantID());
		wfp.setName(wiparti.getParticipantName());
		wfp.setTypeCode(wiparti.getParticipantType());
		
		return wfp;
	}
	
	
	/**
	 * Stays null until getLeafParticipantType finds a leaf type.
	 */
	private static String leafType = null;
	private static List<String> jointType = new ArrayList<String>();
	
	/**
	 * If several types are flagged as leaf, the last one in the iteration wins. If none is, the
	 * cache stays null and the OM query runs again on every call.
	 */
	public static String getLeafParticipantType() {
		if (leafType == null) {
			List<ParticipantType> ptl = ServiceFactory.getOMService()
					.getParticipantTypes();
			Iterator<ParticipantType> iter = ptl.iterator();
			while(iter.hasNext()){
				ParticipantType pt = (ParticipantType) iter.next();
				if(pt.isLeafParticipant()){
					leafType = pt.getCode();
				}																				
			}
		}
		return leafType;
	}
	/**
	 * type must be non-null; the result is false while no leaf type is known.
	 */
	public static boolean isLeaf(String type) {
		return type.equals(getLeafParticipantType());
	}
	
	/**
	 * Marks jointType as filled, so the OM query runs only once even when no joint types exist.
	 */
	private static boolean foundJointType = false;	//keep cache
	/**
	 * Returns the cached list object itself each time, so changes a caller makes to it change the
	 * cache.
	 */
	public static List<String> getJointParticipantType() {
		if (!foundJointType) {
			List<ParticipantType> ptl = ServiceFactory.getOMService()
					.getParticipantTypes();
			Iterator<ParticipantType> iter = ptl.iterator();
			while(iter.hasNext()){
				ParticipantType pt = (ParticipantType) iter.next();
				if(pt.isJointParticipantType()){
					jointType.add(pt.getCode());
				}																				
			}
			foundJointType = true;
		}
		return jointType;
	}	
	
	/**
	 * Fills the joint type cache through getJointParticipantType on first use, then reads it.
	 */
	public static boolean isJoint(String participantType){
		return getJointParticipantType().contains(participantType);
	}

    /**
     * 把一个执行中的叶子参与者加入到工作项的WorkItemContext中
     * @param wi
     * @param personID
     * @param pName
     * @throws DataAccessException
     */
    public static void insertRunningWIParticipant(WFWorkItemInternal wi,String personID,String pName)
    	throws DataAccessException{
        WFWIParticipant wiparti = new WFWIParticipant();
        wiparti.setParticipantID(personID); 
        wiparti.setParticipantName(pName);
        wiparti.setParticipantType(getLeafParticipantType());
        wiparti.setWorkItemID(wi.getWorkItemID());
        // The new entry uses the leaf type and the "EXE" role.
        wiparti.setPartiInType("EXE");
        WorkItemStructure ws = new WorkItemStructure(wi);
        wiparti.setParticipantIndex(ws.getMaxIndex());
        // The key comes from the data access service's "WIParticID" sequence, not the unique
        // service used by adaptWithKey.
        wiparti.setWIParticID(ServiceFactory.getDataAccessService().getNextKeyValue("WIParticID"));
        // The method only adds the entry to the work item's context.
        wi.getWorkItemContext().addWIParticipant(wiparti);        
    }
	
	
	
	/**
	 * The result is the map's values, one per leaf ID, in no fixed order.
	 */
	public static Collection<WFParticipant> getAllLeafsInWFParticipantList(List<WFWIParticipant> wipList) throws WFOMException{
		Map<String, WFParticipant> hm = new HashMap<String, WFParticipant>();
		retrieveLeaf3Time(hm, getWFPartiList1(wipList));
		return hm.values();
	}
	
	public static Collection<WFParticipant> getAllLeafsInParticipantList(List<Participant> participants) throws WFOMException{
		Map<String, WFParticipant> hm = new HashMap<String, WFParticipant>();
		retrieveLeaf3Time(hm, getWFPartiList(participants));
		return hm.values();
	}
	
	/**
	 * maxTier comes from the workflow configuration; null means 3, and a non-numeric value throws
	 * NumberFormatException. With 3, non-leaves at depths 0, 1 and 2 are expanded, so leaves up to
	 * three levels below the input are found and non-leaves at depth 3 are dropped.
	 */
	private static void retrieveLeaf3Time(Map<String, WFParticipant> hm, List<WFParticipant> partiList) {
		int cnt = 0;
		//超过最大层数(未配置时为3层)就不再向下查找
		String maxTier = WFConfigurationHelper.retrieveWFConfiguration().getMaxTier();
		int m = (maxTier == null)?3:Integer.parseInt(maxTier);
		retrieveLeaf(cnt, hm, partiList, m);
	}

	public static List<WFParticipant> getWFPartiList(List<Participant> participants) {		
		ArrayList<WFParticipant> retList = new ArrayList<WFParticipant>();
		for(Iterator<Participant> iter= participants.iterator();iter.hasNext();){
			Participant participant = (Participant)iter.next();
			retList.add(getWFParticipant(participant));
		}
		return retList;
	}
	
	public static Participant getParticipant(WFParticipant wfp){
		Participant p = new Participant();
		
		p.setParticipantID(wfp.getId());
		p.setParticipantName(wfp.getName());
		p.setParticipantType(wfp.getTypeCode());
		
		return p;
	}
		
	/**
	 * Same conversion as getWFPartiList, for work item participants through adapt.
	 */
	private static List<WFParticipant> getWFPartiList1(List<WFWIParticipant> wipList) {
		ArrayList<WFParticipant> retList = new ArrayList<WFParticipant>();
		for(Iterator<WFWIParticipant> iter= wipList.iterator();iter.hasNext();){
			WFWIParticipant wiparti = (WFWIParticipant)iter.next();
			retList.add(adapt(wiparti));
		}
		return retList;
	}
	
	public static WFParticipant getWFParticipant(Participant p){
		return new WFParticipant(p.getParticipantID(),p.getParticipantName(),p.getParticipantType());
	}
	
	/**
	 * Leaves are copied into new WFParticipant objects keyed by id, so a later duplicate
	 * overwrites an earlier one. A joint participant has its id decoded into component IDs and
	 * expanded through getJointChildParticipant; other participants are expanded through
	 * getAllChildParticipants.
	 */
	private static void retrieveLeaf(int cnt,Map<String, WFParticipant> hm,List<WFParticipant> participants,int MAX_TIER){
		for(Iterator<WFParticipant> it = participants.iterator();it.hasNext();){
			WFParticipant parti = it.next();
			if(parti.getTypeCode().equals(getLeafParticipantType())){
				WFParticipant pp = new WFParticipant();
				pp.setId(parti.getId());
				pp.setName(parti.getName());
				// Reading the leafType field directly relies on getLeafParticipantType having
				// filled it in the check above.
				pp.setTypeCode(leafType);
				hm.put(parti.getId(),pp);
			}else{
				if(cnt<MAX_TIER){
					if(isJoint(parti.getTypeCode())){
						List<String> participantIDList = ServiceFactory.getOMService().decodeJointID(parti.getTypeCode(), parti.getId());
						List<WFParticipant> chiList = ServiceFactory.getOMService().getJointChildParticipant(parti.getTypeCode(), participantIDList);
						retrieveLeaf(cnt + 1, hm, chiList, MAX_TIER);						
					}else{
						List<WFParticipant> chiList = ServiceFactory.getOMService().getAllChildParticipants(parti.getTypeCode(), parti.getId());
						retrieveLeaf(cnt + 1, hm, chiList, MAX_TIER);
					}					
				}
			}
		}
	}
	
	
	/**
	 * True only when the participant's type code matches a known OM type that is not joint; a
	 * joint type or an unmatched code gives false.
	 */
	public static boolean isBaseType(Participant p) {
		List<ParticipantType> typeList = ServiceFactory.getOMService().getParticipantTypes();
		for(Iterator<ParticipantType> iter = typeList.iterator();iter.hasNext();){
			ParticipantType pt = (ParticipantType)iter.next();
			if(pt.getCode().equals(p.getParticipantType())){
				return pt.isJointParticipantType() ? false:true; 
			}
		}
		return false;	//no user，也会是false
	}
}
