package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.service.persistence.exception.PlException;

/**
 * Loads ObjectRelationalMap configuration files and buils a {@link PersistenceManagerFactory}.
 * 
 */
public interface ConfigLoader {

	/**
	 * Does the actual work of loading configuration files. Needs to be called as
	 * the last step right before invoking buildPersistenceManagerFactory().
	 * 
	 * @throws PlException for any problem while parsing configuration files.
	 */
	void loadConfig() throws PlException;

	/**
	 * Adds a file to the list of files containing the ORM configuration.
	 * 
	 * @param fileName
	 *            The name of the configuration file.
	 * @return The ConfigLoader itself.
	 * @throws PlException Any problem while adding the file.
	 */
	ConfigLoader addFile(String fileName) throws PlException;

	/**
	 * Adds a file to the list of files containing the ORM configuration.
	 * 
	 * @param fileName
	 *            The name of the configuration file.
	 * @param loader
	 *            The classloader to use to read the configuration file.
	 * @return The ConfigLoader itself.
	 * @throws PlException Any problem while adding the file.
	 */
	ConfigLoader addFile(String fileName, ClassLoader loader) throws PlException;

	/**
	 * Adds the ORM configuration to map the persistent class.
	 * 
	 * @param persistentClass
	 *            The class to map.
	 * @return The ConfigLoader itself.
	 * @throws PlException Any problem while adding the class.
	 */
	ConfigLoader addClass(Class persistentClass) throws PlException;

	/**
	 * Builds the actual PersistenceManagerFactory using configuration information
	 * already processed.
	 * 
	 * @return The PersistenceManagerFactory to be used by PersistenceService.
	 * @throws PlException Any problem while buiding the PMF.
	 */
	PersistenceManagerFactory buildPersistenceManagerFactory() throws PlException;

}
