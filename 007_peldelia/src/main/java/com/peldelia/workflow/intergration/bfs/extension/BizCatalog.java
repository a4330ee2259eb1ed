/*
 * Supplies business catalog tree levels as an XML fragment, fetching the children of a parent
 * catalog through the web-service client that UddiHelper picks for the current user. A parent ID
 * of "-999" instead returns a fixed pair of root entries with localized names, and both paths
 * share trans2xmlStr for serialization.
 */
package com.peldelia.workflow.intergration.bfs.extension;

import com.peldelia.bfs.common.api.IExtendBusinessCatalog;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BizCatalog implements IExtendBusinessCatalog {

	/**
	 * 业务分类树形数据。
	 * 为BFMS提供了一个入口，使落在BPS端的业务分类和业务库可以无缝集成。
	 * 当服务调用方知道BPS所在的WebService地址时，可以调用该方法。
	 * @param parentCatalogId 父业务分类ID
	 * @param userId 用户Id
	 * @return 业务分类树形数据
	 */
	public String getBusinessCatalogTreeList(String parentCatalogId, String userId) {
		// "-999" is matched exactly and skips any remote call; null or any other ID is sent as the
		// parent filter.
		if ("-999".equals(parentCatalogId))
			return getRootList();

		WFBizCatalog obj = new WFBizCatalog();
		obj.setParentCatalogUUID(parentCatalogId);
		List<WFBizCatalog> catalogList = null;
		
		catalogList = UddiHelper.getWSServiceClient().getBusinessCatalogManager().queryCatalogInfo(obj);

		return trans2xmlStr(catalogList);
	}
	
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
		// A null or empty list yields null here, not an empty string.
		if (catalogList == null || catalogList.size() < 1)
			return null;

		StringBuffer sb = new StringBuffer();
		
		for (Iterator iter = catalogList.iterator(); iter.hasNext();) {
			WFBizCatalog cat = (WFBizCatalog) iter.next();

			// Values are XML-escaped, and the output is one BFS_BFMS_NAMESPACE
			// element per catalog with no enclosing root.
			sb.append("<BFS_BFMS_NAMESPACE>");
			sb.append("<NAMESPACEID>").append(escapeXml(cat.getCatalogUUID())).append("</NAMESPACEID>");
			sb.append("<SPACENAME>").append(escapeXml(cat.getCatalogName())).append("</SPACENAME>");
			sb.append("</BFS_BFMS_NAMESPACE>");
		}

		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. "R&D <x>" becomes "R&amp;D
	 * &lt;x&gt;", and has package visibility so ExtendBusinessCatalogImpl can reuse it. A null
	 * input returns null, which StringBuffer.append writes as the text "null".
	 */
	static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
