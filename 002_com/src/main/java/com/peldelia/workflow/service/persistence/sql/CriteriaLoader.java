/*
 * Loader that runs a ready-made SQL string for a RetrieveCriteria, using the criteria's ClassMap
 * and the query parameters fixed at construction.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.List;

/**
 * @see com.peldelia.workflow.service.persistence.sql.Loader
 */
public class CriteriaLoader extends Loader {

	private QueryParameters queryParameters = null;

	private RetrieveCriteria criteria = null;

	private String sql;

	public CriteriaLoader(String sql, RetrieveCriteria criteria, QueryParameters queryParameters) {
		// The criteria must be non-null, since its ClassMap is read before anything else.
		super(criteria.getClassMap());
		super.setReadStepByStep(false);
		this.criteria = criteria;
		this.sql = sql;
		this.queryParameters = queryParameters;
	}

	protected String getSQLString() {
		return sql;
	}

	/**
	 * Counting and listing both reuse the stored parameters, so callers pass only the manager.
	 */
	public int getRowNumber(PersistenceManager manager) throws PlException {
		return super.getRowNumber(manager, queryParameters);
	}

	public List list(PersistenceManager manager) throws PlException {
		return super.list(manager, queryParameters);
	}

}
