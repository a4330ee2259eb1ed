/*
 * Decides whether an agent is in effect now, from millisecond bounds or from the string start and
 * end times of either agent type, and builds a combined lookup key.
 */
package com.peldelia.workflow.task.util;

import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;

import java.text.ParseException;

public class AgentUtil {

	public static boolean usefulAgent(long startTime, long endTime) {
		long curT = System.currentTimeMillis();
		// Both bounds are exclusive, so at exactly startTime or endTime the agent is not in
		// effect.
		return startTime < curT && curT  < endTime;
	}
	public static boolean usefulAgent(AgentInfo agentInfo) throws ParseException {
		return usefulAgent(CalenderUtil.getTime(agentInfo.getStartTime()), CalenderUtil.getTime(agentInfo.getEndTime()));
	}	
	public static boolean usefulAgent(WFAgentInternal agent) {

		try {
			return usefulAgent( CalenderUtil.getTime(agent.getStartTime()), CalenderUtil.getTime(agent.getEndTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable time makes the agent count as not in effect instead of failing the
			// caller.
			return false;
		}
		
	}
	
	public static String getAgent2Key(String agentTo, String agent2Type) {	
		return agentTo + "|" + agent2Type;
	}
	
}
