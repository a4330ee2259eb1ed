/*
 * Checks a parsed workflow definition and reports each problem by appending a ValidateError to a
 * list the caller owns, instead of throwing. validateProcessNode runs the process-level checks:
 * the name, the relevant-data field names, the time limits and the starter. It returns the set of
 * declared relevant-data names. The per-type activity methods read the current process, activity
 * and name set from WFValidateContext attributes "-wf-process", "-wf-activity" and
 * "-relative-var-name", so these must be set before they are called. validateActivityID and
 * validateConectorJoint check the structure of the whole process. Every path reference is resolved
 * by isHasDefined, which compares only the first path segment, cut before any "[", against the
 * declared names.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.instpool.reladata.XpathTranslator;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.FreeActivityInfo;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.SubFlow;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.process.service.def.Messages;
import com.peldelia.workflow.util.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 流程定义校验时的帮助类
 *
 */
public class WFDefinationValidateHelper {

	/**
	 * 校验流程元素
	 * 
	 * @param process 将被校验的流程定义元素
	 * @param errorList 存放校验时出现的错误列表
	 * @return 返回该流程中相关数据元素的id列表
	 */
	public static HashSet<String> validateProcessNode(WFProcess process, List<ValidateError> errorList) {
		//流程名称不能为空
		if (StringUtil.isNull(process.getName())) {
			// The error carries an empty id and type "process". The process id shows up only as
			// argument {0} in the formatted message.
			String id = "";
			String type = "process";
			// MessageFormat.format fills the template's {0}, {1} placeholders from the arguments
			// after it. Every error built in this class follows the same id/type/desc pattern.
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullProcessName"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, process.getId());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		// The name set must be built before the next call, because the process time-limit check
		// resolves its relevant-data paths against it. The same set is returned so the
		// activity-level checks can reuse it.
		HashSet<String> ralData = validateProcessRelativeDates(process, errorList);
		validateTimeLimit(process, ralData, errorList);
		// Each check appends to errorList on its own, and none stops the others. One process can
		// therefore report a null name, bad data names, time-limit problems and a missing starter
		// in one pass.
		validateStarterProcess(process, errorList);
		return ralData;
	}

	/**
	 * 校验开始活动节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	public static void validateStartActiviy(WFValidateContext context, List<ValidateError> errorList) {
		// getCurrentActivity returns null when the context has no "-wf-activity" attribute. Every
		// activity method here dereferences the result at once, so that attribute must be set
		// first.
		Activity activity = getCurrentActivity(context);
		// This is null when "-relative-var-name" is absent. validateFormField passes it to
		// isHasDefined, which calls contains on it for every non-null form path, so the attribute
		// is required whenever the activity has form fields with paths.
		HashSet<String> ralData = getRelativeDataNames(context);
		//活动id不能为空
		if (StringUtil.isNull(activity.getId())) {
			// The id is null or empty on this branch, so the error carries that value, and the
			// activity name is what identifies the activity in the message.
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullActID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		//校验表单
		validateFormField(activity, ralData, errorList);
		//校验活动分割和汇合模式，为此确保设置元素的完整性
		String activityID = activity.getId();
		// Only split modes are examined for a start activity, and the join mode is ignored here.
		// getSplitMode must not be null, because equals is called on it. "XOR" and "OR" exclude
		// each other, so at most one of the two checks runs.
		if (activity.getSplitMode().equals("XOR")) {
			validateXORforSplitMode(context, activityID, errorList);
		}
		if (activity.getSplitMode().equals("OR")) {
			validateORforSplitMode(context, activityID, errorList);
		}
	}

	/**
	 * 校验结束活动节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	public static void validateEndActivity(WFValidateContext context, List<ValidateError> errorList) {
		// End activities get the id check and an OR join check only. No form, participant or split
		// validation runs for them.
		Activity activity = getCurrentActivity(context);
		//活动id不能为空
		if (StringUtil.isNull(activity.getId())) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullActID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		// Read after the blank-id check, so a blank id is passed on as is. With a blank id the
		// transition lookups below match only transitions whose endpoint is that same value.
		String activityID = activity.getId();
		//校验活动分割和汇合模式，为此确保设置元素的完整性
		if (activity.getJoinMode().equals("OR")) {
			// validateORforJoinMode gathers the incoming transitions, whose target equals
			// activityID, and checks their conditions.
			validateORforJoinMode(context, activityID, errorList);
		}
	}

	/**
	 * 校验手工活动节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	public static void validateManualActivity(WFValidateContext context, List<ValidateError> errorList) {
		// Manual activities get the broadest set of checks. All of them feed the same errorList,
		// and none returns early, so one activity can collect errors from several sub-checks.
		Activity activity = getCurrentActivity(context);
		HashSet<String> ralData = getRelativeDataNames(context);
		//活动id不能为空
		if (StringUtil.isNull(activity.getId())) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullActID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		//校验参与者的设置信息
		validateParticipantSetting(context, errorList);
		//校验多工作项
		validateMutliWorkItem(activity, errorList);
		//校验表单
		validateFormField(activity, ralData, errorList);
		//时限性校验
		validateTimeLimit(context, errorList);
		//校验自由结束活动节点
		validateFreeActivity(activity, errorList);

		String activityID = activity.getId();
		//校验活动分割和汇合模式，为此确保设置元素的完整性
		if (activity.getSplitMode().equals("XOR")) {
			validateXORforSplitMode(context, activityID, errorList);
		}
		if (activity.getSplitMode().equals("OR")) {
			validateORforSplitMode(context, activityID, errorList);
		}
		// Join mode must also be non-null here. An OR join with no incoming transitions reaches
		// the empty-list branch of validateConnectorCondition and produces its generic connector
		// error.
		if (activity.getJoinMode().equals("OR")) {
			validateORforJoinMode(context, activityID, errorList);
		}
	}

	/**
	 * 校验自动活动节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	public static void validateAutoActivity(WFValidateContext context, List<ValidateError> errorList) {
		// The process is needed only to look up the exception destination activity on the
		// "auto-freejump" branch.
		WFProcess process = getCurrentProcess(context);
		Activity activity = getCurrentActivity(context);
		//活动id不能为空
		if (StringUtil.isNull(activity.getId())) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullActID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		// The chain requires getToolAppInfo() and getApplication() to be non-null for every
		// automatic activity; only the final URI may be null.
		String uri = activity.getToolAppInfo().getApplication().getApplicationUri();
		//自动执行节点执行程序不能为空
		if (StringUtil.isNull(uri)) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullAutoActActionID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		// The exception strategy is read through getAutoActInfo().getToolAppInfo(), a different
		// chain from the URI above. Both chains must be non-null.
		String excStratergy = activity.getAutoActInfo().getToolAppInfo().getApplication().getExceptionStrategy();
		// Two strategies need extra settings. "auto-freejump" needs a destination activity id that
		// exists in the process, and "auto-application" needs exception application info. Any
		// other value, null included, adds no error here.
		if ("auto-freejump".equals(excStratergy)) { //自由跳转
			String destActivityInException = activity.getAutoActInfo().getDestActivityInException();
			//异常活动id为空
			if (StringUtil.isNullOrBlank(destActivityInException)) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.AutoActExceptionActIDIsNull"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			//异常活动不存在
			if (process.findActivity(destActivityInException) == null) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.AutoActExceptionActIDUndefined"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName(), destActivityInException);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		} else if ("auto-application".equals(excStratergy)) { //调用服务
			// Only the presence of exception application info is checked. Its contents are not
			// validated here.
			if (activity.getAutoActInfo().getExceptionAppInfo() == null) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.AutoActExceptionApplicationIsNull"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}

		String activityID = activity.getId();
		//校验活动分割和汇合模式，为此确保设置元素的完整性
		if (activity.getSplitMode().equals("XOR")) {
			validateXORforSplitMode(context, activityID, errorList);
		}
		if (activity.getSplitMode().equals("OR")) {
			validateORforSplitMode(context, activityID, errorList);
		}
		if (activity.getJoinMode().equals("OR")) {
			validateORforJoinMode(context, activityID, errorList);
		}
	}

	/**
	 * 校验子流程节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	public static void validateSubFlowActivity(WFValidateContext context, List<ValidateError> errorList) {
		// The name set feeds validateMutliSubflow, which resolves the iteration path against it.
		Activity activity = getCurrentActivity(context);
		HashSet<String> ralData = getRelativeDataNames(context);
		//活动id不能为空
		if (StringUtil.isNull(activity.getId())) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullActID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		//校验子流程id
		if (StringUtil.isNull(activity.getSubFlowInfo().getId())) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullSubFlowID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}

		String activityID = activity.getId();
		//校验活动分割和汇合模式，为此确保设置元素的完整性
		if (activity.getSplitMode().equals("XOR")) {
			validateXORforSplitMode(context, activityID, errorList);
		}
		if (activity.getSplitMode().equals("OR")) {
			validateORforSplitMode(context, activityID, errorList);
		}
		if (activity.getJoinMode().equals("OR")) {
			validateORforJoinMode(context, activityID, errorList);
		}
		//校验多子流程
		validateMutliSubflow(activity, ralData, errorList);
	}

	/**
	 * 校验多子流程
	 * 
	 * @param activity 子流程活动节点
	 * @param ralData 流程相关数据变量的名字列表
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	private static void validateMutliSubflow(Activity activity, HashSet<String> ralData, List<ValidateError> errorList) {
		//查看该子流程是否为多子流程
		SubFlow subinfo = activity.getSubFlowInfo();
		// Ordinary subflows pass without further checks. Only multi-subflow activities must name
		// an iteration path and an iteration variable.
		if (subinfo.isMutliSubflow()) {
			String name = subinfo.getIterationPath();
			String varname = subinfo.getIterationVariableName();
			if (StringUtil.isNullOrBlank(name)) { //循环数据xpath为空
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullSubFlowIterationPath"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
				// Returning early means a blank iteration path yields exactly one error, and the
				// variable-name checks are skipped for this activity.
				return ;
			}
			//循环数据xpath不存在
			if (!isHasDefined(name, ralData)) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorRelativeDataPath"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName(), name);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				// This explicit WARNING marks an unresolved path as a softer problem than a
				// missing setting, which keeps the type createValidateError gives it.
				validateError.setProblemType(ValidateError.ProblemType.WARNING);
				errorList.add(validateError);
			}
			//循环数据名为空
			if (StringUtil.isNullOrBlank(varname)) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.UserDefineVarNameIsNull"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			//循环数据名已存在
			else if (isHasDefined(varname, ralData)) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.IterationNameHasDefined"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}
	
	/**
	 * 校验路由节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	public static void validateRouteActivity(WFValidateContext context, List<ValidateError> errorList) {
		// Route activities get no type-specific settings checks, only the id and the split and
		// join routing checks.
		Activity activity = getCurrentActivity(context);
		//活动id不能为空
		if (StringUtil.isNull(activity.getId())) {
			String id = activity.getId();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullActID"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		String activityID = activity.getId();
		//如果splitmodel是exculsive型的话，就检查连接线定义是否规范
		if (activity.getSplitMode().equals("XOR")) {
			validateXORforSplitMode(context, activityID, errorList);
		}
		//校验活动分割和汇合模式，为此确保设置元素的完整性
		if (activity.getSplitMode().equals("OR")) {
			validateORforSplitMode(context, activityID, errorList);
		}
		if (activity.getJoinMode().equals("OR")) {
			validateORforJoinMode(context, activityID, errorList);
		}
	}

	/**
	 * 校验活动中的表单
	 * 
	 * @param activity 当前校验的活动节点
	 * @param ralData 流程相关数据变量的名字列表
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	private static void validateFormField(Activity activity, HashSet<String> ralData, List<ValidateError> errorList) {
		// getFormFields() must return a list, which may be empty. Null entries are skipped by the
		// check below.
		List<FormField> FormFieldList = activity.getFormFields();
		Iterator FFIte = FormFieldList.iterator();
		while (FFIte.hasNext()) {
			FormField FFIns = (FormField) FFIte.next();
			if (FFIns != null) {
				// The name only has to be non-null under isNull, while the path uses
				// isNullOrBlank, the stricter test, so a blank path is reported but a blank name
				// may pass.
				if (StringUtil.isNull(FFIns.getName())) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullFormFieldName"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				if (StringUtil.isNullOrBlank(FFIns.getPath())) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullFormFieldPath"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				// The path is kept in a variable because it is used as message argument {1} and in
				// the relevant-data lookup below.
				String path = FFIns.getPath();
				//dataType为select时生成select表单，此时直接选择类型为
				//service的时候需要去掉取选择类型中attribute另外一个完整的字串
				if (FFIns.getDataType().equals("sltSelect") && StringUtil.isNull(FFIns.getFieldAttribute())) { //$NON-NLS-1$
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullSelectAttribute"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName(), path);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				//dataType为multiradio时生成单选框表单，fieldAttribute为该radio
				//所包含的数值，所有fieldAttribute不能为null
				if (FFIns.getDataType().equals("sltRadio") && StringUtil.isNull(FFIns.getFieldAttribute())) { //$NON-NLS-1$
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullRadioboxAttribute"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName(), path);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				// This runs even when the path is blank, so the blank error above may be
				// followed by this one; a null path skips it.
				if (path != null && !isHasDefined(path, ralData)) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorFormFieldPath"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName(), path);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}
		}
	}

	/**
	 * 时限性校验
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	private static void validateTimeLimit(WFValidateContext context, List<ValidateError> errorList) {
		// The process is needed only to compare the activity limit with the process-level limit.
		WFProcess process = getCurrentProcess(context);
		Activity activity = getCurrentActivity(context);
		HashSet<String> relaDatas = getRelativeDataNames(context);
		// Nothing else is checked unless the activity has a time limit set. All settings below are
		// read only inside this guard.
		boolean isTimeLimitSet = activity.getTimeLimitInfo().isTimeLimitSet();
		if (isTimeLimitSet) {
			String timeLimitStrategy = activity.getTimeLimitInfo().getTimeLimitStrategy();
			// The remind strategy is read whenever a limit is set and equals is called on it
			// later, so getRemindInfo() and its strategy must be non-null in that case.
			String remindStrategy = activity.getTimeLimitInfo().getRemindInfo().getRemindStrategy();
			// Only two limit strategies are validated, "limit_strategy_designate" and
			// "limit_strategy_reldata". Any other value skips straight to the remind check.
			if (timeLimitStrategy.equals("limit_strategy_designate")) {
				long timeLimit = activity.getTimeLimitInfo().getTimeLimitValue();
				// remindTime stays 0 unless the remind strategy is "remind_strategy_designate",
				// and a 0 turns the comparison below off.
				long remindTime = 0;
				if ("remind_strategy_designate".equals(remindStrategy)) {
					remindTime = activity.getTimeLimitInfo().getRemindInfo().getRemindTime();
				}
				//timeLimit为0、remindTime不为0时，如果remindTime大于timeLimit，报错
				if (remindTime != 0 && timeLimit < remindTime) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorTimeRestriction"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				// The strategy is fetched before the isTimeLimitSet test, but equals runs only
				// when the process limit is set, because && short-circuits.
				String procTLS = process.getTimeLimitInfo().getTimeLimitStrategy();//流程级别时限定义方式
				if (process.getTimeLimitInfo().isTimeLimitSet() && procTLS.equals("limit_strategy_designate")) {
					// Only a process limit smaller than the activity's is reported. For example, a
					// process limit of 100 with an activity limit of 120 adds
					// CompareProcLTWithActLT, while equal values pass.
					if (process.getTimeLimitInfo().getTimeLimitValue() < timeLimit) {
						String id = activity.getId();
						String type = "activity";
						String desc = Messages.getString("DefinationParserServiceImplHelp.CompareProcLTWithActLT");
						desc = MessageFormat.format(desc, activity.getName());
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);		
					}
				}
			} else if (timeLimitStrategy.equals("limit_strategy_reldata")) {
				//关联数据的时间限制定义
				String timeLimitValuePath = activity.getTimeLimitInfo().getTimeLimitValuePath();
				// A null path is an error. A non-null path that cannot be resolved is only a
				// warning below.
				if (StringUtil.isNull(timeLimitValuePath)) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.TIMELIMITFROMPATHNULL");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				} else {
					// A warning needs both tests to fail. The path is accepted if its first
					// segment is a declared relevant-data name, or if XpathTranslator treats that
					// segment as a keyword.
					if (!isHasDefined(timeLimitValuePath, relaDatas) && !isKeyWord(timeLimitValuePath)) {
						String id = activity.getId();
						String type = "activity";
						String desc = Messages.getString("DefinationParserServiceImplHelp.LimitTimeRelaDataUndefined"); //$NON-NLS-1$
						desc = MessageFormat.format(desc, activity.getName(), timeLimitValuePath);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						validateError.setProblemType(ValidateError.ProblemType.WARNING);
						errorList.add(validateError);
					}
				}
			}
			// The remind check is independent of the limit strategy and runs for either one, as
			// long as a time limit is set.
			if (remindStrategy.equals("remind_strategy_reldata")) {
				String remindValuePath = activity.getTimeLimitInfo().getRemindInfo().getRemindRelevantData();
				if (StringUtil.isNull(remindValuePath)) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.remindRelaDataNull"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				} else {
					if (!isHasDefined(remindValuePath, relaDatas) && !isKeyWord(remindValuePath)) {
						String id = activity.getId();
						String type = "activity";
						String desc = Messages.getString("DefinationParserServiceImplHelp.remindRelaDataUndefined"); //$NON-NLS-1$
						desc = MessageFormat.format(desc, activity.getName(), remindValuePath);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						validateError.setProblemType(ValidateError.ProblemType.WARNING);
						errorList.add(validateError);
					}	
				}
			}
		}
	}
	
	/**
	 * Extracts the first path segment the same way isHasDefined does, then asks XpathTranslator
	 * whether it is a keyword. For example, "abc[2]/x" splits to "abc[2]", which is cut to "abc"
	 * before the lookup.
	 */
	private static boolean isKeyWord(String name) {
		String[] arr = StringUtil.splitStr(name, "/");
		// Unlike isHasDefined, this also falls back to the whole name when splitStr yields an
		// empty array, so arr[0] always exists afterwards.
		if (arr == null || arr.length == 0) arr = new String[] { name };
		String path = arr[0];
        int index = path.indexOf("[");
        if (index != -1) {
            // The cut segment is written back into arr[0], which is the only element used
            // afterwards.
            arr[0] = path.substring(0, index);
        }
        return XpathTranslator.isKeyWord(arr[0]);
	}

	/**
	 * 流程级别时限性校验
	 * 
	 * @param process 当前校验的流程
	 * @param relaDatas 流程相关数据变量的名字列表
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	private static void validateTimeLimit(WFProcess process, HashSet<String> relaDatas, List<ValidateError> errorList) {
		// This is the process-level counterpart of the activity time-limit check. It uses the name
		// set built by validateProcessRelativeDates, not the context.
		boolean isTimeLimitSet = process.getTimeLimitInfo().isTimeLimitSet();
		if (isTimeLimitSet) {
			String timeLimitStrategy = process.getTimeLimitInfo().getTimeLimitStrategy();
			String remindStrategy = null;
			// The remind strategy must be non-null whenever the limit is set, because equals is
			// called on it at the end of this block.
			remindStrategy = process.getTimeLimitInfo().getRemindInfo().getRemindStrategy();
			
			if (timeLimitStrategy.equals("limit_strategy_designate")) {
				long processLimit = process.getTimeLimitInfo().getTimeLimitValue();
				long remindTime = 0;
				if ("remind_strategy_designate".equals(remindStrategy)) {
					remindTime = process.getTimeLimitInfo().getRemindInfo().getRemindTime();
				}
				//processLimit为0、remindTime不为0时，如果remindTime大于processLimit，报错
				if (remindTime != 0 && processLimit <= remindTime) {
					// This error carries an empty id, while the reldata errors below carry
					// process.getId(), so callers matching errors by id see both forms for type
					// "process".
					String id = ""; //$NON-NLS-1$
					String type = "process";
					String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorTimeRestriction"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, process.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			} else if (timeLimitStrategy.equals("limit_strategy_reldata")) {
				String timeLimitValuePath = process.getTimeLimitInfo().getTimeLimitValuePath();
				if (StringUtil.isNull(timeLimitValuePath)) {
					String id = process.getId();
					String type = "process";
					String desc = Messages.getString("DefinationParserServiceImplHelp.TIMELIMITFROMPATHNULL");
					desc = MessageFormat.format(desc, process.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				} else if (!isHasDefined(timeLimitValuePath, relaDatas) && !isKeyWord(timeLimitValuePath)) { //关联数据的时间限制定义
					String id = process.getId();
					String type = "process";
					String desc = Messages.getString("DefinationParserServiceImplHelp.LimitTimeRelaDataUndefined"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, process.getName(), timeLimitValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);
				}
			}
			// This runs for either limit strategy. It checks the remind data path only when the
			// remind strategy is "remind_strategy_reldata".
			if (remindStrategy.equals("remind_strategy_reldata")) {
				String remindValuePath = process.getTimeLimitInfo().getRemindInfo().getRemindRelevantData();
				if (StringUtil.isNull(remindValuePath)) {
					String id = process.getId();
					String type = "process";
					String desc = Messages.getString("DefinationParserServiceImplHelp.remindRelaDataNull"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, process.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				} else if (!isHasDefined(remindValuePath, relaDatas) && !isKeyWord(remindValuePath)) {
					String id = process.getId();
					String type = "process";
					String desc = Messages.getString("DefinationParserServiceImplHelp.remindRelaDataUndefined"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, process.getName(), remindValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);
				}	
			}
		}
	}

	/**
	 * 校验参与者设置
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	private static void validateParticipantSetting(WFValidateContext context, List<ValidateError> errorList) {
		// The check branches on the participant type. "organization-list", "act-executer",
		// "relevantdata" and "rulelogic" have rules, and any other type adds nothing.
		Activity activity = getCurrentActivity(context);
		WFProcess process = getCurrentProcess(context);
		HashSet<String> relaDatas = getRelativeDataNames(context);
		ParticipantInfo participantInfo = activity.getManualInfo().getParticipantInfo();
		// getManualInfo().getParticipantInfo() and the participant type must be non-null for every
		// manual activity.
		if (participantInfo.getParticipantType().equals("organization-list")) {
			List PList = participantInfo.getParticipants();
			//参与者没有设置
			if (PList.size() == 0) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullParticipant"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			Iterator PIte = PList.iterator();
			while (PIte.hasNext()) {
				// Each entry is cast to Participant, so the list must hold only Participant
				// objects.
				Participant PIns = (Participant) PIte.next();
				//参与者ID为空
				if (StringUtil.isNull(PIns.getParticipantID())) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullParticipantID"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				//参与者name为空
				if (StringUtil.isNull(PIns.getParticipantName())) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullParticipantName"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				//参与者type为空
				if (StringUtil.isNull(PIns.getParticipantType())) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullParticipantType"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				// Names written with an "@" prefix inside the participant id are pulled out. Each
				// one must be a declared relevant-data name, or a WARNING is added for it. A plain
				// id without a leading "@" yields no names.
				List<String> varList = getJoinParticipantVarNames(PIns.getParticipantID());
				for (String string : varList) {
					if (!isHasDefined(string, relaDatas)) {
						String id = activity.getId();
						String type = "activity";
						String desc = Messages.getString("DefinationParserServiceImplHelp.ParticipantIDUndefined"); //$NON-NLS-1$
						desc = MessageFormat.format(desc, activity.getName(), string);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						validateError.setProblemType(ValidateError.ProblemType.WARNING);
						errorList.add(validateError);
					}
				}
			}
		} else if (participantInfo.getParticipantType().equals("act-executer")) {
			//获取前一活动后未设置活动ID
			if (StringUtil.isNull(participantInfo.getSpecialActivityID())) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullObtainActID"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				validateError.setProblemType(ValidateError.ProblemType.WARNING);
				errorList.add(validateError);
			}
			if (activity.getManualInfo().getParticipantInfo().getParticipantType().equals("act-executer")) {
				//其对应的选择执行者活动是否是多工作项模式
				boolean isMulWIValid = activity.getManualInfo().getMultiWorkItemInfo().isMulWIValid();
				String executerActID = activity.getManualInfo().getParticipantInfo().getSpecialActivityID();
				Activity act = process.findActivity(executerActID);
				if (act == null) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.ActExecuterIsNull"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName(), executerActID);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				} else {
					if (act.getId().equals(executerActID)) {
						// For example, if this activity has multi-workitem enabled and the
						// referenced activity does not, actExecute is added. The referenced
						// activity must have manual info for this comparison.
						if (isMulWIValid != act.getManualInfo().getMultiWorkItemInfo().isMulWIValid()) {
							String id = activity.getId();
							String type = "activity";
							String desc = Messages.getString("DefinationParserServiceImplHelp.actExecute"); //$NON-NLS-1$
							desc = MessageFormat.format(desc, activity.getName(), act.getName());
							ValidateError validateError = ValidateError.createValidateError(id, type, desc);
							errorList.add(validateError);
						}
					}
				}
			}
		} else if (participantInfo.getParticipantType().equals("relevantdata")) {
			String path = participantInfo.getRelaDataPath();
			//选择相关数据路径未设置
			if (StringUtil.isNull(path)) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullRelevantData"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			} else {
				//选择相关数据路径未定义
				if (!isHasDefined(path, relaDatas)) {
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.UndefinedRelevantDataParticipant"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName(), path);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);
				}
			}
		} else if (participantInfo.getParticipantType().equals("rulelogic")) {
			//参与者规则逻辑参数设置为空
			if (StringUtil.isNull(participantInfo.getRegularApp5x()) && StringUtil.isNull(participantInfo.getRegularToolApp().getApplication().getApplicationUri())) {
				String id = activity.getId();
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullRegularLogic"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * 多工作项校验
	 * 
	 * @param activity 当前校验的活动节点
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	private static void validateMutliWorkItem(Activity activity, List<ValidateError> errorList) {
		// getManualInfo().getMultiWorkItemInfo() must be non-null for every manual activity. Its
		// settings are checked only when multi-workitem is enabled.
		MultiWorkItemInfo mulWIInfo = activity.getManualInfo().getMultiWorkItemInfo();
		if (mulWIInfo.isMulWIValid()) {
			// The work-item number strategy must be non-null when multi-workitem is enabled,
			// because equals is called on it twice.
			if (mulWIInfo.getWorkitemNumStrategy().equals("designate")) {
				// Only zero is treated as unset. Any other value passes, negative ones included.
				if (mulWIInfo.getWorkitemNum() == 0) { //工作项数目未设置
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullWorkItemNumber"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}
			if (mulWIInfo.getWorkitemNumStrategy().equals("relevantdata")) {
				// Only the presence of the path is checked. Unlike other paths, it is not resolved
				// against the relevant-data names here.
				if (StringUtil.isNull(mulWIInfo.getWorkitemNumPath())) {//工作项数目路径未设置
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullWorkItemNumberPath"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}
		}
	}

	/**
	 * 校验流程发起者
	 * 
	 * @param process 将被校验的流程定义元素
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	private static void validateStarterProcess(WFProcess process, List<ValidateError> errorList) {
		//Starter非空
		if ((process.getProcessStarterType().equals("organization-list")) 
				&& process.getParticipants().size() == 0) {
			// Only the "organization-list" starter type needs participants.
			// getProcessStarterType() must be non-null, and an empty participant list adds
			// NullProcessStarter with an empty id.
			String id = ""; //$NON-NLS-1$
			String type = "process";
			String desc = Messages.getString("DefinationParserServiceImplHelp.NullProcessStarter"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
	}

	/**
	 * 校验自由结束活动节点
	 * 
	 * @param activity 当前校验的活动节点
	 * @param errorList 存放活动校验时出现的错误列表
	 */
	private static void validateFreeActivity(Activity activity, List<ValidateError> errorList) {
		// The process comes from the activity, not the context, and is used to resolve each listed
		// next activity.
		WFProcess process = activity.getProcess();
		FreeActivityInfo freeActIns = activity.getManualInfo().getFreeActivityInfo();
		//如果是自由活动，检查范围是否是freeWithinActivityList
		if (freeActIns.isFreeActivity()) {
			// Target activities are validated only for the "freeWithinActivityList" range
			// strategy. Other strategies have no list to check.
			if (freeActIns.getFreeRangeStrategy().equals("freeWithinActivityList")) {
				List<String> nextActivities = freeActIns.getNextActivities();
				if (nextActivities.size() == 0) { //下一活动列表为空
					String id = activity.getId();
					String type = "activity";
					String desc = Messages.getString("DefinationParserServiceImplHelp.NullNextActs"); //$NON-NLS-1$
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				} else {
					// Each id that cannot be found adds its own error. An id that appears twice in
					// the list and is missing produces two errors.
					for (String string : nextActivities) {
						if (process.findActivity(string) == null) {
							String id = activity.getId();
							String type = "activity";
							String desc = Messages.getString("DefinationParserServiceImplHelp.FreeActivityUndefined"); //$NON-NLS-1$
							desc = MessageFormat.format(desc, activity.getName(), string);
							ValidateError validateError = ValidateError.createValidateError(id, type, desc);
							errorList.add(validateError);
						}
					}
				}
			}
		}
	}

	/**
	 * 校验流程活动ID是否定义重复
	 * 
	 * @param process 将被校验的流程定义元素
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	public static void validateActivityID(WFProcess process, List<ValidateError> errorList) {

		// actID holds the ids seen so far, and dupIDSet holds the ids met again. For example, A,
		// B, A, A gives seen {A, B} and duplicates {A}, so exactly one error is added for A,
		// however often it repeats.
		Set<String> actID = new HashSet<String>();
		List actList = process.getActivitys();
		Set<String> dupIDSet = new HashSet<String>();
		//activity.id判断重复
		Iterator actIte = actList.iterator();
		while (actIte.hasNext()) {
			Activity actIns = (Activity) actIte.next();
			if (!actID.contains(actIns.getId())) {
				actID.add(actIns.getId());
			} else {
				dupIDSet.add(actIns.getId());
			}
		}
		// The errors follow HashSet iteration order, so the order of duplicate-id errors is not
		// tied to the order of the activities.
		if (dupIDSet.size() > 0) {
			for (String string : dupIDSet) {
				String id = string;
				String type = "activity";
				String desc = Messages.getString("DefinationParserServiceImplHelp.DuplicateActID"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, process.getName(), id);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * 校验流程中专属的分割线路模式
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param activityID 需要校验活动节点的id
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	private static void validateXORforSplitMode(WFValidateContext context, String activityID, List<ValidateError> errorList) {

		// The name set is read from the context inside the loop, so "-relative-var-name" must be
		// set whenever a non-default outgoing transition exists.
		WFProcess process = getCurrentProcess(context);
		List TransList = process.getTransitions();
		//为了提取该活动的专属线路
		List<Transition> temp = new ArrayList<Transition>();
		// Collects the outgoing transitions, those whose from equals activityID. getFrom() must be
		// non-null for every transition in the process.
		Iterator tempIte = TransList.iterator(); 
		while (tempIte.hasNext()) {
			Transition tempIns = (Transition) tempIte.next();
			if (tempIns.getFrom().equals(activityID)) {
				temp.add(tempIns);
			}
		}
		// i counts default transitions seen so far, and TranIns keeps the last transition scanned
		// for the no-default error below.
		int i = 0;
		Transition TranIns = null;
		// With zero or one outgoing transition nothing is checked here. The rule of exactly one
		// default applies only to two or more branches.
		if (temp.size() > 1) {
			//查看是否有default,保证有且只有一个
			for (int j = 0; j < temp.size(); j++) {
				TranIns = temp.get(j);
				boolean isDefault = TranIns.isDefault();
				if (isDefault) {
					// The first default is accepted, and each further one adds an error. For
					// example, three defaults add two ErrorDefaultValue errors, one each on the
					// second and third.
					if (i != 0) { //存在多个default
						String id = TranIns.getFrom() + "-" + TranIns.getTo();
						String type = "connector";
						String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorDefaultValue"); //$NON-NLS-1$
						String fromName = queryActivityName(process, TranIns.getFrom());
						String toName = queryActivityName(process, TranIns.getTo());
						desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
					i++;
				} else {
					HashSet<String> relaDatas = (HashSet<String>) context.getAttributes("-relative-var-name");
					validateConnectorCondition(process, temp, relaDatas, errorList);
				}
			}
			// With no default, the error is attached to the last outgoing transition. For example,
			// with transitions A-B and A-C and no default, the error id is "A-C".
			if (i == 0) { //没有default
				String id = TranIns.getFrom() + "-" + TranIns.getTo();
				String type = "connector";
				String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorDefaultValue"); //$NON-NLS-1$
				String fromName = queryActivityName(process, TranIns.getFrom());
				String toName = queryActivityName(process, TranIns.getTo());
				desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);

			}
		}
	}

	/**
	 * 校验流程中统一分割线路模式
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param activityID 需要校验活动节点的id
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	public static void validateORforSplitMode(WFValidateContext context, String activityID, List<ValidateError> errorList) {
		
		// Unlike the XOR case, an OR split has no rule on default transitions; every outgoing
		// transition's condition is checked. No outgoing transitions yields the generic connector
		// error.
		WFProcess process = getCurrentProcess(context);
		List TransList = process.getTransitions();
		List<Transition> temp = new ArrayList<Transition>();
		Iterator tempIte = TransList.iterator();
		while (tempIte.hasNext()) {
			Transition tempIns = (Transition) tempIte.next();
			if (tempIns.getFrom().equals(activityID)) {
				temp.add(tempIns);
			}
		}
		// This unchecked cast requires the "-relative-var-name" attribute to be a HashSet of
		// strings, the same attribute getRelativeDataNames reads.
		HashSet<String> relaDatas = (HashSet<String>) context.getAttributes("-relative-var-name");
		validateConnectorCondition(process, temp, relaDatas, errorList);
	}

	/**
	 * 校验流程中统一汇合线路模式
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @param activityID 需要校验活动节点的id
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	public static void validateORforJoinMode(WFValidateContext context, String activityID, List<ValidateError> errorList) {
		
		// The join check mirrors the split check but selects transitions by their target, so the
		// incoming edges of activityID are checked.
		WFProcess process = getCurrentProcess(context);
		List TransList = process.getTransitions();
		List<Transition> temp = new ArrayList<Transition>();
		Iterator tempIte = TransList.iterator();
		while (tempIte.hasNext()) {
			Transition tempIns = (Transition) tempIte.next();
			if (tempIns.getTo().equals(activityID)) {
				temp.add(tempIns);
			}
		}
		HashSet<String> relaDatas = (HashSet<String>) context.getAttributes("-relative-var-name");
		validateConnectorCondition(process, temp, relaDatas, errorList);
	}

	/**
	 * 验证连接线的条件设置元素的完整性
	 * 
	 * @param process 当前校验的流程
	 * @param transList 当前需要校验的连接线列表
	 * @param relaDatas 流程相关数据变量的名字列表
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	private static void validateConnectorCondition(WFProcess process, List transList, HashSet<String> relaDatas, List<ValidateError> errorList) {
		// For each transition, default ones are skipped. Simple expressions need a left value and
		// usually a right value, and complex expressions need non-null text.
		Transition TranIns = null;
		// An empty list adds one generic connector error keyed by the process id.
		if (transList.size() >= 1) {
			for (int j = 0; j < transList.size(); j++) {
				TranIns = (Transition) transList.get(j);
				boolean isDefault = TranIns.isDefault();
				// The transition condition must be non-null even for default transitions, because
				// isSimpleExpression is read before the default test.
				boolean isSimpleExpression = TranIns.getTransitionCondition().isSimpleExpression();
				//服务间流转连接线的检验
				if (!isDefault) { //排除default,默认的线路其condition为空
					if (isSimpleExpression) { //简单条件模式下
						String leftValue = TranIns.getTransitionCondition().getLeftValue();
						String rightValue = TranIns.getTransitionCondition().getRightValue();
						String rightValueType = TranIns.getTransitionCondition().getRightValueType();
						// The right value type must be non-null, because equals is called on it
						// whenever the condition is simple.
						boolean isVarType = rightValueType.equals("variable");
						// These four operators test only the left value, so they are the only ones
						// allowed to leave the right value null. The set is rebuilt for each
						// transition.
						HashSet<String> allowNull = new HashSet<String>();
						allowNull.add("is-null");
						allowNull.add("not-null");
						allowNull.add("null-empty");
						allowNull.add("not-null-empty");
						String opt = TranIns.getTransitionCondition().getOperator();
						boolean isAllowNull = allowNull.contains(opt);
						//左值为null
						if (StringUtil.isNull(leftValue)) {
							String id = TranIns.getFrom() + "-" + TranIns.getTo();
							String type = "connector";
							String desc = Messages.getString("DefinationParserServiceImplHelp.NullLeftValue"); //$NON-NLS-1$
							String fromName = queryActivityName(process, TranIns.getFrom());
							String toName = queryActivityName(process, TranIns.getTo());
							desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
							ValidateError validateError = ValidateError.createValidateError(id, type, desc);
							errorList.add(validateError);
						} else {
							// An undefined left value is a WARNING, resolved at its first path
							// segment. A null left value is an error.
							if (!isHasDefined(leftValue, relaDatas)) {
								String id = TranIns.getFrom() + "-" + TranIns.getTo();
								String type = "connector";
								String desc = Messages.getString("DefinationParserServiceImplHelp.UndefinedLeftValue"); //$NON-NLS-1$
								String fromName = queryActivityName(process, TranIns.getFrom());
								String toName = queryActivityName(process, TranIns.getTo());
								desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
								ValidateError validateError = ValidateError.createValidateError(id, type, desc);
								validateError.setProblemType(ValidateError.ProblemType.WARNING);
								errorList.add(validateError);
							}
						}
						//右值为null
						if (StringUtil.isNull(rightValue)) {
							// For example, operator "is-null" with no right value adds nothing.
							// Any operator outside the set with a null right value adds
							// NullRightValue.
							if (!isAllowNull) {
								String id = TranIns.getFrom() + "-" + TranIns.getTo();
								String type = "connector";
								String desc = Messages.getString("DefinationParserServiceImplHelp.NullRightValue"); //$NON-NLS-1$
								String fromName = queryActivityName(process, TranIns.getFrom());
								String toName = queryActivityName(process, TranIns.getTo());
								desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
								ValidateError validateError = ValidateError.createValidateError(id, type, desc);
								errorList.add(validateError);
							}
						} else {
							// A right value is resolved against the names only when its type is
							// "variable"; any other type is taken as it is.
							if (!isHasDefined(rightValue, relaDatas) && isVarType) { //右值类型为变量但并不存在
								String id = TranIns.getFrom() + "-" + TranIns.getTo();
								String type = "connector";
								String desc = Messages.getString("DefinationParserServiceImplHelp.UndefinedRightValue"); //$NON-NLS-1$
								String fromName = queryActivityName(process, TranIns.getFrom());
								String toName = queryActivityName(process, TranIns.getTo());
								desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
								ValidateError validateError = ValidateError.createValidateError(id, type, desc);
								validateError.setProblemType(ValidateError.ProblemType.WARNING);
								errorList.add(validateError);
							}
						}

					} else {
						String complexExpressionValue = TranIns.getTransitionCondition().getComplexExpressionValue();
						// Only null is rejected here. The complex expression text is not parsed or
						// resolved against the relevant-data names.
						if (StringUtil.isNull(complexExpressionValue)) { //复杂条件定义为空
							String id = TranIns.getFrom() + "-" + TranIns.getTo();
							String type = "connector";
							String desc = Messages.getString("DefinationParserServiceImplHelp.NullComplexExpressionValue"); //$NON-NLS-1$
							String fromName = queryActivityName(process, TranIns.getFrom());
							String toName = queryActivityName(process, TranIns.getTo());
							desc = MessageFormat.format(desc, fromName, Messages.getString("DefinationParserServiceImplHelp.--"), toName);
							ValidateError validateError = ValidateError.createValidateError(id, type, desc);
							errorList.add(validateError);
						}
					}
				}
			}
		} else {
			// This is reached when the caller found no transitions for the activity. The error is
			// keyed by the process id with type "connector".
			String id = process.getId();
			String type = "connector";
			String desc = " load process define's transition error, transitions is null  ";
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
	}

	/**
	 * 判断一个字段的名字是否已经被定义时
	 * 
	 * @param name字段的xPath
	 * @param relaDatas 流程相关数据变量的名字设合
	 * @return true:如果已经被定义，否侧false
	 */
	private static boolean isHasDefined(String name, HashSet<String> relaDatas) {
		// Any name with the "xml:" prefix counts as defined without a lookup, so relaDatas is not
		// touched in that case.
		if (name.startsWith("xml:")) {
			return true;
		}
		// Only the first segment matters. "order/items[2]/price" is looked up as "order", and
		// "items[3]" as "items". relaDatas must be non-null for any name without the "xml:"
		// prefix.
		String[] arr = StringUtil.splitStr(name, "/");
		// When splitStr returns null, the whole name is treated as the single segment before the
		// "[" cut.
		if (arr == null) arr = new String[] { name };
		String path = arr[0];
        int index = path.indexOf("[");
        if (index != -1) {
            arr[0] = path.substring(0, index);
        }
        return relaDatas.contains(arr[0]);
	}

	/**
	 * 流程结构的完整性进行验证
	 * 
	 * @param process 将被校验的流程定义元素
	 * @param errorList 存放流程校验时出现的错误列表
	 */
	public static void validateConectorJoint(WFProcess process, List<ValidateError> errorList) {

		//开始结束节点间是否有线路
		Transition tran = process.findTransition(process.getStartActivityID(), process.getEndActivityID());
		// A transition leading straight from start to end is reported as a process error.
		if (tran != null) {
			String id = process.getId();
			String type = "process";
			String desc = Messages.getString("DefinationParserServiceImplHelp.StartPointToEnd"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}

		//检查开始节点后的线路
		Transition[] nextTrans = process.getNextTransitions(process.getStartActivityID());
		// The start is reported as isolated when getNextTransitions returns null, or when it
		// returns an empty array and the start activity exists. An empty array with no start
		// activity found adds nothing here.
		if (nextTrans == null || (nextTrans.length == 0 && process.findActivity(process.getStartActivityID()) != null)) {
			String id = process.getStartActivityID();
			String type = "activity";
			String desc = Messages.getString("DefinationParserServiceImplHelp.IslandStartAct"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}

		//开始节点存在指向
		List<Transition> transList = process.getTransitions();
		String startActID = process.getStartActivityID();
		// Each transition pointing back at the start adds its own error, naming the transition id.
		// getTo() must be non-null for every transition.
		for (Transition transition : transList) {
			String to = transition.getTo();
			if (to.equals(startActID)) {
				String id = process.getId();
				String type = "process";
				String desc = Messages.getString("DefinationParserServiceImplHelp.PointToStart"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, transition.getId());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}

		//检查从开始节点不可达的活动
		HashSet<String> actSet = new HashSet<String>();
		// Marks what can be reached from the start. For example, with S→A→B and C unconnected, the
		// set becomes {S, A, B} and C is reported as an island.
		actSet.add(process.getStartActivityID());
		addNextActivityToSet(process, process.getStartActivityID(), actSet);
		Iterator<Activity> it = process.getActivitys().iterator();
		while (it.hasNext()) {
			Activity act = it.next();
			if (!actSet.contains(act.getId())) {
				String id = act.getId();
				String type = "process";
				String desc = Messages.getString("DefinationParserServiceImplHelp.IslandActivity"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, process.getName(), act.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}

	}

	/**
	 * 活动是否与开始联通
	 * 
	 * @param process 将被校验的流程定义元素
	 * @param fromAct 流程开始活动节点
	 * @param actSet 当前开始活动的直接关联的活动集合
	 */
	private static void addNextActivityToSet(WFProcess process, String fromAct, HashSet<String> actSet) {
		// This is a depth-first walk that rescans every transition at each step. The contains
		// check before recursing stops cycles: with S→A and A→S, S is already in the set, so the
		// walk ends.
		Iterator<Transition> it = process.getTransitions().iterator();
		while (it.hasNext()) {
			Transition c = it.next();
			if (fromAct.equals(c.getFrom())) {
				String toName = c.getTo();
				if (!actSet.contains(toName)) {
					// The activity is added before the recursive call. That is what makes the
					// cycle check work, and it means the recursion depth grows with the longest
					// chain of new activities.
					actSet.add(toName);
					addNextActivityToSet(process, toName, actSet);
				}
			}
		}
	}

	/**
	 * 获取活动的name
	 * 
	 * @param process 将被校验的流程定义元素
	 * @param activityID 需要获取name的活动id
	 * @return 返回该活动的name
	 */
	private static String queryActivityName(WFProcess process, String activityID) {
		
		// The list is scanned linearly and the first matching id wins. An unknown id gives ""
		// rather than failing, so the message just shows an empty name.
		List actList = process.getActivitys();
		for (int i = 0; i < actList.size(); i++) {
			Activity actIns = (Activity) actList.get(i);
			if (actIns.getId().equals(activityID)) {
				return actIns.getName();
			}
		}
		return "";
	}

	/**
	 * 流程中相关数据的验证
	 * 
	 * @param process 将被校验的流程
	 * @param errorList 存放流程校验时出现的错误列表
	 * @return 返回该流程的相关数据集合
	 */
	private static HashSet<String> validateProcessRelativeDates(WFProcess process, List<ValidateError> errorList) {
		List<RelativeDataField> relaDatas = process.getRelativeDataFields();
		HashSet<String> ralData = new HashSet<String>();
		for (RelativeDataField field : relaDatas) {
			String rName = field.getName();
			// The name is added before the character and keyword checks. Names rejected below
			// still enter the set, so references to them still resolve in later checks.
			if (StringUtil.isNotNull(rName)) {
				ralData.add(rName);
			}
			if (StringUtil.isNull(rName)) {
				String id = process.getId();
				String type = "process";
				String desc = Messages.getString("DefinationParserServiceImplHelp.NullRelativeDataFieldName"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, process.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
				// continue skips the character and keyword checks, which would otherwise call
				// indexOf on a null name.
				continue;
			}
			// A name containing "/" or "[" could never match in isHasDefined, which splits on "/"
			// and cuts at "[" before the lookup. "." and "]" are rejected along with them.
			if (rName.indexOf(".") != -1 || rName.indexOf("/") != -1 || rName.indexOf("[") != -1 || rName.indexOf("]") != -1) {
				String id = process.getId();
				String type = "process";
				String desc = Messages.getString("DefinationParserServiceImplHelp.SpecialCharInRelativeDataFieldName"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, process.getName(), rName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			// Keyword names are rejected as well. One name can trigger both this error and the
			// special-character error.
			if (XpathTranslator.isKeyWord(rName)) {
				String id = process.getId();
				String type = "process";
				String desc = Messages.getString("DefinationParserServiceImplHelp.ErrorInRelativeDataFieldName"); //$NON-NLS-1$
				desc = MessageFormat.format(desc, process.getName(), rName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
		return ralData;
	}

	/**
	 * 获取处理流程
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @return 返回当前处理的流程
	 */
	private static WFProcess getCurrentProcess(WFValidateContext context) {
		// The cast returns null when "-wf-process" is absent. The callers dereference the result,
		// so the attribute is required for every check that uses the process.
		return (WFProcess) context.getAttributes("-wf-process");
	}

	/**
	 * 获取处理活动节点
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @return 返回当前处理的活动节点
	 */
	private static Activity getCurrentActivity(WFValidateContext context) {
		Object act = context.getAttributes("-wf-activity");
		if (act == null)
			return null;
		return (Activity) act;
	}

	/**
	 * 获取流程相关数据的变量名列表
	 * 
	 * @param context 校验时的上下文，提供相应的环境变量
	 * @return 返回当流程相关数据的变量名列表
	 */
	@SuppressWarnings("unchecked")
	private static HashSet<String> getRelativeDataNames(WFValidateContext context) {
		// The cast is unchecked: the set's contents are not verified, and a non-HashSet value
		// under this key throws ClassCastException.
		Object obj = context.getAttributes("-relative-var-name");
		if (obj == null)
			return null;
		return (HashSet<String>) obj;
	}

	/**
	 * 获取可以进行参与者选择的变量的名字
	 * 
	 * @param s 数据的原始值
	 * @return 返回所有可以作为选择参与者线路的变量名
	 */
	private static List<String> getJoinParticipantVarNames(String s) {
		List<String> varNameList = new ArrayList<String>();
		// Only ids starting with "@" are parsed, and anything else returns the empty list. For
		// example, "sdfgs" gives size 0, as main prints.
		if (s != null && s.startsWith("@")) {
			// When only "@" characters are present there is nothing to parse. For example,
			// "@".split("@") has length 0, so the empty list is returned.
			int len = s.split("@").length;
			if (len < 2) {
				return varNameList;
			}
			// The tokenizer starts with whitespace delimiters. The first nextToken("}{") switches
			// it to braces for the rest of the scan, so spaces stay inside tokens.
			StringTokenizer st = new StringTokenizer(s.substring(1));
			ArrayList<String> stuff = new ArrayList<String>(2);
			boolean first = true;
			while (st.hasMoreTokens()) {
				if (first) {
					first = false;
					// The first brace-delimited token goes in unchanged. For example, "@{@a,@b}"
					// gives the token "@a,@b".
					stuff.add(st.nextToken("}{").substring(0));
					continue;
				}
				// Each later pass reads one further token, checked by hasMoreTokens first.
				String id = st.nextToken("}{");
				stuff.add(id.endsWith("}") ? id.substring(0, id.length()-2) : id);
			}
			String[] array;
			for (String idsStr : stuff) {
				// Each token is split on commas, and only parts starting with "@" are kept,
				// without that character. For example, "@a,@b" gives "a" and "b", and "@{u1,@mgr}"
				// gives only "mgr".
				array = idsStr.split(",");
				for (String str : array) {
					if (str.startsWith("@")) {
						varNameList.add(str.substring(1));
					}
				}
			}
			return varNameList;
		}
		return varNameList;
	}
	
	/**
	 * Runs getJoinParticipantVarNames on an id without a leading "@" and prints the list size
	 * followed by each name; for this input it prints 0 and no names.
	 */
	public static void main(String[] args) {
		String s = "sdfgs";
		List<String> list = getJoinParticipantVarNames(s);
		System.out.println(list.size());
		for (String string : list) {
			System.out.println(string);
		}
	}
}
