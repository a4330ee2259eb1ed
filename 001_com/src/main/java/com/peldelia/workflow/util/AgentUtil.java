package com.peldelia.workflow.util;

import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;

import java.text.ParseException;

/**
 *
 * <p>Title:  工作流代理引擎工具类 </p>
 */
public class AgentUtil {


    /**
     * 判定代理是否可以执行
     * @param startTime
     * @param endTime
     * @return true 代理可以执行
     * </p>false 代理不可执行
     */
    public static boolean usefulAgent(long startTime,long endTime){
       // Both bounds are exclusive: an agent is not active at exactly its start or end
       // millisecond, and a window with start >= end is never active.
       long curT =System.currentTimeMillis();

       return startTime<curT && curT<endTime;
    }
    /**
     * 判定代理是否可以执行
     * @param agentInfo
     * @return true 代理可以执行
     * </p>false 代理不可执行
     * @throws ParseException
     */
    public static boolean usefulAgent(AgentInfo agentInfo) throws ParseException{

        // CalenderUtil.getTime must turn the stored time strings into epoch millis comparable with
        // System.currentTimeMillis; a parse failure propagates to the caller.
        return usefulAgent(CalenderUtil.getTime(agentInfo.getStartTime()),CalenderUtil.getTime(agentInfo.getEndTime()));
    }
    /**
     * 判定代理是否可以执行
     * @param agent
     * @return true 代理可以执行
     * </p>false 代理不可执行或时间无法解析
     */
    public static boolean usefulAgent(WFAgentInternal agent) {
    		try {
    			// Unlike the AgentInfo overload, an unparseable start or end time is swallowed and
    			// the agent is treated as not active.
    			return usefulAgent(CalenderUtil.getTime(agent.getStartTime()),CalenderUtil.getTime(agent.getEndTime()));
    		}
    		catch(ParseException e) {
    			e.printStackTrace();
    		}
    		return false;
    }

    public static String getAgent2Key(String agentTo,String agent2Type){
        // Key is "agentTo|agent2Type", e.g. "u1|person"; a "|" inside agentTo can make two
        // different pairs collide.
        return agentTo + "|" + agent2Type;
    }
}
