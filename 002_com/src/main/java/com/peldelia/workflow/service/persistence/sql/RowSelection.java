package com.peldelia.workflow.service.persistence.sql;

/**
 * Which rows of a query to return: the first row (zero-based) and how many; null means no bound.
 */
public class RowSelection {

	/**
	 * Both start as null, so a new selection has no bound on either end.
	 */
	private Integer firstRow;

	private Integer maxRows;

	public Integer getFirstRow() {
		return firstRow;
	}

	public void setFirstRow(Integer firstRow) {
		this.firstRow = firstRow;
	}

	public Integer getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(Integer maxRows) {
		this.maxRows = maxRows;
	}
}
