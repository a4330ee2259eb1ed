package com.peldelia.workflow.commons.utility;

/**
 * The newer name of {@link com.peldelia.workflow.util.ReverseIterator}.
 */
public class ReverseIterator extends com.peldelia.workflow.util.ReverseIterator {
}
