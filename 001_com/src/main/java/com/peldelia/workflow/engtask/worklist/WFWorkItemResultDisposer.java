/*
 * Collects work-list rows into WFWorkItemInternal objects. Each call to disposeResultSet maps the
 * current result-set row, column by column, onto one new item and appends it to an internal list,
 * which getWorkItemList then exposes. Timestamp columns become yyyyMMddHHmmss strings through the
 * instance's formatter, so one instance should serve one query on one thread.
 */
package com.peldelia.workflow.engtask.worklist;

import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.api.sql.ResultDisposer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类用来组装待办查询中的实体对象
 * 
 */
public class WFWorkItemResultDisposer implements ResultDisposer {
	private List<WFWorkItemInternal> workItemList = new ArrayList<WFWorkItemInternal>();

	/**
	 * One SimpleDateFormat per instance; SimpleDateFormat is not thread-safe, so a single
	 * instance must not be used concurrently. Example: 2024-01-02 03:04:05 formats as
	 * 20240102030405.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	public void disposeResultSet(ResultSet rs) throws SQLException {
		
		WFWorkItemInternal wi = new WFWorkItemInternal();
		wi.setActionURL(rs.getString("actionUrl"));
		wi.setActivityDefID(rs.getString("activityDefID"));
		wi.setActivityInstID(rs.getLong("activityInstID"));
		wi.setActivityInstName(rs.getString("activityInstName"));
		wi.setAllowAgent(rs.getString("allowAgent"));
		wi.setBizState(rs.getInt("bizState"));
		// createTime and startTime are formatted without a null check, so the query must return
		// non-null values for both.
		wi.setCreateTime(df.format(rs.getTimestamp("createTime")));
		wi.setCurrentState(rs.getInt("currentState"));
		// endTime is taken as the driver's string form and is not run through the formatter like
		// the other times.
		wi.setEndTime(rs.getString("endTime"));
		wi.setActionMask(rs.getString("actionMask"));
		wi.setUrlType(rs.getString("urlType"));
		// finalTime and remindTime may be null; the item's field is then left unset rather than
		// given a string.
		if(rs.getTimestamp("finalTime")!=null) {
			wi.setFinalTime(df.format(rs.getTimestamp("finalTime")));
		}
		
		wi.setIsTimeOut(rs.getString("isTimeOut"));
		wi.setLimitNum(rs.getLong("limitNum"));
		wi.setLimitNumDesc(rs.getString("limitNumDesc"));
		wi.setPartiName(rs.getString("partiName"));
		wi.setParticipant(rs.getString("participant"));
		wi.setPriority(rs.getInt("priority"));
		wi.setProcessChName(rs.getString("processChName"));
		wi.setProcessDefID(rs.getLong("processDefID"));
		wi.setProcessDefName(rs.getString("processDefName"));
		wi.setProcessInstID(rs.getLong("processInstID"));
		wi.setProcessInstName(rs.getString("processInstName"));
		if (rs.getTimestamp("remindTime") != null) {
			wi.setRemindTime(df.format(rs.getTimestamp("remindTime")));
		}
		wi.setStartTime(df.format(rs.getTimestamp("startTime")));
		
		wi.setStatesList(rs.getString("statesList"));
		wi.setTimeOutNum(rs.getInt("timeOutNum"));
		wi.setTimeOutNumDesc(rs.getString("timeOutNumDesc"));
		wi.setWorkItemDesc(rs.getString("workItemDesc"));
		wi.setWorkItemID(rs.getLong("workItemID"));
		wi.setWorkItemName(rs.getString("workItemName"));
		wi.setWorkItemType(rs.getString("workItemType"));
		
		wi.setRootProcInstID(rs.getLong("rootProcInstID"));
		wi.setAssistantName(rs.getString("assistantName"));
		wi.setAssistant(rs.getString("assistant"));
		
		
		workItemList.add(wi);
		
	}
	
	
	/**
	 * Returns the live list, so items added by later disposeResultSet calls also appear in it.
	 */
	public List<WFWorkItemInternal> getWorkItemList() {
		return workItemList;
	}
	

}
