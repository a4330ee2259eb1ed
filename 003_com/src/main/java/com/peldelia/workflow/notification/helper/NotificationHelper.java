/*
 * Reads notification rows from the WFNotificationInst table. One method builds the SELECT that
 * lists every notification column, and the other maps the current row of that query's result set
 * into a WFNotificationInstInternal. The column names the mapper reads must match the ones the
 * query selects.
 */
package com.peldelia.workflow.notification.helper;

import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class NotificationHelper {
	//创建WFNotificationInstInternal根据ResultSet
	public static WFNotificationInstInternal creatWFNotificationInstInternalByResultSet(ResultSet rs)
		throws SQLException{

		// Reads the row the cursor already points at and never calls rs.next(), so the caller must
		// move the cursor first. Under JDBC, an SQL NULL in the long columns comes back as 0.
		WFNotificationInstInternal notificationInstInternal = new WFNotificationInstInternal();
		
		notificationInstInternal.setNotificationID(rs.getLong("notificationID"));
		notificationInstInternal.setType(rs.getString("type"));
		notificationInstInternal.setTitle(rs.getString("title"));
		notificationInstInternal.setSender(rs.getString("sender"));
		notificationInstInternal.setRecipient(rs.getString("recipient"));
		notificationInstInternal.setState(rs.getString("state"));
		//createTime
		Timestamp createTimstamp = rs.getTimestamp("createTime");
		// Each timestamp is turned into a string by passing its epoch milliseconds to
		// CalenderUtil.getTimeString. A NULL column skips the setter, so that time stays unset on
		// the new object.
		if(createTimstamp != null){
			notificationInstInternal.setCreateTime(CalenderUtil.getTimeString(createTimstamp.getTime()));
		}
		//confirmTime
		Timestamp confirmTimestamp = rs.getTimestamp("confirmTime");
		if(confirmTimestamp != null){
			notificationInstInternal.setConfirmTime(CalenderUtil.getTimeString(confirmTimestamp.getTime()));
		}
		//finalTime
		Timestamp finalTimestamp = rs.getTimestamp("finalTime");
		if(finalTimestamp != null){
			notificationInstInternal.setFinalTime(CalenderUtil.getTimeString(finalTimestamp.getTime()));
		}
		//remindTime
		Timestamp remindTimestamp = rs.getTimestamp("remindTime");
		if(remindTimestamp != null){
			notificationInstInternal.setRemindTime(CalenderUtil.getTimeString(remindTimestamp.getTime()));
		}
		
		notificationInstInternal.setMessage(rs.getString("message"));
		notificationInstInternal.setActionURL(rs.getString("actionURL"));
		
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
		
		// The snake_case column tenant_id feeds setTenantID, which stores the value on the wrapper
		// rather than on the user object.
		notificationInstInternal.setTenantID(rs.getString("tenant_id"));
		return notificationInstInternal;
	}


	//创建查询消息通知表的sql语句（bindList当前未使用）
	public static String createQuerySqlAndBindList(List<String> bindList) {
		//创建sql语句
		StringBuffer sqlBuffer = new StringBuffer(200);
		// The column order here does not matter to the mapper, which reads each column by name.
		// The query ends at the table name, with no WHERE or ORDER BY clause.
		sqlBuffer.append("SELECT notificationID,type,title,sender,recipient,state,createTime,");
		sqlBuffer.append("confirmTime,finalTime,remindTime,message,actionURL,");
		sqlBuffer.append("procDefID,procInstID,actInstID,workItemID,procDefName,");
		sqlBuffer.append("procInstName,actInstName,workItemName,timeOutFlag,remindedFlag,tenant_id ");

		sqlBuffer.append(" FROM WFNotificationInst");
		return sqlBuffer.toString();
	}

	
	
}
