/*
 * Builds one graph box from an activity definition. The constructor copies the activity's ID,
 * type, name and extend attributes, then reads position and size from those attributes, falling
 * back to 0 for position and 32 pixels for size. Current state and image start null, and mouse
 * events start as an empty string, until their setters fill them in.
 */
package com.peldelia.workflow.web.taglib.image;

import com.peldelia.workflow.model.definition.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A box of the process graph made from an activity definition; its position and size come from
 * the activity's graph information (extend attributes "x", "y", "width", "height").
 */
public class StateImpl implements State {

	private static final int DEFAULT_SIZE = 32;

	/**
	 * Keeps the definition ID; id starts equal to it but setId may replace it, for example with an
	 * activity instance ID.
	 */
	private final String defID;

	private String id;

	private String type;

	private String name;

	private String currentState;

	private String imgSrc;

	private String mouseEvents = "";

	private int x;

	private int y;

	private int width;

	private int height;

	private HashMap<String, Object> extendAttribute = new HashMap<String, Object>();

	public StateImpl(Activity activity) {
		this.defID = activity.getId();
		this.id = activity.getId();
		this.type = activity.getType();
		this.name = activity.getName();
		Map<String, Object> graphInfo = activity.getExtendAttribute();
		if (graphInfo != null) {
			// Copies the entries into this box's own map, so later changes to the activity's map
			// don't reach it.
			extendAttribute.putAll(graphInfo);
		}
		this.x = intAttribute("x", 0);
		this.y = intAttribute("y", 0);
		this.width = intAttribute("width", DEFAULT_SIZE);
		this.height = intAttribute("height", DEFAULT_SIZE);
	}

	/**
	 * Parses the trimmed value as a double and truncates it, so "40.7" gives 40; a missing or
	 * unparsable value gives defaultValue.
	 */
	private int intAttribute(String key, int defaultValue) {
		Object value = extendAttribute.get(key);
		if (value == null)
			return defaultValue;
		try {
			return (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public String getID() {
		return defID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getMouseEvents() {
		return mouseEvents;
	}

	public void setMouseEvents(String mouseEvents) {
		this.mouseEvents = mouseEvents;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public HashMap<String, Object> getExtendAttribute() {
		return extendAttribute;
	}
}
