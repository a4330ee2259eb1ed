/*
 * Time-limit context that holds one ID plus a TimeLimitType telling how to read it, and resolves
 * workflow objects from that ID only when asked. For PROCINST the ID is a process instance ID; for
 * WORKITEM it is a work item ID, translated through the key translation service's WIIDMap to find
 * the owning process and activity instances. Each getter looks the objects up again in the
 * instance pool on every call and returns their user objects.
 */
package com.peldelia.workflow.api;

import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * <p>
 * Description: 工作流时限处理上下文
 * </p>
 */
public class TimeLimitContext implements com.peldelia.workflow.service.timer.TimeLimitContext {

	private Long id = null;

	private TimeLimitType type = null;

	public TimeLimitContext(long localID, TimeLimitType idType) {
		type = idType;
		id = localID;
	}

	public TimeLimitType getTimeLimitType() {
		return type;
	}

	/**
	 * 上下文获取当前时限的流程实例类
	 */
	public WFProcessInst getCurrentProcessInst() {
		WFProcessInstInternal procInternal = null;
		// An ID of zero or below, or any type other than the two handled, yields null.
		if (id > 0) {
			if (type == TimeLimitType.PROCINST) {
				procInternal = ServiceFactory.getInstancePool()
						.findProcessInstanceByID(id.longValue());
			} else if (type == TimeLimitType.WORKITEM) {
				WIIDMap wimap = ServiceFactory.getKeyTranslateService()
						.findWIIDMapByWorkItemID(id);
				if (wimap != null) {
					procInternal = ServiceFactory.getInstancePool()
							.findProcessInstanceByID(wimap.getProcessInstID());
				}
			}
		}
		if (procInternal != null) {
			return procInternal.getUserObject();
		}
		return null;
	}

	/**
	 * 上下文获取当前时限的工作项实例类
	 */
	public WFWorkItem getCurrentWFWorkItem() {
		WFWorkItemInternal wiInternal = null;
		if (id > 0) {
			if (type == TimeLimitType.PROCINST) {
				// A process-level limit has no single work item, so none is returned.
				return null;
			} else if (type == TimeLimitType.WORKITEM) {
				wiInternal = ServiceFactory.getInstancePool()
						.findWorkItemInstanceByID(id.longValue());
			}
		}
		if (wiInternal != null) {
			return wiInternal.getUserObject();
		}
		return null;
	}

	/**
	 * 上下文获取当前时限的工作活动实例类
	 */
	public WFActivityInst getCurrentWFActivityInst() {
		WFActivityInstInternal actInternal = null;
		if (id > 0) {
			if (type == TimeLimitType.PROCINST) {
				return null;
			} else if (type == TimeLimitType.WORKITEM) {
				WIIDMap wimap = ServiceFactory.getKeyTranslateService()
						.findWIIDMapByWorkItemID(id);
				// A work item with no WIIDMap entry yields null rather than an error.
				if (wimap != null) {
					actInternal = ServiceFactory.getInstancePool()
							.findActivityInstanceByID(wimap.getActivityInstID());
				}
			}
		}
		if (actInternal != null) {
			return actInternal.getUserObject();
		}
		return null;
	}

	public String getCalculatorUUID() {
		return null;
	}
}
