package com.peldelia.workflow.service.persistence.map;

/**
 * Maps a source UDA attribute to a target attribute.
 */
public class UDAMapEntry {
	
	private AttributeMap from = null;

	private AttributeMap to = null;

	/**
	 * Either side may be null; nothing here checks the pair.
	 */
	public UDAMapEntry(AttributeMap from, AttributeMap to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * @return Returns the from.
	 */
	public AttributeMap getFrom() {
		return from;
	}
	/**
	 * @return Returns the to.
	 */
	public AttributeMap getTo() {
		return to;
	}
	/**
	 * @param from The from to set.
	 */
	public void setFrom(AttributeMap from) {
		this.from = from;
	}
	/**
	 * @param to The to to set.
	 */
	public void setTo(AttributeMap to) {
		this.to = to;
	}

}
