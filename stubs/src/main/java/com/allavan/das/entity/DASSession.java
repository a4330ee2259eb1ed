/*
 * Stand-in for the hosting application platform: the data-access session over one JDBC
 * connection (which stays the caller's). An entity "x.y.Name" (a data object type, or a class)
 * lives in the table NAME, each of its properties in the column of the same name. Entities carry no
 * key mapping in this host, so the calls that find a row by an entity's key are refused.
 */
package com.allavan.das.entity;

import com.peldelia.ext.das.common.DataObjectHelper;
import com.peldelia.ext.das.entity.IDASSessionExt;
import com.peldelia.ext.das.entity.ISqlQuery;
import com.peldelia.ext.das.entity.IWhereSql;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class DASSession implements IDASSessionExt {

	private static final String ALIAS = "this_";

	private final Connection conn;

	DASSession(Connection conn) {
		this.conn = conn;
	}

	private static DASCriteria criteria(IDASCriteria c) {
		if (!(c instanceof DASCriteria)) {
			throw new IllegalArgumentException("not a criteria of this data-access layer: " + c);
		}
		return (DASCriteria) c;
	}

	private static int sqlType(Object v) {
		if (v == null) return Types.NULL;
		if (v instanceof String) return Types.VARCHAR;
		if (v instanceof Integer || v instanceof Short || v instanceof Byte) return Types.INTEGER;
		if (v instanceof Long) return Types.BIGINT;
		if (v instanceof java.math.BigDecimal || v instanceof java.math.BigInteger) return Types.DECIMAL;
		if (v instanceof Double || v instanceof Float) return Types.DOUBLE;
		if (v instanceof Boolean) return Types.BOOLEAN;
		if (v instanceof java.util.Date) return Types.TIMESTAMP;
		return Types.OTHER;
	}

	private static Object jdbcValue(Object v) {
		if (v instanceof java.util.Date && !(v instanceof java.sql.Date || v instanceof java.sql.Time || v instanceof java.sql.Timestamp)) {
			return new java.sql.Timestamp(((java.util.Date) v).getTime());
		}
		return v;
	}

	private PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, jdbcValue(params.get(i)));
		}
		return ps;
	}

	private int executeUpdate(String sql, List<Object> params) {
		try {
			PreparedStatement ps = prepare(sql, params);
			try {
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage() + ": " + sql, e);
		}
	}

	/* ---------------- SQL of a criteria ---------------- */

	public IWhereSql generateWhereSql(IDASCriteria c) {
		final DASCriteria dc = criteria(c);
		final List<Object> params = new ArrayList<Object>();
		final String where = dc.where(ALIAS, params);
		final Object[] types = new Object[params.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = Integer.valueOf(sqlType(params.get(i)));
		}
		return new IWhereSql() {
			public String getSql() {
				return where == null ? "" : where;
			}

			public String[] getTableAliases() {
				return new String[] { ALIAS };
			}

			public String[] getTableNames() {
				return new String[] { dc.tableName() };
			}

			public Object[] getTypes() {
				return types;
			}

			public Object[] getValues() {
				return params.toArray();
			}
		};
	}

	public ISqlQuery generateSqlQuery(IDASCriteria c) {
		final DASCriteria dc = criteria(c);
		final List<Object> params = new ArrayList<Object>();
		final String where = dc.where(ALIAS, params);
		final String orderBy = dc.orderBy(ALIAS);
		final String table = dc.tableName();
		final String from = table + " " + ALIAS;
		final String[] names = propertyNames(dc.getEntityOrClassName());
		final String[] columns = new String[names.length];
		final String[] aliases = new String[names.length];
		final String[] selects = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = ALIAS + "." + names[i];
			aliases[i] = "y" + i + "_";
			selects[i] = columns[i] + " as " + aliases[i];
		}
		final String select = names.length == 0 ? ALIAS + ".*" : String.join(", ", selects);
		StringBuilder sb = new StringBuilder("SELECT ").append(select).append(" FROM ").append(from);
		if (where != null) {
			sb.append(" WHERE ").append(where);
		}
		if (orderBy != null) {
			sb.append(" ORDER BY ").append(orderBy);
		}
		if (dc.lock != null) {
			sb.append(" FOR UPDATE");
		}
		final String sql = sb.toString();
		final int[] types = new int[params.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = sqlType(params.get(i));
		}
		return new ISqlQuery() {
			public String getSql() {
				return sql;
			}

			public String getSelect() {
				return select;
			}

			public String[] getSelectColumns() {
				return columns;
			}

			public String[] getSelectColumnAliases() {
				return aliases;
			}

			public String[] getSelectPropertyNames() {
				return names;
			}

			public String getFrom() {
				return from;
			}

			public String getTableName() {
				return table;
			}

			public String getWhere() {
				return where;
			}

			public String getOrderBy() {
				return orderBy;
			}

			public String getGroupBy() {
				return null;
			}

			public Object[] getParaValues() {
				return params.toArray();
			}

			public int[] getParaTypes() {
				return types;
			}
		};
	}

	/**
	 * The single-valued data properties of the entity's data object type, else the data bean
	 * properties of the class of that name; none for a name that is neither (all its columns).
	 */
	private static String[] propertyNames(String entityOrClassName) {
		List<String> names = new ArrayList<String>();
		int dot = entityOrClassName.lastIndexOf('.');
		Type t = TypeHelper.INSTANCE.getType(dot < 0 ? "" : entityOrClassName.substring(0, dot), entityOrClassName.substring(dot + 1));
		try {
			if (t != null) {
				for (Object o : t.getProperties()) {
					Property p = (Property) o;
					if (p.getType().isDataType() && !p.isMany()) {
						names.add(p.getName());
					}
				}
			} else {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(Class.forName(entityOrClassName)).getPropertyDescriptors()) {
					Class<?> c = pd.getPropertyType();
					if (pd.getWriteMethod() != null && (c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || java.util.Date.class.isAssignableFrom(c))) {
						names.add(pd.getName());
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// neither: the query takes all the table's columns
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		return names.toArray(new String[names.size()]);
	}

	/* ---------------- criteria operations ---------------- */

	private static Type entityType(String entityName) {
		int dot = entityName.lastIndexOf('.');
		Type t = TypeHelper.INSTANCE.getType(dot < 0 ? "" : entityName.substring(0, dot), entityName.substring(dot + 1));
		if (t == null) {
			throw new IllegalArgumentException("no data object type " + entityName);
		}
		return t;
	}

	private static Property property(Type type, String column) {
		for (Object o : type.getProperties()) {
			Property p = (Property) o;
			if (p.getName().equalsIgnoreCase(column)) {
				return p;
			}
		}
		return null;
	}

	public List<DataObject> query(IDASCriteria c) {
		return query(c, 0, Integer.MAX_VALUE);
	}

	public List<DataObject> query(IDASCriteria c, int begin, int length) {
		ISqlQuery q = generateSqlQuery(c);
		String[] names = q.getSelectPropertyNames();
		Type type = entityType(c.getEntityOrClassName());
		List<DataObject> result = new ArrayList<DataObject>();
		List<Object> params = new ArrayList<Object>();
		for (Object v : q.getParaValues()) {
			params.add(v);
		}
		try {
			PreparedStatement ps = prepare(q.getSql(), params);
			try {
				ResultSet rs = ps.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				int row = 0;
				while (rs.next() && result.size() < length) {
					if (row++ < begin) {
						continue;
					}
					DataObject d = DataFactory.INSTANCE.create(type);
					for (int i = 1; i <= md.getColumnCount(); i++) {
						Property p = property(type, names.length == 0 ? md.getColumnLabel(i) : names[i - 1]);
						Object v = rs.getObject(i);
						if (p != null && v != null) {
							d.set(p, v);
						}
					}
					result.add(d);
				}
				rs.close();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage() + ": " + q.getSql(), e);
		}
		return result;
	}

	public int count(IDASCriteria c) {
		DASCriteria dc = criteria(c);
		List<Object> params = new ArrayList<Object>();
		String where = dc.where(ALIAS, params);
		String sql = "SELECT COUNT(*) FROM " + dc.tableName() + " " + ALIAS + (where == null ? "" : " WHERE " + where);
		try {
			PreparedStatement ps = prepare(sql, params);
			try {
				ResultSet rs = ps.executeQuery();
				rs.next();
				int n = rs.getInt(1);
				rs.close();
				return n;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage() + ": " + sql, e);
		}
	}

	public int delete(IDASCriteria c) {
		DASCriteria dc = criteria(c);
		List<Object> params = new ArrayList<Object>();
		String where = dc.where("", params);
		return executeUpdate("DELETE FROM " + dc.tableName() + (where == null ? "" : " WHERE " + where), params);
	}

	/** The data-type properties that are set on the data object. */
	private static List<Property> setProperties(DataObject d) {
		List<Property> l = new ArrayList<Property>();
		for (Object o : d.getInstanceProperties()) {
			Property p = (Property) o;
			if (p.getType().isDataType() && !p.isMany() && d.isSet(p)) {
				l.add(p);
			}
		}
		return l;
	}

	public int update(DataObject value, IDASCriteria c) {
		DASCriteria dc = criteria(c);
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("UPDATE ").append(dc.tableName()).append(" SET ");
		List<Property> props = setProperties(value);
		if (props.isEmpty()) {
			return 0;
		}
		for (int i = 0; i < props.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(props.get(i).getName()).append(" = ?");
			params.add(value.get(props.get(i)));
		}
		String where = dc.where("", params);
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		return executeUpdate(sql.toString(), params);
	}

	public void insertEntity(DataObject entity) {
		String entityName = DataObjectHelper.getEntityName(entity);
		String table = entityName.substring(entityName.lastIndexOf('.') + 1);
		List<Property> props = setProperties(entity);
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		for (Property p : props) {
			cols.append(cols.length() == 0 ? "" : ", ").append(p.getName());
			marks.append(marks.length() == 0 ? "?" : ", ?");
			params.add(entity.get(p));
		}
		executeUpdate("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", params);
	}

	public void insertEntityBatch(DataObject[] entities) {
		for (DataObject d : entities) {
			insertEntity(d);
		}
	}

	public void insertEntityBatch(List<DataObject> entities) {
		for (DataObject d : entities) {
			insertEntity(d);
		}
	}

	/* ---------------- by key: not mapped in this host ---------------- */

	private static UnsupportedOperationException noKey(DataObject entity) {
		return new UnsupportedOperationException("entities have no key mapping in this host: " + DataObjectHelper.getEntityName(entity));
	}

	public void updateEntity(DataObject entity) {
		throw noKey(entity);
	}

	public void updateEntityBatch(DataObject[] entities) {
		for (DataObject d : entities) {
			updateEntity(d);
		}
	}

	public void saveEntity(DataObject entity) {
		throw noKey(entity);
	}

	public void saveEntities(DataObject[] entities) {
		for (DataObject d : entities) {
			saveEntity(d);
		}
	}

	public void saveEntities(List<DataObject> entities) {
		for (DataObject d : entities) {
			saveEntity(d);
		}
	}

	public void deleteEntity(DataObject entity) {
		throw noKey(entity);
	}

	public void deleteEntityBatch(DataObject[] entities) {
		for (DataObject d : entities) {
			deleteEntity(d);
		}
	}

	public boolean expandEntity(DataObject entity) {
		throw noKey(entity);
	}

	public void expandEntityForUpdate(DataObject entity) {
		throw noKey(entity);
	}

	public void expandRelation(DataObject entity, String property) {
		throw noKey(entity);
	}

	public void expandLobProperty(DataObject entity, String property) {
		throw noKey(entity);
	}

	/** The connection stays the caller's. */
	public void close() {
	}
}
