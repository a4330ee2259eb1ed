/*
 * General invocation context that draws its descriptive values from the tool's application
 * definition. The parameter lists and implementation URI are read on each call from the
 * ToolAppInfo and its application definition, so it holds no copies of them. Only the owning
 * instances, callback, error handler, result and success flag are stored here.
 */
package com.peldelia.workflow.service.application.impl;

import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.AbstractInvokeContext;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IToolAppErrorHandler;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * 包含运行时调用工具所需要的所有参数内容的封装类。
 * 包括引擎为实现某一工具类型对工具功能的所需要的实例对象，工具的元数据信息等。
 * 提供对上述信息的存取功能。信息的生存期依赖其创建者（例如某个调用者），不由该类负责。 <br>
 * @see AbstractInvokeContext
 */
public class InvokeContext extends AbstractInvokeContext {

	/**
	 * 工具应用所外属的流程实例对象。
	 */
	private WFProcessInstInternal processInstance;

	/**
	 * 工具应用所外属的活动实例对象。
	 */
	private WFActivityInstInternal activityInstance;

	/**
	 * 工具应用所外属的事项实例对象。
	 */
	private WFWorkItemInternal workitem;

	/**
	 * 工具应用对应的元数据对象。
	 */
	private ToolAppInfo applicationInfo;

	/**
	 * 工具回调信息对象。
	 * (对于异步服务这个对象为空)
	 */
	private IApplicationCallback applicationCallback = null;

	/**
	 * 异步服务调用工具应用后，得到的返回结果。
	 */
	private Object[] resultObj;

	/**
	 * 异步服务是否完成。
	 */
	private boolean success;

	/**
	 * 工具应用容错处理器
	 */
	private IToolAppErrorHandler errorHandler;

	/**
	 * 构造一个工具调用的初始上下文。
	 * @param appInfo 工具应用信息。
	 * @param procInst 工具应用所外属的流程实例对象。
	 * @param actInst 工具应用所外属的活动实例对象。
	 * @param wi 工具应用所外属的事项实例对象。
	 * @param applicationCallback 工具回调应用对象。
	 */
	public InvokeContext(ToolAppInfo appInfo, WFProcessInstInternal procInst,
			WFActivityInstInternal actInst, WFWorkItemInternal wi, IApplicationCallback applicationCallback) {
		// Every argument is stored by reference; appInfo must be non-null for the getters that
		// delegate to it.
		applicationInfo = appInfo;
		processInstance = procInst;
		activityInstance = actInst;
		workitem = wi;
		this.applicationCallback = applicationCallback;
	}

	/**
	 * 取得处理异常所使用的应用信息。
	 * 
	 * @return 处理异常的应用信息。
	 */
	public ToolAppInfo getExceptionApp() {
		return applicationInfo.getExceptionAppInfo();
	}

	/**
	 * 取得异常处理完毕后，转到目标活动的名称。
	 * 
	 * @return 如果发生异常不会转到特定的活动则返回null。
	 */
	public String getDestActivityInException() {
		return applicationInfo.getDestActivityInException();
	}

	/**
	 * 取得工具应用所外属的流程实例对象。
	 */
	public WFProcessInstInternal getWFProcessInstance() {
		return processInstance;
	}

	/**
	 * 取得工具应用所外属的活动实例对象。
	 */
	public WFActivityInstInternal getWFActivityInstance() {
		return activityInstance;
	}

	/**
	 * 取得工具应用所外属的事项实例对象。
	 */
	public WFWorkItemInternal getWFWorkItem() {
		return workitem;
	}

	/**
	 * 取得事务的类型。
	 * 
	 * @return 工具应用信息中的事务类型。
	 */
	public String getTransactionType() {
		// Read from the metadata on each call, unlike AssignmentInvokeContext, which always
		// answers "join".
		return applicationInfo.getTransactionType();
	}

	/**
	 * 取得工具应用对应的元数据对象。
	 */
	public ToolAppInfo getApplicationInfo() {
		return applicationInfo;
	}

	/**
	 * 取得工具回调应用对象。
	 * (对于异步服务这个对象为空)
	 * @return 工具回调应用对象，如果是同步应用调用工具，该方法返回null。
	 */
	public IApplicationCallback getApplicationCallback() {
		return applicationCallback;
	}

	/**
	 * 设置当前的工具回复信息对象。
	 * (对于异步服务这个对象为空)
	 * @param applicationCallback 工具回调应用对象。
	 */
	public void setApplicationCallback(IApplicationCallback applicationCallback) {
		this.applicationCallback = applicationCallback;
	}

	/**
	 * 取得当前服务的调用方式。
	 * (异步还是同步)
	 * @return 工具的调用的类型。
	 */
	public String getInvokePattern() {
		// Taken from the ToolAppInfo, so one class serves both synchronous and asynchronous
		// applications.
		return applicationInfo.getInvokePattern();
	}

	/**
	 * 获取异步服务，调用工具应用后的返回结果信息。
	 * (对于异步服务这个对象为空)
	 * @return 服务的返回结果信息。
	 */
	public Object[] getResultObject() {
		// Null until setResultObject is called.
		return resultObj;
	}

	/**
	 * 异步服务的调用应用工具服务是否成功。
	 * (对于异步服务这个变量始终为true)
	 */
	public boolean isSuccess() {
		// False until a caller sets it; ApplicationCaller sets it around each invoke.
		return this.success;
	}

	/**
	 * 设置异步服务的调用应用工具服务是否成功。
	 * (对于异步服务这个变量始终为true)
	 * @param success 设置异步服务的调用应用工具服务的状态。
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * 设置异步服务，返回应用工具服务调用的返回结果信息。
	 * (对于异步服务这个变量始终为true)
	 * @param resultObj 设置异步服务，返回应用工具服务调用的返回结果信息。
	 */
	public void setResultObject(Object[] resultObj) {
		this.resultObj = resultObj;
	}

	/**
	 * 取得当前工具应用发生异常时的处理策略。
	 */
	public String getExceptionStrategy() {
		return applicationInfo.getExceptionStrategy();

	}

	/**
	 * 取得当前工具应用中应用的类型。（NullApp，JavaApp，WebServiceApp）。
	 */
	public String getActionType() {
		return applicationInfo.getApplicationType();
	}

	public IToolAppErrorHandler getToolAppErrorHandler() {
		// Null until setToolAppErrorHandler is called; ApplicationCaller calls this handler when
		// there is no callback.
		return this.errorHandler;
	}
	
	public void setToolAppErrorHandler(IToolAppErrorHandler handler) {
		this.errorHandler = handler;
	}

	public List<WFParameter> getInputParameters() {
		// Read from the application definition on each call, so getApplication() must return
		// non-null for any of the parameter getters.
		return applicationInfo.getApplication().getInputParameters();
	}

	public List<WFParameter> getOutputParameters() {
		return applicationInfo.getApplication().getOutputParameters();
	}

	public List<WFParameter> getParameters() {
		return applicationInfo.getApplication().getParameters();
	}

	public String getImplementationURL() {
		// The URI comes from the application definition, unlike the fixed label or resource name
		// used by the other contexts.
		return applicationInfo.getApplication().getApplicationUri();
	}

}
