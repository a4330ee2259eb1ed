/*
 * Merges StatItems by name into a map, accepting only names that start with the filter, and on
 * getResult copies the map values into a StatResult along with a total row named after the filter.
 */
package com.peldelia.workflow.util.stat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class StatToolImpl extends StatTool {

	String filter;
	HashMap hmStatItem = new HashMap();

	public StatToolImpl(String filter) {
		this.filter = filter;
	}

	/**
	 * A plain string prefix test, so filter a.b also accepts a.bc.
	 */
	public boolean isFit(StatItem si) {
		if (si.getName().startsWith(filter))
			return true;
		return false;
	}

	public boolean add(StatItem si) {
		
		if (!isFit(si))
			return false;

		// The first item for a name is stored as the object itself, so later merges change the
		// caller's object.
		StatItem oldSi = (StatItem) hmStatItem.get(si.getName());
		if (oldSi != null)
			oldSi.add(si);
		else
			hmStatItem.put(si.getName(), si);

		return true;
	}

	public StatResult getResult() {
		StatResult totalStat = new StatResult();

		Collection vals = hmStatItem.values();
		totalStat.statArray = new StatItem[vals.size()];
		Iterator it = vals.iterator();
		int index = 0;
		while (it.hasNext())
			totalStat.statArray[index++] = (StatItem) it.next();

		totalStat.totalStat = computeTotal(totalStat.statArray);

		return totalStat;
	}

	private StatItem computeTotal(StatItem[] statArray) {
		StatItem si = new StatItem(filter);
		for (int i = 0; i < statArray.length; i++)
			si.add(statArray[i]);
		return si;
	}
}
