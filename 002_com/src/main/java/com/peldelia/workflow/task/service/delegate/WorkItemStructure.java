/*
 * Indexes the participants of one work item three ways (by node index, by participant ID and by
 * participation type) so delegation code can pick out the opening participant, the participants on
 * the first or last node, and the finisher. The constructor reads the participant list from the
 * work item's context, or from the instance pool when that context is null, and fills the three
 * maps through the put helpers. addParticipant updates both the maps and the work item context.
 * getFinalWIPs removes entries from the context only, so the maps can still hold participants the
 * context no longer has.
 */
package com.peldelia.workflow.task.service.delegate;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WorkItemStructure {
	/** 节点序号 => 参与者列表Map */
	private HashMap<Integer, List<WFWIParticipant>> indexPartiMap = new HashMap<Integer, List<WFWIParticipant>>();

	/** 参与者ID => 参与者列表Map */
	private HashMap<String, List<WFWIParticipant>> userIDPartiMap = new HashMap<String, List<WFWIParticipant>>();
	
	/** 参与类型 => 参与者列表Map */
	private HashMap<String, List<WFWIParticipant>> partinPartiMap = new HashMap<String, List<WFWIParticipant>>();	 
	
	private WFWorkItemInternal workItem;
	
	/**
	 * Counts the context's participants when the object is built; addParticipant does not update
	 * it, so it can fall behind the maps.
	 */
	public int participantSize ;
	
	/**
	 * Set while building the type map to the participant whose delegate type is "F"; if several
	 * match, the last one put wins, and it stays null when none does.
	 */
	private WFWIParticipant finisher;
	
	/**
	 * 构造函数
	 * @param wi 任务实例
	 */
	public WorkItemStructure(WFWorkItemInternal wi) {
		// workItem must be set before the context reads below, because getPartiListFromCtx reads
		// its context.
		workItem = wi;
		// 获得上下文中的参与者
		participantSize = getPartiListFromCtx().size();
		// initMap reads the participant list a second time rather than reusing the list just
		// counted.
		initMap();
	}
	
	/**
	 * 获得最大节点序号，序号从0开始累加，如0，1，2，3
	 * @return 最大节点序号
	 */
	public int getMaxIndex(){
		// Counts distinct node keys, so it equals the highest index only when indices run from 0
		// without gaps: keys 0, 1, 2 give 2. With no participants it returns -1.
		return indexPartiMap.size()-1;
	}
	
	/**
	 * 获得在结束节点上的参与者
	 * @return 在结束节点上的参与者
	 */
	public WFWIParticipant getFinisher(){
		return finisher;
	}

	
	/**
	 * 将参与者添加到任务实例上下文中
	 * @param p 参与者
	 */
	public void addParticipant(WFWIParticipant p){
		// The maps are updated first and then the context, so lookups through this object see p at
		// once.
		addParticipantToMap(p);
		workItem.getWorkItemContext().addWIParticipant(p);
	}
	
	/**
	 * 以节点序号为参数，获得在这个节点上的参与者列表
	 * @param index 节点序号
	 * @return 在这个节点上的参与者列表
	 */
	public List<WFWIParticipant> findWIParticipantByIndex(int index){
		// Returns null when no participant has that index.
		return indexPartiMap.get(Integer.valueOf(index));
	}
	
	/**
	 * 获得任务实例 
	 * @return 任务实例
	 */
	public WFWorkItemInternal getWorkItem() {
		return this.workItem;
	}
	
	public List<WFWIParticipant> findWIParticipantByPartinType(String partiInType){
		// Returns null for a type that no participant has.
		return this.partinPartiMap.get(partiInType);
	}
	

	/**
	 * 获得获取类型比如P:GET这种的参与者.
	 * @return 参与者列表
	 */
	public List<WFWIParticipant> getOriginalWIPs() {
		// Node 0's list is read directly. With one entry it is returned whatever its type;
		// otherwise only entries whose type ends in GET are copied, e.g. EXE a, P:GET b, GET c
		// gives [b, c].
		List<WFWIParticipant> temp = this.findWIParticipantByIndex(0);
		if (temp.size() == 1)
			return temp;
		
		List<WFWIParticipant> ret = new ArrayList<WFWIParticipant>();
		for (WFWIParticipant wip : temp) {
			if (wip.getPartiInType().endsWith("GET")) {  // 以GET结尾的
				ret.add(wip);
			}
		}
		return ret;
	}
	
	/**
	 * 既需要获取最后一个节点的EXE且必须全部删除最后一个节点的其它type
	 * @return 最后一个节点的参与者列表
	 */
	public List<WFWIParticipant> getFinalWIPs(){
		boolean single = false;
		// The last node is the key that getMaxIndex returns.
		List<WFWIParticipant> list= indexPartiMap.get(Integer.valueOf(this.getMaxIndex()));
		List<WFWIParticipant> retList = new ArrayList<WFWIParticipant>();
		Iterator<WFWIParticipant> iter = list.iterator();
		for (;iter.hasNext();) {
			WFWIParticipant participant = iter.next();
			// The match is by suffix, so any type ending in EXE counts.
			if (participant.getPartiInType().endsWith("EXE")){
				retList.add(participant);
				single = true;
			}
		}
		// Non-EXE participants of the last node are removed from the work item context only and
		// stay in this object's maps; e.g. EXE a and GET b give [a], with b removed from the
		// context.
		if (single)	{
			Iterator<WFWIParticipant> iterNew = list.iterator();
			for (;iterNew.hasNext();) {
				WFWIParticipant participant = iterNew.next();
				if (!participant.getPartiInType().endsWith("EXE")){
					 workItem.getWorkItemContext().removeWIParticipant(participant.getWIParticID());
				}
			}
			return retList;
		}
		// With no EXE participant, the node's own map list is returned rather than a copy, and
		// nothing is removed.
		return list;	
	}
	
	/**
	 * 获得组中需要打开的那个参与者。
	 * 规则：EXE优先获得打开资格，若无则第一个参与者会去打开。
	 * @return 参与者
	 */
	public WFWIParticipant get1stWIParticipant() {
		List<WFWIParticipant> list= indexPartiMap.get(Integer.valueOf(0));
		// Scans node 0 in list order and returns the first entry whose type ends in EXE; if none
		// does, it returns the first entry.
		for(WFWIParticipant wip : list) {
			if(wip.getPartiInType().endsWith("EXE")) {
				return wip;
			}
		}
		return list.get(0);
	}
	
	/**
	 * 获得感兴趣参与者，感兴趣的意思就是有权限进行这个工作项的参与者。
	 * @param userID 账号
	 * @return 参与者列表
	 */
	public List<WFWIParticipant> findWIParticipantByuserID(String userID){
		// Returns null when no participant carries that ID.
		return userIDPartiMap.get(userID);
	}
	
	/**
	 * 获得indexPartiMap。
	 * @return indexPartiMap，不会为null
	 */
	public HashMap<Integer, List<WFWIParticipant>> getIndexPartiMap(){
		// The live map is returned, so changes made by the caller affect this object's lookups.
		return indexPartiMap;
	}
	
	private List<WFWIParticipant> getPartiListFromCtx(){
		WFWorkItemContext wicontext = workItem.getWorkItemContext();
		// When the work item carries no context, the work item is looked up by ID in the instance
		// pool and that copy's context is used.
		if (wicontext == null) {
			IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);
			wicontext = instPool.findWorkItemInstanceByID(workItem.getWorkItemID()).getWorkItemContext();
		}
		// This reads the work item's own context, or the one looked up from the instance pool above.
		List<WFWIParticipant> stubs = wicontext.findAllWIParticipant();
		return stubs;
	}
	
	private void addParticipantToMap(WFWIParticipant p){
		// p is appended to the list of its node, creating the list if the node has none yet.
		List<WFWIParticipant> list = indexPartiMap.get(p.getParticipantIndex());
		if(list == null)  {
			list = new ArrayList<WFWIParticipant>();
		}
		list.add(p);
		// Putting the list back matters only for a new list; for an existing one it rebinds the
		// same list.
		indexPartiMap.put(p.getParticipantIndex(), list);
		// The user-ID and type keys keep their own lists, as built in initMap.
		putUserIDPartiMap(p);
		putPartinPartiMap(p);
	}
	
	private void initMap(){
		List<WFWIParticipant> stubs = getPartiListFromCtx();
		// Each participant goes into all three maps in context order, so every list keeps that
		// order.
		for (WFWIParticipant stub : stubs) {
			putUserIDPartiMap(stub);
			putIndexPartiMap(stub);
			putPartinPartiMap(stub);
		}
	}
	
	private void putPartinPartiMap(WFWIParticipant stub) {
		String partiInType = stub.getPartiInType();
		// 找出结束点参与者
		if("F".equals(stub.getDelegateType())){  
			this.finisher = stub;
		}
		List<WFWIParticipant> sameTypePartis = partinPartiMap.get(partiInType);
		if (sameTypePartis == null) {
			// Lists built here are LinkedList, also for participants added later by
			// addParticipantToMap.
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
		List<WFWIParticipant> sameNamePartis =  userIDPartiMap.get(userID);
		if (sameNamePartis == null) {
			sameNamePartis = new LinkedList<WFWIParticipant>();
		}
		sameNamePartis.add(stub);
		userIDPartiMap.put(userID, sameNamePartis);
	}
		
	
}
