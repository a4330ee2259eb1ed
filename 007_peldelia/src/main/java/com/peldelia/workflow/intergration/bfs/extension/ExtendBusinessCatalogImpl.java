/*
 * Produces the same catalog tree XML as BizCatalog, but reads child catalogs through a locally
 * created BPSBusinessCatalogManagerImpl instead of a web-service client. The "-999" parent again
 * returns the two fixed root entries with localized names, and element values are escaped with
 * BizCatalog.escapeXml.
 */
package com.peldelia.workflow.intergration.bfs.extension;

import com.allavan.workflow.api.impl.BPSBusinessCatalogManagerImpl;
import com.peldelia.bfs.common.api.IExtendBusinessCatalog;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtendBusinessCatalogImpl implements IExtendBusinessCatalog {

	/**
	 * 业务分类树形数据。
	 * 为BFMS提供了一个入口，使落在BPS端的业务分类和业务库可以无缝集成。
	 * @param parentCatalogId 父业务分类ID
	 * @param userId 用户Id
	 * @return 业务分类树形数据
	 */
	public String getBusinessCatalogTreeList(String parentCatalogId, String userId) {
		if ("-999".equals(parentCatalogId))
			return getRootList();

		WFBizCatalog obj = new WFBizCatalog();
		obj.setParentCatalogUUID(parentCatalogId);
		List<WFBizCatalog> catalogList = null;
		
		// A new manager is created on each call and queried with a catalog whose only field set is
		// the parent UUID.
		catalogList = new BPSBusinessCatalogManagerImpl().queryCatalogInfo(obj);

		return trans2xmlStr(catalogList);
	}
	
	/**
	 * The root list is built in memory without any query, holding the IDs "0" and "1".
	 */
	private String getRootList() {
		List<WFBizCatalog> catalogList = new ArrayList<WFBizCatalog>();

		WFBizCatalog aCatalog = new WFBizCatalog();
		aCatalog.setCatalogUUID("0");
		aCatalog.setCatalogName(ResourceMessageUtil.getResourceMessage("BizCatalog.global_bus_catalog"));
		catalogList.add(aCatalog);
		
		WFBizCatalog bCatalog = new WFBizCatalog();
		bCatalog.setCatalogUUID("1");
		bCatalog.setCatalogName(ResourceMessageUtil.getResourceMessage("BizCatalog.domain_bus_catalog"));
		catalogList.add(bCatalog);
		
		return trans2xmlStr(catalogList);
	}

	private String trans2xmlStr(List<WFBizCatalog> catalogList) {
		// Returns an empty string for a null or empty list where BizCatalog returns null, so the
		// two implementations differ on empty results.
		if (catalogList == null || catalogList.size() < 1)
			return "";

		StringBuffer sb = new StringBuffer();
		
		for (Iterator iter = catalogList.iterator(); iter.hasNext();) {
			WFBizCatalog cat = (WFBizCatalog) iter.next();

			sb.append("<BFS_BFMS_NAMESPACE>");
			// Catalog values are appended XML-escaped, one BFS_BFMS_NAMESPACE element per catalog.
			sb.append("<NAMESPACEID>").append(BizCatalog.escapeXml(cat.getCatalogUUID())).append("</NAMESPACEID>");
			sb.append("<SPACENAME>").append(BizCatalog.escapeXml(cat.getCatalogName())).append("</SPACENAME>");
			sb.append("</BFS_BFMS_NAMESPACE>");
		}

		return sb.toString();
	}

}
