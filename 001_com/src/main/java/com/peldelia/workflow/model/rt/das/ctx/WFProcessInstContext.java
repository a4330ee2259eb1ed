package com.peldelia.workflow.model.rt.das.ctx;

import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFTransCtrl;
import com.peldelia.workflow.model.rt.das.WFTransition;
import com.peldelia.workflow.model.rt.das.entity.WFProcessInstAttrEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataEntity4DOM;

import java.util.List;

/**
 * Runtime context of one process instance: holds its activity instances, transition controls and
 * transitions, plus its attribute entity and relative data. Transition-control lookups take the
 * activity instance ID as a String, while removal and activity lookups take a long.
 */
public interface WFProcessInstContext {

    /**
     * 设置ProcessInstance的实体。
     * 
     * @param pi_
     */
    void setProcessInstance(WFProcessInstInternal pi_);

    /**
     * 获取ProcessInstance的实体。
     * 
     * @return
     */
    WFProcessInstInternal getProcessInstance();

    /**
     * 增加一个ActInstance。
     * 
     * @param ai
     */
    void addActInstance(WFActivityInstInternal ai);

    /**
     * 删除一个ActInstance。
     * 
     * @param ai
     */
    void removeActInstance(WFActivityInstInternal ai);

    /**
     * 删除一个ActInstance。
     * 
     * @param actInstID
     */
    void removeActInstance(long actInstID);

    /**
     * 返回所有的ActInstances。
     * 
     * @return
     */
    List findAllActInstances();

    /**
     * 查找对应的ActInsts
     * 
     * @param actDefID
     * @return
     */
    List findActInstsByDefID(String actDefID);

    /**
     * 查找对应的ActInst
     * 
     * @param actInstID
     * @return
     */
    WFActivityInstInternal findActInstByID(long actInstID);

    /**
     * 增加一个TransCtrl
     * 
     * @param transCtrl
     */
    void addTransCtrl(WFTransCtrl transCtrl);

    /**
     * 删除一个TransCtrl
     * 
     * @param transCtrl
     */
    void removeTransCtrl(WFTransCtrl transCtrl);

    /**
     * 删除一个TransCtrl
     * 
     * @param transCtrlID
     */
    void removeTransCtrl(long transCtrlID);

    /**
     * 返回所有的TransCtrls。
     * 
     * @return
     */
    List findAllTransCtrl();

    /**
     * 查询从某一个 ActivityInstance 出来的 TransCtrl
     * 
     * @param actInstID
     */
    List findTransCtrlFromActivity(String actInstID);

    /**
     * 查询指向某一个 ActivityInstance 的 TransCtrl
     * 
     * @param actInstID
     */
    List findTransCtrlToActivity(String actInstID);

    /**
     * 增加一个TransitionContext。
     * 
     * @param trans
     */
    void addTransition(WFTransition trans);

    /**
     * 删除一个TransitionContext。
     * 
     * @param trans
     */
    void removeTransition(WFTransition trans);

    /**
     * 删除一个TransitionContext。
     * 
     * @param transID
     */
    void removeTransition(long transID);

    /**
     * 返回所有的TransitionContext
     * 
     * @return
     */
    List findAllTransition();

    /**
     * Returns the XML attribute entity of this process instance, whose paths are built by
     * WFProcessInstAttrEntity from an entity type and entity ID.
     */
    WFProcessInstAttrEntity getProcessInstAttrEntity();

    /**
     * 获取DOM格式的 流程实例相关数据
     * 
     * @return
     */
    WFRelativeDataEntity4DOM getRelativeDataEntity4DOM();

    /**
     * 获取流程实例相关数据
     * 
     * @return
     */
    WFRelativeDataContextEntity getRelativeDataContextEntity();

    /**
     * 查找来自某结果的所有 Transitions
     * 
     * @param resultID_
     * @return
     */
    List findTransitionByResultID(long resultID_);

    /**
     * 返回对应 ActDef 的最后一个 ActInst。
     * 
     * @param actDefID_
     * @return
     */
    WFActivityInstInternal findLastActInstByDefID(String actDefID_);

    /**
     * 根据 状态列表查找ActivityInst的列表
     * 
     * @param stateList_
     * @return
     */
    List findActInstsInStateList(List stateList_);
}
