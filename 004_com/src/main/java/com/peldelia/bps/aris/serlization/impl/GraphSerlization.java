/*
 * Copies a GraphModel's id and name onto the given dom4j element itself as attributes and returns
 * that same element.
 */
package com.peldelia.bps.aris.serlization.impl;

import com.peldelia.bps.aris.model.graph.GraphModel;
import com.peldelia.bps.aris.model.graph.IModel;
import com.peldelia.bps.aris.serlization.IModelSerlization;

import org.dom4j.Element;

public class GraphSerlization implements IModelSerlization{

	private IModel model;
	
	public Element serlization(Element el) {
		// The model must be a GraphModel set through setModel beforehand, or this cast fails.
		GraphModel graphmodel = (GraphModel) model;
		el.addAttribute("id", graphmodel.getId());
		el.addAttribute("name", graphmodel.getName());
		return el;
	}
	
	public IModel getModel() {
		return model;
	}

	public void setModel(IModel model) {
		this.model = model;
	}

}
