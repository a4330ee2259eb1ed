package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

/**
 * As Hibernate, an instance of <tt>Query</tt> represents a query against
 * persistence. 
 * It is like a <tt>Statement</tt>. You obtain 
 * an instance of <tt>Query</tt> by calling
 * <tt>PersistenceManager.createQuery()</tt>.
 * 
 * 
 * @see QueryImpl
 */
public interface Query {
	
	/**
	 * Get the String of query which was created by <tt>PersistentManager.createQuery()</tt>.
	 * 
	 * @return String the String of query.
	 * @throws PlException
	 */ 
	public String getQueryString() throws PlException;
	
	/**
	 * Set the maximum number of rows to retrieve. provided as
	 *  a method on the query.
	 * 
	 * @param maxResults
	 * @return	this query object
	 */ 
	public Query setMaxResults(int maxResults);
	
	/**
	 * Specify the first row (starting number of row is 0).
	 * 
	 * @param firstResult
	 * @return	this query object
	 */ 
	public Query setFirstResult(int firstResult);
	
	/**
	 * Get max result rows.
	 * 
	 * @return Integer
	 */ 
	public Integer getMaxResults();
	
	/**
	 * Get first row.
	 * 
	 * @return Integer
	 */ 
	public Integer getFirstResult();
	
	/**
	 * Get the class map of this query.
	 * 
	 * @return ClassMap
	 */
	public ClassMap getClassMap();
	
	/**
	 * Set the class map of this query.
	 * 
	 * @param classMap
	 */
	public void setClassMap(ClassMap classMap);
	
	/**
	 * Get <tt>QueryParameters</tt>.
	 * 
	 * @return QueryParameters
	 */
	public QueryParameters getQueryParameters();
	
	/**
	 * Set up <tt>QueryParameters</tt>.
	 * 
	 * @param queryParameters
	 */
	public void setQueryParameters(QueryParameters queryParameters);
	
	/**
	 * Get the SQL sentence is it has.
	 * @return String
	 */
	public String getSQLString();
	
	/**
	 * Set a SQL string to this Query.
	 * 
	 * @param sqlString String 
	 */
	public void setSQLString(String sqlString);
}
