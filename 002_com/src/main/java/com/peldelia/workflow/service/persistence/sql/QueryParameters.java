package com.peldelia.workflow.service.persistence.sql;

/**
 * The query parameter.
 */
public class QueryParameters {

	/**
	 * The row selection. 
	 */
	private RowSelection rowSelection;
	
	/**
	 * The <code>SqlStatement</code>.
	 */
	private SqlStatement statement;
	
	/**
	 * Constructor.
	 * 
	 * @param statement the <code>SqlStatement</code>
	 */
	public QueryParameters(SqlStatement statement) {
		// An empty RowSelection is supplied so the executor always has a selection object to read;
		// paging then depends on whether its max rows and first row are set.
		this(statement, new RowSelection());
	}
	
	/**
	 * Constructor.
	 * 
	 * @param statement the <code>SqlStatement</code>
	 * @param rowSelection the row selection 
	 */
	public QueryParameters(SqlStatement statement, RowSelection rowSelection) {
		this.statement = statement;
		// Both values are stored as given; a null row selection is tolerated by the executor,
		// which then treats the query as unpaged.
		this.rowSelection = rowSelection;
	}

	/**
	 * Get the <code>RowSelection</code>.
	 * 
	 * @return the <code>RowSelection</code>
	 */
	public RowSelection getRowSelection() {
		return this.rowSelection;
	}
	
	/**
	 * Set the <code>RowSelection</code>.
	 * 
	 * @param rowSelection the <code>RowSelection</code>
	 */
	public void setRowSelection(RowSelection rowSelection) {
		this.rowSelection = rowSelection;
	}

	/**
	 * Get the <code>SqlStatement</code>.
	 * 
	 * @return the <code>SqlStatement</code>
	 */
	public SqlStatement getStatement() {
		return this.statement;
	}

	/**
	 * Set the <code>SqlStatement</code>.
	 * 
	 * @param statement the <code>SqlStatement</code>
	 */
	public void setStatement(SqlStatement statement) {
		this.statement = statement;
	}
	
}
