/*
 * Base class for objects mapped to a database row. Subclasses supply the table name, the key value
 * and loading from a ResultSet, and they record field changes through logUpdate. Logged changes
 * build up in call order as UpdateLog entries, which getUpdateLogs returns as an array.
 * setLogUpdate turns the logging on or off.
 */
package com.peldelia.workflow.commons.dbservice;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class PersistentObject {

	/**
	 * Created only on the first logged change, so an object with no logged updates holds null
	 * here.
	 */
	private List updateList;

	private boolean isLogUpdate = true;

	/**
	 * 设定是否记录此对象成员变量的修改
	 * 
	 * @param bool
	 *            true-记录，false-不记录
	 */
	public void setLogUpdate(boolean bool) {
		this.isLogUpdate = bool;
	}

	/**
	 * 是否记录修改
	 * 
	 * @return true-记录，false-不记录
	 */
	public boolean isLogUpdate() {
		return isLogUpdate;
	}

	/**
	 * 给此对象的成员变量赋值
	 * 
	 * @param rs
	 *            放与此对象对应的“数据库纪录”的结果集
	 * @throws SQLException
	 */
	public abstract void setValueFromResultSet(ResultSet rs) throws SQLException;

	/**
	 * 此对象所对应的“数据库表”的表名
	 * 
	 * @return String 表名
	 */
	public abstract String getTableName();

	/**
	 * 此对象所对应的“数据库纪录”的主键值
	 * 
	 * @return primaryKey 主键值
	 */
	public abstract Object getKeyValue();

	/**
	 * 获得此对象已被修改的成员变量，及其修改后的值
	 * 
	 * @return UpdateLog[] 修改日志的数组
	 */
	public UpdateLog[] getUpdateLogs() {
		// When no change has been logged, an empty array is returned rather than null.
		if (this.updateList == null) {
			return new UpdateLog[0];
		}

		UpdateLog[] arr = new UpdateLog[updateList.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (UpdateLog) updateList.get(i);
		}
		return arr;
	}

	/**
	 * 记录此对象成员变量的修改
	 * 
	 * @param fieldName
	 *            成员变量名
	 * @param value
	 *            变化后的成员变量值
	 */
	protected void logUpdate(String fieldName, String value) {
		// Changes made while logging is off are dropped, and turning logging back on does not
		// recover them.
		if (!isLogUpdate) {
			return;
		}

		UpdateLog ul = new UpdateLog();
		ul.field = fieldName;
		ul.value = value;
		if (this.updateList == null) {
			this.updateList = new ArrayList();
		}
		// Repeated changes to one field each add an entry in call order; for example, two updates
		// of "name" give two entries.
		this.updateList.add(ul);
	}

	/**
	 * 对象成员变化对应的“数据更新日志”类
	 */
	public static class UpdateLog {

		private String field;

		private String value;

		public String getField() {
			return field;
		}

		public String getValue() {
			return value;
		}
	}

}
