/*
 * Converts business rules into a BizRuleJavaSrcModel by delegating to BizRuleConverter. The
 * overloads accept rule XML, a BizResource4Rule, or a process BizRule. The BizRule form is first
 * converted to a BizResource4Rule through BizRuleConverterHelper and then follows the resource
 * overload, so both resource inputs share one conversion. Exceptions from conversion propagate to
 * the caller.
 */
package com.peldelia.workflow.bizresource.utils;

import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.bizresource.utils.expr.BizRuleConverter;
import com.peldelia.workflow.bizresource.utils.expr.BizRuleConverterHelper;
import com.peldelia.workflow.bizresource.utils.expr.BizRuleJavaSrcModel;
import com.peldelia.workflow.model.definition.biz.BizRule;

/**
 * 
 * 用于业务规则的功能接口。
 */
public class BizRuleUtil {
	
	/**
	 * 将原规则的XML对象转换为JavaSrc。
	 * @param ruleXml
	 * @return
	 */
	public static BizRuleJavaSrcModel convert2JavaSrc(String ruleXml) throws Exception{
		return BizRuleConverter.convert2JavaSrc(ruleXml);
	}
	 
	/**
	 * 将原规则的XML对象转换为JavaSrc。
	 * @param resource
	 * @return
	 */
	public static BizRuleJavaSrcModel convert2JavaSrc(BizResource4Rule resource) throws Exception{
		return BizRuleConverter.convert2JavaSrc(resource);
	}

	/**
	 * 将流程中的规则对象转换为JavaSrc。
	 */
	public static BizRuleJavaSrcModel convert2JavaSrc(BizRule procrule) throws Exception{
		// Converting first lets a process rule reuse the resource conversion path unchanged.
		BizResource4Rule resource = BizRuleConverterHelper.covertBizRule2BizResource4Rule(procrule);
		return BizRuleUtil.convert2JavaSrc(resource);
	}


}
