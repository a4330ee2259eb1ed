package com.peldelia.workflow.web.taglib.image;

/**
 * A point of the process graph, in pixels.
 */
public class Point {

	/**
	 * Set only by the constructor; the values are unscaled designer pixels.
	 */
	private int x;

	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
