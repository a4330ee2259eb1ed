/*
 * Indexes the participants of one work item three ways: by participant index (level), by
 * participant ID, and by the participant-in type string, so delegation code can look up a level, a
 * user or a type directly. The constructor reads the participant list from the work item's
 * context, or from the instance pool when that context is null, and fills all three maps from it.
 * addParticipant updates the maps and the context together. getFinalWIPs is not read-only: it
 * removes participants from the context.
 */
package com.peldelia.workflow.task.service.delegate;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.ctx.WFWorkItemContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WorkItemStructure {

	/**
	 * getMaxIndex treats the key count minus one as the top level, so it matches the real highest
	 * index only when keys run from 0 with no gaps.
	 */
	private HashMap<Integer, List<WFWIParticipant>> indexPartiMap = new HashMap<Integer, List<WFWIParticipant>>(); //index为key, index相同的参与者的list作值
	private HashMap<String , List<WFWIParticipant>> userIDPartiMap = new HashMap<String, List<WFWIParticipant>>();
	/**
	 * Keyed by getPartiInType(); a participant whose type is null is stored under the null key.
	 */
	private HashMap<String, List<WFWIParticipant>> partinPartiMap = new HashMap<String, List<WFWIParticipant>>();

	private WFWorkItemInternal workItem;
	
	/**
	 * Set once from the context size at construction; addParticipant does not change it.
	 */
	public int participantSize;
	
	/**
	 * Filled by putPartinPartiMap with the last participant seen whose delegate type is "F"; stays
	 * null if there is none.
	 */
	private WFWIParticipant finisher;
	
	public WorkItemStructure(WFWorkItemInternal wi) {
		super();
		this.workItem = wi;
		// The context is read here for the count and again in initMap to fill the maps.
		this.participantSize = getPartiListFromCtx().size();
		initMap();
		
	}
	
	public int getMaxIndex() {
		// Example: levels 0, 1 and 2 give 3 keys, so 2 is returned; an empty map gives -1.
		return indexPartiMap.size()-1;
	}
	
	public WFWIParticipant getFinisher() {
		return finisher;
	}

	/**
	 * 这里为workitemcontext添加参与者
	 */
	public void addParticipant(WFWIParticipant p) {
		// The participant goes into the local maps before the context, so lookups see it even if
		// the context call fails.
		addParticipantToMap(p);
		workItem.getWorkItemContext().addWIParticipant(p);
	}
	
	public List<WFWIParticipant> findWIParticipantByIndex(int index) {
		return indexPartiMap.get(index);
	}
	
	public WFWorkItemInternal getWorkItem() {
		return workItem;
	}
	
	public List<WFWIParticipant> findWIParticipantByPartinType(String partiInType) {
		return partinPartiMap.get(partiInType);
	}
	/**
	 * 得到0级参与者
	 */
	public List<WFWIParticipant> getOriginalWIPs() {
		// Level 0 must exist. A single participant is returned whatever its type; with several,
		// only those whose type ends in "GET" are kept.
		List<WFWIParticipant> temp = findWIParticipantByIndex(0);
		if (temp.size() == 1) {
			return temp; //只有一个参与者
		}
		List<WFWIParticipant> ret = new ArrayList<WFWIParticipant>();
		for (WFWIParticipant wip : temp) {
			if (wip.getPartiInType().endsWith("GET")) {
				ret.add(wip);
			}
		}
		return ret;
	}
	
	/**
	 * 获取workItem 最后的参与者
	 */
	public List<WFWIParticipant> getFinalWIPs() {
		boolean single = false;
		// Takes the highest level from getMaxIndex and keeps that level's participants whose type
		// ends in "EXE".
		List<WFWIParticipant> list = indexPartiMap.get(this.getMaxIndex());
		List<WFWIParticipant> retList = new ArrayList<WFWIParticipant>();
		for (WFWIParticipant participant : list) {
			if (participant.getPartiInType().endsWith("EXE")) {
				retList.add(participant);
				single = true;
			}
		}
		/**
		 * 如果最后一级有执行参与者,则去掉该级的其他参与者
		 */
		if ( single ) {
			// Only the context is pruned; the maps still hold the removed participants.
			for ( WFWIParticipant participant : list ) {
				if (!participant.getPartiInType().endsWith("EXE") ) {
					// 删除所有非执行参与者
					workItem.getWorkItemContext().removeWIParticipant(participant.getWIParticID());
				}
			}
			return retList;
		}
		// With no "EXE" participant on the top level, the whole level is returned unchanged.
		return list;
	}
	
	public WFWIParticipant get1stWIParticipant() {
		List<WFWIParticipant> list = indexPartiMap.get(0);
		// Prefers the first "EXE" participant at level 0, otherwise the first participant at that
		// level.
		for (WFWIParticipant wip : list) {
			if (wip.getPartiInType().endsWith("EXE")) {
				return wip;
			}
		}
		return list.get(0);
	}

	/**
	 * 根据userid获得同id的参与者
	 */
	public List<WFWIParticipant> findWIParticipantByuserID(String userID) {
		return userIDPartiMap.get(userID);
	}
	
	public HashMap<Integer, List<WFWIParticipant>> getIndexPartiMap() {
		return indexPartiMap;
	}
	
	/**
	 * 从WorkItem中获得WFWIParticipant列表
	 */
	private List<WFWIParticipant> getPartiListFromCtx() {
		WFWorkItemContext wicontext = workItem.getWorkItemContext();
	    if(wicontext == null) {
	    	// Fallback: the context is fetched from the instance pool by work item ID, and the
	    	// work item's own field is left as it is.
	    	wicontext = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItem.getWorkItemID()).getWorkItemContext();
	    }
		// This reads the work item's own context, or the one fetched from the instance pool above.
		List<WFWIParticipant> stubs = wicontext.findAllWIParticipant();
		return stubs;
	}
	
	private void addParticipantToMap(WFWIParticipant p) {//向map中添加WFWIParticipant
		List<WFWIParticipant> list = indexPartiMap.get(p.getParticipantIndex());
		if (list == null) {
			list = new ArrayList<WFWIParticipant>();
		}
		list.add(p);
		indexPartiMap.put(p.getParticipantIndex(), list);
		// The user ID and type maps keep their own lists, as built in initMap.
		putUserIDPartiMap(p);
		putPartinPartiMap(p);
	}

	/**
	 * 初始化map(将workitem中已有的参与者添加到map中)
	 */
	private void initMap() {
		List<WFWIParticipant> stubs = getPartiListFromCtx();
		for (WFWIParticipant stub : stubs) {
			putUserIDPartiMap(stub);
			putIndexPartiMap(stub);
			putPartinPartiMap(stub);
		}
	}
	
	private void putPartinPartiMap(WFWIParticipant stub) {
		String partiInType = stub.getPartiInType();
		// Delegate type "F" marks the finisher, so a later "F" participant replaces an earlier
		// one.
		if("F".equals(stub.getDelegateType())){
			finisher = stub;
		}
		List<WFWIParticipant> sameTypePartis =(List<WFWIParticipant>) partinPartiMap.get(partiInType);
		if (sameTypePartis == null) {
			sameTypePartis = new LinkedList<WFWIParticipant>();
		}
		sameTypePartis.add(stub);
		partinPartiMap.put(partiInType, sameTypePartis);
	}
	
	private void putIndexPartiMap(WFWIParticipant stub) {
		int idx = stub.getParticipantIndex();
		List<WFWIParticipant> sameLevelPartis = indexPartiMap.get(idx);
		if (sameLevelPartis == null) {
			sameLevelPartis = new LinkedList<WFWIParticipant>();
		}
		sameLevelPartis.add(stub);
		indexPartiMap.put(idx, sameLevelPartis);
	}

	private void putUserIDPartiMap(WFWIParticipant stub) {
		String userID = stub.getParticipantID();
		List<WFWIParticipant> sameNamePartis = userIDPartiMap.get(userID);
		if (sameNamePartis == null) {
			sameNamePartis = new LinkedList<WFWIParticipant>();
		}
		sameNamePartis.add(stub);
		userIDPartiMap.put(userID, sameNamePartis);
	}

}
