package com.peldelia.workflow.commons.utility.sort;

/**
 * Sorts arrays in ascending order of a {@link Comparor}; equal elements keep their order.
 */
public class SortUtil {

	private SortUtil() {
	}

	public static void sort(Object[] arr, Comparor comparor) {
		if (arr == null) {
			return;
		}
		for (int i = 1; i < arr.length; i++) {
			Object cur = arr[i];
			int j = i - 1;
			// Only strictly greater elements shift right, so equal ones keep their order; this is
			// an insertion sort, O(n²) comparisons.
			while (j >= 0 && comparor.isGreaterThen(arr[j], cur)) {
				arr[j + 1] = arr[j];
				j--;
			}
			arr[j + 1] = cur;
		}
	}
}
