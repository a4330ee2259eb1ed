/*
 * Contract for converting a BPSInvokeContext to and from XML text or JDK-serialized bytes;
 * INSTANCE holds one shared InnerSerializableImpl created when the interface is initialized.
 */
package com.peldelia.workflow.message.serialize;

import com.peldelia.workflow.message.basic.BPSInvokeContext;

public interface IInvokContextSerializer {

	public static IInvokContextSerializer INSTANCE = new InnerSerializableImpl();

	abstract String marshallByXStream(BPSInvokeContext invokeContext);

	abstract BPSInvokeContext unmarshallByXStream(String xml);

	abstract byte[] marshallByJDK(BPSInvokeContext invokeContext);

	abstract BPSInvokeContext unmarshallByJDK(byte[] bytes);
}
