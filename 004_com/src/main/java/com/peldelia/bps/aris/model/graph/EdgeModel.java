package com.peldelia.bps.aris.model.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * An edge of the graph: its type, the IDs of the nodes it joins and its bend points.
 */
public class EdgeModel extends BaseModel {

	private String type = "";

	/**
	 * from and to hold node IDs and start empty.
	 */
	private String from = "";

	private String to = "";

	/**
	 * getList returns this same list, so bend points are added to it in place.
	 */
	private List<Position> list = new ArrayList<Position>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public List<Position> getList() {
		return list;
	}

	public void setList(List<Position> list) {
		this.list = list;
	}

}
