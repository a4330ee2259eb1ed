/*
 * Provides a pluggable hook that type-checks the parameters bound to an external program
 * referenced in a process, held as one process-wide instance. register replaces that instance.
 * getInstance returns it, creating on first use a default whose validate always returns an empty
 * list, so every check passes until an implementation is registered. Each instance carries its own
 * WFValidateContext.
 */
package com.peldelia.workflow.process.service.def.validate;

import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于归口处理流程中引用的外部程序验证
 */

public abstract class IApplicationValidate {
	
	public static final String APPLICATION_TYPE_SERVICE = "service-component";
	public static final String APPLICATION_TYPE_POJO = "pojo";
	public static final String APPLICATION_TYPE_LOGIC = "logic-flow";
	public static final String APPLICATION_TYPE_SUBFLOW = "sub-flow";
	public static final String APPLICATION_TYPE_PROCESS = "process";
	
	/**
	 * Shared by all callers. A register call made after getInstance has created the default still
	 * replaces it.
	 */
	private static IApplicationValidate appValidate = null;
	private WFValidateContext context = new WFValidateContext();
	
	public static void register(IApplicationValidate validator){
		appValidate = validator;
	}
	
	public static IApplicationValidate getInstance() {
		if(appValidate == null) {
			appValidate = new IApplicationValidate() {
				public List<ValidateError> validate(String appUrl, String appType,
						List<WFParameter> params, List<RelativeDataField> relDatas, String id, String name) {
					return new ArrayList();
				}
			};
		}
		return appValidate;
	}
	
	/**
	 * 校验参数类型与参数所绑定的变量类型是否一致。
	 * @param appUrl 外部程序标识
	 * @param appType 外部程序类型
	 * @param params 输入参数绑定列表
	 * @param relDatas 流程相关数据定义
	 * @param id 活动实例id，重载该方法时不要用
	 * @param name 活动name，重载该方法时不要用
	 * @return 如果验证通过，则应返回空列表
	 */
	public abstract List<ValidateError> validate(String appUrl, String appType, List<WFParameter> params, List<RelativeDataField> relDatas, String id, String name);
	
	/**
	 * @return 返回验证过程环境
	 */
	public WFValidateContext getContext() {
		return context;
	}
}
