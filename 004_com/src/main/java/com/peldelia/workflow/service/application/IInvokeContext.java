/*
 * Contract for everything an application invoker reads and writes during one tool call. It covers
 * the owning process, activity and work-item instances, the tool metadata, callback, transaction
 * type and invocation pattern, and the parameter lists and implementation address. It also covers
 * the exception strategy with its fallback application and target activity, the error handler, and
 * the result and success flags set during the call.
 */
package com.peldelia.workflow.service.application;

import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;
import java.util.Map;

public  interface IInvokeContext {

    public WFProcessInstInternal getWFProcessInstance();

    public WFActivityInstInternal getWFActivityInstance();

    public WFWorkItemInternal getWFWorkItem();

    public ToolAppInfo getApplicationInfo();

    /**
     * ApplicationCaller treats a null callback as the signal to hand failures to the error handler
     * instead of rethrowing them.
     */
    public IApplicationCallback getApplicationCallback();

    public String getTransactionType();

    public String getInvokePattern();

    public Object[] getResultObject();

    /**
     * ApplicationCaller sets this to true after a normal invoke and to false when the invoke
     * throws.
     */
    public boolean isSuccess();

    public void setSuccess(boolean success);

    public void setResultObject(Object[] resultObject);

    public String getExceptionStrategy();

    public ToolAppInfo getExceptionApp();

    public String getDestActivityInException();

    /**
     * @return ApplicationType.
     */
    public String getActionType();

    public void setToolAppErrorHandler( IToolAppErrorHandler errorHandler);

    public IToolAppErrorHandler getToolAppErrorHandler();
    
    public List<WFParameter> getInputParameters();
	
	public List<WFParameter> getOutputParameters();
	
	public List<WFParameter> getParameters();
	
	/**
	 * 获得工具的实现地址。对于JAVA、JAR、JXFORM等是接口类地址，对于服务则是服务的URI。
	 * @return 工具应用的实现地址。
	 */
	public String getImplementationURL();
	
	/**
	 * 获得拓展属性的Map结构
	 * 
	 * @return 拓展属性
	 */
	public Map<Object, Object> getExtAttributes();

	/**
	 * 设置拓展属性的Map结构
	 * 
	 * @param extAttributes 拓展属性
	 */
	public void setExtAttributes(Map<Object, Object> extAttributes);
}
