/*
 * Loads UDDI server entries from the classpath resource uddi-address.xml once, during static
 * initialisation, and serves them by id from a static map. init parses the stream and takes each
 * uddi__address child of the root element. createUddiAddress builds an entry from the element's id
 * attribute and from named child elements, which the DOM helpers below read as text. When the
 * resource is absent the map stays empty, so every lookup returns null.
 */
package com.allavan.workflow.api.impl;

import com.allavan.system.utility.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * UDDI服务器配置信息
 * 
 */
public class UddiAddressList {
	/**
	 * Written only by init during class initialisation and read afterwards by getUddiAddress; the
	 * key is each entry's id attribute.
	 */
	private static HashMap<String, UddiAddress> _map;

	static {
		// The map must exist before init runs, because init writes every parsed entry into it.
		_map = new HashMap<String, UddiAddress>();
		init();
	}

	private static void init() {
		InputStream inputStream = UddiAddressList.class.getClassLoader()
				.getResourceAsStream("uddi-address.xml");

		if (inputStream == null) {
			// A missing resource is not treated as an error; the class still loads and lookups
			// return null.
			return;
		}
		try {
			Document dom = XmlUtil.parseStream(inputStream);
			// 寻找 uddi__address 节点
			List nodes = getChildElements(dom.getDocumentElement(),
					"uddi__address");

			if (nodes != null) {
				for (Iterator iter = nodes.iterator(); iter.hasNext();) {
					Element element = (Element) iter.next();
					UddiAddress addr = createUddiAddress(element);
					// On a duplicate id the first entry in document order wins, so with two
					// entries both having id="a" the second is skipped.
					if (!_map.containsKey(addr.getId())) {
						_map.put(addr.getId(), addr);
					}
				}
			}
		} finally {
			try {
				// Closing runs whether parsing succeeded or threw, and a close failure is
				// swallowed so it cannot replace an exception thrown by parsing.
				inputStream.close();
			} catch (IOException ex) {
			}
		}
	}

	private static UddiAddress createUddiAddress(Element element) {

		UddiAddress addr = new UddiAddress();
		addr.setId(element.getAttribute("id"));
		// Each field comes from the first direct child element with that name; a field whose child
		// is absent stays null.
		addr.setType(getNodeValue(element, "type"));
		addr.setUddiHost(getNodeValue(element, "uddiHost"));
		addr.setUddiPort(getNodeValue(element, "uddiPort"));
		addr.setUddiWebContext(getNodeValue(element, "uddiWebContext"));
		addr.setUddiUserID(getNodeValue(element, "uddiUserID"));
		addr.setUddiPassword(getNodeValue(element, "uddiPassword"));
		addr.setDescription(getNodeValue(element, "description"));
		return addr;
	}

	/**
	 * Returns null when no direct child has the name, otherwise that child's text from
	 * getNodeValue(Node), which is "" for an empty element.
	 */
	private static String getNodeValue(Element element, String name) {
		Element node = getElement(element, name);
		if (node == null) {
			return null;
		}
		return getNodeValue(node);
	}

	public static UddiAddress getUddiAddress(String uddiAddressID) {
		return _map.get(uddiAddressID);
	}

	/**
	 * Prints the file path of the classpath root, the location searched for uddi-address.xml.
	 */
	public static void main(String args[]) {
		String path = UddiAddressList.class.getClassLoader().getResource("")
				.getPath();
		System.out.println(path);
	}

	/**
	 * Matches direct children only, not deeper descendants, and returns an empty list rather than
	 * null when none match.
	 */
	private static List<Node> getChildElements(Element parentNode,
			String nodeName) {
		if (parentNode == null) {
			return null; // 空值处理
		}

		List<Node> retList = new ArrayList<Node>();
		NodeList nl = parentNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if ((nl.item(i).getNodeType() == Node.ELEMENT_NODE)
					&& (nl.item(i).getNodeName().equals(nodeName))) {
				retList.add(nl.item(i)); // 找到后加入列表
			}
		}
		return retList;
	}

	/**
	 * 获得节点值
	 * 
	 * @param nd
	 *            属性节点或元素节点
	 * @return 字符串值
	 */
	private static String getNodeValue(Node nd) {
		if (nd.getNodeType() == Node.ATTRIBUTE_NODE) { // 取元素的属性值
			return nd.getNodeValue();
		} else if (nd.getNodeType() == Node.ELEMENT_NODE) { // 取元素的节点值
			Node child = nd.getFirstChild(); // 查找直属子节点
			if (child == null) { // 子节点为空,节点值为空
				return "";
			}
			// 窄化查找：当找到的第一个子节点为文本类型时,格式化返回,否则取子节点列表,逐个查找
			if (child.getNodeType() == Node.TEXT_NODE) {
				return child.getNodeValue();
			} else {
				NodeList nl = nd.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeType() == Node.TEXT_NODE) {
						return nl.item(i).getNodeValue();
					}
				}
				return "";
			}
		} else {
			throw new RuntimeException(
					"获取节点值错误,必须为Attribute Node 或者Element Node. but nodetype = "
							+ nd.getNodeType());
		}
	}

	/**
	 * 查询子节点
	 * 
	 * @param parentNode
	 *            查找根节点
	 * @param nodeName
	 *            待查找节点名
	 * @return 查找结果
	 */
	private static Element getElement(Element parentNode, String nodeName) {
		// Returns the first matching direct child element, or null when there is none.
		if (parentNode == null) {
			return null; // 空值处理
		}
		NodeList nl = parentNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if ((nl.item(i).getNodeType() == Node.ELEMENT_NODE)
					&& (nl.item(i).getNodeName().equals(nodeName))) {
				return (Element) nl.item(i);
			}
		}
		return null;
	}

}
