/*
 * Formats audit events for workflow actions as one line of tagged, bracketed fields and writes it
 * through a LogService at level 10000. begin, end and exception tag the event as B, E or EX and
 * pass on to log. log maps missing or invalid IDs to 0 and takes the request's unique ID, user ID
 * and client IP from the current data context. It then derives a level from the most specific
 * non-zero ID and appends only the non-zero IDs. The host IP is looked up once when the class
 * loads and is used when the client IP is blank or loopback.
 */
package com.peldelia.workflow.commons.logging.impl;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.data.datacontext.UserObject;
import com.allavan.system.ServerContext;
import com.peldelia.workflow.commons.logging.LogService;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.net.InetAddress;

/**
 * 流程平台的审计日志记录器。
 */
public class WFAuditLogger {
	private static LogService logService;
	private static String localIP = "";
	static {
		localIP = getLocalIP();
	}

	protected WFAuditLogger(LogService logs) {
		logService = logs;
	}

	public static WFAuditLogger getWFAuditLogger(Class clazz) {
		// The log name is the class's full name prefixed with wfaudit_log.
		return new WFAuditLogger(new LogServiceImpl("wfaudit_log."
				+ clazz.getName(), clazz));
	}

	public void begin(String actionType, String actionName, Long processDefID,
			Long processInstID, Long activityInstID, Long workItemID,
			Long parentProcInstID, String message) {

		log("B", actionType, actionName, processDefID, processInstID,
				activityInstID, workItemID, parentProcInstID, message, null);
	}

	public void end(String actionType, String actionName, Long processDefID,
			Long processInstID, Long activityInstID, Long workItemID,
			Long parentProcInstID, String message) {
		log("E", actionType, actionName, processDefID, processInstID,
				activityInstID, workItemID, parentProcInstID, message, null);
	}

	public void exception(String actionType, String actionName,
			Long processDefID, Long processInstID, Long activityInstID,
			Long workItemID, Long parentProcInstID, String message, Throwable ex) {
		log("EX", actionType, actionName, processDefID, processInstID,
				activityInstID, workItemID, parentProcInstID, message, ex);
	}

	/**
	 * 输出一条审计日志。
	 * 
	 * @param logOccasion
	 *            "B"/"E"/"EX"
	 */
	public void log(String logOccasion, String actionType, String actionName,
			long processDefID, long processInstID, long activityInstID,
			long workItemID, long parentProcInstID, String message, Throwable ex) {
		// Boxes the primitive IDs and defers to the Long overload, so the same mapping to 0
		// applies to both forms.
		log(logOccasion, actionType, actionName, Long.valueOf(processDefID), Long.valueOf(processInstID),
				Long.valueOf(activityInstID), Long.valueOf(workItemID), Long.valueOf(parentProcInstID), message, ex);
	}

	public void log(String logOccasion, String actionType, String actionName,
			Long processDefID, Long processInstID, Long activityInstID,
			Long workItemID, Long parentProcInstID, String message, Throwable ex) {
		// Definition, activity and work item IDs map null or any negative to 0, while process and
		// parent instance IDs map only null and -1. So -5 as processInstID stays -5 and is logged,
		// but -5 as workItemID becomes 0 and is left out.
		if (processDefID == null || processDefID.longValue() < 0) {
			processDefID = 0L;
		}
		if (processInstID == null || processInstID.longValue() == -1) {
			processInstID = 0L;
		}
		if (activityInstID == null || activityInstID.longValue() < 0) {
			activityInstID = 0L;
		}
		if (workItemID == null || workItemID.longValue() < 0) {
			workItemID = 0L;
		}
		if (parentProcInstID == null || parentProcInstID.longValue() == -1) {
			parentProcInstID = 0L;
		}

		StringBuffer strMsg = new StringBuffer();

		// 操作代码(uniqueID)
		strMsg.append("[@uniqueID]");
		strMsg.append("[");

		DataContextService current = DataContextService.current();
		strMsg.append(current.getContextStack().getUniqueID());
		strMsg.append("]");

		// 时机
		strMsg.append("[@occasion]");
		strMsg.append("[");
		strMsg.append(logOccasion);
		strMsg.append("]");
		// Action名
		strMsg.append("[@actionName]");
		strMsg.append("[");
		strMsg.append(actionName);
		strMsg.append("]");
		// Action类型
		strMsg.append("[@action]");
		strMsg.append("[");
		strMsg.append(actionType);
		strMsg.append("]");

		// 用户名
		strMsg.append("[@userName]");
		strMsg.append("[");
		IMUODataContext ctx = (IMUODataContext) current.getMUODataContext();
		if (ctx != null) {
			UserObject userObj = (UserObject) ctx.getUserObject();
			if (userObj != null) {
				strMsg.append(userObj.getUserId());
			}
		}
		strMsg.append("]");

		// 客户IP

		String ip = "";
		if (ctx != null) {
			// Reads the user object again through current, which reaches the same data context as
			// ctx.
			IUserObject userObject = current.getMUODataContext().getUserObject();
			if (userObject != null) {
				ip = userObject.getUserRemoteIP();
			}
		}
		// Blank or loopback client addresses are treated as server-side calls and replaced by the
		// host IP found when the class loaded.
		if (ip == null || ip.trim().length() == 0
				|| "127.0.0.1".equals(ip.trim())) {
			// 如果是后台调用就本地IP
			ip = localIP;

		}

		strMsg.append("[@ip]");
		strMsg.append("[");
		strMsg.append(ip);
		strMsg.append("]");

		strMsg.append("[@level]");
		strMsg.append("[");
		// The level names the most specific non-zero ID: with workItemID 0, activityInstID 12 and
		// processInstID 7 it is ACTIVITYINST.
		if (workItemID.longValue() != 0) {
			strMsg.append("WORKITEM");
		} else if (activityInstID.longValue() != 0) {
			strMsg.append("ACTIVITYINST");
		} else if (processInstID.longValue() != 0) {
			strMsg.append("PROCESSINST");
		} else if (processDefID.longValue() != 0) {
			strMsg.append("PROCESSDEFINE");
		} else {
			strMsg.append("OTHER");
		}
		strMsg.append("]");

		if (processDefID.longValue() != 0) {
			strMsg.append("[@processDefID]");
			strMsg.append("[");
			strMsg.append(processDefID);
			strMsg.append("]");
		}

		if (processInstID.longValue() != 0) {
			strMsg.append("[@processInstID]");
			strMsg.append("[");
			strMsg.append(processInstID);
			strMsg.append("]");
		}

		if (activityInstID.longValue() != 0) {
			strMsg.append("[@activityInstID]");
			strMsg.append("[");
			strMsg.append(activityInstID);
			strMsg.append("]");
		}

		if (workItemID.longValue() != 0) {
			strMsg.append("[@workItemID]");
			strMsg.append("[");
			strMsg.append(workItemID);
			strMsg.append("]");
		}

		if (parentProcInstID.longValue() != 0) {
			strMsg.append("[@parentProcInstID]");
			strMsg.append("[");
			strMsg.append(parentProcInstID);
			strMsg.append("]");
		}

		if (StringUtil.isNotNullAndBlank(message)) {
			strMsg.append("[@message]");
			strMsg.append("[");
			strMsg.append(message);
			strMsg.append("]");
		}

		// Only a marker is appended here; the throwable itself goes to the LogService as a
		// separate argument.
		if (ex != null) {
			strMsg.append("[@exception]");
		}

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

	// 尝试获取当前IP
	public static String getLocalIP() {
		// Falls back to InetAddress when the server context gives a blank address. Any throwable
		// is swallowed, which leaves whatever ip held at that point, possibly the empty string.
		String ip = "";
		try {
			// 尝试使用SDK方法，检测到网卡ip
			ip = ServerContext.getInstance().getLocalIP();
			if (StringUtil.isNullOrBlank(ip)) {
				ip = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (Throwable e) {
		}
		return ip;
	}

}
