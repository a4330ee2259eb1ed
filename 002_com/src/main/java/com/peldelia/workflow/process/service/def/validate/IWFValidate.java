package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.List;

/**
 * 工作流定义校验器。
 * 
 */
public interface IWFValidate {
	/**
	 * 校验流程定义
	 * @param context
	 * @param process
	 * @return 校验错误的信息将返回，如没有错误，应该return空的List。
	 */
	List<ValidateError> validate(WFValidateContext context,WFProcess process);
}
