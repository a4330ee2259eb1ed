package com.peldelia.workflow.api;

import org.w3c.dom.Element;

/**
 * 工作流实体属性服务接口，包括存取流程定义、流程包、流程实例、活动定义、活动实例固定实体属性的功能，并能扩展存储不同的用户数据
 * 
 *
 */
public interface WFProcessAttributeService {

	/**
	 * Entity type codes passed as entityType below: 0 process instance, 1 process definition, 2
	 * activity instance, 3 activity definition.
	 */
	public final static int ENTITY_TYPE_PROCINST = 0;

	public final static int ENTITY_TYPE_PROCDEF = 1;

	public final static int ENTITY_TYPE_ACTINST = 2;

	public final static int ENTITY_TYPE_ACTDEF = 3;

	/**
	 * Name of the attribute that marks the kind of a list node in the entity XML.
	 */
	public final static String LISTTYPE = "listType";

	public final static String LISTTYPE_PARTICIPANT = "Participant";
	
	/**
	 * XPath selecting the participant list child; it must stay in step with LISTTYPE_PARTICIPANT.
	 */
	public final static String LISTTYPE_PARTICIPANT_PATH = "list[@listType=\"Participant\"]";
	
	public final static String LISTTYPE_NEXTACTIVITY = "NextActivity";
	
	/**
	 * XPath selecting the next activity list child; it must stay in step with
	 * LISTTYPE_NEXTACTIVITY.
	 */
	public final static String LISTTYPE_NEXTACTIVITY_PATH = "list[@listType=\"NextActivity\"]";
	
	public final static String SUBPROCESS_INSTANCE_IDS = "subProcessInstanceIDs";
	
	public final static String LISTTYPE_PARTICIPANT_SEQUENCE = "ParticipantSequence";
	
	/**
	 * XPath selecting the participant sequence list child; it must stay in step with
	 * LISTTYPE_PARTICIPANT_SEQUENCE.
	 */
	public final static String LISTTYPE_PARTICIPANT_SEQUENCE_PATH = "list[@listType=\"ParticipantSequence\"]";

	/**
	 * 设置实体的特定数据
	 * 
	 * @param entityID 实体标识
	 * @param entityType 实体类型  
	         0 工作流实例 1 工作流定义 2 活动实例 3 活动定义
	 * @param reservedField 保留自定义字段标识
	 * @param key 根数据节点，可以为null
	 * @param value 要设置的XML数据值
	 */
	public void setEntityValue(long entityID, int entityType, String reservedField, String key, String value) throws WFServiceException;
	
	/**
	 * 获取实体的特定数据
	 * 
	 * @param entityID 实体标识
	 * @param entityType 实体类型  
	         0 工作流实例 1 工作流定义 2 活动实例 3 活动定义
	 * @param reservedField 保留自定义字段标识
	 * @param key 根数据节点，可以为null
	 * @return String 实体属性值
	 */
	public String getEntityValue(long entityID, int entityType, String reservedField, String key) throws WFServiceException;
  
	/**
	 * 获取实体的指定孩子节点
	 * 
	 * @param entityID 实体标识
	 * @param entityType 实体类型  
	         0 工作流实例 1 工作流定义 2 活动实例 3 活动定义
	 * @param reservedField 保留自定义字段标识
	 * @param List 根数据节点，可以为null
	 * @return Element 指定的孩子节点，未找到返回null
	 */
	public Element getEntityChildNode(long entityID, int entityType, String reservedField, String List) throws WFServiceException;
	
	/**
	 * 移除实体的指定孩子节点
	 * 
	 * @param entityID 实体标识
	 * @param entityType 实体类型  
	         0 工作流实例 1 工作流定义 2 活动实例 3 活动定义
	 * @param reservedField 保留自定义字段标识
	 * @param List 根数据节点，可以为null
	 */
	public void removeEntityChildNode(long entityID, int entityType, String reservedField, String List) throws WFServiceException;
	
	/**
	 * 设置实体的指定孩子节点
	 * 
	 * @param entityID 实体标识
	 * @param entityType 实体类型  
	         0 工作流实例 1 工作流定义 2 活动实例 3 活动定义
	 * @param reservedField 保留自定义字段标识
	 * @param List 根数据节点，可以为null
	 * @param newChild 指定的孩子节点
	 */
	public void setEntityChildNode(long entityID, int entityType, String reservedField, String List, Element newChild) throws WFServiceException;
	
	
}
