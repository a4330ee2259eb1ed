/*
 * Turns rows of a work-item query into WFWorkItemInternal objects and collects them in a list.
 * disposeResultSet maps the row the cursor is on and never moves the cursor, so the caller
 * advances the ResultSet and calls it once per row. getWorkItemList then hands back the
 * accumulated list.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The disposer that puts the information got from database into the
 * WorkItemList
 *  
 */
public class WFWorkItemResultDisposer implements ResultDisposer {

  /**
   * Grows by one entry per disposeResultSet call, in the order rows are passed in; it is never
   * cleared.
   */
  private List<WFWorkItemInternal> workItemList;

  /**
   * One instance per disposer. Times become 14-digit strings: four digits of year,
   * then two each for month, day, hour, minute and second, with no separators.
   */
  private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

  /**
   * Constructor
   */
  public WFWorkItemResultDisposer() {
    workItemList = new ArrayList<WFWorkItemInternal>();
  }

  /* (non-Javadoc)
   * @see com.peldelia.workflow.service.das.ResultDisposer#disposeResultSet(java.sql.ResultSet)
   */
  public void disposeResultSet(ResultSet rs) throws SQLException {

    WFWorkItemInternal wi = new WFWorkItemInternal();

    wi.setActionURL(rs.getString("actionUrl"));
    wi.setActivityDefID(rs.getString("activityDefID"));
    wi.setActivityInstID(rs.getLong("activityInstID"));
    wi.setActivityInstName(rs.getString("activityInstName"));
    wi.setAllowAgent(rs.getString("allowAgent"));
    wi.setBizState(rs.getInt("bizState"));
    // createTime and startTime are formatted through df into 14-digit strings, while endTime is
    // taken as the column's raw string.
    wi.setCreateTime(df.format(rs.getTimestamp("createTime")));
    wi.setCurrentState(rs.getInt("currentState"));
    wi.setEndTime(rs.getString("endTime"));
    wi.setActionMask(rs.getString("actionMask"));
    wi.setUrlType(rs.getString("urlType"));

    // FinalTime是处理workItem时，必须输入的额外信息，因此有时候它的值为null,
    //一旦它为null，则其无法解析，故此处作判断
    if (rs.getTimestamp("finalTime") != null) {
    wi.setFinalTime(df.format(rs.getTimestamp("finalTime")));
    }
    
    wi.setIsTimeOut(rs.getString("isTimeOut"));
    // Numeric columns go through getLong or getInt, so a SQL NULL arrives as 0 rather than null.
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
    // RemindTime是处理workItem时，必须输入的额外信息，
    // 因此有时候它的值为null,一旦它为null，则其无法解析，故此处作判断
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
    wi.setDealOpinion(rs.getString("dealOpinion"));
    wi.setDealResult(rs.getString("dealResult"));
    // Appended only after every column read succeeds; an SQLException from any getter leaves the
    // list without this row.
    workItemList.add(wi);
  }

  /**
   * @return Returns the workItemList.
   */
  public List<WFWorkItemInternal> getWorkItemList() {
    // Returns the field itself, not a copy, so changes the caller makes are visible to this
    // disposer.
    return workItemList;
  }

}
