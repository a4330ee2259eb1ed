/*
 * Carries what is needed to send one JMS message. It holds the JNDI names of a connection factory
 * and of a destination, a nested JndiEnvInfo with the JNDI environment, and the message body. Each
 * accessor reads or writes one slot by index, and the name slots are converted with
 * DataUtil.toString.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.JmsInfo;
import com.allavan.foundation.JndiEnvInfo;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

/**
 * The index constants 0 to 3 are SDO property indexes and must follow the property order of the
 * model type.
 */
public class JmsInfoImpl extends ExtendedDataObjectImpl implements JmsInfo {

    // Connection Factory的JNDI名称
    private static final int CONNECTION_FACTORY_JNDI_NAME = 0;
    // Destination的JNDI名称
    private static final int DESTINATION_JNDI_NAME = 1;
    // JNDI环境配置信息
    private static final int JNDI_ENV_INFO = 2;
    // 消息内容
    private static final int MESSAGE = 3;

    private static final long serialVersionUID = 1658645627409911545L;

    public JmsInfoImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public JmsInfoImpl() {
        this(TYPE);
    }

    public String getConnectionFactoryJndiName() {
        return DataUtil.toString(super.getByIndex(CONNECTION_FACTORY_JNDI_NAME, true));
    }

    public String getDestinationJndiName() {
        return DataUtil.toString(super.getByIndex(DESTINATION_JNDI_NAME, true));
    }

    /**
     * Casts the stored value, so an object of another type in this slot fails here with
     * ClassCastException.
     */
    public JndiEnvInfo getJndiEnvInfo() {
        return (JndiEnvInfo) super.getByIndex(JNDI_ENV_INFO, true);
    }

    /**
     * The message is returned as stored, without conversion, so the caller must know its runtime
     * type.
     */
    public Object getMessage() {
        return super.getByIndex(MESSAGE, true);
    }

    public void setConnectionFactoryJndiName(String jndiName) {
        super.setByIndex(CONNECTION_FACTORY_JNDI_NAME, jndiName);
    }

    public void setDestinationJndiName(String destinationJndiName) {
        super.setByIndex(DESTINATION_JNDI_NAME, destinationJndiName);
    }

    public void setMessage(Object message) {
        super.setByIndex(MESSAGE, message);
    }

    public void setJndiEnvInfo(JndiEnvInfo info) {
        super.setByIndex(JNDI_ENV_INFO, info);
    }

}
