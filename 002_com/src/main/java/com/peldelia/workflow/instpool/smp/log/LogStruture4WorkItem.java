/*
 * Persists work-item and participant change logs and keeps the participant rows in step with their
 * work item. saveWorkItem first runs each work item's logs through disposeLogList with a custom
 * update handler. That handler turns a run of consecutive updates into one object update plus an
 * UPDATE of WFWIParticipant for the changed columns. It then runs participant logs with a custom
 * insert handler. That handler writes a participant row holding both the participant's own columns
 * and its work item's columns, which come from a per-instance cache. Work item objects are looked
 * up first in this batch's logs and then through the instance pool.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.instpool.smp.log.LogStrutureCommonSaveHelper.InsertLogHandler;
import com.peldelia.workflow.instpool.smp.log.LogStrutureCommonSaveHelper.UpdateLogHandler;
import com.peldelia.workflow.service.bizinfo.IWFBizInfoCacheService;
import com.peldelia.workflow.service.bizinfo.WFBizTransferInfo;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LogStruture4WorkItem {
    /**
     * The order of these nine names sets both the participant part of the INSERT column list and
     * the order of the participant bind values, so the two must stay aligned.
     */
    private static final String[] wiPartiPropertys = {"WIParticID",
            "workItemID", "participantType", "participantID", "participantName",
            "partiInType", "delegateType", "participantIndex", "globalID"};
    /**
     * Filled in the static block below.
     */
    private static final List<String> wiPartiPropertyList = new ArrayList<String>(wiPartiPropertys.length);
    /**
     * These 38 names follow the participant columns in the INSERT, and the same list drives the
     * cached work-item bind values, so the order must match in both places.
     */
    private static final String[] workItemPropertys = {"workItemName", "workItemType",
            "workItemDesc", "currentState", "priority", "isTimeOut", "limitNum",
            "limitNumDesc", "createTime", "startTime", "endTime", "finalTime",
            "remindTime", "actionURL", "statesList", "timeOutNum",
            "timeOutNumDesc", "assistant", "bizState", "allowAgent",
            "processInstID", "processInstName", "activityInstID",
            "activityInstName", "processDefID", "processDefName",
            "processChName", "activityDefID", "rootProcInstID", "actionMask",
            "urlType", "participant", "partiName", "assistantName",
            "catalogUUID", "catalogName", "dealResult", "dealOpinion"};
    private static final List<String> workItemPropertyList;
    private Entities workItemEntities;
    private Entities wiparticipantEntities;

    /**
     * Keyed by work item ID and alive only for this instance, that is one save. Each participant
     * of the same work item reuses one conversion of the work item's 38 properties instead of
     * redoing it.
     */
    private HashMap<Long, WorkItemBindRecord> tmpCache = new HashMap<Long, WorkItemBindRecord>(2);

    static {
        for (int i = 0; i < wiPartiPropertys.length; i++) {
            wiPartiPropertyList.add(wiPartiPropertys[i]);
        }

        workItemPropertyList = new ArrayList<String>(workItemPropertys.length);
        for (int i = 0; i < workItemPropertys.length; i++) {
            workItemPropertyList.add(workItemPropertys[i]);
        }
    }

    /**
     * Either argument is null when no logs of that class were collected.
     */
    LogStruture4WorkItem(Entities w,Entities p){
        workItemEntities = w;
        wiparticipantEntities = p;
    }

	/**
	 * Work items are written before participants. Participant inserts read work-item data, and
	 * that data is looked up in workItemEntities.
	 */
	public void saveWorkItem() {
	    if(workItemEntities != null){
	        for (Iterator<EntityLogList> it = workItemEntities.values().iterator(); it.hasNext();) {
	            EntityLogList list = it.next();
	            // Only updates are customised for work items. Inserts and deletes fall through to
	            // the default handlers.
	            LogStrutureCommonSaveHelper.disposeLogList(list, null,
	                    new UpdateLogHandler() {
	                        public void update(List<ObjectLog> logList) {
	                            LogStruture4WorkItem.this.updateWorkItemLog(logList);
	                        }
	                    }, null);
	        }
	    }

	    if(wiparticipantEntities != null){
		    for (Iterator<EntityLogList> it = wiparticipantEntities.values().iterator(); it.hasNext();) {
	            EntityLogList list = it.next();
	            // Only inserts are customised for participants. A participant update uses the
	            // default handler, which writes just the first log of each run.
	            LogStrutureCommonSaveHelper.disposeLogList(list, new InsertLogHandler() {
	                public void insert(ObjectLog log) {
	                    LogStruture4WorkItem.this.insertPartiLog(log);
	                }
	            }, null, null);
		    }
	    }
	}

	/**
	 * Builds an UPDATE of WFWorkItem for every row of the process instance from the SET fragment
	 * held in the biz-info cache. Nothing runs when the fragment is null or empty.
	 */
	private void addBizInfo(WFWorkItemInternal bean) {
		IWFBizInfoCacheService bizInfoCacheService = (IWFBizInfoCacheService) WFServiceFactory
				.getService(IWFBizInfoCacheService.class);
		long processInstID = bean.getProcessInstID();
		WFBizTransferInfo transferInfo = bizInfoCacheService.getTransferInfo(processInstID);
		String updateSql = transferInfo.getUpdateSql();
		if (updateSql != null && !updateSql.equals("")) {
			String sql = "UPDATE WFWorkItem SET ";
			sql += updateSql;

			List<Object> bindValues = new ArrayList<Object>();
			bindValues.addAll(transferInfo.getBindValues());
			// The process-instance ID is bound after the fragment's own values, and its NUMERIC
			// type is added at the same position, so both lists follow the placeholder order.
			sql += " WHERE processInstID=? ";
			bindValues.add(new Long(processInstID));

			List<Object> bindTypes = new ArrayList<Object>();
			bindTypes.addAll(transferInfo.getBindTypes());
			bindTypes.add(new Integer(Types.NUMERIC));

			SQLTemplate.execute(sql, bindValues, bindTypes);
		}
	}

	// 更新工作项，并把变更的属性同步到该工作项的参与者记录
	protected void updateWorkItemLog(List<ObjectLog> list) {
		// The list is a run of consecutive update logs for one work item, built by disposeLogList.
		// The first log's object is written as a whole.
		ObjectLog firstLog = null;
		if(list.size()==0) return ;
		firstLog = list.iterator().next();
		WFWorkItemInternal bean = (WFWorkItemInternal) firstLog.getObject();

		DataAccessService dasService = (DataAccessService) WFServiceFactory
				.getService(DataAccessService.class);
		try {
			dasService.updateObject(bean);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060025, e);
		}

		// Distinct property names in first-seen order. For example, logs on currentState,
		// priority, currentState give [currentState, priority].
		List propertyList = new ArrayList(list.size());
		for(Iterator<ObjectLog> it = list.iterator();it.hasNext();){
			ObjectLog ol = it.next();
			if(!propertyList.contains(ol.getProperty())){
				propertyList.add(ol.getProperty());
			}
		}
		List bindValues = new ArrayList();
		List bindTypes = new ArrayList();
		try {
			// Fills bindValues and bindTypes with the database form of exactly the changed
			// properties, ahead of the workItemID added below.
			dasService.convertToDBType(bean, propertyList, bindValues,
					bindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060026, e);
		}

		// Property names are used directly as participant column names. With [currentState,
		// priority] the statement reads "UPDATE WFWIParticipant set currentState=? , priority=?
		// WHERE workItemID=?".
		StringBuffer sb = new StringBuffer("UPDATE WFWIParticipant set ");
		for (int i = 0; i < propertyList.size(); i++) {
			String property = (String) propertyList.get(i);
			sb.append(property).append("=? ");
			if (i != propertyList.size()-1) {
				sb.append(", ");
			}
		}
		// The work item ID is bound last as BIGINT, matching the final placeholder, and it updates
		// every participant row of that work item.
		bindValues.add(new Long(bean.getWorkItemID()));
		bindTypes.add(new Integer(Types.BIGINT));
		sb.append(" WHERE workItemID=?");
		SQLTemplate.execute(sb.toString(), bindValues, bindTypes);
	}

	protected void insertPartiLog(ObjectLog log) {
        WFWorkItemInternal wi = null;
        WFWIParticipant parti = (WFWIParticipant) log.getObject();
        // Fetched before the SQL is built. It throws when the work item is neither in this batch
        // nor in the instance pool.
        WorkItemBindRecord bindRecord = getWorkItemBindList(parti.getWorkItemID());
        List partiBindValues = new ArrayList();
        List partiBindTypes = new ArrayList();

        getPartiBindList(parti, partiBindValues, partiBindTypes);

		StringBuffer sql = null;

			// The column list has the nine participant columns, each followed by a comma, then the
			// 38 work-item columns, for 47 in all.
			sql = new StringBuffer("INSERT INTO WFWIParticipant(");
				for(int i=0;i<wiPartiPropertys.length;i++)
					sql.append(wiPartiPropertys[i]+",");
				for(int i=0;i<workItemPropertys.length;i++){
					sql.append(workItemPropertys[i]);
					if(i != workItemPropertys.length -1)
						sql.append(",");
				}

			WFWorkItemInternal wiObject = findWorkItemObject(parti.getWorkItemID());
			long procInstID = wiObject.getProcessInstID();

			// 47 placeholders to match the 47 columns.
			sql.append(") VALUES (");
				for(int i=0;i<wiPartiPropertys.length;i++)
					sql.append("?,");
				for(int i=0;i<workItemPropertys.length;i++){
					sql.append("?");
					if(i != workItemPropertys.length -1)
						sql.append(",");
				}
			sql.append(")");
        // Work-item values are appended after the participant values, which keeps the bind order
        // equal to the column order.
        partiBindValues.addAll(bindRecord.valueList);
        partiBindTypes.addAll(bindRecord.typeList);

		SQLTemplate.execute(sql.toString(), partiBindValues, partiBindTypes);

// Reached only after the insert statement returns without throwing.
parti.setPersistent(true);
	}

    /**
     * Appends the nine participant properties' values and types into the caller's lists. A
     * DataAccessException is rethrown as WFRuntimeException 21060026.
     */
    private void getPartiBindList(WFWIParticipant parti,
            List partiBindValues, List partiBindTypes){
        try {
            DataAccessService dasService = (DataAccessService) WFServiceFactory
                    .getService(DataAccessService.class);
            dasService.convertToDBType(parti, wiPartiPropertyList, partiBindValues,
                    partiBindTypes);
        } catch (DataAccessException e) {
            throw new WFRuntimeException(21060026, e);
        }
    }

    /**
     * On a cache miss it converts the work item's 38 properties into a new record. The record is
     * cached only after the conversion succeeds, so a failure leaves no partial entry behind.
     */
    private WorkItemBindRecord getWorkItemBindList(long workItemID) {
        WorkItemBindRecord bindRecord = tmpCache.get(workItemID);
        if (bindRecord == null) {
            WFWorkItemInternal wiObject = findWorkItemObject(workItemID);
            bindRecord = new WorkItemBindRecord();
            try {
                DataAccessService dasService = (DataAccessService) WFServiceFactory
                        .getService(DataAccessService.class);
                dasService.convertToDBType(wiObject, workItemPropertyList,
                        bindRecord.valueList, bindRecord.typeList);
                tmpCache.put(workItemID, bindRecord);
            } catch (DataAccessException e) {
                throw new WFRuntimeException(21060026, e);
            }
        }
        if (bindRecord != null) {
            return bindRecord;
        } else {
            throw new WFRuntimeException(21060027,
                    new Object[] { new Long(workItemID) });
        }
    }

    /**
     * Holds the bind values and their types for one work item's columns. The initial capacity of
     * 40 covers the 38 properties.
     */
    static class WorkItemBindRecord {
        List typeList; // Integer类型
        List valueList;

        WorkItemBindRecord(List tl, List vl) {
            typeList = tl;
            valueList = vl;
        }

        WorkItemBindRecord() {
            typeList = new ArrayList(40);
            valueList = new ArrayList(40);
        }
    }


	/**
	 * Prefers the object carried by this batch's work-item logs, taken from the first log for that
	 * ID, and falls back to the instance pool. It throws 21060028 when neither source has the work
	 * item.
	 */
	private WFWorkItemInternal findWorkItemObject(long workItemID){
		WFWorkItemInternal wiObject = null;
		if(workItemEntities != null){
			// The long is autoboxed to Long, so this only matches an entry whose key value is an
			// equal Long.
			EntityLogList wichangelist = workItemEntities.get(workItemID);
			if(wichangelist != null){
				for(Iterator<ObjectLog> it = wichangelist.iterator();it.hasNext();){
					wiObject = (WFWorkItemInternal)((ObjectLog)it.next()).getObject();
					break;
				}
			}
		}
    	IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
		if(wiObject == null){
			wiObject = instPoolService.findWorkItemInstanceByID(workItemID);
		}
		if(wiObject == null){
			throw new WFRuntimeException(21060028, new Object[] { new Long(
					workItemID) });
		}
		return wiObject;
	}
}
