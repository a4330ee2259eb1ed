/*
 * Runs engine queries for activity instances, agents, process definitions, process instances,
 * audit records and work items, and returns them in two forms. The DataObject-criteria methods
 * wrap the criteria in WFQueryCriteria and build a PageCond from the caller's page object, or an
 * unbounded PageCond of Integer.MAX_VALUE when none is given. After the query they call
 * reSetPageCond with the caller's page object, then convert each entity with convert2DataObject.
 * The ...Criteria methods take a CriteriaType and a PageCond directly and return each entity's
 * user object. Every query names its session handle and releases it in finally.
 */
package com.allavan.workflow.api.impl;

import com.allavan.das.entity.criteria.CriteriaType;
import com.allavan.workflow.api.IWFQueryManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFAgent;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

public class WFQueryManager implements IWFQueryManager {

	public java.util.List<DataObject> queryActivityInstances(DataObject criteria, DataObject pageCond) throws WFServiceException {

		List<DataObject> dataObjectActInsts = new ArrayList<DataObject>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryActivityInstances");
		// The default PageCond uses Integer.MAX_VALUE, so without a page object the query
		// effectively has no page limit. A supplied page object replaces this default.
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if (pageCond != null) {
			pc = new PageCond(pageCond);
		}
		WFActivityInstInternal[] actInsts = EngineService.getQueryManager().queryActInstances(handle, new WFQueryCriteria(criteria), pc);
		// reSetPageCond runs only after the query has returned. If the query throws, this step is
		// skipped, but the handle is still released in finally.
		pc.reSetPageCond(pageCond);
		// A null or empty result array leaves the list empty, so the caller gets an empty list and
		// never null.
		if (actInsts != null && actInsts.length > 0) {
			for (int i = 0; i < actInsts.length; i++) {
				// add(i, ...) on a list that already holds i elements appends at the end, which
				// keeps the engine's order.
				dataObjectActInsts.add(i, actInsts[i].convert2DataObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}

		return dataObjectActInsts;
	}

	/**
	 * No paging; the handle opened here is released by disConnect.
	 */
	public java.util.List<DataObject> queryAgents(DataObject criteria) throws WFServiceException {
		List<DataObject> dataObjectAgts = new ArrayList<DataObject>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryAgents");
		// Agents are queried without any PageCond, so every match is returned.
		WFAgentInternal[] agts = EngineService.getQueryManager().queryAgents(handle, new WFQueryCriteria(criteria));
		if (agts != null && agts.length > 0) {
			for (int i = 0; i < agts.length; i++) {
				dataObjectAgts.add(agts[i].convert2DataObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectAgts;
	}

	public java.util.List<DataObject> queryProcesses(DataObject criteria, DataObject pageCond) throws WFServiceException {
		List<DataObject> dataObjectproDefs = new ArrayList<DataObject>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryProcesses");
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if (pageCond != null) {
			pc = new PageCond(pageCond);
		}
		// The engine's result is cast to WFProcessDefineInternal[] before each element is
		// converted.
		WFProcessDefineInternal[] proDefs = (WFProcessDefineInternal[]) EngineService.getQueryManager().queryProcDefines(handle, new WFQueryCriteria(criteria), pc);
		pc.reSetPageCond(pageCond);
		if (proDefs != null && proDefs.length > 0) {
			for (int i = 0; i < proDefs.length; i++) {
				dataObjectproDefs.add(i, proDefs[i].convert2DataObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectproDefs;
	}

	public java.util.List<DataObject> queryProcessInstances(DataObject criteria, DataObject pageCond) throws WFServiceException {
		List<DataObject> dataObjectProInsts = new ArrayList<DataObject>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryProcessInstances");
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if (pageCond != null) {
			pc = new PageCond(pageCond);
		}
		WFProcessInstInternal[] proInsts = EngineService.getQueryManager().queryProcInstances(handle, new WFQueryCriteria(criteria), pc);
		pc.reSetPageCond(pageCond);
		if (proInsts != null && proInsts.length > 0) {
			for (int i = 0; i < proInsts.length; i++) {
				dataObjectProInsts.add(i, proInsts[i].convert2DataObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectProInsts;
	}

	@Override
	public List<DataObject> queryAuditRecords(DataObject criteria, DataObject pageCond) throws WFServiceException {
		List<DataObject> dataObjectProInsts = new ArrayList<DataObject>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryAuditRecords");
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if (pageCond != null) {
			pc = new PageCond(pageCond);
		}
		// Audit records come back as a List rather than an array and are converted in list order.
		List<WFAuditRecord> records = EngineService.getQueryManager().queryWFAuditRecord(handle, new WFQueryCriteria(criteria), pc);
		pc.reSetPageCond(pageCond);
		for (WFAuditRecord record : records) {
			dataObjectProInsts.add(record.convert2DataObject());
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectProInsts;
	}

	/**
	 * The PageCond is built before the handle is obtained. handle starts as null so that the
	 * finally block can refer to it even if getSessionHandle fails.
	 */
	public java.util.List<DataObject> queryWorkItems(DataObject criteria, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if (pageCond != null) {
			pc = new PageCond(pageCond);
		}
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryWorkItems");
			List<DataObject> datas = new ArrayList<DataObject>();
			List<WFWorkItemInternal> wis = EngineService.getQueryManager().queryWFWorkItem(handle, new WFQueryCriteria(criteria), pc);
			// reSetPageCond is called only after queryWFWorkItem returns successfully.
			pc.reSetPageCond(pageCond);
			for (WFWorkItemInternal internal : wis) {
				datas.add(internal.convert2DataObject());
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Unlike the DataObject variants, the caller's PageCond is passed straight to the engine, with
	 * no reSetPageCond afterwards. A null PageCond is replaced by an unbounded one of
	 * Integer.MAX_VALUE.
	 */
	public java.util.List<WFActivityInst> queryActivityInstancesCriteria(CriteriaType criteria, PageCond pageCond) throws WFServiceException {
	
		List<WFActivityInst> dataObjectActInsts = new ArrayList<WFActivityInst>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryActivityInstancesCriteria");
		if(pageCond==null){
		    pageCond = new PageCond(Integer.MAX_VALUE);
		}
		WFActivityInstInternal[] actInsts = (WFActivityInstInternal[]) EngineService.getQueryManager().queryActInstances(handle, new WFQueryCriteria(criteria),pageCond);
				
		if (actInsts != null && actInsts.length > 0) {
			for (int i = 0; i < actInsts.length; i++) {
				// Each element's user object is cast to WFActivityInst. A user object of another
				// class would throw ClassCastException here.
				dataObjectActInsts.add(i, (WFActivityInst)actInsts[i].getUserObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectActInsts;
    
	}

	/**
	 * The handle is named "queryAgents", the same name used by queryAgents. disConnect runs only
	 * when a handle was actually obtained.
	 */
	public java.util.List<WFAgent> queryAgentsCriteria(CriteriaType criteria) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			List<WFAgent> list = new ArrayList<WFAgent>();
			handle.setMethodName("queryAgents");
			WFAgentInternal[] agts = EngineService.getQueryManager().queryAgents(handle, new WFQueryCriteria(criteria));
			if (agts != null && agts.length > 0) {
				for (int i = 0; i < agts.length; i++) {
					// No cast is needed here, because the list only accepts WFAgent and so
					// getUserObject on an agent entity is typed to WFAgent.
					list.add(agts[i].getUserObject());
				}
			}
			return list;
		} finally {
			if (handle != null) {
				WFBizletUtil.disConnect(handle);
			}
		}
	}

	/**
	 * A null PageCond becomes unbounded. The user objects are cast to WFProcessInst, in the
	 * engine's order.
	 */
	public java.util.List<WFProcessInst> queryProcessInstancesCriteria(CriteriaType criteria, PageCond pageCond) throws WFServiceException {
		List<WFProcessInst> dataObjectProInsts = new ArrayList<WFProcessInst>();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		try {
		handle.setMethodName("queryProcessInstancesCriteria");
		if(pageCond==null){
		    pageCond = new PageCond(Integer.MAX_VALUE);
		}
		WFProcessInstInternal[] proInsts = (WFProcessInstInternal[]) EngineService.getQueryManager().queryProcInstances(handle, new WFQueryCriteria(criteria),pageCond);
		if (proInsts != null && proInsts.length > 0) {
			for (int i = 0; i < proInsts.length; i++) {
				dataObjectProInsts.add((WFProcessInst)proInsts[i].getUserObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectProInsts;
	}

	/**
	 * The handle is obtained before the try block, which is the same shape as
	 * queryProcessesCriteria's siblings. A null PageCond becomes unbounded, and the result array
	 * is cast to WFProcessDefineInternal[].
	 */
	public java.util.List<WFProcessDefine> queryProcessesCriteria(CriteriaType criteria, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		List<WFProcessDefine> dataObjectproDefs = new ArrayList<WFProcessDefine>();
		try {
		handle.setMethodName("queryProcessesCriteria");
		if(pageCond==null){
		    pageCond = new PageCond(Integer.MAX_VALUE);		    
		}
		WFProcessDefineInternal[] proDefs = (WFProcessDefineInternal[]) EngineService.getQueryManager().queryProcDefines(handle,new WFQueryCriteria(criteria),pageCond);
		if (proDefs != null && proDefs.length > 0) {
			for (int i = 0; i < proDefs.length; i++) {
				dataObjectproDefs.add((WFProcessDefine)proDefs[i].getUserObject());
			}
		}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return dataObjectproDefs;
	}

	/**
	 * The PageCond default is applied before the handle is opened. Each work item's user object is
	 * added to the list without a cast.
	 */
	public java.util.List<WFWorkItem> queryWorkItemsCriteria(CriteriaType criteria, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		if(pageCond==null){
		    pageCond = new PageCond(Integer.MAX_VALUE);		    
		}
		try {

			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryWorkItemsCriteria");
			List<WFWorkItem> datas = new ArrayList<WFWorkItem>();
			List<WFWorkItemInternal> wis = EngineService.getQueryManager().queryWFWorkItem(handle, new WFQueryCriteria(criteria),pageCond);
			for (WFWorkItemInternal internal : wis) {
				datas.add(internal.getUserObject());
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
}
