/*
 * Wraps one application invocation as an engine-loggable action. execute hands the invoke context
 * to the tool agent manager, and the getters supply the IDs and message text that the engine log
 * records. The constructor captures the process, activity and work-item IDs and the process's
 * relative data once, taking them from the most specific source the context offers. Log text is
 * built on demand from the invoke context and an XML dump of that relative data, and the same text
 * serves both before and after the action.
 */
package com.peldelia.workflow.application.impl.log;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.enginelog.EngineLogableAction;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.util.StringUtil;

import java.util.List;

public class ApplicationLogAction implements EngineLogableAction {
	
	private IInvokeContext invokeContext;
	/**
	 * These IDs are null when the context lacks the matching level. workItemID is filled only from
	 * a work item, and activityInstID from a work item or an activity instance.
	 */
	private Long activityInstID;
	private Long workItemID;
	private Long processInstID;
	/**
	 * Relative data of the owning process instance. It is marshalled each time a message is built,
	 * so the XML shows its state at that moment.
	 */
	private WFRelativeDataContextEntity relativeData;

	public ApplicationLogAction(IInvokeContext invokeContext){
		this.invokeContext=invokeContext;
		// Sources are tried in the order work item, activity instance, process instance, and the
		// first non-null one wins. If none is present, every ID and relativeData stay null.
		if(invokeContext.getWFWorkItem()!=null){
			processInstID=invokeContext.getWFWorkItem().getProcessInstID();
			activityInstID=invokeContext.getWFWorkItem().getActivityInstID();
			workItemID=invokeContext.getWFWorkItem().getWorkItemID();
			WFWorkItemContext workItemContext=invokeContext.getWFWorkItem().getWorkItemContext();
			// A work item reaches the relative data through its owner activity instance, then
			// through that activity's owner process instance.
			WFActivityInstanceContext activityInstContext=workItemContext.getOwnerActivityInst().getActivityInstContext();
			WFProcessInstContext processInstContext=activityInstContext.getOwnerProcessInstance().getProcessInstContext();
			relativeData=processInstContext.getRelativeDataContextEntity();
		}else if(invokeContext.getWFActivityInstance()!=null){
			processInstID=invokeContext.getWFActivityInstance().getProcessInstID();
			activityInstID=invokeContext.getWFActivityInstance().getActivityInstID();
			WFActivityInstanceContext activityInstContext=invokeContext.getWFActivityInstance().getActivityInstContext();
			WFProcessInstContext processInstContext=activityInstContext.getOwnerProcessInstance().getProcessInstContext();
			relativeData=processInstContext.getRelativeDataContextEntity();
			
		}else if(invokeContext.getWFProcessInstance()!=null){
			processInstID=invokeContext.getWFProcessInstance().getProcessInstID();
			relativeData=invokeContext.getWFProcessInstance().getProcessInstContext().getRelativeDataContextEntity();
		}
		
	}
	/**
	 * Runs the application through the shared tool agent manager. The action produces no result
	 * value, so null is returned.
	 */
	public Object execute() throws Throwable {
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

	/**
	 * The before and after messages are identical, and neither records the outcome of execute.
	 */
	public String getAfterActionMessage() {
		return getLogMessage();
	}

	public String getBeforeActionMessage() {
		return getLogMessage();
	}

	/**
	 * A constant 0 is reported here, not an ID taken from the context.
	 */
	public Long getProcessDefID() {
		return 0L;
	}

	public Long getProcessInstID() {
		
		return this.processInstID;
	}

	public Long getWorkItemID() {
		return this.workItemID;
	}

	/**
	 * Serializes the relative data's data context to XML text, using a new XMLSerializer on each
	 * call.
	 */
	private String getRelativeDataString(){
		IDataContext ctx = relativeData.getDataContext();
		String message=new XMLSerializer().marshallToString(ctx);
		return message;
	}
	/**
	 * Message layout is a header, the invoke context's action type, the URL from appInfo[0], the
	 * parameter lines from appInfo[1], and then the relative-data XML.
	 */
	private String getLogMessage(){
		StringBuffer message=new StringBuffer();
		String[] appInfo=getApplicationSignatureInfo(invokeContext);
		message.append("Invoke Application Info:\r\n");
		message.append("Application Type:");
		message.append(invokeContext.getActionType());
		message.append("\r\nApplication URL:");
		message.append(appInfo[0]);
		message.append("\r\nApplication Parameters:\r\n");
		message.append(appInfo[1]);
		message.append("Relative Data:");
		message.append(this.getRelativeDataString());
		
		return message.toString();
		
	}
	   /**
     * 获取调用流程和工作项目中最有用的信息， 仅仅用于日志记录
     * @param invokeContext
     * @return String[] string[0]为调用的地址，string[1]为调用的参数及返回值
     */
    private String[] getApplicationSignatureInfo(IInvokeContext invokeContext) {
        String[] messages = new String[2];
        // 调用的地址
        messages[0] = invokeContext.getApplicationInfo().getApplicationType() + ":"
                      + invokeContext.getApplicationInfo().getApplication().getApplicationUri();
        // 调用的传入参数
        StringBuffer parameterDeclare = new StringBuffer(
                StringUtil.ifNullToBlank(messages[0]));
        // parameterDeclare is seeded with the type:URI text from messages[0], so messages[1]
        // repeats it directly before the first parameter line.
        List<WFParameter> parameters = invokeContext.getApplicationInfo().getApplication().getParameters();

        StringBuffer resultParameter = new StringBuffer();
        // Entries with mode "parameter" go to parameterDeclare and "result" entries go to
        // resultParameter; any other mode is left out. Each line reads mode:type value. For
        // example, an int parameter whose value is "count" gives "parameter:int count\r\n".
        for (int i = 0; i < parameters.size(); i++) {
            WFParameter parameter = parameters.get(i);
            if (parameter.getMode().equals("parameter")) {
                parameterDeclare.append(parameter.getMode());
                parameterDeclare.append(":");
                parameterDeclare.append(parameter.getParameterType());
                parameterDeclare.append(" ");
                parameterDeclare.append(parameter.getValue());
                parameterDeclare.append("\r\n");
            }
            else if (parameter.getMode().equals("result")) {
                resultParameter.append(parameter.getMode());
                resultParameter.append(":");
                resultParameter.append(parameter.getParameterType());
                resultParameter.append(" ");
                resultParameter.append(parameter.getValue());
                resultParameter.append("\r\n");
            }

        }
        // 调用的返回值

        StringBuffer methodDeclare = new StringBuffer(
                StringUtil.ifNullToBlank(messages[1]));
        // Input lines are listed before result lines, whatever their order in the definition.
        methodDeclare.append(parameterDeclare);
        methodDeclare.append(resultParameter);
        messages[1] = methodDeclare.toString();
        return messages;
    }
}
