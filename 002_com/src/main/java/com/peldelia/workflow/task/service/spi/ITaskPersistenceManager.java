package com.peldelia.workflow.task.service.spi;

import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.service.persistence.InstPoolTaskStore;

import java.util.List;

/**
 * 待办持久层服务接口
 *
 */
public interface ITaskPersistenceManager {

	/**
	 * Shared implementation every caller reaches through this constant; it is built once, when the
	 * interface is first initialised, and all callers share the same store instance and its state.
	 */
	ITaskPersistenceManager INSTANCE = new InstPoolTaskStore();

	/**
	 * 根据groupID获得Task列表
	 * 
	 * @param groupID
	 * @return
	 */
	public List<WFWorkItemInternal> getWorkItemsByGroupID(int groupID);

	/**
	 * 根据TaskID获得Task
	 * 
	 * @param taskID
	 * @return
	 */
	public WFWorkItemInternal findWorkItemByID(long taskID);

	/**
	 * 添加Task
	 * 
	 * @param taskID
	 * @param task
	 */
	public void addWorkItem(long taskID, WFWorkItemInternal task);

	/**
	 * 移除Task
	 * 
	 * @param taskID
	 */
	public void removeWorkItem(long taskID);

	/**
	 * @param workItem
	 * @param participants
	 */
	public void addParticipant(WFWorkItemInternal workItem, WFWIParticipant... participants);

	/**
	 * @param workItemID
	 * @return
	 */
	public List<WFWIParticipant> getWIParticipantsByWorkItemID(long workItemID);

	/**
	 * @param workItemID
	 * @param participant
	 */
	public void modifyWIParticipant(long workItemID, WFWIParticipant participant);

	/**
	 * @param participant
	 */
	public void removeWIParticipant(WFWIParticipant participant);

}
