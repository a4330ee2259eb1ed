/*
 * Loads and saves per-process-instance XML strings through the data access service: relative data
 * and instance attributes directly, and the data context through a store strategy. Loads fall back
 * to a minimal empty XML document when persistence is skipped or returns nothing. Each data access
 * failure is rethrown as WFRuntimeException carrying an error code and the process instance ID.
 */
package com.peldelia.workflow.instpool;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.rt.das.WFProcessInstAttr;
import com.peldelia.workflow.model.rt.das.entity.WFProcessInstAttrEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataEntity4DOM;

/**
 * 数据访问的实体对象的存储管理器
 */
public class DASEntityStoreManager {

	private DASEntityStoreManager() {
	}
	
	/**
	 * Shared instance: the constructor is private, so callers reach the methods through this
	 * field.
	 */
	public static DASEntityStoreManager INSTANCE = new DASEntityStoreManager();

	/**
	 * Used in place of a stored value that is null or empty, so a new or never-saved instance
	 * still gets a root/data document.
	 */
	static final String EMPTY_DOM_STRING = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><data></data></root>";

	/**
	 * 载入相关数据实体
	 * @param procInstID --流程实例ID
	 * @param isPersitence --是否从持久化层获取数据
	 * @return WFRelativeDataEntity4DOM
	 */
	public WFRelativeDataEntity4DOM loadRelativeDataEntity4DOM(long procInstID,
			boolean isPersitence) {
		WFRelativeDataEntity4DOM ent = new WFRelativeDataEntity4DOM(procInstID);
		String persistenceString = null;
		if (isPersitence) {
			try {
				persistenceString = ServiceFactory.getDataAccessService()
						.loadRelativeDataString(procInstID);
			} catch (DataAccessException e) {
				throw new WFRuntimeException(21060002, new Object[] { new Long(
						procInstID) }, e);
			}
		}

		// An isPersitence of false skips the lookup entirely, so the result is the empty document
		// even if data is stored.
		if (!isPersitence || persistenceString == null
				|| persistenceString.equals("")) {
			ent.setString(EMPTY_DOM_STRING);
		} else {
			ent.setString(persistenceString);
		}
		return ent;
	}

	/**
	 * 保存相关数据
	 * @param entity --流程实例相关数据实体
	 */
	public void saveRelativeDataEntity4DOM(WFRelativeDataEntity4DOM entity) {
		try {
			ServiceFactory.getDataAccessService().updateRelativeDataString(
					entity.getProcInstID(), entity.getString());
		} catch (Exception e) {
			// Any exception from the update, not only DataAccessException, is wrapped with code
			// 21060003.
			throw new WFRuntimeException(21060003, new Object[] { new Long(entity
					.getProcInstID()) }, e);
		}
	}

	/**
	 * 载入流程实例相关属性
	 * @param procInstID --流程实例ID
	 * @param isPersitence --是否从持久化层获取数据
	 * @return WFProcessInstAttrEntity
	 */
	public WFProcessInstAttrEntity loadProcInstAttribute(long procInstID,
			boolean isPersitence) {
		WFProcessInstAttrEntity ent = new WFProcessInstAttrEntity(procInstID);
		String persistenceString = null;
		if (isPersitence) {
			try {
				persistenceString = ServiceFactory.getDataAccessService()
						.loadProcessInstAttrDataString(procInstID);
			} catch (DataAccessException e) {
				throw new WFRuntimeException(21060004, new Object[] { new Long(
						procInstID) }, e);
			}
		}

		// Same fallback as for relative data: a skipped, null or empty load gives the empty
		// document.
		if (!isPersitence || persistenceString == null
				|| persistenceString.equals("")) {
			ent.setString(EMPTY_DOM_STRING);
		} else {
			ent.setString(persistenceString);
		}

		return ent;
	}

	/**
	 * 保存流程实例属性数据
	 * @param entity -- 流程实例属性数据实体
	 */
	public void saveProcessInstAttrEntity(WFProcessInstAttrEntity entity) {
		try {
			boolean b = ServiceFactory.getDataAccessService()
					.updateProcInstAttrDataString(entity.getProcInstID(),
							entity.getString());
			// A false result is taken to mean that no attribute row exists yet for this instance.
			// A row holding only the instance ID is inserted, then the same update is issued
			// again.
			if (!b) {
				WFProcessInstAttr pia = new WFProcessInstAttr();
				pia.setProcessInstID(entity.getProcInstID());
				ServiceFactory.getDataAccessService().insertObject(pia);

				ServiceFactory.getDataAccessService()
						.updateProcInstAttrDataString(entity.getProcInstID(),
								entity.getString());
			}
		} catch (Exception e) {
			// Exceptions from the update, the insert or the second update all end up here with
			// code 21060005.
			throw new WFRuntimeException(21060005, new Object[] { new Long(entity
					.getProcInstID()) }, e);
		}
	}
	/**
	 * Context load and save are delegated to this strategy, which passes the context to the data
	 * access service as a single string.
	 */
	WFDataCtxStoreStrategy dataCtxStoreStrategy = new WFDataCtxStoreStrategy4StringClob();
	/**
	 * 载入数据上下文实体
	 * @param procInstID --流程实例ID
	 * @param procDefID --流程定义ID
	 * @param fromPersistence --是否从持久化中获取数据
	 * @return WFRelativeDataContextEntity
	 */
	public WFRelativeDataContextEntity loadContextEntity(long procInstID,
			long procDefID, boolean fromPersistence) {
		return dataCtxStoreStrategy.loadContextEntity(procInstID, procDefID, fromPersistence);
	}
	/**
	 * 保存数据上下文实体
	 * @param rdCtx --数据上下文实体
	 */
	public void saveContextEntity(WFRelativeDataContextEntity rdCtx) {
		dataCtxStoreStrategy.saveContextEntity(rdCtx);
	}
}
