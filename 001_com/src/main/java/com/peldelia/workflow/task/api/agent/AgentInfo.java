package com.peldelia.workflow.task.api.agent;

import com.peldelia.workflow.model.rt.das.WFAgentInternal;
import com.peldelia.workflow.model.rt.das.WFAgentItemInternal;

import java.text.ParseException;

/**
 * Flat holder for one agent (delegation) relation and its items, built from and converted back to
 * WFAgentInternal.
 */
public class AgentInfo {

	/**
	 * Copies every field of agt and keeps the items array by reference. A null agt throws
	 * NullPointerException. The ParseException comes only from the declared signatures of the time
	 * setters; these setters do not parse anything.
	 */
	public AgentInfo(WFAgentInternal agt, WFAgentItemInternal[] items) throws ParseException{
		super();
		this.setAgentID(agt.getAgentID());
		this.setAgentFrom(agt.getAgentFrom());
		this.setAgentReason(agt.getAgentReason());
		this.setAgentTo(agt.getAgentTo());
		this.setAgentToType(agt.getAgentToType());
		this.setAgentType(agt.getAgentType());
		this.setEndTime(agt.getEndTime());
		this.setStartTime( agt.getStartTime());
		// The items are stored as given, so a later change to the caller's array is seen here.
		this.setItems(items);

	} 
	
	/**
	 * 主键
	 */
	private long agentID;

	/**
	 * 任命代理关系的人ID
	 */
	private String agentFrom = null;

	/**
	 * 任命代理关系的原因 select example
	 */
	private String agentReason = null;

	/**
	 * 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 */
	private String agentTo = null;

	/**
	 * 有权访问委托事项的执行人员类型; USER：人员; ROLE：角色; ORG：机构
	 */
	private String agentType = null;

	/**
	 * 委托结束时间
	 */
	private String endTime = null;

	
	/**
	 * The items come only from the constructor or setItems. toAgentInternal does not carry them
	 * over.
	 */
	private WFAgentItemInternal[] items = null;
	/**
	 * 委托开始时间
	 */
	private String startTime = null;

	/**
	 * 接受委托的人的类型：USER;ROLE;ORG
	 */
	private String agentToType = null;
	
	
	/**
	 * 获取 主键
	 *
	 * @return 主键
	 */
	public long getAgentID() {
		return this.agentID;
	}
	
	/**
	 * 设置 主键
	 *
	 * @param agentID 主键
	 */
	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	/**
	 * 获取 任命代理关系的人ID
	 *
	 * @return 任命代理关系的人ID
	 */
	public String getAgentFrom() {
		return this.agentFrom;
	}
	
	/**
	 * 设置 任命代理关系的人ID
	 *
	 * @param agentFrom 任命代理关系的人ID
	 */
	public void setAgentFrom(String agentFrom) {
		this.agentFrom = agentFrom;
	}

	/**
	 * 获取 任命代理关系的原因 select example
	 *
	 * @return 任命代理关系的原因 select example
	 */
	public String getAgentReason() {
		return this.agentReason;
	}
	
	/**
	 * 设置 任命代理关系的原因 select example
	 *
	 * @param agentReason 任命代理关系的原因 select example
	 */
	public void setAgentReason(String agentReason) {
		this.agentReason = agentReason;
	}

	/**
	 * 获取 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 *
	 * @return 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 */
	public String getAgentTo() {
		return this.agentTo;
	}
	
	/**
	 * 设置 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 *
	 * @param agentTo 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 */
	public void setAgentTo(String agentTo) {
		this.agentTo = agentTo;
	}

	/**
	 * 获取 有权访问委托事项的执行人员类型; USER：人员; ROLE：角色; ORG：机构
	 *
	 * @return 有权访问委托事项的执行人员类型; USER：人员; ROLE：角色; ORG：机构
	 */
	public String getAgentType() {
		return this.agentType;
	}
	
	/**
	 * 设置 有权访问委托事项的执行人员类型; USER：人员; ROLE：角色; ORG：机构
	 *
	 * @param agentType 有权访问委托事项的执行人员类型; USER：人员; ROLE：角色; ORG：机构
	 */
	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	/**
	 * 获取 委托结束时间
	 *
	 * @return 委托结束时间
	 */
	public String getEndTime() {
		return this.endTime;
	}
	
	/**
	 * 设置 委托结束时间
	 *
	 * @param endTime 委托结束时间
	 */
	public void setEndTime(String endTime) throws ParseException{
		this.endTime = endTime;
	}


	public WFAgentItemInternal[] getItems() {
		return items;
	}
	public void setItems(WFAgentItemInternal[] items) {
		this.items = items;
	}
	
	/**
	 * 获取 委托开始时间
	 *
	 * @return 委托开始时间
	 */
	public String getStartTime() {
		return this.startTime;
	}
	
	/**
	 * 设置 委托开始时间
	 *
	 * @param startTime 委托开始时间
	 */
	public void setStartTime(String startTime) throws ParseException {
		this.startTime = startTime;
	}

	/**
	 * 获取 接受委托的人的类型：USER;ROLE;ORG
	 *
	 * @return 接受委托的人的类型：USER;ROLE;ORG
	 */
	public String getAgentToType() {
		return this.agentToType;
	}
	
	/**
	 * 设置 接受委托的人的类型：USER;ROLE;ORG
	 *
	 * @param agentToType 接受委托的人的类型：USER;ROLE;ORG
	 */
	public void setAgentToType(String agentToType) {
		this.agentToType = agentToType;
	}

	/**
	 * Builds a new WFAgentInternal from the scalar fields only. The items are left out, so a
	 * caller that needs them has to save them separately.
	 */
	public WFAgentInternal toAgentInternal() throws ParseException{
		WFAgentInternal agt = new WFAgentInternal();
		agt.setAgentID(this.getAgentID());
		agt.setAgentFrom(this.getAgentFrom());
		agt.setAgentReason(this.getAgentReason());
		agt.setAgentTo(this.getAgentTo());
		agt.setAgentToType(this.getAgentToType());
		agt.setAgentType(this.getAgentType());
		agt.setEndTime(this.getEndTime());
		agt.setStartTime( this.getStartTime());
		
		return agt;
	}
	
	

}
