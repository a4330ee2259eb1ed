package com.peldelia.bps.respool.kernel.api;

/**
 * A named queue of resources out of which a pop takes the first resource a filter accepts.
 */
public interface IFilterableResQueue<T> {

	public void clear();

	public String getCacheDetail();

	public void setName(String name);

	public String getName();

	public boolean isEmpty();

	/**
	 * Removes and returns the first resource the filter accepts (any resource for a null filter),
	 * or null when there is none.
	 */
	public T pop(IResFilter<T> filter);

	/**
	 * Because pop skips resources the filter rejects, a nonzero size does not mean a filtered pop
	 * returns one.
	 */
	public int size();
}
