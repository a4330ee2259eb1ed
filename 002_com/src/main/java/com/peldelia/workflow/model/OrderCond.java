package com.peldelia.workflow.model;

/**
 * Order of a query's results, by its newer name. It is the older
 * {@link com.peldelia.workflow.api.OrderCond}: order columns (ASC, DESC) or an ORDER BY text.
 */
public class OrderCond extends com.peldelia.workflow.api.OrderCond {

	/**
	 * Adds no state or behavior of its own to the parent class.
	 */
	public OrderCond() {
		super();
	}

	public OrderCond(String orderSql) {
		super(orderSql);
	}

	/**
	 * order is one of the parent's ASC or DESC values.
	 */
	public OrderCond(String col, int order) {
		super(col, order);
	}
}
