package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFEngineException;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes a process instance's related data by key. Every method takes procInstID as
 * argument index 1, tagged PROCINST_ID. For the single-key methods, key or prefixKey may hold
 * several keys separated by English commas, so a comma cannot appear inside one key. The batch
 * methods take keys as varargs, or a Map for setRelativeDataBatch. Calling one with no keys passes
 * an empty array, not null. Failures surface as WFEngineException, not WFServiceException as in
 * the other managers.
 */
public interface IRelativeDataManager {

    /**
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例
     * @param prefixKey     关联数据的Key的前缀, 多个key之间用英文逗号分隔
     * @param value         关联数据的数据
     * @throws WFEngineException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Append relative data item of the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.OPT)
    public void appendRelativeDataItem(WFSessionHandle sessionHandle,
                                       long procInstID, String prefixKey, Object value) throws
            WFEngineException;

    /**
     * 在指定流程实例下取得关联数据，多个key之间用英文逗号分隔
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例
     * @param key           关联数据的Key，多个key之间用英文逗号分隔
     * @return 返回关联数据的数据
     * @throws WFEngineException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get relative data from the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public Object getRelativeData(WFSessionHandle sessionHandle,
                                  long procInstID, String key) throws WFEngineException;

    /**
     * 在指定流程实例下取得关联数据
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例
     * @param keys          关联数据的Key数组
     * @return 返回关联数据的数据数组
     * @throws WFEngineException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get relative data batch from the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<Object> getRelativeDataBatch(WFSessionHandle sessionHandle,
                                             long procInstID, String... keys) throws WFEngineException;

    /**
     * 移除指定流程实例下的关联数据
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例
     * @param keys          关联数据的Key数组
     * @throws WFEngineException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Remove relative data of the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.OPT)
    public void removeRelativeDataBatch(WFSessionHandle sessionHandle,
                                        long procInstID, String... keys) throws WFEngineException;

    /**
     * 设置关联数据的值，多个key之间用英文逗号分隔
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例
     * @param key           关联数据的Key，多个key之间用英文逗号分隔
     * @param value         关联数据的数据
     * @throws WFEngineException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Set relative data of the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.OPT)
    public void setRelativeData(WFSessionHandle sessionHandle,
                                long procInstID, String key, Object value) throws WFEngineException;

    /**
     * 批量设置关联数据
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例
     * @param data          关联数据Map
     * @throws WFEngineException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Set relative data batch of the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.OPT)
    public void setRelativeDataBatch(WFSessionHandle sessionHandle,
                                     long procInstID, Map<String, Object> data) throws WFEngineException;

}
