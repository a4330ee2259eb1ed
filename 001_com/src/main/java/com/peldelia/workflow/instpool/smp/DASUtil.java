/*
 * Wraps the data access service from ServiceFactory so that callers get results or a
 * WFRuntimeException with one fixed code instead of checked exceptions. The list lookups build a
 * criteria bean with a single ID set and query it with a PageCond built from Integer.MAX_VALUE.
 * Loaded attribute and relative-data strings that are null or empty are replaced by an XML
 * document with an empty data element. Writing the attribute string falls back to inserting a row
 * when the update reports nothing changed.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstAttr;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFTransCtrl;
import com.peldelia.workflow.model.rt.das.WFTransition;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;

import java.util.List;

/**
 * 这个类封装对DASService的一些常用操作。
 */
public class DASUtil {
	/**
	 * Returned by both load methods in place of a null or "" value, so callers that parse the
	 * result always see a root element holding an empty data element.
	 */
	final static String EMPTY_DOM_STRING = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><data></data></root>";
	
	/**
	 * 按照processinstanceid取得activityInst列表
	 */
	public static WFActivityInstInternal[] getActivityInstsByProcInstID(long processInstID, PageCond cond) {
		try {
			// Unlike the other list lookups, this passes the caller's PageCond through unchanged,
			// so paging is up to the caller.
			return ServiceFactory.getDataAccessService()
				.getActivityInstsByProcInstID(processInstID, cond);
		} catch (DataAccessException e) {
			// Only DataAccessException is wrapped here; runtime exceptions from the service pass
			// through as they are.
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * 取出跳转路径因果关系的列表
	 */
	public static List getTransCtrlsByProcInstID(long processInstID) {
		try {
			WFTransCtrl criteria = WFTransCtrl.getCriteriaObject();
			criteria.setProcessInstID(processInstID);
			// The PageCond is built from Integer.MAX_VALUE rather than supplied by the caller,
			// which the transition, work item and participant lookups do as well.
			return ServiceFactory.getDataAccessService().findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		} 
	}
	
	/**
	 * 取出跳转的列表
	 */
	public static List getTransitionsByProcInstID(long processInstID) {
		try {
			WFTransition criteria = WFTransition.getCriteriaObject();
			criteria.setProcessInstID(processInstID);
			return ServiceFactory.getDataAccessService().findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * 按照activityInstanceID取得workItem列表
	 */
	public static List getWorkItemsByActInstID(long activityInstID) {
		try {
			// This criteria comes from the constructor rather than getCriteriaObject, and the
			// action mask is then set to null on it, so that field is not left at whatever the
			// constructor assigned.
			WFWorkItemInternal criteria = new WFWorkItemInternal();
			criteria.setActivityInstID(activityInstID);
			criteria.setActionMask(null);
			return ServiceFactory.getDataAccessService().findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * 按照workItemID取得WorkItemParticipant的列表
	 */
	public static List getPartisByWorkItemID(long workItemID) {
		try {
			WFWIParticipant criteria = WFWIParticipant.getCriteriaObject();
			criteria.setWorkItemID(workItemID);
			return ServiceFactory.getDataAccessService().findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * 取得数据库中的流程实例属性串，如果为null或空,返回一个空的dom string
	 */
	public static String loadProcInstAttrString(long processInstID) {
		try {
			String ret = ServiceFactory.getDataAccessService().loadProcessInstAttrDataString(processInstID);
			// The null test must come first; if ret is null, the short-circuit skips
			// ret.equals("").
			if (ret == null || ret.equals(""))
				return EMPTY_DOM_STRING;
			else
				return ret;
		} catch (Exception e) {
			// This catches Exception, so runtime failures are wrapped as well, unlike the
			// DataAccessException-only catches above.
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * Does the same as loadProcInstAttrString for the relative data string: a null or "" result
	 * becomes EMPTY_DOM_STRING, and any exception becomes a WFRuntimeException.
	 */
	public static String loadRelDataString(long processInstID) {
		try {
			String ret = ServiceFactory.getDataAccessService().loadRelativeDataString(processInstID);
			if (ret == null || "".equals(ret))
				return EMPTY_DOM_STRING;
			else
				return ret;
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * 直接从持久层取得processinstance
	 */
	public static WFProcessInstInternal findProcessInstanceByID(long procInstID){
		try {
			return ServiceFactory.getDataAccessService().findProcessInstanceByID(procInstID);
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * 更新相关数据
	 */
	public static void updateRelativeDataString(long procInstID, String data) {
		try {
			ServiceFactory.getDataAccessService().updateRelativeDataString(procInstID, data);
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
	/**
	 * Writes the attribute string, creating the row when needed; a caller sees no difference
	 * between the update and insert cases.
	 */
	public static void updateProcesInstAttrString(long procInstID, String data) {
		try {
			boolean updated = ServiceFactory.getDataAccessService().updateProcInstAttrDataString(procInstID, data);
			if(!updated){
				// 记录不存在时先插入再更新
				WFProcessInstAttr pia = new WFProcessInstAttr();
				pia.setProcessInstID(procInstID);
				pia.setAttribute(data);
				ServiceFactory.getDataAccessService().insertObject(pia);
				// After the insert, which already carries data, the same string is written once
				// more through the update call, and that second result is not checked.
				ServiceFactory.getDataAccessService().updateProcInstAttrDataString(procInstID, data);
			}			
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}
	
}
