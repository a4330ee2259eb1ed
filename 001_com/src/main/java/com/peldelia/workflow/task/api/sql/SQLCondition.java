/*
 * Builds a SQL condition in a mutable buffer through chained append calls, and keeps a separate
 * raw list that print lists under the clause. removeLastSubString drops a trailing connective such
 * as and or or. It uses endWith to find the last trimmed occurrence and deletes from there to the
 * end. getSqlString returns null for an empty buffer, while toString returns the empty string.
 */
package com.peldelia.workflow.task.api.sql;

import java.util.ArrayList;
import java.util.List;

public class SQLCondition {
	private StringBuffer condClause = null;
	/**
	 * Raw list of band entries; print renders each one through its toString on its own
	 * tab-indented line.
	 */
	private List bandList = new ArrayList();

	public SQLCondition(int size) {
		condClause = new StringBuffer(size);
	}

	public SQLCondition() {
		condClause = new StringBuffer();
	}

	public String print() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n" + "Clause:{" + condClause.toString() + "}");
		for (int i = 0; i < bandList.size(); i++) {
			sb.append("\n\t" + bandList.get(i));
		}
		return sb.toString();
	}

	/**
	 * Returns the live buffer, so a caller's edits change this condition directly.
	 */
	public StringBuffer getCondClause() {
		return condClause;
	}

	public void setCondClause(String cond) {
		this.condClause = new StringBuffer(cond);
	}
	
	public SQLCondition appendCondClause(String cond) {
		this.condClause.append(cond);
		return this; 
	}
	
	public SQLCondition appendCondClause(short cond) {
		this.condClause.append(cond);
		return this; 
	}
	
	public SQLCondition appendCondClause(int cond) {
		this.condClause.append(cond);
		return this; 
	}
	
	public SQLCondition appendCondClause(boolean cond) {
		this.condClause.append(cond);
		return this; 
	}

	public List getBandList() {
		return bandList;
	}

	public String toString() {
		return condClause.toString();
	}
	
	/**
	 * 判断整个缓存条件是不是以特定的str结束
	 * @param str
	 * @return
	 */
	private boolean endWith(String str){
		// The match and the tail check below both use the trimmed text.
		int idx = this.condClause.lastIndexOf(str.trim());
		// A match at index 0 is rejected, so a buffer that holds only the connective is not
		// treated as ending with it.
		if (idx < 1) return false;
		boolean ret = true;
		// Only spaces may follow the match. For "a=1 or" with " or ", the trimmed "or" sits at 4,
		// 4+2 equals the length 6, the loop never runs and the result is true. A trailing tab or
		// newline makes it false.
		for (int i = idx + str.trim().length(); i < this.condClause.length(); i++){
			if (' ' != this.condClause.charAt(i)) ret = false;
		}
		return ret;
	}
	
	/**
	 * 去掉末尾的字符串，主要是最后的and或者or
	 * @param str
	 */
	public void removeLastSubString(String str){
		if (endWith(str)){
			// Deletes from the last trimmed occurrence, the same index endWith found.
			this.condClause = this.condClause.delete(this.condClause.lastIndexOf(str.trim()), this.condClause.length());
		}
	}
	
	public String getSqlString(){
    	if (condClause == null || condClause.length() == 0) return null;
    	return condClause.toString();    	
    }

	/**
	 * Prints true, since "or" starts at 14 in the 16-character buffer and nothing follows it, then
	 * prints null for an empty condition.
	 */
	public static void main(String args[]) {
		SQLCondition sqlC = new SQLCondition(100);
		sqlC.appendCondClause("abcsdfs sdfdasor");
		System.out.println(sqlC.endWith(" or "));
		
		System.out.println(new SQLCondition().getSqlString());
	}

	public int length() {
		return this.condClause.length();
	}

}
