package com.peldelia.workflow.util.sort;

/**
 * The older name of {@link com.peldelia.workflow.commons.utility.sort.SortUtil}.
 */
public class SortUtil {

	private SortUtil() {
	}

	/**
	 * Only forwards, so the array is sorted exactly as the newer SortUtil sorts it.
	 */
	public static void sort(Object[] arr, Comparor comparor) {
		com.peldelia.workflow.commons.utility.sort.SortUtil.sort(arr, comparor);
	}
}
