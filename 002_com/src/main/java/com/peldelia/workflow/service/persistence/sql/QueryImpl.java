package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

/**
 * Implement the <tt>Query</tt> interface.  
 * 
 */
public class QueryImpl implements Query {
	private String sql=null;
	private QueryParameters queryParameters=null;
	private ClassMap classMap=null;
	
	/**
	 * Get the String of query. 
	 * 
	 * @return String the String of query.
	 * @throws PlException
	 */ 
	public String getQueryString() throws PlException {
		return sql;
	}
	
	/**
	 * Constructor
	 */
	public QueryImpl(String queryString, QueryParameters qp, ClassMap classMap){
		this.sql = queryString;
		this.queryParameters = qp;
		this.classMap = classMap;
	}
	
	/**
	 * Constructor
	 */
	public QueryImpl(String queryString, QueryParameters qp){
		this.sql = queryString;
		this.queryParameters = qp;
		this.classMap = null;
	}
	
	/**
	 * Set the maximum number of rows to retrieve.
	 * QueryParameters just can be provided as
	 *  a method on the query.
	 * 
	 * @param maxResults
	 * @return this Query object
	 */ 
	public Query setMaxResults(final int maxResults) {
		// With null query parameters, row settings are dropped and the method still returns this.
		if(queryParameters!=null){
			if(queryParameters.getRowSelection()==null){
				queryParameters.setRowSelection(new RowSelection());
			}
			queryParameters.getRowSelection().setMaxRows(new Integer(maxResults));
		}
		return this;
	}
	
	/**
	 * Specify the first row.
	 * 
	 * @param firstResult
	 * @return this Query object
	 */ 
	public Query setFirstResult(final int firstResult) {
		if(queryParameters!=null){
			if(queryParameters.getRowSelection()==null){
				queryParameters.setRowSelection(new RowSelection());
			}
			queryParameters.getRowSelection().setFirstRow(new Integer(firstResult));
		}
		return this;
  	}
  	
	/**
	 * Get max result rows.
	 * 
	 * @return Integer
	 */ 
  	public Integer getMaxResults(){
  		if(queryParameters!=null){
  			if(queryParameters.getRowSelection()==null){
  				// Reading creates an empty RowSelection as a side effect, so the result is null
  				// until a value is set.
  				queryParameters.setRowSelection(new RowSelection());
  			}
  			return queryParameters.getRowSelection().getMaxRows();
  		}
  		return null;
  	}
  	
	/**
	 * Get first row.
	 * 
	 * @return Integer
	 */ 
  	public Integer getFirstResult(){
  		if(queryParameters!=null){
  			// As in getMaxResults(), a RowSelection is created on read if none exists.
  			if(queryParameters.getRowSelection()==null){
  				queryParameters.setRowSelection(new RowSelection());
  			}
  			return queryParameters.getRowSelection().getFirstRow();
  		}
  		return null;
  	}
  	
	/**
	 * Get the class map.
	 * 
	 * @return ClassMap
	 */ 
	public ClassMap getClassMap() {
		return classMap;
	}
	
	/**
	 * Set the class map.
	 * 
	 * @param classMap ClassMap
	 */ 
	public void setClassMap(ClassMap classMap) {
		this.classMap = classMap;
	}
  	
	/**
	 * Get QueryParameters.
	 * 
	 * @return QueryParameters
	 */ 
  	public QueryParameters getQueryParameters() {
  		return queryParameters;
  	}
  	
	/**
	 * Set a QueryParameters.
	 * 
	 * @param queryParameters QueryParameters
	 */ 
  	public void setQueryParameters(QueryParameters queryParameters) {
  		this.queryParameters = queryParameters;
  	}
	
	/**
	 * Get SQL sentence.
	 * @return String
	 */
	public String getSQLString() {
		return sql;
  	}
	
	/**
	 * Set a SQL string to this Query.
	 * 
	 * @param sqlString String 
	 */ 
  	public void setSQLString(String sqlString) {
		this.sql = sqlString;
  	}
}
