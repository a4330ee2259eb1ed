/*
 * Checks a parsed workflow process definition and appends each problem it finds to a
 * caller-supplied list of ValidateError entries; the only exception raised on purpose is a
 * WFRuntimeException for a transition whose condition kind is not recognized. validateProcessNode
 * runs first: it collects the names of the process's relevant data fields, stores that set in the
 * current WFValidateContext under "-relative-var-name" and returns it. The per-activity entry
 * points then read the process, the current activity and that name set from the context they are
 * given, under "-wf-process", "-wf-activity" and "-relative-var-name", so those attributes must be
 * set before they run. In general a missing required value is reported as an error, while a
 * reference that cannot be found in the name set is marked as a warning. validateActivityID and
 * validateConectorJoint check the whole graph: duplicate IDs, the links of the start activity and
 * activities not reachable from it.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.allavan.workflow.constant.BPSInnerVariableDefine;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.definition.CalendarSet;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.FreeActivityInfo;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.NotificationDef;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.SimpleCondition;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TransitionCondition;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.wsdl.SOAPAttachment;
import com.peldelia.workflow.model.definition.wsdl.SOAPHeader;
import com.peldelia.workflow.model.definition.wsdl.WSDL;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 
 * 工作流模型定义校验辅助类.
 *
 */
public class WFDefinationValidateHelper {

	/**
	 * Process-level entry point. The order of steps matters: the relevant-data name set is built
	 * and stored in the current context before validateTimeLimit runs, because
	 * validateCalendarSetting reads the set from WFValidateContext.current() rather than from a
	 * parameter. The returned set is the same instance that was stored, so the caller and the
	 * activity validators that look it up share one set.
	 */
	public static HashSet<String> validateProcessNode(WFProcess process,List<ValidateError> errorList){
		// A missing process name is recorded against the process ID and checking carries on, so
		// every other problem is still collected in the same pass.
		if(StringUtil.isNull(process.getName())){
			String id = process.getId();
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullProcessName");
			desc = MessageFormat.format(desc, process.getId());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		// Builds the set of relevant-data names; problems with the field names themselves are
		// appended to errorList along the way.
		HashSet<String> ralData =validateProcessRelativeDates(process, errorList);
		// Every later lookup of the name set uses this exact key, both through a passed context
		// and through WFValidateContext.current(), so the key string has to stay in step with
		// those lookups.
		WFValidateContext.current().setAttributes("-relative-var-name", ralData);
		validateTimeLimit(process,ralData,errorList);
		validateStarterProcess(process, errorList);
		return ralData;
	}

	/**
	 * Start activity: checks the ID, the form fields and, for XOR or OR splits, the outgoing
	 * transitions; no join mode is checked here. The context must hold "-wf-activity", since
	 * getCurrentActivity returns null otherwise and the first getter call on it would fail.
	 */
	public static void validateStartActiviy(WFValidateContext context,List<ValidateError> errorList) {
		Activity activity = getCurrentActivity(context);
		HashSet<String> ralData=getRelativeDataNames(context);
		
		// When the ID is missing, the error carries that missing value as its own ID, so the
		// message names the activity by its display name instead.
		if(StringUtil.isNull(activity.getId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		validateFormField(activity, ralData,errorList);
		
		String activityID = activity.getId();
		// getSplitMode is compared with equals, so it must not be null. A split mode other than
		// "XOR" or "OR" triggers no transition checks at all; the two tests are independent, so at
		// most one of them matches.
		if(activity.getSplitMode().equals("XOR")){
			validateXORforSplitMode(context, activityID,errorList);
		}
		if(activity.getSplitMode().equals("OR")){
			validateORforSplitMode(context, activityID,errorList);
		}
	}

	/**
	 * End activity: only the ID and, for an OR join, the conditions on incoming transitions are
	 * checked; no split check and no form, participant or time-limit check is made.
	 */
	public static void validateEndActivity(WFValidateContext context,List<ValidateError> errorList) {
		Activity activity = getCurrentActivity(context);
		if(StringUtil.isNull(activity.getId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		String activityID = activity.getId();
		if(activity.getJoinMode().equals("OR")){
			validateORforJoinMode(context, activityID,errorList);
		}
	}

	/**
	 * Manual activities get the widest set of checks. Each helper appends to the same errorList
	 * and none stops the others, so one activity can yield many entries. Several helpers cast the
	 * activity to ManualActivity, so this entry point must only be used for manual activities.
	 */
	public static void validateManualActivity(WFValidateContext context,List<ValidateError> errorList) {
		Activity activity = getCurrentActivity(context);
		HashSet<String> ralData = getRelativeDataNames(context);
		
		if(StringUtil.isNull(activity.getId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}

		// The participant check reads the process, the activity and the name set from the context
		// itself, while the helpers after it receive the name set as an argument.
		validateParticipantSetting(context,errorList);
		validateMutliWorkItem(activity,ralData,errorList);
		validateFormField(activity,ralData,errorList);
		// Compares the activity's time limit with the process limit, which it reads from the
		// "-wf-process" context attribute.
		validateTimeLimit(context, errorList);
		
		// Free-activity, notification and URL checks each cast to ManualActivity again; they rely
		// on the same precondition as the participant check.
		validateFreeActivity(activity,errorList);
		validateNotification(activity,ralData,errorList);
		validateURL(activity, errorList);

		String activityID = activity.getId();
		if(activity.getSplitMode().equals("XOR")){
			validateXORforSplitMode(context, activityID,errorList);
		}
		if(activity.getSplitMode().equals("OR")){
			validateORforSplitMode(context, activityID,errorList);
		}
		if(activity.getJoinMode().equals("OR")){
			validateORforJoinMode(context, activityID,errorList);
		}
	}

	/**
	 * Two independent checks. When a custom URL is chosen, the URL type decides which value is
	 * required: type "manual-task" needs the manual task's resource ID, any other type needs the
	 * URL ID. When a reset URL is enabled, the restart URL is required. Example: isSpecifyURL
	 * true, urlType other than "manual-task", urlID missing, resetUrl false gives one NullActURL
	 * error and nothing else.
	 */
	private static void validateURL(Activity activity,List<ValidateError> errorList) {
		ManualActivity manual = (ManualActivity)activity;
		if(manual.isSpecifyURL()){
			if(!"manual-task".equals(manual.getUrlType())){
				String url= manual.getUrlID();
				if(StringUtil.isNull(url)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActURL");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}else {
				// getManualTask() is dereferenced directly, so a manual-task URL type assumes the
				// manual task object exists.
				String taskid = manual.getManualTask().getResourceID();
				if(StringUtil.isNull(taskid)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullHumanTask");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}
		}
		if(manual.isResetUrl()){
			String url = manual.getRestartUrl();
			if(StringUtil.isNull(url)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActResetURL");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * Auto activities get only the ID check and the split and join transition checks; the cast to
	 * AutoActivity assumes the context activity is of that class.
	 */
	public static void validateAutoActivity(WFValidateContext context,List<ValidateError> errorList) {
		AutoActivity activity = (AutoActivity)getCurrentActivity(context);
		if(StringUtil.isNull(activity.getId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		String activityID = activity.getId();
		if(activity.getSplitMode().equals("XOR")){
			validateXORforSplitMode(context, activityID, errorList);
		}
		if(activity.getSplitMode().equals("OR")){
			validateORforSplitMode(context, activityID, errorList);
		}
		if(activity.getJoinMode().equals("OR")){
			validateORforJoinMode(context, activityID, errorList);
		}
	}
	
	/**
	 * Each of the five WSDL attributes is tested separately with isNullOrBlank, so a configuration
	 * missing all five yields five errors, all keyed by the activity ID with type "activity".
	 * These message templates are used as loaded, without MessageFormat arguments.
	 */
	public static  void validateWSDL(Activity activity,WSDL wsdl,List<ValidateError> errorList) {
		if(StringUtil.isNullOrBlank(wsdl.getLocationURL())){
			errorList.add(ValidateError.createValidateError(activity.getId(), "activity", ResourceMessageUtil.getResourceMessage("WFDefinationValidateHelper.url_attribute_wsdl_config_not_null")));
		}
		if(StringUtil.isNullOrBlank(wsdl.getService())){
			errorList.add(ValidateError.createValidateError(activity.getId(), "activity", ResourceMessageUtil.getResourceMessage("WFDefinationValidateHelper.service_attribute_wsdl_config_not_null")));
		}
		if(StringUtil.isNullOrBlank(wsdl.getPort())){
			errorList.add(ValidateError.createValidateError(activity.getId(), "activity", ResourceMessageUtil.getResourceMessage("WFDefinationValidateHelper.port_attri_not_null")));
		}
		if(StringUtil.isNullOrBlank(wsdl.getOperation())){
			errorList.add(ValidateError.createValidateError(activity.getId(), "activity", ResourceMessageUtil.getResourceMessage("WFDefinationValidateHelper.operation_attri_not_null")));
		}
		if(StringUtil.isNullOrBlank(wsdl.getWsdlLocation())){
			errorList.add(ValidateError.createValidateError(activity.getId(), "activity", ResourceMessageUtil.getResourceMessage("WFDefinationValidateHelper.wsdl_attri_not_null")));
		}
	}
	
	public static void validateSOAPHeader(Activity activity,
			SOAPHeader soapHeader,List<ValidateError> errorList) {

	}
	
	public static void validateSOAPAttachment(Activity activity,
			SOAPAttachment soapAttachment,List<ValidateError> errorList) {

	}

	/**
	 * Sub-process activity: the activity ID and the target sub-process ID are both required, then
	 * transition checks run, then the multi-instance settings. The multi-subflow check runs after
	 * the transition checks, so its early return cannot skip them.
	 */
	public static void validateSubFlowActivity(WFValidateContext context,List<ValidateError> errorList) {
		SubProcessActivity activity =  (SubProcessActivity)getCurrentActivity(context);
		HashSet<String> ralData=getRelativeDataNames(context);
		
		if(StringUtil.isNull(activity.getId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		if(StringUtil.isNull(activity.getSubProcessId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullSubFlowID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		String activityID = activity.getId();
		if(activity.getSplitMode().equals("XOR")){
			validateXORforSplitMode(context, activityID, errorList);
		}
		if(activity.getSplitMode().equals("OR")){
			validateORforSplitMode(context, activityID, errorList);
		}
		if(activity.getJoinMode().equals("OR")){
			validateORforJoinMode(context, activityID, errorList);
		}

		validateMutliSubflow(activity,ralData,errorList);
	}

	/**
	 * Runs only when multiple sub-flow instances are enabled. The iteration path must be present
	 * (error, and the method returns at once so the variable name is not examined) and its root
	 * must be a relevant-data name (warning otherwise). The iteration variable name must be
	 * present and must not collide with a defined name; example: a variable name equal to an
	 * existing relevant-data field name gives IterationNameHasDefined.
	 */
	private static void validateMutliSubflow(Activity activity,HashSet<String> ralData,List<ValidateError> errorList) {
		SubProcessActivity subinfo = (SubProcessActivity)activity;
		if(subinfo.isMutliSubflow()){
			String name = subinfo.getIterationPath();
			String varname = subinfo.getIterationVariableName();
			if(StringUtil.isNullOrBlank(name)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullSubFlowIterationPath");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
				return;
			}
			if(!isHasDefined(name, ralData)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorRelativeDataPath");
				desc = MessageFormat.format(desc, activity.getName(),name);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				validateError.setProblemType(ValidateError.ProblemType.WARNING);
				errorList.add(validateError);
			}
			if(StringUtil.isNullOrBlank(varname)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UserDefineVarNameIsNull");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}else if(isHasDefined(varname, ralData)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.IterationNameHasDefined");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * Route activities get only the ID check and the split and join transition checks.
	 */
	public static void validateRouteActivity(WFValidateContext context,List<ValidateError> errorList) {
		Activity activity = getCurrentActivity(context);
		
		if(StringUtil.isNull(activity.getId())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullActID");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}

		String activityID = activity.getId();
		if(activity.getSplitMode().equals("XOR")){
			validateXORforSplitMode(context, activityID,errorList);
		}
		if(activity.getSplitMode().equals("OR")){
			validateORforSplitMode(context, activityID,errorList);
		}
		if(activity.getJoinMode().equals("OR")){
			validateORforJoinMode(context, activityID,errorList);
		}
	}

	/**
	 * When the activity type is "bfsform", only a referenced form is required. For any other type,
	 * each listed form field is checked. A field whose type is "business-variable" takes its path
	 * from the variable's resource name and skips the path checks; every other field type, null
	 * included, is treated as an XPath whose root must be a relevant-data name.
	 */
	private static void validateFormField(Activity activity, HashSet<String> ralData, List<ValidateError> errorList) {
		String formType=activity.getType();
		if(formType.equals("bfsform")){
			if(StringUtil.isNullOrBlank(activity.getForms().getReferenceForm())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullFormFieldName");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}else{
			// getForms() and its field list are dereferenced directly; an activity with no forms
			// object would fail here rather than produce a ValidateError.
			List<FormField> FormFieldList = activity.getForms().getFormFields();
			Iterator FFIte = FormFieldList.iterator();
			while(FFIte.hasNext()){
				FormField ffins =(FormField)FFIte.next();
				String fieldType = ffins.getFieldType();
				// Example: a field of type "business-variable" gets its path from
				// getVariableName().getResourceName(), and that path is used only inside the
				// select and radio messages; a field of any other type uses getPath(), which must
				// be non-blank and whose root is looked up in the name set.
				boolean isXPath = !"business-variable".equals(fieldType);	
				String path = "";
				if (ffins != null) {
					if(isXPath){
						path = ffins.getPath();
					}else{
						path = ffins.getVariableName().getResourceName();
					}
					
					if(StringUtil.isNull(ffins.getName())){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullFormFieldName");
						desc = MessageFormat.format(desc, activity.getName());
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
					if(isXPath && StringUtil.isNullOrBlank(path)){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullFormFieldPath");
						desc = MessageFormat.format(desc, activity.getName());
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
					// getDataType is compared with equals, so it must be non-null. Select and
					// radio fields both need a field attribute; each failure names the field path
					// in its message.
					if(ffins.getDataType().equals("sltSelect") && StringUtil.isNull(ffins.getFieldAttribute())){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullSelectAttribute");
						desc = MessageFormat.format(desc, activity.getName(),path);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
					if(ffins.getDataType().equals("sltRadio") && StringUtil.isNull(ffins.getFieldAttribute())){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullRadioboxAttribute");
						desc = MessageFormat.format(desc, activity.getName(),path);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
					// Only a warning. A null path is excluded here because isHasDefined calls
					// startsWith on the name; a blank but non-null path was already reported just
					// above.
					if(isXPath && path != null && !isHasDefined(path,ralData)){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorFormFieldPath");
						desc = MessageFormat.format(desc, activity.getName(),path);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						validateError.setProblemType(ValidateError.ProblemType.WARNING);
						errorList.add(validateError);
					}
				}
			}
		}
	}

	/**
	 * Activity-level time limit, checked only when a limit is set. Calendar settings are checked
	 * first, then the limit strategy, then, independently, the remind strategy. Limit and remind
	 * values are compared as plain numbers, so both must be in the same unit.
	 */
	private static void validateTimeLimit(WFValidateContext context,List<ValidateError> errorList) {
		WFProcess process = getCurrentProcess(context);
		Activity activity = getCurrentActivity(context);
		HashSet<String> relaDatas = getRelativeDataNames(context);
		
		TimeLimitInfo timeLimitInfo=activity.getTimeLimitInfo();
		boolean isTimeLimitSet = timeLimitInfo.isTimeLimitSet();
		if(isTimeLimitSet){
			validateCalendarSetting(timeLimitInfo,activity.getId(),"activity",activity.getName(),errorList);
			String timeLimitStrategy = timeLimitInfo.getTimeLimitStrategy();
			// getRemindInfo() is dereferenced whenever a limit is set, so the remind info object
			// must exist even when no remind is wanted.
			String remindStrategy = timeLimitInfo.getRemindInfo().getRemindStrategy();
			
			if(timeLimitStrategy.equals("limit_strategy_designate")){
				long timeLimit = timeLimitInfo.getTimeLimitValue();
				long remindTime = 0;
				if("remind_strategy_designate".equals(remindStrategy)){//提醒时长选了自定义时间
					remindTime =  timeLimitInfo.getRemindInfo().getRemindTime();
				}
				// A remind time of zero means no designated remind and skips the check. Example:
				// limit 60 and remind 90 gives ErrorTimeRestriction; limit 60 and remind 60 passes
				// here, while the process-level check uses <= and rejects the equal case.
				if(remindTime!=0 && timeLimit<remindTime){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorTimeRestriction");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);						
				}
				String procTLS = process.getTimeLimitInfo().getTimeLimitStrategy();
				// Only when the process also has a designated limit is the activity limit compared
				// with it; example: process limit 100 and activity limit 120 gives
				// CompareProcLTWithActLT. A process limit taken from relevant data is never
				// compared.
				if(process.getTimeLimitInfo().isTimeLimitSet() && procTLS.equals("limit_strategy_designate") && process.getTimeLimitInfo().getTimeLimitValue()<timeLimit){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.CompareProcLTWithActLT");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}else if(timeLimitStrategy.equals("limit_strategy_reldata")){
				String timeLimitValuePath = timeLimitInfo.getTimeLimitValuePath();
				if(StringUtil.isNull(timeLimitValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.TIMELIMITFROMPATHNULL");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}else if(!isHasDefined(timeLimitValuePath,relaDatas) && !isKeyWord(timeLimitValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.LimitTimeRelaDataUndefined");
					desc = MessageFormat.format(desc, activity.getName(),timeLimitValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
			// remindStrategy is compared with equals here, so it must not be null, whereas the
			// designate test above uses the null-tolerant form. The remind path follows the same
			// required-then-defined-or-keyword rule as the limit path.
			if(remindStrategy.equals("remind_strategy_reldata")){
				String remindValuePath =  timeLimitInfo.getRemindInfo().getRemindRelevantData();
				if(StringUtil.isNull(remindValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.remindRelaDataNull");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);		
				}else if(!isHasDefined(remindValuePath,relaDatas) && !isKeyWord(remindValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.remindRelaDataUndefined");
					desc = MessageFormat.format(desc, activity.getName(),remindValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
		}
	}

	/**
	 * With init type "xpath", an empty calendar path is an error and a path missing from the
	 * relevant data only a warning. A named calendar, or none (the default calendar), has no path.
	 */
	private static void validateCalendarSetting(TimeLimitInfo timeLimitInfo,String errId,String errType,String errName,List<ValidateError> errorList) {
		// The calendar set must exist. The name set is read from WFValidateContext.current()
		// instead of a parameter, so validateProcessNode must already have stored it; otherwise
		// isHasDefined receives null.
		CalendarSet calendarSet = timeLimitInfo.getCalendarSet();
		boolean isXPath = "xpath".equals(calendarSet.getInitType());
		String calendarPath = calendarSet.getCalendarPath();
		HashSet<String> relaDatas = (HashSet<String>)WFValidateContext.current().getAttributes("-relative-var-name");
		if(isXPath && StringUtil.isNull(calendarPath)){
			String id = errId;
			String type = errType;
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullCalendarXPath");
			desc = MessageFormat.format(desc, errName);
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);	
		}else if(isXPath) {
			if(!isHasDefined(calendarPath,relaDatas)){
				String id = errId;
				String type = errType;
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.CalendarXPathUndefined");
				desc = MessageFormat.format(desc, errName,calendarPath);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				validateError.setProblemType(ValidateError.ProblemType.WARNING);
				errorList.add(validateError);	
			}
		}
	}

	
	/**
	 * Answers whether the root of a path is an inner keyword: the text before the first "/" with
	 * any "[" suffix removed. Example: a root segment "x[1]" is cut at index 1 to "x", which is
	 * then passed to BPSInnerVariableDefine.isKeyWord. This lets paths into keyword variables pass
	 * the reldata checks.
	 */
	private static boolean isKeyWord(String name) {
		 String []arr =  StringUtil.splitStr(name, "/");
		 if(arr==null||arr.length==0){
			arr = new String[]{name};
		 }
		 String path = arr[0];
		 int i = path.indexOf("[");
		 if(i!=-1){
			arr[0] = path.substring(0,i);
		 }
		 return BPSInnerVariableDefine.isKeyWord(arr[0]);
	}

	//流程级别的时间校验
	private static void validateTimeLimit(WFProcess process,HashSet<String> relaDatas,List<ValidateError> errorList) {
		// Mirrors the activity-level logic with three differences: errors are keyed by the process
		// ID with type "process", there is no outer limit to compare against, and the designated
		// limit must be strictly greater than the remind time.
		TimeLimitInfo timeLimitInfo=process.getTimeLimitInfo();
		boolean isTimeLimitSet = timeLimitInfo.isTimeLimitSet();
		if(isTimeLimitSet){
			validateCalendarSetting(timeLimitInfo, process.getId(), "process", process.getName(), errorList);
			String timeLimitStrategy = timeLimitInfo.getTimeLimitStrategy();
			String remindStrategy = null;
			remindStrategy = timeLimitInfo.getRemindInfo().getRemindStrategy();
			
			if(timeLimitStrategy.equals("limit_strategy_designate")){
				long processLimit = timeLimitInfo.getTimeLimitValue();
				long remindTime = 0;
				if("remind_strategy_designate".equals(remindStrategy)){//提醒时长选了自定义时间
					remindTime =  timeLimitInfo.getRemindInfo().getRemindTime();
				}
				// Equality fails here: a limit of 60 with a remind of 60 is reported, unlike the
				// activity and notification checks, which use <.
				if(remindTime != 0 && processLimit<=remindTime){
					String id = "";
					String type = "process";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorTimeRestriction");
					desc = MessageFormat.format(desc, process.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);	
				}
			}else if(timeLimitStrategy.equals("limit_strategy_reldata")){
				String timeLimitValuePath = timeLimitInfo.getTimeLimitValuePath();
				if(StringUtil.isNull(timeLimitValuePath)){
					String id = process.getId();
					String type = "process";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.TIMELIMITFROMPATHNULL");
					desc = MessageFormat.format(desc, process.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}else if(!isHasDefined(timeLimitValuePath,relaDatas) && !isKeyWord(timeLimitValuePath)){
					String id = process.getId();
					String type = "process";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.LimitTimeRelaDataUndefined");
					desc = MessageFormat.format(desc, process.getName(),timeLimitValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
			if(remindStrategy.equals("remind_strategy_reldata")){
				String remindValuePath =  timeLimitInfo.getRemindInfo().getRemindRelevantData();
				if(StringUtil.isNull(remindValuePath)){
					String id = process.getId();
					String type = "process";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.remindRelaDataNull");
					desc = MessageFormat.format(desc, process.getName());
					ValidateError validateError = ValidateError.createValidateError(id,type, desc);
					errorList.add(validateError);	
				}else if(!isHasDefined(remindValuePath,relaDatas) && !isKeyWord(remindValuePath)){
					String id = process.getId();
					String type = "process";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.remindRelaDataUndefined");
					desc = MessageFormat.format(desc, process.getName(),remindValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
		}
	}	
	
	/**
	 * Requirements depend on the participant type, which must not be null because equals is called
	 * on it. Types other than the six handled here get no checks. The name set comes from the
	 * context, so undefined references are judged against the names collected by
	 * validateProcessNode.
	 */
	private static void validateParticipantSetting(WFValidateContext context,List<ValidateError> errorList) {
		ManualActivity activity = (ManualActivity)getCurrentActivity(context);
		WFProcess process = getCurrentProcess(context);
		HashSet<String> relaDatas = getRelativeDataNames(context);
		
		ParticipantInfo participantInfo=activity.getParticipantInfo();
		String participantType = participantInfo.getParticipantType();
		if(participantType.equals("organization-list")){
			List PList = participantInfo.getParticipants();
			// An empty list is reported once; the loop below then runs zero times, so no
			// per-participant errors follow.
			if(PList.size()==0){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullParticipant");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			Iterator PIte = PList.iterator();
			while(PIte.hasNext()){
				Participant PIns = (Participant)PIte.next();
				if(StringUtil.isNull(PIns.getParticipantID())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullParticipantID");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				if(StringUtil.isNull(PIns.getParticipantName())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullParticipantName");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				if(StringUtil.isNull(PIns.getParticipantType())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullParticipantType");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				// Participant IDs starting with "@" can embed variable references. Each extracted
				// name must be a relevant-data root, otherwise a warning is added. Example: ID
				// "@{@a,@b}" yields "a" and "b", and each undefined one gives its own
				// ParticipantIDUndefined warning.
				List<String> varList = getJoinParticipantVarNames(PIns.getParticipantID());
				for (String string : varList) {
					if(!isHasDefined(string,relaDatas)){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ParticipantIDUndefined");
						desc = MessageFormat.format(desc, activity.getName(),string);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						validateError.setProblemType(ValidateError.ProblemType.WARNING);
						errorList.add(validateError);	
					}
				}
			}
		}else if(participantType.equals("act-executer")){
			// A missing source activity ID is only a warning; the lookup below still runs with
			// that value.
			if(StringUtil.isNull(participantInfo.getSpecialActivityID())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullObtainActID");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				validateError.setProblemType(ValidateError.ProblemType.WARNING);
				errorList.add(validateError);
			}
			if(activity.getParticipantInfo().getParticipantType().equals("act-executer")){
				// The source activity must exist in the process and must have the same
				// multi-work-item setting as this activity. Example: multi-work-items on here but
				// off on the source gives actExecute. The activity found is cast to
				// ManualActivity, so the source must be a manual activity.
				boolean isMulWIValid = activity.getMultiWorkItemInfo().isMulWIValid();
				String executerActID=activity.getParticipantInfo().getSpecialActivityID();
				ManualActivity act = (ManualActivity)process.findActivity(executerActID);
				if(act==null){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ActExecuterIsNull");
					desc = MessageFormat.format(desc, activity.getName(),executerActID);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}else{
					if(act.getId().equals(executerActID) && isMulWIValid!=act.getMultiWorkItemInfo().isMulWIValid()){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.actExecute");
						desc = MessageFormat.format(desc, activity.getName(),act.getName());
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
				}
			}
		}else if(participantType.equals("relevantdata")){
			// The relevant-data path is required (error) and its root must be defined (warning).
			// There is no isKeyWord fallback here, so only a whole-name keyword is exempt.
			String path = participantInfo.getRelaDataPath();
			if(StringUtil.isNull(path)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullRelevantData");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}else {
				if(!isHasDefined(path,relaDatas)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedRelevantDataParticipant");
					desc = MessageFormat.format(desc, activity.getName(),path);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);
				}
			}
		}else if(participantType.equals("rulelogic")){
			// Rule logic, business operation and participant rule each need one resource
			// identifier. The chained getters assume the nested objects exist for the chosen type.
			if(StringUtil.isNull(participantInfo.getRegularToolApp().getApplication().getApplicationUri())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullRegularLogic");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}else if(participantType.equals("business-operation")){
			if(StringUtil.isNull(participantInfo.getRegularToolApp().getBusinessOperate().getResourceID())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullBizOperatorImpl");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}else if(participantType.equals("participant-rule")){
			if(StringUtil.isNull(participantInfo.getParticipantRule().getParticipantRuleResource().getResourceID())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullParticipantRuleImpl");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * Runs only when multiple work items are enabled; the strategy must be non-null. A designated
	 * count of 0 is an error. The relevant-data strategy needs a path, but that path is not
	 * checked against the name set. The iteration-variable strategy needs a variable name, and its
	 * iteration path root must be defined (warning otherwise). Unlike the multi-subflow check, the
	 * variable name is not tested for a clash with defined names.
	 */
	private static void validateMutliWorkItem(Activity activity,HashSet<String> ralData,List<ValidateError> errorList) {
		MultiWorkItemInfo mulWIInfo =((ManualActivity)activity).getMultiWorkItemInfo();
		if(mulWIInfo.isMulWIValid()){
			if(mulWIInfo.getWorkitemNumStrategy().equals("designate") && mulWIInfo.getWorkitemNum()==0){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullWorkItemNumber");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			if(mulWIInfo.getWorkitemNumStrategy().equals("relevantdata") && StringUtil.isNull(mulWIInfo.getWorkitemNumPath())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullWorkItemNumberPath");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			if(mulWIInfo.getWorkitemNumStrategy().equals("iteration-variable")){
				if(StringUtil.isNullOrBlank(mulWIInfo.getIterationVariableName())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UserDefineVarNameIsNull");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				if(!isHasDefined(mulWIInfo.getIterationPath(),ralData)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorRelativeDataPath");
					desc = MessageFormat.format(desc, activity.getName(),mulWIInfo.getIterationPath());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
		}
	}
	
	/**
	 * A starter type of "organization-list" with no participants is an error, recorded with an
	 * empty ID and type "process". The starter type must be non-null because equals is called on
	 * it.
	 */
	private static void validateStarterProcess(WFProcess process,List<ValidateError> errorList) {
		if(process.getProcessStarterType().equals("organization-list") && process.getParticipants().size()==0){
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullProcessStarter");
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
	}

	/**
	 * Applies only to free activities whose range strategy is "freeWithinActivityList". The list
	 * of next activities must not be empty, and each ID in it must resolve in the activity's own
	 * process. Example: list [A, X] where only A exists gives one FreeActivityUndefined naming X.
	 */
	private static void validateFreeActivity(Activity activity,List<ValidateError> errorList) {
		WFProcess process = activity.getProcess();
		FreeActivityInfo freeActIns = ((ManualActivity)activity).getFreeActivityInfo();
		if(freeActIns.isFreeActivity() && freeActIns.getFreeRangeStrategy().equals("freeWithinActivityList")){
			List<String> nextActivities = freeActIns.getNextActivities();
			if(nextActivities.size()==0){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNextActs");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}else{
				for (String string : nextActivities) {
					if(process.findActivity(string)==null){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.FreeActivityUndefined");
						desc = MessageFormat.format(desc, activity.getName(),string);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
				}
			}
		}
	}
	
	/**
	 * All notification checks are skipped when there is no notification definition or sending is
	 * off. The title is tested with isEmpty rather than isNull, then recipients and the
	 * notification time limit are checked.
	 */
	private static void validateNotification(Activity activity,HashSet<String> relaDatas,List<ValidateError> errorList) {
		NotificationDef notification = ((ManualActivity)activity).getNotificationDef();
		if(notification==null || !notification.isSendNotification()){
			return;
		}
		
		if(StringUtil.isEmpty(notification.getTitle())){
			String id = activity.getId();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationTitle");
			desc = MessageFormat.format(desc, activity.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		validateNotificationParticipant(((ManualActivity)activity),relaDatas,errorList);
		
		validateTimeLimit(activity,relaDatas,errorList);
	}
	
	/**
	 * Same rules as validateParticipantSetting, applied to notification recipients and without the
	 * act-executer case. The message keys are notification-specific, except business-operation,
	 * which reuses NullBizOperatorImpl, so that message reads the same for both uses.
	 */
	private static void validateNotificationParticipant(ManualActivity activity,HashSet<String> relaDatas,List<ValidateError> errorList) {
		ParticipantInfo participantInfo = activity.getNotificationDef().getParticipantInfo();
		String participantType = participantInfo.getParticipantType();
		if(participantType.equals("organization-list")){
			List PList = participantInfo.getParticipants();
			if(PList.size()==0){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationParticipant");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			Iterator PIte = PList.iterator();
			while(PIte.hasNext()){
				Participant PIns = (Participant)PIte.next();
				if(StringUtil.isNull(PIns.getParticipantID())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationParticipantID");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				if(StringUtil.isNull(PIns.getParticipantName())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationParticipantName");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				if(StringUtil.isNull(PIns.getParticipantType())){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationParticipantType");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
				List<String> varList = getJoinParticipantVarNames(PIns.getParticipantID());
				for (String string : varList) {
					if(!isHasDefined(string,relaDatas)){
						String id = activity.getId();
						String type = "activity";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NotificationParticipantIDUndefined");
						desc = MessageFormat.format(desc, activity.getName(),string);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						validateError.setProblemType(ValidateError.ProblemType.WARNING);
						errorList.add(validateError);	
					}
				}
			}
		}else if(participantType.equals("relevantdata")){
			String path = participantInfo.getRelaDataPath();
			if(StringUtil.isNull(path)){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationRelevantData");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}else {
				if(!isHasDefined(path,relaDatas)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedNotificationRelevantDataParticipant");
					desc = MessageFormat.format(desc, activity.getName(),path);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
		}else if(participantType.equals("rulelogic")){
			if(StringUtil.isNull(participantInfo.getRegularToolApp().getApplication().getApplicationUri())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationRegularLogic");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}else if(participantType.equals("business-operation")){
			if(StringUtil.isNull(participantInfo.getRegularToolApp().getBusinessOperate().getResourceID())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullBizOperatorImpl");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}else if(participantType.equals("participant-rule")){
			if(StringUtil.isNull(participantInfo.getParticipantRule().getParticipantRuleResource().getResourceID())){
				String id = activity.getId();
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullNotificationParticipantRuleImpl");
				desc = MessageFormat.format(desc, activity.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * Notification time limit, following the same flow as the activity-level check. Only called
	 * from validateNotification, so the notification definition is non-null here. A designated
	 * notification limit must not exceed the activity's designated limit; example: activity limit
	 * 60 and notification limit 90 gives CompareNotificationLTWithActLT.
	 */
	private static void validateTimeLimit(Activity activity,HashSet<String> relaDatas,List<ValidateError> errorList) {
		TimeLimitInfo timeLimitInfo=((ManualActivity)activity).getNotificationDef().getTimeLimitInfo();
		boolean isTimeLimitSet = timeLimitInfo.isTimeLimitSet();
		if(isTimeLimitSet){
			validateCalendarSetting(timeLimitInfo,activity.getId(),"activity",activity.getName(), errorList);
			String timeLimitStrategy = timeLimitInfo.getTimeLimitStrategy();
			String remindStrategy = timeLimitInfo.getRemindInfo().getRemindStrategy();
			if(timeLimitStrategy.equals("limit_strategy_designate")){
				long timeLimit = timeLimitInfo.getTimeLimitValue();
				long remindTime = 0;
				if("remind_strategy_designate".equals(remindStrategy)){//提醒时长选了自定义时间
					remindTime =  timeLimitInfo.getRemindInfo().getRemindTime();
				}
				if(remindTime!=0 && timeLimit<remindTime){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorNotificationTimeRestriction");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);	
				}
				
				String activityTLS = activity.getTimeLimitInfo().getTimeLimitStrategy();
				if(activity.getTimeLimitInfo().isTimeLimitSet() && activityTLS.equals("limit_strategy_designate") && activity.getTimeLimitInfo().getTimeLimitValue()<timeLimit){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.CompareNotificationLTWithActLT");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}
			}else if(timeLimitStrategy.equals("limit_strategy_reldata")){
				String timeLimitValuePath = timeLimitInfo.getTimeLimitValuePath();
				if(StringUtil.isNull(timeLimitValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NOTIFICATION_TIMELIMITFROMPATHNULL");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);
				}else if(!isHasDefined(timeLimitValuePath,relaDatas) && !isKeyWord(timeLimitValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NotificationLimitTimeRelaDataUndefined");
					desc = MessageFormat.format(desc, activity.getName(),timeLimitValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
			if(remindStrategy.equals("remind_strategy_reldata")){
				String remindValuePath =  timeLimitInfo.getRemindInfo().getRemindRelevantData();
				if(StringUtil.isNull(remindValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.notificationRemindRelaDataNull");
					desc = MessageFormat.format(desc, activity.getName());
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					errorList.add(validateError);	
				}else if(!isHasDefined(remindValuePath,relaDatas)&& !isKeyWord(remindValuePath)){
					String id = activity.getId();
					String type = "activity";
					String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.notificationRemindRelaDataUndefined");
					desc = MessageFormat.format(desc, activity.getName(),remindValuePath);
					ValidateError validateError = ValidateError.createValidateError(id, type, desc);
					validateError.setProblemType(ValidateError.ProblemType.WARNING);
					errorList.add(validateError);	
				}
			}
		}
	}

	
	/**
	 * Reports each duplicated ID once, however often it repeats. Example: IDs A, B, A, A give
	 * actID {A, B} and dupIDSet {A}, so one DuplicateActID error. Iterating a HashSet means
	 * several duplicate errors are appended in no fixed order.
	 */
	public static void validateActivityID(WFProcess process,List<ValidateError> errorList) {
		Set<String> actID = new HashSet<String>();
		List actList = process.getActivitys();
		Set<String> dupIDSet = new HashSet<String>();
		
		Iterator actIte = actList.iterator();
		while(actIte.hasNext()){
			Activity actIns = (Activity)actIte.next();
			if(!actID.contains(actIns.getId())){
				actID.add(actIns.getId());
			}else{
				dupIDSet.add(actIns.getId());
			}
		}
		
		if(dupIDSet.size()>0){
			for (String string : dupIDSet) {
				
				String id =string;
				String type = "activity";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.DuplicateActID");
				desc = MessageFormat.format(desc, process.getName(),id);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * Gathers the transitions leaving the activity. Defaults are checked only when there is more
	 * than one: i counts the defaults seen. Example: three outgoing transitions with the 2nd and
	 * 3rd marked default sets i to 1 at the 2nd, and the 3rd is reported as ErrorDefaultValue.
	 * With none marked default, a single error is raised after the loop on the last transition
	 * examined. With zero or one outgoing transition nothing is checked, not even conditions.
	 */
	private static void validateXORforSplitMode(WFValidateContext context,String activityID,List<ValidateError> errorList) {
		WFProcess process=getCurrentProcess(context);
		List TransList=process.getTransitions();
		List<Transition> temp = new ArrayList<Transition>();
		Iterator tempIte = TransList.iterator();
		while(tempIte.hasNext()){
			Transition tempIns = (Transition)tempIte.next();
			if(tempIns.getFrom().equals(activityID)){
				temp.add(tempIns);
			}
		}

		int i=0;
		Transition TranIns=null;
		if(temp.size()>1){
			for(int j=0;j<temp.size();j++){
				TranIns = (Transition)temp.get(j);
				boolean isDefault = TranIns.isDefault();
				if(isDefault){
					if(i!=0){
						String id = TranIns.getFrom() + "-" + TranIns.getTo();
						String type = "connector";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorDefaultValue");
						String fromName = queryActivityName(process, TranIns.getFrom());
						String toName = queryActivityName(process, TranIns.getTo());
						desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
					i++;
				}else {
					// Each non-default transition triggers a check of the conditions on all
					// outgoing transitions. Repeats of the same problem are not appended again,
					// because the condition checkers skip any error already equal to one in the
					// list.
					HashSet<String> relaDatas=(HashSet<String>)context.getAttributes("-relative-var-name");
					validateConnectorCondition(process,temp,relaDatas,errorList);
				}
			}
			if(i==0){
				String id = TranIns.getFrom() + "-" + TranIns.getTo();
				String type = "connector";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorDefaultValue");
				String fromName = queryActivityName(process, TranIns.getFrom());
				String toName = queryActivityName(process, TranIns.getTo());
				desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
	}

	/**
	 * OR split: checks the conditions on every transition leaving the activity. If there are none,
	 * validateConnectorCondition reports TransitionNullError against the process.
	 */
	public static void validateORforSplitMode(WFValidateContext context,String activityID,List<ValidateError> errorList) {
		WFProcess process=getCurrentProcess(context);
		List TransList=process.getTransitions();
		List<Transition> temp = new ArrayList<Transition>();
		Iterator tempIte = TransList.iterator();
		while(tempIte.hasNext()){
			Transition tempIns = (Transition)tempIte.next();
			if(tempIns.getFrom().equals(activityID)){
				temp.add(tempIns);
			}
		}
		HashSet<String> relaDatas=(HashSet<String>)context.getAttributes("-relative-var-name");
		validateConnectorCondition(process,temp,relaDatas,errorList);
	}

	/**
	 * OR join: same as the split check, but it selects transitions by their target, so the
	 * conditions checked are those on incoming transitions.
	 */
	public static void validateORforJoinMode(WFValidateContext context,String activityID,List<ValidateError> errorList) {
		WFProcess process=getCurrentProcess(context);
		List TransList=process.getTransitions();
		List<Transition> temp = new ArrayList<Transition>();
		Iterator tempIte = TransList.iterator();
		while(tempIte.hasNext()){
			Transition tempIns = (Transition)tempIte.next();
			if(tempIns.getTo().equals(activityID)){
				temp.add(tempIns);
			}
		}
		HashSet<String> relaDatas=(HashSet<String>)context.getAttributes("-relative-var-name");
		validateConnectorCondition(process,temp,relaDatas,errorList);
	}

	/**
	 * An empty list gives one TransitionNullError keyed by the process ID rather than a
	 * transition. Default transitions are skipped. Every other transition is dispatched by
	 * condition kind, and an unrecognized kind stops the whole validation with a
	 * WFRuntimeException instead of adding a list entry.
	 */
	private static void validateConnectorCondition(WFProcess process,List transList,HashSet<String> relaDatas, List<ValidateError> errorList) {
		Transition tranIns = null;
		if(transList.size()>=1){
			for (int j = 0; j < transList.size(); j++) {
				tranIns = (Transition) transList.get(j);
				boolean isDefault = tranIns.isDefault();
				if (!isDefault) {
					TransitionCondition transitionCondition = tranIns.getTransitionCondition();
					if (transitionCondition.isSimpleExpression()) {
						validateSimpleCondition(process,relaDatas, errorList,tranIns);
					} else if (transitionCondition.isComplexCondition()) {
						validateComplexCondition(process, errorList, tranIns);
					} else if (transitionCondition.isBranchRuleCondition()) {
						validateBranchRuleCondition(process, errorList, tranIns);
					} else {
						throw new WFRuntimeException("transition's contidion type error : " + tranIns.getFrom() + "-" + tranIns.getTo());
					}
				}
			}
		}else{
			String id = process.getId();
			String type = "connector";
			String message = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.TransitionNullError");
			message = MessageFormat.format(message, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, message);
			errorList.add(validateError);
		}
	}

	/**
	 * Connector errors use "from-to" as their ID, so a transition from activity A1 to A2 gets
	 * "A1-A2". The message shows activity names from queryActivityName joined by the "--" resource
	 * text.
	 */
	private static void validateBranchRuleCondition(WFProcess process, List<ValidateError> errorList,Transition tranIns) {
		if (StringUtil.isNull(tranIns.getTransitionCondition().getBranchRuleCondition().getBranchRule().getResourceID())) {
			String id = tranIns.getFrom() + "-" + tranIns.getTo();
			String type = "connector";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullBranchRuleImpl");
			String fromName = queryActivityName(process, tranIns.getFrom());
			String toName = queryActivityName(process, tranIns.getTo());
			desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			if(!errorList.contains(validateError)){
				errorList.add(validateError);
			}
		}
	}

	/**
	 * A complex condition needs a non-null expression value; it is not parsed or checked against
	 * the name set.
	 */
	private static void validateComplexCondition(WFProcess process, List<ValidateError> errorList,Transition tranIns) {
		if (StringUtil.isNull(tranIns.getTransitionCondition().getComplexExpressionValue())) {
			String id = tranIns.getFrom() + "-" + tranIns.getTo();
			String type = "connector";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullComplexExpressionValue");
			String fromName = queryActivityName(process, tranIns.getFrom());
			String toName = queryActivityName(process, tranIns.getTo());
			desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			if(!errorList.contains(validateError)){
				errorList.add(validateError);
			}
		}
	}

	/**
	 * Checks the left and right operands of a simple condition separately. Each side is either a
	 * business variable, which needs a resource ID, or a text value. Missing values are errors,
	 * while a variable whose root is undefined is a warning.
	 */
	private static void validateSimpleCondition(WFProcess process, HashSet<String> relaDatas,List<ValidateError> errorList, Transition TranIns) {
		   SimpleCondition cond = TranIns.getTransitionCondition().getSimpleCondition(); 
		   String rightValueType = cond.getRightValueType();
		   String leftValueType = cond.getLeftValueType();
		   // A null left type counts as an XPath, but a null right type does not, so an untyped
		   // right value is only checked for presence.
		   boolean leftIsXPath = "variable".equals(leftValueType)||StringUtil.isNull(leftValueType);
		   boolean leftIsBizvar = "business-variable".equals(leftValueType);
		   boolean rightIsXPath = "variable".equals(rightValueType);
		   boolean rightIsBizVar = "business-variable".equals(rightValueType);
		   
   		   String leftValue = cond.getLeftValue();
		   String rightValue = cond.getRightValue();
           
		   // getLeftBizVariable() and getRightBizVariable() are dereferenced whatever the operand
		   // type, so both objects must exist.
		   String leftResourceID=cond.getLeftBizVariable().getResourceID();
		   //左值检查
		   if((leftIsBizvar&&StringUtil.isNull(leftResourceID))||(!leftIsBizvar&&StringUtil.isNullOrBlank(leftValue))){
			    String id = TranIns.getFrom()+"-"+TranIns.getTo();
				String type = "connector";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullLeftValue");
				String fromName = queryActivityName(process, TranIns.getFrom());
				String toName = queryActivityName(process, TranIns.getTo());
				desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				if(!errorList.contains(validateError)){
					errorList.add(validateError);
				}
			}else if(leftIsXPath && !isHasDefined(leftValue, relaDatas)){
				String id = TranIns.getFrom()+"-"+TranIns.getTo();
				String type = "connector";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedLeftValue");
				String fromName = queryActivityName(process, TranIns.getFrom());
				String toName = queryActivityName(process, TranIns.getTo());
				desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				validateError.setProblemType(ValidateError.ProblemType.WARNING);
				if(!errorList.contains(validateError)){
					errorList.add(validateError);
				}
			}
		   //右值检查
		   boolean rightIsNull = false;
		   // The right-hand check uses isNull, not isNullOrBlank, so a blank right value counts as
		   // present.
		   String rightResourceID=cond.getRightBizVariable().getResourceID();
		   if((rightIsBizVar&&StringUtil.isNull(rightResourceID))||(!rightIsBizVar&&StringUtil.isNull(rightValue))){
			   rightIsNull = true;
		   }
		   
		   // The null-test operators are allowed to omit the right value. Example: operator
		   // "is-null" with no right value adds nothing; any other operator with no right value
		   // gives NullRightValue.
		   HashSet<String> allowNull = new HashSet<String>(); 
		   allowNull.add("is-null");
		   allowNull.add("not-null");
		   allowNull.add("null-empty");
		   allowNull.add("not-null-empty");
		   String opt = cond.getOperator();
		   boolean isAllowNull = allowNull.contains(opt);
		   if(!isAllowNull && rightIsNull){
			    String id = TranIns.getFrom()+"-"+TranIns.getTo();
				String type = "connector";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullRightValue");
				String fromName = queryActivityName(process, TranIns.getFrom());
				String toName = queryActivityName(process, TranIns.getTo());
				desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				if(!errorList.contains(validateError)){
					errorList.add(validateError);
				}
		   }
		   
		   // The undefined-reference warning applies only when a right value exists and its type
		   // is exactly "variable".
		   if(!rightIsNull && rightIsXPath && !isHasDefined(rightValue,relaDatas)){
			   String id = TranIns.getFrom()+"-"+TranIns.getTo();
			   String type = "connector";
			   String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.UndefinedRightValue");
			   String fromName = queryActivityName(process, TranIns.getFrom());
			   String toName = queryActivityName(process, TranIns.getTo());
			   desc = MessageFormat.format(desc,fromName,ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.--"),toName);
			   ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			   validateError.setProblemType(ValidateError.ProblemType.WARNING);
				if(!errorList.contains(validateError)){
					errorList.add(validateError);
				}
			}
	}

	/**
	 * Names starting with "xml:" and whole-name keywords always count as defined. Otherwise only
	 * the root is looked up: the segment before the first "/" with any "[" suffix removed, so
	 * "order/items" looks up "order" and "lines[2]/qty" looks up "lines". Both the name and
	 * relaDatas must be non-null, since startsWith and contains are called on them.
	 */
	private static boolean isHasDefined(String name,HashSet<String> relaDatas) {
		if(name.startsWith("xml:")){
			return true;
		}
		if(BPSInnerVariableDefine.isKeyWord(name)){//判断是否是关键字，是又不需要校验
			return true;
		}
		 // If splitting returns null or nothing, the whole name is used as the single segment.
		 String []arr =  StringUtil.splitStr(name, "/");
		 if(arr==null||arr.length==0){
			 arr = new String[]{name};
		 }
		 String path = arr[0];
		 int i =path.indexOf("[");
		 if(i!=-1){
			arr[0]= path.substring(0,i);
		 }
		return relaDatas.contains(arr[0]);
	}

	public static void validateConectorJoint(WFProcess process,List<ValidateError> errorList){
		// A transition leading straight from the start activity to the end activity is an error
		// recorded against the process.
		Transition tran = process.findTransition(process.getStartActivityID(), process.getEndActivityID());
		if(tran!=null){
			String id = process.getId();
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.StartPointToEnd");
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		Transition[] nextTrans = process.getNextTransitions(process.getStartActivityID());
		// A null array is always reported. An empty array is reported only when the start activity
		// exists, so a start ID that names no activity is not flagged here.
		if(nextTrans==null || (nextTrans.length==0 && process.findActivity(process.getStartActivityID())!=null)){
			String id = process.getStartActivityID();
			String type = "activity";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.IslandStartAct");
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);
		}
		
		List<Transition> transList = process.getTransitions();
		String startActID = process.getStartActivityID();
		if(StringUtil.isNotNull(startActID) && process.findActivity(startActID)!=null){
			// Only checked when the start activity ID resolves to an activity in the process.
			String actType = process.findActivity(startActID).getType();
			// When the start activity is not of type "manual", each transition targeting it gives
			// its own PointToStart error keyed by the process ID, with the transition ID in the
			// message.
			if(!"manual".equals(actType)){
				for (Transition transition : transList) {
					String to = transition.getTo();
					if(to.equals(startActID)){
						String id = process.getId();
						String type = "process";
						String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.PointToStart");
						desc = MessageFormat.format(desc, transition.getId());
						ValidateError validateError = ValidateError.createValidateError(id, type, desc);
						errorList.add(validateError);
					}
				}
			}
		}
		
		//检查活动：是否有无启动活动的活动，即孤岛活动
		HashSet<String> actSet = new HashSet<String>();
		// Seeds the reachable set with the start ID and follows transitions from it. Example:
		// transitions S→A, A→B and B→A with activity C unconnected give {S, A, B}, so C is
		// reported as IslandActivity with its own ID and type "process".
		actSet.add(process.getStartActivityID());
		addNextActivityToSet(process,process.getStartActivityID(),actSet);
		Iterator<Activity> it = process.getActivitys().iterator();
		while(it.hasNext()){
			Activity act = (Activity) it.next();
			if(!actSet.contains(act.getId())){
				String id = act.getId();
				String type = "process";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.IslandActivity");
				desc = MessageFormat.format(desc, process.getName(),act.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}

	}
	/**
	 * Depth-first walk. Each newly reached activity is added before recursing, which stops cycles
	 * from looping forever. Every call scans the full transition list, so cost grows with
	 * activities times transitions, and recursion depth grows with the longest chain of newly
	 * reached activities.
	 */
	private static void addNextActivityToSet(WFProcess process,String fromAct,HashSet<String> actSet){
		Iterator<Transition> it = process.getTransitions().iterator();
		while(it.hasNext()){
			Transition c = (Transition) it.next();
			if(fromAct.equals(c.getFrom())){
				String toName = c.getTo();
				if(!actSet.contains(toName)){
					actSet.add(toName);
					addNextActivityToSet(process,toName,actSet);
				}
			}
		}
	}
	
	/**
	 * Linear search by ID. Returns "" when no activity matches, so messages for a transition whose
	 * endpoint is missing show an empty name.
	 */
	private static String queryActivityName(WFProcess process, String activityID) {
		List actList=process.getActivitys();
		for(int i=0;i<actList.size();i++){
			Activity actIns = (Activity)actList.get(i);
			if(actIns.getId().equals(activityID)){
				return actIns.getName();
			}
		}
		return "";
	}

	/**
	 * Each field name is checked on its own: a missing name is an error and is not added to the
	 * set. A name containing ".", "/", "[" or "]" is rejected because lookups cut paths at "/" and
	 * "["; a field named "a/b" would be stored, but the path "a/b" resolves to root "a" and never
	 * matches. Keyword names are rejected because isHasDefined treats keywords as defined before
	 * consulting the set. Rejected names are still added, and duplicate names collapse silently.
	 */
	private static HashSet<String> validateProcessRelativeDates(WFProcess process, List<ValidateError> errorList) {
		List<RelativeDataField> relaDatas = process.getRelativeDataFields();
		HashSet<String> ralData = new HashSet<String>();
		
		for (RelativeDataField field : relaDatas) {
			String rName = field.getName();
			if(StringUtil.isNotNull(rName)){
				ralData.add(rName);
			}
			if(StringUtil.isNull(rName)){
				String id = process.getId();
				String type = "process";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.NullRelativeDataFieldName");
				desc = MessageFormat.format(desc, process.getName());
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			
			if(rName!=null && (rName.indexOf(".")!=-1 || rName.indexOf("/")!=-1 || rName.indexOf("[")!=-1 || rName.indexOf("]")!=-1)){
				String id = process.getId();
				String type = "process";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.SpecialCharInRelativeDataFieldName");
				desc = MessageFormat.format(desc, process.getName(),rName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
			
			if(rName!=null && isKeyWord(rName)){
				String id = process.getId();
				String type = "process";
				String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImplHelp.ErrorInRelativeDataFieldName");
				desc = MessageFormat.format(desc, process.getName(), rName);
				ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				errorList.add(validateError);
			}
		}
		return ralData;
	}

	/**
	 * Reads the process from the context and casts it without a null check; callers dereference
	 * it, so "-wf-process" must be set.
	 */
	private static WFProcess getCurrentProcess(WFValidateContext context) {
		return (WFProcess)context.getAttributes("-wf-process");
	}

	/**
	 * Returns null when "-wf-activity" is absent; every public activity validator dereferences the
	 * result, so the attribute is a precondition.
	 */
	private static Activity getCurrentActivity(WFValidateContext context){
		Object act = context.getAttributes("-wf-activity");
		if(act==null){
			return null;
		}else {
			return (Activity)act;
		}
	}
	@SuppressWarnings("unchecked")
	private static HashSet<String> getRelativeDataNames(WFValidateContext context){
		Object obj = context.getAttributes("-relative-var-name");
		if(obj==null){
			return null;
		}else {
			return (HashSet<String>)obj;
		}
	}
	
	private static List<String> getJoinParticipantVarNames(String s){
		List<String> varNameList = new ArrayList<String>();
		if(s==null || !s.startsWith("@")){
			return varNameList;
		}
		
		int len = s.split("@").length;
		if(len<2){
			return varNameList;
		}

		s = s.substring(1);
		// The first hasMoreTokens call uses the default whitespace delimiters; each
		// nextToken("}{") switches the delimiters to the two braces, so the tokens are the texts
		// between braces.
		StringTokenizer st = new StringTokenizer(s);
		ArrayList<String> stuff = new ArrayList<String>(2);
		//获取语句中的括号表达式
		boolean first=true;
		while (st.hasMoreTokens()) {
			if(first){
				first=false;
				String id = st.nextToken("}{");
				stuff.add(""+id.substring(0));
				continue;
			}
			String id = st.nextToken("}{");
			stuff.add(id.endsWith("}") ? id.substring(0 , id.length()-2) : id);
		}                      
		
		// Each brace group is split on commas, and only items beginning with "@" contribute,
		// without that sign; "@{@a,x}" yields just "a".
		for (String idsStr : stuff) {
			String[] array = idsStr.split(",");
			for (String str : array) {
				if(str.startsWith("@")){
					varNameList.add(str.substring(1));
				}
			}
		}
		
		return varNameList;
	}
	
	/**
	 * Runs the extractor on a sample with no leading "@", so it prints 0 and no names.
	 */
	public static void main(String[] args) {
		String s = "sdfgs";
		List<String> list = WFDefinationValidateHelper.getJoinParticipantVarNames(s);
		System.out.println(list.size());
		for (String string : list) {
			System.out.println(string);
		}
	}
}
