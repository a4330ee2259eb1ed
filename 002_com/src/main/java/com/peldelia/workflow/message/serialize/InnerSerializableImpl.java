/*
 * Implements the serializer contract with two engines built once in the constructor: an XStream
 * instance on a DOM driver for XML and a JDKDataSerializer for byte arrays. Because INSTANCE is
 * shared, every caller reuses these two objects.
 */
package com.peldelia.workflow.message.serialize;

import com.peldelia.workflow.message.basic.BPSInvokeContext;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * be used for Convert BPS Message Unit to XML or bytearray
 * 
 */
public class InnerSerializableImpl implements IInvokContextSerializer {

	private XStream xSerializer = null;
	private JDKDataSerializer jSerializer = null;

	public InnerSerializableImpl() {
		jSerializer = new JDKDataSerializer();
		xSerializer = new XStream(new DomDriver());
		// Registers the XStream annotations declared on BPSInvokeContext, so its aliases apply
		// both when writing with toXML and when reading with fromXML.
		Annotations.configureAliases(xSerializer, new Class[] { BPSInvokeContext.class });
	}

	public byte[] marshallByJDK(BPSInvokeContext invokeContext) {
		return this.jSerializer.marshall(invokeContext);
	}

	public String marshallByXStream(BPSInvokeContext invokeContext) {
		if (invokeContext == null) {
			return "";
		}
		return this.xSerializer.toXML(invokeContext);
	}

	public BPSInvokeContext unmarshallByJDK(byte[] bytes) {
		return (BPSInvokeContext) this.jSerializer.unmarshall(bytes);
	}

	public BPSInvokeContext unmarshallByXStream(String xml) {

		if ((xml == null) || ("".equals(xml.trim()))) {
			return null;
		}
		return (BPSInvokeContext) this.xSerializer.fromXML(xml);
	}

}
