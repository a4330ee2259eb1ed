/*
 * Checks the applications a workflow process definition calls, at process level and in each
 * activity, and returns the problems as ValidateError entries, some of them marked as warnings.
 * validate first stores the related data fields, the set of their names and the process in the
 * shared WFValidateContext, because the static helpers read them back by key. Each application
 * reference goes through validateTooAppInfo. It dispatches by application type to the assignment,
 * business operation, web service or plain application checks, then checks the exception strategy.
 * Parameters end in validateApplicationParameter, which compares a variable's root name against
 * the related data names and the reserved keywords.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.allavan.workflow.constant.BPSInnerVariableDefine;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.RollBackInfo;
import com.peldelia.workflow.model.definition.SimpleCondition;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizOperation;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.wsdl.WebService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WFApplicationValidate implements IWFValidate {

	public WFApplicationValidate() {

	}

	/**
	 * The returned list holds only this validator's findings. Process-level checks run before the
	 * activity loop, so their entries come first.
	 */
	public List<ValidateError> validate(WFValidateContext context, WFProcess process) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();

		List<RelativeDataField> reldatas = process.getRelativeDataFields();
		HashSet<String> ralData = new HashSet<String>();
		// Only fields with a non-null name go into the name set used by the assignment and
		// parameter checks.
		for (RelativeDataField f : reldatas) {
			if (StringUtil.isNotNull(f.getName())) {
				ralData.add(f.getName());
			}
		}

		// 缓存数据
		context.setAttributes("-relative-collection", reldatas);
		// These keys must be set before any check runs. validateApplication and
		// validateProcessParameters read -relative-collection, the assignment and parameter checks
		// read -relative-var-name, and the exception strategy check reads -wf-process to look up
		// target activities.
		context.setAttributes("-relative-var-name", ralData);
		context.setAttributes("-wf-process", process);

		// 验证流程级别应用
		this.validateProcessApplication(process, context, errorList);

		// 验证环节级别应用
		this.validateActivityApplication(process, context, errorList);

		return errorList;
	}

	/**
	 * 验证流程环节应用
	 * @param process
	 * @param context
	 * @param errorList
	 */
	private void validateActivityApplication(WFProcess process, WFValidateContext context, List<ValidateError> errorList) {
		// Each activity gets its start strategy, trigger events and rollback application checked
		// whatever its type; the later checks depend on the activity type.
		List<Activity> acts = process.getActivitys();
		for (Activity activity : acts) {
			String errID = activity.getId();
			String errType = "activity";
			String errName = activity.getName();

			validateStartActivityStrategy(activity, context, errorList);

			validateTriggerEvent(activity.getTriggerEvents(), context, errID, errType, errName, errorList);
			// 验证逆操作定义
			validateRollBack(activity, context, errorList);

			if ("manual".equals(activity.getType())) {
				ParticipantInfo info = ((ManualActivity) activity).getParticipantInfo();
				// Only the rulelogic participant type uses an application to choose participants,
				// so only then is its regular tool application checked.
				if (info.getParticipantType().equals("rulelogic")) {//可以定义应用实现活动参与者选择
					validateTooAppInfo(info.getRegularToolApp(), context, errID, errType, errName, errorList);
				}
			}

			if ("toolapp".equals(activity.getType())) {
				AutoActivity autoAct = (AutoActivity) activity;
				ToolAppInfo toolAppInfo = autoAct.getToolAppInfo();

				validateTooAppInfo(toolAppInfo, context, errID, errType, errName, errorList);
				// 验证异常处理过程中的应用信息
				if (toolAppInfo.getExceptionAppInfo() != null) {
					validateTooAppInfo(toolAppInfo.getExceptionAppInfo(), context, errID, errType, errName, errorList);
				}
			}

			if ("subflow".equals(activity.getType())) {
				String variableName = ((SubProcessActivity) activity).getIterationVariableName();
				// 将循环体变量名缓存
				context.setAttributes(activity.getId() + "-variable", variableName);
				// The key is the activity id plus -variable, which validateApplicationParameter
				// rebuilds from errID. It is stored before this activity's subflow parameters are
				// checked, so names under the loop variable can be accepted there.
				validateProcessParameters(((SubProcessActivity) activity).getProcessParameter(), context, errID, errType, errName, errorList);
			}
		}
	}

	/**
	 * 验证流程级别触发服务和参数
	 * @param process
	 * @param context
	 * @param errorList
	 */
	private void validateProcessApplication(WFProcess process, WFValidateContext context, List<ValidateError> errorList) {
		// Process parameters and process trigger events are reported under the process id with the
		// type process.
		validateProcessParameters(process.getProcessParameter(), context, process.getId(), "process", process.getName(), errorList);

		validateTriggerEvent(process.getTriggerEvents(), context, process.getId(), "process", process.getName(), errorList);

	}

	private static void validateTriggerEvent(List<TriggerEvent> tlist, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		Iterator<TriggerEvent> it = tlist.iterator();

		while (it.hasNext()) {
			TriggerEvent event = it.next();
			// Null entries in the trigger list are skipped.
			if (event == null) {
				continue;
			}

			ToolAppInfo appinfo = event.getToolAppInfo();
			validateTooAppInfo(appinfo, context, errID, errType, errName, errorList);
		}
	}

	private static void validateRollBack(Activity activity, WFValidateContext context, List<ValidateError> errorList) {
		RollBackInfo info = activity.getRollbackInfo();
		ToolAppInfo toolAppInfo = info.getToolAppInfo();

		String appType = toolAppInfo.getApplicationType();
		boolean isBizOperator = appType.equals("business-operation");

		// A rollback whose business operation has no resource id, or whose application has no URI,
		// counts as not configured and is skipped with no error. Only a configured rollback goes
		// through the full check.
		if (isBizOperator) {
			if (StringUtil.isNullOrBlank(toolAppInfo.getBusinessOperate().getResourceID())) {
				return;
			}
		} else {
			String uri = toolAppInfo.getApplication().getApplicationUri();

			if (StringUtil.isNullOrBlank(uri)) {
				return;
			}
		}

		validateTooAppInfo(toolAppInfo, context, activity.getId(), "activity", activity.getName(), errorList);
	}

	private static void validateStartActivityStrategy(Activity activity, WFValidateContext context, List<ValidateError> errorList) {
		StartActivityStrategy startActStrategyIns = activity.getStartActivityStrategy();
		// Only the startStrategybyApp rule uses an application to activate the activity.
		if (startActStrategyIns.getActivateRule().equals("startStrategybyApp")) {
			validateTooAppInfo(activity.getStartActivityStrategy().getActivateRuleToolApp(), context, activity.getId(), "activity", activity.getName(), errorList);
		}
	}

	private static void validateTooAppInfo(ToolAppInfo appinfo, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		// An empty application type means no application is set, so neither the type checks nor
		// the exception strategy check run.
		if (appinfo.getApplicationType().equals("")) {
			return;
		}

		String actType = appinfo.getApplicationType();

		if (actType.equals("assignment")) {
			validateAssignment(appinfo, context, errID, errType, errName, errorList);
		} else if (actType.equals("business-operation")) {
			validateBizOperator(appinfo, context, errID, errType, errName, errorList);
		} else if (actType.equals("webservice")) {
			WebService webservice = appinfo.getWebService();

			// The activity passed to the web service helper checks comes from the context key
			// -wf-activity, not from errID.
			Activity activityDef = (Activity) context.getAttributes("-wf-activity");

			WFDefinationValidateHelper.validateWSDL(activityDef, webservice.getWsdl(), errorList);
			WFDefinationValidateHelper.validateSOAPHeader(activityDef, webservice.getSoapHeader(), errorList);
			WFDefinationValidateHelper.validateSOAPAttachment(activityDef, webservice.getSoapAttachment(), errorList);

			validateApplicationParameters(webservice.getWsdl().getInputParameters(), context, errID, errType, errName, errorList);
			// Only the WSDL output parameters get the [WSDL] suffix on the element name, which
			// sets them apart in the messages.
			validateApplicationParameters(webservice.getWsdl().getOutputParameters(), context, errID, errType, errName + "[WSDL]", errorList);

			validateApplicationParameters(webservice.getSoapHeader().getInputParameter(), context, errID, errType, errName, errorList);
			validateApplicationParameters(webservice.getSoapHeader().getOutputParameter(), context, errID, errType, errName, errorList);
			validateApplicationParameters(webservice.getSoapAttachment().getInputParameters(), context, errID, errType, errName, errorList);
			validateApplicationParameters(webservice.getSoapAttachment().getOutputParameters(), context, errID, errType, errName, errorList);
		} else {
			validateApplication(appinfo, context, errID, errType, errName, errorList);
		}

		WFProcess process = (WFProcess) context.getAttributes("-wf-process");
		// The exception strategy is checked after the type checks. auto-freejump needs a target
		// activity id that is set and found in the process. auto-application needs an exception
		// application.
		String excStratergy = appinfo.getExceptionStrategy();
		if ("auto-freejump".equals(excStratergy)) {
			String destActivityInException = appinfo.getDestActivityInException();
			if (StringUtil.isNullOrBlank(destActivityInException)) {

				String id = errID;
				String type = errType;

				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionActIDIsNull");
				desc = MessageFormat.format(desc, errName);

				ValidateError validateError = ValidateError.createValidateError(id, type, desc);

				errorList.add(validateError);
			} else if (process.findActivity(destActivityInException) == null) {
				String id = errID;
				String type = "activity";

				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionActIDUndefined");
				desc = MessageFormat.format(desc, errName, destActivityInException);

				ValidateError validateError = ValidateError.createValidateError(id, type, desc);

				errorList.add(validateError);
			}
		} else if ("auto-application".equals(excStratergy)) {
			if (appinfo.getExceptionAppInfo() == null) {
				String id = errID;
				String type = "activity";

				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.AutoActExceptionApplicationIsNull");
				desc = MessageFormat.format(desc, errName);

				ValidateError validateError = ValidateError.createValidateError(id, type, desc);

				errorList.add(validateError);
			}
		}

	}

	private static void validateAssignment(ToolAppInfo appinfo, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		List<SimpleCondition> condList = appinfo.getAssignments();
		if (condList.size() == 0) {
			return;
		}

		// Assignments are numbered from 1 in list order, and the number goes into each message so
		// the entry can be found.
		int i = 1;
		for (SimpleCondition condition : condList) {
			validateAssignmenCondition(condition, context, errID, errType, errName, errorList, i++);
		}
	}

	private static void validateAssignmenCondition(SimpleCondition cond, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList, int num) {
		// The value types decide which side is checked and how. A left type of business-variable
		// is checked by its business variable's resource id; any other left type is checked as a
		// variable path. On the right, constant is never checked, business-variable sets
		// rightIsBizVar, and any other type sets rightIsXPath. Example: left business-variable and
		// right constant checks only the left resource id.
		String rightValueType = cond.getRightValueType();
		boolean leftIsXPath = !"business-variable".equals(cond.getLeftValueType());
		boolean isVarType = !rightValueType.equals("constant");
		boolean rightIsXPath = isVarType && !"business-variable".equals(rightValueType);
		boolean rightIsBizVar = isVarType && !rightIsXPath;

		String leftValue = cond.getLeftValue();
		String rightValue = cond.getRightValue();

		HashSet<String> relaDatas = (HashSet<String>) context.getAttributes("-relative-var-name");

		// An empty value is an error. A path whose root is not a related data name is only a
		// warning, and only paths get that second check.
		if ((leftIsXPath && StringUtil.isNull(leftValue)) || (!leftIsXPath && StringUtil.isNull(cond.getLeftBizVariable().getResourceID()))) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullLeftValue");
			desc = MessageFormat.format(desc, errID, "NO.", num);

			ValidateError validateError = ValidateError.createValidateError(id, type, desc);

			errorList.add(validateError);
		} else if (leftIsXPath && !isHasDefined(leftValue, relaDatas)) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedLeftValue");
			desc = MessageFormat.format(desc, errID, "NO.", num);

			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			validateError.setProblemType(ValidateError.ProblemType.WARNING);
			errorList.add(validateError);
		}

		// The right side follows the same rules on its own, so one condition yields at most two
		// entries, one per side.
		if ((rightIsXPath && StringUtil.isNull(rightValue)) || (rightIsBizVar && StringUtil.isNull(cond.getRightBizVariable().getResourceID()))) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullRightValue");
			desc = MessageFormat.format(desc, errID, "NO.", num);

			ValidateError validateError = ValidateError.createValidateError(id, type, desc);

			errorList.add(validateError);
		} else if (rightIsXPath && !isHasDefined(rightValue, relaDatas)) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedRightValue");
			desc = MessageFormat.format(desc, errID, "NO.", num);

			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			validateError.setProblemType(ValidateError.ProblemType.WARNING);
			errorList.add(validateError);
		}
	}

	private static boolean isHasDefined(String name, HashSet<String> relaDatas) {
		// A value starting with xml: is accepted without looking inside it.
		if (name.startsWith("xml:")) {// 注意：不做xpath节点解析
			return true;
		}

		// Only the part before the first / is compared. If the split returns null, the whole name
		// is that part.
		String[] arr = StringUtil.splitStr(name, "/");
		if (arr == null) {
			arr = new String[] {
				name
			};
		}

		// 去掉下标([n])
		String path = arr[0];
		// An index is cut off at the first [. For a first part order[2] the index is 5, so order
		// is looked up.
		int index = path.indexOf("[");
		if (index != -1) {
			arr[0] = path.substring(0, index);
		}

		return relaDatas.contains(arr[0]);
	}

	private static void validateBizOperator(ToolAppInfo appinfo, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		BizResource opt = appinfo.getBusinessOperate();
		String impl = opt.getResourceID();
		// A blank business implementation is reported, but the parameter loop still runs, so both
		// kinds of error can appear together.
		if (StringUtil.isNullOrBlank(impl)) {// 业务实现定义检查
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullBizOperatorImpl");
			desc = MessageFormat.format(desc, errName);

			ValidateError validateError = ValidateError.createValidateError(id, type, desc);

			errorList.add(validateError);
		}

		BizOperation bizOperation = appinfo.getBizOperation();
		List<WFParameter> parameters = bizOperation.getParameters();
		for (WFParameter parameter : parameters) {// 业务资源变量定义检查
			String valueType = parameter.getValueType();
			// Only parameters of value type business-variable need a variable. A missing one gives
			// an error whose text carries no element name.
			if (valueType.equals("business-variable")) {
				BizResource variableName = parameter.getVariableName();

				if (variableName == null) {
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullBizOperatorBizParameter");

					ValidateError validateError = ValidateError.createValidateError(errID, errType, desc);

					errorList.add(validateError);
				}
			}
		}
	}

	private static String validateApplication(ToolAppInfo appinfo, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		Application app = appinfo.getApplication();
		String uri = app.getApplicationUri();

		// Without a URI the parameters are not checked at all. With one, each parameter is
		// checked, and then IApplicationValidate checks their data types against the related data
		// fields, using the URI and the action type.
		if (StringUtil.isNull(uri)) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullAutoActActionID");
			desc = MessageFormat.format(desc, errName);

			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);

		} else {
			List<WFParameter> paras = app.getParameters();
			for (WFParameter parameter : paras) {
				validateApplicationParameter(parameter, context, errID, errType, errName, errorList);
			}

			List<RelativeDataField> reldatas = (List<RelativeDataField>) context.getAttributes("-relative-collection");
			List<ValidateError> error = validateAppParameterDataType(uri, app.getActionType(), paras, reldatas, errID, errName);
			if (error != null && error.size() > 0) {
				errorList.addAll(error);
			}
		}

		return uri;
	}

	private static void validateProcessParameters(ProcessParameter param, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		List<WFParameter> inputPara = param.getParameters();
		for (WFParameter parameter : inputPara) {
			validateApplicationParameter(parameter, context, errID, errType, errName, errorList);
		}

		List<RelativeDataField> relDatas = (List<RelativeDataField>) context.getAttributes("-relative-collection");
		// Process parameters get the same data-type check, with no URL and the application type
		// process.
		List<ValidateError> error = validateAppParameterDataType(null, "process", inputPara, relDatas, errID, errName);
		if (error != null && error.size() > 0) {
			errorList.addAll(error);
		}
	}

	private static void validateApplicationParameters(List<WFParameter> params, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {

		Iterator<WFParameter> iter = params.iterator();

		while (iter.hasNext()) {
			WFParameter param = iter.next();
			validateApplicationParameter(param, context, errID, errType, errName, errorList);
		}

	}

	private static void validateApplicationParameter(WFParameter param, WFValidateContext context, String errID, String errType, String errName, List<ValidateError> errorList) {
		// A parameter of type process-parameter is judged by its name and any other by its value;
		// that text is what counts as the variable below.
		boolean isResultFlag = "result".equals(param.getMode());
		boolean isParameterFlag = "parameter".equals(param.getMode());
		boolean isFillbackFlag = param.isFillBack();
		boolean isConstStringFlag = "constant".equals(param.getValueType());

		String name = "";
		if ("process-parameter".equals(param.getParameterType())) {
			name = param.getName();
		} else {
			name = param.getValue();
		}
		boolean isNullValueFlag = StringUtil.isNull(name);

		// A constant needs no variable. It is an error only when marked for fill-back, and the
		// check stops here in both cases.
		if (isConstStringFlag) {
			if (isFillbackFlag) {
				String id = errID;
				String type = errType;

				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorParameterMode");
				desc = MessageFormat.format(desc, errName, param.getName());

				ValidateError validateError = createValidateError(id, type, desc);

				errorList.add(validateError);
			}

			return;

		} else {
			// For a result, fill-back with no variable is an error, while no fill-back and no
			// variable is allowed and ends the check. A result with a variable goes on to the name
			// checks.
			if (isResultFlag) {
				if (isFillbackFlag && isNullValueFlag) {
					String id = errID;
					String type = errType;

					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullReturnValue");
					desc = MessageFormat.format(desc, errName);

					ValidateError validateError = createValidateError(id, type, desc);

					errorList.add(validateError);

					return;
				} else if (!isFillbackFlag && isNullValueFlag) {
					return;
				}
			}
		}

		// A non-constant input parameter must name a variable.
		if (isNullValueFlag && isParameterFlag && !isConstStringFlag) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullParameter");
			desc = MessageFormat.format(desc, errName, param.getName());

			ValidateError validateError = createValidateError(id, type, desc);

			errorList.add(validateError);
			return;
		}

		if (name.startsWith("xml:")) {// 注意：不做xpath节点解析
			return;
		}

		// The loop variable of a subflow activity is looked up under errID plus -variable. For a
		// loop variable item, the names item, item/x and item[0] all match.
		String variableName = StringUtil.ifNullToBlank(context.getAttributes(errID + "-variable"));
		if ("subflow-parameter".equals(param.getParameterType())) {
			if (name.startsWith(variableName + "/") || name.startsWith(variableName + "[") || name.equals(variableName)) {// 可以用定义的循环体变量名
				// An input may read the loop variable, but a result filled back into it is an
				// error. Any other match falls through to the normal name checks.
				if ("parameter".equals(param.getMode())) {
					return;
				} else if ("result".equals(param.getMode()) && isFillbackFlag) {
					String id = errID;
					String type = errType;

					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UserDefineVarNameModeError");
					desc = MessageFormat.format(desc, errName, name);

					ValidateError validateError = createValidateError(id, type, desc);

					errorList.add(validateError);

					return;
				}
			}
		}

		// The root name is found as in isHasDefined: take the first / part and cut it at the first
		// [.
		String[] arr = StringUtil.splitStr(name, "/");
		if (arr == null) {
			arr = new String[] {
				name
			};
		}

		// 去掉下标([n])
		String path = arr[0];
		int index = path.indexOf("[");
		if (index != -1) {
			arr[0] = path.substring(0, index);
		}

		HashSet<String> ralData = (HashSet<String>) context.getAttributes("-relative-var-name");

		// Keywords are checked first. As a subflow parameter a keyword root is an error. As a
		// result it is a warning and ends the check. In other modes only fill-back makes it an
		// error.
		if (BPSInnerVariableDefine.isKeyWord(arr[0])) {
			if ("subflow-parameter".equals(param.getParameterType())) {
				String id = errID;
				String type = errType;

				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.SubParameterNameIsKeyWord");
				desc = MessageFormat.format(desc, errName, name);

				ValidateError validateError = createValidateError(id, type, desc);

				errorList.add(validateError);
			} else {
				if (isResultFlag) {
					String id = errID;
					String type = errType;

					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ReturnValueIsKeyWord");
					desc = MessageFormat.format(desc, errName, name);

					ValidateError validateError = createValidateError(id, type, desc);

					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);
					return;
				} else if (isFillbackFlag) {
					String id = errID;
					String type = errType;

					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ParameterNameIsKeyWord");
					desc = MessageFormat.format(desc, errName, name);

					ValidateError validateError = createValidateError(id, type, desc);

					errorList.add(validateError);
				}
			}
		} else if (!ralData.contains(arr[0])) {
			String id = errID;
			String type = errType;

			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorParameterName");
			desc = MessageFormat.format(desc, errName, name);

			ValidateError validateError = createValidateError(id, type, desc);

			// 未在相关数据中定义的变量只作为警告
			validateError.setProblemType(ValidateError.ProblemType.WARNING);
			errorList.add(validateError);
		}
	}

	/**
	 * 创建验证错误实例
	 * @param id 错误的流程定义元素ID
	 * @param type 错误的流程定义元素的类型
	 * @param desc 错误信息描述
	 * @return
	 */
	private static ValidateError createValidateError(String id, String type, String desc) {
		ValidateError errorInfo = ValidateError.createValidateError(id, type, desc);
		return errorInfo;
	}

	/**
	 * 验证应用参数类型
	 * @param appUrl
	 * @param appType
	 * @param params
	 * @param relDatas
	 * @param id
	 * @param name
	 * @return
	 */
	private static List<ValidateError> validateAppParameterDataType(String appUrl, String appType, List<WFParameter> params, List<RelativeDataField> relDatas, String id, String name) {
		// Delegates the data-type comparison to the shared IApplicationValidate instance; callers
		// treat a null or empty result as no errors.
		return IApplicationValidate.getInstance().validate(appUrl, appType, params, relDatas, id, name);
	}

	public static void main(String[] args) {
		String path = "aaa[0]";
		System.out.println(path.substring(0, path.indexOf("[")));
	}

}
