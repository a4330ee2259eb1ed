/*
 * Maps each work-item row to a WFWorkItemInternal the same way as the plain disposer. When the row
 * names a business table, it also gathers that table's mapped columns into a map attached to the
 * item. For each such row, the column mapping comes from the business-info cache service, and each
 * workflow column's prefix decides how its value is read. Rows are handled one per call at the
 * current cursor position and collected in workItemList.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.service.bizinfo.IWFBizInfoCacheService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Puts the work items read from the database, together with their mapped
 * business columns, into the WorkItemList.
 */
public class WFWorkItemResultDisposerWithBizInfo implements ResultDisposer {

  private List<WFWorkItemInternal> workItemList;

  /**
   * Formats timestamps as 14-digit yyyyMMddHHmmss strings, used for createTime, startTime,
   * finalTime and remindTime.
   */
  private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
  
  /**
   * Constructor
   */
  public WFWorkItemResultDisposerWithBizInfo() {
    workItemList = new ArrayList<WFWorkItemInternal>();
  }

  public void disposeResultSet(ResultSet rs) throws SQLException {

    WFWorkItemInternal wi = new WFWorkItemInternal();

    wi.setActionURL(rs.getString("actionUrl"));
    wi.setActivityDefID(rs.getString("activityDefID"));
    wi.setActivityInstID(rs.getLong("activityInstID"));
    wi.setActivityInstName(rs.getString("activityInstName"));
    wi.setAllowAgent(rs.getString("allowAgent"));
    wi.setBizState(rs.getInt("bizState"));
    wi.setCreateTime(df.format(rs.getTimestamp("createTime")));
    wi.setCurrentState(rs.getInt("currentState"));
    wi.setEndTime(rs.getString("endTime"));
    wi.setActionMask(rs.getString("actionMask"));
    wi.setUrlType(rs.getString("urlType"));
    // finalTime and remindTime may be null; the check leaves the field unset instead of formatting
    // null.
    if (rs.getTimestamp("finalTime") != null) {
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
    // Unlike WFWorkItemResultDisposer, this disposer does not read dealOpinion or dealResult.
    wi.setAssistant(rs.getString("assistant"));
    String bizTableName = rs.getString("bizTableName");
    // A null or empty bizTableName means the row has no business data, so no bizObject is set.
    if (bizTableName!=null && !bizTableName.equals("")) {
      Map bizMap = new HashMap();
      // The table name sits in the same map under the key bizTableName, so a mapping entry with
      // that key would overwrite it.
      bizMap.put("bizTableName",bizTableName);
       wi.setBizObject(bizMap);
       IWFBizInfoCacheService infoCache = 
           (IWFBizInfoCacheService)WFServiceFactory.getService(IWFBizInfoCacheService.class);
       // Keys are business field names and values are the workflow column names to read from this
       // row; each value must name a column present in rs.
       Map<String,String> bizMapping = infoCache.getBizMapping(bizTableName);
       Set<Map.Entry<String,String>> mappingList = bizMapping.entrySet();
       for (Iterator iter = mappingList.iterator(); iter.hasNext();) {
        Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next();
        String wfColumnName = (String) entry.getValue();
        // The prefix picks the reader: nm columns go through getLong (NULL becomes 0), dt columns
        // through getTimestamp (kept as a Timestamp, not formatted), and anything else through
        // getString. For example, nmAmount is read as a long and dtDue as a Timestamp.
        if (wfColumnName.startsWith("nm")) {
          bizMap.put(entry.getKey(),rs.getLong(wfColumnName));
        }
        else if (wfColumnName.startsWith("dt")) {
          bizMap.put(entry.getKey(), rs.getTimestamp(wfColumnName));
        }
        else {
          bizMap.put(entry.getKey(),rs.getString(wfColumnName));
        }
      }
    }
    workItemList.add(wi);
  }

  /**
   * @return Returns the workItemList.
   */
  public List<WFWorkItemInternal> getWorkItemList() {
    return workItemList;
  }

}
