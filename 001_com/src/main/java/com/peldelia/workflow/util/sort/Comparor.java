package com.peldelia.workflow.util.sort;

/**
 * The older name of {@link com.peldelia.workflow.commons.utility.sort.Comparor}.
 */
public interface Comparor extends com.peldelia.workflow.commons.utility.sort.Comparor {
}
