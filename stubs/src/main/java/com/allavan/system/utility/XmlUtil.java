/*
 * Stand-in for the hosting application platform: DOM helpers over the JDK's XML parser and
 * transformer. Paths are element names joined by "/", read from the given node downwards (from
 * the root element when given a document); a leading "/" is ignored.
 */
package com.allavan.system.utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XmlUtil {

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder();
	}

	/* ---------------- parsing ---------------- */

	public static Document parseFileThrowsException(String path, String encoding) throws Exception {
		InputStream in = new FileInputStream(new File(path));
		try {
			InputSource src = new InputSource(in);
			src.setEncoding(encoding);
			return builder().parse(src);
		} finally {
			in.close();
		}
	}

	private static IllegalArgumentException unreadable(String what, Exception e) {
		return new IllegalArgumentException("cannot parse XML " + what + ": " + e.getMessage(), e);
	}

	public static Document parseFile(String path) {
		try {
			return builder().parse(new File(path));
		} catch (Exception e) {
			throw unreadable(path, e);
		}
	}

	public static Document parseStream(InputStream in) {
		try {
			return builder().parse(in);
		} catch (Exception e) {
			throw unreadable("stream", e);
		}
	}

	public static Document parseStringThrowsException(String xml, String encoding) throws Exception {
		InputSource src = new InputSource(new ByteArrayInputStream(xml.getBytes(encoding)));
		src.setEncoding(encoding);
		return builder().parse(src);
	}

	public static Document parseString(String xml) {
		try {
			return builder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw unreadable("text", e);
		}
	}

	public static Document parseStrings(String xml, String encoding) {
		try {
			return parseStringThrowsException(xml, encoding);
		} catch (Exception e) {
			throw unreadable("text", e);
		}
	}

	/* ---------------- writing ---------------- */

	public static String node2String(Node node, boolean indent, boolean omitXmlDeclaration) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration || !(node instanceof Document) ? "yes" : "no");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException("cannot write XML node " + node.getNodeName(), e);
		}
	}

	public static String node2String(Node node) {
		return node2String(node, false, true);
	}

	public static String doc2String(Document doc) {
		return node2String(doc, false, false);
	}

	public static void saveDocument(Document doc, String path, boolean indent) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		t.transform(new DOMSource(doc), new StreamResult(f));
	}

	/* ---------------- navigation ---------------- */

	public static Element getRoot(Document doc) {
		return doc == null ? null : doc.getDocumentElement();
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static List<Element> children(Node parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE && (name.equals(c.getNodeName()) || name.equals(localName(c)))) {
				list.add((Element) c);
			}
		}
		return list;
	}

	private static List<Element> select(Node start, String path) {
		List<Element> current = new ArrayList<Element>();
		if (start == null) {
			return current;
		}
		Node base = start instanceof Document ? ((Document) start).getDocumentElement() : start;
		if (base == null) {
			return current;
		}
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(base);
		for (String seg : path.split("/")) {
			if (seg.length() == 0 || ".".equals(seg)) {
				continue;
			}
			List<Node> next = new ArrayList<Node>();
			for (Node n : nodes) {
				next.addAll(children(n, seg));
			}
			nodes = next;
		}
		for (Node n : nodes) {
			if (n instanceof Element) {
				current.add((Element) n);
			}
		}
		return current;
	}

	private static NodeList toNodeList(final List<? extends Node> list) {
		return new NodeList() {
			public Node item(int index) {
				return index >= 0 && index < list.size() ? list.get(index) : null;
			}

			public int getLength() {
				return list.size();
			}
		};
	}

	public static NodeList findNodes(Node node, String path) {
		return toNodeList(select(node, path));
	}

	public static Node findNode(Node node, String path) {
		List<Element> l = select(node, path);
		return l.isEmpty() ? null : l.get(0);
	}

	public static Element getChild(Element parent, String name) {
		List<Element> l = children(parent, name);
		return l.isEmpty() ? null : l.get(0);
	}

	public static Element getElement(Element parent, String name) {
		return getChild(parent, name);
	}

	public static Vector<Element> subElementList(Element parent, String name) {
		return new Vector<Element>(children(parent, name));
	}

	public static String subElementValue(Element parent, String name) {
		Element e = getChild(parent, name);
		return e == null ? null : getTextValue(e);
	}

	public static String getTextValue(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static String getNodeValue(Element element) {
		return getTextValue(element);
	}

	public static String getNodeValue(Node node, String path) {
		return getTextValue(findNode(node, path));
	}

	/** Sets the text of the node under path, creating the missing elements on the way. */
	public static void setNodeValue(Node node, String path, String value) {
		Node current = node instanceof Document ? ((Document) node).getDocumentElement() : node;
		Document doc = current.getOwnerDocument();
		for (String seg : path.split("/")) {
			if (seg.length() == 0 || ".".equals(seg)) {
				continue;
			}
			List<Element> l = children(current, seg);
			Node next;
			if (l.isEmpty()) {
				next = doc.createElement(seg);
				current.appendChild(next);
			} else {
				next = l.get(0);
			}
			current = next;
		}
		current.setTextContent(value);
	}

	/** The attribute's value, or null when the node has no such attribute. */
	public static String getAttributeValue(Node node, String name) {
		if (node == null) {
			return null;
		}
		NamedNodeMap attrs = node.getAttributes();
		if (attrs == null) {
			return null;
		}
		Node a = attrs.getNamedItem(name);
		return a == null ? null : a.getNodeValue();
	}
}
