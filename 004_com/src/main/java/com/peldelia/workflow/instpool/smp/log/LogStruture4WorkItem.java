/*
 * Persists the buffered change logs of work items and their participants for one save pass.
 * saveWorkItem passes each work item's log list to LogStrutureCommonSaveHelper with an update
 * handler, and each participant's log list with an insert handler. A work item update writes the
 * work item bean, then copies its changed columns onto the WFWIPARTICIPANT rows that carry the
 * same workItemID. A participant insert writes one wide row: the participant's own columns
 * followed by a snapshot of its work item's columns. Converted work item values are cached per
 * work item ID on this instance, so participants of the same work item in one pass share them.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.bizinfo.IWFBizInfoCacheService;
import com.peldelia.workflow.service.bizinfo.WFBizTransferInfo;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LogStruture4WorkItem {

	/**
	 * Participant columns. Their order sets both the first part of the INSERT column list and the
	 * order of the participant bind values. tenantID is renamed to tenant_id in the SQL text only.
	 */
	private final static String[] wiPartiPropertys = new String[] { "WIParticID", "workItemID", "participantType", "participantID", "participantName", "partiInType", "delegateType", "participantIndex", "globalID", "tenantID", "catalogUUID", "catalogName" };

	private final static List<String> wiPartiPropertyList = new ArrayList<String>(wiPartiPropertys.length);

	/**
	 * Work item columns copied into every participant row. Their order sets both the trailing
	 * INSERT columns and the order of the cached work item bind values.
	 */
	private final static String[] workItemPropertys;

	private final static List<String> workItemPropertyList ;

	private Entities workItemEntities;

	private Entities wiparticipantEntities;

	/**
	 * Converted work item bind values keyed by work item ID. getWorkItemBindList fills it lazily
	 * and this class never removes entries, so a work item's values are those from its first
	 * conversion in this instance.
	 */
	private HashMap<Long, WorkItemBindRecord> tmpCache = new HashMap<Long, LogStruture4WorkItem.WorkItemBindRecord>(2);

	static {
		// These list copies exist because convertToDBType is given the property lists, not the
		// arrays.
		for (int i = 0; i < wiPartiPropertys.length; i++) {
			wiPartiPropertyList.add(wiPartiPropertys[i]);
		}
		workItemPropertys = new String[] { "workItemName", "workItemType", "workItemDesc", "currentState", "priority", "isTimeOut", "limitNum", "limitNumDesc", "createTime", "startTime", "endTime", "finalTime", "remindTime", "actionURL", "statesList", "timeOutNum",
		        "timeOutNumDesc", "assistant", "bizState", "allowAgent", "processInstID", "processInstName", "activityInstID", "activityInstName", "processDefID", "processDefName", "processChName",
		        "activityDefID", "rootProcInstID", "actionMask", "urlType", "participant", "partiName", "assistantName", "dealResult", "dealOpinion" };
		workItemPropertyList = new ArrayList<String>(workItemPropertys.length);
		for (int i = 0; i < workItemPropertys.length; i++) {
			workItemPropertyList.add(workItemPropertys[i]);
		}
	}

	/**
	 * Either argument may be null. saveWorkItem then skips that group, and findWorkItemObject
	 * falls back to the instance pool.
	 */
	LogStruture4WorkItem(Entities w, Entities p) {
		workItemEntities = w;
		wiparticipantEntities = p;
	}

	public void saveWorkItem() {
		if (workItemEntities != null) {
			// Work item lists get only an update handler and participant lists only an insert
			// handler; the other handler slots are passed as null.
			for (Iterator<EntityLogList> it = workItemEntities.values().iterator(); it.hasNext();) {
				EntityLogList list = it.next();
				LogStrutureCommonSaveHelper.disposeLogList(list, null, new LogStrutureCommonSaveHelper.UpdateLogHandler() {
					public void update(List<ObjectLog> list) {
						updateWorkItemLog(list);
					}
				}, null);
			}
		}
		if (this.wiparticipantEntities != null) {
			for (Iterator<EntityLogList> it = this.wiparticipantEntities.values().iterator(); it.hasNext();) {
				EntityLogList list = it.next();

				LogStrutureCommonSaveHelper.disposeLogList(list, new LogStrutureCommonSaveHelper.InsertLogHandler() {
					public void insert(ObjectLog list) {
						insertPartiLog(list);
					}
				}, null, null);
			}
		}
	}

	/**
	 * Appends the business-info SET clause cached for the work item's process instance to an
	 * UPDATE of WFWORKITEM, limited by processInstID. It returns without touching the database
	 * when that clause is null or empty. The cached bind values come first, and the process
	 * instance ID is added last as NUMERIC to match the trailing WHERE placeholder.
	 */
	@SuppressWarnings("unused")
	private void addBizInfo(WFWorkItemInternal bean) {
		IWFBizInfoCacheService bizInfoCacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);

		long processInstID = bean.getProcessInstID();
		WFBizTransferInfo transferInfo = bizInfoCacheService.getTransferInfo(processInstID);
		String updateSql = transferInfo.getUpdateSql();
		if (updateSql == null || updateSql.equals("")) {
			return;
		}
		// 拼sql
		String sql = "UPDATE WFWORKITEM SET ";
		sql += updateSql;
		List<Object> bindValues = new ArrayList<Object>();
		bindValues.addAll(transferInfo.getBindValues());
		sql += " WHERE processInstID=? ";
		bindValues.add(processInstID);

		List<Object> bindTypes = new ArrayList<Object>();
		bindTypes.addAll(transferInfo.getBindTypes());
		bindTypes.add(Integer.valueOf(java.sql.Types.NUMERIC));

		SQLTemplate.execute(sql, bindValues, bindTypes);
	}

	/**
	 * Writes the changed work item, then mirrors its changed columns onto all participant rows of
	 * that work item. Only the first log's object is written and read for values, so every log in
	 * the list is taken to refer to the same bean. An empty list returns before any database
	 * access.
	 */
	protected void updateWorkItemLog(List<ObjectLog> list) {
		ObjectLog firstLog = null;
		if (list.size() == 0) {
			return;
		} else {
			firstLog = (ObjectLog) list.iterator().next();
		}
		WFWorkItemInternal bean = (WFWorkItemInternal) firstLog.getObject();
		DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
		try {
			dasService.updateObject(bean);
		} catch (DataAccessException e) {
			// A failed bean update throws before the participant rows are touched.
			throw new WFRuntimeException(21060025, e);
		}
		// Property names are deduplicated in first-seen order. For example, logs on currentState,
		// endTime and currentState give "UPDATE WFWIPARTICIPANT set currentState=? , endTime=?
		// WHERE workItemID=?".
		List propertyList = new ArrayList(list.size());
		for (Iterator<ObjectLog> it = list.iterator(); it.hasNext();) {
			ObjectLog ol = (ObjectLog) it.next();
			if (!propertyList.contains(ol.getProperty())) {
				propertyList.add(ol.getProperty());
			}
		}
		List bindValues = new ArrayList();
		List bindTypes = new ArrayList();
		try {
			dasService.convertToDBType(bean, propertyList, bindValues, bindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060026, e);
		}

		StringBuffer sb = new StringBuffer("UPDATE WFWIPARTICIPANT set ");
		for (int i = 0; i < propertyList.size(); i++) {
			String property = (String) propertyList.get(i);
			sb.append(property).append("=? ");
			if (i != propertyList.size() - 1) {
				sb.append(", ");
			}
		}
		// The key is appended after convertToDBType has filled the SET values, so it lines up with
		// the final placeholder.
		bindValues.add(Long.valueOf(bean.getWorkItemID()));
		bindTypes.add(Integer.valueOf(java.sql.Types.BIGINT));
		sb.append(" WHERE workItemID=?");

		SQLTemplate.execute(sb.toString(), bindValues, bindTypes);
	}

	/**
	 * Builds one INSERT that names 12 participant columns, then 36 work item columns, with 48
	 * placeholders in the same order. Bind values follow that order: the participant's converted
	 * values first, then the cached work item values. Once the statement has run, the participant
	 * is marked persistent.
	 */
	protected void insertPartiLog(ObjectLog log) {
		WFWorkItemInternal wi = null;
		WFWIParticipant parti = (WFWIParticipant) log.getObject();

		// Resolved before any SQL is built. A work item missing from both this pass and the
		// instance pool raises 21060028 before any statement runs.
		WorkItemBindRecord bindRecord = getWorkItemBindList(parti.getWorkItemID());
		List partiBindValues = new ArrayList();
		List partiBindTypes = new ArrayList();

		getPartiBindList(parti, partiBindValues, partiBindTypes);
		StringBuffer sql = new StringBuffer("INSERT INTO WFWIPARTICIPANT(");
		for (int i = 0; i < wiPartiPropertys.length; i++) {
			String property = wiPartiPropertys[i];
			property = "tenantID".equals(property) ? "tenant_id" : property;
			sql.append(property + ",");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sql.append(workItemPropertys[i]);
			if (i != workItemPropertys.length - 1) {
				sql.append(",");
			}
		}

		WFWorkItemInternal wiObject = findWorkItemObject(parti.getWorkItemID());
		@SuppressWarnings("unused")
		long ppInstID = wiObject.getProcessInstID();

		sql.append(") VALUES (");
		for (int i = 0; i < wiPartiPropertys.length; i++) {
			sql.append("?,");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sql.append("?");
			if (i != workItemPropertys.length - 1) {
				sql.append(",");
			}
		}
		sql.append(")");

		//初始化 参数
		partiBindValues.addAll(bindRecord.valueList);
		partiBindTypes.addAll(bindRecord.typeList);
		SQLTemplate.execute(sql.toString(), partiBindValues, partiBindTypes);

		parti.setPersistent(true);
	}

	private void getPartiBindList(WFWIParticipant parti, List partiBindValues, List partiBindTypes) {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			dasService.convertToDBType(parti, wiPartiPropertyList, partiBindValues, partiBindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060026, e);
		}
	}

	/**
	 * Returns the cached record for the ID. On the first request it resolves the work item through
	 * findWorkItemObject, converts the properties in workItemPropertyList and caches the result. A
	 * conversion failure is wrapped as 21060026 and nothing is cached, so a later call converts
	 * again.
	 */
	private WorkItemBindRecord getWorkItemBindList(long workItemID) {
		WorkItemBindRecord bindRecord = tmpCache.get(workItemID);

		if (bindRecord == null) {
			WFWorkItemInternal wiObject = findWorkItemObject(workItemID);

			bindRecord = new WorkItemBindRecord();
			try {
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				dasService.convertToDBType(wiObject, workItemPropertyList, bindRecord.valueList, bindRecord.typeList);
				tmpCache.put(workItemID, bindRecord);
			} catch (DataAccessException e) {
				throw new WFRuntimeException(21060026, e);
			}

		}

		if (bindRecord != null) {
			return bindRecord;
		} else {
			throw new WFRuntimeException(21060027, new Object[] { workItemID });
		}

	}

	/**
	 * Paired lists of JDBC bind types and bind values for one work item, filled by
	 * convertToDBType.
	 */
	static class WorkItemBindRecord {
		List typeList;

		List valueList;

		WorkItemBindRecord(List tl, List vl) {
			this.typeList = tl;
			this.valueList = vl;
		}

		WorkItemBindRecord() {
			this.typeList = new ArrayList(40);
			this.valueList = new ArrayList(40);
		}
	}

	/**
	 * Prefers the object in the first log recorded for this work item in the current pass, so
	 * values logged in this pass are used. It asks the instance pool only when there is no such
	 * log. If neither source has the work item, it throws 21060028 with the ID.
	 */
	private WFWorkItemInternal findWorkItemObject(long workItemID) {
		WFWorkItemInternal wiObject = null;
		if (workItemEntities != null) {
			EntityLogList wichangelist = workItemEntities.get(Long.valueOf(workItemID));
			if (wichangelist != null) {
				Iterator<ObjectLog> it = wichangelist.iterator();
				if (it.hasNext()) {
					wiObject = (WFWorkItemInternal) ((ObjectLog) it.next()).getObject();
				}
			}
		}
		IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
		if (wiObject == null) {
			wiObject = (WFWorkItemInternal) instPoolService.findWorkItemInstanceByID(workItemID);
		}
		if (wiObject == null) {
			throw new WFRuntimeException(21060028, new Object[] { workItemID });
		}
		return wiObject;
	}
}
