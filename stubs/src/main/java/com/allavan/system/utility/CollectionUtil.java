/* Stand-in for the hosting application platform: collection helpers. */
package com.allavan.system.utility;

import java.util.Collection;

public class CollectionUtil {

	/** Adds all elements of the array to the collection; a null array or collection adds nothing. */
	public static <T> boolean addAllQuietly(Collection<T> collection, T[] elements) {
		if (collection == null || elements == null) {
			return false;
		}
		boolean changed = false;
		for (T e : elements) {
			changed |= collection.add(e);
		}
		return changed;
	}
}
