/*
 * Checks a process that is not a long process: a time limit may not be set, and each manual
 * activity in it is reported as an error. A long process returns an empty list.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFLongProcessValidate implements IWFValidate {

	public WFLongProcessValidate() {

	}


	public List<ValidateError> validate(WFValidateContext context, WFProcess process) {
		List<ValidateError> validErrors = new ArrayList<ValidateError>();

		// A long process allows both a time limit and manual activities, so no check runs for it.
		if (process.isLongProcess()) {
			return validErrors;
		}

		List<Activity> activityList = process.getActivitys();

		//验证流程是否设置时限
		TimeLimitInfo timeLimit = process.getTimeLimitInfo();

		// A missing time limit object counts as not set.
		if (timeLimit != null && timeLimit.isTimeLimitSet()) {//非长流程不能设置时限
			ValidateError error = ValidateError.createValidateError(process.getId(), "process", ResourceMessageUtil.getResourceMessage("WFLongProcessValidate.short_process_not_open_time_limit"));
			validErrors.add(error);
		}
		//验证非长流程不存在手工环节
		for (Iterator iter = activityList.iterator(); iter.hasNext();) {
			Activity activityDef = (Activity) iter.next();
			// One entry is added for each manual activity, under that activity's id.
			if (activityDef.getType().equals("manual")) {//非长流程存在手工环节
				validErrors.add(ValidateError.createValidateError(activityDef.getId(), "activity", ResourceMessageUtil.getResourceMessage("WFLongProcessValidate.short_process_not_exist_manual_act")));
			}

		}

		return validErrors;
	}
}
