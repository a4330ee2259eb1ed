/*
 * Static validation helpers for agent records. They check the agent type, item type and item
 * access type against fixed string sets, reject delegation to oneself, and test a new time span
 * against the delegating party's cached agents to the same recipient. Both time checks use one
 * overlap rule: validateAgentTimeInner returns a boolean that validateAgent turns into an
 * exception, while validateAgentTime returns a numeric code. Times are numeric strings parsed with
 * Long.valueOf, so non-numeric text throws NumberFormatException. The class also builds a
 * participant from a scope's agenter fields and collects participants into a map keyed by
 * toString.
 */
package com.peldelia.workflow.task.engtask.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentScope;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WFAgentManagerImplHelp {
	
	/**
	 * Only the constructor sets this field; the static methods here do not read it.
	 */
	DataAccessService das = null;
	
	public WFAgentManagerImplHelp() {
		das = WFServiceFactory.getService(DataAccessService.class);
	}
	/**
	 * 将参与者加入映射，已存在则忽略.<br>
	 * @param partiMap 参与者映射
	 * @param parti 当前参与者
	 */
	static void addParticipant(Map<String, WFParticipant> partiMap, WFParticipant parti) {
		String k = parti.toString();
		// The first participant stored under a given toString key is kept, and later ones with the
		// same key are ignored.
		if (partiMap.containsKey(k)) {
			return;
		}
		partiMap.put(k, parti);
	}
	static WFParticipant getWFParticipant(WFAgentScope scope) {
		//代理人
		WFParticipant part = new WFParticipant();
		part.setId(scope.getAgenterID());
		part.setTypeCode(scope.getAgenterType());
		part.setName(scope.getAgenterName());
		return part;
	}
	
	/**
	 * 对代理类型做有效性检查.<br>
	 * @param agentType
	 * @return true:合法，false：非法
	 */
	static boolean validateAgentType(String agentType) {
		Set<String> agtType = new HashSet<String>();
		// Only the exact strings ALL and PART pass; null and case variants fail.
		agtType.add("ALL");
		agtType.add("PART");
		return agtType.contains(agentType);
	}
	/**
	 * 对代理子项接入方式做有效性检查.<br>
	 * @param accessType
	 * @return true:合法，false：非法
	 */
	static boolean validateAgentItemAcc(String accessType) {
		Set<String> AccType = new HashSet<String>();
		AccType.add("ALL");
		AccType.add("EXEWI");
		AccType.add("STARTPROC");
		return AccType.contains(accessType);
	}
	/**
	 * 对代理子项类型做有效性检查.<br>
	 * @param item
	 * @return true:合法，false：非法
	 */
	static boolean validateAgentItemType(WFAgentItemInternal item, String agentType) {
		Set<String> itmType = new HashSet<String>();
		itmType.add("ACTIVITY");
		itmType.add("PROCESS");
		// An item type must be ACTIVITY or PROCESS. Under an ALL agent only PROCESS is accepted;
		// for example, ALL with ACTIVITY returns false, while PART with ACTIVITY returns true.
		if (itmType.contains(item.getItemType()) == false) {
			return false;
		} else if ("ALL".equals(agentType)) {
			if ("PROCESS".equals(item.getItemType()) == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 对代理时间段做有效性检查.<br>
	 * @return true:合法，false：非法
	 */
	static boolean validateAgentTimeInner(String agentFrom, String agentTo, String startTime, String endTime, long agentID) 
			throws DataAccessException, ParseException {
		//同一代理人与被代理人之间的代理时间段不能重叠
		boolean allow = true;
		// A reversed span fails before the cache is read; equal start and end are allowed.
		if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
			return false; //不是合法的时间段
		}
		List list =IWFAgentCacheFacade.INSTANCE.getAgentByAgentFrom(agentFrom);
		// With no cached agents for agentFrom there is nothing to overlap, so the span is
		// accepted.
		if (list == null) {
			return true; 
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AgentInfo agentInfo = (AgentInfo) it.next();
			//排除对自己的比较
			if (agentID == agentInfo.getAgentID()) {
				continue;
			}
			//仅对代理同一人的情况进行判断
			if (agentTo.equals(agentInfo.getAgentTo()) == false) {
				continue;
			}
			
			long os = Long.valueOf(agentInfo.getStartTime());
			long oe = Long.valueOf(agentInfo.getEndTime());
			long ns = Long.valueOf(startTime);
			long ne = Long.valueOf(endTime);
			
			// The new range is also checked for ns > ne before the loop, so a reversed range fails
			// even when no other agent to the same agentTo exists.
			if (ns > ne) {
				return false; //不是合法的时间段
			}
			
			// Spans may touch but not overlap. With an existing span of 100-200, a new span of
			// 50-100 passes (ne <= os) and 200-300 passes (ns >= oe). A span of 150-250, or any
			// span starting at 100, conflicts.
			if (ns < os) {
				if (ne <= os) {
					allow = true; 
				} else {
					allow = false; 
				}
			} else if (ns == os) {
				allow = false;
			} else if (ns > os){
				if (ns >= oe) {
					allow = true;
				} else {
					allow = false; 
				}
			}
			if (allow == false) {
				return false; //与已有代理冲突
			}
		}
		
		return allow;
	}
	/** 
	 * 对Agent的参数做有效性检查.<br> 
	 * 
	 * @param agent 代理信息，不允许代理给自己，代理类型为全权代理或部分代理，时间段不能与已有代理冲突
	 * @throws WFServiceException
	 * @throws ParseException 
	 */
	public static void validateAgent(WFAgentInternal agent) 
			throws WFServiceException, ParseException {
		
		//不能代理给自己
		if (agent.getAgentFrom().equals(agent.getAgentTo()) 
				&& WFParticipantUtil.getLeafParticipantType().equals(agent.getAgentToType())) {
			throw new WFServiceException("Cann't set agent to self");
		}
		
		//判断代理类型的有效性
		if (validateAgentType(agent.getAgentType()) == false) {
			throw new WFServiceException("Error agent type!");
		}
		
		//检查代理时间是否完全合法
		if (validateAgentTimeInner(agent.getAgentFrom(), agent.getAgentTo(), 
				agent.getStartTime(), agent.getEndTime(), agent.getAgentID()) == false) {
			throw new WFServiceException("Conflict with the agent existed!");
		}
	}
	
	/**
	 * 对代理时间段做有效性检查.<br>
	 * @return 1:合法，-1：时间段非法，-2：与已有代理冲突
	 * @throws DataAccessException 
	 * @throws ParseException 
	 */
	public static int validateAgentTime(String agentFrom, String agentTo, String startTime, String endTime, long agentID) 
			throws DataAccessException, ParseException {
		//同一代理人与被代理人之间的代理时间段不能重叠
		int allow = 1;
		// Returns -1 for a reversed span before the cache is consulted.
		if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
			return -1; //不是合法的时间段
		}
		List list =IWFAgentCacheFacade.INSTANCE.getAgentByAgentFrom(agentFrom);
		if (list == null) {
			return 1; 
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AgentInfo agentInfo = (AgentInfo) it.next();
			
			//排除对自己的比较
			if (agentID == agentInfo.getAgentID()) {
				continue;
			}
			//仅对代理同一人的情况进行判断
			if (agentTo.equals(agentInfo.getAgentTo()) == false) {
				continue;
			}
			
			long os = Long.valueOf(agentInfo.getStartTime());
			long oe = Long.valueOf(agentInfo.getEndTime());
			long ns = Long.valueOf(startTime);
			long ne = Long.valueOf(endTime);
			
			if (ns > ne) {
				return -1; //不是合法的时间段
			}
			
			// Same overlap rule as validateAgentTimeInner. allow is reassigned for each matching
			// agent, so the loop stops at the first -2 and the result is either 1 or -2.
			if (ns < os) {
				if (ne <= os) {
					allow = 1; 
				} else {
					allow = -2; 
				}
			} else if (ns == os) {
				allow = -2;
			} else if (ns > os){
				if (ns >= oe) {
					allow = 1;
				} else {
					allow = -2; 
				}
			}
			if (allow == -2) {
				break;
			}
		}
		
		return allow;
	}
}
