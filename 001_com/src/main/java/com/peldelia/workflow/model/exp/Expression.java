/*
 * Contract for any expression that can report its source as a single string.
 */
package com.peldelia.workflow.model.exp;

public interface Expression {
	
	public String getSource();

}
