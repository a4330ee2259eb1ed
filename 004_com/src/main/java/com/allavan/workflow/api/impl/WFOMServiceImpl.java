/*
 * Forwards participant lookups (by ID, roots, children, parents, scope, participant types and
 * paged lists) to the IWFOMService registered with WFServiceFactory. Every method except
 * queryParticipants first reads the factory's static isStarted flag and throws WFRuntimeException
 * with code 21010005 when it is false, so the factory must be started before any of these calls.
 * The two paged methods wrap the delegate's list in a ResultList together with the caller's
 * PageCond. queryParticipants depends on the registered service also implementing
 * IWFParticipantQuery, and returns an empty list when it does not.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.helper.ResultList;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFParticipantQuery;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Each call looks up the IWFOMService from WFServiceFactory again, so whatever
 * service is registered at call time receives the request.
 */
public class WFOMServiceImpl implements IWFOMService, IWFParticipantQuery {

	/**
	 * The delegate's result is returned unchanged; this layer adds only the started check.
	 */
	@Override
	public WFParticipant findParticipantByID(String typeCode, String participantID) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).findParticipantByID(typeCode, participantID);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> findRootParticipants(String typeCode) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).findRootParticipants(typeCode);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> getAllChildParticipants(String typeCode, String participantID) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getAllChildParticipants(typeCode, participantID);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> getAllParentParticipants(String typeCode, String participantID) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getAllParentParticipants(typeCode, participantID);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> getChildParticipants(String typeCode, String participantID, String childType) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getChildParticipants(typeCode, participantID,
					childType);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> getJointChildParticipant(String jointParticipantType, List<String> participantIDList) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getJointChildParticipant(jointParticipantType,
					participantIDList);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> getParentParticipants(String typeCode, String participantID, String parentType) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getParentParticipants(typeCode, participantID,
					parentType);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<WFParticipant> getParticipantScope(String typeCode, String participantID) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getParticipantScope(typeCode, participantID);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public ParticipantType getParticipantType(String typeCode) {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getParticipantType(typeCode);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@Override
	public List<ParticipantType> getParticipantTypes() {
		if (WFServiceFactory.isStarted) {
			return WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	/**
	 * Unlike the other delegating methods, this one does not return the delegate's list directly.
	 */
	public List<WFParticipant> getParticipants(String typeCode, PageCond pc) {
		if (WFServiceFactory.isStarted) {
			List<WFParticipant> participants = WFServiceFactory.getService(IWFOMService.class).getParticipants(typeCode, pc);
			// Wrapping the list in a ResultList keeps the caller's PageCond attached to the
			// returned rows.
			return new ResultList<WFParticipant>(participants, pc);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<WFParticipant> queryParticipants(WFParticipant filter, PageCond pc, Map<String, Object> conditions)
			throws WFServiceException {
		// The service is fetched without testing isStarted first, unlike every other method in
		// this class.
		IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
		// The query capability is optional: the registered service may implement only
		// IWFOMService.
		if (omService instanceof IWFParticipantQuery) {
			List<WFParticipant> participants = ((IWFParticipantQuery) omService).queryParticipants(filter, pc, conditions);
			return new ResultList<WFParticipant>(participants, pc);
		} else {
			// This fallback is a plain empty ArrayList rather than a ResultList, so the caller's
			// PageCond is not attached to it.
			return new ArrayList();
		}
	}
}
