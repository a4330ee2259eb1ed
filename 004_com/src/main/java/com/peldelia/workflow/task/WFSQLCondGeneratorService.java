/*
 * Declares the builders of SQL condition clauses for a person's work-item lists, and exposes one
 * shared INSTANCE backed by WFSqlCondGenServiceImpl2. The get...Basic methods return an
 * SQLCondition. getPrivateWorkItem and getPublicWorkItem return nothing and instead take, from the
 * caller, the SQLCondition they are to fill.
 */
package com.peldelia.workflow.task;

import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.service.sqlcond.WFSqlCondGenServiceImpl2;

public interface WFSQLCondGeneratorService {

	/**
	 * Interface fields are implicitly static and final, so this single implementation object is
	 * created when the interface is initialised and is shared by all callers.
	 */
	WFSQLCondGeneratorService INSTANCE = new WFSqlCondGenServiceImpl2();

	// ////////////////////////////////////////////////////////////
	// 基础内容的sql条件子句
	public SQLCondition getPersonWorkItemsBasic(String person,
			TaskProperty filter, TaskSource taskSource)
			throws WFServiceException;

	// ////////////////////////////////////////////////////////////

	public SQLCondition getPersonworkItemsBaseic2(String person,
			TaskProperty filter, TaskSource taskSource)
			throws WFServiceException;

	// person私有列表
	public void getPrivateWorkItem(String person, TaskProperty filter,
			TaskSource taskSource, SQLCondition condition)
			throws WFServiceException;

	// person公共列表
	public void getPublicWorkItem(String person, TaskSource taskSource,
			SQLCondition condition) throws WFServiceException, WFOMException;

	public SQLCondition getPersonEntrustWorkItemsBasic(String person,
			TaskSource taskSource);

	public SQLCondition getPersonFinishedWorkItemsBasic(String person,
			TaskSource taskSource, boolean needFilterSkip);

	public SQLCondition getPersonEntrustFinishedWorkItemsBasic(String person,
			TaskSource taskSource, boolean needFilterSkip);
}
