/*
 * Builds SQL condition fragments as SQLCondition objects for querying one person's work items:
 * pending entrusted items, finished items from the live or history table, and pending public and
 * private items, including items that reach the person through agent records. Text is appended
 * piece by piece. Some values are bound through the condition's bind list, in the same order as
 * their `?` placeholders; others are written inline as quoted literals with single quotes doubled.
 * The public and private builders write into a caller-supplied SQLCondition. Their agent helpers
 * read agent records from the agent cache and narrow each one by its process and activity items.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Inherits the remaining condition builders from WFSqlCondGenServiceImpl and supplies the variants
 * defined here.
 */
public class WFSqlCondGenServiceImpl2 extends WFSqlCondGenServiceImpl implements
		WFSQLCondGeneratorService {

	/**
	 * Matches entries in WFWIPARTICIPANT that belong to the person's leaf participant and are in
	 * state 4 or 10. When the task source asks for delegated, helped or all items, the match
	 * narrows to partiInType OEXE.
	 */
	public SQLCondition getPersonEntrustWorkItemsBasic(String personID,
			TaskSource taskSource) {
		String tableName = "WFWIPARTICIPANT";

		SQLCondition sc = new SQLCondition();

		// The tenant placeholder is written before the globalID placeholder, so the tenant must be
		// added to the bind list first; with no tenant only the participant id is bound.
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID) {
			sc.appendCondClause(tableName).appendCondClause(".tenant_id=? AND ");
			sc.getBandList().add(tenantID);
		}

		sc.appendCondClause(tableName).appendCondClause(".globalID=?");
		// The column stores a global participant id built from the leaf participant type code and
		// the person id, not the raw person id.
		String p = ParticipantConstUtil.getGlobalWFParticipantID(OMParticipantUtil.getLeafParticipantTypeCode() , personID) ;
		sc.getBandList().add(p);
		sc.appendCondClause(" AND " + tableName).appendCondClause(".currentState in (4, 10) ");

		// With none of these flags set, no source filter is added at all.
		if (taskSource.isDeleg() || taskSource.isHelp() || taskSource.isAll()) {
			sc.appendCondClause(" AND ( " + tableName).appendCondClause(".partiInType='OEXE' ");
			// isAll keeps only the OEXE test. Otherwise delegated maps to delegateType D and
			// helped maps to A. For example, delegated plus helped yields `(... delegateType='D'
			// OR ... delegateType='A')`.
			if (!taskSource.isAll()) {
				if (taskSource.isDeleg()) {
					sc.appendCondClause(" AND (");
					sc.appendCondClause(tableName).appendCondClause(".delegateType='D'");
					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ").appendCondClause(tableName).appendCondClause(".delegateType='A'");
					}
					sc.appendCondClause(")");
				} else if (taskSource.isHelp()) {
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
	 * Matches items in state 12 whose assistant is the person, reading WF_H_WORKITEM when
	 * fromHistory is true and WFWORKITEM otherwise, optionally narrowed by bizState per task
	 * source.
	 */
	public SQLCondition getPersonFinishedWorkItemsBasic(String personID,
			TaskSource taskSource, boolean fromHistory) {
		String tableName = fromHistory ? "WF_H_WORKITEM" : "WFWORKITEM";

		SQLCondition sc = new SQLCondition();

		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID) {
			sc.appendCondClause(tableName).appendCondClause(".tenant_id=? AND ");
			sc.getBandList().add(tenantID);
		}
		// The state value is appended as a literal, so personID is the only bind added here
		// besides the tenant, keeping the bind order tenant then person.
		sc.appendCondClause(tableName).appendCondClause(".assistant=? AND ").appendCondClause(tableName)
				.appendCondClause(".currentState=");
		sc.appendCondClause(12);
		sc.getBandList().add(personID);

		// The source flags map to bizState values: agent 1, delegated 2, self 0, helped 4.
		if (taskSource.isAgent() || taskSource.isDeleg() || taskSource.isHelp()
				|| taskSource.isSelf()) {
			sc.appendCondClause(" AND (");

			// The nested branches choose which term comes first so that only later terms get an OR
			// prefix. For example, delegated plus self without agent gives `(T.bizState=2 OR
			// T.bizState=0)`.
			if (taskSource.isAgent()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(1);
				if (taskSource.isDeleg()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName)
							.appendCondClause(".bizState=").appendCondClause(2);
				}
				if (taskSource.isSelf()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName)
							.appendCondClause(".bizState=").appendCondClause(0);
				}
				if (taskSource.isHelp()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName)
							.appendCondClause(".bizState=").appendCondClause(4);
				}
			} else {
				if (taskSource.isDeleg()) {
					sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(2);
					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ").appendCondClause(tableName)
								.appendCondClause(".bizState=").appendCondClause(4);
					}
					if (taskSource.isSelf()) {
						sc.appendCondClause(" OR ").appendCondClause(tableName)
								.appendCondClause(".bizState=").appendCondClause(0);
					}
				} else {
					if (taskSource.isHelp()) {
						sc.appendCondClause(tableName)
								.appendCondClause(".bizState=").appendCondClause(4);
						if (taskSource.isSelf()) {
							sc.appendCondClause(" OR ").appendCondClause(
									tableName).appendCondClause(".bizState=")
									.appendCondClause(0);
						}
					} else {
						if (taskSource.isSelf()) {
							sc.appendCondClause(tableName).appendCondClause(
									".bizState=").appendCondClause(0);
						}
					}
				}
			}
			sc.appendCondClause(")");
		}
		return sc;
	}

	/**
	 * Same shape as the finished-items builder, but it matches the participant column instead of
	 * assistant and has no self source, so only bizState 1, 2 and 4 can appear.
	 */
	public SQLCondition getPersonEntrustFinishedWorkItemsBasic(String personID,
			TaskSource taskSource, boolean fromHistory) {
		String tableName = fromHistory ? "WF_H_WORKITEM" : "WFWORKITEM";

		SQLCondition sc = new SQLCondition();
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID) {
			sc.appendCondClause(tableName).appendCondClause(".tenant_id=? AND ");
			sc.getBandList().add(tenantID);
		}
		// Binds personID after the optional tenant, in placeholder order.
		sc.appendCondClause(tableName).appendCondClause(".participant=? AND ").appendCondClause(tableName)
				.appendCondClause(".currentState=");
		sc.appendCondClause(12);
		sc.getBandList().add(personID);

		// A self-only source adds no bizState filter here, so it returns every finished item where
		// the person is participant.
		if (taskSource.isAgent() || taskSource.isDeleg() || taskSource.isHelp()) {
			sc.appendCondClause(" AND (");

			if (taskSource.isAgent()) {
				sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(1);
				if (taskSource.isDeleg()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName)
							.appendCondClause(".bizState=").appendCondClause(2);
				}
				if (taskSource.isHelp()) {
					sc.appendCondClause(" OR ").appendCondClause(tableName)
							.appendCondClause(".bizState=").appendCondClause(4);
				}
			} else {
				if (taskSource.isDeleg()) {
					sc.appendCondClause(tableName).appendCondClause(".bizState=").appendCondClause(2);
					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ").appendCondClause(tableName)
								.appendCondClause(".bizState=").appendCondClause(4);
					}
				} else {
					if (taskSource.isHelp()) {
						sc.appendCondClause(tableName)
								.appendCondClause(".bizState=").appendCondClause(4);
					}
				}
			}
			sc.appendCondClause(")");
		}

		return sc;
	}

	/**
	 * Wraps everything in one pair of parentheses. The public part is written first, or the
	 * always-false `2=1` when public items are not wanted, so the private part can always be
	 * joined with OR.
	 */
	public SQLCondition getPersonWorkItemsBasic(String personID,
			TaskProperty taskProperty, TaskSource taskSource)
			throws WFServiceException {

		SQLCondition sc = new SQLCondition();

		sc.appendCondClause("(");

		if (taskProperty.isPublic()) {
			getPublicWorkItem(personID, taskSource, sc);
		} else {
			// An always-false placeholder keeps the expression well formed before the optional OR.
			sc.appendCondClause(" 2=1 ");
		}

		// The OR group opens on private or all and is closed by the matching test below, so the
		// two tests must stay identical.
		sc.appendCondClause((taskProperty.isPrivate() || taskProperty.isAll()) ? " OR( " : "");

		if (taskProperty.isPrivate()) {
			getPrivateWorkItem(personID, taskProperty, taskSource, sc);
		}

		sc.appendCondClause((taskProperty.isPrivate() || taskProperty.isAll()) ? " ) " : "");

		sc.appendCondClause(")");

		return sc;
	}

	/**
	 * Appends to sc a condition for group-pickable entries in state 4 with partiInType GET. Agent
	 * terms come first, then entries whose globalID lies in the person's participant scope, all
	 * inside one parenthesised OR list. Inner failures from the OM service are rethrown as
	 * WFServiceException.
	 */
	public void getPublicWorkItem(String personID, TaskSource taskSource,
			SQLCondition sc) throws WFServiceException, WFOMException {
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID) {
			// Here the tenant is inlined as a literal with quotes doubled rather than bound, so
			// these builders add no tenant entry to the bind list.
			sc.appendCondClause(" WFWIPARTICIPANT.tenant_id='" + tenantID.replace("'", "''") + "' AND ");
		}
		sc.appendCondClause(" WFWIPARTICIPANT.currentState=").appendCondClause(4)
				.appendCondClause(" AND WFWIPARTICIPANT.partiInType='GET'  AND (");
		// 1.处理agent
		boolean hasAgent = false;
		// hasAgent records whether any agent term was written; it decides below whether an OR
		// separator or the false placeholder is needed.
		if (taskSource.isAgent()) {
			try {
				hasAgent = this.addAgentcond_public(sc, personID);
			}catch(DataAccessException e){
				throw new WFServiceException(e, "");
			} catch (WFOMException e) {
				throw new WFServiceException(e, "");
			}
		}

		if (taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp()) {
			// 获取所有
			String particiapntString = this.getPersonParticipantString(personID);
			if (hasAgent) {
				sc.appendCondClause(" OR");
			}
			sc.appendCondClause(" (").appendCondClause("WFWIPARTICIPANT.globalID IN ( ")
					.appendCondClause(particiapntString).appendCondClause(") ");

			// When self, delegated and helped are all chosen, the scope match alone is the filter
			// and the helper adds nothing.
			if (taskSource.isSelf() && taskSource.isDeleg()
					&& taskSource.isHelp()) {
				addSelfAndDelgAndHelpCond_public(sc);
			} else {
				sc.appendCondClause(" AND (");
				if (taskSource.isSelf()) {
					addSelfCond_public(sc);
					// `2=1` seeds the inner OR list so each later option can be prefixed with OR.
					// Self then means participantIndex 0, or one of the chosen bizStates with
					// participantIndex above 0.
					sc.appendCondClause(" OR (2=1");
					if (taskSource.isDeleg()) {
						sc.appendCondClause(" OR ");
						addDelegCond_public(sc);
						if (taskSource.isHelp()) {
							sc.appendCondClause(" OR ");
							addHelpCond_public(sc);
						}
					} else {
						if (taskSource.isHelp()) {
							sc.appendCondClause(" OR ");
							addHelpCond_public(sc);
						}
					}
					// Delegated and helped entries are only taken from rows with participantIndex
					// above 0, never from the index-0 row.
					sc.appendCondClause(") AND WFWIPARTICIPANT.participantIndex>0");
				} else {
					if (taskSource.isDeleg()) {
						sc.appendCondClause("(");
						addDelegCond_public(sc);
						if (taskSource.isHelp()) {
							sc.appendCondClause(" OR ");
							addHelpCond_public(sc);
						}
						sc.appendCondClause(") AND WFWIPARTICIPANT.participantIndex>0");
					} else {
						if (taskSource.isHelp()) {
							sc.appendCondClause("(");
							addHelpCond_public(sc);
							sc.appendCondClause(") AND WFWIPARTICIPANT.participantIndex>0");
						}
					}
				}
				sc.appendCondClause(")");
			}
			sc.appendCondClause(")");
		} else if (!hasAgent) {
			// With no usable agent and no other source, the false placeholder keeps the outer
			// parentheses non-empty.
			sc.appendCondClause(" (2=1) ");
		}

		sc.appendCondClause(")");
	}

	/**
	 * Appends to sc a condition for entries in state 10 with partiInType EXE. The person's own
	 * entries are matched by a bound global participant id, and agent entries by the delegator's
	 * id inlined as a literal.
	 */
	public void getPrivateWorkItem(String personID, TaskProperty taskProperty,
			TaskSource taskSource, SQLCondition sc) throws WFServiceException {
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID) {
			sc.appendCondClause(" WFWIPARTICIPANT.tenant_id='" + tenantID.replace("'", "''") + "' AND ");
		}
		sc.appendCondClause("WFWIPARTICIPANT.currentState=");
		sc.appendCondClause(10);
		sc.appendCondClause(" AND WFWIPARTICIPANT.partiInType='EXE' AND ");
		
		sc.appendCondClause("(");

		// 1.处理Agent
		boolean hasAgent = false;

		// When agents were asked for but none is usable, `(2=1)` is written so the OR added below
		// still has a left operand.
		if (taskSource.isAgent()) {
			hasAgent = this.addAgentCond_private(sc, personID);
			if (!hasAgent) {
				sc.appendCondClause(" (2=1) ");
			}
		} else if (!(taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp())) {
			// This covers a source with no flags set: the group becomes just `(2=1)` and matches
			// nothing.
			sc.appendCondClause(" (2=1) ");
		}
		// 没有被代理人的 delegate and help 2个东西是放在一起的
		if (taskSource.isSelf() || taskSource.isDeleg() || taskSource.isHelp()) {

			// An agent source always leaves either agent terms or `(2=1)` behind, so the OR is
			// needed whenever isAgent is true.
			if ((taskSource.isAgent()) || hasAgent) {
				sc.appendCondClause(" OR ");
			}

			// 默认是自己的
			sc.appendCondClause(" (WFWIPARTICIPANT.globalID=?");
			// This is the only bind this method adds. It must stay in step with the single `?`
			// written just above.
			sc
					.getBandList()
					.add(  ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType() ,personID) );

			// 全部的
			if (taskSource.isSelf() && taskSource.isDeleg()
					&& taskSource.isHelp()) {
				addSelfAndDelgAndAssistCond_private(sc, personID);
			} else {
				sc.appendCondClause(" AND (");
				// 只有自己
				if (taskSource.isSelf()) {
					addSelfCond_private(sc);
					// 代理进来的是放在一起的
					sc.appendCondClause(" OR (2=1");
					// 代办
					if (taskSource.isDeleg()) {
						sc.appendCondClause(" OR ");
						addDelgCond_private(sc);
					}
					// 协办
					if (taskSource.isHelp()) {
						sc.appendCondClause(" OR ");
						addHelpCond_private(sc);
					}

					// As in the public builder, delegated and helped rows must have
					// participantIndex above 0, while self rows have index 0.
					sc.appendCondClause(") AND WFWIPARTICIPANT.participantIndex>0");
				}
				// 不是自己的项目
				else {
					// 代办
					if (taskSource.isDeleg()) {
						sc.appendCondClause("(");
						addDelgCond_private(sc);
						if (taskSource.isHelp()) {
							sc.appendCondClause(" OR ");
							addHelpCond_private(sc);
						}
						sc.appendCondClause(") AND WFWIPARTICIPANT.participantIndex>0");
					} else {
						if (taskSource.isHelp()) {
							sc.appendCondClause("(");
							addHelpCond_private(sc);
							sc.appendCondClause(") AND WFWIPARTICIPANT.participantIndex>0");
						}
					}
				}
				sc.appendCondClause(")");
			}
			sc.appendCondClause(")");
		}

		sc.appendCondClause(")");
	}

	// All sources selected: no additional filter beyond the participant match
	private void addSelfAndDelgAndAssistCond_private(SQLCondition sc,
			String personID) {
	}

	/**
	 * participantIndex 0 marks the row treated as the person's own item, in contrast to the
	 * index>0 rows used for delegated and helped sources.
	 */
	private void addSelfCond_private(SQLCondition sc) {
		sc.appendCondClause("WFWIPARTICIPANT.participantIndex=0");
	}

	private void addDelgCond_private(SQLCondition sc) {
		sc.appendCondClause("WFWIPARTICIPANT.bizState=").appendCondClause(2);
	}

	/**
	 * Helped items cover three bizState values. The terms carry no parentheses of their own, so
	 * callers wrap them before adding AND.
	 */
	private void addHelpCond_private(SQLCondition sc) {
		sc.appendCondClause(" WFWIPARTICIPANT.bizState=")
				.appendCondClause(3)
				.appendCondClause(" OR ")
				.appendCondClause("WFWIPARTICIPANT.bizState=")
				.appendCondClause(6)
				.appendCondClause(" OR ")
				.appendCondClause("WFWIPARTICIPANT.bizState=")
				.appendCondClause(4);
	}

	/**
	 * Returns whether at least one agent term was written. Each usable agent whose target is the
	 * person adds `(globalID = '<delegator leaf id>' <item filter>)`, and the terms are joined
	 * with OR.
	 */
	private boolean addAgentCond_private(SQLCondition sc, String personID)
			throws WFServiceException {
		boolean hasAgent = false;
		List agentInfoList;
		try {
			agentInfoList = IWFAgentCacheFacade.INSTANCE
					.getAgentByAgentToPerson(personID);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		// The cache returns a raw list, so each element is cast to AgentInfo. Agents rejected by
		// AgentUtil.usefulAgent are skipped and contribute nothing.
		for (Iterator it = agentInfoList.iterator(); it.hasNext();) {
			AgentInfo anAgentInfo = (AgentInfo) it.next();
			boolean useful = false;
			try {
				useful = AgentUtil
						.usefulAgent(anAgentInfo);
			} catch (ParseException e) {
				throw new WFServiceException(e.toString());
			}
			if (!useful) {
				continue;
			}
			
			// hasAgent is set only after a term is written, so the OR is placed between terms and
			// never before the first.
			if(hasAgent){
				sc.appendCondClause(" OR ");
				
			}
			
			sc.appendCondClause(" (");
			
			// The private variant matches only the delegator's own leaf participant id, quoting it
			// inline with quotes doubled.
			sc.appendCondClause("WFWIPARTICIPANT.globalID = '")
			.appendCondClause(
			ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType() , anAgentInfo
			.getAgentFrom()).replace("'", "''")).appendCondClause("'");
			
			this.getAgentItemFilter(sc, anAgentInfo);
			sc.appendCondClause(")");
			
			hasAgent = true;
		}
		return hasAgent;
	}

	/**
	 * Public counterpart of the private agent builder: each usable agent term matches any
	 * participant in the delegator's scope instead of a single id.
	 */
	private boolean addAgentcond_public(SQLCondition sc, String personID)
			throws WFServiceException {
		boolean hasAgent = false;
		List agentInfoList;
		try {
			agentInfoList = IWFAgentCacheFacade.INSTANCE
					.getAgentByAgentToPerson(personID);
		} catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}
		for (Iterator it = agentInfoList.iterator(); it.hasNext();) {
			AgentInfo anAgentInfo = (AgentInfo) it.next();
			boolean useful = false;
			try {
				useful = AgentUtil.usefulAgent(anAgentInfo);
			} catch (ParseException e) {
				throw new WFServiceException(e.toString());
			}
			if (!useful) {
				continue;
			}
			
			if(hasAgent){
				sc.appendCondClause(" OR ");
			}
			
			sc.appendCondClause("(");
			
			// This looks up the delegator's participant scope through the OM service, one call per
			// usable agent.
			sc.appendCondClause("WFWIPARTICIPANT.globalID in (")
					.appendCondClause(
							this
									.getPersonParticipantString(anAgentInfo
											.getAgentFrom())).appendCondClause(
							")");
			
			this.getAgentItemFilter(sc,anAgentInfo);
			sc.appendCondClause(")");
			hasAgent =true;
		}
		return hasAgent;
	}

	/**
	 * Builds a comma-separated list of quoted global participant ids for the person's participant
	 * scope, for example `'a', 'b'`. A null or empty scope yields an empty string.
	 */
	private String getPersonParticipantString(String personID)
			throws WFOMException {
		StringBuffer parentSb = new StringBuffer();
		List<WFParticipant> parent = WFServiceFactory.getService(IWFOMService.class)
				.getParticipantScope(WFParticipantUtil.getLeafParticipantType(), personID);

		// A separator is appended after every element except the last, so the list has no trailing
		// comma.
		for (int j = 0; parent != null && j < parent.size(); j++) {
			parentSb.append("'").append(
					ParticipantConstUtil.getGlobalWFParticipantID(parent.get(j)).replace("'", "''"));
			parentSb.append("'");
			if (j != parent.size() - 1) {
				parentSb.append(", ");
			}
		}

		return parentSb.toString();
	}

	/**
	 * Narrows one agent term by the agent's items. ALL agents require allowAgent 1 and exclude any
	 * listed processes. PART agents require allowAgent 1 and at least one listed process or
	 * process/activity pair, and otherwise add `1=2`. Any other agent type adds no filter.
	 */
	private void getAgentItemFilter(SQLCondition sqlCond, AgentInfo agtObject)
			throws WFServiceException {
		String agtProcDefIDStr = "";
		HashMap actMap = new HashMap();
		WFAgentItemInternal items[] = agtObject.getItems();
		agtProcDefIDStr = parseItemInfo(items, agtProcDefIDStr, actMap);
		// parseItemInfo leaves a trailing comma. For ids 101 and 205 it returns `101,205,`, and
		// this trims it to `101,205`. An empty string is left alone.
		if (agtProcDefIDStr.indexOf(",") > 0) {
			agtProcDefIDStr = agtProcDefIDStr.substring(0, agtProcDefIDStr.length() - 1);
		}
		String actStr = "";
		Set set = actMap.keySet();
		// Each activity entry becomes `( processDefID=<num> AND activityDefID ='<act>' ) OR `. The
		// numeric value comes from the map value and the activity id from the key.
		for (Iterator it = set.iterator(); it.hasNext();) {
			String actID = (String) it.next();
			actStr = (new StringBuilder())
				.append(actStr).append("( WFWIPARTICIPANT.processDefID=").append(
						toNumericLiteral((String) actMap.get(actID))).append(" AND").append(" ").append(
						"WFWIPARTICIPANT").append(".activityDefID ='").append(actID.replace("'", "''")).append(
						"' ) OR ").toString();
		}

		// Dropping the last three characters removes the final `OR ` and leaves a trailing space.
		if (actStr.indexOf("OR") > 0) {
			actStr = actStr.substring(0, actStr.length() - 3);
		}
		boolean hasProcDef = StringUtil.isNotNullAndBlank(agtProcDefIDStr);
		boolean hasActDef = StringUtil.isNotNullAndBlank(actStr);
		// For ALL agents the process list means exclusion (NOT IN); for PART agents it means
		// inclusion (IN).
		if ("ALL".equals(agtObject.getAgentType())) {
			sqlCond.appendCondClause(" AND WFWIPARTICIPANT.allowAgent = '1'");
			if (hasProcDef) {
				sqlCond.appendCondClause(" AND (");
				createAllAgentCond(sqlCond, agtProcDefIDStr, hasProcDef);
				sqlCond.appendCondClause(")");
			}
		} else if ("PART".equals(agtObject.getAgentType())) {
			if (hasProcDef || hasActDef) {
				sqlCond.appendCondClause(" AND WFWIPARTICIPANT.allowAgent = '1'");
				sqlCond.appendCondClause(" AND (");
				createPartAgentcond(sqlCond, agtProcDefIDStr, actStr, hasProcDef, hasActDef);
				sqlCond.appendCondClause(")");
			} else {
				// A PART agent with no usable items matches nothing.
				sqlCond.appendCondClause("AND 1=2");
			}
		}
	}

	/**
	 * Writes `processDefID IN (...)`, optionally OR the activity pairs, or only the activity pairs
	 * when no process list exists. The caller supplies the surrounding parentheses and AND.
	 */
	private void createPartAgentcond(SQLCondition sqlCond, String processIDStr,
			String activityIDStr, boolean hasProcDef, boolean hasActDef) {
		if (hasProcDef) {
			sqlCond.appendCondClause(" WFWIPARTICIPANT.processDefID");
			sqlCond.appendCondClause(" IN (");
			sqlCond.appendCondClause(processIDStr);
			sqlCond.appendCondClause(" )");
			if (hasActDef) {
				sqlCond.appendCondClause(" OR(");
				sqlCond.appendCondClause(activityIDStr);
				sqlCond.appendCondClause(")");
			}
		} else if (hasActDef) {
			sqlCond.appendCondClause("(");
			sqlCond.appendCondClause(activityIDStr);
			sqlCond.appendCondClause(")");
		}
	}

	/**
	 * Adds the NOT IN exclusion only when a process list exists; the caller writes the surrounding
	 * AND and parentheses.
	 */
	private void createAllAgentCond(SQLCondition sqlCond, String processIDStr,
			boolean hasProcDef) {
		if (hasProcDef) {
			sqlCond.appendCondClause(" WFWIPARTICIPANT.processDefID ");
			sqlCond.appendCondClause("NOT IN (");
			sqlCond.appendCondClause(processIDStr);
			sqlCond.appendCondClause(")");
		}
	}

	/**
	 * Collects process ids from PROCESS items whose access type is not STARTPROC, each followed by
	 * a comma. ACTIVITY items go into actMap keyed by activity id. For activities sharing an id,
	 * the last one wins.
	 */
	private String parseItemInfo(WFAgentItemInternal items[], String retP,
			HashMap actMap) {
		for (int i = 0; i < items.length; i++) {
			if ("PROCESS".equals(items[i].getItemType())
					&& !"STARTPROC".equals(items[i].getAccessType())) {
				if (items[i].getItemID() != null) {
					retP += (new StringBuilder()).append(toNumericLiteral(String.valueOf(items[i].getItemID())))
							.append(",").toString();
				}
			} else if ("ACTIVITY".equals(items[i].getItemType())) {
				String actItemID = items[i].getItemID();
				// ACTIVITY item ids hold two parts split on `$`. The first part is the activity id
				// and the second the process id; ids with fewer than two parts are skipped.
				String ids[] = StringUtil.splitStr(actItemID, "$");
				if (ids == null || ids.length <= 1) {
					continue;
				}
				actMap.put(ids[0], ids[1]);
			}
		}

		return retP;
	}

	/**
	 * Parses the trimmed text as a long and prints it back, so `" 0042 "` becomes `42`.
	 * Non-numeric text throws NumberFormatException and stops the build.
	 */
	private static String toNumericLiteral(String value) {
		return String.valueOf(Long.parseLong(value.trim()));
	}

	private void addDelegCond_public(SQLCondition sc) {
		sc.appendCondClause("WFWIPARTICIPANT.bizState=")
				.appendCondClause(2);
	}

	/**
	 * Same three helped bizStates as the private variant, also without its own parentheses.
	 */
	private void addHelpCond_public(SQLCondition sc) {
		sc
				.appendCondClause("WFWIPARTICIPANT.bizState=")
				.appendCondClause(3)
				.appendCondClause(" OR WFWIPARTICIPANT.bizState=")
				.appendCondClause(6)
				.appendCondClause(" OR WFWIPARTICIPANT.bizState=")
				.appendCondClause(4);
	}

	private void addSelfCond_public(SQLCondition sc) {
		sc.appendCondClause(" WFWIPARTICIPANT.participantIndex=0 ");
	}

	// All sources selected: no additional filter beyond the participant match
	private void addSelfAndDelgAndHelpCond_public(SQLCondition sc) {
	}

	/**
	 * Builds public and private conditions in one SQLCondition. When private is chosen together
	 * with public or all, the private part is written as a second SELECT over WFWIPARTICIPANT
	 * joined by UNION ALL; otherwise it is appended directly after any public text.
	 */
	public SQLCondition getPersonworkItemsBaseic2(String personID,
			TaskProperty taskProperty, TaskSource taskSource)
			throws WFServiceException {

		SQLCondition sc = new SQLCondition();

		// 对于选择private + public的状态
		if (taskProperty.isPublic()) {
			getPublicWorkItem(personID, taskSource, sc);
		}

		if (taskProperty.isPrivate()) {
			if (taskProperty.isPublic() || taskProperty.isAll()) {
				// The column list here fixes the second result set's shape, so it must line up
				// column for column with the first SELECT it is joined to.
				sc.appendCondClause(" UNION ALL ");
				sc
						.appendCondClause("SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, "
						+ "priority, isTimeOut,limitNum, limitNumDesc, "
						+ "createTime, startTime, endTime, "
						+ "finalTime, remindTime, actionURL, "
						+ "statesList, timeOutNum,timeOutNumDesc, assistant, "
						+ "bizState, allowAgent, processInstID, "
						+ "processInstName, activityInstID, "
						+ "activityInstName, processDefID,  processDefName,"
						+ "processChName, activityDefID, "
						+ "rootProcInstID, actionMask, urlType, "
						+ "partiName, assistantName, "
						+ "dealOpinion, dealResult");
				sc.appendCondClause(" FROM WFWIPARTICIPANT WHERE ");

				sc.appendCondClause("(");
			}

			this.getPrivateWorkItem(personID, taskProperty, taskSource, sc);
		}

		return sc;

	}
}
