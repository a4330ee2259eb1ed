/*
 * Combines agent query and agent operation methods with agent constants into one interface,
 * declaring nothing of its own.
 */
package com.peldelia.workflow.api.task.agent;

import com.peldelia.workflow.model.consts.IWFAgentConst;
import com.peldelia.workflow.task.api.agent.IWFAgentOperate;
import com.peldelia.workflow.task.api.agent.IWFAgentQurey;

public interface IWFAgentManager extends IWFAgentQurey, IWFAgentOperate, IWFAgentConst {


}
