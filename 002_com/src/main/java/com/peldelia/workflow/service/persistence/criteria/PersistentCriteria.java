package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.persistence.criteria.GreaterThanCriteria;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.AttributeMap;
import com.peldelia.workflow.service.persistence.map.ClassMap;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A query on the table of one mapped class: its WHERE condition, its order and which rows to
 * return.
 */
public abstract class PersistentCriteria {

	/**
	 * A number with this value in an example object means "no condition" (see
	 * getCriteriaObject of the entities).
	 */
	public static final long UNSET_NUMBER = -2147483647L;

	protected ClassMap classMap;

	protected PersistenceManager manager;

	private CriteriaCondition whereCondition = new CriteriaCondition();

	private List orderAttributes = new ArrayList();

	/**
	 * When non-blank, this replaces the order attributes entirely.
	 */
	private String orderSql;

	/**
	 * firstResult and maxResults are not written into the SQL by this class.
	 */
	private Integer firstResult;

	private Integer maxResults;

	public PersistentCriteria(ClassMap classMap, PersistenceManager manager) {
		this.classMap = classMap;
		this.manager = manager;
	}

	/**
	 * The same query as the given one.
	 */
	public PersistentCriteria(PersistentCriteria criteria) {
		// Shares the condition and the order list with the given criteria, so adding to either
		// afterwards changes both.
		this.classMap = criteria.classMap;
		this.manager = criteria.manager;
		this.whereCondition = criteria.whereCondition;
		this.orderAttributes = criteria.orderAttributes;
		this.orderSql = criteria.orderSql;
		this.firstResult = criteria.firstResult;
		this.maxResults = criteria.maxResults;
	}

	public ClassMap getClassMap() {
		return classMap;
	}

	public CriteriaCondition getWhereCondition() {
		return whereCondition;
	}

	/**
	 * Condition "equal to the example's value" on every attribute the example sets; an attribute
	 * that is null, blank, false, 0, -2147483647 or Long.MIN_VALUE + 1 sets nothing.
	 */
	public CriteriaCondition getPersistentCriteria(PersistentObject example) throws PlException {
		// A new condition, not added to this criteria's WHERE. Its parts follow the order of the
		// mapped attributes.
		CriteriaCondition condition = new CriteriaCondition();
		for (int i = 0; i < classMap.getSize(); i++) {
			AttributeMap am = classMap.getAttributeMap(i);
			Object value = am.getValue(example);
			if (isSet(value)) {
				condition.addAndCriteria(new EqualToCriteria(classMap, am, value));
			}
		}
		return condition;
	}

	private static boolean isSet(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof String) {
			return ((String) value).length() > 0;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			// longValue truncates, so a Double 0.4 reads as 0 and counts as unset. -2147483647 is
			// Integer.MIN_VALUE + 1.
			long n = ((Number) value).longValue();
			return n != 0 && n != UNSET_NUMBER && n != Long.MIN_VALUE + 1;
		}
		// Any other type, such as a date, always becomes a condition.
		return true;
	}

	public void addOrderAttribute(OrderEntry entry) {
		orderAttributes.add(entry);
	}

	/**
	 * Orders by the named attribute.
	 */
	public void addOrderAttribute(String attributeName, boolean ascend) {
		// An unknown name gives a null attribute map, which getSqlStatement then skips.
		addOrderAttribute(new OrderEntry(classMap.getAttributeMap(attributeName), ascend));
	}

	/**
	 * Condition "named attribute &gt; ?", its value taken from the parameters.
	 */
	public GreaterThanCriteria getGreaterThanCriteria(String attributeName) {
		// Not added to the WHERE condition; the caller adds it.
		return new GreaterThanCriteria(classMap, classMap.getAttributeMap(attributeName));
	}

	/**
	 * Orders by the given SQL (what follows ORDER BY) instead of by attributes.
	 */
	public void addOrderSql(String sql) {
		this.orderSql = sql;
	}

	public Integer getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(Integer firstResult) {
		this.firstResult = firstResult;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	private void appendWhere(SqlStatement statement, List parameters, boolean forHistory) throws PlException {
		if (!whereCondition.isEmpty()) {
			statement.addSqlClause(" WHERE ");
			// Each call starts its own iterator, so getSqlStatement and getCountSql each need the
			// full list. Null suits only conditions whose parts all hold their own values.
			Iterator it = parameters == null ? new ArrayList().iterator() : parameters.iterator();
			whereCondition.fillSqlStatement(statement, it, forHistory);
		}
	}

	/**
	 * SELECT of the mapped columns (or only the key columns for proxies) with the condition and
	 * the order.
	 */
	public SqlStatement getSqlStatement(List parameters, boolean forProxy, boolean forHistory) throws PlException {
		SqlStatement statement = classMap.getSelectSql(forProxy, forHistory);
		appendWhere(statement, parameters, forHistory);
		// A blank orderSql falls back to the order attributes. Non-blank text goes in as given.
		if (orderSql != null && orderSql.trim().length() > 0) {
			statement.addSqlClause(" ORDER BY " + orderSql);
		} else {
			boolean first = true;
			for (int i = 0; i < orderAttributes.size(); i++) {
				OrderEntry entry = (OrderEntry) orderAttributes.get(i);
				if (entry.getAttributeMap() == null) {
					continue;
				}
				// Tested with first, not i == 0, so skipped entries never leave a leading comma.
				// Entries (null, a asc, b desc) give " ORDER BY a ASC, b DESC", using the columns'
				// qualified names.
				statement.addSqlClause(first ? " ORDER BY " : ", ");
				first = false;
				statement.addSqlClause((forHistory ? entry.getAttributeMap().getColumnMap().getHistoryFullyQualifiedName()
						: entry.getAttributeMap().getColumnMap().getFullyQualifiedName())
						+ (entry.isAscend() ? " ASC" : " DESC"));
			}
		}
		return statement;
	}

	/**
	 * SELECT COUNT(*) with the same condition.
	 */
	public SqlStatement getCountSql(List parameters, boolean forHistory) throws PlException {
		SqlStatement statement = new SqlStatement();
		// No ORDER BY here; a count needs only the condition.
		statement.addSqlClause("SELECT COUNT(*) FROM " + (forHistory ? classMap.getHistoryTableName() : classMap.getTableName()));
		appendWhere(statement, parameters, forHistory);
		return statement;
	}
}
