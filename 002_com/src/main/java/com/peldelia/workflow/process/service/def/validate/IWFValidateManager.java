/*
 * Declares how process validators are registered, removed and run against a WFProcess to collect
 * validation errors.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.List;

/**
 * 工作流定义校验器管理器。
 * 
 */
public interface IWFValidateManager {
	/**
	 * One shared manager instance, created when this interface is first initialized.
	 */
	IWFValidateManager INSTANCE = new WFDefinitionValidateManager();
	void registerValidate(IWFValidate validate);
	void unRegisterValidate(IWFValidate validate);
	List<ValidateError> handleValidate(WFProcess process);
	void clear();
}
