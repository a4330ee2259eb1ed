/*
 * Collects elements in a list and builds an array of componentType from them on demand; each
 * getObject call creates a new array.
 */
package com.peldelia.workflow.application.variable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐个收集元素，最后得到给定元素类型的数组。
 */
public class ArrayHandler {

	private final Class componentType;

	private final List<Object> elements = new ArrayList<Object>();

	public ArrayHandler(Class componentType) {
		this.componentType = componentType;
	}

	public void addObject(Object obj) {
		elements.add(obj);
	}

	/**
	 * 元素类型的数组，依次含加入的元素。
	 */
	public Object getObject() {
		Object array = Array.newInstance(componentType, elements.size());
		for (int i = 0; i < elements.size(); i++) {
			// Array.set unboxes for primitive component types and throws IllegalArgumentException
			// when an element doesn't fit, such as a String in an int array.
			Array.set(array, i, elements.get(i));
		}
		return array;
	}
}
