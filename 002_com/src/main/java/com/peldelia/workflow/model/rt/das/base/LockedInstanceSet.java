package com.peldelia.workflow.model.rt.das.base;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The IDs of the instances locked in one transaction, by kind of instance, so that a rollback
 * can drop their cached copies.
 */
public class LockedInstanceSet {

	public static enum InstanceType {
		ProcInstance
	}

	/**
	 * A set per kind is made on the first add. LinkedHashSet keeps the order of locking and
	 * ignores an ID added twice.
	 */
	private final Map<InstanceType, Set<String>> ids = new EnumMap<InstanceType, Set<String>>(InstanceType.class);

	/**
	 * type must not be null, because EnumMap refuses a null key on put.
	 */
	public synchronized void addInstance(String instID, InstanceType type) {
		Set<String> set = ids.get(type);
		if (set == null) {
			set = new LinkedHashSet<String>();
			ids.put(type, set);
		}
		set.add(instID);
	}

	/** A copy of the IDs of that kind; empty where none. */
	public synchronized Set<String> getLockedInstIDSet(InstanceType type) {
		Set<String> set = ids.get(type);
		return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
	}

	public synchronized void clear() {
		ids.clear();
	}
}
