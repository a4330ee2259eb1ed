package com.peldelia.workflow.task.service.spi;

import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.task.service.persistence.InstPoolTaskStore;

import java.util.List;

/**
 * 此接口中的方法主要用来控制任务及辅助信息的持久化；
 * 
 */
public interface ITaskPersistenceManager {

	/**
	 * 默认实现
	 */
	ITaskPersistenceManager INSTANCE = new InstPoolTaskStore();

	/**
	 * 根据组号获取任务；
	 * @param groupID 组号
	 * @return null: 不存在用户所在组在人员池中的任务；or：符合ook条件的多条任务
	 */
	List<WFWorkItemInternal> getWorkItemsByGroupID(int groupID);

	/**
	 * 根据任务实例ID获取对应的任务；<br>
	 * 目前所查询出的任务一定是存在的状态，即活动的
	 * @param workItemID 任务实例ID
	 * @return null，不存在；否则为对应任务
	 */
	WFWorkItemInternal findWorkItemByID(long workItemID);

	/**
	 * 添加任务
	 * @param workItemID 任务实例ID
	 * @param wi 任务
	 */
	void addWorkItem(long workItemID, WFWorkItemInternal wi);

	/**
	 * 从人员池中移除任务
	 */
	void removeWorkItem(long workItemID);

	/**
	 * 添加辅助信息队列中的信息
	 * @param wi 任务
	 * @param participants
	 */
	void addParticipant(WFWorkItemInternal wi, WFWIParticipant... participants);

	/**
	 * 查询某任务下的所有参与者
	 * @param workItemID 任务实例ID
	 */
	List<WFWIParticipant> getWIParticipantsByWorkItemID(long workItemID);

	/**
	 * 修改参与者的辅助信息队列中的数据
	 * @param wiParticID 参与者在辅助信息队列中的ID
	 * @param participant 需要修改成的参与者信息
	 */
	void modifyWIParticipant(long wiParticID, WFWIParticipant participant);

	/**
	 * 从人员池移除参与者
	 * @param participant
	 */
	void removeWIParticipant(WFWIParticipant participant);
}
