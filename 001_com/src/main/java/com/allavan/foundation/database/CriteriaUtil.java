/*
 * Helpers that edit a criteria DataObject and turn query templates or criteria entities into DAS
 * criteria objects. Conditions live in "_expr" lists located through convertExprPath from a slash
 * path, each list holding expression objects built from property/value pairs. Select columns live
 * in lists under a "_select" child object, keyed by the name convertSelectPath derives from the
 * select type. The two DAS translate methods each open a connection for the named data source,
 * create a session on it, convert, and close both in a finally block.
 */
package com.allavan.foundation.database;

import com.allavan.das.entity.DASManager;
import com.allavan.das.entity.IDASCriteria;
import com.allavan.das.entity.IDASSession;
import com.allavan.foundation.common.utils.StringUtil;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;

import commonj.sdo.DataObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

@Bizlet("查询条件基本操作")
public class CriteriaUtil {

	/**
	 * Type names of the SDO criteria entities; CRITERIA_EXPR is also the entity name checked on
	 * the first element of an existing condition list.
	 */
	public static final String CRITERIA = "com.peldelia.das.criteria.criteriaType";
	public static final String CRITERIA_EXPR = "com.peldelia.das.criteria.exprType";
	public static final String CRITERIA_LOGIC = "com.peldelia.das.criteria.logicType";
	public static final String CRITERIA_SELECT = "com.peldelia.das.criteria.selectType";

	/**
	 * Names of the list properties in the select object, one for each select type that
	 * convertSelectPath accepts.
	 */
	public static final String SELECT_FIELD = "_field";
	public static final String SELECT_COUNT = "_count";
	public static final String SELECT_AVG = "_avg";
	public static final String SELECT_SUM = "_sum";
	public static final String SELECT_MIN = "_min";
	public static final String SELECT_MAX = "_max";

	/**
	 * Name of the child property on the criteria entity that holds the select object.
	 */
	private static final String SELECT = "_select";

	/**
	 * 给criteria entity增加一个查询条件
	 * @param criteria
	 *            criteria SDO
	 * @param path
	 *            查询条件前缀 如：key@column/subBrowse1/subBrowse2（subBrowse1和subBrowse2依次包含查询条件）
	 * @param exprValue
	 *            查询条件属性和值（如：property,value其中property的格式为：key@column）
	 */
	@Bizlet(value = "给criteria entity增加一个查询条件", params = @BizletParam(index = 1, type = ParamType.CONSTANT))
	public static void appendExpr(DataObject criteria, String path,
			String... exprValue) {
		if (exprValue == null || exprValue.length == 0) {
			return;
		}

		// 创建查询条件
		String property = convertExprPath(path);
		// The expression is filled before it is attached, so an odd count that throws below leaves
		// the criteria unchanged.
		DataObject expr = DataObjectUtil.createDataObject(CRITERIA_EXPR);
		// exprValue is read in pairs: ("key@column", "10") sets property key@column to 10; with
		// three items the third has no value and the check below throws.
		for (int i = 0; i < exprValue.length; i++, i++) {
			if (exprValue.length == i + 1) {
				throw new EOSRuntimeException(
						"24000027", new String[] { StringUtil
								.collectionToString(exprValue, ",") });
			}
			expr.set(exprValue[i], exprValue[i + 1]);
		}

		// 在增加查询条件之前检查criteria entity是否设置了查询条件
		List exprs = (List) criteria.getList(property);
		// A missing or empty list is replaced by a new list holding only this expression.
		if (exprs == null || exprs.size() == 0) {
			if (exprs == null) {
				exprs = new ArrayList();
			}
			exprs.add(expr);
			criteria.setList(property, exprs);
			return;
		}

		// Only the first element is checked; if it is an expression object the new one is
		// appended, otherwise the list is taken to hold something else and the call throws.
		Object obj = exprs.get(0);
		if ((obj instanceof DataObject)
				&& DataObjectUtil.checkEntityName((DataObject) obj, CRITERIA_EXPR)) {
			exprs.add(expr);
			return;
		} else {
			throw new EOSRuntimeException(
					"24000028", new Object[] {
							property, CRITERIA_EXPR });
		}
	}

	/**
	 * 删除criteria entity中的查询条件
	 * @param criteria
	 *            criteria SDO
	 * @param path
	 *            查询条件前缀 如：key@column/subBrowse1/subBrowse2（subBrowse1和subBrowse2依次包含查询条件）
	 * @param removeAll
	 *            是否删除所有，如果为false则如果有多个相等的查询条件只删除第一个
	 * @param fields
	 *            要删除的查询条件属性名，如：key@column1，key1@column1
	 */
	@Bizlet(value = "删除criteria entity中的查询条件", params = @BizletParam(index = 2, defaultValue = "false", type = ParamType.CONSTANT))
	public static void removeExpr(DataObject criteria, String path,
			boolean removeAll, String... fields) {
		if (fields == null || fields.length == 0) {
			return;
		}

		String property = convertExprPath(path);
		// 如果当前检查到查询条件中不包含查询条件，则直接返回
		List exprs = (List) criteria.getList(property);
		// With nothing to remove, the list is written back as read and the method returns.
		if (exprs == null || exprs.size() <= 0) {
			criteria.setList(property, exprs);
			return;
		}

		Object obj = exprs.get(0);
		if ((obj instanceof DataObject)
				&& DataObjectUtil.checkEntityName((DataObject) obj, CRITERIA_EXPR)) {

			// Each field name is applied to the list as already shrunk by earlier names; once the
			// list is empty the remaining names are skipped.
			for (String fieldName : fields) {
				if (exprs.size() == 0) {
					criteria.setList(property, exprs);
					return;
				}
				if (fieldName == null || "".equals(fieldName.trim())) {
					continue;
				}

				// 删除符合要求的查询条件
				List<Integer> removeList = new ArrayList<Integer>();
				DataObject tempExpr = null;
				for (int i = 0; i < exprs.size(); i++) {
					tempExpr = (DataObject) exprs.get(i);
					// 根据属性找到对应的查询条件
					if (removeAll || removeList.size() <= 0) {
						if (tempExpr.isSet(fieldName)) {
							removeList.add(new Integer(i));
						}
					} else {
						break;
					}
				}
				// 从后先前开始删除：
				// 原因是：如果定位到了"多个相等查询条件"中的中间的那个然后将其删除，这里更新过数组后
				// 再删除排在后面的"多个相等查询条件"的时候已经找不到对应的了。
				for (int i = removeList.size() - 1; i >= 0; i--) {
					// intValue() selects the index-based remove, not removal of an Integer object.
					exprs.remove(removeList.get(i).intValue());
				}
			}// end for
		} else {
			throw new EOSRuntimeException(
					"24000028", new Object[] {
							property, CRITERIA_EXPR });
		}
		criteria.setList(property, exprs);
	}

	/**
	 * Maps a condition path to its "_expr" property: null or blank gives "_expr", "sub1/sub2"
	 * gives "sub1/sub2/_expr", "sub1/" gives "sub1/_expr", and a path already ending in "_expr" is
	 * kept after trimming.
	 */
	private static String convertExprPath(String path) {
		String property = "_expr";
		if ((path == null) || ("".equals(path.trim()))) {
			return property;
		}

		property = path.trim();
		if (property.endsWith("_expr")) {
			return property;
		} else if (property.endsWith("/")) {
			property += "_expr";
		} else {
			property = property + "/_expr";
		}

		return property;
	}

	/**
	 * The type is prefixed with an underscore before matching, so "count" gives "_count", while
	 * "_count" becomes "__count" and, like null, empty or any unknown value, falls back to
	 * "_field"; "select" and "field" both give "_field".
	 */
	private static String convertSelectPath(String selectType) {
		if ((selectType != null) && (selectType.length() > 0)) {
			if ("select".equals(selectType)) {
				return "_field";
			}
			if ("_field".equals("_" + selectType)) {
				return "_field";
			}
			if ("_count".equals("_" + selectType)) {
				return "_count";
			}
			if ("_avg".equals("_" + selectType)) {
				return "_avg";
			}
			if ("_sum".equals("_" + selectType)) {
				return "_sum";
			}
			if ("_min".equals("_" + selectType)) {
				return "_min";
			}
			if ("_max".equals("_" + selectType)) {
				return "_max";
			}
		}
		return "_field";
	}

	/**
	 * 设置criteria entity中的查询字段
	 * @param type
	 *            select类型 值为：field public _field String[] //select查询字段 public
	 *            _count String[] //统计 public _avg String[] //平均数 public _sum
	 *            String[] // 统计 public _min String[] public _max String[]
	 * @param criteria
	 * @param fields
	 */
	@Bizlet(value = "设置criteria entity中的查询字段", params = {
			@BizletParam(index = 0, defaultValue = "select", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static void setSelectField(String type, DataObject criteria,
			String... fields) {
		if (fields == null || fields.length == 0) {
			return;
		}
		if (criteria == null) {
			return;
		}
		if (StringUtil.isBlank(type)) {
			return;
		}

		// The select object is created on demand, so this call may add a "_select" child to the
		// criteria.
		DataObject select = criteria.getDataObject(SELECT);
		if (select == null) {
			select = DataObjectUtil.createDataObject(CRITERIA_SELECT);
			criteria.setDataObject(SELECT, select);
		}

		String path = convertSelectPath(type);
		List selectFields = select.getList(path);
		if (selectFields == null) {
			selectFields = new ArrayList();
			select.setList(path, selectFields);
		} else {
			// Existing entries of this select type are cleared first, making this a replace rather
			// than an append.
			selectFields.clear();
		}

		// Names are trimmed and blank ones dropped; duplicates among them are kept.
		for (String fieldName : fields) {
			if (fieldName == null || "".equals(fieldName.trim())) {
				continue;
			}
			selectFields.add(fieldName.trim());
		}
	}

	/**
	 * 增加criteria entity中的查询字段
	 * @param type
	 * @param criteria
	 * @param fields
	 */
	@Bizlet(value = "增加criteria entity中的查询字段", params = {
			@BizletParam(index = 0, defaultValue = "select", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static void appendSelectField(String type, DataObject criteria,
			String... fields) {
		if (fields == null || fields.length == 0) {
			return;
		}
		if (criteria == null) {
			return;
		}
		if (StringUtil.isBlank(type)) {
			return;
		}

		DataObject select = criteria.getDataObject(SELECT);
		if (select == null) {
			select = DataObjectUtil.createDataObject(CRITERIA_SELECT);
			criteria.setDataObject(SELECT, select);
		}

		String path = convertSelectPath(type);
		List selectFields = select.getList(path);
		if (selectFields == null) {
			selectFields = new ArrayList();
			select.setList(path, selectFields);
		}

		// Unlike setSelectField, entries already present stay and the new names are added after
		// them, duplicates included.
		for (String fieldName : fields) {
			if (fieldName == null || "".equals(fieldName.trim())) {
				continue;
			}
			selectFields.add(fieldName.trim());
		}
	}

	/**
	 * 删除criteria entity中指定的查询字段
	 * @param type
	 * @param criteria
	 * @param fields
	 */
	@Bizlet(value = "删除criteria entity中的查询字段", params = {
			@BizletParam(index = 0, defaultValue = "select", type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static void removeSelectField(String type, DataObject criteria,
			String... fields) {
		if (fields == null || fields.length == 0) {
			return;
		}
		if (criteria == null) {
			return;
		}
		if (StringUtil.isBlank(type)) {
			return;
		}

		DataObject select = criteria.getDataObject(SELECT);
		// An empty select object is created here when none existed, even though nothing can then
		// be removed.
		if (select == null) {
			select = DataObjectUtil.createDataObject(CRITERIA_SELECT);
			criteria.setDataObject(SELECT, select);
		}

		String path = convertSelectPath(type);
		List selectFields = select.getList(path);
		if ((selectFields == null) || (selectFields.size() == 0)) {
			return;
		}

		for (String fieldName : fields) {
			if (fieldName == null || "".equals(fieldName.trim())) {
				continue;
			}
			String field = fieldName.trim();
			// remove(Object) drops only the first equal entry, so a name appended twice needs two
			// removals.
			if (selectFields.contains(field))
				selectFields.remove(field);
		}
	}

	/**
	 * 删除criteria entity中所有的查询字段
	 * @param type
	 * @param criteria
	 */
	@Bizlet(value = "删除criteria entity中所有查询字段", params = @BizletParam(index = 0, defaultValue = "select", type = ParamType.CONSTANT))
	public static void removeAllSelectField(String type, DataObject criteria) {
		if (StringUtil.isBlank(type)) {
			return;
		}
		if (criteria == null) {
			return;
		}

		// Unlike the other select methods, this never creates the select object; with none present
		// there is nothing to clear.
		DataObject select = criteria.getDataObject(SELECT);
		if (select == null) {
			return;
		}

		String path = convertSelectPath(type);
		// Unsetting removes the whole list for this select type; lists of other select types are
		// untouched.
		select.unset(path);
	}

	/**
	 * 将SDO数据查询模板转换为criteria entity查询条件
	 * @param template
	 *            SDO数据查询模板
	 * @return 返回criteria entity
	 */
	@Bizlet(value = "将SDO数据查询模板转换为criteria entity查询条件")
	public static DataObject translateTemplate2CriteriaEntity(DataObject template)
			throws EOSRuntimeException {
		if (template == null) {
			return null;
		}
		// Conversion is delegated to DASManager without opening a database connection or session.
		return DASManager.template2QueryForm(template);
	}

	/**
	 * 将SDO数据查询模板转换为hibernate criteria
	 * @param dsName 数据源名称
	 * @param template SDO数据查询模板
	 * @return IDASCriteria 动态SQL Criteria对象
	 */
	@Bizlet(value = "将SDO数据查询模板转换为hibernate criteria", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static IDASCriteria translateTemplate2Criteria(String dsName, DataObject template) {
		if (template == null) {
			return null;
		}
		
		// The connection and session are opened per call for the named data source and closed in
		// finally whether conversion succeeds or throws.
		Connection conn = DatabaseUtil.getConnection(dsName);
		IDASSession session = DASManager.createDasSession(conn);
		try {
			return DASManager.template2DASCriteria(template, session);
		} catch (Exception e) {
			// The wrapped error carries the template's string form and the cause's message, with
			// the cause chained.
			throw new EOSRuntimeException("24000025", new String[]{template.toString(), e.getMessage()}, e);
		}finally{
			DatabaseUtil.closeConnection(session, conn);
		}
	}

	/**
	 * 将查询条件实体转换为hibernate criteria
	 * 
	 * @param dsName 数据源名称
	 * @param criteriaEntity 查询条件实体
	 * @return IDASCriteria 动态SQL Criteria对象
	 */
	@Bizlet(value = "将查询条件实体转换为hibernate criteria", params = @BizletParam(index = 0, defaultValue = "default", type = ParamType.CONSTANT))
	public static IDASCriteria translateCriteriaEntity2Criteria(String dsName, DataObject criteriaEntity) {
		if (criteriaEntity == null) {
			return null;
		}

		// Same open, convert and close order as translateTemplate2Criteria, but the input is an
		// already built criteria entity.
		Connection conn = DatabaseUtil.getConnection(dsName);
		IDASSession session = DASManager.createDasSession(conn);
		try {
			return DASManager.queryForm2DASCriteria(criteriaEntity, session);
		} catch (Exception e) {
			throw new EOSRuntimeException("24000026", new String[]{criteriaEntity.toString(), e.getMessage()}, e);
		}finally{
			DatabaseUtil.closeConnection(session, conn);
		}
	}

}
