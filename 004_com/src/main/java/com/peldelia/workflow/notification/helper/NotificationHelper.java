/*
 * Maps rows of the WFNOTIFICATIONINST table to WFNotificationInstInternal objects and builds the
 * SELECT that returns those rows. The column list in createQuerySqlAndBindList matches the names
 * read in creatWFNotificationInstInternalByResultSet, so a column added to one must also be added
 * to the other. setSpecifyActionUrl lets a NotificationOption replace a notification's action URL.
 */
package com.peldelia.workflow.notification.helper;

import com.allavan.workflow.data.NotificationOption;
import com.allavan.workflow.data.WFNotificationInst;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class NotificationHelper {
    
    /**
     * 由ResultSet转化成WFNotificationInstInternal
     * @param rs
     * @return
     * @throws SQLException
     */
    public static WFNotificationInstInternal creatWFNotificationInstInternalByResultSet(ResultSet rs) throws SQLException {
        //将结果放入WFNotificationInstInternal对象中
        WFNotificationInstInternal notificationInstInternal = new WFNotificationInstInternal();
        // Reads only the current row, so the caller must already have moved the cursor onto a row;
        // a NULL numeric column arrives as 0 from getLong.
        notificationInstInternal.setNotificationID(rs.getLong("notificationID"));
        notificationInstInternal.setType(rs.getString("type"));
        notificationInstInternal.setTitle(rs.getString("title"));
        notificationInstInternal.setMessage(rs.getString("message"));
        notificationInstInternal.setSender(rs.getString("sender"));
        notificationInstInternal.setRecipient(rs.getString("recipient"));
        notificationInstInternal.setState(rs.getString("state"));
        notificationInstInternal.setActionURL(rs.getString("actionURL"));

        // Each timestamp is turned into a string from its epoch milliseconds. A NULL column leaves
        // that time unset, and the wrapper's getter then reads it as blank.
        Timestamp createTimstamp = rs.getTimestamp("createTime");
        if(null != createTimstamp){
            notificationInstInternal.setCreateTime(CalenderUtil.getTimeString(createTimstamp.getTime()));
        }
        Timestamp confirmTimestamp = rs.getTimestamp("confirmTime");
        if(null != confirmTimestamp){
            notificationInstInternal.setConfirmTime(CalenderUtil.getTimeString(confirmTimestamp.getTime()));
        }
        Timestamp finalTimestamp = rs.getTimestamp("finalTime");
        if(null != finalTimestamp){
            notificationInstInternal.setFinalTime(CalenderUtil.getTimeString(finalTimestamp.getTime()));
        }
        Timestamp remindTimestamp = rs.getTimestamp("remindTime");
        if(null != remindTimestamp){
            notificationInstInternal.setRemindTime(CalenderUtil.getTimeString(remindTimestamp.getTime()));
        }
        
        notificationInstInternal.setProcDefID(rs.getLong("procDefID"));
        notificationInstInternal.setProcInstID(rs.getLong("procInstID"));
        notificationInstInternal.setActInstID(rs.getLong("actInstID"));
        notificationInstInternal.setWorkItemID(rs.getLong("workItemID"));
        notificationInstInternal.setProcDefName(rs.getString("procDefName"));
        notificationInstInternal.setProcInstName(rs.getString("procInstName"));
        notificationInstInternal.setActInstName(rs.getString("actInstName"));
        notificationInstInternal.setWorkItemName(rs.getString("workItemName"));
        notificationInstInternal.setTimeOutFlag(rs.getString("timeOutFlag"));
        notificationInstInternal.setRemindedFlag(rs.getString("remindedFlag"));
        // tenant_id is the only snake_case column name, the same as in the SELECT list.
        notificationInstInternal.setTenantID(rs.getString("tenant_id"));
        return notificationInstInternal;
    }
    
	/**
	 * 创建查询的sql，bindList未使用
	 * @param bindList
	 * @return
	 */
	public static String createQuerySqlAndBindList(List<String> bindList) {
		// The initial capacity of 200 only presizes the buffer; it grows as needed for the full
		// statement.
		StringBuffer sqlBuffer = new StringBuffer(200);
		sqlBuffer.append("SELECT notificationID,type,title,sender,recipient,state,createTime,");
		sqlBuffer.append("confirmTime,finalTime,remindTime,message,actionURL,");
		sqlBuffer.append("procDefID,procInstID,actInstID,workItemID,procDefName,");
		sqlBuffer.append("procInstName,actInstName,workItemName,timeOutFlag,remindedFlag,tenant_id ");
		// No WHERE or ORDER BY clause is added, and bindList is never read or changed.
		sqlBuffer.append(" FROM WFNOTIFICATIONINST");

		return sqlBuffer.toString();
	}

    /**
     * 设置指定的ActionURL
     * @param inst
     * @param noption
     */
    public static void setSpecifyActionUrl(WFNotificationInst inst, NotificationOption noption){
    	// The URL is replaced only when both arguments are non-null and
    	// StringUtil.isNotNullAndBlank accepts the specified URL; otherwise inst keeps its current
    	// action URL.
    	if(null != noption && null != inst && StringUtil.isNotNullAndBlank(noption.getSpecifyURL())){
    		inst.setActionURL(noption.getSpecifyURL());
    	}
    }
}
