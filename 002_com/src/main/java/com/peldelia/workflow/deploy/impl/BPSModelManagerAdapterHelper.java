/*
 * Builds the XML answer that lists the business resources one process references. The data is read
 * from the business-resource relation table through the data access service.
 */
package com.peldelia.workflow.deploy.impl;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BPSModelManagerAdapterHelper {

	/**
	 * 返回XML的根元素名
	 */
	public final static String  ROOT_XML_LIST = "list";

	/**
	 * 业务资源定义的描述属性
	 */
	public final static String  ATTR_XML_RESOURCE_DESC = "resourceDesc";
	
	/**
	 * 业务资源定义的资源类型属性
	 */
	public final static String  ATTR_XML_RESOURCE_TYPE = "resourceType";
	
	/**
	 * 业务资源定义的资源uuid属性
	 */
	public final static String  ATTR_XML_RESOURCE_UUID = "resourceUUID";
	
	/**
	 * 业务资源定义的字符名称属性
	 */
	public final static String ATTR_XML_RESOURCE_NAME = "resourceName";
	
	/**
	 * 业务资源定义的元素名
	 */
	public final static String ELEMENT_XML_RESOURCE_DEFINE = "resourceDefine";
	
	/**
	 * 流程引用类型
	 */
	public final static String BizResRefType_Flow = "01";
	
	/**
	 * 规则项引用类型
	 */
	public final static String BizResRefType_Rule = "02";
	
	
	/**
	 * 描述: 获得指定流程引用的业务资源映射信息
	 * @param processDefName
	 * @return String
	 * @throws Exception
	 *
	 */
	public static String retrieveResourceReferenceByProcessName(String processDefName) throws Exception{
		// The root is list, so the output takes the form <list><resourceDefine .../></list>.
		Document dom =  XML.createDocument(ROOT_XML_LIST);
		Element  parentElement = dom.getDocumentElement();
		
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizResRelation criteria = new WFBizResRelation();
		// Matches relations whose user code is the process name and whose user type is the flow
		// code 01, so rule references (02) are left out.
		criteria.setUserCode(processDefName);
		criteria.setUserType(BizResRefType_Flow);
		// A page size of Integer.MAX_VALUE asks for every matching row in one call.
		List<PersistentObject>  list = das.findBeanList(criteria, new PageCond(Integer.MAX_VALUE), null);		
		
		Iterator<PersistentObject>  it = list.iterator();
		while(it.hasNext()){
			WFBizResRelation oneRelation = (WFBizResRelation)it.next();
			
			Element define = XML.appendChild(parentElement, ELEMENT_XML_RESOURCE_DEFINE);
			define.setAttribute(ATTR_XML_RESOURCE_UUID, oneRelation.getResUUID());
			define.setAttribute(ATTR_XML_RESOURCE_TYPE, oneRelation.getResType());
			// Description and name are always written empty. Only the UUID and the type come from
			// the relation.
			define.setAttribute(ATTR_XML_RESOURCE_DESC, "");
			define.setAttribute(ATTR_XML_RESOURCE_NAME, "");
		}
		
		// With no matching relation, the result is just the list root with no resourceDefine
		// children.
		return XML.node2String(parentElement);
		
	}
}
