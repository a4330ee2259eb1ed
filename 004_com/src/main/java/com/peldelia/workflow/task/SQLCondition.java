/*
 * SQLCondition accumulates the text of an SQL condition clause in a mutable buffer, kept beside a
 * list of values for bind variables. Callers build the text with chained appendCondClause calls
 * and add bind values to the list that getBandList returns. They read the text back with toString
 * or getSqlString.
 */
package com.peldelia.workflow.task;

import java.util.ArrayList;
import java.util.List;

public class SQLCondition {

	// 条件子句内容
	private StringBuffer condClause = null;

	// 子句内容中包含的变量 形如:xxx ,这些变量用来绑定变量。
	private List<Object> bandList = new ArrayList<Object>();

	public SQLCondition(int size) {
		condClause = new StringBuffer(size);
	}

	public SQLCondition() {
		condClause = new StringBuffer();
	}

	/**
	 * Debug text: the clause inside Clause:{...}, then each bound value on its own tab-indented
	 * line, in list order.
	 */
	public String print() {

		StringBuffer sb = new StringBuffer();
		sb.append("\nClause:{" + condClause.toString() + "}");
		for (int i = 0; i < bandList.size(); i++) {
			sb.append("\n\t" + bandList.get(i));
		}

		return sb.toString();
	}

	/** ** setter/getter *** */

	public StringBuffer getCondClause() {
		return condClause;
	}

	public void setCondClause(String cond) {
		condClause = new StringBuffer(cond);
	}

	public SQLCondition appendCondClause(String cond) {
		condClause.append(cond);
		return this;
	}

	public SQLCondition appendCondClause(short cond) {
		condClause.append(cond);
		return this;
	}

	public SQLCondition appendCondClause(int value) {
		condClause.append(value);
		return this;
	}

	public SQLCondition appendCondClause(boolean value) {
		condClause.append(value);
		return this;
	}

	public List<Object> getBandList() {
		return bandList;
	}

	public String toString() {
		return condClause.toString();
	}

	/**
	 * True only when the trimmed text occurs at index 1 or later and only spaces follow its last
	 * occurrence; a match at index 0, or no match, gives false.
	 */
	private boolean endWith(String text) {
		int idx = condClause.lastIndexOf(text.trim());
		if (idx < 1) {
			return false;
		}
		boolean ret = true;
		for (int i = idx + text.trim().length(); i < condClause.length(); i++) {
			if (' ' != condClause.charAt(i)) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * 移除最后的特定字项
	 * 
	 * @param text
	 */
	public void removeLastSubString(String text) {
		// Deletes from the last occurrence of the trimmed text to the end, trailing spaces
		// included; otherwise the clause is left unchanged.
		if (this.endWith(text)) {
			condClause = condClause.delete(condClause.lastIndexOf(text.trim()),
					condClause.length());
		}
	}

	/**
	 * Unlike toString, an empty clause yields null rather than an empty string.
	 */
	public String getSqlString() {

		if (null == this.condClause || this.condClause.length() == 0) {
			return null;
		}
		return this.condClause.toString();
	}

	public int length() {
		return condClause.length();
	}
}
