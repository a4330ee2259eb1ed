/* Stand-in for the hosting application platform: the tree tag of its rich-web tag library. */
package com.allavan.web.taglib.richweb.rtree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyTagSupport;

public class Rtree extends BodyTagSupport {

	/** node type -> its right-click menu items, each {name, onclick} */
	private Map<String, List<String[]>> menus = new LinkedHashMap<String, List<String[]>>();

	/**
	 * Adds a right-click menu item to the nodes of the given type.
	 */
	public void addMenu(String entity, String name, String onclick) {
		List<String[]> items = menus.get(entity);
		if (items == null) {
			items = new ArrayList<String[]>();
			menus.put(entity, items);
		}
		items.add(new String[] { name, onclick });
	}
}
