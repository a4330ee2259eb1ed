package com.peldelia.workflow.commons.utility.sqlparsing.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The condition rewriters of the worklist queries with business information: a work-item
 * condition is kept as written unless it uses a reserved work-item column; a business condition
 * is moved onto the mapped columns of the business-information table, and an unmapped business
 * column is refused.
 */
public class WISqlBuilderTest {

	private static final Map<String, String> MAPPING = Collections.singletonMap("amount", "nmField1");

	@Test
	public void workItemConditionIsKept() {
		// Spaces before an operator are dropped, the one after is kept, and the whole condition is
		// wrapped in parentheses.
		assertEquals("(workItemName= ? AND priority>= 50)",
				WISqlBuilder.parsingWISql("workItemName = ? AND priority >= 50"));
		// A blank condition gives an empty string, not "()".
		assertEquals("", WISqlBuilder.parsingWISql(" "));
	}

	@Test
	public void reservedWorkItemColumnIsRefused() {
		try {
			// currentState is refused even behind an allowed first term.
			WISqlBuilder.parsingWISql("workItemName = ? OR currentState = 10");
			fail("a reserved work-item column passed");
		} catch (RuntimeException e) {
			// the work-item traveller's refusal
		}
	}

	@Test
	public void businessColumnMovesToTheMappedColumn() {
		// Every use of amount, IS NULL included, moves to bizInfo.nmField1.
		assertEquals("(bizInfo.nmField1> ? OR bizInfo.nmField1 IS NULL)",
				WISqlBuilder.parsingBizSql(MAPPING, "amount > ? OR amount IS NULL"));
	}

	@Test
	public void unmappedBusinessColumnIsRefused() {
		try {
			// customer has no entry in MAPPING.
			WISqlBuilder.parsingBizSql(MAPPING, "customer = ?");
			fail("an unmapped business column passed");
		} catch (RuntimeException e) {
			// the business traveller's refusal
		}
	}
}
