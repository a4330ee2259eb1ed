/*
 * Decides whether an activity may start by running the activation-rule tool application of its
 * start strategy, and reads the application's first result as a boolean.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.scheduler.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.InvokeContextFactory;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

public class ActivityExecuterHelpActivate {

	public ActivityExecuterHelpActivate() {
		super();
	}

	public static boolean getIsStartByApp(StartActivityStrategy startStrategy ,WFActivityInstInternal actInst) throws WFServiceException {
		String tae = "" ;
		ToolAppInfo appInfo = startStrategy.getActivateRuleToolApp();
		// Only the activity instance is bound to the invoke context; the process instance and the
		// other arguments are null.
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(appInfo,null,actInst,null,null);
		try
		{
			ApplicationLogAction action = new ApplicationLogAction(invokeContext);
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e)
		{
			// Runtime exceptions pass through unchanged; checked exceptions and errors are wrapped
			// in WFServiceException code 21070014.
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
			throw new WFServiceException(21070014,new Object[]{e.getMessage()} ,e);
		}
		Object[] objs = invokeContext.getResultObject();
		boolean isSuccess = invokeContext.isSuccess();
		if(!isSuccess){
			throw new WFServiceException(" Invoke regulation application for start failed , activity instance ID is : "+actInst.getActivityInstID());
		}

		Object obj = null;
		// With no result array obj stays null, String.valueOf gives "null", and that string fails
		// the check below.
		if(objs!=null)  obj = objs[0];

		tae = String.valueOf(obj) ;

		//判断返回值
		boolean sta ;
		// Matching is exact and case-sensitive: Integer 1 or Boolean.TRUE give "1" or "true" and
		// start the activity, while "TRUE" or 2 throws.
		if( ("1").equals(tae) || "true".equals(tae ) ){
			sta = true;
		}
		else if( ("0").equals(tae )|| "false".equals(tae ) ){
			sta = false ;
		}
		else{
			throw new WFServiceException("The activity start strategy application's return value must be 1,0,true,false but not be : "+tae);
		}
		return sta ;
	}
}
