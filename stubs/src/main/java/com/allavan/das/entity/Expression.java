/*
 * Stand-in for the hosting application platform: one condition of a data-access criteria, written
 * as SQL with "?" parameters. Properties are columns of the entity's table (of the same names).
 */
package com.allavan.das.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Expression {

	/** Appends the condition for the table alias (or none, when alias is empty) and adds its parameters. */
	abstract void toSql(String alias, StringBuilder sql, List<Object> params);

	static String column(String alias, String property) {
		return alias.length() == 0 ? property : alias + "." + property;
	}

	static Expression compare(final String property, final String op, final Object value) {
		return new Expression() {
			void toSql(String alias, StringBuilder sql, List<Object> params) {
				sql.append(column(alias, property)).append(' ').append(op).append(" ?");
				params.add(value);
			}
		};
	}

	static Expression in(final String property, final Collection<?> values) {
		return new Expression() {
			void toSql(String alias, StringBuilder sql, List<Object> params) {
				if (values.isEmpty()) {
					sql.append("1 = 0");
					return;
				}
				sql.append(column(alias, property)).append(" IN (");
				int i = 0;
				for (Object v : values) {
					sql.append(i++ == 0 ? "?" : ", ?");
					params.add(v);
				}
				sql.append(')');
			}
		};
	}

	static Expression between(final String property, final Object min, final Object max) {
		return new Expression() {
			void toSql(String alias, StringBuilder sql, List<Object> params) {
				sql.append(column(alias, property)).append(" BETWEEN ? AND ?");
				params.add(min);
				params.add(max);
			}
		};
	}

	static Expression isNull(final String property, final boolean isNull) {
		return new Expression() {
			void toSql(String alias, StringBuilder sql, List<Object> params) {
				sql.append(column(alias, property)).append(isNull ? " IS NULL" : " IS NOT NULL");
			}
		};
	}

	static Expression not(final Expression e) {
		return new Expression() {
			void toSql(String alias, StringBuilder sql, List<Object> params) {
				sql.append("NOT (");
				e.toSql(alias, sql, params);
				sql.append(')');
			}
		};
	}

	/** All (and) or any (or) of the expressions; true, or false for an empty "or", when there are none. */
	static Expression junction(final boolean and, final List<Expression> parts) {
		final List<Expression> list = new ArrayList<Expression>(parts);
		return new Expression() {
			void toSql(String alias, StringBuilder sql, List<Object> params) {
				if (list.isEmpty()) {
					sql.append(and ? "1 = 1" : "1 = 0");
					return;
				}
				sql.append('(');
				for (int i = 0; i < list.size(); i++) {
					if (i > 0) {
						sql.append(and ? " AND " : " OR ");
					}
					list.get(i).toSql(alias, sql, params);
				}
				sql.append(')');
			}
		};
	}
}
