/*
 * Holds a database's name and its RelationalDatabase. Equality and hashing use the name alone, so
 * two maps with the same name count as one in hash collections.
 */
package com.peldelia.workflow.service.persistence.map;

import com.peldelia.workflow.service.persistence.database.RelationalDatabase;

/**
 * The database the mapped tables live in: its name and the product's SQL rules.
 */
public class DatabaseMap {

	private String name;

	private RelationalDatabase relationalDatabase;

	public DatabaseMap(String name, RelationalDatabase relationalDatabase) {
		this.name = name;
		this.relationalDatabase = relationalDatabase;
	}

	public String getName() {
		return name;
	}

	public RelationalDatabase getRelationalDatabase() {
		return relationalDatabase;
	}

	/**
	 * Only the database object can be replaced; the name has no setter, so equals and hashCode
	 * stay stable for a map already stored in a hash set or used as a key.
	 */
	public void setRelationalDatabase(RelationalDatabase relationalDatabase) {
		this.relationalDatabase = relationalDatabase;
	}

	public boolean equals(Object obj) {
		// An exact class match, rather than instanceof, means a subclass instance never equals a
		// DatabaseMap.
		if (obj == null || obj.getClass() != getClass())
			return false;
		DatabaseMap other = (DatabaseMap) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
