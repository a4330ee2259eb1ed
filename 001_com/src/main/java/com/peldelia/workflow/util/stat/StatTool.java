/*
 * Abstract aggregator API; newInstance returns a StatToolImpl that keeps only names starting with
 * the filter.
 */
package com.peldelia.workflow.util.stat;

public abstract class StatTool {
	public abstract boolean add(StatItem si);

	public abstract StatResult getResult();

	public static StatTool newInstance(String filter) {
		return new StatToolImpl(filter);
	}

	protected StatTool() {

	}
}
