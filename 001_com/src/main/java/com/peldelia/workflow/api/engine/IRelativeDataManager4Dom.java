package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 内容说明：操作XML类型的数据。
 */
public interface IRelativeDataManager4Dom {

    /**
     * 支持操作多个Path下的节点
     *
     * @param sessionHandle
     * @param procInstID
     * @param key
     * @param value
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    public void setRelativeData(WFSessionHandle sessionHandle,
                                long procInstID, String key, String value) throws
            WFServiceException, WFReasonableException;

    /**
     * 保存关联数据节点
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例ID
     * @param key           关联数据ID
     * @param node          关联数据
     * @throws WFServiceException
     */
    public void setRelativeDataNode(WFSessionHandle sessionHandle,
                                    long procInstID, String key, Element node) throws
            WFServiceException, WFReasonableException;

    /**
     * 通过父节点的方式保存关联数据 本方法与 appendRelDataNodesByParentNode() 的区别在于，若流程实例中已存在path
     * 则会覆盖此path 同时删除旧的节点
     */
    public void setRelDataNodesByParentNode(WFSessionHandle sessionHandle,
                                            long procInstID, String key, Element parentNode) throws WFServiceException,
            WFReasonableException;

    /**
     * 通过父节点的方式保存关联数据
     */
    public void appendRelDataNodesByParentNode(WFSessionHandle sessionHandle,
                                               long procInstID, String key, Element parentNode) throws WFServiceException,
            WFReasonableException;

    /**
     * 保存关联数据,key为节点Path，父节点必须存在;节点已经存在则会覆盖
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例ID
     * @param key           关联数据ID
     * @param node          关联数据
     * @throws WFServiceException
     */
    public void appendRelativeDataNode(WFSessionHandle sessionHandle,
                                       long procInstID, String key, Element node) throws
            WFServiceException, WFReasonableException;

    /**
     * 删除指定流程实例的指定节点
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例ID
     * @param key           关联数据ID
     * @throws WFServiceException    工作流引擎异常
     * @throws WFReasonableException 合理异常
     */
    public void removeRelativeData(WFSessionHandle sessionHandle,
                                   long procInstID, String key) throws WFServiceException,
            WFReasonableException;

    /**
     * 支持获取[key]中的所有数据
     *
     * @param sessionHandle
     * @param procInstID
     * @param key
     * @return
     * @throws WFServiceException
     */
    public String getRelativeData(WFSessionHandle sessionHandle,
                                  long procInstID, String key) throws WFServiceException;

    /**
     * 取得流程实例中指定key的关联数据节点
     *
     * @param sessionHandle 会话句柄
     * @param document      document
     * @param procInstID    流程实例ID
     * @param key           关联数据ID
     * @return 关联数据
     * @throws WFServiceException 工作流引擎异常
     */
    public Element getRelativeDataNode(WFSessionHandle sessionHandle,
                                       Document document, long procInstID, String key) throws
            WFServiceException;

    /**
     * 支持批量保存关联数据
     *
     * @param sessionHandle
     * @param procInstID
     * @param keys
     * @param values
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    public void setRelativeDataBatch(WFSessionHandle sessionHandle,
                                     long procInstID, List keys, List values) throws WFServiceException,
            WFReasonableException;

    /**
     * 支持批量返回关联数据[key]下的所有的信息
     *
     * @param sessionHandle
     * @param procInstID
     * @param keys
     * @return
     * @throws WFServiceException
     */
    public List getRelativeDataBatch(WFSessionHandle sessionHandle,
                                     long procInstID, List keys) throws WFServiceException;

    /**
     * 支持批量删除[key]下的所有的信息
     *
     * @param sessionHandle
     * @param procInstID
     * @param keys
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    public void removeRelativeDataBatch(WFSessionHandle sessionHandle,
                                        long procInstID, List keys) throws WFServiceException,
            WFReasonableException;

    /**
     * 合并关联数据 本方法与 setRelDataNodesByParentNode() 的区别在于，若流程实例中已存在path
     * 则会将新增节点合并到原有数据
     *
     * @param sessionHandle
     * @param procInstID
     * @param key
     * @param parentNode
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    public void mergeRelativeDataNodeByParentNode(
            WFSessionHandle sessionHandle, long procInstID, String key,
            Element parentNode) throws WFServiceException, WFReasonableException;

}
