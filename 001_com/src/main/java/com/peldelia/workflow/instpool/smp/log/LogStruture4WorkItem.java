/*
 * Writes work-item and work-item-participant logs, keeping the WFWIParticipant rows, which repeat
 * the work item's columns, in step with the work item. A run of work-item updates becomes one
 * updateObject plus one UPDATE of the changed columns on every participant row of that workItemID.
 * Each participant insert combines the participant's columns with its work item's columns,
 * converted once per work item and cached in tmpCache.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.SQLTemplate;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.ObjectLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * WorkItemInternal提供了get方法访问Participant,
 * 
 * 但是Participant没有持有WorkItemInstance的引用
 * 
 * 所以这里需要对workitem及participant单独处理,
 * workItem和participant分别放在不同列表里做处理.
 */
public class LogStruture4WorkItem {

	/**
	 * Participant columns, in the order used both for the INSERT column list and, through
	 * wiPartiPropertyList, for converting the participant's values. The two must stay aligned.
	 */
	private static final String[] wiPartiPropertys = { "WIParticID",
			"workItemID", "participantType", "participantID",
			"participantName", "partiInType", "delegateType",
			"participantIndex",
			"globalID" };
	
	private static final List<String> wiPartiPropertyList = new ArrayList(wiPartiPropertys.length);
	
	/**
	 * Work-item columns copied into each participant row and appended after the nine participant
	 * columns, so an insert binds 43 values in all.
	 */
	private static final String[] workItemPropertys = { "workItemName",
			"workItemType", "workItemDesc", "currentState", "priority",
			"isTimeOut", "limitNum", "limitNumDesc", "createTime",
			"startTime", "endTime", "finalTime", "remindTime", "actionURL",
			"statesList", "timeOutNum", "timeOutNumDesc", "assistant",
			"bizState", "allowAgent", "processInstID", "processInstName",
			"activityInstID", "activityInstName", "processDefID",
			"processDefName", "processChName", "activityDefID",
			"rootProcInstID", "actionMask", "urlType", "participant",
			"partiName", "assistantName" };

	private static final List<String> workItemPropertyList = new ArrayList(workItemPropertys.length);

	private Entities workItemEntities;

	private Entities wiparticipantEntities;
	
	/**
	 * Holds converted work-item values per workItemID, so several participants of one work item
	 * convert it only once. It lives as long as this object, which LogStruture creates anew for
	 * each save.
	 */
	private HashMap<Long,WorkItemBindRecord>  tmpCache=new HashMap(2);

	static {
		for (int i = 0; i < wiPartiPropertys.length; i++) {
			wiPartiPropertyList.add(wiPartiPropertys[i]);
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			workItemPropertyList.add(workItemPropertys[i]);
		}
	}
	
	/**
	 * @param w Entities
	 * @param p Entities
	 */
	LogStruture4WorkItem(Entities w, Entities p) {
		workItemEntities = w;
		wiparticipantEntities = p;
	}

	/**
	 * Work items are written before participants. Only the update handler is replaced for work
	 * items and only the insert handler for participants; the other log types fall back to the
	 * default writes.
	 */
	public void saveWorkItem() {
		/** 对于workItem将连续的修改合并成一个更新 **/
		if (workItemEntities != null) {
			for (Iterator<EntityLogList> it = workItemEntities.values().iterator(); it
					.hasNext();) {
				EntityLogList list = it.next();
				LogStrutureCommonSaveHelper.disposeLogList(list, null,
						new LogStrutureCommonSaveHelper.UpdateLogHandler() {
							public void update(List<ObjectLog> logList) {
								updateWorkItemLog(logList);
							}

						}, null);
			}
		}

		/** 对于workItemParticipan分别插入得了 **/
		if (wiparticipantEntities != null) {
			for (Iterator<EntityLogList> it = wiparticipantEntities.values().iterator(); it
					.hasNext();) {
				EntityLogList list = it.next();
				LogStrutureCommonSaveHelper.disposeLogList(list,
						new LogStrutureCommonSaveHelper.InsertLogHandler() {
							public void insert(ObjectLog log) {
								insertPartiLog(log);
							}

						}, null, null);
			}
		}

	}

	/**
	 * 更新workItem，并把修改过的属性同步到WFWIParticipant表
	 * 
	 * @param list List
	 */
	protected void updateWorkItemLog(List<ObjectLog> list) {
		ObjectLog firstLog = null;
		if (list.size() == 0) {
			return;
		}
		// Only the first log's object is passed to updateObject; the other logs in the run add
		// only their property names to the participant update.
		firstLog = (ObjectLog) (list.iterator().next());
		WFWorkItemInternal bean = (WFWorkItemInternal) firstLog.getObject();
		try {
			ServiceFactory.getDataAccessService().updateObject(bean);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060025,e);
		} 
		// Collects distinct property names in first-seen order, e.g. logs for currentState,
		// priority, currentState give [currentState, priority].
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
			// The SET clause lists properties in propertyList order, and the workItemID bind is
			// appended after whatever this call adds. The placeholders therefore line up only if
			// it adds one value and type per property in that order.
			ServiceFactory.getDataAccessService().convertToDBType(bean,
				propertyList, bindValues, bindTypes);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060026,e);
		}
		
		// Property names are used directly as column names; [currentState, priority] yields UPDATE
		// WFWIParticipant set currentState=? , priority=?  WHERE workItemID=?.
		StringBuffer sb = new StringBuffer("UPDATE WFWIParticipant set ");
		for (int i = 0; i < propertyList.size(); i++) {
			String property = (String) propertyList.get(i);
			sb.append(property).append("=? ");
			if (i != propertyList.size() - 1) {
				sb.append(", ");
			}
		}
		bindValues.add(new Long(bean.getWorkItemID()));
		bindTypes.add(-5);
		sb.append(" WHERE workItemID=?");

		SQLTemplate.execute(sb.toString(),bindValues,bindTypes);

	}

	
	/**
	 * 插入参与者记录，并带上所属workItem的各属性值
	 * 
	 * @param log ObjectLog
	 */
	protected void insertPartiLog(ObjectLog log) {
		WFWorkItemInternal wi = null;
		WFWIParticipant parti = (WFWIParticipant) log.getObject();

		// Resolved before the SQL is built, so a work item that cannot be found or converted
		// aborts the insert with a WFRuntimeException.
		WorkItemBindRecord bindRecord=getWorkItemBindList(parti.getWorkItemID());
		
		List partiBindValues = new ArrayList();
		List partiBindTypes = new ArrayList();
		getPartiBindList(parti, partiBindValues, partiBindTypes);
		StringBuffer sql = new StringBuffer("INSERT INTO WFWIParticipant(");
		for (int i = 0; i < wiPartiPropertys.length; i++) {
			sql.append(wiPartiPropertys[i] + ",");
		}
		for (int i = 0; i < workItemPropertys.length; i++) {
			sql.append(workItemPropertys[i]);
			if (i != workItemPropertys.length - 1) {
				sql.append(",");
			}
		}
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

		// addAll copies the cached values into this insert's own lists, so the cached record stays
		// unchanged for the next participant of the same work item.
		partiBindValues.addAll(bindRecord.valueList);
		partiBindTypes.addAll(bindRecord.typeList);
		SQLTemplate.execute(sql.toString(),partiBindValues, partiBindTypes);
			
		parti.setPersistent(true);
	}

	/**
	 * @param parti WFWIParticipant
	 * @param partiBindValues List
	 * @param partiBindTypes List
	 */
	private void getPartiBindList(WFWIParticipant parti, List partiBindValues,
			List partiBindTypes) {
		try {
			ServiceFactory.getDataAccessService().convertToDBType(parti,
				wiPartiPropertyList, partiBindValues, partiBindTypes);
		} catch (DataAccessException e) {
			 throw new WFRuntimeException(21060026,e);
		} 
	}

	/**
	 * @param workItemID long
	 * @return WorkItemBindRecord
	 */
	private WorkItemBindRecord getWorkItemBindList(long workItemID) {
		WorkItemBindRecord bindRecord=tmpCache.get(workItemID);

		
		if(bindRecord==null){
			WFWorkItemInternal wiObject=findWorkItemObject(workItemID);
			bindRecord=new WorkItemBindRecord();
			try {
				ServiceFactory.getDataAccessService().convertToDBType(wiObject,
					workItemPropertyList, bindRecord.valueList, bindRecord.typeList);
				// Cached only after a successful conversion; a failure throws and leaves no
				// partial record behind for later participants.
				tmpCache.put(workItemID, bindRecord);
			} catch (DataAccessException e) {
				throw new WFRuntimeException(21060026,e);
			}
		}
		
		if ( bindRecord != null ) {
			return bindRecord;
		}else{
			throw new WFRuntimeException(21060027,new Object[]{Long.valueOf(workItemID)});
		}
	}
	
	static class WorkItemBindRecord{

		List typeList;
		List valueList;
		
		WorkItemBindRecord(List tl,List vl){
			typeList=tl;
			valueList=vl;
		}
		
		WorkItemBindRecord(){
			typeList=new ArrayList(40);
			valueList=new ArrayList(40);
		}
	}
	
	/**
	 * Prefers the object carried by the first log of this flush for that work item, falls back to
	 * the instance pool, and throws if neither has it. The get boxes the long to Long, so it
	 * matches only keys that are Long.
	 */
	private WFWorkItemInternal findWorkItemObject(long workItemID) {
		WFWorkItemInternal wiObject = null;
		if (workItemEntities != null) {
			EntityLogList wichangelist = (EntityLogList) workItemEntities
					.get(workItemID);
			if (wichangelist != null) {
				for (Iterator<ObjectLog> it = wichangelist.iterator(); it.hasNext();) {
					wiObject = (WFWorkItemInternal) ((ObjectLog) it.next())
							.getObject();
					break;
				}
			}
		}
		if (wiObject == null) {
			wiObject = ServiceFactory.getInstancePool()
					.findWorkItemInstanceByID(workItemID);
		}
		if (wiObject == null) {
			throw new WFRuntimeException(21060028,new Object[]{Long.valueOf(workItemID)});
		}
		return wiObject;
	}

}
