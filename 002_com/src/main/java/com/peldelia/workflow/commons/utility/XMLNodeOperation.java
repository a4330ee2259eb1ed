package com.peldelia.workflow.commons.utility;

/**
 * Visitor called by XML.travelNode for every node of a tree; the same contract as the older
 * com.peldelia.workflow.util.XMLNodeOperation.
 */
public interface XMLNodeOperation extends com.peldelia.workflow.util.XMLNodeOperation {
}
