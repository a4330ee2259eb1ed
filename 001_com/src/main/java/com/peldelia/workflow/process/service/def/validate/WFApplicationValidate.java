/*
 * Checks the external programs and parameter bindings referenced by a process and its activities.
 * validate first stores the process's relative-data fields and their names in the shared context.
 * It then checks the process input parameters and trigger events. For each activity it checks the
 * start strategy, trigger events and rollback handler, and then, depending on the activity type,
 * the rule logic, tool application, exception handler or subflow parameters. Every parameter
 * passes through validateApplicationParameter for binding rules, and each parameter list also goes
 * to the registered IApplicationValidate for type checks. All errors collect in one list passed
 * down every call.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.instpool.reladata.XpathTranslator;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.RollBackInfo;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.process.service.def.Messages;
import com.peldelia.workflow.util.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 验证流程数据
 */
public class WFApplicationValidate implements IWFValidate {

	public WFApplicationValidate() {
		super();
	}
	
	public List<ValidateError> validate(WFValidateContext context, WFProcess process) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();
		
		//流程相关数据验证
		List<RelativeDataField> reldatas = process.getRelativeDataFields();
		// A set, so that validateApplicationParameter can test membership directly. Names that
		// StringUtil.isNotNull rejects are left out and can never match.
		HashSet<String> ralData = new HashSet<String>();
		for(RelativeDataField field : reldatas) {
			if(StringUtil.isNotNull(field.getName())) {
				ralData.add(field.getName());
			}
		}
		// Must happen before the checks below, which read both keys back. This overwrites any
		// values an earlier validator left under the same keys.
		context.setAttributes(IWFValidate.KEY_RELATIVEDATA_COLLECTION, reldatas);
		context.setAttributes(IWFValidate.KEY_RELATIVEDATA_VARNAMES, ralData);
		
		//流程 定义验证
		validateProcessApplication(process, context, errorList);
		
		//活动 定义验证
		validateActivityApplication(process, context, errorList);
		
		return errorList;
	}

	private void validateActivityApplication(WFProcess process, WFValidateContext context, List<ValidateError> errorList) {
		String errID;
		String errType;
			
		//活动	
		List<Activity> acts = process.getActivitys();
		for(Activity activity : acts) {
			
			// The activity's id, type and name are used to tag every error raised while checking
			// this activity.
			errID = activity.getId();
			errType = activity.getType();
			String errName = activity.getName();
			
			//开始活动激活 
			validateStartActivityStrategy(activity, context, errorList);
			
			//事件响应	
			validateTriggerEvent(activity.getTriggerEvents(), context, errID, errType, errName, errorList);
			
			//异常处理
			validateRollBack(activity, context, errorList);
				
			//人工活动参数验证			
			if("manual".equals(activity.getType())) {
				ParticipantInfo info = activity.getManualInfo().getParticipantInfo();
				// For a manual activity, a tool application is checked only when the participant
				// type is "rulelogic".
				if(info.getParticipantType().equals("rulelogic")){
					validateTooAppInfo(info.getRegularToolApp(), context, errID, errType, errName, errorList);
				}
			}		
			
			//自动活动参数验证
			if("toolapp".equals(activity.getType())) {
				validateTooAppInfo(activity.getToolAppInfo(), context, errID, errType, errName, errorList);
				// The exception handler is optional and is checked only when present.
				if(activity.getAutoActInfo().getExceptionAppInfo() != null){
					validateTooAppInfo(activity.getAutoActInfo().getExceptionAppInfo(), context, errID, errType, errName, errorList);
				}
			}
			
			//子流程参数验证
			if("subflow".equals(activity.getType())) {
				String variableName = activity.getSubFlowInfo().getIterationVariableName();
				// Stores the iteration variable under the activity id plus "-variable", so
				// validateApplicationParameter can recognise bindings to it. This must happen
				// before validateProcessParameters runs. Example: an activity with id "a1" and
				// iteration variable "item" stores "item" under "a1-variable".
				context.setAttributes(activity.getId()+"-variable", variableName);
				validateProcessParameters(activity.getSubFlowInfo().getProcessParameter(), context, errID, errType, errName, errorList);
			}
			
		}
	}

	private void validateProcessApplication(WFProcess process, WFValidateContext context, List<ValidateError> errorList) {
		
		//流程输入参数			
		validateProcessParameters(process.getProcessParameter(), context, process.getId(), "process", process.getName(), errorList);
		
		//事件响应
		validateTriggerEvent(process.getTriggerEvents(), context, process.getId(), "process", process.getName(), errorList);
		
	}	
	
	//事件响应应用验证
	private static void validateTriggerEvent(List<TriggerEvent> tlist, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		Iterator it = tlist.iterator();
		while(it.hasNext()){
			TriggerEvent event = (TriggerEvent)it.next();
			// Null entries in the trigger list are skipped.
			if(event == null)
				continue;  //如果是null就继续
			ToolAppInfo appinfo = event.getToolAppInfo();
			
			//事件响应id不能为空
			String uri = appinfo.getApplication().getApplicationUri();
			// The error is recorded but the event still goes on to validateTooAppInfo. There, the
			// V6 check skips its parameter and type checks when StringUtil.isNotNullAndBlank
			// rejects the uri.
			if(StringUtil.isNull(uri)) {
				String id = errID;
				String type = errType;
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullTrigActionID"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, new Object[] { errName });  //$NON-NLS-1$
				ValidateError validateError = createValidateError(id, type, desc);
				errorList.add(validateError);				  
			}
						
			validateTooAppInfo(appinfo, context, errID, errType, errName, errorList);
		}
	}

	//异常处理验证
	private static void validateRollBack(Activity activity, WFValidateContext context, List<ValidateError> errorList) {
		RollBackInfo info = activity.getRollbackInfo();
		String appUri = info.getToolAppInfo().getApplication().getApplicationUri();
		//appuri为空或null时不验证
		if(StringUtil.isNullOrBlank(appUri)){
			return;
		}
		validateTooAppInfo(info.getToolAppInfo(), context, activity.getId(), "activity", activity.getName(), errorList);
	} 
	
	//开始活动策略验证
	private static void validateStartActivityStrategy(Activity activity, WFValidateContext context, List<ValidateError> errorList){
		StartActivityStrategy startActStrategyIns = activity.getStartActivityStrategy();
		// The start strategy names a tool application only under the rule "startStrategybyApp", so
		// only that case is checked.
		if(startActStrategyIns.getActivateRule().equals("startStrategybyApp")){
			validateTooAppInfo(activity.getStartActivityStrategy().getActivateRuleToolApp(), context, activity.getId(), "activity", activity.getName(), errorList);
		}
	}
	
	//参数验证入口方法，调用应用定义校验
	private static void validateTooAppInfo(ToolAppInfo appinfo, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		// An empty application type means no application is configured. Entries for which
		// isOldVersion is true are skipped, so only the new format goes on to be checked.
		if (appinfo.getApplicationType().equals("")) {
			return;
		} else {
			boolean isoldtype = appinfo.isOldVersion();
			if (!isoldtype) {
				validateTooAppInfoV6(appinfo, context, errID, "process", errName, errorList);	
			}
		}
	}
	
	//在process级别定义的工具应用，其格式是新格式，不存在老格式和URI格式。需新进行特殊考虑
	private static String validateTooAppInfoV6(ToolAppInfo appinfo, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
			
		// All checks run only when StringUtil.isNotNullAndBlank accepts the uri. The uri is
		// returned whether or not any check ran.
		Application app = appinfo.getApplication();
		String uri = app.getApplicationUri();
		if(StringUtil.isNotNullAndBlank(uri)){
		List<WFParameter> paras = app.getParameters();
		for(WFParameter parameter : paras) {
			//参数个性化处理
			validateApplicationParameter(parameter, context, errID, errType, errName, errorList);
		}
		
		//数据类型验证
		
			List<RelativeDataField> reldatas = 
				(List<RelativeDataField>) context.getAttributes(IWFValidate.KEY_RELATIVEDATA_COLLECTION);
			
			// The application's action type is passed to the external validator as its program
			// type.
			List<ValidateError> error = validateAppParameterDataType(uri, app.getActionType(), paras, reldatas, errID, errName);
			if(error != null && error.size() > 0) {
				errorList.addAll(error);
			}
		}
		return uri;
	}

	private static void validateProcessParameters(ProcessParameter param, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		List<WFParameter> inputPara = param.getParameters();
		for(WFParameter parameter : inputPara) {
			//参数个性化处理
			validateApplicationParameter(parameter, context, errID, errType, errName, errorList);
		}
		
		//数据类型验证
			List<RelativeDataField> relDatas = 
				(List<RelativeDataField>) context.getAttributes(IWFValidate.KEY_RELATIVEDATA_COLLECTION);
		
			// Process and subflow parameters have no program, so the external validator receives a
			// null url and the type "process".
			List<ValidateError> error = validateAppParameterDataType(null, "process", inputPara, relDatas, errID, errName);
			if(error != null && error.size() > 0) {
				errorList.addAll(error);
			}
	}

	private static void validateApplicationParameter(WFParameter param, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		
		// Checks run in this order: constants, results with an empty binding, parameters with an
		// empty binding, "xml:" bindings, the subflow iteration variable, and finally the first
		// path segment against keywords and relative-data names. Any return ends the checks for
		// this parameter.
		boolean isResultFlag = "result".equals(param.getMode());
		boolean isParameterFlag = "parameter".equals(param.getMode());
		boolean isFillbackFlag = param.isFillBack();
		boolean isConstStringFlag = "constant".equals(param.getValueType());

		String name = "";
		// For a process-parameter the parameter's own name is checked; for any other type, its
		// bound value is checked.
		if("process-parameter".equals(param.getParameterType())){
			name = param.getName();	
		} else {
			name = param.getValue();
		}
		
		boolean isNullValueFlag = StringUtil.isNull(name);
		
		//Error:活动参数定义为常量，返值设置错误
		if(isConstStringFlag) {
			if(isFillbackFlag) {	
				String id = errID;
				String type = errType;
				String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorParameterMode"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, new Object[] { errName, param.getName() });  //$NON-NLS-1$
				ValidateError validateError = createValidateError(id, type, desc);
				errorList.add(validateError);				
			}
			return;
		}
		
		//返回值为空验证 
		if( isResultFlag ) {
			//为空且不允许为空则报错
			if(isFillbackFlag && isNullValueFlag) {
				String id = errID;
				String type = errType;
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullReturnValue"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, new Object[] { errName });  //$NON-NLS-1$
				ValidateError validateError = createValidateError(id, type, desc);
				errorList.add(validateError);	
				return;
			//允许为空并且为空则直接返回
			}else if(!isFillbackFlag && isNullValueFlag) {
				return;
			}
		}
		
		//参数为空验证		
		if(isNullValueFlag && isParameterFlag && !isConstStringFlag) {
			String id = errID;
			String type = errType;
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullParameter"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, new Object[] { errName, param.getName()});
			ValidateError validateError = createValidateError(id, type, desc);
			errorList.add(validateError);
			return;
		}
		
		//Xpath验证通过
		if(name.startsWith("xml:")) {
			return;
		}
		
		// Reads the iteration variable stored for this errID by validateActivityApplication.
		// StringUtil.ifNullToBlank handles the case where none was stored.
		String variableName = StringUtil.ifNullToBlank(context.getAttributes(errID+"-variable"));
		//用户自定义变量验证
		if("subflow-parameter".equals(param.getParameterType()) && (name.startsWith(variableName+"/") || name.startsWith(variableName+"[") || name.equals(variableName))) {
			if("parameter".equals(param.getMode())) {
				return;
			} else if("result".equals(param.getMode()) && isFillbackFlag) {
				String id = errID;
				String type = errType;
				String desc = Messages.getString("DefinationParserServiceImplHelp.UserDefineVarNameModeError"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, new Object[] { errName, name });  //$NON-NLS-1$
				ValidateError validateError = createValidateError(id, type, desc);
				errorList.add(validateError);				
				return;
			}
		}
	
		//数据类型验证
		String[] arr = StringUtil.splitStr(name, "/");
		if(arr == null) {
			arr = new String[]{name};
		}
		//数组index处理
		String path = arr[0];
		int index = path.indexOf("[");
		if(index != -1) {
			arr[0] = path.substring(0, index);
		}
		HashSet<String> ralData = (HashSet<String>) context.getAttributes(IWFValidate.KEY_RELATIVEDATA_VARNAMES);
		//关键字验证
		if(XpathTranslator.isKeyWord(arr[0])) {
			
			if("subflow-parameter".equals(param.getParameterType())) {
				String id = errID;
				String type = errType;
				String desc = Messages.getString("DefinationParserServiceImplHelp.SubParameterNameIsKeyWord"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, new Object[] { errName, name });
				ValidateError validateError = createValidateError(id, type, desc);
				errorList.add(validateError);		
			}else {
				if(isResultFlag) {
					String id = errID;
					String type = errType;
					String desc = Messages.getString("DefinationParserServiceImplHelp.ReturnValueIsKeyWord"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, new Object[] { errName, name });
					ValidateError validateError = createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
					return;
				}else if(isFillbackFlag) {
					String id = errID;
					String type = errType;
					String desc = Messages.getString("DefinationParserServiceImplHelp.ParameterNameIsKeyWord"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, new Object[] { errName, name });
					ValidateError validateError = createValidateError(id, type, desc);
					errorList.add(validateError);	
				}				
			}				
		}else if(!ralData.contains(arr[0])) {
			String id = errID;
			String type = errType;
			String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorParameterName"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, new Object[] { errName, name });
			ValidateError validateError = createValidateError(id, type, desc);
			validateError.setProblemType(ValidateError.ProblemType.WARNING);
			errorList.add(validateError);	
		}
	}
	
	private static ValidateError createValidateError(String id, String type, String desc) {
		return ValidateError.createValidateError(id, type, desc);
	}
	
	private static List<ValidateError> validateAppParameterDataType(String appUrl, String appType, List<WFParameter> params, List<RelativeDataField> relDatas, String id, String name) {
		// Uses whichever IApplicationValidate is registered. With none registered, the default
		// returns an empty list and adds nothing.
		return IApplicationValidate.getInstance().validate(appUrl, appType, params, relDatas, id, name);
	}
	
	public static void main(String[] args) {
		// Shows the index strip used above: "aaa[0]" cut before "[" prints "aaa".
		String path = "aaa[0]";
		System.out.println(path.substring(0, path.indexOf("[")));
	}
}
