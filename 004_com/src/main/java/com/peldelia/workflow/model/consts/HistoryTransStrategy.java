package com.peldelia.workflow.model.consts;

/**
 * Codes naming when history is moved: the same codes as
 * {@link com.peldelia.workflow.api.consts.HistoryTransStrategy}, under the model's package.
 */
public class HistoryTransStrategy extends com.peldelia.workflow.api.consts.HistoryTransStrategy {
}
