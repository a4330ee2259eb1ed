/*
 * Contract for writing a graph model into a dom4j element.
 */
package com.peldelia.bps.aris.serlization;

import org.dom4j.Element;

public interface IModelSerlization {
	public Element serlization(Element el);
}
