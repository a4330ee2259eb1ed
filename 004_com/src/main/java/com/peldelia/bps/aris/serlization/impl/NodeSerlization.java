/*
 * Writes a NodeModel as a new node child of the given dom4j element with id, name, type and desc
 * attributes plus size and position children, and returns that node element.
 */
package com.peldelia.bps.aris.serlization.impl;

import com.peldelia.bps.aris.model.graph.IModel;
import com.peldelia.bps.aris.model.graph.NodeModel;
import com.peldelia.bps.aris.serlization.IModelSerlization;

import org.dom4j.Element;

public class NodeSerlization implements IModelSerlization{

	private IModel model;
	
	public IModel getModel() {
		return model;
	}

	public void setModel(IModel model) {
		this.model = model;
	}

	@Override
	public Element serlization(Element el) {
		// Requires a NodeModel set through setModel first; any other IModel type makes this cast
		// throw ClassCastException.
		NodeModel nodemodel = (NodeModel)model;
		Element node = el.addElement("node"); 
		// size is added before position, so it comes first in the output.
		Element size = node.addElement("size");
		Element position = node.addElement("position");
		node.addAttribute("id", nodemodel.getId());
		node.addAttribute("name", nodemodel.getName());
		node.addAttribute("type", nodemodel.getType());
		node.addAttribute("desc", nodemodel.getDesc());
		size.addAttribute("height", String.valueOf(nodemodel.getHeight()));
		size.addAttribute("width", String.valueOf(nodemodel.getWidth()));
		position.addAttribute("x", String.valueOf(nodemodel.getPos().getX()));
		position.addAttribute("y", String.valueOf(nodemodel.getPos().getY()));
		return node;
	}

	
	
}
