package com.peldelia.workflow.api;

import com.peldelia.workflow.service.framework.Service;

import org.w3c.dom.Element;

/**
 * Reads and writes named attributes and XML child nodes on a process instance, activity instance
 * or work item.
 */
public abstract interface WFProcessAttributeService extends Service {

	/**
	 * 根据ID设置流程实例、活动实例、工作项的属性
	 *
	 *
	 * @param ID   流程实例ID，活动实例ID，工作项ID
	 * @param type   类型（工作项型、活动实例、流程实例）
	 * @param name   属性名称
	 * @param value   属性值
	 */
	public abstract void setEntityValue(long ID, int type,String name, String value,
			String contextType) throws WFServiceException;

	/**
	 * 根据ID获取流程实例,活动实例,工作项状态的属性
	 *
	 *
	 * @param ID
	 * @param type
	 * @param name
	 * @return
	 */
	public abstract String getEntityValue(long ID, int type ,String name,
			String contextType) throws WFServiceException;

	/**
	 * 获取节点值
	 * @param ID
	 * @param type
	 * @param rootName
	 * @param contextType
	 * @return
	 * @throws WFServiceException
	 */
	public abstract Element getEntityChildNode(long ID, int type, String rootName,
												String contextType)throws WFServiceException;


	/**
	 * 删除节点
	 * @param entityID
	 * @param type
	 * @param rootName
	 * @param contextType
	 * @throws WFServiceException
	 */
	public abstract void removeEntityChildNode(long entityID, int type,
			String rootName, String contextType)
			throws WFServiceException;

	/**
	 * 增加一个节点
	 * @param entityID
	 * @param type
	 * @param rootName
	 * @param contextType
	 * @param element
	 * @throws WFServiceException
	 */
	public abstract void setEntityChildNode(long entityID, int type,
			String rootName,  String contextType ,Element element)
			throws WFServiceException;

	

}
