/*
 * Eagerly created singleton that loads the configured work list change notifier once, when the
 * class is initialized. getWorklistChangeNotifier then returns that same object, or null, on every
 * call.
 */
package com.peldelia.workflow.api;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;

public class WorklistChangeNotifierHolder {
    
    /**
     * Field initializers run before the constructor body, so the logger exists before init can log
     * a load failure.
     */
    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WorklistChangeNotifierHolder.class);
    public static WorklistChangeNotifierHolder Instance = new WorklistChangeNotifierHolder();
    private IWorkListChangeNotifier notifier = null;
    private WorklistChangeNotifierHolder(){
        init();
    }

    private void init(){
        String enabled = WFConfigurationHelper.retrieveWFConfiguration().getWorkListNotifyEnabled();
        // Notification is enabled only by the exact string "true". Any other value, or null,
        // leaves the notifier null.
        if("true".equals(enabled)){
        	String clazz =WFConfigurationHelper.retrieveWFConfiguration().getWorkListChangeClass();
        	if(StringUtil.isNullOrBlank(clazz)){
        		return;
        	}
        	try {
				// A failed load is logged and swallowed, so the notifier stays null and callers
				// must check for null before notifying.
				notifier = (IWorkListChangeNotifier)ClassUtil.newInstance(clazz, null);
			} catch (Exception e) {
				logger.log(40000,
						" Load IWorklistChangeNotifier impl error ", e);
			}
        }
  
    }

    public IWorkListChangeNotifier getWorklistChangeNotifier(){
    	return notifier;
    }
}
