package com.peldelia.workflow.service.bizresource.das;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.List;

/**
 * Reads and writes the business resources (catalogs, calendars, human tasks, operations,
 * variables, rules, parameters and their relations) kept in the database.
 */
public interface IBizResourceDataAccessService {

	/**
	 * The objects equal to the example in every attribute it sets.
	 */
	public List<PersistentObject> findBeanList(PersistentObject object, PageCond pageCond, OrderCond order)
			throws BizResDataAccessException;

	/**
	 * The objects of the class that the SQL (FROM and WHERE, with parameter marks) selects.
	 */
	public List<PersistentObject> findBeanList(Class cls, String sql, List bindList, PageCond pc, OrderCond order,
			boolean distinct) throws BizResDataAccessException;

	/**
	 * The object of the class with that key, read through the cache where its kind is cached;
	 * null if there is none.
	 */
	public PersistentObject findBizResourceByResourceID(Object resourceID, Class type) throws BizResDataAccessException;

	public boolean insertBizResource(PersistentObject po) throws BizResDataAccessException;

	public boolean removeBizResource(PersistentObject po) throws BizResDataAccessException;

	public boolean updateBizResource(PersistentObject po) throws BizResDataAccessException;

	/**
	 * Each of these updates has a load below with the same key: a process definition by its
	 * numeric ID, and a rule's info or instance text by rule UUID.
	 */
	public boolean updateProcessDefineString(long procDefID, String defXML) throws BizResDataAccessException;

	public boolean updateRuleInfoString(String ruleUUID, String defXML) throws BizResDataAccessException;

	public boolean updateRuleInstString(String ruleUUID, String defXML) throws BizResDataAccessException;

	/**
	 * Reads the long text column longColName of the _class row keyed by pkValue.
	 */
	public String loadClobPersistantObject(Class _class, String pkValue, String longColName, boolean forHistory)
			throws BizResDataAccessException;

	public long getNextKeyValue(String columnName) throws BizResDataAccessException;

	public String loadProcessDefineString(long procDefID) throws BizResDataAccessException;

	public String loadRuleInfoString(String ruleUUID) throws BizResDataAccessException;

	public String loadRuleInstString(String ruleUUID) throws BizResDataAccessException;
}
