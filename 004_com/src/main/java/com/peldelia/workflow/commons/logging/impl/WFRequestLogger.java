/*
 * Writes one request log line per workflow action at level 10000, as a fixed sequence of bracketed
 * fields. The fields are the request's unique ID, the occasion (B, E or EX), the action name, the
 * user ID, the process definition, process instance, activity and work item IDs, the client IP,
 * and the JVM's maximum and free memory. Unlike the audit logger, the fields are positional and
 * untagged. An ID that is null, negative or 0 leaves its brackets empty instead of being left out,
 * so every line has the same number of fields.
 */
package com.peldelia.workflow.commons.logging.impl;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.data.datacontext.UserObject;
import com.peldelia.workflow.commons.logging.LogService;

/**
 * 流程平台的请求日志记录器。
 */
public class WFRequestLogger {
	/**
	 * Memory figures are read at each log call, so each line shows the state at the moment it was
	 * written.
	 */
	private Runtime runtime = Runtime.getRuntime();

	private static LogService logService;
    
    protected WFRequestLogger(LogService logs) {
        logService = logs;
    }

    public static WFRequestLogger getWFRequestLogger(Class clazz) {
        // The log name is the class's full name prefixed with wfrequest_log.
        return new WFRequestLogger(new LogServiceImpl("wfrequest_log."+clazz.getName(), clazz));
    }
   
    public void begin(String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID){
    	log("B", actionName, processDefID, processInstID, activityInstID, workItemID);
    }
    
    public void end(String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID){
    	log("E", actionName, processDefID, processInstID, activityInstID, workItemID);
    }
    
    public void exception(String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID){
    	log("EX", actionName, processDefID, processInstID, activityInstID, workItemID);
    }
    
    /**
     * 输出一条日志。
     */
    public void log(String logOccasion,String actionName, Long processDefID, Long processInstID, Long activityInstID, Long workItemID){
    	// Null and every negative ID become 0, and 0 later prints as empty brackets; processInstID
    	// -1, for example, gives [].
    	if(processDefID==null || processDefID.longValue()<0){
    		processDefID = 0L;
    	}
    	if(processInstID==null || processInstID.longValue()<0){
    		processInstID = 0L;
    	}
    	if(activityInstID==null || activityInstID.longValue()<0){
    		activityInstID = 0L;
    	}
    	if(workItemID==null || workItemID.longValue()<0){
    		workItemID = 0L;
    	}
        StringBuffer strMsg = new StringBuffer();
        
        strMsg.append("[");
        strMsg.append(DataContextService.current().getContextStack().getUniqueID());
        strMsg.append("]");
        
        strMsg.append("[");
        strMsg.append(logOccasion);
        strMsg.append("]");
        
        strMsg.append("[");
        strMsg.append(actionName);
        strMsg.append("]");
        
        strMsg.append("[");
        // ctx stays null when there is no data context; the user field then prints as empty
        // brackets and the IP falls back to the default.
        IMUODataContext ctx = (IMUODataContext) DataContextService.current().getMUODataContext();
        if (ctx != null){
            UserObject userObj = (UserObject)ctx.getUserObject();
            if (userObj != null) {
                strMsg.append(userObj.getUserId());
            }
        }
        strMsg.append("]");
        
        strMsg.append("[");
        if(processDefID.longValue()!=0){
	        strMsg.append(processDefID);
        }
        strMsg.append("]");
        strMsg.append("[");
        if(processInstID.longValue()!=0){
        	strMsg.append(processInstID);
        }
        strMsg.append("]");
        strMsg.append("[");
        if(activityInstID.longValue()!=0){
            strMsg.append(activityInstID);
        }
        strMsg.append("]");
        strMsg.append("[");
        if(workItemID.longValue()!=0){
        	strMsg.append(workItemID);
        }
        // This default also stands in for a blank remote IP. A loopback address is kept as it is
        // here, unlike the audit logger's swap to the host IP.
        String ip = "127.0.0.1";
        strMsg.append("]");
        
        if (ctx !=null){
        	IUserObject userObject = ((IMUODataContext) ctx).getUserObject();
        	if(userObject!=null){
        		ip = userObject.getUserRemoteIP();
        	}
        }
        if(ip==null || ip.trim().length()==0){
        	ip = "127.0.0.1";
        }
        strMsg.append("[");
        strMsg.append(ip);
        strMsg.append("]");
        
        strMsg.append("[");
        // maxMemory and freeMemory are byte counts as reported by Runtime.
        strMsg.append(runtime.maxMemory());
        strMsg.append("]");
        
        strMsg.append("[");
        strMsg.append(runtime.freeMemory());
        strMsg.append("]");
        
        // The two-argument call passes no throwable; exception() takes none, so EX lines carry
        // only the occasion tag.
        logService.log(10000, strMsg.toString());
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
