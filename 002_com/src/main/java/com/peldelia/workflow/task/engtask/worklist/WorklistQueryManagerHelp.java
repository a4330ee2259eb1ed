/*
 * Helpers for worklist queries. getWFWorkItemOrder turns the configured work item sort direction
 * into a one-column OrderCond. doQuery and doExpand each pass SQL, parameters, paging and a
 * connection to the DataAccessService, along with an anonymous ResultDisposer. In doQuery that
 * disposer builds one WFWorkItemInternal per row through setBeanValue and appends it to the
 * caller's list. In doExpand it gathers business entity columns into maps keyed by the relation
 * column's value. Checked exceptions raised while mapping a row are wrapped in WFRuntimeException,
 * and getObjectFormResult reads one column by its java.sql.Types code.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.das.entity.impl.hibernate.lob.BlobImpl;
import com.peldelia.das.entity.impl.hibernate.lob.ClobImpl;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class WorklistQueryManagerHelp {

	/**
	 * Direction code 0 means ascending and 1 means descending. When isWorkItemOrderAsc is true the
	 * column is added as (orderColum, 0), otherwise as (orderColum, 1).
	 */
	public static OrderCond getWFWorkItemOrder(String orderColum) {
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration()
				.isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		}else {
			orderType = "DESC";
		}
		OrderCond.OrderColumn orderColumn=null;
		if (StringUtil.ifNullToBlank(orderType).equalsIgnoreCase(
				"ASC")) {
			orderColumn = new OrderCond.OrderColumn(
					orderColum,
					0);
		} else if (StringUtil.ifNullToBlank(orderType).equalsIgnoreCase(
				"DESC")) {
			orderColumn = new OrderCond.OrderColumn(
					orderColum,
					1);
		} else {
			orderColumn = new OrderCond.OrderColumn(
					orderColum,
					0);
		}
		OrderCond order = new OrderCond();
		order.addOrderColumn(orderColumn);
		return order;
	}
	
	/**
	 * Rows are appended to resultList in the order disposeResultSet is called, so the caller must
	 * supply a mutable list. The int returned is fetchSQLResult's result, passed through
	 * unchanged.
	 */
	public static int doQuery(final List<WFWorkItemInternal> resultList, PageCond pageCond, String querySQL,
			List parameters, final IDataObjectSqlParser wiCriteria, final IDataObjectSqlParser bizCriteria,
			final String entityName, Connection conn) throws WFServiceException {
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		return das.fetchSQLResult(new ResultDisposer() {

			public void disposeResultSet(ResultSet rs) throws SQLException {
				// A fresh bean per row keeps rows from sharing state. Any reflection or conversion
				// failure in setBeanValue aborts the fetch as an unchecked WFRuntimeException.
				WFWorkItemInternal wii = new WFWorkItemInternal();
				try {
					setBeanValue(rs, wii, wiCriteria, bizCriteria, entityName);
				} catch (Exception e) {
					throw new WFRuntimeException(e);
				}
				resultList.add(wii);
			}
			
		}, querySQL, parameters, pageCond, conn);
	}
	
	/**
	 * Only business columns are read. When bizCriteria is null every row is skipped and retMap is
	 * left unchanged.
	 */
	public static int doExpand(final Map<String, Map<String, Object>> retMap, 
			PageCond pageCond, String querySQL, List parameters, final IDataObjectSqlParser bizCriteria, 
			final WorklistQueryManagerBasicImpl.EntityQueryUnit eu, Connection conn) throws WFServiceException {
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		return das.fetchSQLResult(new ResultDisposer() {

			public void disposeResultSet(ResultSet rs) throws SQLException {
				try {
					if (bizCriteria != null) {
						String[] bizSelectCols = bizCriteria.getSelectCols();
						String[] bizSelectColNames = bizCriteria.getSelectPropertyNames();
						
						// value of the relation column, used as the key in retMap
						String rootID = null;
						// The map is created per row and stored in retMap by reference, so columns
						// read after the relation column still land in the stored map.
						Map<String, Object> bizObject = new HashMap<String, Object>();
						bizObject.put("_entityName", eu.entityName);
						
						for (int j = 0; j < bizSelectCols.length; j++) {
							Object o1 = rs.getObject(bizSelectCols[j]);
							String colName = bizSelectColNames[j];
							bizObject.put(colName, o1);
							// Property names are compared case-insensitively, so relationColumn
							// "ROOTID" matches property "rootId". If two rows carry the same key,
							// say "7", the first row's map stays and the second is discarded.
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
			
		}, querySQL, parameters, pageCond, conn);
	}
	
	/**
	 * getSelectCols and getSelectPropertyNames are treated as index-aligned arrays: column i is
	 * read from the row and written to property i. The same bean it was given is returned.
	 */
	private static WFWorkItemInternal setBeanValue(ResultSet rs,
			WFWorkItemInternal wii, IDataObjectSqlParser wiCriteria, 
			IDataObjectSqlParser bizCriteria, String entityName) throws SQLException, 
			IllegalAccessException, InvocationTargetException {
		// copy the selected work item columns onto the bean, dates formatted as yyyyMMddHHmmss
		if (wiCriteria != null) {
			String[] wiSelectCols = wiCriteria.getSelectCols();
			String[] wiSelectColNames = wiCriteria.getSelectPropertyNames();
			for (int i = 0; i < wiSelectCols.length; i++) {
				String name = wiSelectCols[i];
				Object o = rs.getObject(name);
				if(o != null){
					// Work item date, time and timestamp values are re-read as a Timestamp and
					// rendered as a 14-digit string, year first down to seconds, so 14:07:09 on
					// any day ends in "140709". Null values reach BeanUtils as null.
					if (o instanceof Date || o instanceof Timestamp ||  o instanceof Time) {
						DateFormat df=new SimpleDateFormat("yyyyMMddHHmmss"); 
				        o = df.format(rs.getTimestamp(name)); 
					}
				}
				BeanUtils.setProperty(wii, wiSelectColNames[i], o);
			}
		}
		
		// copy the selected business entity columns into the bean's biz object map
		if (bizCriteria != null) {
			String[] bizSelectCols = bizCriteria.getSelectCols();
			String[] bizSelectColNames = bizCriteria.getSelectPropertyNames();
			
			// Values go into the map the bean itself returns, which is tagged with the entity name
			// under the key "_entityName".
			Map bizObject = wii.getBizObject();
			bizObject.put("_entityName", entityName);
			for (int j = 0; j < bizSelectCols.length; j++) {
				String name = bizSelectCols[j];
				Object o1 = rs.getObject(name);
				
				if(o1 != null){
					// Unlike work item columns, business date and time values stay Timestamp
					// objects rather than strings.
					if (o1 instanceof Date || o1 instanceof Timestamp ||  o1 instanceof Time) {
						o1 = rs.getTimestamp(name); 
					}
				}
				
				String selectColName = bizSelectColNames[j];
				putValue(selectColName, o1, bizObject);
			}
		}
		
		return wii;
	}
	
	/**
	 * A plain name is stored directly. A name with one dot, such as "dept.name", stores the value
	 * under key "name" of a nested map at key "dept". That map is created on first use, so later
	 * "dept.*" columns share it. Names that split into more than two parts are not stored.
	 */
	private static void putValue(String colName, Object o, Map bizObject) {
		if (colName.indexOf(".") >= 0) {
			String[] parts = colName.split("\\.");
			int length = parts.length;
			if (length == 2) {
				String key = parts[0];
				Map temp = (Map) bizObject.get(key);
				if (temp == null) {
					temp = new HashMap();
					bizObject.put(key, temp);
				}
				temp.put(parts[1], o);
			}
		} else {
			bizObject.put(colName, o);
		}
	}
	
	/**
	 * Each supported Types code picks a typed getter. Primitive getters return 0 for SQL NULL, so
	 * numeric NULLs in those branches come back as zero-valued wrappers rather than null.
	 */
	private static Object getObjectFormResult(ResultSet rs, String aColName, int aDataType)
			throws SQLException, WFServiceException {
		Object result = null;
		double tmpDouble;
		switch (aDataType) {
		case Types.BIGINT:
			long tmpInt = rs.getLong(aColName);
			result = new Long(tmpInt);
			break;
		case Types.BLOB:
			// BLOB and CLOB columns are wrapped around their streams, with -1 passed as the
			// length.
			result = new BlobImpl(rs.getBinaryStream(aColName), -1);
			break;
		case Types.CLOB:
			result = new ClobImpl(rs.getCharacterStream(aColName), -1);
			break;
		case Types.SMALLINT:
			int tmpSmallInt = rs.getInt(aColName);
			result = new Integer(tmpSmallInt);
			break;
		case Types.CHAR:
			result = rs.getString(aColName);
			break;
		case Types.DATE:
			result = rs.getDate(aColName);
			break;
		case Types.DECIMAL:
			result = rs.getBigDecimal(aColName);
			break;
		// FLOAT is read as a double and narrowed to Float, while REAL is returned as Double.
		case Types.FLOAT:
			tmpDouble = rs.getDouble(aColName);
			result = new Float(tmpDouble);
			break;
		case Types.REAL:
			double tmpReal = rs.getDouble(aColName);
			result = new Double(tmpReal);
			break;
		case Types.INTEGER:
			int tmpInteger = rs.getInt(aColName);
			result = new Integer(tmpInteger);
			break;
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
			result = rs.getString(aColName);
			break;
		case Types.NUMERIC:
			result = rs.getBigDecimal(aColName);
			break;
		case Types.DOUBLE:
			tmpDouble = rs.getDouble(aColName);
			result = new Double(tmpDouble);
			break;
		case Types.TIME:
			result = rs.getTime(aColName);
			break;
		case Types.TIMESTAMP:
			result = rs.getTimestamp(aColName);
			break;
		// Any other type code reads the column and then fails with a WFServiceException naming the
		// column and the code.
		default:
			rs.getObject(aColName);
			throw new WFServiceException(
					"The SQL type not support in method getObjectFormResult(): [aColName = "
					+ aColName + "]" + "[aDataType = " + aDataType + "]");
		}
		return result;
	}

}
