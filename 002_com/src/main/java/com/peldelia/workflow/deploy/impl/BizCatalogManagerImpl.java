/*
 * Deploys and reads business catalogs for the workflow deploy API, and passes them in and out as
 * XML strings. Deployment parses the XML through BizCatalogUtils into a BusinessCatalog, maps it
 * to a WFBizCatalogInfo persistent object and hands it to saveBizCatalog, which inserts or updates
 * it inside a transaction. Reads go the other way: records fetched through
 * IBizResourceDataAccessService are mapped back and serialized one at a time, and lists are
 * wrapped in a catalogList element. Process references come from the definition manager under an
 * internal "studio" session and are written out as a DOM list.
 */
package com.peldelia.workflow.deploy.impl;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.deploy.api.IBizCatalogManagerInner;
import com.peldelia.workflow.deploy.model.BusinessCatalog;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BizCatalogManagerImpl implements IBizCatalogManagerInner {

    /**
     * Parsing, mapping and saving run in that order, so a parse failure propagates before anything
     * is stored. A save failure reaches the caller as the RuntimeException thrown by
     * saveBizCatalog. The returned text is fixed and does not say whether the record was inserted
     * or updated.
     */
    public String deployBuesinessCatalog(String catalogXMLString)
	    throws Exception {
	final BusinessCatalog catalog = BizCatalogUtils
		.createBusinessCatalog(catalogXMLString);
	WFBizCatalogInfo catalogPo = BizCatalogUtils
		.convert2PersistentObject(catalog);
	saveBizCatalog(catalogPo);
	return "000-Successfully deploying business catalog";
    }

    public String getRootBuesinessCatalogList() throws Exception {
	// Root catalogs are read as the children whose parent UUID is the string "1". The result has
	// the same catalogList shape as any sub-list.
	return getSubBuesinessCatalogList("1");
    }

    public String getBuesinessCatalogByID(String catalogUUID) throws Exception {
	IBizResourceDataAccessService das = WFServiceFactory
		.getService(IBizResourceDataAccessService.class);
	WFBizCatalogInfo catalog = (WFBizCatalogInfo) das
		.findBizResourceByResourceID(catalogUUID,
			WFBizCatalogInfo.class);
	// A missing record yields an empty string rather than null or an exception, so callers must
	// test for empty text.
	if (catalog == null) {
	    return "";
	}
	return BizCatalogUtils.convert2String(BizCatalogUtils
		.convert2UserObject(catalog));
    }

    public String getSubBuesinessCatalogList(String catalogUUID)
	    throws Exception {
	// The criteria bean carries only the parent UUID, and the results are ordered on the orderID
	// property.
	WFBizCatalogInfo criteria = new WFBizCatalogInfo();
	criteria.setParentCatalogUUID(catalogUUID);
	IBizResourceDataAccessService das = WFServiceFactory
		.getService(IBizResourceDataAccessService.class);
	OrderCond order = new OrderCond("orderID", 0);
	List<PersistentObject> list = das.findBeanList(criteria, new PageCond(
		Integer.MAX_VALUE), order);
	StringBuffer strBuf = new StringBuffer(800);
	for (PersistentObject object : list) {
	    WFBizCatalogInfo oneCatalog = (WFBizCatalogInfo) object;
	    String catalogStr = BizCatalogUtils.convert2String(BizCatalogUtils
		    .convert2UserObject(oneCatalog));
	    strBuf.append(catalogStr);
	}
	// Each child is serialized separately and the results are concatenated. With no children, the
	// result is just an empty catalogList element.
	return "<catalogList>" + strBuf.toString() + "</catalogList>";
    }

    public String retrieveProcessReferenceByCatalogID(String catalogID)
	    throws Exception {
	// call query method
	WFSessionHandle handle = ConnectManager.INSTANCE
		.getInternalSessionHandle("studio");
	WFProcessDefineInternal[] list = DefinitionEngineService
		.getDefinitionManager().queryProcDefinesByCatalogUUID(handle,
			catalogID, new PageCond(Integer.MAX_VALUE));

	Document dom = XML.createDocument("list");
	Element node = dom.getDocumentElement();
	for (Object object : list) {
	    WFProcessDefineInternal process = (WFProcessDefineInternal) object;
	    // Only definitions whose current flag is "1" are written out; all others returned by the
	    // query are skipped, so the list can be shorter than the query result.
	    if ("1".equals(process.getCurrentFlag())) {
		Element define = XML.appendChild(node, "processDefine");
		define.setAttribute("processDefName",
			process.getProcessDefName());
		define.setAttribute("processChName",
			process.getProcessChName());
		define.setAttribute("description",
			process.getDescription());
		define.setAttribute("packageID",
			process.getPackageID());
		define.setAttribute("packageName",
			process.getPackageName());
	    }
	}
	// Serializes the root list element. When no definition matches, this is a list element with no
	// children.
	return XML.node2String(node);
    }

    private void saveBizCatalog(WFBizCatalogInfo catalogPo) {
	IBizResourceDataAccessService das = WFServiceFactory
		.getService(IBizResourceDataAccessService.class);
	try {
	    WFBizCatalogInfo info = (WFBizCatalogInfo) das
		    .findBizResourceByResourceID(catalogPo.getCatalogUUID(),
			    WFBizCatalogInfo.class);

	    // The existing-record lookup runs before the transaction begins. An update is chosen only
	    // when a record is found and reports itself persistent; otherwise the catalog is inserted.
	    WFServiceFactory.getService(TransactionService.class).begin();
	    if (info != null && info.isPersistent()) {
		das.updateBizResource(catalogPo);
	    } else {
		das.insertBizResource(catalogPo);
	    }
	    WFServiceFactory.getService(TransactionService.class).commit();
	} catch (Exception e) {
	    // A failure in the lookup, the write or the commit triggers a rollback and is rethrown
	    // unchecked, so callers of deployBuesinessCatalog see it as a RuntimeException.
	    WFServiceFactory.getService(TransactionService.class).rollback();
	    e.printStackTrace();
	    throw new RuntimeException(e);
	}
    }
}
