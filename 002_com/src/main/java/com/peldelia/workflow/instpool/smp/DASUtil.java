/*
 * Static helpers that read and write process-instance data through the DataAccessService, which
 * each method looks up from WFServiceFactory on every call. The list readers query with a criteria
 * object carrying one ID. The string loaders return an empty XML document when no data is stored,
 * and the process-attribute update inserts a row when none exists yet. Every method turns a
 * failure into a WFRuntimeException with code 21060011 and the original exception as its cause.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class DASUtil {

	// 表示一个空的dom文档的字符串

	static final String EMPTY_DOM_STRING = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><data></data></root>";

	/**
	 * 处取出活动实例集合
	 *
	 * @param procInstID
	 * @param cond
	 * @return
	 */
	public static WFActivityInstInternal[] getActivityInstsByProcInstID(
			long procInstID, PageCond cond) {
		try {
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			// Passes the caller's page condition through unchanged, and only DataAccessException
			// is caught, so other runtime exceptions from the service propagate as they are.
			return dasService.getActivityInstsByProcInstID(procInstID, cond);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 初始化本地缓存中的TransCtrl
	 * 
	 * @param processInstID
	 * @return
	 */
	public static List getTransCtrlsByProcInstID(long processInstID) {
		try {
			WFTransCtrl criteria = WFTransCtrl.getCriteriaObject();
			criteria.setProcessInstID(processInstID);
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			// The criteria has only the process instance ID set, and the page condition is built
			// from Integer.MAX_VALUE rather than taken from the caller, as in the other
			// criteria-based readers here.
			return dasService.findBeanList(criteria, new PageCond(
					Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 初始化本地缓存中的Transitions
	 * 
	 * @param processInstID
	 * @return
	 */
	public static List getTransitionsByProcInstID(long processInstID) {
		try {
			WFTransition criteria = WFTransition.getCriteriaObject();
			criteria.setProcessInstID(processInstID);
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			return dasService.findBeanList(criteria, new PageCond(
					Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 处取出工作项实例集合
	 * 
	 * @param activityInstID
	 * @return
	 */
	public static List getWorkItemsByActInstID(long activityInstID) {
		try {
			// Unlike the other readers, the criteria comes from the plain constructor, and its
			// action mask is nulled before the query.
			WFWorkItemInternal criteria = new WFWorkItemInternal();
			criteria.setActivityInstID(activityInstID);
			criteria.setActionMask(null);
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			return dasService.findBeanList(criteria, new PageCond(
					Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 处理取出参与者 注意这里和以前得到参与者的方式不同,因为参与者始终要从表中得到组号,因此当取出所有的Activity时,尽管不需要
	 * 只取出简单属性 但仍然要另外取出该活动相关的参与者组号信息
	 * 
	 * @param workItemID
	 * @return
	 */
	public static List getPartisByWorkItemID(long workItemID) {
		try {
			WFWIParticipant criteria = WFWIParticipant.getCriteriaObject();
			criteria.setWorkItemID(workItemID);
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			return dasService.findBeanList(criteria, new PageCond(
					Integer.MAX_VALUE));
		} catch (DataAccessException e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 读入流程实例属性
	 * 
	 * @param processInstID
	 * @return
	 */
	public static String loadProcInstAttrString(long processInstID) {
		try {
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			String ret = dasService.loadProcessInstAttrDataString(processInstID);

			// These string methods catch any Exception, so a null or empty result becomes
			// EMPTY_DOM_STRING while anything thrown becomes code 21060011.
			if (ret == null || ret.equals("")) {
				return EMPTY_DOM_STRING;
			}
			return ret;
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 读入丰富数据
	 * 
	 * @param processInstID
	 * @return
	 */
	public static String loadRelDataString(long processInstID) {
		try {
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			String ret = dasService.loadRelativeDataString(processInstID);

			if (ret == null || "".equals(ret)) {
				return EMPTY_DOM_STRING;
			}
			return ret;
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * Gets the proc inst by id
	 * 
	 * @param procInstID
	 * @return
	 */
	public static WFProcessInstInternal findProcessInstanceByID(long procInstID) {

		try {
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			// Whatever the service returns for an unknown ID goes back to the caller with no null
			// check here.
			return dasService.findProcessInstanceByID(procInstID);
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

	/**
	 * 更新宽数据
	 * 
	 * @param procInstID
	 * @param relativeData
	 */
	public static void updateRelativeDataString(long procInstID,
			String relativeData) {
		try {
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			dasService.updateRelativeDataString(procInstID, relativeData);
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}

	}

	/**
	 * 更新流程属性
	 * 
	 * @param procInstID
	 * @param attribute
	 */
	public static void updateProcesInstAttrString(long procInstID,
			String attribute) {
		try {
			DataAccessService dasService = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			// Works as an upsert: the update is tried first, and false means it did not take
			// effect.
			boolean updated = dasService.updateProcInstAttrDataString(
					procInstID, attribute);

			// When nothing was updated, a new WFProcessInstAttr row holding the same text is
			// inserted and the update is repeated; a first save for instance 42 goes update,
			// false, insert, update.
			if (updated == false) {
				WFProcessInstAttr procInstAttr = new WFProcessInstAttr();
				procInstAttr.setProcessInstID(procInstID);
				procInstAttr.setAttribute(attribute);
				dasService.insertObject(procInstAttr);
				dasService.updateProcInstAttrDataString(procInstID, attribute);
			}
		} catch (Exception e) {
			throw new WFRuntimeException(21060011, e);
		}
	}

}
