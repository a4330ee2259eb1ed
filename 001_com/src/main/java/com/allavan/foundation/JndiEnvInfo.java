/*
 * Declares an SDO data object holding the two settings for building a JNDI initial context: the
 * initial context factory class name and the provider URL. JmsInfo nests it, and FACTORY creates
 * empty instances from TYPE.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

public interface JndiEnvInfo extends DataObject {
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "JndiEnvInfo");
	String QNAME = "com.allavan.foundation.JndiEnvInfo";
	IObjectFactory<JndiEnvInfo> FACTORY = new IObjectFactory<JndiEnvInfo>() {
		public JndiEnvInfo create() {
			return (JndiEnvInfo) DataFactory.INSTANCE.create(TYPE);
		}
	};

	String getInitialContextFactory();

	void setInitialContextFactory(String initialContextFactory);

	String getProviderUrl();

	void setProviderUrl(String providerUrl);

}
