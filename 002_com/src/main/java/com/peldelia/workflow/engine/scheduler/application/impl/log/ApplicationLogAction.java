/*
 * Wraps one application invocation as an engine-loggable action. The constructor captures the
 * process, activity and work item IDs and the process's relative data from the invoke context,
 * then installs a new ToolAppErrorHandler on that context. execute forwards the context to
 * IToolAgentManager.INSTANCE.executeApplication. The before and after log messages are rebuilt on
 * each call from the application type, URL, declared parameters and the relative data serialized
 * as XML. Subclasses change only the action name and type.
 */
package com.peldelia.workflow.engine.scheduler.application.impl.log;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.application.ToolAppErrorHandler;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogableAction;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;

import java.util.List;

/**
 * Application log action
 * 
 */
public class ApplicationLogAction implements EngineLogableAction {
	/**
	 * This context is shared with the caller, and the constructor writes an error handler into it.
	 */
	private IInvokeContext invokeContext;
	/**
	 * Each ID stays null when the context lacks the level it comes from; workItemID is set only on
	 * the work-item path.
	 */
	private Long activityInstID;
	private Long workItemID;
	private Long processInstID;
	/**
	 * The entity is kept rather than a copy of its contents, so each log message serializes its
	 * state at that moment.
	 */
	private WFRelativeDataContextEntity relativeData;
	
	public ApplicationLogAction(IInvokeContext invokeContext) {
		this.invokeContext = invokeContext;
		// Precedence is work item first, then activity instance, then process instance, and only
		// the first non-null one is used. A work item reaches the relative data through its owning
		// activity instance and that instance's owning process.
		if (this.invokeContext.getWFWorkItem() != null) {
			this.processInstID = this.invokeContext.getWFWorkItem().getProcessInstID();
			this.activityInstID = this.invokeContext.getWFWorkItem().getActivityInstID();
			this.workItemID = this.invokeContext.getWFWorkItem().getWorkItemID();

			WFWorkItemContext workItemContext = invokeContext.getWFWorkItem().getWorkItemContext();
			WFActivityInstanceContext activityInstContext = workItemContext.getOwnerActivityInst()
					.getActivityInstContext();
			WFProcessInstContext processInstContext = activityInstContext.getOwnerProcessInstance()
					.getProcessInstContext();
			relativeData = processInstContext.getRelativeDataContextEntity();
		} else if (this.invokeContext.getWFActivityInstance() != null) {
			this.processInstID = this.invokeContext.getWFActivityInstance().getProcessInstID();
			this.activityInstID = this.invokeContext.getWFActivityInstance().getActivityInstID();

			WFActivityInstanceContext activityInstContext = invokeContext
					.getWFActivityInstance().getActivityInstContext();
			WFProcessInstContext processInstContext = activityInstContext.getOwnerProcessInstance()
					.getProcessInstContext();
			relativeData = processInstContext.getRelativeDataContextEntity();
		} else if (this.invokeContext.getWFProcessInstance() != null) {
			this.processInstID = this.invokeContext.getWFProcessInstance().getProcessInstID();
			relativeData = invokeContext.getWFProcessInstance().getProcessInstContext()
					.getRelativeDataContextEntity();

		}
		// A new handler is installed on every construction, replacing any handler already on the
		// context before the action runs.
		invokeContext.setToolAppErrorHandler(new ToolAppErrorHandler());
	}

	public Object execute() throws Throwable {

		// Always returns null; any application result stays in the invoke context.
		IToolAgentManager.INSTANCE.executeApplication(invokeContext);

		return null;
	}

	public String getActionName() {
		return "ApplicationLogAction";
	}

	public String getActionType() {
		return "APP";
	}

	public Long getActivityInstID() {
		return this.activityInstID;
	}

	public String getAfterActionMessage() {
		return getLogMessage();
	}

	public String getBeforeActionMessage() {
		return getLogMessage();
	}

	public Long getProcessDefID() {
		// Fixed at zero; the definition ID is not tracked here.
		return new Long(0);
	}

	public Long getProcessInstID() {
		return this.processInstID;
	}

	public Long getWorkItemID() {
		return this.workItemID;
	}

	private String getRelativeDataString() {
		// The whole data context is serialized on each call, so the message grows with the
		// relative data.
		IDataContext ctx = relativeData.getDataContext();
		XMLSerializer xml = new XMLSerializer();
		String message = xml.marshallToString(ctx);
		return message;
	}

	private String getLogMessage() {
		StringBuffer message = new StringBuffer();

		// Entry 0 holds "type:URL" and entry 1 holds the parameter text.
		String[] appInfo = getApplicationSignatureInfo(invokeContext);

		message.append("Invoke Application Info:\r\n");
		message.append("Application Type:");
		message.append(invokeContext.getActionType());
		message.append("\r\nApplication URL:");
		message.append(appInfo[0]);
		message.append("\r\nApplication Parameters:\r\n");
		message.append(appInfo[1]);

		// The last parameter line ends with CRLF, so this label starts its own line whenever
		// parameters exist.
		message.append("Relative Data:");
		message.append(this.getRelativeDataString());

		return message.toString();
	}

	private String[] getApplicationSignatureInfo(IInvokeContext invokeContext) {
		
		String[] messages = new String[2];
		
		// Example: action type java and URL a.B.m give "java:a.B.m".
		messages[0] = invokeContext.getActionType() + ":" + invokeContext.getImplementationURL();
		// The parameter text is seeded from the same type:URL text, with no separator before the
		// first parameter line.
		StringBuffer parameterDeclare = new StringBuffer(StringUtil.ifNullToBlank(messages[0]));
		List<WFParameter> parameters = invokeContext.getParameters();
		
		StringBuffer resultParameter = new StringBuffer();
		// Input and result parameters go into separate buffers, so all "parameter" lines come
		// before all "result" lines whatever the declared order, and other modes are skipped.
		// Example: result int r declared before parameter String x yields
		// "java:a.B.mparameter:String x\r\nresult:int r\r\n".
		for (int i = 0; i < parameters.size(); i++) {
			WFParameter parameter = parameters.get(i);
			if (parameter.getMode().equals("parameter")) {
				parameterDeclare.append(parameter.getMode());
				parameterDeclare.append(":");
				parameterDeclare.append(parameter.getParameterType());
				parameterDeclare.append(" ");
				parameterDeclare.append(parameter.getValue());
				parameterDeclare.append("\r\n");
			} else if (parameter.getMode().equals("result")) {
				resultParameter.append(parameter.getMode());
				resultParameter.append(":");
				resultParameter.append(parameter.getParameterType());
				resultParameter.append(" ");
				resultParameter.append(parameter.getValue());
				resultParameter.append("\r\n");
			}

		}
		// messages[1] is still unset here, so this buffer starts from whatever ifNullToBlank
		// returns for it.
		StringBuffer methodDeclare = new StringBuffer(StringUtil.ifNullToBlank(messages[1]));
		methodDeclare.append(parameterDeclare);
		methodDeclare.append(resultParameter);
		messages[1] = methodDeclare.toString();
		return messages;
	}

	public Long getParentProcessInstID() {
		WFProcessInstInternal processInstance = invokeContext.getWFProcessInstance();
		if (processInstance == null) {
			// -1 marks a context with no process instance, even when the constructor found a
			// process ID through the work item or activity instance.
			return -1L;
		}
		return processInstance.getParentProcID();
	}
}
