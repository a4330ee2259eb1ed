package com.peldelia.workflow.web.taglib.image;

import java.util.HashMap;

/**
 * A box of the process graph: one activity of the definition, or of an instance once its state
 * is known.
 */
public interface State {

	/** The activity definition ID. */
	public String getID();

	/** The current ID: the definition ID, or the activity instance ID in an instance graph. */
	public String getId();

	/** The activity type: start, finish, manual, toolapp, auto, subflow, route. */
	public String getType();

	/**
	 * The label under the box; null is written as an empty label.
	 */
	public String getName();

	public void setName(String name);

	/** The instance state of the activity, e.g. "10" or "2_0"; null in a definition graph. */
	public String getCurrentState();

	/**
	 * An explicit image; null or empty falls back to the image named by type and state.
	 */
	public String getImgSrc();

	public void setImgSrc(String imgSrc);

	/** The mouse event attributes written on the box, e.g. ' onClick="..."'. */
	public String getMouseEvents();

	public void setMouseEvents(String mouseEvents);

	/** The box position and size in the designer, in pixels. */
	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	/**
	 * The activity's graph information, such as "x", "y", "width" and "height".
	 */
	public HashMap<String, Object> getExtendAttribute();
}
