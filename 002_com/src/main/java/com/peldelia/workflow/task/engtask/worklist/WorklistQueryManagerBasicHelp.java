/*
 * Helpers that append the ORDER BY clause and gather bind values for worklist queries built from
 * two parsed data objects, one for work items and one for business entities. The work-item
 * parser's ordering wins over the business one, with workItemID as the last resort.
 * assembleOrderBy4Hints also wraps the clause in fragments from SepcialQuerySqlHandler, so that
 * class must be initialized first. It rewrites order fields into this_-prefixed select columns
 * through parseOrderFieldAliase.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class WorklistQueryManagerBasicHelp {

    /**
     * 根据字段名称的不同的条件拼 order by 字符串
     * @param wiParser
     * @param bizParser
     * @param querySQL
     * @return
     */
    static StringBuffer assembleOrderBy(IDataObjectSqlParser wiParser,IDataObjectSqlParser bizParser,StringBuffer querySQL) {
    	String orderStr = wiParser.getOrderBy();
    	if (StringUtil.isNullOrBlank(orderStr)) {
    		orderStr = bizParser.getOrderBy();
    		if (StringUtil.isNullOrBlank(orderStr)) {
    			orderStr = wiParser.getTableName() + ".workItemID ";
    		}
    	} else {
    		// Only the work-item ordering is rewritten, with every this_ becoming the table name:
    		// this_.priority desc on table T gives T.priority desc. A business ordering is
    		// appended as given.
    		orderStr = orderStr.replace("this_", wiParser.getTableName());
    	}
        querySQL.append(" order by ").append(orderStr);
        return querySQL;
    }

    static StringBuffer assembleOrderBy4Hints(IDataObjectSqlParser wiParser,IDataObjectSqlParser bizParser,StringBuffer querySQL){
    	String orderStr = wiParser.getOrderBy();
    	if (StringUtil.isNullOrBlank(orderStr)) {
    		orderStr = bizParser.getOrderBy();
    		if (StringUtil.isNullOrBlank(orderStr)) {
    			String[] selectCols = wiParser.getSelectColNames();
    			for (int i = 0; i < selectCols.length; i++) {
    				String temp = selectCols[i];
    				// Matches only when workitemid occurs after the first character of the name;
    				// the column at the same index in getSelectCols, which runs parallel to
    				// getSelectColNames, becomes the sort key.
    				if (temp.toLowerCase().indexOf("workitemid")>0){
    					orderStr = "this_."+wiParser.getSelectCols()[i];
    					querySQL.append(SepcialQuerySqlHandler.getBeforeOrderBy()).append(" order by ").
		        		append(orderStr).append(SepcialQuerySqlHandler.getAfterOrderBy());
    					return querySQL;
    				}
				}
    			orderStr = "this_.workItemID";
    			querySQL.append(SepcialQuerySqlHandler.getBeforeOrderBy()).append(" order by ").
        		append(orderStr).append(SepcialQuerySqlHandler.getAfterOrderBy());
    			return querySQL;
    		} else {
    			// Each parse call passes just one parser, and that choice decides whose select
    			// columns are searched.
    			orderStr = parseOrderFieldAliase(null, bizParser, orderStr);
    		}
    	} else {
    		orderStr = parseOrderFieldAliase(wiParser, null, orderStr);
    	}
		querySQL.append(SepcialQuerySqlHandler.getBeforeOrderBy()).append(" order by ").append(orderStr).
		append(SepcialQuerySqlHandler.getAfterOrderBy());
		return querySQL;
    }

    private static String parseOrderFieldAliase(IDataObjectSqlParser wiParser,IDataObjectSqlParser bizParser,String orderStr) {
    	StringTokenizer st = new StringTokenizer(orderStr,",");
    	String[] orderFieldName = new String[st.countTokens()];
    	StringBuffer sb = new StringBuffer();
    	int i=0;
    	while (st.hasMoreTokens()) {
    		orderFieldName[i] = ((String)st.nextElement()).trim();
    		// 取从this_.开始到排序方向之前的字段名
    		int begin = Math.max(orderFieldName[i].indexOf("this_."), 0);
    		int end = orderFieldName[i].lastIndexOf(" ");
    		orderFieldName[i] = orderFieldName[i].substring(begin, end > begin ? end : orderFieldName[i].length());
    		i++;
		}
		String[] selectCols = null;
		if (wiParser!=null) {
			selectCols = wiParser.getSelectColNames();
		} else {
			selectCols = null;
			if (bizParser != null) {
 				selectCols = bizParser.getSelectColNames();
			}
		}
		for (int i1 = 0; i1 < orderFieldName.length; i1++) {
			String oldOrderFieldName = orderFieldName[i1];
			for (int j = 0; j < selectCols.length; j++) {
				// A field that matches no select name, ignoring case, is left unchanged; when
				// several match, the last one wins.
				if (selectCols[j].equalsIgnoreCase(orderFieldName[i1])) {
					if (wiParser!=null) {
						orderFieldName[i1] = "this_."+wiParser.getSelectCols()[j];
					} else if (bizParser != null) {
						orderFieldName[i1] = "this_."+bizParser.getSelectCols()[j];
					}
				}
			}
			// String.replace rewrites every occurrence of the old field in the whole order string,
			// not only this token's position.
			orderStr = orderStr.replace(oldOrderFieldName, orderFieldName[i1]);
		}
		return orderStr;
    }

    /**
     * 带工作项点或流程的表插叙
     * @param wiParser
     * @param querySQL
     * @return
     */
    static StringBuffer assembleOrderBy(IDataObjectSqlParser wiParser,StringBuffer querySQL) {
    	String orderBy = wiParser.getOrderBy();
    	if (StringUtil.isNullOrBlank(orderBy)) {
    		// 默认根据 工作项点id来排序
    		orderBy = wiParser.getTableName() + ".workItemID ";
    	} else {
    		// 把this_xxxxx 替换成表名
    		orderBy = orderBy.replace("this_", wiParser.getTableName());
    	}
        // Surrounded by spaces so the clause can be preceded or followed by more SQL without
        // running words together.
        querySQL.append(" ").
        append("order by ").
        append(orderBy).
        append(" ");
        return querySQL;
    }
    /**
     * 组织sql执行的绑定值
     * @param workItemBindValues
     * @param bizEntityBindValues
     * @return
     */
    static List<Object> assemberParameters(Object[] workItemBindValues,Object[] bizEntityBindValues){
    	// Work-item values come first, then business values, so the placeholders in the query must
    	// follow the same order; both arrays must be non-null.
    	List<Object> parameters = new ArrayList<Object>();
        Collections.addAll(parameters, workItemBindValues); 
        Collections.addAll(parameters, bizEntityBindValues);
        return parameters;
    }
}
