/*
 * Hands out the next numeric ID for each kind of workflow record by asking DataAccessService for
 * the next value of a named key. Every getter looks the service up from WFServiceFactory on each
 * call and passes one fixed key name, such as processInstID or timerID. getNextKeyValue instead
 * accepts any key from the caller. A checked DataAccessException is wrapped in RuntimeException,
 * so callers need not declare it. The lifecycle methods do nothing, and no state is kept between
 * calls.
 */
package com.peldelia.workflow.service.unique;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class UniqueServiceImpl extends AbstractService implements IUniqueService {

    /**
     * This is the general form of the named getters below: the caller supplies the key, and the
     * result is whatever DataAccessService returns for it.
     */
    public long getNextKeyValue(String key) {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue(key);
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each key string must match a key that DataAccessService knows. Method names and keys differ
     * in several getters; for example, getNextWIParticiID uses WIParticID and getNextAuditLogID
     * uses auditID.
     */
    public long getNextProcessInstID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("processInstID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextActivityInstID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("activityInstID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextWorkItemID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("workItemID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextWIParticiID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("WIParticID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextTransitionID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("transitionID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextTransCtrlID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("transCtrlID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextTimerID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("timerID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextProcessDefID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("processDefID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextAuditLogID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("auditID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextRelDataID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("relDataID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextAgentID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("agentID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextAgentItemID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("agentItemID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Draws from the agentScopeID key.
     */
    public long getNextAgentScope() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("agentScopeID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public long getNextAuditRecordID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
            return dasService.getNextKeyValue("auditRecordID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the negated key value, so results are negative whenever the key yields positive
     * values. For example, a first value of 5 returns -5 at once, while a first value of 1 gives
     * -1, which is discarded for a second call; if that call yields 2, the result is -2.
     */
    public long getNextShortProcesInstID() {
        try {
            DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);

            // 如果一次返回的是1则再取一次，避免返回-1
            long key = -dasService.getNextKeyValue("shortProcessInstID");
            if (key != -1)
                return key;

            // Reached only when the first value was exactly 1. The second result is returned
            // without a further check.
            return -dasService.getNextKeyValue("shortProcessInstID");
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void config(Configuration.Group[] group) {
    }

    /**
     * No setup is needed because no fields are kept; DataAccessService is fetched on each call.
     */
    public void init() {

    }

    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Reports IUniqueService as the interface this implementation is registered under.
     */
    public Class getServiceInterface() {
        return IUniqueService.class;
    }

}
