/*
 * Issues new ids by asking the DataAccessService for the next value of a named key, looking the
 * service up through WFServiceFactory on every call. Each named getter passes one IUniqueService
 * constant, and every checked DataAccessException is wrapped in a RuntimeException so callers need
 * not declare it. No state is kept between calls, and the lifecycle methods do nothing.
 */
package com.peldelia.workflow.service.unique;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class UniqueServiceImpl extends AbstractService implements IUniqueService {

	/**
	 * Passes keyID through unchanged, so callers may use names beyond the PK_ constants.
	 */
	public long getNextKeyValue(String keyID) {
		try {
			// The lookup is repeated on each call rather than cached in a field, so this class
			// holds no reference to the data service.
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(keyID);
		} catch (DataAccessException e) {
			// The checked exception is kept as the cause, so callers see an unchecked exception
			// and can still reach the original through getCause.
			throw new RuntimeException(e);
		}
	}

	public long getNextProcessInstID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			// PK_WFProcessInstance is the string processInstID, shared with PK_WFProcessInstAttr.
			return dasService.getNextKeyValue(PK_WFProcessInstance);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * get activity instance id
	 */
	public long getNextActivityInstID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFActivityInstance);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Return the next new Work Item id.
	 */
	public long getNextWorkItemID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFWorkItem);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Return the next new participant id.
	 */
	public long getNextWIParticiID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFWIParticipant);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Return the next new transition id.
	 */
	public long getNextTransitionID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFTransition);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Return the next new transition control id.
	 */
	public long getNextTransCtrlID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFTransCtrl);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextTimerID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFTimer);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each getter from here on repeats the same lookup, call and wrap, differing only in the key
	 * constant passed.
	 */
	public long getNextProcessDefID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFProcessDefine);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextAuditLogID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFAuditLog);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextRelDataID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFRelativeData);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextAgentID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFAgent);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextAgentItemID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFAgentItem);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextAgentScope() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFAgentScope);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getNextAuditRecordID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			return dasService.getNextKeyValue(PK_WFAuditRecord);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Short ids are the data layer's next shortProcessInstID value negated, so a positive counter
	 * yields negative ids.
	 */
	public long getNextShortProcesInstID() {
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			// Example: a next value of 5 gives -5, returned at once; a next value of 1 gives -1,
			// so one more value, say 2, is drawn and -2 is returned.
			long key=-dasService.getNextKeyValue("shortProcessInstID");
			// -1 is skipped, take the following value instead
			if (key!=-1){
				return key;
			}
			
			// The second draw uses another value of the same key and is returned without checking
			// it again.
			return -dasService.getNextKeyValue("shortProcessInstID");
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Configuration groups are ignored.
	 */
	public void config(Configuration.Group[] group) {
	}

	public void init() {
	}
	/**
	 * Starting and stopping do nothing, since no timer or resource is held.
	 */
	public void start() {
		
	}

	public void stop() {
	}

	/**
	 * Reports IUniqueService as the interface this implementation serves.
	 */
	public Class getServiceInterface() {
		return IUniqueService.class;
	}
}
