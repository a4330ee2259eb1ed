/*
 * Builds parameterized SQL WHERE fragments in SQLCondition objects that select a person's
 * workitems from WFWIParticipant, WFWorkItem or WF_H_WorkItem, filtered by state, participation
 * type and TaskSource flags. Text goes in through appendCondClause, and each "?" gets its value
 * added to getBandList in the same order, so the order of clauses and the order of bound values
 * must stay in step. The public and private builders share the agent logic. Cached agent records
 * that pass AgentUtil.usefulAgent each add an OR'd group: a globalID match followed by the process
 * and activity limits from getAgentItemFilter. The organization service expands a person into
 * participant-scope IDs for IN lists.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.OMParticipantUtil;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.WFSQLCondGeneratorService;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.util.AgentUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WFSqlCondGenServiceImpl2 extends WFSqlCondGenServiceImpl implements WFSQLCondGeneratorService {

	/**
	 * Matches the person's leaf global participant ID in states 4 or 10. When deleg, help or all
	 * is set, it adds a group requiring partiInType 'OEXE', narrowed by delegateType unless all is
	 * set. Example: deleg plus help gives "AND ( ...partiInType='OEXE'  AND (...delegateType='D'
	 * OR ...delegateType='A'))". With none of the three flags set, no participation filter is
	 * added.
	 */
	public SQLCondition getPersonEntrustWorkItemsBasic(String personID, TaskSource s) {

		String tableName = "WFWIParticipant";
		SQLCondition sc = new SQLCondition();
		sc.appendCondClause(tableName).appendCondClause(".globalID=?");

		String p = ParticipantConstUtil.getGlobalWFParticipantID(OMParticipantUtil.getLeafParticipantTypeCode(),
				personID);
		// 构建 变量数据;
		sc.getBandList().add(p);

		sc.appendCondClause(" AND " + tableName).appendCondClause(".currentState in (4, 10) ");

		if (s.isDeleg() || s.isHelp() || s.isAll()) {
			sc.appendCondClause(" AND ( " + tableName).appendCondClause(".partiInType='OEXE' ");

			if (!s.isAll()) {
				if (s.isDeleg()) {
					sc.appendCondClause(" AND (");
					sc.appendCondClause(tableName).appendCondClause(".delegateType='D'");
					if (s.isHelp()) {
						sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".delegateType='A'");
					}
					sc.appendCondClause(")");
				} else if (s.isHelp()) {
					sc.appendCondClause(" AND (");
					sc.appendCondClause(tableName).appendCondClause(".delegateType='A'");
					sc.appendCondClause(")");
				}
			}
			sc.appendCondClause(")");
		}
		return sc;
	}

	/**
	 * Selects finished items (currentState 12) where the person is the assistant, reading the
	 * history table when is_H is set. Each source flag adds a bizState term to one OR group: agent
	 * 1, deleg 2, self 0, help 4. The branch picked by the first set flag only changes the order
	 * of the terms. Example: deleg plus self gives " AND (WFWorkItem.bizState=2 OR
	 * WFWorkItem.bizState=0)". With no flag set, bizState is not filtered.
	 */
	public SQLCondition getPersonFinishedWorkItemsBasic(String personID, TaskSource s, boolean is_H) {
		String tableName = (is_H ? "WF_H_WorkItem" : "WFWorkItem");
		SQLCondition sc = new SQLCondition();
		sc.appendCondClause(tableName).appendCondClause(".assistant=").appendCondClause("?")
				.appendCondClause(" AND ").appendCondClause(tableName).appendCondClause(".currentState=")
				.appendCondClause(12);

		// 变量传递;
		sc.getBandList().add(personID);

		if (s.isAgent() || s.isDeleg() || s.isHelp() || s.isSelf()) {
			sc.appendCondClause(" AND (");
			if (s.isAgent()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(1);
				if (s.isDeleg()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
							.appendCondClause(2);
				}

				if (s.isSelf()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
							.appendCondClause(0);
				}

				if (s.isHelp()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
							.appendCondClause(4);
				}
			}
			else if (s.isDeleg()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(2);
				if (s.isHelp()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
							.appendCondClause(4);
				}
				if (s.isSelf()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
							.appendCondClause(0);
				}
			}
			else if (s.isHelp()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(4);
				if (s.isSelf()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
							.appendCondClause(0);
				}
			}
			else if (s.isSelf()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(0);
			}
			sc.appendCondClause(")");
		}

		return sc;
	}

	/**
	 * Same shape as the finished-items builder, but it matches the participant column and has no
	 * term for self. When only self is set, no bizState group is written at all.
	 */
	public SQLCondition getPersonEntrustFinishedWorkItemsBasic(String personID, TaskSource s, boolean is_H) {
		String tableName = (is_H ? "WF_H_WorkItem" : "WFWorkItem");
		SQLCondition sc = new SQLCondition();
		sc.appendCondClause(tableName).appendCondClause(".participant=").appendCondClause("?")
			.appendCondClause(" AND ").appendCondClause(tableName).appendCondClause(".currentState=")
			.appendCondClause(12);
		// 变量传递;
		sc.getBandList().add(personID);

		if (s.isAgent() || s.isDeleg() || s.isHelp()) {
			sc.appendCondClause(" AND (");
			if (s.isAgent()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(1);
				if (s.isDeleg()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
						.appendCondClause(2);
				}

				if (s.isHelp()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
						.appendCondClause(4);
				}
			} else if (s.isDeleg()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(2);
				if (s.isHelp()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".bizState=")
						.appendCondClause(4);
				}
			} else if (s.isHelp()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=")
						.appendCondClause(4);
			}
			sc.appendCondClause(")");
		}

		return sc;
	}

	/**
	 * Wraps the public part and the OR'd private part in one parenthesis pair. Example:
	 * private-only visibility yields "( 2=1  OR( <private clause> ) )".
	 */
	public SQLCondition getPersonWorkItemsBasic(
			String personID, TaskProperty taskVisibility, TaskSource taskSource) throws WFServiceException {

		SQLCondition sc = new SQLCondition();
		sc.appendCondClause("(");
		if (taskVisibility.isPublic()) {
			this.getPublicWorkItem(personID, taskSource, sc);
		}
		else {
			// The always-false " 2=1 " stands in for the public part so that the " OR( " that
			// follows still forms valid SQL.
			sc.appendCondClause(" 2=1 ");
		}

		sc.appendCondClause((taskVisibility.isPrivate() || taskVisibility.isAll()) ? " OR( " : "");
		if (taskVisibility.isPrivate()) {
			this.getPrivateWorkItem(personID, taskVisibility, taskSource, sc);
		}
		sc.appendCondClause((taskVisibility.isPrivate() || taskVisibility.isAll()) ? " ) " : "");
		sc.appendCondClause(")");
		return sc;
	}
	
	/**
	 * Adds claimable rows (state 4, partiInType 'GET') to sc, inside an "AND (" group that this
	 * method opens and closes itself. Agent groups come first. Own rows follow, matched against
	 * the person's whole participant scope. hasAgent decides whether an " OR" is needed between
	 * the two.
	 */
	public void getPublicWorkItem(String personID, TaskSource taskSource, SQLCondition sc) throws WFServiceException,
			WFOMException {
		sc.appendCondClause(" WFWIParticipant.currentState=").appendCondClause(4)
				.appendCondClause(" AND WFWIParticipant.partiInType='GET' ").appendCondClause(" AND (");
		boolean hasAgent = false;
		String particiapntString = "";
		if (taskSource.isAgent()) {
			try {
				hasAgent = this.addAgentcond_public(sc, personID);
			} catch (DataAccessException e) {
				// Checked failures from the agent lookup are rethrown as WFServiceException with
				// an empty message.
				throw new WFServiceException(e, "");
			} catch (WFOMException e) {
				throw new WFServiceException(e, "");
			}
		}
		if (taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp()) {
			if (hasAgent) {
				sc.appendCondClause(" OR");
			}
			sc.appendCondClause(" (").appendCondClause("WFWIParticipant.globalID IN ( ");
			this.appendPersonParticipantIDs(sc, personID);
			sc.appendCondClause(") ");

			// addSelfAndDelgAndHelpCond_public appends nothing, so with all three flags the group
			// only requires globalID to be in the scope list.
			if (taskSource.isSelf() && taskSource.isDeleg() && taskSource.isHelp()) {
				this.addSelfAndDelgAndHelpCond_public(sc);
			} else {
				sc.appendCondClause(" AND (");
				// SQL AND binds tighter than OR. So "(participantIndex=0 OR (2=1 OR <deleg/help>)
				// AND participantIndex>0)" means either own rows at index 0, or delegated or
				// assisted rows at an index above 0. The leading 2=1 lets each optional term start
				// with " OR ".
				if (taskSource.isSelf()) {
					this.addSelfCond_public(sc);
					sc.appendCondClause(" OR (2=1");
					if (taskSource.isDeleg()) {
						sc.appendCondClause(" OR ");
						this.addDelegCond_public(sc);
						if (taskSource.isHelp()) {
							sc.appendCondClause(" OR ");
							this.addHelpCond_public(sc);
						}
					} else if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ");
						this.addHelpCond_public(sc);
					}
					sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
				} else if (taskSource.isDeleg()) {
					sc.appendCondClause("(");
					this.addDelegCond_public(sc);
					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ");
						this.addHelpCond_public(sc);
					}
					sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
				} else if (taskSource.isHelp()) {
					sc.appendCondClause("(");
					this.addHelpCond_public(sc);
					sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
				}
				sc.appendCondClause(")");
			}
			sc.appendCondClause(")");
		} else if (!hasAgent) {
			sc.appendCondClause(" (2=1) ");
		}
		sc.appendCondClause(")");
	}

	/**
	 * Adds executing rows (state 10, partiInType 'EXE'). Unlike the public variant, own rows match
	 * only the person's single leaf global ID, not a scope list.
	 */
	public void getPrivateWorkItem(String personID, TaskProperty taskProperty, TaskSource taskSource,
			SQLCondition sc) throws WFServiceException {
		sc.appendCondClause("WFWIParticipant.currentState=")
				.appendCondClause(10);

		sc.appendCondClause(" AND WFWIParticipant.partiInType='EXE' AND ");
		sc.appendCondClause("(");

		boolean hasAgent = false;
		if (taskSource.isAgent()) {
			hasAgent = this.addAgentCond_private(sc, personID);
			// An agent request with no useful agent still writes " (2=1) ". That placeholder is
			// why the check below adds " OR " whenever isAgent is set, not only when hasAgent is
			// true.
			if (!hasAgent) {
				sc.appendCondClause(" (2=1) ");
			}
		} else if (!(taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp())) {
			sc.appendCondClause(" (2=1) ");
		}
		if (taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp()) {
			if (taskSource.isAgent() || hasAgent) {
				sc.appendCondClause(" OR ");
			}
			String leafPartType = WFParticipantUtil.getLeafParticipantType();
			sc.appendCondClause(" (WFWIParticipant.globalID=?");
			sc.getBandList().add(ParticipantConstUtil.getGlobalWFParticipantID(leafPartType,
					personID));

			// The all-three helper appends nothing, so the group becomes just
			// "(WFWIParticipant.globalID=?)".
			if (taskSource.isSelf() && taskSource.isDeleg() && taskSource.isHelp()) {
				this.addSelfAndDelgAndAssistCond_private(sc, personID);
			} else {
				sc.appendCondClause(" AND (");
				if (taskSource.isSelf()) {
					this.addSelfCond_private(sc);
					sc.appendCondClause(" OR (2=1");
					if (taskSource.isDeleg()) {
						sc.appendCondClause(" OR ");
						this.addDelgCond_private(sc);
					}

					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ");
						this.addHelpCond_private(sc);
					}

					sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
				} else if (taskSource.isDeleg()) {
					sc.appendCondClause("(");
					this.addDelgCond_private(sc);
					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ");
						this.addHelpCond_private(sc);
					}
					sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
				} else if (taskSource.isHelp()) {
					sc.appendCondClause("(");
					this.addHelpCond_private(sc);
					sc.appendCondClause(") AND WFWIParticipant.participantIndex>0");
				}
				sc.appendCondClause(")");
			}
			sc.appendCondClause(")");
		}
		sc.appendCondClause(")");
	}

	private void addSelfAndDelgAndAssistCond_private(SQLCondition sqlCond, String personID) {
	}

	private void addSelfCond_private(SQLCondition sqlCond) {
		sqlCond.appendCondClause("WFWIParticipant.participantIndex=0");
	}

	private void addDelgCond_private(SQLCondition sqlCond) {
		sqlCond.appendCondClause("WFWIParticipant.bizState=")
				.appendCondClause(2);
	}

	/**
	 * The three bizState terms carry no parentheses of their own, so callers always place them
	 * inside an enclosing group.
	 */
	private void addHelpCond_private(SQLCondition sqlCond) {
		sqlCond.appendCondClause(" WFWIParticipant.bizState=")
				.appendCondClause(3).appendCondClause(" OR ")
				.appendCondClause("WFWIParticipant.bizState=")
				.appendCondClause(6).appendCondClause(" OR ")
				.appendCondClause("WFWIParticipant.bizState=")
				.appendCondClause(4);
	}

	/**
	 * Fetches the agent records for personID from the agent cache and skips any that fail
	 * usefulAgent. Each remaining record adds "(globalID = ? ...filter)", OR'd with the previous
	 * ones, binding the delegator's (agentFrom) leaf global ID before any values from the filter.
	 * Returns whether any group was written, so the caller knows whether to add OR or a
	 * placeholder. Parse failures become WFServiceException.
	 */
	private boolean addAgentCond_private(SQLCondition sqlCond, String personID) throws WFServiceException {
		List agentInfoList = null;
		
		boolean hasAgent = false;
		try {
			agentInfoList = IWFAgentCacheFacade.INSTANCE.getAgentByAgentToPerson(personID);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}

		AgentInfo anAgentInfo = null;
		boolean useful = false;
		for(Iterator it = agentInfoList.iterator(); it.hasNext();) {
			anAgentInfo = (AgentInfo)it.next();
			useful = false;
			try {
				useful = AgentUtil.usefulAgent(anAgentInfo);
			} catch (ParseException e) {
				throw new WFServiceException(e.toString());
			}
			if (!useful) {
				continue;
			}
			
			/** We are 'OR' the agent condition, not 'AND' with others;*/
			if (hasAgent) {
				// And all the filters are 'OR' together;
				sqlCond.appendCondClause(" OR ");
			}

			sqlCond.appendCondClause(" (");
			String leafPartType = WFParticipantUtil.getLeafParticipantType();
			
			sqlCond.appendCondClause("WFWIParticipant.globalID = ?");
			sqlCond.getBandList().add(ParticipantConstUtil.getGlobalWFParticipantID(leafPartType, anAgentInfo.getAgentFrom()));
			getAgentItemFilter(sqlCond, anAgentInfo);// 根据agent的业务代领配置，
														// 生成其他的SQL过滤条件
			sqlCond.appendCondClause(")");
			hasAgent = true;
		}
		return hasAgent;
	}

	// public
	private boolean addAgentcond_public(SQLCondition sqlCond, String personID) throws WFServiceException {
		// Same loop as the private version, except that the delegator is expanded through
		// appendPersonParticipantIDs into an IN list over their participant scope, rather than a
		// single ID.
		List agentInfoList = null;
		boolean hasAgent = false;
		try {
			agentInfoList = IWFAgentCacheFacade.INSTANCE.getAgentByAgentToPerson(personID);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}

		AgentInfo anAgentInfo = null;
		boolean useful = false;
		for(Iterator it = agentInfoList.iterator(); it.hasNext();) {
			anAgentInfo = (AgentInfo)it.next();
			useful = false;
			try {
				useful = AgentUtil.usefulAgent(anAgentInfo);
			} catch (ParseException e) {
				throw new WFServiceException(e.toString());
			}
			if (!useful) {
				continue;
			}
			
			/** We are 'OR' the agent condition, not 'AND' with others;*/
			if (hasAgent) {
				// And all the filters are 'OR' together;
				sqlCond.appendCondClause(" OR ");
			}
			sqlCond.appendCondClause("(");

			sqlCond.appendCondClause("WFWIParticipant.globalID in (");
			this.appendPersonParticipantIDs(sqlCond, anAgentInfo.getAgentFrom());
			sqlCond.appendCondClause(")");

			getAgentItemFilter(sqlCond, anAgentInfo);// 根据agent的业务代领配置，
														// 生成其他的SQL过滤条件
			sqlCond.appendCondClause(")");
			hasAgent = true;
		}
		return hasAgent;
	}

	/**
	 * Looks up the participant scope of the person at the leaf participant type. It appends one
	 * "?" per entry, with ", " between entries, and binds each entry's global ID in list order.
	 * Example: three scope entries give "?, ?, ?". A null or empty scope appends nothing.
	 */
	private void appendPersonParticipantIDs(SQLCondition sqlCond, String personID) throws WFOMException {
		List<WFParticipant> parent = WFServiceFactory.getService(IWFOMService.class)
				.getParticipantScope(WFParticipantUtil.getLeafParticipantType(), personID);
		for (int j = 0; (parent != null) && (j < parent.size()); j++) {
			sqlCond.appendCondClause("?");
			sqlCond.getBandList().add(ParticipantConstUtil.getGlobalWFParticipantID(parent.get(j)));
			if (j != parent.size() - 1) {
				sqlCond.appendCondClause(", ");
			}
		}
	}

	/**
	 * Builds the same scope list as quoted literal IDs joined by ", ", with no bound values.
	 */
	private String getPersonParticipantString(String personID) throws WFOMException {
		StringBuffer parentSb = new StringBuffer();
		List<WFParticipant> parent = WFServiceFactory.getService(IWFOMService.class)
				.getParticipantScope(WFParticipantUtil.getLeafParticipantType(), personID);
		for (int j = 0; (parent != null) && (j < parent.size()); j++) {
			parentSb.append("'").append(ParticipantConstUtil.getGlobalWFParticipantID(parent.get(j)))
					.append("'");
			if (j != parent.size() - 1) {
				parentSb.append(", ");
			}
		}
		return parentSb.toString();
	}

	/**
	 * 将不可代领的流程和稚去掉 拼装成whereSql语句
	 */
	private void getAgentItemFilter(SQLCondition sqlCond, AgentInfo agtObject) throws WFServiceException {
		// parseItemInfo returns the process IDs joined with a trailing comma. Splitting that
		// string drops the trailing empty piece, and splitting "" yields one empty string, which
		// the length check skips. Example: "P1,P2," becomes "?, ?" with values [P1, P2].
		String agtProcDefIDStr = "";
		HashMap actIdMap = new HashMap();
		WFAgentItemInternal[] items = agtObject.getItems();
		String procDefIDs = parseItemInfo(items, agtProcDefIDStr, actIdMap);

		List<Object> procDefValues = new ArrayList<Object>();
		StringBuffer procDefSb = new StringBuffer();
		for (String procDefID : procDefIDs.split(",")) {
			if (procDefID.length() == 0) {
				continue;
			}
			if (procDefSb.length() > 0) {
				procDefSb.append(", ");
			}
			procDefSb.append("?");
			procDefValues.add(procDefID);
		}
		agtProcDefIDStr = procDefSb.toString();
		// 组装actID语句
		String actStr = "";
		List<Object> actValues = new ArrayList<Object>();
		Set set = actIdMap.keySet();
		Iterator it = set.iterator();
		// Each activity entry adds a placeholder pair, bound as processDefID (the map value) then
		// activityDefID (the map key), matching the order of the two "?".
		while (it.hasNext()) {
			String actID = (String) it.next();
			actStr = actStr + "( WFWIParticipant.processDefID=? AND WFWIParticipant.activityDefID =? ) OR ";
			actValues.add(actIdMap.get(actID));
			actValues.add(actID);
		}
		// Cuts off the trailing "OR ", so two entries become "(...) OR (...) ".
		if (actStr.indexOf("OR") > 0) {
			actStr = actStr.substring(0, actStr.length() - 3);
		}

		// 判断是否继续添加
		boolean hasProcDef = StringUtil.isNotNullAndBlank(agtProcDefIDStr);
		boolean hasActivity = StringUtil.isNotNullAndBlank(actStr);

		// 处理类型对应的代领情况
		if ("ALL".equals(agtObject.getAgentType())) {
			sqlCond.appendCondClause(" AND "+"WFWIParticipant.allowAgent = '1'" );
			if (hasProcDef) {
				sqlCond.appendCondClause(" AND (");
				// For ALL agents, the listed processes are excluded with NOT IN; activity entries
				// add no clause here.
				createAllAgentCond(sqlCond, agtProcDefIDStr, hasProcDef);
				if (hasProcDef) {
					sqlCond.getBandList().addAll(procDefValues);
				}
				sqlCond.appendCondClause(")");
			}
		} else if ("PART".equals(agtObject.getAgentType())) {
			// A PART agent with no process or activity items gets "AND 1=2", so its group matches
			// nothing.
			if (!hasProcDef && !hasActivity) {
				sqlCond.appendCondClause("AND 1=2");
			} else{
				sqlCond.appendCondClause(" AND "+"WFWIParticipant.allowAgent = '1'" );  
				sqlCond.appendCondClause(" AND (");
				// The process values are bound before the activity values because
				// createPartAgentcond writes the IN list ahead of the activity pairs.
				createPartAgentcond(sqlCond, agtProcDefIDStr, actStr, hasProcDef, hasActivity);
				if (hasProcDef) {
					sqlCond.getBandList().addAll(procDefValues);
				}
				if (hasActivity) {
					sqlCond.getBandList().addAll(actValues);
				}
				sqlCond.appendCondClause(")");
			}
		}

	}

	/**
	 * 构建按部分流程和活动代领的过滤条件
	 */
	private void createPartAgentcond(SQLCondition sqlCond, String agtProcDefIDStr, String actStr, boolean hasProcDef, boolean hasActivity) {

		// Yields "processDefID IN (...) OR(<pairs>)", or only the parenthesized activity pairs
		// when no process IDs are present.
		if (hasProcDef) {
			sqlCond.appendCondClause(" WFWIParticipant.processDefID");
			sqlCond.appendCondClause(" IN (");
			sqlCond.appendCondClause(agtProcDefIDStr);
			sqlCond.appendCondClause(" )");
			if (hasActivity) {
				sqlCond.appendCondClause(" OR(");
				sqlCond.appendCondClause(actStr);
				sqlCond.appendCondClause(")");
			}
		} else {
			if (hasActivity) {
				sqlCond.appendCondClause("(");
				sqlCond.appendCondClause(actStr);
				sqlCond.appendCondClause(")");
			}
		}
	}

	/**
	 * 构建全部代领的过滤条件
	 */
	private void createAllAgentCond(SQLCondition sqlCond, String agtProcDefIDStr, boolean hasProcDef) {
		// Writes a NOT IN over the process placeholders; the caller binds their values afterwards.
		if (hasProcDef) {
			sqlCond.appendCondClause(" WFWIParticipant.processDefID ");
			sqlCond.appendCondClause("NOT IN (");
			sqlCond.appendCondClause(agtProcDefIDStr);
			sqlCond.appendCondClause(")");
		}
	}

	/**
	 * 将流程类不可代领的流程去掉 放到retP中，将活动类放到actIdMap中;
	 */
	private String parseItemInfo(WFAgentItemInternal[] items, String retP, HashMap actIdMap) {
		// PROCESS items whose access type is not STARTPROC append "ID," to retP, so items P1 and
		// P2 give "P1,P2,". STARTPROC process items and items of any other type are ignored.
		for (int i = 0; i < items.length; i++) {
			if (("PROCESS".equals(items[i].getItemType())) && (!"STARTPROC".equals(items[i].getAccessType()))) {
				if (items[i].getItemID() != null) {
					retP += items[i].getItemID() + ",";
				}
				continue;
			}
			if ("ACTIVITY".equals(items[i].getItemType())) {
				String actItemID = items[i].getItemID();
				// Activity item IDs are expected as "activityDefID$processDefID"; an ID with no "$"
				// adds nothing. Equal activity parts overwrite each other in the map, so only the
				// last pair for a key is kept.
				String[] ids = StringUtil.splitStr(actItemID, "$");
				if ((ids != null) && (ids.length > 1)) {
					actIdMap.put(ids[0], ids[1]);
					continue;
				}

			}
		}

		return retP;
	}

	private void addDelegCond_public(SQLCondition sqlCond) {
		sqlCond.appendCondClause("WFWIParticipant.bizState=").appendCondClause(2);
	}

	/**
	 * Help covers bizState 3, 6 and 4 as a flat OR chain, the same as the private helper.
	 */
	private void addHelpCond_public(SQLCondition sqlCond) {
		sqlCond.appendCondClause("WFWIParticipant.bizState=").appendCondClause(3)
				.appendCondClause(" OR WFWIParticipant.bizState=")
				.appendCondClause(6)
				.appendCondClause(" OR WFWIParticipant.bizState=")
				.appendCondClause(4);
	}

	private void addSelfCond_public(SQLCondition sqlCond) {
		sqlCond.appendCondClause(" WFWIParticipant.participantIndex=0 ");
	}

	/**
	 * Appends nothing; getPublicWorkItem depends on this for the all-three-flags case.
	 */
	private void addSelfAndDelgAndHelpCond_public(SQLCondition sqlCond) {
	}

	/**
	 * Unlike getPersonWorkItemsBasic, this adds no outer parentheses. When only one visibility
	 * applies, the result is just that part's clause. With neither visibility set, the condition
	 * stays empty. Values from both parts accumulate in one band list, in text order.
	 */
	public SQLCondition getPersonworkItemsBaseic2(
			String personID, TaskProperty taskVisibility, TaskSource taskSource
	) throws WFServiceException {

		SQLCondition sc = new SQLCondition();
		if (taskVisibility.isPublic()) {
			getPublicWorkItem(personID, taskSource, sc);
		}

		if (taskVisibility.isPrivate()) {
			if (taskVisibility.isPublic() || taskVisibility.isAll()) {
				// When both kinds are requested, the private part becomes a second SELECT joined
				// by UNION ALL; its "AND (" is closed by the caller, which appends "))" when isAll.
				sc.appendCondClause(" UNION ALL ");
				sc.appendCondClause(
						"SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState "
								+ ",participant, priority, isTimeOut," + "limitNum, limitNumDesc, createTime, startTime, "
								+ "endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,"
								+ "timeOutNumDesc, assistant, bizState, allowAgent, processInstID, "
								+ "processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, "
								+ "activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, "
								+ "dealResult");
				sc.appendCondClause(" FROM WFWIParticipant WHERE 1=1 AND (");
			}
			getPrivateWorkItem(personID, taskVisibility, taskSource, sc);
		}
		return sc;

	}

}
