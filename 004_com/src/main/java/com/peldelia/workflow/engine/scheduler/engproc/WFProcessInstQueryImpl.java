/*
 * Answers read-only questions about workflow process instances: single lookups, paged lists,
 * subflow IDs, likely participants, elapsed working time, and press, annotate and approval
 * messages. Several lookups try the in-memory instance pool (IWFInstancePool) before
 * DataAccessService. Most list queries run each returned instance through
 * EngineUtil.setTimeOutNumberDynamic before handing it back. The class has no fields, so each call
 * gets its services from WFServiceFactory and shares no state with other calls, and the methods
 * can be called in any order.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.engproc.EngineUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.common.util.ParticipantUtil;
import com.peldelia.workflow.engine.definition.engproc.ParticipantListExpandUtil;
import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstQuery;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelpPartiListUtil;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelpUtil;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.w3c.dom.Element;

/**
 * Implements IWFProcessInstQuery with no fields, so one instance can serve concurrent calls as far
 * as this code is concerned.
 */
public class WFProcessInstQueryImpl implements IWFProcessInstQuery {

    /**
     * Returns the pooled instance as a detached copy when the pool has it, or otherwise the
     * DataAccessService record read with mode 1, which may be null.
     */
    public WFProcessInstInternal queryProcInstance(
            WFSessionHandle oSessionHandle, long lProcessInstID)
            throws WFServiceException {
        // 首先从内存池中取处流程实例
    	WFProcessInstInternal instInternal = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(lProcessInstID);
        if (instInternal != null) {
        	// The pool's user object is copied field by field into a fresh WFProcessInst, so the
        	// timeout update below changes only the copy and never the pooled instance other
        	// threads see.
        	WFProcessInst userObj = instInternal.getUserObject();
            WFProcessInst cloneObj = new WFProcessInst();
            WFProcessInstInternal bean = null;
            try {
                BeanUtils.copyProperties(cloneObj, userObj);

                // 返回
                bean = new WFProcessInstInternal(cloneObj);
            } catch (IllegalAccessException e) {
                // Reflection failures from the property copy are wrapped with their message, so
                // callers only need to handle WFServiceException.
                throw new WFServiceException(e, e.getMessage());
            } catch (InvocationTargetException e) {
                throw new WFServiceException(e, e.getMessage());
            }
            // setTimeOutNumber : 实时计算超时数量
            EngineUtil.setTimeOutNumberDynamic(bean);
            return bean;
        }
        // 如果内存池中不存在，从数据库中取流程实例
        instInternal = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(
        		lProcessInstID, 1);
        // The database path skips setTimeOutNumberDynamic, so a DB-loaded instance keeps whatever
        // timeout number was stored.
        return instInternal;
    }

    public int queryProcInstanceState(WFSessionHandle oSessionHandle,
            long lProcessInstID) throws WFServiceException {
        // Reads straight from the database and never from the pool, so the state is the last
        // persisted one; an unknown ID raises WFEngineException instead of returning a sentinel.
        WFProcessInstInternal bean = WFServiceFactory.getService(
                DataAccessService.class).findProcessInstanceByID(lProcessInstID,
                2);
        if (bean == null) {
            throw new WFEngineException(
                    "cann't find the process Instance with the ID:"
                            + lProcessInstID);
        }
        return bean.getCurrentState();
    }

    public List<WFProcessInstInternal> queryProcInstancesByProcessDefID(
            WFSessionHandle oSessionHandle, long lProcessDefID,
            PageCond pageCond) throws WFServiceException {
        DataAccessService das = WFServiceFactory
                .getService(DataAccessService.class);
        WFProcessInstInternal criteria = new WFProcessInstInternal();
        criteria.setProcessDefID(lProcessDefID);
        // Results are ordered by processInstID with direction flag 1, and pageCond is passed
        // through so the data layer applies paging.
        OrderCond oc = new OrderCond("processInstID", 1);
        List<WFProcessInstInternal> result = das.findBeanList(criteria,
                pageCond, oc, 2);

        // setTimeOutNumber : 实时计算超时数量
        Iterator<WFProcessInstInternal> iter = result.iterator();
        while (iter.hasNext()) {
            WFProcessInstInternal element = iter.next();
            EngineUtil.setTimeOutNumberDynamic(element);
        }

        return result;
    }

    public List<Integer> queryProcessInstanceNextStateList(
            WFSessionHandle oSessionHandle, long processInstID)
            throws WFServiceException {
        // Only the in-memory pool is searched here, so an instance that is persisted but not
        // loaded in the pool is reported as not found.
        WFProcessInstInternal procInst = WFServiceFactory.getService(
        		IWFInstancePool.class).findProcessInstanceByID(processInstID);
        if (procInst == null) {
            throw new WFServiceException(" Can't find process instance , id : "
                    + processInstID);
        }
        // The allowed next states come from ProcessState based only on the current state; the
        // instance itself is not examined further.
        return ProcessState.getNextStateList(procInst.getCurrentState());
    }

    public List<WFProcessInstInternal> queryProcInstsByActivityIDState(
            WFSessionHandle oSessionHandle, long processDefID,
            String activityDefID, int activityState, PageCond pageCond)
            throws WFServiceException {
        // Selects live instances of the given definition that have at least one live activity
        // instance with the given activity ID and state; the three bind values below fill the
        // three placeholders in order.
        String sql = " FROM WFPROCESSINST WHERE processDefID=? AND processInstID IN  ( SELECT processInstID FROM WFACTIVITYINST WHERE  activityDefID  =? AND currentState= ? ) ";

        List list = new ArrayList();
        list.add(new Long(processDefID));
        list.add(activityDefID);
        list.add(new java.lang.Integer(activityState));

        OrderCond order = new OrderCond();
        order.addOrderColumn(new OrderCond.OrderColumn(
                "processInstID", 1));
        // 首先处理运行态的
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond
                .getLength(), pageCond.getIsCount());
        
        // The final two flags differ between the live query (false) and the history queries
        // (true), which is how the same bind list is run against different tables.
        List<WFProcessInstInternal> result = WFServiceFactory.getService(DataAccessService.class)
                .findBeanList(WFProcessInstInternal.class, sql, list,
                        runPageCond, order, true,
                        false);
        
        // 如果流程实例虽然结束了，数据还存在，取历史数据    
        int recordCount = result.size();
        // Same filter as the live query but against the history tables, reusing the same bind list
        // and order.
        String hsql = " FROM WF_H_PROCESSINST WHERE processDefID=? AND processInstID IN  ( SELECT processInstID FROM WF_H_ACTIVITYINST WHERE  activityDefID  =? AND currentState= ? ) ";
    	PageCond histPageCond = null;
        // Only when the live table filled less than a page is the history table asked for the
        // rest. Its start index is shifted back by the live match count, but not below 0, so with
        // begin 0, length 10 and 4 live rows out of 4, history is read from 0 for 6 rows.
        if (recordCount < pageCond.getLength()) { 
        	histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()),
        			pageCond.getLength() - recordCount, pageCond.getIsCount());
        	List histlist = WFServiceFactory.getService(DataAccessService.class)
        		.findBeanList(WFProcessInstInternal.class, hsql, list,
        				histPageCond, order, true, true);
        	// History rows are appended after live rows, so one page can mix both kinds, live ones
        	// first.
        	result.addAll(histlist);
        } else {
        	// When the live page is already full, history is still queried with a one-row page
        	// condition with counting on, only so histPageCond has a count for the total; its rows
        	// are dropped.
        	histPageCond = new PageCond(1, true); 

	        WFServiceFactory.getService(DataAccessService.class)
            .findBeanList(WFProcessInstInternal.class, hsql, list,
                    	histPageCond, order, true, true);
        }
        // 设置记录数
        if (pageCond.getIsCount()) {
            // The total written back to the caller is live count plus history count, e.g. 25 live
            // and 40 history matches give 65.
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }

        // setTimeOutNumber : 实时计算超时数量
        Iterator<WFProcessInstInternal> iter = result.iterator();
        while (iter.hasNext()) {
            WFProcessInstInternal element = iter.next();
            EngineUtil.setTimeOutNumberDynamic(element);
        }
        return result;
    }

    public long[] querySubProcInstIDsByActInstID(WFSessionHandle oSessionHandle,
            long actInstID) throws WFServiceException {
        // Looks up the activity instance in the pool only, and requires its type to be exactly
        // "subflow".
        WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class)
                .findActivityInstanceByID(actInstID);
        if (actInst == null) {
            throw new WFServiceException(
                    " Can't find activity instance by ID : " + actInstID);
        }
        if (!"subflow".equals(actInst.getActivityType())) {
            throw new WFServiceException(
                    " The activity instance is not a subflow activity : "
                            + actInstID);
        }

        long subProcID = actInst.getSubProcessID();
        long[] ids = new long[0];
        // A sub-process ID other than -1 is returned as a one-element array. For -1 the IDs are
        // read from the owning process instance's attribute entity, keyed by this activity
        // instance's ID.
        if (subProcID != -1) {
            ids = new long[1];
            ids[0] = subProcID;
        } else {
            // 多实例动态子流程
            WFProcessInstAttrEntity entity = actInst.getActivityInstContext()
                    .getOwnerProcessInstance().getProcessInstContext()
                    .getProcessInstAttrEntity();
            String value = entity.getEntityValue(
                    2,
                    actInst.getActivityInstID() + "",
                    "subProcessInstanceIDs");
            // A missing attribute value is an error, not an empty result, so a -1 sub-process ID
            // always yields at least one ID or an exception.
            if (value == null) {
                throw new WFServiceException(
                        " The sub flow ids is null ,actInstID is : "
                                + actInst.getActivityInstID());
            }
            // The stored value is a comma-separated ID list, e.g. "101,102" gives {101, 102}. Any
            // piece that is not a plain long, such as one with spaces, makes Long.parseLong throw
            // NumberFormatException.
            String pids[] = value.split(",");
            ids = new long[pids.length];
            for (int i = 0; i < pids.length; i++) {
                ids[i] = Long.parseLong(pids[i]);
            }
        }
        return ids;
    }

    /**
     * 获取人工活动预期处理的参与者列表
     * 
     * @param oSessionHandle
     * @param processInstID
     * @param activityID
     * @return WFParticipant列表
     * @throws WFServiceException
     */
    public List<WFParticipant> getProbableParticipants(WFSessionHandle oSessionHandle, long processInstID
            , String activityID) throws WFServiceException {
        // The instance must be in the pool, and the activity must exist in the cached definition
        // for the instance's definition ID; otherwise a WFServiceException names the missing one.
        WFProcessInstInternal inst = WFServiceFactory.getService(IWFInstancePool.class)
        				.findProcessInstanceByID(processInstID);
        if (inst == null) {
            throw new WFServiceException("cann't find processInst" + "[processInstID=" + processInstID + "]");
        }
        DefinationCatcheService defService = WFServiceFactory.getService(DefinationCatcheService.class);
        Activity act = defService.getProcessDefine(inst.getProcessDefID()).findActivity(activityID);
        if (act == null) {
            throw new WFServiceException("cann't find act" + "[activityID=" + activityID
                + "] and [processInstID=" + processInstID + "]");
        }
        // A participant element stored in the process attributes for this activity takes priority
        // over the participants declared on the activity definition.
        Element desinateElemParticipant = 
            ActivityExecuterHelpUtil.getElementParticipantsFromProcessAttribute(inst, activityID);
        List<Participant> partiList;
        if (desinateElemParticipant != null) {
            partiList = ParticipantUtil.getParticipantsListFromXML(desinateElemParticipant);
            // A designated element that parses to no participants raises WFEventException 21040508
            // with the element's XML, instead of falling back to the definition.
            if (partiList.size() <= 0) {
                throw new WFEventException(21040508,
                    "node=" + XML.node2String(desinateElemParticipant));
            }
            /**
             * partiList需要展开
             */
            partiList = ParticipantListExpandUtil.expandPartiList(inst, null, partiList);
        }
        else {
            // With no designated element, the basic participant list is built from the activity
            // definition; the null argument is passed the same way as in the expand call above.
            partiList = ActivityExecuterHelpPartiListUtil.getBasicPartiList(inst, null, act);
        }
        List<WFParticipant> retList = new ArrayList<WFParticipant>();
        Iterator iter = partiList.iterator();
        // Each engine-side Participant is turned into its WFParticipant user object, keeping the
        // list order.
        while (iter.hasNext()) {
            Participant element = (Participant) iter.next();
            retList.add(element.getUserObject());
        }
        return retList;
    }

    @Override
    public List<WFProcessInstInternal> queryProcInstsByCatalogUUID(WFSessionHandle oSessionHandle, String catalogUUID,
            PageCond pageCond) throws WFServiceException {
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        // "1=1" lets the catalog condition start with AND in both branches.
        StringBuffer sql = new StringBuffer(" FROM WFPROCESSINST WHERE 1=1 ");

        List bindList = new ArrayList();
        // A non-blank catalogUUID other than "-1" is matched exactly. Null, blank and "-1" go to
        // the else branch, which binds "" and "-1" as its two placeholder values.
        if (null != catalogUUID && catalogUUID.trim().length() != 0 && !"-1".equals(catalogUUID)) {
            sql.append("AND catalogUUID = ? ");
            bindList.add(catalogUUID);
        } else {
            sql.append(" AND catalogUUID IS NULL OR catalogUUID = ? OR catalogUUID = ? ");
            bindList.add("");
            bindList.add("-1");
        }
        // No order condition is passed, so row order is left to the data layer; pageCond is
        // forwarded unchanged.
        List result = service.findBeanList(WFProcessInstInternal.class, sql.toString(), bindList, pageCond,
                null, true);
        return result;
    }

    @Override
    public List<WFProcessInstInternal> queryProcInstsByCatalogUUIDs(WFSessionHandle oSessionHandle, String[] catalogs,
            PageCond pageCond) throws WFServiceException {
        // Builds one IN list from the given catalog IDs; duplicates in the array simply bind the
        // same value twice.
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        StringBuffer sql = new StringBuffer(" FROM WFPROCESSINST WHERE 1=1 ");

        List bindList = new ArrayList();
        sql.append(" AND catalogUUID IN ( ");
        // Each catalog adds one placeholder and one bind value, and the trailing comma is then cut
        // off and the list closed. For {"a","b"} this gives "IN ( ?,? )". A null or empty array
        // gives "IN ( NULL )", which matches no instance.
        if (null != catalogs && catalogs.length > 0) {
            for (int i = 0; i < catalogs.length; i++) {
                String catalogID = catalogs[i];
                sql.append("?");
                bindList.add(catalogID);
                sql.append(",");
            }

            String temp = sql.toString();
            // Rebuilding the buffer from a substring drops exactly the last character, which is
            // the trailing comma added in the loop.
            sql = new StringBuffer(temp.substring(0, temp.length() - 1)).append(" )");
        } else {
            sql.append("NULL )");
        }
        List result = service.findBeanList(WFProcessInstInternal.class, sql.toString(), bindList, pageCond,
                null, true);
        return result;
    }

    public long queryProcessInstElapsedTime(WFSessionHandle oSessionHandle, long processInstID) throws WFServiceException {
    	// Reads the instance from the database with mode 2, so it works for instances no longer in
    	// the pool.
    	WFProcessInstInternal procInst = 
        	WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(processInstID, 2);
        if (procInst == null) {
            throw new WFServiceException("cann't find processInst" + "[processInstID=" + processInstID + "]");
        }
        
        // 如果流程实例不属于完成, 抛出异常
        int state = procInst.getCurrentState();
        // Only state 7 is accepted; any other state throws before any time parsing.
        if (state != 7) {
        	throw new WFServiceException("cann't query processInst" + "[processInstID=" + processInstID
                + "] elapsed time, because process wasn't completed.");
        }
        
        // 获取流程实例的开始时间小于endTime的工作间隔时间(流逝时间)
        long startTime = CalenderUtil.parseTimeString(procInst.getStartTime(), CalenderUtil.time_pattern);
        long endTime = CalenderUtil.parseTimeString(procInst.getEndTime(), CalenderUtil.time_pattern);
        WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID());
        // 获取流程的工作日历
        String calendarID = procDef.getCalendarInfo().getResourceID();
        TimeLimitContext ctx = new TimeLimitContextImpl(processInstID, 
        		TimeLimitContext.TimeLimitType.PROCINST, calendarID);
        long elapsedTime = WFCalenderUtil.computeElapsedTime(startTime, endTime, ctx);
        
        return elapsedTime;
    }

	public List<WFOptMsg> queryPressListByProcessInstID(WFSessionHandle oSessionHandle, long processInstID, PageCond pageCond)
			throws WFServiceException {
		// Finds PRESS messages correlated to the process instance by filtering on processInstID;
		// the manager is called with a null page condition, so pageCond is not applied.
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();
		optMsgInternal.setProcessInstID(processInstID);
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.PROCINST.name());
		optMsgInternal.setOperationType(WFOptMsg.OperationType.PRESS.name());
		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().queryOperationMessage(oSessionHandle, 
				optMsgInternal, null);
		List<WFOptMsg> list = new ArrayList<WFOptMsg>();
		for(WFOptMsgInternal msg : retList) {
			// Each internal message is turned into its WFOptMsg user object in the order the
			// manager returned them.
			list.add(msg.getUserObject());
		}
		return list;
	}

	public List<WFOptMsg> queryAnnotateListByProcessInstID(
			WFSessionHandle oSessionHandle, long processInstID, PageCond pageCond)  
		throws WFServiceException {	
		// Unlike the press query, annotations are matched by correlationID set to the process
		// instance ID, with PROCINST as the correlation type.
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();
		optMsgInternal.setCorrelationID(processInstID);
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.PROCINST.name());
		optMsgInternal.setOperationType(WFOptMsg.OperationType.ANNOTATE.name());
		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().queryOperationMessage(oSessionHandle, 
				optMsgInternal, null);
		List<WFOptMsg> list = new ArrayList<WFOptMsg>();
		for(WFOptMsgInternal msg : retList) {
			list.add(msg.getUserObject());
		}
		return list;
	}

	@Override
	public List<WFOptMsg> queryApprovalMsgByProcessInstID(
			WFSessionHandle oSessionHandle, long processInstID, PageCond pageCond)
			throws WFServiceException {
		// Approval messages belong to work items, so the filter pairs processInstID with the
		// WORKITEM correlation type; here the caller's pageCond is passed to the manager.
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();
		optMsgInternal.setProcessInstID(processInstID);
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
		optMsgInternal.setOperationType(WFOptMsg.OperationType.APPROVAL.name());
		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().
			queryOperationMessage(oSessionHandle, optMsgInternal, pageCond);
		List<WFOptMsg> list = new ArrayList<WFOptMsg>();
		// A null result from the manager gives an empty list, not a null one.
		if(retList != null) {
			for(WFOptMsgInternal internal : retList)  {
				list.add(internal.getUserObject());
			}			
		}
		return list;
	}
	
}
