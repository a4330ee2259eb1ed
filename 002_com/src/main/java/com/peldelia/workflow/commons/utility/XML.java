package com.peldelia.workflow.commons.utility;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers of the workflow engine. A path is an XPath relative to the node given, such as
 * "expression/scriptGrammar"; the simple child paths that the creating methods take are names
 * joined by "/".
 */
public class XML {

	/**
	 * Created lazily by getSystemEmptyDom under the class lock.
	 */
	private static Document systemEmptyDom;

	protected XML() {
	}

	/**
	 * A new builder per call, because a DocumentBuilder cannot be shared between threads. The
	 * factory's defaults apply, so namespaces are not resolved.
	 */
	private static DocumentBuilder newBuilder() throws XMLException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new XMLException(e.getMessage(), e);
		}
	}

	/** A new empty document. */
	public static Document createDocument() {
		try {
			return newBuilder().newDocument();
		} catch (XMLException e) {
			// Only a parser configuration failure reaches here, so it is raised as an unchecked
			// exception.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** A new document whose root element has the given name. */
	public static Document createDocument(String rootName) {
		Document doc = createDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}

	/** One shared empty document, to create nodes from. */
	public static synchronized Document getSystemEmptyDom() {
		// Synchronized, so concurrent first calls build one document. Nodes created from it belong
		// to it and must be imported before going into another document.
		if (systemEmptyDom == null) {
			systemEmptyDom = createDocument();
		}
		return systemEmptyDom;
	}

	public static Document parseString(String xml) throws XMLException {
		if (xml == null) {
			throw new XMLException("xml string is null");
		}
		try {
			return newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new XMLException(e.getMessage(), e);
		}
	}

	public static Document parseFile(String fileName) throws XMLException {
		return parseFile(new File(fileName));
	}

	public static Document parseFile(File file) throws XMLException {
		try {
			return newBuilder().parse(file);
		} catch (Exception e) {
			throw new XMLException(file + ": " + e.getMessage(), e);
		}
	}

	/** Parses a resource of the class's package, read in the given encoding. */
	public static Document parseStreamWithEncode(Class clazz, String resource, String encoding) throws XMLException {
		return parseStream(clazz.getResourceAsStream(resource), resource, encoding);
	}

	/** Parses a resource of the class loader, read in the given encoding. */
	public static Document parseStreamWithEncode(ClassLoader loader, String resource, String encoding)
			throws XMLException {
		return parseStream(loader.getResourceAsStream(resource), resource, encoding);
	}

	private static Document parseStream(InputStream in, String resource, String encoding) throws XMLException {
		if (in == null) {
			throw new XMLException("resource not found: " + resource);
		}
		try {
			try {
				return newBuilder().parse(new InputSource(new InputStreamReader(in, encoding)));
			} finally {
				// The stream is closed whether or not parsing succeeds; a failure to close is
				// wrapped as well.
				in.close();
			}
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(resource + ": " + e.getMessage(), e);
		}
	}

	/** The node as XML text; "" for null. */
	public static String node2String(Node node) {
		if (node == null) {
			return "";
		}
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The declaration names UTF-8, but the result is a Java string; the declaration holds
			// only once the text is written as UTF-8 bytes.
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static Document ownerOf(Node node) {
		// A document node's getOwnerDocument is null, so a document creates its own nodes.
		return node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
	}

	/** Appends a new empty element to the parent and returns it. */
	public static Element appendChild(Node parent, String name) {
		Element e = ownerOf(parent).createElement(name);
		parent.appendChild(e);
		return e;
	}

	/** Appends a new element holding the text value to the parent and returns it. */
	public static Element appendChild(Node parent, String name, String value) {
		Element e = appendChild(parent, name);
		if (value != null) {
			e.appendChild(ownerOf(parent).createTextNode(value));
		}
		return e;
	}

	/**
	 * Creates the elements of the path (names joined by "/") under the parent where they are
	 * missing, and returns the last one.
	 */
	public static Node appendNode(Element parent, String path) throws XMLException {
		if (parent == null || path == null) {
			throw new XMLException("parent or path is null");
		}
		Node current = parent;
		for (String name : StringUtil.splitStr(path, "/")) {
			name = name.trim();
			if (name.length() == 0) {
				// Empty steps from leading, trailing or doubled slashes are skipped, so "/a//b/"
				// means a/b.
				continue;
			}
			// A step may name one attribute, as name[@id="value"]: the element with that value.
			String[] attr = null;
			// Example: item[@id="a1"] gives the name "item" and the attribute ["id", "a1"]. The
			// value must be in double quotes, and the quote and bracket must end the step.
			if (name.endsWith("\"]") && name.indexOf("[@") > 0) {
				attr = name.substring(name.indexOf("[@") + 2, name.length() - 2).split("=\"", 2);
				name = name.substring(0, name.indexOf("[@"));
			}
			// An existing child is reused, so only the missing tail of the path is created; among
			// several matches the first in document order is taken.
			Element child = attr == null ? firstChildElement(current, name)
					: getElementByAttribute((Element) current, name, attr[0], attr[1]);
			if (child == null) {
				try {
					child = appendChild(current, name);
				} catch (org.w3c.dom.DOMException e) {
					throw new XMLException("cannot create " + name + " of path " + path, e);
				}
				if (attr != null) {
					child.setAttribute(attr[0], attr[1]);
				}
			}
			current = child;
		}
		return current;
	}

	/**
	 * Creates the element chain of the path (names joined by "/") in the document, the last one
	 * holding the value, and returns the first element of the chain (not added to the document).
	 */
	public static Node createNodeForPathWithValue(Document doc, String path, String value) throws XMLException {
		Element first = null;
		Element current = null;
		for (String name : StringUtil.splitStr(path, "/")) {
			name = name.trim();
			if (name.length() == 0) {
				continue;
			}
			Element e;
			try {
				e = doc.createElement(name);
			} catch (org.w3c.dom.DOMException ex) {
				throw new XMLException("bad element name " + name + " in path " + path, ex);
			}
			// The first element is kept as the head of the chain and returned; each later element
			// nests under the one before.
			if (current == null) {
				first = e;
			} else {
				current.appendChild(e);
			}
			current = e;
		}
		// A path of only slashes or blanks creates nothing.
		if (current == null) {
			throw new XMLException("empty path");
		}
		if (value != null) {
			current.appendChild(doc.createTextNode(value));
		}
		return first;
	}

	private static Element firstChildElement(Node parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * A path that begins with a single "/" starts at the node given (as the engine writes the paths
	 * under the data element of its process attributes), not at the document root.
	 */
	private static String fromNode(Node node, String path) {
		// Example: on an element, "/data/x" is evaluated as "data/x" below it. "//x" still
		// searches the whole document, and on a document node "/x" stays as written.
		return path.startsWith("/") && !path.startsWith("//") && node.getNodeType() != Node.DOCUMENT_NODE
				? path.substring(1) : path;
	}

	/** The first node matching the XPath, or null. */
	public static Node findSingleNode(Node node, String path) throws XMLException {
		try {
			// A new XPath per call, because XPath objects cannot be shared between threads.
			return (Node) XPathFactory.newInstance().newXPath().evaluate(fromNode(node, path), node, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			throw new XMLException("bad path " + path + ": " + e.getMessage(), e);
		}
	}

	/** All nodes matching the XPath. */
	public static NodeList findNodeList(Node node, String path) throws XMLException {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(fromNode(node, path), node, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new XMLException("bad path " + path + ": " + e.getMessage(), e);
		}
	}

	private static Node find(Node node, String path) {
		if (node == null || path == null) {
			return null;
		}
		try {
			return findSingleNode(node, path);
		} catch (XMLException e) {
			// An invalid path gives null here, the same as no match.
			return null;
		}
	}

	/** The first element at the path, or null. */
	public static Element getElement(Node node, String path) {
		Node n = find(node, path);
		// A path that selects an attribute or a text node gives null.
		return n instanceof Element ? (Element) n : null;
	}

	/** The first child element of the tag whose attribute has the value, or null. */
	public static Element getElementByAttribute(Element parent, String tagName, String attrName, String attrValue) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tagName)
					&& ((Element) n).hasAttribute(attrName)
					&& ((Element) n).getAttribute(attrName).equals(attrValue)) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The text of the node; "" for null. */
	public static String getNodeValue(Node node) {
		if (node == null) {
			return "";
		}
		// Elements and documents give all their descendant text joined; attribute and text nodes
		// give their own value.
		if (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE) {
			String s = node.getTextContent();
			return s == null ? "" : s;
		}
		String s = node.getNodeValue();
		return s == null ? "" : s;
	}

	/** The text of the node at the path; "" where there is none. */
	public static String getNodeValue(Node node, String path) throws XMLException {
		return getNodeValue(findSingleNode(node, path));
	}

	/** Replaces the node's content by the text value. */
	public static void setNodeValue(Node node, String value) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// Child elements are removed too, so an element with children is left holding only the
			// text.
			while (node.getFirstChild() != null) {
				node.removeChild(node.getFirstChild());
			}
			if (value != null) {
				node.appendChild(node.getOwnerDocument().createTextNode(value));
			}
		} else {
			node.setNodeValue(value);
		}
	}

	/** Sets the text of the node at the path, creating the path's elements where missing. */
	public static void setNodeValue(Element node, String path, String value) throws XMLException {
		// A leading "/" works both ways: findSingleNode reads it relative to node, and appendNode
		// skips the empty step. The path must use appendNode's simple form so that it can be
		// created.
		Node target = findSingleNode(node, path);
		if (target == null) {
			target = appendNode(node, path);
		}
		setNodeValue(target, value);
	}

	/** Sets the text of the named child, appending the child when missing. */
	public static void setChildNodeValue(Element parent, String name, String value) {
		Element child = firstChildElement(parent, name);
		if (child == null) {
			appendChild(parent, name, value);
		} else {
			setNodeValue(child, value);
		}
	}

	/** The child elements with the given name, in document order. */
	public static List getChildElements(Element parent, String name) {
		List list = new ArrayList();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				list.add(n);
			}
		}
		return list;
	}

	/** All child elements, in document order. */
	public static List getAllChildElements(Element parent) {
		List list = new ArrayList();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add(n);
			}
		}
		return list;
	}

	/** A deep copy of the node belonging to the document: imported, or cloned if already its own. */
	public static Node importOrCloneNode(Document doc, Node node) {
		// Either way the copy has no parent, and the caller must append it.
		if (node.getOwnerDocument() == doc) {
			return node.cloneNode(true);
		}
		return doc.importNode(node, true);
	}

	/** Removes the first node at the path. */
	public static void removeNode(Element parent, String path) throws XMLException {
		Node n = findSingleNode(parent, path);
		if (n != null && n.getParentNode() != null) {
			n.getParentNode().removeChild(n);
		}
	}

	/** Removes every node at the path. */
	public static void removeNodes(Element parent, String path) throws XMLException {
		NodeList list = findNodeList(parent, path);
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getParentNode() != null) {
				n.getParentNode().removeChild(n);
			}
		}
	}

	/** Removes all children of the node. */
	public static void removeAllChild(Node node) {
		while (node.getFirstChild() != null) {
			node.removeChild(node.getFirstChild());
		}
	}

	/**
	 * Visits the node, then its attributes, then its children, depth first in document order.
	 */
	public static void travelNode(Node node, com.peldelia.workflow.util.XMLNodeOperation op) {
		if (node == null) {
			return;
		}
		// Attributes are visited as nodes but not descended into; text and comment children are
		// visited as well.
		op.disposeNode(node);
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				op.disposeNode(attrs.item(i));
			}
		}
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			travelNode(n, op);
		}
	}

	/**
	 * The text of every leaf element under the node (the node included), keyed by its path from
	 * the node, such as "/b/c" for the leaf c of the node b.
	 */
	public static HashMap getTextPathValues(Node node) {
		HashMap map = new HashMap();
		collectTextPaths(node, "", map);
		return map;
	}

	private static void collectTextPaths(Node node, String prefix, HashMap map) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		// Example: for <b><c>1</c><d/></b> the map is {"/b/c"="1", "/b/d"=""}.
		String path = prefix + "/" + node.getNodeName();
		List children = getAllChildElements((Element) node);
		// Only elements without child elements are leaves, so text beside child elements is not
		// recorded.
		if (children.isEmpty()) {
			// Repeated siblings share one path key, so the text of the last one wins.
			map.put(path, getNodeValue(node));
			return;
		}
		for (Object child : children) {
			collectTextPaths((Node) child, path, map);
		}
	}
}
