/*
 * Base for loaders that fetch a batch of resources for a named queue and append them to a caller's
 * list.
 */
package com.peldelia.bps.respool.kernel.spi;

import java.util.List;

public abstract class AbstractResLoader<T> { 

	public final void loadTask(List<T> list,int size,String queueName) {
		List<T> newList = null;
		try {

			newList= load(size,queueName);
		} catch (Exception e) {
			// Any failure from load surfaces as RuntimeException; a null result adds nothing.
			throw new RuntimeException("load task error ! ", e);
		}
		if(newList!=null){
			for(T t:newList){
				list.add(t);
			}
		}
	}

	protected abstract List<T> load(int size,String queueName);
}
