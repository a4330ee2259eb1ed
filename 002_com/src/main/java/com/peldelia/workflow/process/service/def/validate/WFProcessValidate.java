/*
 * Validates the structure of a whole process definition and collects every error in one list. The
 * checks run in a fixed order. The node check comes first, and the name set it returns is stored
 * in the shared context together with the process, for later validators. Activity ids and
 * connector joints are checked next, then each activity gets a check chosen by its type. Start and
 * finish activities are counted, and any count other than exactly one of each is reported.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WFProcessValidate implements IWFValidate {
	

	public List<ValidateError> validate(WFValidateContext context, WFProcess process) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();
		//验证流程的定义
		HashSet<String> ralData = WFDefinationValidateHelper.validateProcessNode(process, errorList);
		context.setAttributes(WFValidateContext.KEY_RELATIVEDATA_VARNAMES, ralData);
		context.setAttributes(WFValidateContext.KEY_PROCESS, process);
		//验证环节ID是否有重复的
		WFDefinationValidateHelper.validateActivityID(process, errorList);
		//验证与出口连线的连接是否正确
		WFDefinationValidateHelper.validateConectorJoint(process, errorList);
		//验证开始和结束环节数
		int startActNum = 0;
		int endActNum = 0;
		List actList = process.getActivitys();
		Iterator actIte = actList.iterator();
		while (actIte.hasNext()) {
			Activity actDef = (Activity) actIte.next();
			// The helpers receive only the context, so the current activity must be stored before
			// each call. The value is overwritten on every pass.
			context.setAttributes(WFValidateContext.KEY_ACTIVITY, actDef);
			String type = actDef.getType();
			// Start is tested before type, so a start activity gets only the start check and is
			// not counted as an end, even if its type is "finish". Types not listed here get no
			// type-specific check.
			if (actDef.isStartActivity()) {
				startActNum++;
				WFDefinationValidateHelper.validateStartActiviy(context, errorList);
			} else if (type.equals("finish")) {
				endActNum++;
				WFDefinationValidateHelper.validateEndActivity(context, errorList);
			} else if (type.equals("manual")) {
				WFDefinationValidateHelper.validateManualActivity(
						context, 
						errorList);
			} else if (type.equals("toolapp")) {
				WFDefinationValidateHelper.validateAutoActivity(
						context, 
						errorList);
			} else if (type.equals("route")) {
				WFDefinationValidateHelper.validateRouteActivity(
						context, 
						errorList);
			} else if (type.equals("subflow")) {
				WFDefinationValidateHelper.validateSubFlowActivity(
						context, 
						errorList);
			}
		}
		// One error is added however far the count is off: zero starts and three starts each give
		// a single StartActNum error.
		if (startActNum != 1) {
			String id = process.getId();
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.StartActNum");
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
			errorList.add(validateError);
		}
		if (endActNum != 1) {
			String id = process.getId();
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.EndActNum");
			desc = MessageFormat.format(desc, process.getName());
			ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
			errorList.add(validateError);
		}
		return errorList;
	}
}
