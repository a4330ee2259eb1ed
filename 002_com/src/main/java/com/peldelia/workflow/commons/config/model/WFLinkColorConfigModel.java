/*
 * Plain holder with no behaviour of its own: a link color for each of the running, finished and
 * not-started states, and a line thickness.
 */
package com.peldelia.workflow.commons.config.model;

/**
 * Colors of the process graph's links by state, and the line thickness, as configured.
 */
public class WFLinkColorConfigModel {

	/**
	 * Kept as configured text; nothing here checks a color format or that the thickness is a
	 * number.
	 */
	private String runtime_color;

	private String finished_color;

	private String unstart_color;

	private String thickness_degree;

	public String getRuntime_color() {
		return runtime_color;
	}

	public void setRuntime_color(String runtime_color) {
		this.runtime_color = runtime_color;
	}

	public String getFinished_color() {
		return finished_color;
	}

	public void setFinished_color(String finished_color) {
		this.finished_color = finished_color;
	}

	public String getUnstart_color() {
		return unstart_color;
	}

	public void setUnstart_color(String unstart_color) {
		this.unstart_color = unstart_color;
	}

	public String getThickness_degree() {
		return thickness_degree;
	}

	public void setThickness_degree(String thickness_degree) {
		this.thickness_degree = thickness_degree;
	}
}
