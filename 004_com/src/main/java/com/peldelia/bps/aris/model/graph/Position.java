/*
 * A mutable point of two doubles, both 0.0 until set; setPos stores the reference, not a copy.
 */
package com.peldelia.bps.aris.model.graph;

/**
 * A point on the diagram.
 */
public class Position {

	private double x;

	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

}
