/*
 * Resolves the process instance, work item and activity instance that a time limit belongs to,
 * from one local ID and its TimeLimitType. Nothing is cached: each getter looks objects up again
 * through IWFInstancePool. For a WORKITEM ID, the key translator's WIIDMap supplies the owning
 * process and activity instance IDs. Getters return the internal entities' user objects, or null
 * when the ID is zero or negative, the type does not apply, or a lookup finds nothing.
 */
package com.peldelia.workflow.service.timer;

import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class TimeLimitContextImpl implements TimeLimitContext {

	/**
	 * Always set from a long constructor argument, so it is never null and the id > 0 checks unbox
	 * it without failing.
	 */
	private Long id = null;
	private TimeLimitType type = null;

	/**
	 * Stays null after the two-argument constructor until setCalculatorUUID is called.
	 */
	private String calculatorUUID = null;

	public TimeLimitContextImpl(long localID, TimeLimitType idType) {
		this.type = idType;
		this.id = localID;
	}

	public TimeLimitContextImpl(long localID, TimeLimitType idType,
			String calculatorUUID) {
		this.type = idType;
		this.id = localID;
		this.calculatorUUID = calculatorUUID;
	}

	public TimeLimitType getTimeLimitType() {
		return this.type;
	}

	public WFProcessInst getCurrentProcessInst() {
		WFProcessInstInternal procInternal = null;
		if (this.id > 0) {
			IWFInstancePool instPoolService = WFServiceFactory
					.getService(IWFInstancePool.class);
			WFKeyTranslatorService keyService = WFServiceFactory
					.getService(WFKeyTranslatorService.class);
			if (this.type == TimeLimitType.PROCINST) {
				procInternal = instPoolService.findProcessInstanceByID(this.id);
			} else if (this.type == TimeLimitType.WORKITEM) {
				// A work item reaches its process only through the WIIDMap; when there is no map,
				// the process instance is reported as null.
				WIIDMap wimap = keyService.findWIIDMapByWorkItemID(this.id);
				if (wimap != null) {
					procInternal = instPoolService
							.findProcessInstanceByID(wimap.getProcessInstID());
				}
			}
		}
		if (procInternal != null) {
			return procInternal.getUserObject();
		}
		return null;
	}

	public WFWorkItem getCurrentWFWorkItem() {
		WFWorkItemInternal wiInternal = null;
		if (this.id > 0) {
			// PROCINST returns null straight away, without looking anything up.
			if (this.type == TimeLimitType.PROCINST) {
				return null;
			} else if (this.type == TimeLimitType.WORKITEM) {
				IWFInstancePool instPoolService = WFServiceFactory
						.getService(IWFInstancePool.class);
				wiInternal = instPoolService
						.findWorkItemInstanceByID(this.id);
			}
		}
		if (wiInternal != null) {
			return wiInternal.getUserObject();
		}
		return null;
	}

	public WFActivityInst getCurrentWFActivityInst() {
		WFActivityInstInternal actInternal = null;
		if (this.id > 0) {
			WFKeyTranslatorService keyService = WFServiceFactory
					.getService(WFKeyTranslatorService.class);
			IWFInstancePool instPoolService = WFServiceFactory
					.getService(IWFInstancePool.class);
			if (this.type == TimeLimitType.PROCINST) {
				return null;
			} else if (this.type == TimeLimitType.WORKITEM) {
				// As in getCurrentProcessInst, the work item ID is first translated through its
				// WIIDMap, and then the map's activity instance ID is passed to
				// findActivityInstanceByID.
				WIIDMap wimap = keyService.findWIIDMapByWorkItemID(this.id);
				if (wimap != null) {
					actInternal = instPoolService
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
		return this.calculatorUUID;
	}

	public void setCalculatorUUID(String uuid) {
		this.calculatorUUID = uuid;
	}

}
