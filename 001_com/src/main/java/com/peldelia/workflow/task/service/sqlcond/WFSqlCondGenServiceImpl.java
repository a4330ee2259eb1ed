/*
 * Builds SQL WHERE-clause fragments for work-item queries. Each fragment is held in a
 * SQLCondition, which pairs the clause text with an ordered list of bind values for its "?"
 * placeholders. The per-person methods filter on work-item state and participant. The agent
 * methods fetch AgentInfo records from the agent cache facade and pass each usable record to
 * getAgentWorkItem. That method joins an EXE branch, a GET branch that also matches the
 * principal's parent participants from the OM service, and an optional scope filter from
 * getAgentItemFilter. Because text and bind values are appended separately, each helper has to add
 * bind values in the same order it writes placeholders.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.model.rt.das.WFAgentItemInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.api.sql.SQLCondition;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.AgentUtil;
import com.peldelia.workflow.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 用于产生查询工作项的WHERE SQL查询条件语句。
 * 
 */
public class WFSqlCondGenServiceImpl
{
    /**
     * SQL_AND and SQL_OR carry spaces on both sides, so they can be appended directly between
     * predicates.
     */
    private static final String SQL_BRACKET_L = "("; //$NON-NLS-1$

    private static final String SQL_BRACKET_R = ")"; //$NON-NLS-1$

    private static final String SQL_AND = " AND "; //$NON-NLS-1$

    private static final String SQL_OR = " OR "; //$NON-NLS-1$

    private static final String SQL_IN = " IN "; //$NON-NLS-1$

    private static final String SQL_EXIST = " EXIST "; //$NON-NLS-1$

    private static final String SQL_NOTIN = " NOT IN "; //$NON-NLS-1$

    private static final String SQL_NOTEXIST = " NOT\t EXIST ";

    /**
     * 返回特定用户的可执行工作项查询过滤条件。执行人可以执行其执行权限下的工作项。
     * 
     * @param personID 待办工作项的参与者。
     * @return 返回特定用户的可执行工作项，按优先级降/升序排列。
     */
    public SQLCondition getPersonExecutableWISqlCondition(String personID )
    {
        SQLCondition sqlCond = new SQLCondition();
        // The clause wraps itself in parentheses, so a caller can join it to other conditions with
        // AND or OR.
        sqlCond
                .appendCondClause(" (WFWorkItem.currentState = 10 "
                        + " AND WFWIParticipant.participant = ?"
                        +" AND WFWIParticipant.partiInType='EXE')"); //$NON-NLS-1$
        // personID fills the single placeholder in the clause above.
        sqlCond.getBandList().add(personID);
        return sqlCond;
    }

    /**
     * 返回特定用户已完成的工作项查询过滤条件。
     * 
     * @param personID 特定用户
     * @param forHistory 标识是否针对历史工作项
     * @return 返回已完成的工作项查询过滤条件
     */
    public SQLCondition getPersonFinishedWISqlCondition(String personID, boolean forHistory )
    {
        SQLCondition sqlCond = new SQLCondition();
        // forHistory switches the columns to the WF_H_WorkItem history table. Both branches filter
        // on state 12 and on the work item's own participant column, not on WFWIParticipant.
        if ( forHistory )
        {
            sqlCond.appendCondClause(" (WF_H_WorkItem.currentState = 12 AND WF_H_WorkItem.participant = ?)"); //$NON-NLS-1$
        }
        else
        {
            sqlCond.appendCondClause(" (WFWorkItem.currentState = 12 AND WFWorkItem.participant = ?)"); //$NON-NLS-1$
        }
        sqlCond.getBandList().add(personID);
        return sqlCond;
    }

    /**
     * 返回特定用户的可认领工作项查询过滤条件。
     * <p>认领者可以认领其直接或者间接(通过机构或角色的组成关系得到)参与的工作项。
     * 
     * @param personID 待办工作项的参与者。
     * @return 返回特定用户的可认领工作项，按默认方式升序排列。
     * @throws WFOMException 
     */
    public SQLCondition getPersonAvailWISqlCondition(String personID) throws WFOMException
    {
        SQLCondition sqlCond = new SQLCondition();
        // 考虑用户所属的所有上级参与者
        IWFOMService omSvc = ServiceFactory.getOMService();
        // Each parent participant returned here becomes one extra OR alternative below, so the
        // person can claim items assigned to any of them.
        List<WFParticipant> parParticipantList = omSvc.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), personID);
        // The opening "(" here and " AND (" below are both closed by the final "))". With two
        // parents the band list ends as [personID, parent1 id, parent2 id], matching three
        // placeholders.
        sqlCond.appendCondClause("("); //$NON-NLS-1$
        sqlCond.appendCondClause(" WFWorkItem.currentState=4 AND WFWIParticipant.partiInType='GET'");
            sqlCond.appendCondClause(" AND ("); //$NON-NLS-1$
                sqlCond.appendCondClause(" (WFWIParticipant.participantType = '" + WFParticipantUtil.getLeafParticipantType()); //$NON-NLS-1$
                sqlCond.appendCondClause("' and WFWIParticipant.participant = ? )"); //$NON-NLS-1$
                sqlCond.getBandList().add(personID);
                for(Iterator<WFParticipant> it = parParticipantList.iterator(); it.hasNext(); ){
                    WFParticipant wfp = it.next();
                    sqlCond.appendCondClause(SQL_OR);
                    sqlCond.appendCondClause(" (WFWIParticipant.participantType = '"
                            + wfp.getTypeCode()); //$NON-NLS-1$
                    sqlCond.appendCondClause("' and WFWIParticipant.participant = ? )" );
                    // Each parent's ID is added right after its placeholder is written, keeping
                    // the bands aligned.
                    sqlCond.getBandList().add( wfp.getId() );
                }
        sqlCond.appendCondClause("))"); //$NON-NLS-1$
        return sqlCond;
    }

    public SQLCondition getSelfAvailWISqlCondition(WFPrivateInfo pi) {

    	return null;
    }
    
    /**
     * 返回特定用户的代理工作项查询过滤条件。
     * @param personID 待办工作项的参与者
     * @return 返回可查询出的代理待办工作项
     * @throws WFServiceException 如果没有获取到平台总的代理代办工作项缓存服务IWFAgentCacheFacade接口。
     */
    public SQLCondition getAgentSqlCondition(String personID) throws WFServiceException
    {
    	// Passing null makes the two-argument overload create a fresh condition.
    	return this.getAgentSqlCondition(personID, null);
    }

    /**
     * 创建代理待办工作项查询条件。
     * @param personID 待办工作项的参与者
     * @param sqlCond SQL查询条件
     * @return 返回添加代理待办工作项查询条件的SQL查询条件。
     * @throws WFServiceException 如果没有获取到平台总的代理代办工作项缓存服务IWFAgentCacheFacade接口。
     */
    public SQLCondition getAgentSqlCondition(String personID, SQLCondition sqlCond) throws WFServiceException
    {
        IWFAgentCacheFacade cacheFacade = ServiceFactory.getWFAgentCacheFacade();
		List agentCacheList;
		try {
			// A ParseException from the cache is rethrown as a WFServiceException carrying its
			// text.
			agentCacheList = cacheFacade.getAgentByAgentToPerson(personID);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}

		// A caller-supplied condition has the agent clause appended with no connector, so its text
		// must already end in AND, OR or an opening parenthesis.
		if(sqlCond == null){
            sqlCond = new SQLCondition(1000);
        }
        // 完成sql的拼装
		if (null == agentCacheList) {
			// A null list yields the always-false predicate 2=1, so the query matches nothing
			// instead of losing its filter.
			sqlCond.appendCondClause(" 2=1 ");
			return sqlCond;
		}
		Iterator it = agentCacheList.iterator();
		// The agent clause is built separately and merged only once complete, after the trailing
		// separator has been removed.
		SQLCondition agtSqlCond = new SQLCondition(1000);
		agtSqlCond.appendCondClause("(");
		while (it.hasNext()) {
			AgentInfo agentInfo = (AgentInfo) it.next();
			try {
				// A ParseException here skips only this record after printing its stack trace; the
				// remaining agents are still processed.
				if (AgentUtil.usefulAgent(agentInfo)) {
					this.getAgentWorkItem(agtSqlCond, agentInfo);
					agtSqlCond.appendCondClause(SQL_OR);
				}
			} catch (ParseException e) {
                e.printStackTrace();
            }
		}
		// Every block from getAgentWorkItem contains " OR " itself, so the search fails only when
		// no usable agent was added, e.g. on an empty list. The 2=1 then keeps "( )" valid and
		// false.
		if (-1 == agtSqlCond.getCondClause().toString().indexOf(" OR ")) {
			agtSqlCond.appendCondClause(" 2=1 ");
		}
		// Example: agents A and B give "(A OR B OR ", which becomes "(A OR B)" once the closing
		// bracket is appended.
		agtSqlCond.removeLastSubString(" OR ");
		agtSqlCond.appendCondClause(")");
		
		sqlCond.appendCondClause(agtSqlCond.toString());
		// Bands are copied after the text so their order matches the placeholders already present
		// in sqlCond.
		sqlCond.getBandList().addAll(agtSqlCond.getBandList());
        return sqlCond;
    }

    /**
     * 返回特定用户的代理工作项已完成的查询过滤条件。
     * @param personID 代理人ID
     * @return 返回代理工作项已完成的查询过滤条件。
     * @throws WFServiceException 如果没有获取到平台总的代理代办工作项缓存服务IWFAgentCacheFacade接口。
     */
    public SQLCondition getAgentFinishedSqlCondition(String personID)
            throws WFServiceException {
        // This condition matches finished items (state 12, bizState 1) where the agent personally
        // appears as a leaf-type EXE participant. There is one band, personID.
        SQLCondition sqlCond = new SQLCondition(500);
        // 工作项状态为完成
        sqlCond.appendCondClause("(");
        sqlCond.appendCondClause(" WFWorkItem.currentState=12"); //$NON-NLS-1$
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWorkItem.bizState=1"); //$NON-NLS-1$
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWIParticipant.partiInType='EXE'"); //$NON-NLS-1$
        // 工作项执行者为代理人自己
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("("); //$NON-NLS-1$
        sqlCond.appendCondClause("WFWIParticipant.participantType = '" //$NON-NLS-1$
                + WFParticipantUtil.getLeafParticipantType() + "'"); //$NON-NLS-1$
        sqlCond.appendCondClause(SQL_AND);

        sqlCond.appendCondClause("WFWIParticipant.participant = ? "); //$NON-NLS-1$
        sqlCond.getBandList().add(personID);

        sqlCond.appendCondClause(")"); //$NON-NLS-1$

        sqlCond.appendCondClause(")");
        return sqlCond;

    }

    /**
     * 当个人的待办工作项查询时判断是否存在个人的代理人，如果存在代理的话，需要以IWorkItemFacade的方式查询到执行工作项，再根据代理范围进行过滤。
     * 
     * @param personID 待办工作项的参与者
     * @return 返回个人代理待办工作项查询SQL条件
     * @throws WFServiceException 如果没有获取到平台总的代理代办工作项缓存服务IWFAgentCacheFacade接口。
     */
    public SQLCondition getAgentWISFromPerson(String personID)
            throws WFServiceException {
    	
    	IWFAgentCacheFacade cacheFacade = ServiceFactory.getWFAgentCacheFacade();
		List agentCacheList;
		try {
			// Unlike getAgentSqlCondition, a parse failure here, or in usefulAgent below, aborts
			// the whole condition with a WFServiceException.
			agentCacheList = cacheFacade.getAgentByAgentFrom(personID);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		SQLCondition sqlCond = new SQLCondition();

		// A null list gives the same always-false 2=1 result as in getAgentSqlCondition.
		if (null == agentCacheList) {
			sqlCond.appendCondClause(" 2=1 ");
			return sqlCond;
		}
		Iterator it = agentCacheList.iterator();
		SQLCondition agtSqlCond = new SQLCondition();
		agtSqlCond.appendCondClause("(");
		while (it.hasNext()) {
			AgentInfo agtObject = (AgentInfo) it.next();
			try {
				if (AgentUtil.usefulAgent(agtObject)) {
					this.getAgentWorkItem(agtSqlCond, agtObject);
					agtSqlCond.appendCondClause(SQL_OR);
				}
			}catch (ParseException e1) {
				throw new WFServiceException(e1.toString());
			}
		}

		// This fallback and the separator removal follow the same rules as in
		// getAgentSqlCondition.
		if (-1 == agtSqlCond.getCondClause().toString().indexOf(" OR ")) {
			agtSqlCond.appendCondClause(" 2=1 ");
		}
		agtSqlCond.removeLastSubString(" OR ");
		agtSqlCond.appendCondClause(")");

		sqlCond.appendCondClause(agtSqlCond.toString());
		sqlCond.getBandList().addAll(agtSqlCond.getBandList());
        return sqlCond;
    }

    /**
     * 获取迭代属主的代理范围下的SQL过滤表达式。
     * 
     * @param sqlCond 代理人SQL条件表达式构造器
     * @param agentInfo 代理Cache缓存对象
     * @throws WFServiceException 如果没有获取到平台总的代理待办工作项查询服务IWorkItemFacade接口。
     */
    private void getAgentWorkItem(SQLCondition sqlCond, AgentInfo agentInfo) throws WFServiceException {

		// The block matches work items of agentFrom, the person whose work is delegated, not of
		// the agent.
		String personID = agentInfo.getAgentFrom();

		// The resulting shape is "((EXE OR GET) AND (scope))"; the scope part is absent when
		// getAgentItemFilter appends nothing.
		sqlCond.appendCondClause(SQL_BRACKET_L);
			sqlCond.appendCondClause(SQL_BRACKET_L);
				this.getAgentWorkItemEXE(sqlCond,personID);
				sqlCond.appendCondClause(SQL_OR);
				this.getAgentWorkItemGET(sqlCond,personID);
			sqlCond.appendCondClause(SQL_BRACKET_R);
			
			this.getAgentItemFilter(sqlCond, agentInfo);
			
		sqlCond.appendCondClause(SQL_BRACKET_R);
	}
	
	/**
	 * 处理代理工作项过滤条件。（实际是针对agentInfo对象<item>的解析）
	 * key——为activityDefID的封装。
	 * 
	 * @param sqlCond
	 * @param agtObject
	 * @throws WFServiceException
	 */
	private void getAgentItemFilter(SQLCondition sqlCond, AgentInfo agtObject) throws WFServiceException {

		// The process IDs accumulate comma-terminated in this string, and actDefMap maps
		// activityDefID to processDefID.
		String agtProcDefIDStr = "";
		HashMap actDefMap = new HashMap(); //activityDefID, processDefID
		// 工作项范围
		WFAgentItemInternal[] items = agtObject.getItems();
		// With no items there is no scope restriction, so the agent covers every EXE and GET item
		// of the principal.
		if (null == items || 0 == items.length) {
			return;
		} 

		agtProcDefIDStr = this.parseItemInfo(items, agtProcDefIDStr, actDefMap);
		
		List procDefBands = new ArrayList();
		StringBuffer procDefParams = new StringBuffer();
		// Example: "wf1,wf2," splits into ["wf1","wf2"] because trailing empties are dropped,
		// producing "?,?" with bands [wf1, wf2]. The empty check skips inner gaps such as
		// "wf1,,wf2".
		String[] procDefIDs = agtProcDefIDStr.split(",");
		for (int i = 0; i < procDefIDs.length; i++) {
			if (procDefIDs[i].length() == 0) {
				continue;
			}
			if (procDefParams.length() > 0) {
				procDefParams.append(",");
			}
			procDefParams.append("?");
			procDefBands.add(procDefIDs[i]);
		}
		agtProcDefIDStr = procDefParams.toString();
		String actStr = "";
		List actBands = new ArrayList();
		// 根据actDefMap生成条件字符串
		Set set = actDefMap.keySet();
		for (Iterator it = set.iterator(); it.hasNext();) {
			String actID = (String) it.next();
			actStr += "(" + "WFWorkItem.processDefID=? "
					+ SQL_AND + " WFWorkItem.activityDefID =?"
					+ ")" + SQL_OR;
			actBands.add(actDefMap.get(actID));
			actBands.add(actID);
		}
		// Removing three characters from the trailing " OR " leaves a single space. For example,
		// "(a) OR " becomes "(a) ".
		if (actStr.indexOf("OR") > 0) {
			actStr = actStr.substring(0, actStr.length() - 3);
		}

		boolean hasProcDef = StringUtil.isNotNullAndBlank(agtProcDefIDStr);
		boolean hasAct = StringUtil.isNotNullAndBlank(actStr);

		// ALL proceeds only with process IDs, while PART proceeds with either kind. An ALL agent
		// with only activity items therefore returns here without adding any filter.
		if (hasProcDef || (hasAct && !"ALL".equals(agtObject.getAgentType()))) { //$NON-NLS-1$
			;// do nothing
		} else {
			return;
		}

		// From this point a bracketed scope is ANDed onto the enclosing agent block and closed at
		// the end of the method.
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("("); //$NON-NLS-1$
		// 当<agent>的AgentType属性是ALL的时候，默认属于 除<item process>中定义processDefID之外的所有当此待办

		// 当<agent>的AgentType属性是PART的时候，此时有<item process> <item activity>
		// 或者两者一个或两个都不为空。
		// <item activity activityID=""/>（存在）
		// <item process processDefID=""/>（不存在）
		// 而且此时的<item activity>节点的activityID字段由2部分组成，如“act1$wf101”
		// 其中的“act1”是表示activityDefID，而“$”之后的“wf101”则表示processDefID
		// 下面的处理：根据processDefID来选择activityDefID为条件。
		if ("ALL".equals(agtObject.getAgentType())) { //$NON-NLS-1$			
			// For ALL, listed processes are excluded with NOT IN. With only activity items and no
			// process IDs, nothing is added before reaching this point.
			this.createAllAgentCond(sqlCond, agtProcDefIDStr, hasProcDef);
			if (hasProcDef) {
				// Process bands are added after createAllAgentCond has written their placeholders.
				sqlCond.getBandList().addAll(procDefBands);
			}
		}
		else if ("PART".equals(agtObject.getAgentType())) { //$NON-NLS-1$

			// In PART mode the text lists the IN placeholders before the activity pairs, so
			// procDefBands must be added before actBands.
			this.createPartAgentcond(sqlCond, agtProcDefIDStr, actStr, hasProcDef, hasAct);		
			if (hasProcDef) {
				sqlCond.getBandList().addAll(procDefBands);
			}
			if (hasAct) {
				sqlCond.getBandList().addAll(actBands);
			}
		} 
		else {
			throw new WFServiceException("agent type error!");//$NON-NLS-1$
		}

		sqlCond.appendCondClause(")"); //$NON-NLS-1$
	}

	/**
	 * 构造部分代理的条件
	 * 
	 * @param sqlCond
	 * @param agtProcDefIDStr
	 * @param actStr
	 * @param hasProcDef
	 * @param hasAct
	 */
	private void createPartAgentcond(SQLCondition sqlCond, String agtProcDefIDStr, String actStr, boolean hasProcDef, boolean hasAct) {
		// PART produces "processDefID IN (?,?) OR ((pd=? AND ad=?) ...)". The caller's brackets
		// keep that OR from escaping into the outer AND.
		if (hasProcDef) {
			sqlCond.appendCondClause("WFWorkItem.processDefID"); //$NON-NLS-1$
			sqlCond.appendCondClause(SQL_IN);
			sqlCond.appendCondClause("("); //$NON-NLS-1$
			sqlCond.appendCondClause(agtProcDefIDStr);
			sqlCond.appendCondClause(")"); //$NON-NLS-1$
			if (hasAct) {
				// 处理第三种组合，即此刻的<process> <activity>并存的情况。
				// 以activityDefID为key
				sqlCond.appendCondClause(SQL_OR);
				sqlCond.appendCondClause("("); //$NON-NLS-1$
				sqlCond.appendCondClause(actStr);
				sqlCond.appendCondClause(")"); //$NON-NLS-1$
			}
		} else if (hasAct) {
			sqlCond.appendCondClause("("); //$NON-NLS-1$
			sqlCond.appendCondClause(actStr);
			sqlCond.appendCondClause(")"); //$NON-NLS-1$
		}
	}

	/**
	 * 构造全部代理条件
	 * @param sqlCond
	 * @param agtProcDefIDStr
	 * @param hasProcDef
	 */
	private void createAllAgentCond(SQLCondition sqlCond, String agtProcDefIDStr, boolean hasProcDef) {

		// When called from getAgentItemFilter, hasProcDef is always true here, because that method
		// returns early for ALL agents without process IDs. The listed processes are excluded with
		// NOT IN.
		if (hasProcDef) {
			sqlCond.appendCondClause("WFWorkItem.processDefID"); //$NON-NLS-1$
			sqlCond.appendCondClause(SQL_NOTIN);
			sqlCond.appendCondClause("("); //$NON-NLS-1$
			sqlCond.appendCondClause(agtProcDefIDStr);
			sqlCond.appendCondClause(")"); //$NON-NLS-1$
		}

	}

	/**
	 * PROCESS items whose access type is not EXEWI add their ID to retP with a trailing comma.
	 * ACTIVITY items go into actDefMap. Other items, including EXEWI process items, are ignored.
	 */
	private String parseItemInfo(WFAgentItemInternal[] items, String retP, HashMap actDefMap) {
		
		for (int i = 0; i < items.length; i++) {
			// 如果是执行范围，则不处理
			if ("PROCESS".equals(items[i].getItemType())
					&& !"EXEWI".equals(items[i].getAccessType())) {
				if (null != items[i].getItemID()) { 
					// Example: items wf1 and wf2 turn an empty retP into "wf1,wf2,".
					retP += items[i].getItemID() + ",";//流程类型需要,以便再作处理。
				}

			} else {
				if ("ACTIVITY".equals(items[i].getItemType())) {
					// 截取出activityDefID和processDefID
					String actItemID = items[i].getItemID();
					// 解析出actItemID是由2部分组成，如“act1$wf101”
					// 其中的“act1”是表示activityDefID，而“$”之后的“wf101”则表示processDefID
					String[] ids = StringUtil.splitStr(actItemID, "$");
					if (null == ids || 0 == ids.length) {
						continue;
					} else {
						// The map is keyed by activityDefID, so a repeated activity ID keeps only
						// the last processDefID seen.
						actDefMap.put(ids[0], ids[1]);
					}
				}
			}
		}
		return retP;
	}

    /**
     * 当Agent对象存在时，获取任务列表中属于当前成功的个人或机构的待办工作项的SQL过滤表达式。execute节点。
     * 
     * @param sqlCond SQL条件表达式
     * @param personID 参与者
     */
	private void getAgentWorkItemEXE(SQLCondition sqlCond, String personID) {
		// 查询出工作项状态为10且执行者等于参与者的工作项；
        sqlCond.appendCondClause(SQL_BRACKET_L);
        // The EXE branch matches state 10 against the work item's own participant column, with no
        // parent expansion. The int overload appends the number as literal text.
        sqlCond.appendCondClause("WFWorkItem.currentState = "); //$NON-NLS-1$
        sqlCond.appendCondClause(10);
        sqlCond.appendCondClause(SQL_AND);
 
        sqlCond.appendCondClause("WFWorkItem.participant = ?"); //$NON-NLS-1$
        sqlCond.getBandList().add(personID);
 
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWIParticipant.partiInType='");
		sqlCond.appendCondClause("EXE");
		sqlCond.appendCondClause("'");
		sqlCond.appendCondClause(SQL_BRACKET_R);
	}
    
	/**
     * 当Agent对象存在时，获取任务列表中属于当前成功的个人或机构的待办工作项的SQL过滤表达式。get节点。
     * 
     * @param sqlCond SQL条件表达式
     * @param personID 参与者
	 * @throws WFOMException 
     */
	private void getAgentWorkItemGET(SQLCondition sqlCond, String personID) throws WFOMException {
		
		IWFOMService omSvc = ServiceFactory.getOMService();
		// The GET branch expands the person to parent participants, as
		// getPersonAvailWISqlCondition does. Its bands run personID first, then each parent's ID
		// in iteration order.
		List<WFParticipant> parent = omSvc.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), personID);
		
        // 待处理状态（待认领：claim）
		sqlCond.appendCondClause("("); //$NON-NLS-1$
            sqlCond.appendCondClause(" WFWorkItem.currentState="); //$NON-NLS-1$
            sqlCond.appendCondClause(4);//$NON-NLS-1$
            sqlCond.appendCondClause(SQL_AND);
            
            sqlCond.appendCondClause(" WFWIParticipant.partiInType='");
            sqlCond.appendCondClause("GET");
            sqlCond.appendCondClause("'");
                        
            sqlCond.appendCondClause(SQL_AND);

                // This bracket groups the leaf match and the OR'ed parent matches, so they sit as
                // one alternative under the preceding AND.
                sqlCond.appendCondClause("("); //$NON-NLS-1$
                    sqlCond.appendCondClause("("); //$NON-NLS-1$
                        sqlCond.appendCondClause(" WFWIParticipant.participantType = '"); //$NON-NLS-1$
                        sqlCond.appendCondClause(WFParticipantUtil.getLeafParticipantType());
                        sqlCond.appendCondClause("'"); //$NON-NLS-1$
                        sqlCond.appendCondClause(SQL_AND);
                        sqlCond.appendCondClause("WFWIParticipant.participant = ?"); //$NON-NLS-1$
                        sqlCond.getBandList().add( personID );
                    sqlCond.appendCondClause(")"); //$NON-NLS-1$
                    
                    for(Iterator<WFParticipant> iterator = parent.iterator(); iterator.hasNext();){
                        WFParticipant participant = iterator.next();
                        sqlCond.appendCondClause(SQL_OR);
                        sqlCond.appendCondClause("("); //$NON-NLS-1$
                            sqlCond.appendCondClause(" WFWIParticipant.participantType = '");
                            sqlCond.appendCondClause( participant.getTypeCode() );
                            sqlCond.appendCondClause("'");
                            sqlCond.appendCondClause(SQL_AND);

                            sqlCond.appendCondClause("WFWIParticipant.participant = ?"); //$NON-NLS-1$
                            // Each parent's ID is added right after its placeholder, keeping bands
                            // aligned with the text.
                            sqlCond.getBandList().add( participant.getId() );
                        sqlCond.appendCondClause(")"); //$NON-NLS-1$
                    }
                sqlCond.appendCondClause(")"); //$NON-NLS-1$
        sqlCond.appendCondClause(SQL_BRACKET_R);
    }
}
