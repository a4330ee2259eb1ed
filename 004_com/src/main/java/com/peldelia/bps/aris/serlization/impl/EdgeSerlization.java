/*
 * Writes an EdgeModel as a new edge child of the given dom4j element, with from and to children
 * and one position child per waypoint, and returns that edge element.
 */
package com.peldelia.bps.aris.serlization.impl;

import com.peldelia.bps.aris.model.graph.EdgeModel;
import com.peldelia.bps.aris.model.graph.IModel;
import com.peldelia.bps.aris.model.graph.Position;
import com.peldelia.bps.aris.serlization.IModelSerlization;

import java.util.List;

import org.dom4j.Element;

public class EdgeSerlization implements IModelSerlization{

	private IModel model;

	@Override
	public Element serlization(Element el) {
		// setModel must be called first with an EdgeModel; any other IModel type makes this cast
		// throw ClassCastException.
		EdgeModel edgemodel = (EdgeModel) model;
		Element edge = el.addElement("edge");
		Element from = edge.addElement("from");
		Element to = edge.addElement("to");
		edge.addAttribute("id", edgemodel.getId());
		edge.addAttribute("name", edgemodel.getName());
		edge.addAttribute("type", edgemodel.getType());
		from.addText(edgemodel.getFrom());
		to.addText(edgemodel.getTo());
		List<Position> list = edgemodel.getList();
		// Positions follow from and to in list order; an empty list leaves the edge with no
		// position children.
		for(int i=0; i<list.size(); i++){
			Element pos = edge.addElement("position");
			pos.addAttribute("x", String.valueOf(list.get(i).getX()));
			pos.addAttribute("y", String.valueOf(list.get(i).getY()));
		}
		return edge;
	}

	public IModel getModel() {
		return model;
	}

	public void setModel(IModel model) {
		this.model = model;
	}

}
