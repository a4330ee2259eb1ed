package com.peldelia.workflow.api;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes the relative data of one process instance, always addressed by ProcInstID and
 * usually by a data name within it. The set-by-parent-node variant appends or updates each child
 * depending on whether it already exists. The append variant only inserts, and merge applies its
 * own same-or-different child strategy. The batch methods take raw Lists, so element types are not
 * checked at compile time. The getRelativeDataNode overload with a Document uses it to create the
 * returned nodes; the other overload has no document passed in. Every failure is reported as
 * WFServiceException.
 */
public interface WFRelativeDataService {

    /**
     * 保存流程实例相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * @param data
     *            数据
     * 
     * @throws WFServiceException
     */
    public void setRelativeData(long ProcInstID, String name, String data)
            throws WFServiceException;

    /**
     * 保存流程实例相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * @param dataNode
     *            数据节点
     * 
     * @throws WFServiceException
     */
    public void setRelativeDataNode(long ProcInstID, String name, Element dataNode)
            throws WFServiceException;

    /**
     * 将一个流程实例相关数据按照一个父节点的子节点进行对应设置相关数据节点
     * 父节点的子节点名称跟相关数据节点的名称所对应 根据子节点是否存在选择append或者update操作
     * 
     * @param ProcInstID
     * @param name
     * @param parentNode
     * @throws WFServiceException
     */
    public void setRelDataNodesByParentNode(long ProcInstID, String name, Element parentNode)
            throws WFServiceException;

    /**
     * 将一个流程实例相关数据按照一个父节点的子节点进行对应插入相关数据节点
     * 父节点的子节点名称跟相关数据节点的名称所对应
     * 
     * @param ProcInstID
     * @param name
     * @param parentNode
     * @throws WFServiceException
     */
    public void appendRelDataNodesByParentNode(long ProcInstID, String name, Element parentNode)
            throws WFServiceException;

    /**
     * 插入流程实例相关数据
     * 
     * @param ProcInstID
     * @param name
     * @param node
     */
    public void appendRelativeDataNode(long ProcInstID, String name, Element node)
            throws WFServiceException;

    /**
     * 删除流程实例相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * 
     * @throws WFServiceException
     */
    public void removeRelativeData(long ProcInstID, String name) throws WFServiceException;

    /**
     * 获取流程相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * 
     * @return 数据
     * 
     * @throws WFServiceException
     */
    public String getRelativeData(long ProcInstID, String name) throws WFServiceException;

    /**
     * 获取流程相关数据节点
     * 
     * @param doc
     *            创建数据类型时要用到
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * 
     * @return 数据
     * 
     * @throws WFServiceException
     */
    public Element getRelativeDataNode(Document doc, long ProcInstID, String name)
            throws WFServiceException;

    /**
     * 保存流程实例相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * @param data
     *            数据
     * 
     * @throws WFServiceException
     */
    public void setRelativeDataBatch(long ProcInstID, List name, List data)
            throws WFServiceException;

    /**
     * 获取流程相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * 
     * @return 数据
     * 
     * @throws WFServiceException
     */
    public List getRelativeDataBatch(long ProcInstID, List name) throws WFServiceException;

    /**
     * 删除流程相关数据
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * 
     * @throws WFServiceException
     */
    public void removeRelativeDataBatch(long ProcInstID, List name) throws WFServiceException;

    /**
     * 获取整个流程实例相关数据RelaData的数据
     * 
     * @param ProcInstID
     * @return
     * @throws WFServiceException
     */
    public String getRelaDataByProcInstID(long ProcInstID) throws WFServiceException;

    /**
     * Takes only the instance ID, so it cannot address a single named item and works on the
     * instance's relative data as a whole.
     */
    public void saveRelativeData(long ProcInstID) throws WFServiceException;

    /**
     * 获取流程相关数据节点
     * 
     * @param ProcInstID
     *            流程实例ID
     * @param name
     *            数据名称
     * 
     * @return 数据
     * 
     * @throws WFServiceException
     */
    public Element getRelativeDataNode(long ProcInstID, String name) throws WFServiceException;

    /**
     * 更新流程实例相关数据 按照一个父节点的子节点进行对应更新相关数据节点 父节点的子节点名称跟相关数据节点的名称所对应 更新策略请参照两个节点相同或者不相同的子节点更新
     * 
     * @param ProcInstID
     * @param name
     * @param parentNode
     */
    public void mergeRelativeDataNodeByParentNode(long ProcInstID, String name, Element parentNode)
            throws WFServiceException;
}
