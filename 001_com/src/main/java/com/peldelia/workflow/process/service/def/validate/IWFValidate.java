/*
 * Contract for one validation pass over a WFProcess. Implementations share the context they are
 * given and use these keys to leave data for later checks, such as the relative-data names and the
 * process or activity currently being checked.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.List;

/**
 * 流程定义验证器接口
 */
public interface IWFValidate {

	/** 用来存放流程相关数据变量名Set */
	public final static String KEY_RELATIVEDATA_VARNAMES = "-relative-var-name";
	/** 用来存放流程相关数据定义集合 */
	public final static String KEY_RELATIVEDATA_COLLECTION = "-relative-collection";
	/** 用来存放当前正在验证的流程定义 */
	public final static String KEY_PROCESS = "-wf-process";
	/** 用来存放当前正在验证的活动定义 */
	public final static String KEY_ACTIVITY = "-wf-activity";

	public List<ValidateError> validate(WFValidateContext context, WFProcess process);

}
