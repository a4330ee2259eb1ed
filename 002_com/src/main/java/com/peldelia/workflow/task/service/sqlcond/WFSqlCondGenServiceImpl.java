/*
 * Builds SQLCondition fragments that filter work items for a person: executing, finished and
 * claimable items, and items reached through agent delegations. Each fragment is SQL text with ?
 * placeholders plus a bind list, and each method adds bind values in the same order as its
 * placeholders, so callers can bind them by position. The agent methods read delegations from
 * IWFAgentCacheFacade and keep the ones AgentUtil.usefulAgent accepts. For each kept delegation
 * they OR in a group built by getAgentWorkItem: the delegator's executing or claimable items,
 * optionally narrowed by the delegation's process and activity filter. Participant type codes are
 * written into the text, while person, participant, process and activity IDs are bound.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.util.AgentUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 产生待办的SQL查询条件
 * <p>
 */
public class WFSqlCondGenServiceImpl {
	private static final String SQL_BRACKET_L = "(";
	private static final String SQL_BRACKET_R = ")";
	private static final String SQL_AND = " AND ";
	private static final String SQL_OR = " OR ";
	private static final String SQL_IN = " IN ";
	private static final String SQL_EXIST = " EXIST ";
	private static final String SQL_NOTIN = " NOT IN ";
	private static final String SQL_NOTEXIST = " NOT\t EXIST ";

	/**
	 * @param personID
	 * @return 当前参与者所拥有的待办工作项的匹配SQL条件，即该参与者所有领取的工作项
	 */
	public SQLCondition getPersonExecutableWISqlCondition(String personID) {
		// One placeholder, bound to personID; the clause names both WFWorkItem and
		// WFWIParticipant, so the caller's query must include both tables.
		SQLCondition sqlCond = new SQLCondition();
		sqlCond.appendCondClause(
				" (WFWorkItem.currentState = 10" + " " + SQL_AND + "WFWIParticipant.participant = ?"
						+ " AND WFWIParticipant.partiInType='EXE'" + SQL_BRACKET_R);
		sqlCond.getBandList().add(personID);
		return sqlCond;
	}

	/**
	 * @param personID
	 * @param forHistory
	 * @return 当前参与者所拥有的已办工作项的匹配SQL条件，即该参与者所有已提交的工作项
	 */
	public SQLCondition getPersonFinishedWISqlCondition(String personID, boolean forHistory) {
		SQLCondition sqlCond = new SQLCondition();

		// The flag only switches the table from WFWorkItem to WF_H_WorkItem; both branches take
		// the same single bind value.
		if (forHistory) {
			sqlCond.appendCondClause(
					" (WF_H_WorkItem.currentState = 12" + SQL_AND
							+ "WF_H_WorkItem.participant = ?" + SQL_BRACKET_R);
		}
		else {
			sqlCond.appendCondClause(" (WFWorkItem.currentState = 12" + SQL_AND
					+ "WFWorkItem.participant = ?" + SQL_BRACKET_R);
		}
		sqlCond.getBandList().add(personID);
		return sqlCond;
	}

	/**
	 * @param personID
	 * @return 当前参与者所拥有的已领取的工作项的匹配SQL条件集合
	 * @throws WFOMException
	 */
	public SQLCondition getPersonAvailWISqlCondition(String personID) throws WFOMException {
		SQLCondition sqlCond = new SQLCondition();
		IWFOMService omSvc = (IWFOMService) WFServiceFactory.getService(IWFOMService.class);
		// Parent participants of the person's leaf participant entry; each one becomes an extra OR
		// alternative below.
		List<WFParticipant> parParticipantList =
				omSvc.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), personID);

		// 待办
		sqlCond.appendCondClause(SQL_BRACKET_L);
		// The result has the shape ( currentState=4 AND partiInType='GET' AND ( (leaf match) OR
		// (parent match)... )); with parents R1 and G1 the bind list is [personID, R1 id, G1 id].
		sqlCond.appendCondClause(" WFWorkItem.currentState=4 AND WFWIParticipant.partiInType='GET'");
		// 参与者级别的查询
		sqlCond.appendCondClause(SQL_AND + SQL_BRACKET_L);
		sqlCond.appendCondClause(" (WFWIParticipant.participantType = '" + WFParticipantUtil.getLeafParticipantType()
				+ "' and WFWIParticipant.participant = ? " + SQL_BRACKET_R);
		sqlCond.getBandList().add(personID);

		// An empty parent list leaves only the leaf alternative, which is still a complete
		// condition.
		Iterator<WFParticipant> it = parParticipantList.iterator();
		while (it.hasNext()) {
			WFParticipant wfp = (WFParticipant) it.next();

			// 角色或组级别的查询
			sqlCond.appendCondClause(SQL_OR);
			sqlCond.appendCondClause(" (WFWIParticipant.participantType = '" + wfp.getTypeCode()
					+ "' and WFWIParticipant.participant = ? " + SQL_BRACKET_R);
			sqlCond.getBandList().add(wfp.getId());
		}
		// Closes the participant group opened after AND and then the outer bracket opened first.
		sqlCond.appendCondClause(SQL_BRACKET_R + SQL_BRACKET_R);
		return sqlCond;
	}

	/**
	 * @param pi
	 * @return 当前参与者参与的过时，不在待办中显示，历史过时的问题，不采用历史，目前不考虑实现
	 */
	public SQLCondition getSelfAvailWISqlCondition(WFPrivateInfo pi) {
		return null;
	}

	/**
	 * 获取代理工作项的SQL条件语句
	 * 
	 * @param personID
	 * @return
	 * @throws WFServiceException
	 */
	public SQLCondition getAgentSqlCondition(String personID) throws WFServiceException {
		return getAgentSqlCondition(personID, null);
	}

	/**
	 * Looks up delegations by personID through getAgentByAgentToPerson, then matches the work
	 * items of each delegation's agentFrom person inside getAgentWorkItem.
	 */
	public SQLCondition getAgentSqlCondition(String personID, SQLCondition sqlCond) throws WFServiceException {
		IWFAgentCacheFacade cacheFacade = IWFAgentCacheFacade.INSTANCE;
		List liAgentCache;
		try {
			liAgentCache = cacheFacade.getAgentByAgentToPerson(personID);
		}
		catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}

		// A null sqlCond starts a fresh condition; a given one gets the agent group appended with
		// no AND or OR inserted before it, and its existing bind values stay first.
		if (sqlCond == null) {
			sqlCond = new SQLCondition(1000);
		}

		// 2=1 is always false, so a person with no delegations matches no rows instead of
		// producing empty SQL.
		if (liAgentCache == null) {// 没有代理
			sqlCond.appendCondClause(" 2=1 ");
			return sqlCond;
		}
		Iterator it = liAgentCache.iterator();

		SQLCondition agtSqlCond = new SQLCondition(1000);
		agtSqlCond.appendCondClause(SQL_BRACKET_L);
		// With useful delegations A and B the text becomes "( groupA OR groupB OR ", and the
		// trailing OR is stripped below before the bracket is closed. Delegations that AgentUtil
		// rejects add no text and no binds.
		while (it.hasNext()) {
			AgentInfo agentInfo = (AgentInfo) it.next();
			try {
				if (AgentUtil.usefulAgent(agentInfo)) {
					getAgentWorkItem(agtSqlCond, agentInfo);
					agtSqlCond.appendCondClause(SQL_OR);
				}
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// If no delegation was accepted the text holds only "(", so the always-false 2=1 keeps the
		// bracket from being empty.
		if (agtSqlCond.getCondClause().toString().indexOf(SQL_OR) == -1) {// 被代理人未必在代理子活动中，故至少2=1
			agtSqlCond.appendCondClause(" 2=1 ");
		}
		agtSqlCond.removeLastSubString(SQL_OR);// 去掉最后的"OR",因为和后面的连接词"AND"冲突
		agtSqlCond.appendCondClause(SQL_BRACKET_R);
		sqlCond.appendCondClause(agtSqlCond.toString());
		// Binds are copied after the text, so their order still follows the placeholders of the
		// appended group.
		sqlCond.getBandList().addAll(agtSqlCond.getBandList());
		return sqlCond;
	}

	/**
	 * @param personID
	 * @return
	 * @throws WFServiceException
	 */
	public SQLCondition getAgentFinishedSqlCondition(String personID) throws WFServiceException {
		// Single bind, personID, for ( currentState=12 AND bizState=1 AND partiInType='EXE' AND (
		// leaf type AND participant=? ) ); no delegation lookup is involved.
		SQLCondition sqlCond = new SQLCondition(500);

		sqlCond.appendCondClause(SQL_BRACKET_L);
		sqlCond.appendCondClause(" WFWorkItem.currentState=12");
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWorkItem.bizState=1");
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWIParticipant.partiInType='EXE'");
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause(SQL_BRACKET_L);
		sqlCond.appendCondClause(
				"WFWIParticipant.participantType = '" + WFParticipantUtil.getLeafParticipantType() + "'");
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWIParticipant.participant = ? ");
		sqlCond.getBandList().add(personID);
		sqlCond.appendCondClause(SQL_BRACKET_R);
		sqlCond.appendCondClause(SQL_BRACKET_R);
		return sqlCond;
	}

	/**
	 * 获取被代理人的工作项的SQL语句
	 * 
	 * @param personID
	 *            代理人的id
	 * @return
	 * @throws WFServiceException
	 */
	public SQLCondition getAgentWISFromPerson(String personID) throws WFServiceException {
		// Same structure as getAgentSqlCondition, but delegations are looked up through
		// getAgentByAgentFrom and a new condition is always returned. Here a ParseException from
		// AgentUtil stops the whole call with WFServiceException instead of skipping that
		// delegation.
		IWFAgentCacheFacade cacheFacade = IWFAgentCacheFacade.INSTANCE;
		List liAgentCache;
		try {
			liAgentCache = cacheFacade.getAgentByAgentFrom(personID);
		}
		catch (ParseException e) {
			throw new WFServiceException(e.toString());
		}

		SQLCondition sqlCond = new SQLCondition();
		if (liAgentCache == null) {// 没有被代理人
			sqlCond.appendCondClause(" 2=1 ");
			return sqlCond;
		}
		Iterator it = liAgentCache.iterator();

		SQLCondition agtSqlCond = new SQLCondition();
		agtSqlCond.appendCondClause(SQL_BRACKET_L);
		while (it.hasNext()) {
			AgentInfo agtObject = (AgentInfo) it.next();
			try {
				if (AgentUtil.usefulAgent(agtObject)) {
					getAgentWorkItem(agtSqlCond, agtObject);
					agtSqlCond.appendCondClause(SQL_OR);
				}
			}
			catch (ParseException e) {
				throw new WFServiceException(e.toString());
			}
		}
		if (agtSqlCond.getCondClause().toString().indexOf(SQL_OR) == -1) {// 被代理人未必在被代理子活动中，故至少2=1
			agtSqlCond.appendCondClause(" 2=1 ");
		}
		agtSqlCond.removeLastSubString(SQL_OR);
		agtSqlCond.appendCondClause(SQL_BRACKET_R);
		sqlCond.appendCondClause(agtSqlCond.toString());
		sqlCond.getBandList().addAll(agtSqlCond.getBandList());
		return sqlCond;
	}

	/**
	 * 获取代理工作项的SQL语句
	 * 
	 * @param sqlCond
	 * @param agentInfo
	 * @throws WFServiceException
	 */
	private void getAgentWorkItem(SQLCondition sqlCond, AgentInfo agentInfo) throws WFServiceException {
		// Matching uses the delegation's agentFrom person. The shape is ( ( EXE part OR GET part )
		// [AND filter] ), and binds follow the same order: personID for EXE, then personID and the
		// parent IDs for GET, then the filter binds.
		String personID;// 用于检查的person为被代理人
		personID = agentInfo.getAgentFrom();
		sqlCond.appendCondClause(SQL_BRACKET_L);// GET of bePerson or EXE of bePerson
		sqlCond.appendCondClause(SQL_BRACKET_L);

		getAgentWorkItemEXE(sqlCond, personID);// EXE(executing)
		sqlCond.appendCondClause(SQL_OR);
		getAgentWorkItemGET(sqlCond, personID);// GET(available)
		sqlCond.appendCondClause(SQL_BRACKET_R);

		getAgentItemFilter(sqlCond, agentInfo);
		sqlCond.appendCondClause(SQL_BRACKET_R);
	}

	/**
	 * 生成代理过滤条件语句子
	 * 
	 * @param sqlCond
	 * @param agtObject
	 * @throws WFServiceException
	 *             代理类型出错
	 */
	private void getAgentItemFilter(SQLCondition sqlCond, AgentInfo agtObject) throws WFServiceException {
		String agtProcDefIDStr = "";
		HashMap actDefMap = new HashMap();
		// No filter items means the whole delegation applies, so no AND clause is added.
		WFAgentItemInternal[] items = agtObject.getItems(); // 获得委托过滤项信息
		if ((items == null) || (items.length == 0)) { // agent is to all && PROCESS_EXEWI 的处理，代理全部流程
			return;
		}

		// 构建过滤条件


		agtProcDefIDStr = parseItemInfo(items, agtProcDefIDStr, actDefMap); // 处理法定项
		// parseItemInfo leaves a trailing comma, so "p1,p2," becomes "p1,p2".
		if (agtProcDefIDStr.indexOf(",") > 0) {
			agtProcDefIDStr = agtProcDefIDStr.substring(0, agtProcDefIDStr.length() - 1);
		}

		List<String> procBinds = new ArrayList<String>();
		String procPlaceholders = "";
		if (StringUtil.isNotNullAndBlank(agtProcDefIDStr)) {
			// Each process ID becomes one ? placeholder, so "p1,p2" gives the placeholders "?,?"
			// and the binds [p1, p2].
			String[] procIDs = agtProcDefIDStr.split(",");
			for (int i = 0; i < procIDs.length; i++) {
				procPlaceholders += (i > 0 ? "," : "") + "?";
				procBinds.add(procIDs[i]);
			}
		}

		String actStr = "";
		List<String> actBinds = new ArrayList<String>();
		Set set = actDefMap.keySet();
		Iterator it = set.iterator();
		// Each map entry yields "(processDefID=? AND activityDefID=?) OR " with binds value then
		// key, that is process ID then activity ID. HashMap order is unspecified, but the text and
		// the binds are built in the same pass, so they stay aligned.
		while (it.hasNext()) {
			String actID = (String) it.next();
			actStr += SQL_BRACKET_L + "WFWorkItem." + "processDefID"
					+ "=? " + SQL_AND + " WFWorkItem.activityDefID"
					+ " =?" + SQL_BRACKET_R + SQL_OR;
			actBinds.add((String) actDefMap.get(actID));
			actBinds.add(actID);
		}
		// Cuts the last three characters "OR " of the final " OR ", which leaves a trailing space.
		if (actStr.indexOf("OR") > 0) {
			actStr = actStr.substring(0, actStr.length() - 3);
		}


		boolean p = StringUtil.isNotNullAndBlank(agtProcDefIDStr);
		boolean b = StringUtil.isNotNullAndBlank(actStr);

		// ALL delegations use only the process IDs, as an exclusion list, so an ALL delegation
		// with only activity items adds no filter. PART delegations use process IDs, activity
		// pairs or both. Any other type throws only when there is something to filter.
		if (p || (b && !"ALL".equals(agtObject.getAgentType()))) {
			// 建立类别映射
			sqlCond.appendCondClause(SQL_AND);
			sqlCond.appendCondClause(SQL_BRACKET_L);
			if ("ALL".equals(agtObject.getAgentType())) {
				createAllAgentCond(sqlCond, procPlaceholders, p);
				if (p) {
					sqlCond.getBandList().addAll(procBinds);
				}
			}
			else if ("PART".equals(agtObject.getAgentType())) {
				createPartAgentcond(sqlCond, procPlaceholders, actStr, p, b);
				// Binds follow the order in which createPartAgentcond writes placeholders: the
				// process list first, then the activity pairs.
				if (p) {
					sqlCond.getBandList().addAll(procBinds);
				}
				if (b) {
					sqlCond.getBandList().addAll(actBinds);
				}
			}
			else { // 未可定义的代理类型
				throw new WFServiceException("agent type error!");
			}
			sqlCond.appendCondClause(SQL_BRACKET_R);
		}
	}

	/**
	 * Writes processDefID IN (placeholders), optionally followed by OR (activity pairs), or the
	 * activity pairs alone; the string it receives is the ?-list, and the caller has checked that
	 * at least one part is present.
	 */
	private void createPartAgentcond(SQLCondition sqlCond, String agtProcDefIDStr, String actStr, boolean p, boolean b) {
		if (p) { // process in
			sqlCond.appendCondClause("WFWorkItem." + "processDefID");
			sqlCond.appendCondClause(SQL_IN);
			sqlCond.appendCondClause(SQL_BRACKET_L);
			sqlCond.appendCondClause(agtProcDefIDStr);
			sqlCond.appendCondClause(SQL_BRACKET_R);

			if (b) { // or activity in
				sqlCond.appendCondClause(SQL_OR);
				sqlCond.appendCondClause(SQL_BRACKET_L);
				sqlCond.appendCondClause(actStr);
				sqlCond.appendCondClause(SQL_BRACKET_R);
			}
		}
		else if (b) {
			sqlCond.appendCondClause(SQL_BRACKET_L);
			sqlCond.appendCondClause(actStr);
			sqlCond.appendCondClause(SQL_BRACKET_R);
		}
	}

	/**
	 * 生成 代理整个流程的过滤条件
	 * 
	 * @param sqlCond
	 * @param agtProcDefIDStr
	 * @param p
	 */
	private void createAllAgentCond(SQLCondition sqlCond, String agtProcDefIDStr, boolean p) {
		// For ALL delegations the listed processes are excluded with NOT IN, so items of every
		// other process still match.
		if (p) {
			sqlCond.appendCondClause("WFWorkItem." + "processDefID");
			sqlCond.appendCondClause(SQL_NOTIN);
			sqlCond.appendCondClause(SQL_BRACKET_L);
			sqlCond.appendCondClause(agtProcDefIDStr);
			sqlCond.appendCondClause(SQL_BRACKET_R);
		}
	}

	/**
	 * PROCESS items append their ID and a comma to retP, skipping items with access type EXEWI and
	 * items with a null ID. ACTIVITY items are split on $ and stored as first part mapped to
	 * second part in actDefMap, so a repeated first part keeps only the last entry.
	 */
	private String parseItemInfo(WFAgentItemInternal[] items, String retP, HashMap actDefMap) {
		for (int i = 0; i < items.length; i++) {
			if ("PROCESS".equals(items[i].getItemType())) {//流程
				if ("EXEWI".equals(items[i].getAccessType())) {//TODO SUBWI
					continue; // 此种状态下为全选，故为空,不处理此类
				}

				if (items[i].getItemID() != null) {
					retP += items[i].getItemID() + ",";
				}

			}
			else if ("ACTIVITY".equals(items[i].getItemType())) {
				// 处理活动定义,使用ID,而不以OID宾
				String actItemID = items[i].getItemID();
				String[] ids = StringUtil.splitStr(actItemID, "$");
				if ((ids == null) || (ids.length == 0)) {
					continue;
				}
				actDefMap.put(ids[0], ids[1]);
			}
		}
		return retP;
	}

	/**
	 * 编写EXE SQL语句
	 * 
	 * @param sqlCond
	 *            语句
	 * @param personID
	 *            人的ID
	 */
	private void getAgentWorkItemEXE(SQLCondition sqlCond, String personID) {
		// Writes (currentState = 10 AND participant = ? AND partiInType='EXE') with the delegator
		// as the only bind; the state is appended as a number.
		sqlCond.appendCondClause(SQL_BRACKET_L);
		sqlCond.appendCondClause("WFWorkItem." + "currentState = ");
		sqlCond.appendCondClause(10);
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWorkItem." + "participant = ?");
		sqlCond.getBandList().add(personID);
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWIParticipant.partiInType='");
		sqlCond.appendCondClause("EXE");
		sqlCond.appendCondClause("'");
		sqlCond.appendCondClause(SQL_BRACKET_R);
	}

	/**
	 * 编写GET SQL语句
	 * <p>
	 * 
	 * @param sqlCond
	 *            语句
	 * @param personID
	 *            String 人的ID
	 */
	private void getAgentWorkItemGET(SQLCondition sqlCond, String personID) throws WFOMException {

		// Same structure as getPersonAvailWISqlCondition, but built for the delegator inside the
		// agent group; a WFOMException from the parent lookup propagates to the caller.
		IWFOMService omSvc = (IWFOMService) WFServiceFactory.getService(IWFOMService.class);
		List<WFParticipant> parent =
				omSvc.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), personID);

		sqlCond.appendCondClause(SQL_BRACKET_L);
		sqlCond.appendCondClause(" WFWorkItem.currentState=");
		sqlCond.appendCondClause(4);
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause(" WFWIParticipant.partiInType='");
		sqlCond.appendCondClause("GET");
		sqlCond.appendCondClause("'");
		sqlCond.appendCondClause(SQL_AND);

		// 参与者级别的查询
		sqlCond.appendCondClause(SQL_BRACKET_L + SQL_BRACKET_L);
		sqlCond.appendCondClause(" WFWIParticipant.participantType = '");
		sqlCond.appendCondClause(WFParticipantUtil.getLeafParticipantType());
		sqlCond.appendCondClause("'");
		sqlCond.appendCondClause(SQL_AND);
		sqlCond.appendCondClause("WFWIParticipant.participant = ?");
		sqlCond.getBandList().add(personID);
		sqlCond.appendCondClause(SQL_BRACKET_R);

		Iterator<WFParticipant> iterator = parent.iterator();
		while (iterator.hasNext()) {
			WFParticipant participant = (WFParticipant) iterator.next();
			// 角色或组级别的查询
			sqlCond.appendCondClause(SQL_OR);
			sqlCond.appendCondClause(SQL_BRACKET_L);
			sqlCond.appendCondClause(" WFWIParticipant.participantType = '");
			sqlCond.appendCondClause(participant.getTypeCode());
			sqlCond.appendCondClause("'");
			sqlCond.appendCondClause(SQL_AND);
			sqlCond.appendCondClause("WFWIParticipant.participant = ?");
			sqlCond.getBandList().add(participant.getId());
			sqlCond.appendCondClause(SQL_BRACKET_R);
		}

		// Closes the participant group and then the bracket opened at the start of this method.
		sqlCond.appendCondClause(SQL_BRACKET_R);
		sqlCond.appendCondClause(SQL_BRACKET_R);
	}
}
