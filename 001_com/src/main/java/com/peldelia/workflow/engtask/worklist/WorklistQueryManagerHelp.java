/*
 * Runs paged work-list SQL through the data access service and turns each row into result objects.
 * doQuery fills WFWorkItemInternal items: setBeanValue copies work-item columns onto bean
 * properties, and putValue copies business columns into the item's business map. doExpand instead
 * builds one business map per row and indexes it by the value of a relation column. Both pass an
 * anonymous ResultDisposer to fetchSQLResult, return its int result and wrap per-row failures in
 * WFRuntimeException. getWFWorkItemOrder turns the configured ascending or descending preference
 * into an OrderCond on a given column.
 */
package com.peldelia.workflow.engtask.worklist;

import com.peldelia.das.entity.impl.hibernate.lob.BlobImpl;
import com.peldelia.das.entity.impl.hibernate.lob.ClobImpl;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.api.sql.ResultDisposer;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;
import com.peldelia.workflow.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class WorklistQueryManagerHelp {

	/**
	 * Shared by all threads; its use below is synchronized on it because SimpleDateFormat keeps
	 * mutable state.
	 */
	private static DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public static OrderCond getWFWorkItemOrder(String orderColum) {

		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType = null;
		if(orderValue){
			orderType = "ASC";
		}else{
			orderType = "DESC";
		}
		OrderCond.OrderColumn orderColumn = null;
		// Direction code 0 is used for ascending and 1 for descending; the configuration flag
		// alone decides which.
		if (StringUtil.ifNullToBlank(orderType).equalsIgnoreCase("ASC"))
			orderColumn = new OrderCond.OrderColumn(orderColum,0);
		else if (StringUtil.ifNullToBlank(orderType).equalsIgnoreCase("DESC"))
			orderColumn = new OrderCond.OrderColumn(orderColum,1);
		else
			orderColumn = new OrderCond.OrderColumn(orderColum,0);
		OrderCond order = new OrderCond();
		order.addOrderColumn(orderColumn);
		return order;
	}
	
	
	public static int doQuery(final List<WFWorkItemInternal> resultList, PageCond pageCond, String querySQL,
			List parameters, final  IDataObjectSqlParser wiCriteria,
			final IDataObjectSqlParser bizCriteria, final String entityName, Connection conn) throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		return das.fetchSQLResult(new ResultDisposer() {
			public void disposeResultSet(ResultSet rs) throws SQLException {
				WFWorkItemInternal wii = new WFWorkItemInternal();
				try {
					// Any failure from the mapping, SQL and reflection errors alike, is wrapped
					// unchecked and ends the fetch for this query.
					wii = setBeanValue(rs, wii, wiCriteria, bizCriteria, entityName);
				} catch (Exception e) {
					throw new WFRuntimeException(e);
				}
				resultList.add(wii);
			}
		}, querySQL, parameters, pageCond, conn);
	}
	
	/**
	 * 查询是返回查询类的主entity的id值， 以便于组装只保存了entity id 值的workItem中
	 * @param retMap
	 * @param pc
	 * @param querySQL
	 * @param parameters
	 * @param bizCriteria
	 * @param eu
	 * @param conn
	 * @return
	 * @throws WFServiceException
	 */
	public static int doExpand(final Map<String, Map<String, Object>> retMap, 
			 PageCond pc,
		             String querySQL,
		             List parameters, 
		             final IDataObjectSqlParser bizCriteria,
		             final WorklistQueryManagerBasicImpl.EntityQueryUnit eu,
		             Connection conn) throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		return das.fetchSQLResult(new ResultDisposer() {
			public void disposeResultSet(ResultSet rs) throws SQLException {
				try {
					// With no business parser, every row is read but nothing is recorded, so
					// retMap stays as it was.
					if (bizCriteria != null) {
						String[] bizSelectCols = bizCriteria.getSelectCols();
						String[] bizSelectColNames = bizCriteria.getSelectPropertyNames();
						
						// 注意这里指定了保持entity 的relationColumn 需要用列的别名
						String rootID = null;
						Map<String, Object> bizObject = new HashMap<String, Object>();
						bizObject.put("_entityName", eu.entityName);
						for (int j = 0; j < bizSelectCols.length; j++) {
							Object o1 = rs.getObject(bizSelectCols[j]);
							String colName = bizSelectColNames[j];
							bizObject.put(colName, o1);
							// The relation column is matched by property name, ignoring case. Its
							// value as a string becomes the key, and the first row for a key wins.
							// The map is stored by reference, so columns read after the match
							// still land in it.
							if (colName.toUpperCase().equals(eu.relationColumn.toUpperCase())) {
								rootID = o1.toString();
								if (retMap.get(rootID) == null) {
									retMap.put(rootID, bizObject);
								}
							}
						}
					}
				} catch (Exception e) {
					throw new WFRuntimeException(e);
				}
			}
		}, querySQL, parameters, pc, conn);
	}
	
	
	private static WFWorkItemInternal setBeanValue(ResultSet rs, WFWorkItemInternal wii, 
			IDataObjectSqlParser wiCriteria,IDataObjectSqlParser bizCriteria,String entityName) throws SQLException, IllegalAccessException, InvocationTargetException {
		if (wiCriteria != null) {
			String[] wiSelectCols = wiCriteria.getSelectCols();
			String[] wiSelectColNames = 
				wiCriteria.getSelectPropertyNames();
			for (int i = 0; i < wiSelectCols.length; i++) {
				String name = wiSelectCols[i];
				Object o = rs.getObject(name);
				if (o != null) {
					if (o instanceof Date || o instanceof Timestamp || o instanceof Time) {
						Timestamp ts = rs.getTimestamp(name);
						// For example, a timestamp of 2023-11-05 18:30:00 becomes
						// "20231105183000".
						synchronized (df) {
							o = df.format(ts);
						}
					}
				}
				// Work-item select columns and property names are parallel arrays: column i sets
				// the bean property named at index i, with date and time values already formatted
				// as strings.
				BeanUtils.setProperty(wii, wiSelectColNames[i], o);
			}
		}
		if (bizCriteria != null) {
			String[] bizSelectCols = bizCriteria.getSelectCols();
			String[] bizSelectColNames = bizCriteria
					.getSelectPropertyNames();
			// 注意这里指定了保持entity 的relationColumn 需要用列的别名
			Map bizObject = wii.getBizObject();
			bizObject.put("_entityName", entityName);
			for (int j = 0; j < bizSelectCols.length; j++) {
				String name1 = bizSelectCols[j];
				Object o1 = rs.getObject(name1);
				if (o1 != null) {
					// Unlike work-item columns, business date and time values stay as Timestamp
					// objects and are not formatted.
					if (o1 instanceof Date || o1 instanceof Timestamp || o1 instanceof Time) {
						o1 = rs.getTimestamp(name1);
					}
				}
				String selectColName = bizSelectColNames[j]; 
				putValue(selectColName, o1, bizObject);
			}
		}
		return wii;
	}
	
	/**
	 * 属性名含一级"."时放入以前缀为键的子Map中
	 */
	@SuppressWarnings("unchecked")
	private static void putValue(String colName, Object o, Map bizObject) {
		// A name with exactly one dot goes into a sub-map: "dept.name" stores the value under key
		// name in the map kept at key dept, and that map is created on first use. A name that
		// splits into any other count of parts, such as "a.b.c", is not stored at all.
		if (colName.indexOf(".") >= 0) {
			String str[] = colName.split("\\.");
			int l = str.length;
			if (l == 2) {
				String st = str[0];
				Map temp = (Map) bizObject.get(st);
				if (temp == null) {
					temp = new HashMap();
					bizObject.put(st, temp);
				}
				temp.put(str[1], o); 
			}
		} else {
			bizObject.put(colName, o);
		}
	}
	
	/**
	 * 根据aDataType的不同，对结果集做类型转换
	 * 
	 * @param 	rs - java.sql.ResultSet-- 结果集
	 * @param	aColName - String --结果集中的列名称
	 * @param	aDataType - int --列对应的数据类型
	 * @return 	Object
	 */
	private static  Object getObjectFormResult(ResultSet rs, String aColName,
			int aDataType) throws SQLException, WFServiceException {
		double tmpDouble;

		// Reads a column with the getter matching its java.sql.Types code and boxes primitives.
		// FLOAT is read as a double and narrowed to Float, while REAL stays Double; LOB columns
		// are wrapped with a length of -1.
		switch (aDataType) {
		case java.sql.Types.BIGINT:
			long tmpInt = rs.getLong(aColName);
			return new Long(tmpInt);
		case java.sql.Types.BLOB:
			return new BlobImpl(rs.getBinaryStream(aColName),
					-1);
		case java.sql.Types.CHAR:
			return rs.getString(aColName);
		case java.sql.Types.CLOB:
			return new ClobImpl(rs.getCharacterStream(aColName),
					-1);
		case java.sql.Types.DATE:
			return rs.getDate(aColName);
		case java.sql.Types.DECIMAL:
			return rs.getBigDecimal(aColName);
		case java.sql.Types.DOUBLE:
			tmpDouble = rs.getDouble(aColName);
			return new Double(tmpDouble);
		case java.sql.Types.FLOAT:
			tmpDouble = rs.getDouble(aColName);
			return new Float(tmpDouble);
		case java.sql.Types.INTEGER:
			int tmpInteger = rs.getInt(aColName);
			return new Integer(tmpInteger);
		case java.sql.Types.LONGVARCHAR:
			String str = rs.getString(aColName);

			return str;
		case java.sql.Types.NUMERIC:
			return rs.getBigDecimal(aColName);
		case java.sql.Types.REAL:
			double tmpReal = rs.getDouble(aColName);
			return new Double(tmpReal);
		case java.sql.Types.SMALLINT:
			int tmpSmallInt = rs.getInt(aColName);
			return new Integer(tmpSmallInt);
		case java.sql.Types.TIME:
			return rs.getTime(aColName);
		case java.sql.Types.TIMESTAMP:
			return rs.getTimestamp(aColName);
		case java.sql.Types.VARCHAR:
			return rs.getString(aColName);
		default:

			// Any other type code is read once and then rejected with an exception that names the
			// column and the code.
			rs.getObject(aColName);
			throw new WFServiceException(
					"The SQL type not support in method getObjectFormResult(): "
					+ "[aColName = " + aColName + "]"
					+ "[aDataType = " + aDataType
					+ "]");
		}
	}

	
}
