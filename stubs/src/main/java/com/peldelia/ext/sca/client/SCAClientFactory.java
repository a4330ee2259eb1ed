/* Stand-in for the hosting application platform: clients of web services, over Axis2: wsdlElement is the address of the service's WSDL; the first service and port it names are called, each argument sent as the text of an element arg0, arg1, ... of the operation's element. */
package com.peldelia.ext.sca.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.client.ServiceClient;

import com.peldelia.ext.sca.host.IServiceInvoker;

public class SCAClientFactory {

	public static IServiceInvoker createWebServiceInvoker(final String wsdlElement) throws Exception {
		final ServiceClient client = new ServiceClient(null, new URL(wsdlElement), null, null);
		return new IServiceInvoker() {
			/** The texts of the reply's child elements, in order. */
			public Object[] invoke(String operationName, Object[] args) throws Exception {
				String tns = client.getAxisService().getTargetNamespace();
				OMFactory factory = OMAbstractFactory.getOMFactory();
				OMNamespace ns = factory.createOMNamespace(tns, "ns");
				OMElement request = factory.createOMElement(operationName, ns);
				for (int i = 0; args != null && i < args.length; i++) {
					OMElement arg = factory.createOMElement("arg" + i, ns, request);
					if (args[i] != null) {
						arg.setText(String.valueOf(args[i]));
					}
				}
				try {
					OMElement reply = client.sendReceive(new QName(tns, operationName), request);
					List<Object> result = new ArrayList<Object>();
					if (reply != null) {
						for (Iterator<?> it = reply.getChildElements(); it.hasNext();) {
							result.add(((OMElement) it.next()).getText());
						}
					}
					return result.toArray();
				} finally {
					client.cleanupTransport();
				}
			}
		};
	}
}
