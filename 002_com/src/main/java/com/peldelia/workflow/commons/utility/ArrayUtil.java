package com.peldelia.workflow.commons.utility;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * The elements of any array as an Object array: an int[] gives Integer elements, an Object
	 * array is returned as it is.
	 */
	public static Object[] convertPrimitiveArray(Object array) {
		// An Object array is returned itself, not copied, so changes to the result reach the
		// caller's array.
		if (array instanceof Object[]) {
			return (Object[]) array;
		}
		int length = Array.getLength(array);
		Object[] result = new Object[length];
		for (int i = 0; i < length; i++) {
			result[i] = Array.get(array, i);
		}
		return result;
	}
}
