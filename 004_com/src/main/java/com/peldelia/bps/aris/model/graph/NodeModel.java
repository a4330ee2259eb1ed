/*
 * Describes one graph node by its type and description, which start as empty strings, and by its
 * width and height, which start at 0.0. It also holds a position.
 */
package com.peldelia.bps.aris.model.graph;

/**
 * A node of the graph: its type and description, size and position.
 */
public class NodeModel extends BaseModel {

	private String type = "";

	private String desc = "";

	private double height;

	private double width;

	/**
	 * Starts null, unlike the other fields, so a caller must set a Position before reading the
	 * node's coordinates.
	 */
	private Position pos;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public Position getPos() {
		return pos;
	}

	public void setPos(Position pos) {
		this.pos = pos;
	}

}
