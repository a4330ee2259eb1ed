/*
 * Checks the structure of a process definition. It first delegates the header, duplicate activity
 * id and join/split checks to WFDefinationValidateHelper. It then visits each activity, stores it
 * in the context and calls the helper check for that activity's type, counting start and finish
 * activities along the way. A process must have exactly one of each; otherwise a process-level
 * error with an empty id is added. The relative-data names and the process are put in the context
 * before any activity check, so the helpers can read them.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.process.service.def.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 验证流程基本内容
 */
public class WFProcessValidate implements IWFValidate {
	
	public WFProcessValidate() {
		super();
	}

	public List<ValidateError> validate(WFValidateContext context, WFProcess process) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();

		// 模型验证--模型上级节点
		HashSet<String> ralData = WFDefinationValidateHelper.validateProcessNode(process, errorList);
		context.setAttributes(IWFValidate.KEY_RELATIVEDATA_VARNAMES, ralData);
		context.setAttributes(IWFValidate.KEY_PROCESS, process);

		// 模型验证--重复的ID
		WFDefinationValidateHelper.validateActivityID(process, errorList);

		// 模型验证--活动汇合点(Joint or spilt) -- 单独处理
		WFDefinationValidateHelper.validateConectorJoint(process, errorList);

		// 活动验证-每个活动内定义验证
		int startActNum = 0;
		int endActNum = 0;
		List actList = process.getActivitys();
		Iterator actIte = actList.iterator();
		while (actIte.hasNext()) {
			Activity actDef = (Activity) actIte.next();
			// The helper checks take only the context, so the current activity must be stored
			// there before each call. The key is overwritten on every pass.
			context.setAttributes(IWFValidate.KEY_ACTIVITY, actDef);
			String type = actDef.getType();
			// Types other than start, finish, manual, toolapp, route and subflow get no
			// per-activity check.
			if (type.equals("start")) {
				// 开始活动
				startActNum++;
				WFDefinationValidateHelper.validateStartActiviy(context, errorList);
			} else if (type.equals("finish")) {
				// 结束活动
				endActNum++;
				WFDefinationValidateHelper.validateEndActivity(context, errorList);
			} else if (type.equals("manual")) {
				// 人工活动
				WFDefinationValidateHelper.validateManualActivity(context, errorList);
			} else if (type.equals("toolapp")) {
				// 自动活动
				WFDefinationValidateHelper.validateAutoActivity(context, errorList);
			} else if (type.equals("route")) {
				// 路由活动
				WFDefinationValidateHelper.validateRouteActivity(context, errorList);
			} else if (type.equals("subflow")) {
				// 子流程活动
				WFDefinationValidateHelper.validateSubFlowActivity(context, errorList);
			}
		}

		// These counts are checked after the loop, so every activity is still validated first.
		// Example: two start activities give startActNum 2 and one error, and zero start
		// activities also give one error.
		if (startActNum != 1) {// S 活动数量验证
			String id = "";//$NON-NLS-1$
			String desc = Messages.getString("DefinationParserServiceImpl.StartActNum"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, new Object[] { process.getName() });
			ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
			errorList.add(validateError);
		}
		if (endActNum != 1) {// S 活动数量验证
			String id = "";
			String desc = Messages.getString("DefinationParserServiceImpl.EndActNum"); //$NON-NLS-1$
			desc = MessageFormat.format(desc, new Object[] { process.getName() });
			ValidateError validateError = ValidateError.createValidateError(id, "process", desc);
			errorList.add(validateError);
		}

		return errorList;
	}

}
