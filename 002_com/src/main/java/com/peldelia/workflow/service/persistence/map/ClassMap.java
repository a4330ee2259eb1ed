/*
 * Holds how one persistent class maps to its table and history table. Attribute and association
 * maps are added first, and init() must then run to load the class and fill in missing column
 * types. The order of attributeMaps sets the column order of every SELECT, the INSERT and
 * retrieveRowsObjects. The SQL builders add text and then bind one parameter per "?" in the same
 * order. The row readers fetch each column by name, convert it with the column's convertTo and set
 * it through the bean setter.
 */
package com.peldelia.workflow.service.persistence.map;

import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.sql.PlTypes;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * How one persistent class is stored: its table (and history table), its attributes with their
 * columns, which of them form the key, and its associations. It writes the SQL that selects,
 * inserts, updates and deletes one object, and fills objects from result rows.
 */
public class ClassMap {

	private String className;

	private ClassLoader classLoader;

	/**
	 * Null until init() has run.
	 */
	private Class mapObjectClass;

	private TableMap tableMap;

	private String sdoType;

	private String xmlName;

	private ClassMap superClass;

	/**
	 * Order of addition; every generated column list and row array follows it.
	 */
	private List attributeMaps = new ArrayList();

	/**
	 * Only attributes whose column was KEY_PRIMARY when they were added, kept in order of
	 * addition; the key condition binds them in this order.
	 */
	private List keyAttributeMaps = new ArrayList();

	/**
	 * An attribute added again under the same name replaces the earlier one here, while both stay
	 * in attributeMaps.
	 */
	private Map attributesByName = new HashMap();

	/**
	 * Required only by the timestamp selects, which throw when it is unset.
	 */
	private AttributeMap timestampAttributeMap;

	/**
	 * Keyed by the target's name and kept in insertion order. A second association to the same
	 * target replaces the first here but stays in its straight or inverse list.
	 */
	private Map associationMaps = new LinkedHashMap();

	private List straightAssociationMaps = new ArrayList();

	private List inverseAssociationMaps = new ArrayList();

	/**
	 * Nothing is resolved here; the class is loaded in init().
	 */
	public ClassMap(String className, ClassLoader classLoader, TableMap tableMap) {
		this.className = className;
		this.classLoader = classLoader;
		this.tableMap = tableMap;
	}

	/**
	 * Resolves the mapped class, and fills what the mapping left open: the SDO type and XML name
	 * default to the class name and the table name, and a column's type defaults to the type of
	 * its bean property.
	 */
	public void init() throws PlException {
		try {
			// The class is loaded through this map's own loader and initialized at once.
			mapObjectClass = Class.forName(className, true, classLoader);
		} catch (ClassNotFoundException e) {
			throw new PlException(e);
		}
		if (sdoType == null) {
			sdoType = className;
		}
		if (xmlName == null) {
			xmlName = tableMap.getTableName();
		}
		for (int i = 0; i < attributeMaps.size(); i++) {
			AttributeMap am = (AttributeMap) attributeMaps.get(i);
			if (am.getColumnMap().getPlType() == ColumnMap.TYPE_UNSET) {
				try {
					// A fresh instance is created only to ask the property's type, so the class
					// needs a public no-argument constructor. Any failure is wrapped as a
					// PlException.
					Class type = PropertyUtils.getPropertyType(mapObjectClass.newInstance(), am.getName());
					if (type == null) {
						throw new PlException("no property " + am.getName() + " in " + className);
					}
					am.getColumnMap().setPlType(PlTypes.getPlType(type));
				} catch (PlException e) {
					// Rethrown as it is, so the catch below does not wrap its message a second
					// time.
					throw e;
				} catch (Exception e) {
					throw new PlException(e);
				}
			}
		}
	}

	public void addAttributeMap(AttributeMap attributeMap) {
		attributeMaps.add(attributeMap);
		attributesByName.put(attributeMap.getName(), attributeMap);
		// Key membership is decided once, when the attribute is added.
		if (attributeMap.getColumnMap().getKeyType() == ColumnMap.KEY_PRIMARY) {
			keyAttributeMaps.add(attributeMap);
		}
	}

	public void setTimestampAttributeMap(AttributeMap timestampAttributeMap) {
		this.timestampAttributeMap = timestampAttributeMap;
	}

	public void addAssociationMap(UniDirectionalAssociationMap associationMap) {
		associationMaps.put(associationMap.getTarget().getName(), associationMap);
		if (associationMap.isInverse()) {
			inverseAssociationMaps.add(associationMap);
		} else {
			straightAssociationMaps.add(associationMap);
		}
	}

	public String getClassName() {
		return className;
	}

	public String getName() {
		return className;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public Class getMapObjectClass() {
		return mapObjectClass;
	}

	public TableMap getTableMap() {
		return tableMap;
	}

	public String getTableName() {
		return tableMap.getTableName();
	}

	public String getHistoryTableName() {
		return tableMap.getHistoryTableName();
	}

	public String getSdoType() {
		return sdoType;
	}

	public void setSdoType(String sdoType) {
		this.sdoType = sdoType;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	public ClassMap getSuperClass() {
		return superClass;
	}

	public void setSuperClass(ClassMap superClass) {
		this.superClass = superClass;
	}

	public RelationalDatabase getRelationalDatabase() {
		// Null when the table map has no database map.
		return tableMap.getDatabaseMap() == null ? null : tableMap.getDatabaseMap().getRelationalDatabase();
	}

	public int getSize() {
		return attributeMaps.size();
	}

	public AttributeMap getAttributeMap(int index) {
		return (AttributeMap) attributeMaps.get(index);
	}

	/**
	 * The attribute of that name, or else of the column of that name (in any case).
	 */
	public AttributeMap getAttributeMap(String name) {
		AttributeMap am = (AttributeMap) attributesByName.get(name);
		// A null name returns at once, without the column search.
		if (am != null || name == null) {
			return am;
		}
		for (int i = 0; i < attributeMaps.size(); i++) {
			AttributeMap each = (AttributeMap) attributeMaps.get(i);
			// This fallback runs only when no attribute has that exact name. The column name is
			// then compared case-insensitively to the trimmed name, and the first match in
			// attribute order wins. For example, " ORDER_ID " finds the attribute stored in column
			// order_id.
			if (each.getColumnMap().getName().equalsIgnoreCase(name.trim())) {
				return each;
			}
		}
		return null;
	}

	public int getKeySize() {
		return keyAttributeMaps.size();
	}

	public AttributeMap getKeyAttributeMap(int index) {
		return (AttributeMap) keyAttributeMaps.get(index);
	}

	public Map getAssociationMaps() {
		return associationMaps;
	}

	public UniDirectionalAssociationMap getAssociationMap(String targetName) {
		return (UniDirectionalAssociationMap) associationMaps.get(targetName);
	}

	public int getStraightAssociationMapSize() {
		return straightAssociationMaps.size();
	}

	public UniDirectionalAssociationMap getStraightAssociationMap(int index) {
		return (UniDirectionalAssociationMap) straightAssociationMaps.get(index);
	}

	public int getInverseAssociationMapSize() {
		return inverseAssociationMaps.size();
	}

	public UniDirectionalAssociationMap getInverseAssociationMap(int index) {
		return (UniDirectionalAssociationMap) inverseAssociationMaps.get(index);
	}

	// ------------------------------------------------------------------ SQL

	private String table(boolean forHistory) {
		return forHistory ? getHistoryTableName() : getTableName();
	}

	private String column(AttributeMap am, boolean forHistory, boolean fullyQualified) {
		// Plain names are used in INSERT column lists and UPDATE SET lists; qualified names are
		// used in SELECT and WHERE.
		if (!fullyQualified) {
			return am.getColumnMap().getName();
		}
		return forHistory ? am.getColumnMap().getHistoryFullyQualifiedName() : am.getColumnMap().getFullyQualifiedName();
	}

	private void appendColumns(StringBuffer sql, List attributes, boolean forHistory, boolean fullyQualified) {
		for (int i = 0; i < attributes.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(column((AttributeMap) attributes.get(i), forHistory, fullyQualified));
		}
	}

	/**
	 * SELECT with every mapped column and no FROM: callers add the FROM and WHERE.
	 */
	public SqlStatement getSelectSql(boolean forHistory, boolean fullyQualified, boolean distinct) {
		// This builder adds no FROM; callers add FROM and WHERE themselves.
		StringBuffer sql = new StringBuffer("SELECT ");
		if (distinct) {
			sql.append("DISTINCT ");
		}
		appendColumns(sql, attributeMaps, forHistory, fullyQualified);
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql.toString());
		return statement;
	}

	/**
	 * SELECT ... FROM the table, with the given columns and no WHERE.
	 */
	public SqlStatement getSelectSql(boolean forProxy, boolean forHistory) {
		StringBuffer sql = new StringBuffer("SELECT ");
		// Proxies read only the key columns, which are enough to identify the object.
		appendColumns(sql, forProxy ? keyAttributeMaps : attributeMaps, forHistory, true);
		sql.append(" FROM ").append(table(forHistory));
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql.toString());
		return statement;
	}

	/**
	 * Adds " WHERE key1=? AND key2=?" with the object's key values.
	 */
	private void appendKeyCondition(SqlStatement statement, PersistentObject object, boolean forHistory) throws PlException {
		// No row can be singled out without a key, so every select, update and delete by key fails
		// here.
		if (keyAttributeMaps.isEmpty()) {
			throw new PlException("no key mapped for " + className);
		}
		StringBuffer sql = new StringBuffer(" WHERE ");
		for (int i = 0; i < keyAttributeMaps.size(); i++) {
			AttributeMap am = (AttributeMap) keyAttributeMaps.get(i);
			if (i > 0) {
				sql.append(" AND ");
			}
			// For example, keys id and version give " WHERE <id column>=? AND <version column>=?".
			sql.append(column(am, forHistory, true)).append("=?");
		}
		statement.addSqlClause(sql.toString());
		// The key values are bound after any parameters already on the statement, such as the SET
		// values of an UPDATE, which matches the order of the "?" marks.
		for (int i = 0; i < keyAttributeMaps.size(); i++) {
			addValue(statement, (AttributeMap) keyAttributeMaps.get(i), object);
		}
	}

	private void addValue(SqlStatement statement, AttributeMap am, PersistentObject object) throws PlException {
		ColumnMap cm = am.getColumnMap();
		// The getter's value goes through the column's convertFrom and is bound with the column's
		// PL type.
		statement.addParameter(cm.convertFrom(am.getValue(object)), cm.getPlType());
	}

	private SqlStatement selectFor(PersistentObject object, boolean forProxy, boolean forHistory) throws PlException {
		SqlStatement statement = getSelectSql(forProxy, forHistory);
		appendKeyCondition(statement, object, forHistory);
		return statement;
	}

	public SqlStatement getSelectSqlFor(PersistentObject object) throws PlException {
		return selectFor(object, false, false);
	}

	public SqlStatement getHisSelectSqlFor(PersistentObject object) throws PlException {
		return selectFor(object, false, true);
	}

	public SqlStatement getSelectProxySqlFor(PersistentObject object) throws PlException {
		return selectFor(object, true, false);
	}

	private SqlStatement selectTimestampFor(PersistentObject object, boolean forHistory) throws PlException {
		if (timestampAttributeMap == null) {
			throw new PlException("no timestamp column mapped for " + className);
		}
		SqlStatement statement = new SqlStatement();
		// Selects only the timestamp column of the row with this object's key.
		statement.addSqlClause("SELECT " + column(timestampAttributeMap, forHistory, true) + " FROM " + table(forHistory));
		appendKeyCondition(statement, object, forHistory);
		return statement;
	}

	public SqlStatement getSelectTimestampSqlFor(PersistentObject object) throws PlException {
		return selectTimestampFor(object, false);
	}

	public SqlStatement getHisSelectTimestampSqlFor(PersistentObject object) throws PlException {
		return selectTimestampFor(object, true);
	}

	private SqlStatement insertFor(PersistentObject object, boolean forHistory) throws PlException {
		// Every attribute is written, keys included. For example, attributes a, b and c give
		// "INSERT INTO T (a, b, c) VALUES (?, ?, ?)", with values bound in that order.
		StringBuffer sql = new StringBuffer("INSERT INTO ").append(table(forHistory)).append(" (");
		appendColumns(sql, attributeMaps, forHistory, false);
		sql.append(") VALUES (");
		for (int i = 0; i < attributeMaps.size(); i++) {
			sql.append(i > 0 ? ", ?" : "?");
		}
		sql.append(")");
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql.toString());
		for (int i = 0; i < attributeMaps.size(); i++) {
			addValue(statement, (AttributeMap) attributeMaps.get(i), object);
		}
		return statement;
	}

	public SqlStatement getInsertSqlFor(PersistentObject object) throws PlException {
		return insertFor(object, false);
	}

	public SqlStatement getHisInsertSqlFor(PersistentObject object) throws PlException {
		return insertFor(object, true);
	}

	private SqlStatement updateFor(PersistentObject object, boolean forHistory) throws PlException {
		StringBuffer sql = new StringBuffer("UPDATE ").append(table(forHistory)).append(" SET ");
		List values = new ArrayList();
		for (int i = 0; i < attributeMaps.size(); i++) {
			AttributeMap am = (AttributeMap) attributeMaps.get(i);
			// Keys stay out of SET because they identify the row in the WHERE clause. For example,
			// id (key), name and state give "UPDATE T SET name=?, state=? WHERE ...=?".
			if (am.getColumnMap().getKeyType() == ColumnMap.KEY_PRIMARY) {
				continue;
			}
			if (!values.isEmpty()) {
				sql.append(", ");
			}
			sql.append(am.getColumnMap().getName()).append("=?");
			// The list records which attributes received a mark, so the values below are bound in
			// the same order.
			values.add(am);
		}
		SqlStatement statement = new SqlStatement();
		statement.addSqlClause(sql.toString());
		// The SET values must be bound before appendKeyCondition adds the key values, or the
		// parameters would not line up with the "?" marks.
		for (int i = 0; i < values.size(); i++) {
			addValue(statement, (AttributeMap) values.get(i), object);
		}
		appendKeyCondition(statement, object, forHistory);
		return statement;
	}

	public SqlStatement getUpdateSqlFor(PersistentObject object) throws PlException {
		return updateFor(object, false);
	}

	public SqlStatement getHisUpdateSqlFor(PersistentObject object) throws PlException {
		return updateFor(object, true);
	}

	private SqlStatement deleteFor(PersistentObject object, boolean forHistory) throws PlException {
		SqlStatement statement = new SqlStatement();
		// Deletes the row whose key matches this object's key.
		statement.addSqlClause("DELETE FROM " + table(forHistory));
		appendKeyCondition(statement, object, forHistory);
		return statement;
	}

	public SqlStatement getDeleteSqlFor(PersistentObject object) throws PlException {
		return deleteFor(object, false);
	}

	public SqlStatement getHisDeleteSqlFor(PersistentObject object) throws PlException {
		return deleteFor(object, true);
	}

	// ------------------------------------------------------------------ reading rows

	private Object read(ResultSet rs, AttributeMap am) throws PlException {
		ColumnMap cm = am.getColumnMap();
		// The column is read by name, not by position, with its PL type, and then turned into the
		// Java value by convertTo.
		return cm.convertTo(PlTypes.getValue(rs, cm.getName(), cm.getPlType()));
	}

	private void retrieve(PersistentObject object, ResultSet rs, List attributes) throws PlException {
		for (int i = 0; i < attributes.size(); i++) {
			AttributeMap am = (AttributeMap) attributes.get(i);
			am.setValue(object, read(rs, am));
		}
		// The object is marked persistent only after every setter has succeeded. If a setter
		// fails, the object is left partly filled and unmarked.
		object.setPersistent(true);
	}

	/**
	 * Fills every mapped attribute from the current row, which holds all mapped columns.
	 */
	public void retrieveObject(PersistentObject object, ResultSet rs) throws PlException {
		retrieve(object, rs, attributeMaps);
	}

	/**
	 * Fills the key attributes from the current row.
	 */
	public void retrieveProxyObject(PersistentObject object, ResultSet rs) throws PlException {
		retrieve(object, rs, keyAttributeMaps);
		// The proxy flag is set after the keys are filled and the object is marked persistent.
		object.setProxy(true);
	}

	/**
	 * Fills, column by column of the row, the attributes mapped to the columns the row holds;
	 * for rows of free SQL that select only some columns.
	 */
	public void retrieveObjectStepByStep(PersistentObject object, ResultSet rs) throws PlException {
		// Attributes whose column is not in the row keep their current values.
		retrieve(object, rs, attributesInRow(rs, attributeMaps));
	}

	public void retrieveProxyObjectStepByStep(PersistentObject object, ResultSet rs) throws PlException {
		retrieve(object, rs, attributesInRow(rs, keyAttributeMaps));
		object.setProxy(true);
	}

	private List attributesInRow(ResultSet rs, List attributes) throws PlException {
		try {
			ResultSetMetaData md = rs.getMetaData();
			List found = new ArrayList();
			for (int i = 0; i < attributes.size(); i++) {
				AttributeMap am = (AttributeMap) attributes.get(i);
				for (int c = 1; c <= md.getColumnCount(); c++) {
					// A column's label (its alias, if it has one) is compared with the mapped
					// column name, ignoring case. The first match ends the search for that
					// attribute.
					if (am.getColumnMap().getName().equalsIgnoreCase(md.getColumnLabel(c))) {
						found.add(am);
						break;
					}
				}
			}
			return found;
		} catch (SQLException e) {
			// JDBC metadata failures are wrapped in a PlException.
			throw new PlException(e);
		}
	}

	/**
	 * The values of every mapped column of the current row, in attribute order.
	 */
	public Object[] retrieveRowsObjects(ResultSet rs) throws PlException {
		// Entry i holds the value of getAttributeMap(i); no object is filled or marked.
		Object[] row = new Object[attributeMaps.size()];
		for (int i = 0; i < row.length; i++) {
			row[i] = read(rs, (AttributeMap) attributeMaps.get(i));
		}
		return row;
	}
}
