package com.peldelia.workflow.api;

import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.task.api.sql.SQLCondition;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;

//WorkFlow SqlCondition Generator Service

/**
 * @Description: 用来产生规范化的SQLSgl SQLCondition condition = wfSQLCondGeneratorService
 *               .getPersonWorkItemsBasic(userID, property, taskSource);
 *               SQLCondition condition1 = wfSQLCondGeneratorService
 *               .getPersonEntrustWorkItemsBasic(userID, taskSource);
 */
public interface WFSQLCondGeneratorService {

	/**
	 * @Description: 获得某人的可用的任务
	 * @param personID
	 * @return
	 */
	SQLCondition getPersonAvailWISqlCondition(String personID) throws WFServiceException;

	/**
	 * @Description: 获得自己的可用任务
	 * @param selfInfo
	 * @return
	 */
	SQLCondition getSelfAvailWISqlCondition(WFPrivateInfo selfInfo) throws WFServiceException;

	/**
	 * @Description: 得到某人代理的顶级节点
	 * @param personID
	 * @return
	 */
	public SQLCondition getAgentSqlCondition(String personID) throws WFServiceException;

	/**
	 * @Description: 得到某人代理的子节点
	 * @param personID
	 * @param parent
	 * @return
	 * @throws WFServiceException
	 */
	public SQLCondition getAgentSqlCondition(String personID, SQLCondition parent) throws WFServiceException;

	/**
	 * @Description: 得到某人可执行的任务
	 * @param personID
	 * @return
	 */
	SQLCondition getPersonExecutableWISqlCondition(String personID);

	/**
	 * @Description: 得到某人完成的任务
	 * @param personID 某人的ID.
	 * @param isAllFinished 是否完成.
	 * @return SQLSgl.
	 */
	SQLCondition getPersonFinishedWISqlCondition(String personID, boolean isAllFinished);

	/**
	 * @Description: 得到代理别人完成的任务可能是多重代理
	 * @param personID
	 * @return
	 * @throws WFServiceException
	 */
	SQLCondition getAgentFinishedSqlCondition(String personID) throws WFServiceException;

	/**
	 * @Description: 得到person下面所有的agent算法只需要person的直接代理即可，任务查询的时候有子代理的概念
	 * @param personID
	 * @return
	 * @throws WFServiceException
	 */
	SQLCondition getAgentWISFromPerson(String personID) throws WFServiceException;

	/**
	 * 得到基本的workItemsSQLCondStr
	 * 
	 * @param personID
	 * @param property
	 * @param taskSource
	 * @return
	 * @throws WFServiceException
	 */
	SQLCondition getPersonWorkItemsBasic(String personID, TaskProperty property, TaskSource taskSource)
			throws WFServiceException;

	/**
	 * 得到person被委托的的WorkItem
	 * 
	 * @param fromPersonID
	 * @param taskSource
	 * @return
	 */
	SQLCondition getPersonEntrustWorkItemsBasic(String fromPersonID, TaskSource taskSource);

	/**
	 * @Description:
	 * @param personID 已经完成的任务已经拿回的人可以作为权限参加任务
	 * @param taskSource
	 * @param isCompleted 是否连完成的工作都查询出来
	 * @return
	 */
	SQLCondition getPersonFinishedWorkItemsBasic(String personID, TaskSource taskSource, boolean isCompleted);

	/**
	 * @Description: 被委托人已经完成的工作项
	 *               已经完成的任务可能拿回来了；所以有权参加； 委托人是不拿回的；这里如果做单转的收回，委托人也可以重新运行任务
	 * @param fromPersonID
	 * @param taskSource
	 * @param isFinished
	 * @return
	 */
	SQLCondition getPersonEntrustFinishedWorkItemsBasic(String fromPersonID, TaskSource taskSource, boolean isFinished);

}
