/*
 * Converts business catalogs between XML text, the BusinessCatalog model and the WFBizCatalogInfo
 * persistence entity. All XML handling goes through one shared XStream instance in a private
 * holder, configured from the BusinessCatalog annotations and widened to types under the deploy
 * model package. The two mapping methods copy the same seven fields in opposite directions,
 * pairing description with demo, sequence with seq and order with orderID.
 */
package com.peldelia.workflow.deploy.impl;

import com.peldelia.workflow.deploy.model.BusinessCatalog;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class BizCatalogUtils {

    public static BusinessCatalog createBusinessCatalog(String xml) {
	BusinessCatalog catalog = BizCatalogXStreamHolder.INSTANCE
		.convert2BusinessCatalog(xml);
	return catalog;
    }

    public static WFBizCatalogInfo convert2PersistentObject(
	    BusinessCatalog catalog) {
	WFBizCatalogInfo info = new WFBizCatalogInfo();
	info.setCatalogUUID(catalog.getId());
	info.setCatalogName(catalog.getName());
	info.setDemo(catalog.getDescription());
	info.setIsLeaf(catalog.getIsLeaf());
	info.setSeq(catalog.getSequence());
	info.setOrderID(catalog.getOrder());
	info.setParentCatalogUUID(catalog.getParentID());
	return info;
    }

    public static BusinessCatalog convert2UserObject(WFBizCatalogInfo catalog) {
	BusinessCatalog info = new BusinessCatalog();
	info.setId(catalog.getCatalogUUID());
	info.setName(catalog.getCatalogName());
	info.setDescription(catalog.getDemo());
	info.setIsLeaf(catalog.getIsLeaf());
	info.setSequence(catalog.getSeq());
	info.setOrder(catalog.getOrderID());
	info.setParentID(catalog.getParentCatalogUUID());
	return info;
    }

    public static String convert2String(BusinessCatalog catalog) {
	return BizCatalogXStreamHolder.INSTANCE
		.convert2XMLString(catalog);
    }

    /**
     * Copies by serializing to XML and parsing the result back, so the returned object is newly
     * built and holds only what XStream writes out.
     */
    public static BusinessCatalog clone(BusinessCatalog catalog){
	String xml = BizCatalogXStreamHolder.INSTANCE
		.convert2XMLString(catalog);
	return BizCatalogXStreamHolder.INSTANCE
		.convert2BusinessCatalog(xml);
    }
    
    private static class BizCatalogXStreamHolder {

	/**
	 * Created eagerly when the holder class initializes, so every caller shares the same XStream
	 * configuration.
	 */
	private static BizCatalogXStreamHolder INSTANCE = new BizCatalogXStreamHolder();

	private XStream xstream = null;

	private BizCatalogXStreamHolder() {
	    xstream = new XStream(new DomDriver());
	    Annotations.configureAliases(xstream, new Class[]{BusinessCatalog.class});
	    // Default security is applied first, and the wildcard then adds types under
	    // com.peldelia.workflow.deploy.model and its subpackages to what XStream will build from
	    // XML.
	    XStream.setupDefaultSecurity(xstream);
	    xstream.allowTypesByWildcard(new String[]{"com.peldelia.workflow.deploy.model.**"});
	}

	public BusinessCatalog convert2BusinessCatalog(String xml) {
	    return (BusinessCatalog) xstream.fromXML(xml);
	}

	public String convert2XMLString(BusinessCatalog catalog) {
	    // A null catalog serializes to an empty string instead of failing.
	    if(catalog==null) return "";
	    return xstream.toXML(catalog);
	}

    }
    
    /**
     * Writes a sample catalog to standard output and parses a hand-written catalog XML, which
     * exercises both holder conversions.
     */
    public static void main(String[] args) {
	BusinessCatalog catalog = new BusinessCatalog();
	catalog.setId("sss");
	catalog.setName("sdf");
	catalog.setIsLeaf("true");
	catalog.setParentID("aaaa");
	catalog.setSequence("sdfasdgasdgasdgag");
	String s = BizCatalogXStreamHolder.INSTANCE.convert2XMLString(catalog);
	System.out.println(s);
	String sss = "<businessCatalog>" 
	                + "<subCatalogs>ss</subCatalogs>" 
				    + " <id>sss</id>" 
				    + "  <name>sdf</name>" 
				    + "  <parentID>aaaa</parentID>" 
				    + "  <order>0</order>"
				    + "  <sequence>sdfasdgasdgasdgag</sequence>" 
				    + "  <isLeaf>true</isLeaf>"		
	            + "</businessCatalog>";
	BizCatalogXStreamHolder.INSTANCE.convert2BusinessCatalog(sss);
    }
}
