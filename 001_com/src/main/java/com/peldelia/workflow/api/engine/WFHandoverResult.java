/*
 * Holds the result of a handover: who hands over, who takes over, and how many work items, agent
 * grants and process definitions are counted, with the total summed from the counters on each
 * call.
 */
package com.peldelia.workflow.api.engine;

/** 交出权限的结果对象，即其自已拥有多少权限和工作任务 */
public class WFHandoverResult {
    /**
     * Both person IDs start as empty strings rather than null until they are set.
     */
    String handoverPerson = "";  //移交人ID
    String takeoverPerson = "";  //移交给谁（接受人ID）
    int delegateWICount; //委托的工作项数目( Delegate WorkItem)
    int enturstWICount;  //授权(他)的工作项目数 authorized WorkItem
    int executeWICount;  //可执行的工作项数目
    int publicWICount;   //可执行的公共工作项数
    int proDefCount;     //流程模板数量
    int agentCount;      //授权的数目
    int total;		
 
    

    public int getDelegateWICount() {
        return delegateWICount;
    }

    public void setDelegateWICount(int delegateWICount) {
    	// A negative count is clamped to 0, so -3 is stored as 0; the agent, entrusted and
    	// executable setters do the same.
    	this.delegateWICount = delegateWICount>=0 ? delegateWICount : 0;
    }
    
    public int getEnturstWICount() {
        return enturstWICount;
    }

    public void setEnturstWICount(int enturstWICount) {
    	this.enturstWICount = enturstWICount>=0 ? enturstWICount : 0;
    }

    public int getExecuteWICount() {
        return executeWICount;
    }

    public void setExecuteWICount(int executeWICount) {
    	this.executeWICount = executeWICount>=0 ? executeWICount : 0;
    }
    
    public String getHandoverPerson() {
        return handoverPerson;
    }

    public void setHandoverPerson(String handoverPerson) {
        this.handoverPerson = handoverPerson;
    }

    public String getTakeoverPerson() {
        return takeoverPerson;
    }

    public void setTakeoverPerson(String takeoverPerson) {
        this.takeoverPerson = takeoverPerson;
    }

    public int getAgentCount() {
        return agentCount;
    }

    public void setAgentCount(int agentCount) {
        this.agentCount = agentCount>=0 ? agentCount : 0;
    }

	/**
	 * Sums the six counters on each call; for example 2 agents, 3 delegated, 0 entrusted, 5
	 * executable, 1 public and 4 definitions give 15.
	 */
	public int getTotal() {
		return agentCount + delegateWICount + enturstWICount + executeWICount + publicWICount
				+ proDefCount;
	}

	public int getPublicWICount() {
		return publicWICount;
	}

	/**
	 * Unlike the clamped setters, this stores the value unchanged, negatives included, and the
	 * same holds for setProDefCount.
	 */
	public void setPublicWICount(int publicWICount) {
		this.publicWICount = publicWICount;
	}

	public int getProDefCount() {
		return proDefCount;
	}

	public void setProDefCount(int proDefCount) {
		this.proDefCount = proDefCount;
	}

   
}
