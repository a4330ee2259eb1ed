package com.peldelia.workflow.api.idtrans;

/**
 * wfworkitemid与actinstid、participantid、processinstid间的转换服务类
 * 
 */
public abstract class WFKeyTranslatorService {
	/**
	 * 根据参与者的ID得到工作项的ID
	 * @param participantID 参与者的ID
	 * @return long
	 */
	public abstract long getWorkItemIDByParticipantID(long participantID);
	/**
	 * 根据活动实例ID得到流程实例ID (一个活动实例只对应一个流程实例)
	 * @param actInstID 活动实例ID
	 * @return long
	 */
	public abstract long getProcessInstIDByActInstID(long actInstID);
	/**
	 * 根据应用级工作项ID得到引擎级工作项主键ID
	 * @param derivedWorkItemID 应用级工作项ID
	 * @return WIIDMap
	 */
	public abstract WIIDMap findWIIDMapByWorkItemID(long derivedWorkItemID);
}
