/*
 * Stand-in for the hosting application platform: reads a value out of an object tree by a path
 * such as "a/b[2]/c" (segments split by "/", "[n]" the n-th element counting from 1), through maps,
 * lists, arrays, data contexts, SDO data objects and bean properties.
 */
package com.allavan.data.xpath;

import com.allavan.data.datacontext.IDataContext;

import commonj.sdo.DataObject;

import org.apache.commons.beanutils.PropertyUtils;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class XPathLocator {

	private static final XPathLocator instance = new XPathLocator();

	public static XPathLocator getInstance() {
		return instance;
	}

	public Object getValue(Object root, String xpath) {
		Object node = root;
		for (String seg : xpath.split("/")) {
			seg = seg.trim();
			if (seg.length() == 0 || ".".equals(seg)) {
				continue;
			}
			int index = -1;
			int b = seg.indexOf('[');
			if (b >= 0 && seg.endsWith("]")) {
				index = Integer.parseInt(seg.substring(b + 1, seg.length() - 1).trim()) - 1;
				seg = seg.substring(0, b);
			}
			if (seg.length() > 0) {
				node = child(node, seg);
			}
			if (index >= 0) {
				node = element(node, index);
			}
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	private static Object child(Object node, String name) {
		if (node instanceof Map) {
			return ((Map) node).get(name);
		}
		if (node instanceof IDataContext) {
			return ((IDataContext) node).get(name);
		}
		if (node instanceof DataObject) {
			DataObject d = (DataObject) node;
			return d.getInstanceProperty(name) == null ? null : d.get(name);
		}
		try {
			return PropertyUtils.getProperty(node, name);
		} catch (Exception e) {
			return null;
		}
	}

	private static Object element(Object node, int index) {
		if (node instanceof List) {
			List l = (List) node;
			return index < l.size() ? l.get(index) : null;
		}
		if (node != null && node.getClass().isArray()) {
			return index < Array.getLength(node) ? Array.get(node, index) : null;
		}
		return index == 0 ? node : null;
	}
}
