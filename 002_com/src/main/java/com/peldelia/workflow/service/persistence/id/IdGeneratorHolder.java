/*
 * Creates IdGenerator objects by reflection from a stored class, either afresh on each request or
 * once and cached, depending on singleInstance. Each new generator is initialised with the
 * holder's base properties merged with extras supplied by the caller.
 */
package com.peldelia.workflow.service.persistence.id;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * 序列号生成器持有器
 */
public class IdGeneratorHolder {

    /**
     * 序列号生成器需要的配置属性
     */
    private Properties parameters = null;
    /**
     * 是否单例
     */
    private boolean singleInstance = false;

    @SuppressWarnings("rawtypes")
    private Class idGeneratorClass = null;
    private IdGenerator instance = null;

    @SuppressWarnings("rawtypes")
    public IdGeneratorHolder(Class idGeneratorClass, Properties parameters, boolean singleInstance) {
        this.idGeneratorClass = idGeneratorClass;
        this.parameters = parameters;
        this.singleInstance = singleInstance;
    }

    public synchronized IdGenerator getInstance(Properties additionalParameters) throws PlException {
        // In single mode the first call creates the shared instance with empty extras, so
        // additionalParameters is ignored on every call. Because the method is synchronized, only
        // one instance is ever created.
        if (!singleInstance) {
            return getNewInstance(additionalParameters);
        } else {
            if (instance == null) {
                instance = getNewInstance(new Properties());
            }

            return instance;
        }
    }

    private IdGenerator getNewInstance(Properties additionalParameters) throws PlException {
        try {
            Properties allParameters = new Properties();
            // Base parameters are copied first so that additional ones with the same key replace
            // them.
            allParameters.putAll(parameters);
            allParameters.putAll(additionalParameters);

            IdGenerator idGen = (IdGenerator) idGeneratorClass.newInstance();
            idGen.init(allParameters);

            return idGen;
        } catch (PlException e) {
            throw e;
        } catch (Exception e) {
            throw new PlException(e);
        }
    }
}
