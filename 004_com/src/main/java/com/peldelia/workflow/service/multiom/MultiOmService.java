/*
 * Serves organization-model queries by forwarding each one to the IWFOMService registered for the
 * tenant of the current engine context. The delegate is looked up afresh on every call, so no
 * state is held here and the tenant in effect at call time picks the implementation. Arguments and
 * results pass through unchanged. A missing implementation or a WFServiceException from the lookup
 * surfaces as WFRuntimeException.
 */
package com.peldelia.workflow.service.multiom;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.bps.multitenancy.impl.TenantServiceMapper;
import com.peldelia.bps.multitenancy.spi.ITenancyCacheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class MultiOmService implements IWFOMService {

	/**
	 * Resolves the delegate: a null or blank tenant ID falls back to BPS_DEFAULT_TENANT, the
	 * tenant's service mapper comes from the ITenancyCacheService obtained through
	 * WFServiceFactory, and its TYPE_OM entry is cast to IWFOMService. A null entry is rejected
	 * with a message naming the tenant. A checked WFServiceException is rewrapped, so callers of
	 * the interface methods need not declare it.
	 */
	private IWFOMService getDomainOmServiceInner() {
		String tenant_id = null;
		tenant_id = EngineContextManager.current().getTenantID();
		if (StringUtil.isNullOrBlank(tenant_id)) {
			tenant_id = "BPS_DEFAULT_TENANT";
		}
		try {
			TenantServiceMapper serviceMapper = WFServiceFactory.getService(ITenancyCacheService.class).getServiceMapperByID(tenant_id);
			IWFOMService om = (IWFOMService) serviceMapper.getService(TenantServiceMapper.TYPE_OM);
			if (om == null) {
				throw new WFRuntimeException("[" + tenant_id + "]域的组织机构实现为NULL ");
			}
			return om;
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * Every forwarding method repeats the tenant lookup, so two calls under different tenant
	 * contexts may reach different implementations.
	 */
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.findParticipantByID(typeCode, participantID);
	}

	public List<WFParticipant> findRootParticipants(String typeCode) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.findRootParticipants(typeCode);
	}

	public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getAllChildParticipants(typeCode, participantID);
	}

	public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getAllParentParticipants(typeCode, participantID);
	}

	public List<WFParticipant> getChildParticipants(String typeCode, String participantID, String childType) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getChildParticipants(typeCode, participantID, childType);
	}

	/**
	 * Takes no type code of its own; the tenant still decides the delegate, and the ID list is
	 * handed over as given.
	 */
	public List<WFParticipant> getJointChildParticipant(String jointParticipantType, List<String> participantIDList) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getJointChildParticipant(jointParticipantType, participantIDList);
	}

	public List<WFParticipant> getParentParticipants(String typeCode, String participantID, String parentType) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getParentParticipants(typeCode, participantID, parentType);
	}

	public List<WFParticipant> getParticipantScope(String typeCode, String participantID) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getParticipantScope(typeCode, participantID);
	}

	public ParticipantType getParticipantType(String typeCode) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getParticipantType(typeCode);
	}

	public List<ParticipantType> getParticipantTypes() {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getParticipantTypes();
	}

	/**
	 * Paging is left to the delegate; pc is passed through without inspection.
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		IWFOMService service = this.getDomainOmServiceInner();
		return service.getParticipants(typeCode, pc);
	}

}
