/*
 * Builds the order by tail and the combined bind-parameter list for work-list SQL held in
 * StringBuffers. Ordering falls back from the work-item parser's order to the business parser's
 * order, and finally to the workItemID column of the work-item table.
 */
package com.peldelia.workflow.engtask.worklist;

import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorklistQueryManagerBasicHelp {
	
	static StringBuffer assembleOrderBy(IDataObjectSqlParser wiParser, IDataObjectSqlParser bizParser, StringBuffer querySQL) {
		String orderStr = wiParser.getOrderBy();
		// Only the work-item order has its this_ alias replaced by the table name; for example,
		// with table WFWI, "this_.priority desc" becomes "WFWI.priority desc", while a business
		// order is appended unchanged.
		if (StringUtil.isNullOrBlank(orderStr)) {
			orderStr = bizParser.getOrderBy();
			if (StringUtil.isNullOrBlank(orderStr))
				orderStr = wiParser.getTableName() + ".workItemID ";
		} else
			orderStr = orderStr.replace("this_", wiParser.getTableName());
		querySQL.append(" order by ").append(orderStr);
		return querySQL;
	}
	
	static StringBuffer assembleOrderBy4Hints(IDataObjectSqlParser wiParser, IDataObjectSqlParser bizParser, StringBuffer querySQL) {
		String orderStr = wiParser.getOrderBy();
		if (StringUtil.isNullOrBlank(orderStr)) {
			orderStr = bizParser.getOrderBy();
			if (StringUtil.isNullOrBlank(orderStr))
				orderStr = wiParser.getTableName() + ".workItemID ";
		} else
			orderStr = orderStr.replace("this_", wiParser.getTableName());
		// Makes the same choice as assembleOrderBy but frames it with the database-specific
		// fragments from SepcialQuerySqlHandler, which must already be initialised.
		querySQL.append(SepcialQuerySqlHandler.getBeforeOrderBy()).append(" order by ").append(orderStr).append(SepcialQuerySqlHandler.getAfterOrderBy());
		return querySQL;
	}
	
	static StringBuffer assembleOrderBy(IDataObjectSqlParser wiParser, StringBuffer querySQL) {
		String orderStr = wiParser.getOrderBy();
		if (StringUtil.isNullOrBlank(orderStr))
			orderStr = wiParser.getTableName() + ".workItemID ";
		else
			orderStr = orderStr.replace("this_", wiParser.getTableName());
		querySQL.append(" ").append("order by ").append(orderStr).append(" ");
		return querySQL;
	}

	static List<Object> assemberParameters(Object[] workItemBindValues, Object[] bizEntityBindValues) {
		List<Object> parameters = new ArrayList<Object>();
		// Work-item values come first and business values second, so the work-item placeholders
		// must come before the business ones in the SQL.
		Collections.addAll(parameters, workItemBindValues);
		Collections.addAll(parameters, bizEntityBindValues);
		return parameters;
	}
	
}
