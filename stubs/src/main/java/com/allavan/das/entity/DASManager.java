/*
 * Stand-in for the hosting application platform: the entry to data access. Criteria come from an
 * entity name, from a template entity (its set properties must match) or from a query form (a data
 * object of type com.peldelia.das.criteria.criteriaType: "_entity"; "_expr", a list of conditions,
 * each one property with its value and "_op" (=, <>, >, >=, <, <=, like, in, between with
 * "_min"/"_max", null, notnull), "like" with "_likeRule" (all, start, end); "_and", "_or" and
 * "_not" holding nested forms; "_orderby" with "_property" and "_sort"; "_lock").
 */
package com.allavan.das.entity;

import com.peldelia.ext.das.common.DataObjectHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DASManager {

	private static final String CRITERIA_URI = "com.peldelia.das.criteria";

	public static IDASCriteria createCriteria(String entityName) {
		return new DASCriteria(entityName);
	}

	public static IDASSession createDasSession(Connection conn) {
		return new DASSession(conn);
	}

	public static IDASCriteria template2DASCriteria(DataObject template, IDASSession session) {
		DASCriteria c = new DASCriteria(DataObjectHelper.getEntityName(template));
		for (Object o : template.getInstanceProperties()) {
			Property p = (Property) o;
			if (p.getType().isDataType() && !p.isMany() && template.isSet(p)) {
				c.add(ExpressionHelper.eq(p.getName(), template.get(p)));
			}
		}
		return c;
	}

	public static DataObject template2QueryForm(DataObject template) {
		DataObject form = DataFactory.INSTANCE.create(CRITERIA_URI, "criteriaType");
		form.set("_entity", DataObjectHelper.getEntityName(template));
		List<DataObject> exprs = new ArrayList<DataObject>();
		for (Object o : template.getInstanceProperties()) {
			Property p = (Property) o;
			if (p.getType().isDataType() && !p.isMany() && template.isSet(p)) {
				DataObject expr = DataFactory.INSTANCE.create(CRITERIA_URI, "exprType");
				expr.set(p.getName(), template.get(p));
				expr.set("_op", "=");
				exprs.add(expr);
			}
		}
		form.setList("_expr", exprs);
		return form;
	}

	public static IDASCriteria queryForm2DASCriteria(DataObject form, IDASSession session) {
		DASCriteria c = new DASCriteria(form.getString("_entity"));
		c.expressions.addAll(conditions(form));
		for (Object o : list(form, "_orderby")) {
			DataObject ob = (DataObject) o;
			c.orders.add(new String[] { ob.getString("_property"), string(ob, "_sort") });
		}
		c.lock = string(form, "_lock");
		return c;
	}

	private static List list(DataObject d, String name) {
		if (d.getInstanceProperty(name) == null || !d.isSet(name)) {
			return new ArrayList();
		}
		List l = d.getList(name);
		return l == null ? new ArrayList() : l;
	}

	private static String string(DataObject d, String name) {
		return d.getInstanceProperty(name) == null || !d.isSet(name) ? null : d.getString(name);
	}

	private static Object value(DataObject d, String name) {
		return d.getInstanceProperty(name) == null || !d.isSet(name) ? null : d.get(name);
	}

	/** The conditions of a query form or of a nested "_and"/"_or"/"_not" form. */
	private static List<Expression> conditions(DataObject form) {
		List<Expression> result = new ArrayList<Expression>();
		for (Object o : list(form, "_expr")) {
			result.add(condition((DataObject) o));
		}
		for (Object o : list(form, "_and")) {
			result.add(Expression.junction(true, conditions((DataObject) o)));
		}
		for (Object o : list(form, "_or")) {
			result.add(Expression.junction(false, conditions((DataObject) o)));
		}
		for (Object o : list(form, "_not")) {
			result.add(Expression.not(Expression.junction(true, conditions((DataObject) o))));
		}
		return result;
	}

	private static Expression condition(DataObject expr) {
		String property = null;
		Object v = null;
		for (Object o : expr.getInstanceProperties()) {
			Property p = (Property) o;
			if (!p.getName().startsWith("_") && expr.isSet(p)) {
				property = p.getName();
				v = expr.get(p);
			}
		}
		String op = string(expr, "_op");
		op = op == null ? "=" : op.trim().toLowerCase();
		if ("between".equals(op)) {
			return Expression.between(property, value(expr, "_min"), value(expr, "_max"));
		}
		if ("null".equals(op)) {
			return Expression.isNull(property, true);
		}
		if ("notnull".equals(op)) {
			return Expression.isNull(property, false);
		}
		if ("in".equals(op)) {
			Collection<?> values = v instanceof Collection ? (Collection<?>) v : Arrays.asList(String.valueOf(v).split(","));
			return Expression.in(property, values);
		}
		if ("like".equals(op)) {
			String rule = string(expr, "_likeRule");
			String s = String.valueOf(v);
			String pattern = "start".equals(rule) ? s + "%" : "end".equals(rule) ? "%" + s : "%" + s + "%";
			return Expression.compare(property, "LIKE", pattern);
		}
		if (!Arrays.asList("=", "<>", "!=", ">", ">=", "<", "<=").contains(op)) {
			throw new IllegalArgumentException("unknown operator '" + op + "' for " + property);
		}
		return v == null && "=".equals(op) ? Expression.isNull(property, true) : Expression.compare(property, op, v);
	}
}
