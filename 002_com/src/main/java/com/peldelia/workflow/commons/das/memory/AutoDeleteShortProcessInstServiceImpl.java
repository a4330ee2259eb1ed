/*
 * Service wrapper that runs a ShortProcessInstThread on its own thread when the workflow
 * configuration enables automatic deletion of process instances, and forwards ended short
 * processes to it. The framework's start and stop calls go to startService and stopService.
 */
package com.peldelia.workflow.commons.das.memory;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.framework.AbstractService;

public class AutoDeleteShortProcessInstServiceImpl extends AbstractService
        implements IAutoDeleteShortProcessInstService {

    private ShortProcessInstThread queryThread;

    public AutoDeleteShortProcessInstServiceImpl() {
    }

    public void startService() {
        // Created even when the feature is off, so shortProcessEnded still has a target once the
        // service has started.
        queryThread = new ShortProcessInstThread();
        if (WFConfigurationHelper.retrieveWFConfiguration()
                .getAutoDeleteProcessInst()) {
            new Thread(queryThread).start();
        }
    }

    public void stopService() {
        if (queryThread != null
                && WFConfigurationHelper.retrieveWFConfiguration()
                        .getAutoDeleteProcessInst())
            queryThread.stopThread();
    }

    /**
     * Needs startService to have run first; before that, queryThread is null.
     */
    public void shortProcessEnded(long procesInstID, long finishTime) {
        queryThread.shortProcessEnded(procesInstID, finishTime);
    }

    public void config(Configuration.Group[] config) {

    }

    public Class getServiceInterface() {
        return IAutoDeleteShortProcessInstService.class;
    }

    public void init() {

    }

    public void start() {
        startService();
    }

    public void stop() {
        stopService();
    }

}
