/*
 * Holds the two JNDI environment settings, the initial context factory name and the provider URL,
 * as string slots of a data object. JmsInfoImpl keeps an object of this interface type as its
 * nested environment.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.JndiEnvInfo;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

/**
 * The index constants 0 and 1 are SDO property indexes and must match the property order of the
 * model type.
 */
public class JndiEnvInfoImpl extends ExtendedDataObjectImpl implements JndiEnvInfo {

    // JNDI初始化工厂名称
    private static final int INITIAL_CONTEXT_FACTORY = 0;
    // JNDI服务URL
    private static final int PROVIDER_URL = 1;

    private static final long serialVersionUID = 8640324571189892791L;

    public JndiEnvInfoImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public JndiEnvInfoImpl() {
        this(TYPE);
    }

    /**
     * Both getters convert the stored slot with DataUtil.toString, and the setters store the given
     * strings unchanged.
     */
    public String getInitialContextFactory() {
        return DataUtil.toString(super.getByIndex(INITIAL_CONTEXT_FACTORY, true));
    }

    public String getProviderUrl() {
        return DataUtil.toString(super.getByIndex(PROVIDER_URL, true));
    }

    public void setInitialContextFactory(String initialContextFactory) {
        super.setByIndex(INITIAL_CONTEXT_FACTORY, initialContextFactory);
    }

    public void setProviderUrl(String providerUrl) {
        super.setByIndex(PROVIDER_URL, providerUrl);
    }

}
