/*
 * Stand-in for the hosting application platform: calls an operation of a web service described by
 * a WSDL, as SOAP 1.1 over HTTP. The request is the operation element in the WSDL's target
 * namespace holding one element per argument, named after the input parts (or, for a wrapped
 * document style, after the elements of the wrapper); header entries become header elements. The
 * outputs are the texts of the elements in the response's first body element.
 */
package com.allavan.infra.wsclient;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Caller {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	private final URL wsdl;

	Caller(URL wsdl) {
		this.wsdl = wsdl;
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(in);
	}

	private static List<Element> children(Node parent, String ns, String localName) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName()) && (ns == null || ns.equals(n.getNamespaceURI()))) {
				l.add((Element) n);
			}
		}
		return l;
	}

	private static List<Element> descendants(Element root, String ns, String localName) {
		List<Element> l = new ArrayList<Element>();
		org.w3c.dom.NodeList all = root.getElementsByTagNameNS(ns, localName);
		for (int i = 0; i < all.getLength(); i++) {
			l.add((Element) all.item(i));
		}
		return l;
	}

	private static Element named(List<Element> elements, String name) {
		for (Element e : elements) {
			if (name.equals(e.getAttribute("name"))) {
				return e;
			}
		}
		return null;
	}

	private static String local(String qname) {
		return qname.indexOf(':') >= 0 ? qname.substring(qname.indexOf(':') + 1) : qname;
	}

	/** The argument element names of the operation, and its SOAP action. */
	private static String[] describe(Element defs, String operation, List<String> argNames) {
		String soapAction = "";
		for (Element op : descendants(defs, WSDL, "operation")) {
			if (!operation.equals(op.getAttribute("name"))) {
				continue;
			}
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "operation".equals(n.getLocalName()) && ((Element) n).hasAttribute("soapAction")) {
					soapAction = ((Element) n).getAttribute("soapAction");
				}
			}
			List<Element> inputs = children(op, WSDL, "input");
			if (argNames.isEmpty() && !inputs.isEmpty() && inputs.get(0).hasAttribute("message")) {
				Element msg = named(children(defs, WSDL, "message"), local(inputs.get(0).getAttribute("message")));
				if (msg != null) {
					for (Element part : children(msg, WSDL, "part")) {
						if (part.hasAttribute("element")) {
							Element wrapper = named(descendants(defs, XSD, "element"), local(part.getAttribute("element")));
							if (wrapper != null) {
								for (Element e : descendants(wrapper, XSD, "element")) {
									argNames.add(e.getAttribute("name"));
								}
							}
						} else {
							argNames.add(part.getAttribute("name"));
						}
					}
				}
			}
		}
		return new String[] { soapAction };
	}

	private static String escape(Object v) {
		return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public Object[] call(URL location, String service, String port, String operation, Object[] args, Map header, Map attachment)
			throws Exception {
		if (attachment != null && !attachment.isEmpty()) {
			throw new UnsupportedOperationException("SOAP attachments are not supported by this host");
		}
		InputStream wsdlIn = wsdl.openStream();
		Element defs;
		try {
			defs = parse(wsdlIn).getDocumentElement();
		} finally {
			wsdlIn.close();
		}
		String ns = defs.getAttribute("targetNamespace");
		List<String> argNames = new ArrayList<String>();
		String soapAction = describe(defs, operation, argNames)[0];
		Object[] a = args == null ? new Object[0] : args;

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"").append(SOAP_ENV)
				.append("\" xmlns:ns=\"").append(ns).append("\">");
		if (header != null && !header.isEmpty()) {
			sb.append("<soapenv:Header>");
			for (Object o : header.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				sb.append("<ns:").append(e.getKey()).append('>').append(escape(e.getValue())).append("</ns:").append(e.getKey()).append('>');
			}
			sb.append("</soapenv:Header>");
		}
		sb.append("<soapenv:Body><ns:").append(operation).append('>');
		for (int i = 0; i < a.length; i++) {
			String name = i < argNames.size() ? argNames.get(i) : "arg" + i;
			if (a[i] != null) {
				sb.append('<').append(name).append('>').append(escape(a[i])).append("</").append(name).append('>');
			}
		}
		sb.append("</ns:").append(operation).append("></soapenv:Body></soapenv:Envelope>");

		HttpURLConnection conn = (HttpURLConnection) location.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(sb.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IllegalStateException("web service call failed: HTTP " + status);
		}
		Document response;
		try {
			response = parse(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
		List<Element> bodies = children(response.getDocumentElement(), SOAP_ENV, "Body");
		Element result = null;
		if (!bodies.isEmpty()) {
			for (Node n = bodies.get(0).getFirstChild(); n != null && result == null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					result = (Element) n;
				}
			}
		}
		if (result == null) {
			throw new IllegalStateException("web service call failed: HTTP " + status + ", no response body");
		}
		if ("Fault".equals(result.getLocalName()) && SOAP_ENV.equals(result.getNamespaceURI())) {
			throw new IllegalStateException("web service fault: " + result.getTextContent());
		}
		List<Object> outputs = new ArrayList<Object>();
		for (Node n = result.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				outputs.add(n.getTextContent());
			}
		}
		return outputs.toArray();
	}
}
