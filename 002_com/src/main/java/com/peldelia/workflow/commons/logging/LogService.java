package com.peldelia.workflow.commons.logging;

/**
 * The engine's log service, by its newer name: the same contract as
 * {@link com.peldelia.workflow.api.LogService}.
 */
public interface LogService extends com.peldelia.workflow.api.LogService {
}
