/*
 * Declares an SDO data object describing one JMS send: the JNDI names of the connection factory
 * and destination, the nested JndiEnvInfo used to reach them, and the message payload. FACTORY
 * builds empty instances from TYPE.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

public interface JmsInfo extends DataObject {
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "JmsInfo");
	String QNAME = "com.allavan.foundation.JmsInfo";
	IObjectFactory<JmsInfo> FACTORY = new IObjectFactory<JmsInfo>() {
		public JmsInfo create() {
			return (JmsInfo) DataFactory.INSTANCE.create(TYPE);
		}
	};

	String getConnectionFactoryJndiName();

	void setConnectionFactoryJndiName(String connectionFactoryJndiName);

	String getDestinationJndiName();

	void setDestinationJndiName(String destinationJndiName);

	JndiEnvInfo getJndiEnvInfo();

	void setJndiEnvInfo(JndiEnvInfo jndiEnvInfo);

	/**
	 * The payload is typed as Object, so any value can be carried as the message.
	 */
	Object getMessage();

	void setMessage(Object message);

}
