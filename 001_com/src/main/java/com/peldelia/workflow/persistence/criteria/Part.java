/*
 * Tags a criteria part as joined by OR (0) or AND (1); both fields are public and mutable.
 */
package com.peldelia.workflow.persistence.criteria;

class Part {
	
	public final static int OR_PART = 0;
	public final static int AND_PART = 1;

	public CriteriaPart part = null;

	public int kind = AND_PART;

	public Part(CriteriaPart part, int kind) {
		this.part = part;
		this.kind = kind;
	}

}
