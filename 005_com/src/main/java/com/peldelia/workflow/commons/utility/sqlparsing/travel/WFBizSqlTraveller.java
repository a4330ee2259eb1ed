/*
 * Supplies the column rule for business conditions: each column name is looked up in bizMapping
 * and emitted as a workflow field qualified by bizInfoAlias, e.g. "amount" mapped to "f1" appends
 * " <alias>.f1".
 */
package com.peldelia.workflow.commons.utility.sqlparsing.travel;

import java.util.Map;

/**
 * 查询条件中业务属性的解析Traveller
 * 专门用于对业务属性进行解析处理
 *
 */
public class WFBizSqlTraveller extends BaseSqlParsing {
	/**
	 * 业务冗余映射表
	 */
	Map<String, String> bizMapping = null;

	/**
	 * 设置业务冗余映射
	 * @param bizMapping
	 */
	public void setBizMapping(Map<String, String> bizMapping) {
		this.bizMapping = bizMapping;
	}

	/**
	 * BizLexer解析方法中，数据列的解析处理
	 * 返回bizMapping中映射转换后的工作流数据列
	 * 如果不存在，则抛出异常
	 */
	@Override
	public String parseColumn(String sql, String text) {
		// 把bizMapping中所有冗余映射数据列进行转换
		// 替换业务属性为 别名.wfFiledName
		if(bizMapping != null){
			if(!bizMapping.containsKey(text)) {
				throw new RuntimeException("业务查询条件" + text + "没有在业务冗余映射关系中配置");
			}
			String wfFiledName = bizMapping.get(text);
			StringBuffer sb=new StringBuffer(" ");
			sb.append(WISqlBuilder.bizInfoAlias);
			sb.append(".");
			sb.append(wfFiledName);
			sql += sb.toString();
		}
		// When no mapping has been set, the column is dropped and sql comes back unchanged.
		return sql;
	}

}
