package com.peldelia.web.core.control;

/**
 * Base of the controls whose value the user can change (selects, inputs).
 */
public abstract class BaseModifiable extends WebComponent {

	/**
	 * Adds no state; it only marks the controls whose value can change.
	 */
	private static final long serialVersionUID = 1L;
}
