/*
 * Supplies the column rule for work item conditions: a column name found in WIKEY_ARRAY stops
 * parsing with a RuntimeException, and any other is appended after a space.
 */
package com.peldelia.workflow.commons.utility.sqlparsing.travel;

/**
 * 查询条件中工作项属性的解析Traveller
 * 不允许使用的WI属性进行判断
 *
 */
public class WISqlTraveller extends BaseSqlParsing {

	/**
	 * 工作项不允许使用的数据列
	 */
	public static String[] WIKEY_ARRAY = {"currentState","participant","bizState","Assistant","extend1","extend2"};

	/**
	 * WISqlLexer解析方法中，数据列的解析处理
	 * 判断数据列在工作项中是否合法
	 * 如果非法,则抛出异常
	 */
	@Override
	public String parseColumn(String sql, String text) {
		boolean legal = checkWIColumn(text);
		if(!legal) {
			throw new RuntimeException("工作项查询条件中不能使用" + wiKeyMessage() +"中的字段");
		}
		sql += " " + text;
		return sql;
	}

	/**
	 * 输出工作项中不允许使用的数据列
	 * @return String
	 */
	private String wiKeyMessage() {
		StringBuffer keyMessage = new StringBuffer("{");
		// Builds the list shown in the error text by quoting each forbidden name.
		for(int i=0; i<WIKEY_ARRAY.length; i++) {
			keyMessage.append("'");
			keyMessage.append(WIKEY_ARRAY[i]);
			keyMessage.append("'");
			keyMessage.append(",");
		}
		return keyMessage.toString();
	}

	/**
	 * 检查数据列是否在工作项中合法
	 * @param text 数据列名称
	 * @return boolean true:合法 false:非法
	 */
	private boolean checkWIColumn(String text) {
		boolean legal = true;
		for(int i=0; i<WIKEY_ARRAY.length; i++) {
			String keyColumn = WIKEY_ARRAY[i];
			// Matching is exact and case-sensitive, so "assistant" passes while "Assistant" is
			// rejected; the loop does not stop early.
			if(text.equals(keyColumn)) {
				legal = false;
			}
		}
		return legal;
	}

}
