/*
 * Answers business-catalog queries by delegating to the engine's catalog managers.
 * querySubCatalogs picks one of three user-filtered lookups from the parent ID and the multilevel
 * flag, then copies each result's UUID and name into a WFBusinessCatalog. queryCatalogInfo passes
 * its argument straight through. Each call creates a new manager, so no state is shared between
 * calls.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IBPSBusinessCatalogManager;
import com.allavan.workflow.data.WFBusinessCatalog;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalog4PermManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalogManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCatalog4PermManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCatalogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务目录管理的接口实现类: answers through the engine's business catalog managers.
 */
public class BPSBusinessCatalogManagerImpl implements IBPSBusinessCatalogManager {

	/**
	 * @see com.allavan.workflow.api.IBPSBusinessCatalogManager#querySubCatalogs(String, String,
	 *      String, boolean)
	 */
	public List<WFBusinessCatalog> querySubCatalogs(String personID, String authType,
			String parentCatalogID, boolean multilevel) throws WFServiceException {
		IWFBizCatalog4PermManager permManager = new WFBizCatalog4PermManager();
		List<WFBizCatalog> bizCatalogs = null;
		try {
			// A null or empty parent means the user's root catalogs. Otherwise multilevel chooses
			// all descendants instead of direct children only. For example, parent "" with
			// multilevel true still returns the roots, because the flag is not checked in that
			// case.
			if (parentCatalogID == null || parentCatalogID.length() == 0) {
				bizCatalogs = permManager.getCatalogRootByUserid(personID, authType);
			} else if (multilevel) {
				bizCatalogs = permManager.getAllSubCatalogByUserid(personID, authType, parentCatalogID);
			} else {
				bizCatalogs = permManager.getCatalogSubByUserid(personID, authType, parentCatalogID);
			}
		} catch (RuntimeException e) {
			throw new WFServiceException(e);
		}
		List<WFBusinessCatalog> catalogs = new ArrayList<WFBusinessCatalog>();
		// A null result from the manager yields an empty list, never null.
		if (bizCatalogs != null) {
			for (WFBizCatalog bizCatalog : bizCatalogs) {
				WFBusinessCatalog catalog = new WFBusinessCatalog();
				catalog.setCatalogID(bizCatalog.getCatalogUUID());
				catalog.setCatalogName(bizCatalog.getCatalogName());
				catalogs.add(catalog);
			}
		}
		return catalogs;
	}

	/**
	 * @see com.allavan.workflow.api.IBPSBusinessCatalogManager#queryCatalogInfo(WFBizCatalog)
	 */
	public List<WFBizCatalog> queryCatalogInfo(WFBizCatalog catalog) {
		IWFBizCatalogManager catalogManager = new WFBizCatalogManager();
		return catalogManager.queryCatalogInfo(catalog);
	}
}
