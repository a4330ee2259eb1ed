package com.peldelia.bps.respool.kernel.api;

import java.io.Serializable;

/**
 * Chooses which resource a pop from a filterable queue may take.
 */
public interface IResFilter<T> extends Serializable {

	/**
	 * @return true when this resource may be handed out
	 */
	public boolean accept(T resource);
}
