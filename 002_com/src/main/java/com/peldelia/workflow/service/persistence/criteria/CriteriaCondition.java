/*
 * Writes a list of criteria parts as one parenthesised SQL condition. Each part is added together
 * with the operator that joins it to the part before. When the statement is written, every part
 * takes parameter values from one shared iterator, in the order the parts were added. The list of
 * parameters must therefore follow that same left-to-right order.
 */
package com.peldelia.workflow.service.persistence.criteria;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A condition made of parts joined by AND or OR, written in parentheses.
 */
public class CriteriaCondition implements CriteriaPart {

	private static final int AND_PART = 1;

	private static final int OR_PART = 0;

	/**
	 * Parallel to kinds: entry i of each list describes the same part.
	 */
	private List parts = new ArrayList();

	/**
	 * The kind stored with the first part is never written, because an operator only goes between
	 * two parts.
	 */
	private List kinds = new ArrayList();

	public boolean isEmpty() {
		return parts.isEmpty();
	}

	public void addAndCriteria(CriteriaPart part) {
		parts.add(part);
		kinds.add(new Integer(AND_PART));
	}

	public void addOrCriteria(CriteriaPart part) {
		parts.add(part);
		kinds.add(new Integer(OR_PART));
	}

	/**
	 * Adds another condition, joined by AND; an empty one adds nothing.
	 */
	public void addPersistentCriteria(CriteriaCondition condition) {
		// Skipping an empty condition keeps an empty "()" out of the SQL.
		if (condition != null && !condition.isEmpty()) {
			addAndCriteria(condition);
		}
	}

	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException {
		statement.addSqlClause("(");
		// Parts and operators are written exactly as added, so SQL's own precedence applies. For
		// example, addAnd(a), addOr(b), addAnd(c) gives "(a OR b AND c)", and AND binds first.
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				statement.addSqlClause(((Integer) kinds.get(i)).intValue() == AND_PART ? " AND " : " OR ");
			}
			((CriteriaPart) parts.get(i)).fillSqlStatement(statement, parameters, forHistory);
		}
		statement.addSqlClause(")");
	}
}
