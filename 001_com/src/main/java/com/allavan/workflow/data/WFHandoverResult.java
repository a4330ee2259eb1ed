package com.allavan.workflow.data;

/**
 * 转办结果统计信息
 */
public class WFHandoverResult extends WFUserObject{

	private static final long serialVersionUID = 2853591869130974196L;

	/**
	 * Both person fields default to an empty string rather than null.
	 */
	String handoverPerson = "";
	String takeoverPerson = "";
	int agentCount;
	int executeWICount;
	int delegateWICount;
	/**
	 * The spelling "enturst" is shared with the getter and setter, so renaming the field means
	 * renaming all three.
	 */
	int enturstWICount;
	int publicWICount;
	int proDefCount;
	/**
	 * total is stored as set. No code here derives it from the other counts, so callers must keep
	 * it consistent with them.
	 */
	int total;
	
	/**
	 * @return Returns the agentCount.
	 */
	public int getAgentCount() {
		return agentCount;
	}

	/**
	 * @param agentCount The agentCount to set.
	 */
	public void setAgentCount(int agentCount) {
		this.agentCount = agentCount;
	}

	/**
	 * @return Returns the delegateWICount.
	 */
	public int getDelegateWICount() {
		return delegateWICount;
	}

	/**
	 * @param delegateWICount The delegateWICount to set.
	 */
	public void setDelegateWICount(int delegateWICount) {
		this.delegateWICount = delegateWICount;
	}

	/**
	 * @return Returns the enturstWICount.
	 */
	public int getEnturstWICount() {
		return enturstWICount;
	}

	/**
	 * @param enturstWICount The enturstWICount to set.
	 */
	public void setEnturstWICount(int enturstWICount) {
		this.enturstWICount = enturstWICount;
	}

	/**
	 * @return Returns the executeWICount.
	 */
	public int getExecuteWICount() {
		return executeWICount;
	}

	/**
	 * @param executeWICount The executeWICount to set.
	 */
	public void setExecuteWICount(int executeWICount) {
		this.executeWICount = executeWICount;
	}

	/**
	 * @return Returns the handoverPerson.
	 */
	public String getHandoverPerson() {
		return handoverPerson;
	}

	/**
	 * @param handoverPerson The handoverPerson to set.
	 */
	public void setHandoverPerson(String handoverPerson) {
		this.handoverPerson = handoverPerson;
	}

	/**
	 * @return Returns the publicWICount.
	 */
	public int getPublicWICount() {
		return publicWICount;
	}

	/**
	 * @param publicWICount The publicWICount to set.
	 */
	public void setPublicWICount(int publicWICount) {
		this.publicWICount = publicWICount;
	}

	/**
	 * @return Returns the takeoverPerson.
	 */
	public String getTakeoverPerson() {
		return takeoverPerson;
	}

	/**
	 * @param takeoverPerson The takeoverPerson to set.
	 */
	public void setTakeoverPerson(String takeoverPerson) {
		this.takeoverPerson = takeoverPerson;
	}

	/**
	 * 获取proDefCount
	 * @return 返回proDefCount
	 */
	public int getProDefCount() {
		return proDefCount;
	}

	/**
	 * 设置proDefCount
	 * @param proDefCount 要设置的proDefCount
	 */
	public void setProDefCount(int proDefCount) {
		this.proDefCount = proDefCount;
	}

	/**
	 * 获取total
	 * @return 返回total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * 设置total
	 * @param total 要设置的total
	 */
	public void setTotal(int total) {
		this.total = total;
	}

}
