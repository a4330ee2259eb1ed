package com.peldelia.workflow.commons.utility.sort;

/**
 * Order used by {@link SortUtil}.
 */
public interface Comparor {

	/** True where o1 goes after o2. */
	public boolean isGreaterThen(Object o1, Object o2);
}
