package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.util.List;

/**
 * Load and retrieve <tt>PersistentObject</tt> object(s).
 */
public class QueryLoader extends Loader {
	
	////////////////////////////////////////////////////////////////////////////
    // Globals /////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * SQL string of the special query.
     */
    private String sql = null;
        
    /**
     * Query parameters.
     */
    private QueryParameters queryParameters = null;
    
    ////////////////////////////////////////////////////////////////////////////
    // Constructor /////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor. Objects are read step by step.
     * 
     * @param sql SQL string
     * @param queryParameters QueryParameters
     * @param classMap ClassMap
     */
    public QueryLoader(String sql, QueryParameters queryParameters, ClassMap classMap) {
    	super(classMap);
    	// With a class map, objects are read through the step-by-step retrieve methods of the
    	// ClassMap.
    	super.setReadStepByStep(true);
    	this.sql = sql;
        this.queryParameters = queryParameters;
    }

    /**
     * Constructor
     * 
     * @param sql SQL string
     * @param queryParameters QueryParameters
     */
    public QueryLoader(String sql, QueryParameters queryParameters) {
    	// No class map is set, so this loader suits only getRowNumber(); list() and scroll() need
    	// a map.
    	this.sql = sql;
        this.queryParameters = queryParameters;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Query Methods ///////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Get SQL string.
     * 
     * @return String
     */
	@Override
	protected String getSQLString() {
		return sql;
	}
	
    /**
     * Get a result number of this query.
     * 
     * @param manager PersistenceManager
     * @return int
     * @throws PlException 
     */
    public int getRowNumber(PersistenceManager manager) throws PlException {
    	// The SQL passed in must be a count query; see Loader.getRowNumber.
    	return super.getRowNumber(manager, queryParameters);
    }
    
    /**
     * Get result objects.
     * 
     * @param pm PersistenceManager
     * @return List
     * @throws PlException 
     */
	public List list(PersistenceManager pm) throws PlException {
		return super.list(pm, queryParameters);
	}
	
	/**
	 * Create a <tt>ScrollableResults</tt> object and give back it.
	 * 
	 * @param manager PersistenceManager
	 * @return ScrollableResults
	 * @throws PlException 
	 */
	public ScrollableResults scroll(PersistenceManager manager) throws PlException {
		// The caller must close the returned results to release the statement and result set.
		return super.scroll(manager, queryParameters);
	}
}
