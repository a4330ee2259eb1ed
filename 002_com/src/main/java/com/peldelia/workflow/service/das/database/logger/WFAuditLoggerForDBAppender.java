/*
 * A log4j appender that turns each formatted log line into a WFAuditRecord row. The layout must
 * emit tagged pairs of the form [@key][value]. append reads them with getValue, fills the record,
 * appends any exception text, takes a new ID from the unique service and inserts the record
 * through DataAccessService.
 */
package com.peldelia.workflow.service.das.database.logger;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import org.apache.log4j.Appender;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class WFAuditLoggerForDBAppender extends WriterAppender implements
		Appender {

	WFTraceLogger logger = null;

	/**
	 * Each call produces one insert, and insert failures are printed and logged rather than
	 * thrown, so a failing audit write does not reach the logging caller.
	 */
	public void append(LoggingEvent event) {

		if (logger == null) {
			logger = WFTraceLogger
					.getWFTraceLogger(WFAuditLoggerForDBAppender.class);
		}

		// Uses the configured layout, which is why requiresLayout returns true; without a layout
		// this line cannot format the event.
		String logMessage = getLayout().format(event);
		WFAuditRecord bean = new WFAuditRecord();
		bean.setUniqueID(getValue(logMessage, "uniqueID"));
		bean.setLogOccasion(getValue(logMessage, "occasion"));
		bean.setActionType(getValue(logMessage, "action"));
		bean.setActionName(getValue(logMessage, "actionName"));
		bean.setUserName(getValue(logMessage, "userName"));
		// The creation time comes from the appender's clock, not from the event or the message.
		bean.setCreateTime(CalenderUtil.getCurrentTimeString());
		bean.setIpAddress(getValue(logMessage, "ip"));
		bean.setOptionLevel(getValue(logMessage, "level"));
		String id = "";
		// For each numeric ID, a missing tag gives 0, while a non-numeric value such as "abc"
		// throws NumberFormatException, which is swallowed, so the setter is skipped and the
		// record keeps its default.
		try {
			id = getValue(logMessage, "processDefID");
			int processDefineID = id.equals("") ? 0 : (Integer.valueOf(id))
					.intValue();
			bean.setProcessDefineID(processDefineID);
		} catch (NumberFormatException ex) {
		}

		try {
			id = getValue(logMessage, "processInstID");
			int processInstID = id.equals("") ? 0 : (Integer.valueOf(id))
					.intValue();
			bean.setProcessInstID(processInstID);
		} catch (NumberFormatException ex) {

		}
		try {
			id = getValue(logMessage, "activityInstID");
			int activityInstID = id.equals("") ? 0 : (Integer.valueOf(id))
					.intValue();
			bean.setActivityInstID(activityInstID);
		} catch (NumberFormatException ex) {

		}
		try {
			id = getValue(logMessage, "workItemID");
			int workItemID = id.equals("") ? 0 : (Integer.valueOf(id))
					.intValue();
			bean.setWorkItemID(workItemID);
		} catch (NumberFormatException ex) {

		}
		// message
		StringBuffer recordMessage = new StringBuffer(getValue(logMessage,
				"message"));
		// exception

		ThrowableInformation throwableInformation = event
				.getThrowableInformation();
		if (throwableInformation != null) {
			String[] throwableStrReq = throwableInformation
					.getThrowableStrRep();

			// Stack-trace lines are joined with no separator between them, and they follow the
			// message text directly.
			for (int i = 0; i < throwableStrReq.length; i++) {
				recordMessage.append(throwableStrReq[i]);
			}

		}

		bean.setMessage(recordMessage.toString());

		bean
				.setAuditRecordID(WFServiceFactory.getService(IUniqueService.class)
						.getNextAuditRecordID());
		// DataAccessException is reported through the trace logger. Any other Throwable is only
		// printed.
		try {
			WFServiceFactory.getService(DataAccessService.class)
					.insertObject(bean);
		} catch (DataAccessException e) {
			e.printStackTrace();
			logger.log(40000, "Audit logging record error", e);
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
		key = "[@".concat(key).concat("]");
		if (message.indexOf(key) != -1) {
			String[] keyArray = StringUtil.splitStr(message, key);
			String[] valueArray = null;
			if (keyArray != null) {
				valueArray = StringUtil.splitStr(
						keyArray[keyArray.length - 1], "[@");
				if (valueArray != null && valueArray.length >= 1) {
					value = StringUtil.ifNullToBlank(valueArray[0]);
					value = value.substring(1, value.length() - 1);
				}
			}
		}
		return value;
	}

	/**
	 * Prints the value read from the sample line for the tag "workitemID".
	 */
	public static void main(String[] args) {
		String msg = "[@uniqueID][111][@time][200822030132][@occasion][B][@level][][@processDefID][1][@processInstID][2][@activityInstID][3][@workitemID][4][@exception]";
		WFAuditLoggerForDBAppender db = new WFAuditLoggerForDBAppender();
		System.out.println(db.getValue(msg, "workitemID"));
	}

}
