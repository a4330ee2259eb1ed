/*
 * Plain holder for a note on a process diagram: its id, name, title, size and position, plus the
 * transitions attached to it on each side. Size and position are kept as strings, not numbers.
 */
package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程图上的注释：标识、名称、标题、大小和位置，以及与它相连的连线。
 */
public class WFNote {

	private String id;
	private String name;
	private String title;
	private String width;
	private String height;
	private String location_x;
	private String location_y;
	/**
	 * Both connection lists are created with the note and have no setters, so they are never null.
	 * Callers add or remove transitions through the lists that the getters return.
	 */
	private List<Transition> sourceConnections = new ArrayList<Transition>();
	private List<Transition> targetConnections = new ArrayList<Transition>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getLocation_x() {
		return location_x;
	}

	public void setLocation_x(String location_x) {
		this.location_x = location_x;
	}

	public String getLocation_y() {
		return location_y;
	}

	public void setLocation_y(String location_y) {
		this.location_y = location_y;
	}

	public List<Transition> getSourceConnections() {
		return sourceConnections;
	}

	public List<Transition> getTargetConnections() {
		return targetConnections;
	}
}
