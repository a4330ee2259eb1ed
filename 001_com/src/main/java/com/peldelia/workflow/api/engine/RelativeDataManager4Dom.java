package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface RelativeDataManager4Dom {

	/**
	 * 设置/修改相关数据
	 * 若节点name在数据库表中存在，则进行修改数据操作
	 * 否则，进行插入数据操作
	 * <p>
	 * @param handle
	 * @param procInstID
	 * @param name
	 * @param value
	 * @throws WFServiceException
	 */
	public void setRelativeData(WFSessionHandle handle, long procInstID, String name, String value) throws WFServiceException, WFReasonableException;

	/**
	 * 设置/修改相关数据节点
	 * @param handle
	 * @param procInstID
	 * @param parentName
	 * @param parentNode
	 * @throws WFServiceException
	 */
	public void setRelativeDataNode(WFSessionHandle handle, long procInstID, String parentName, Element parentNode) throws WFServiceException, WFReasonableException;

	/**
	 * 合并参数父节点NODENAME和相关数据中的重复节点对应的Dom树
	 * 若节点不存在，则插入数据
	 * 若节点存在，则进行合并更新的操作
	 * @param handle
	 * @param procInstID
	 * @param parentName
	 * @param parentNode
	 * @throws WFServiceException
	 */
	public void setRelDataNodesByParentNode(WFSessionHandle handle, long procInstID, String parentName, Element parentNode) throws WFServiceException, WFReasonableException;
	
	/**
	 * 把参数父节点NODENAME，作为新的子属性节点，加入到相关数据中
	 * 若节点不存在，则插入数据
	 * 若节点存在，则报出异常
	 * @param handle
	 * @param procInstID
	 * @param parentName
	 * @param parentNode
	 * @throws WFServiceException
	 */
	public void appendRelDataNodesByParentNode(WFSessionHandle handle, long procInstID, String parentName, Element parentNode) throws WFServiceException, WFReasonableException;
	
	/**
	 * 把NODE节点，作为新的子属性节点，加入到相关数据中

	 * @param handle
	 * @param procInstID
	 * @param parentName
	 * @param node
	 * @throws WFServiceException
	 */
	public void appendRelativeDataNode(WFSessionHandle handle, long procInstID, String parentName, Element node) throws WFServiceException, WFReasonableException;	
	/**
	 * 删除相关数据
	 * @param handle
	 * @param procInstID
	 * @param name
	 * @throws WFServiceException
	 */
	public void removeRelativeData(WFSessionHandle handle, long procInstID, String name) throws WFServiceException, WFReasonableException;

	
	/**
	 * 获取相关数据的值字符串
	 * @param handle
	 * @param procInstID
	 * @param name
	 * @return
	 * @throws WFServiceException
	 */
	public String getRelativeData(WFSessionHandle handle, long procInstID, String name) throws WFServiceException;
	
	/**
	 * 获取相关数据的Dom节点
	 * @param handle
	 * @param doc
	 * @param procInstID
	 * @param name
	 * @return
	 * @throws WFServiceException
	 */
	public Element getRelativeDataNode(WFSessionHandle handle, Document doc, long procInstID, String name) throws WFServiceException;
	
	/**
	 * Keys and values come as two untyped Lists. No element type or length match is checked at
	 * this interface.
	 */
	public void setRelativeDataBatch(WFSessionHandle handle, long procInstID, 
			List Key, List Value) throws WFServiceException, WFReasonableException ;
	/**
	 * Returns an untyped List for the given keys. Cast the elements with care.
	 */
	public List getRelativeDataBatch(WFSessionHandle handle, long procInstID, List key) throws WFServiceException;
	
	public void removeRelativeDataBatch(WFSessionHandle handle, long procInstID, List nodeNames) throws WFServiceException, WFReasonableException;
	
    /**
     * 把参数父节点NODENAME，作为子属性节点，更新到相关数据中相应父节点的孩子节点中
     * 若节点在相关数据中不存在，则报出异常
     * @param handle
     * @param procInstID
     * @param parentName
     * @param parentNode
     * @throws WFServiceException
     * @throws WFReasonableException          
     */
    public void mergeRelativeDataNodeByParentNode(WFSessionHandle handle, long procInstID, String parentName, Element parentNode) throws WFServiceException, WFReasonableException;

}
