/*
 * Creates IdGenerator instances reflectively from a configured class, either a fresh one per
 * request or one shared instance built on first use. Each is initialized with the base parameters
 * merged with per-request extras.
 */
package com.peldelia.workflow.persistence.id;

import com.peldelia.workflow.persistence.exception.PlException;

import java.util.Properties;

/**
 * 保持id生成器，主要是提供对单例的保证服务
 *
 */
public class IdGeneratorHolder
{
	private Properties	 	parameters          = null;

	private boolean	 		singleInstance      = false;

	@SuppressWarnings("unchecked")
	private Class	 		idGeneratorClass    = null;

	private IdGenerator		instance            = null;

	@SuppressWarnings("unchecked")
	public IdGeneratorHolder(Class idGeneratorClass,Properties parameters,boolean singleInstance)
	{
		this.idGeneratorClass = idGeneratorClass;
		this.parameters = parameters;
		this.singleInstance = singleInstance;
	}

	/**
	 * Synchronization makes the shared instance get created once. In single mode
	 * additionalParameters is ignored, and the shared instance uses the base parameters only.
	 */
	public synchronized IdGenerator getInstance(Properties additionalParameters)throws PlException
	{
		if (!singleInstance)
		{
			return getNewInstance(additionalParameters);
		}

		if (instance == null)
		{
			instance = getNewInstance(new Properties());
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private IdGenerator getNewInstance(Properties additionalParameters) throws PlException
	{
		try
		{
			Properties allParameters = new Properties();
			allParameters.putAll(parameters);
			// Extras are copied last so they override base keys, e.g. base seq=a and extra seq=b
			// give seq=b.
			allParameters.putAll(additionalParameters);
			IdGenerator idGen = (IdGenerator)this.idGeneratorClass.newInstance();
			idGen.init(allParameters);
			return idGen;
		}
		catch (PlException e)
		{
			// PlException from init is rethrown unchanged. Other failures, such as instantiation,
			// a failed cast or a null parameters object, are wrapped.
			throw e;
		}
		catch (Exception e)
		{
			throw new PlException(e);
		}
	}
}
