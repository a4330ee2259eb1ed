/*
 * A log4j appender that turns each formatted audit line back into a WFAuditRecord and inserts it.
 * append formats the event with the configured layout and pulls each field out by tag with
 * getValue. It parses the four ids as int, appends the throwable's text lines to the message,
 * assigns a new record id and inserts the record through the data access service. Insert failures
 * are printed and logged to a trace logger rather than rethrown. Parsing relies on the layout
 * output still containing the tagged line built by WFAuditLogger.
 */
package com.peldelia.workflow.commons.log;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.util.StringUtil;

import org.apache.log4j.Appender;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class WFAuditLoggerForDBAppender extends WriterAppender implements Appender {
	WFTraceLogger logger = null;

	public void append(LoggingEvent event) {
		// The trace logger is created on the first event.
		if (logger == null) {
			logger = WFTraceLogger.getWFTraceLogger(WFAuditLoggerForDBAppender.class);
		}
		String logMessage = this.getLayout().format(event);
		WFAuditRecord bean = new WFAuditRecord();
		bean.setUniqueID(getValue(logMessage, "uniqueID"));
		bean.setLogOccasion(getValue(logMessage, "occasion"));
		bean.setActionType(getValue(logMessage, "action"));
		bean.setActionName(getValue(logMessage, "actionName"));
		bean.setUserName(getValue(logMessage, "userName"));
		bean.setCreateTime(getValue(logMessage, "time"));
		bean.setIpAddress(getValue(logMessage, "ip"));
		bean.setOptionLevel(getValue(logMessage, "level"));
		String id = "";
		try {
			id = getValue(logMessage, "processDefID");
			// An empty value gives 0. Text that is not a valid int throws NumberFormatException,
			// which is caught, so that id's setter is not called. Each of the four ids is handled
			// this way.
			int processDefineID = id.equals("") ? 0 : Integer.valueOf(id).intValue();
			bean.setProcessDefineID(processDefineID);
		} catch (NumberFormatException ex) {
		}

		try {
			id = getValue(logMessage, "processInstID");
			int processInstID = id.equals("") ? 0 : Integer.valueOf(id).intValue();
			bean.setProcessInstID(processInstID);
		} catch (NumberFormatException ex) {
		}

		try {
			id = getValue(logMessage, "activityInstID");
			int activityInstID = id.equals("") ? 0 : Integer.valueOf(id).intValue();
			bean.setActivityInstID(activityInstID);
		} catch (NumberFormatException ex) {
		}

		try {
			id = getValue(logMessage, "workItemID");
			int workItemID = id.equals("") ? 0 : Integer.valueOf(id).intValue();
			bean.setWorkItemID(workItemID);
		} catch (NumberFormatException ex) {
		}

		// 抽取message
		StringBuffer recordMessage = new StringBuffer(getValue(logMessage, "message"));
		ThrowableInformation throwableInformation = event.getThrowableInformation();
		if (throwableInformation != null) {
			String[] throwableStrReq = throwableInformation.getThrowableStrRep();
			// The throwable's text lines are appended one after another, with no separators, after
			// the extracted message.
			for (int i = 0; i < throwableStrReq.length; i++) {
				recordMessage.append(throwableStrReq[i]);
			}
		}
		bean.setMessage(recordMessage.toString());

		// The record id is taken before the insert, so it is used up even if the insert fails.
		bean.setAuditRecordID(ServiceFactory.getUniqueService().getNextAuditRecordID());
		try {
			ServiceFactory.getDataAccessService().insertObject(bean);
		} catch (DataAccessException e) {
			e.printStackTrace();
			logger.log(40000, "审计日志记录时出错", e);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void close() {
	}

	public boolean requiresLayout() {
		return true;
	}

	public String getValue(String message, String key) {
		String value = "";
		// The value is taken from the text after the last occurrence of the tag. That text is cut
		// at the next "[@" and the first and last characters, the brackets, are dropped. With the
		// main() sample, key processDefID leaves "[1][@processInstID]...", then "[1]", then "1".
		key = "[@".concat(key).concat("]");
		String[] keyArray = StringUtil.splitStr(message, key);
		String[] valueArray = null;
		if (keyArray != null) {
			valueArray = StringUtil.splitStr(keyArray[keyArray.length - 1], "[@");
			if ((valueArray != null) && (valueArray.length >= 1)) {
				value = StringUtil.ifNullToBlank(valueArray[0]);
				// Anything shorter than two characters, such as an empty "[]", yields "".
				value = value.length() < 2 ? "" : value.substring(1, value.length() - 1);
			}
		}
		return value;
	}

	public static void main(String[] args) {
		// Prints the workitemID value taken from a sample audit line.
		String msg = "[@uniqueID][111][@time][200822030132][@occasion][B][@level][][@processDefID][1][@processInstID][2][@activityInstID][3][@workitemID][4][@exception]";
		WFAuditLoggerForDBAppender db = new WFAuditLoggerForDBAppender();
		System.out.println(db.getValue(msg, "workitemID"));
	}
}
