package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

/**
 * Registry of ClassMaps and RelationalDatabases that configuration loading fills in; lookups for
 * both go by a class name string.
 */
public interface Configurable {

	/**
	 * Adds a ClassMap to the current configuration.
	 * 
	 * @param classMap
	 *            The ClassMap to add.
	 * @throws PlException
	 *             If the ClassMap cannot be added.
	 */
	void addClassMap(ClassMap classMap) throws PlException;

	/**
	 * Returns a ClassMap with the indicated name.
	 * 
	 * @param className
	 *            The name of the ClassMap.
	 */
	ClassMap getClassMap(String className);

	/**
	 * Adds a RelationalDatabase to the current configuration.
	 * 
	 * @param database
	 *            The RelationalDatabase to add.
	 */
	void addRelationalDatabase(RelationalDatabase database) throws PlException;

	/**
	 * Returns a RelationalDatabase configured to handle a persistent class.
	 * 
	 * @param name
	 *            The persistent class' name you're interested in.
	 */
	RelationalDatabase getRelationalDatabase(String name);

}
