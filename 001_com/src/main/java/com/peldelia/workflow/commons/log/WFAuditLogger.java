/*
 * Builds one audit line per workflow action and passes it to a LogService at level 10000. begin,
 * end and exception tag the line B, E or EX and delegate to log. log writes a fixed run of
 * [@name][value] pairs and closes with a bare [@exception] tag, passing the throwable separately.
 * WFAuditLoggerForDBAppender parses these lines by tag name, so the tag names and brackets must
 * stay in step with it. The service sits in a static field that each construction replaces, so
 * every instance writes through the most recently obtained service.
 */
package com.peldelia.workflow.commons.log;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.UserObject;
import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.util.CalenderUtil;

public class WFAuditLogger {

	private static LogService logService;

	protected WFAuditLogger(LogService logs) {
		logService = logs;
	}

	public static WFAuditLogger getWFAuditLogger(Class clazz) {
		// The service name is "wfaudit_log." followed by the class's full name.
		return new WFAuditLogger(ServiceFactory.getLogService("wfaudit_log." + clazz.getName(), clazz));
	}

	public void begin(String actionType, String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID, String message) {
		log("B", actionType, actionName, processDefID, processInstID, activityInstID, workItemID, message, null);
	}

	public void end(String actionType, String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID, String message) {
		log("E", actionType, actionName, processDefID, processInstID, activityInstID, workItemID, message, null);
	}

	public void exception(String actionType, String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID, String message, Throwable ex) {
		log("EX", actionType, actionName, processDefID, processInstID, activityInstID, workItemID, message, ex);
	}

	public void log(String logOccasion, String actionType, String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID, String message, Throwable ex) {

		// Null or negative ids become 0, which later means absent: the level ignores that id and
		// its field stays empty. For example, processInstID -1 becomes 0 and is written as
		// "[@processInstID][]".
		if (processDefID == null || processDefID < 0) {
			processDefID = new Long(0);
		}
		if (processInstID == null || processInstID < 0) {
			processInstID = new Long(0);
		}
		if (activityInstID == null || activityInstID < 0) {
			activityInstID = new Long(0);
		}
		if (workItemID == null || workItemID < 0) {
			workItemID = new Long(0);
		}

		StringBuffer strMsg = new StringBuffer();
		strMsg.append("[@uniqueID]");
		strMsg.append("[");
		// The unique id of the current context stack ties this line to the other lines logged in
		// the same context.
		strMsg.append(DataContextManager.current().getContextStack().getUniqueID());
		strMsg.append("]");

		strMsg.append("[@time]");
		strMsg.append("[");
		strMsg.append(CalenderUtil.getFormatedTimeString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		strMsg.append("]");

		strMsg.append("[@occasion]");// 取值范围B起始，E结束，EX异常.
		strMsg.append("[");
		strMsg.append(logOccasion);
		strMsg.append("]");

		strMsg.append("[@action]");
		strMsg.append("[");
		strMsg.append(actionType);
		strMsg.append("]");

		strMsg.append("[@actionName]");
		strMsg.append("[");
		strMsg.append(actionName);
		strMsg.append("]");

		strMsg.append("[@userName]");
		strMsg.append("[");
		// userName is left empty when there is no data context or it has no user object.
		IMUODataContext ctx = DataContextManager.current().getMUODataContext();
		if (ctx != null) {
			UserObject userObj = (UserObject) ctx.getUserObject();
			if (userObj != null) {
				strMsg.append(userObj.getUserId());
			}

		}
		strMsg.append("]");

		strMsg.append("[@ip]");
		strMsg.append("[");
		strMsg.append("127.0.0.1");
		strMsg.append("]");

		strMsg.append("[@level]");
		strMsg.append("[");

		// Level names the most specific non-zero id: work item, then activity instance, then
		// process instance, then definition. With workItemID 0, activityInstID 12 and
		// processInstID 7, it writes ACTIVITYINST. If all four ids are 0, the level is empty.
		if (workItemID.longValue() != 0) {
			strMsg.append("WORKITEM");
		} else if (activityInstID.longValue() != 0) {
			strMsg.append("ACTIVITYINST");
		} else if (processInstID.longValue() != 0) {
			strMsg.append("PROCESSINST");
		} else if (processDefID.longValue() != 0) {
			strMsg.append("PROCESSDEFINE");
		}
		strMsg.append("]");

		strMsg.append("[@processDefID]");
		strMsg.append("[");
		if (processDefID.longValue() != 0) {
			strMsg.append(processDefID);
		}
		strMsg.append("]");

		strMsg.append("[@processInstID]");
		strMsg.append("[");
		if (processInstID.longValue() != 0) {
			strMsg.append(processInstID);
		}
		strMsg.append("]");

		strMsg.append("[@activityInstID]");
		strMsg.append("[");
		if (activityInstID.longValue() != 0) {
			strMsg.append(activityInstID);
		}
		strMsg.append("]");

		strMsg.append("[@workItemID]");
		strMsg.append("[");
		if (workItemID.longValue() != 0) {
			strMsg.append(workItemID);
		}
		strMsg.append("]");

		strMsg.append("[@message]");
		strMsg.append("[");
		// The message is appended as given, so a null message is written as the text "null".
		strMsg.append(message);
		strMsg.append("]");

		// The throwable is not rendered into the line; the service receives it as a separate
		// argument.
		strMsg.append("[@exception]");
		logService.log(10000, strMsg.toString(), ex);
	}

	public boolean isDebugEnabled() {
		return logService.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		return logService.isErrorEnabled();
	}

	public boolean isFatalEnabled() {
		return logService.isFatalEnabled();
	}

	public boolean isInfoEnabled() {
		return logService.isInfoEnabled();
	}

	public boolean isWarnEnabled() {
		return logService.isWarnEnabled();
	}

}
