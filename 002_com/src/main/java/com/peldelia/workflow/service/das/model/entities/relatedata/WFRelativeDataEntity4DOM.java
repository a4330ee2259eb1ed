/*
 * Keeps one process instance's related data as an in-memory DOM document, and reads, sets,
 * appends, replaces and removes parts of it by XPath-like paths. setString parses the XML text
 * into the document. Every data operation then works under the "data" child of the root element,
 * which getDataElement finds anew on each call. Mutating methods wrap their edits in an inner Log
 * that snapshots the whole serialized document before and after, and reports the pair through
 * logUpdate when the object is cached and persistent. Batch and merge methods produce one log
 * record for many edits, so the merge path writes through a non-logging batch helper.
 */
package com.peldelia.workflow.service.das.model.entities.relatedata;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.commons.utility.XMLNodeOperation;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WFRelativeDataEntity4DOM extends PersistentObject {

	/**
	 * Process instance id, fixed at construction and returned as the key by getKeyValue.
	 */
	private long procInstID;

	/**
	 * Parsed related data; it stays null until setString runs, so setString must come before
	 * getString or any method that calls getDataElement.
	 */
	Document document;

	public WFRelativeDataEntity4DOM(long pid) {
		this.procInstID = pid;
		// Marked persistent from the start, so Log records edits as soon as the object is also in
		// the cache.
		setPersistent(true);
	}

	public long getProcInstID() {
		return this.procInstID;
	}

	public void setString(String s) {
		try {
			// Replaces the whole document without any Log record; parse errors surface as an
			// unchecked RuntimeException wrapping the XMLException.
			document = XML.parseString(s);
		} catch (XMLException e) {
			throw new RuntimeException("XML ERROR", e);
		}
	}

	public String getString() {
		return XML.node2String(document);
	}

	/**
	 * 通过XPath给关联数据赋值。
	 * 
	 * @param path
	 *            ,XPath地址。
	 * @param value
	 * @throws WFServiceException
	 */
	public void setRelativeData(String path, String value) throws WFServiceException {
		// The value is written by XML.setNodeValue through setRelativeDataHelp; a null or empty
		// path throws after beginLog but before endLog, so no update is recorded.
		Element dataE = getDataElement(procInstID);
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		setRelativeDataHelp(dataE, path, value);
		log.endLog();
	}

	/**
	 * 记录一次修改（修改前后的内容相同）。
	 */
	public void setModified() {
		// Records an update whose before and after strings are identical, for example after a
		// caller changed a node returned by getRelativeDataNode(String), which Log would not
		// otherwise see.
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		log.endLog();
	}

	/**
	 * 在path指定的节点下，先删除与node标签名及name属性值相同的子节点，再追加node。
	 * path为空或为"/"时，使用data节点。
	 * @param path
	 * @param node
	 * @throws WFServiceException
	 */
	public void setRelativeDataNode(String path, Element node) throws WFServiceException {
		// Replace-or-add: a child with the same tag and the same name attribute counts as the same
		// entry, and XML.appendNode creates a missing parent path. Example: a parent holding <item
		// name="a">1</item> and node <item name="a">2</item> ends with only the second.
		Element dataE = getDataElement(procInstID);
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		Element parentNode = null;
		if (node == null)
			throw new WFServiceException("Node shouldn't be null");
		if (StringUtil.isNull(path) || path.equals("/"))
			parentNode = dataE;
		else
			try {
				parentNode = (Element) XML.findSingleNode(dataE, path);
				if (parentNode == null)
					parentNode = (Element) XML.appendNode(dataE, path);
			} catch (XMLException e) {
				throw new WFServiceException("XML Exception dataE=" + XML.node2String(dataE) + "  path=" + path
						+ "  node = " + XML.node2String(node));
			}

		// Only the single element returned by the lookup is removed; other children with the same
		// tag and name remain.
		Element oldNode = findOverLayNode(parentNode, node);
		if (oldNode != null)
			oldNode.getParentNode().removeChild(oldNode);

		// importNode with deep=true copies the node and its subtree into this document, because
		// DOM rejects appending a node owned by another Document; the caller's node is left
		// untouched.
		parentNode.appendChild(parentNode.getOwnerDocument().importNode(node, true));
		log.endLog();
	}

	/**
	 * 同上接口，只是同时接受多个参数，进行批量操作
	 * @param pathList
	 * @param valueList
	 * @throws WFServiceException
	 */
	public void setRelativeDataBatch(List pathList, List valueList) throws WFServiceException {
		// Paths and values are paired by index, so valueList needs at least pathList.size()
		// entries; all edits share one Log record, and an exception part way leaves earlier edits
		// applied with no record.
		Element dataE = getDataElement(procInstID);
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		for (int i = 0; i < pathList.size(); i++) {
			setRelativeDataHelp(dataE, (String) pathList.get(i), (String) valueList.get(i));
		}
		log.endLog();
	}

	/**
	 * Same loop as setRelativeDataBatch without Log calls, for mergeRelativeDataNodeByParentNode,
	 * which already holds an open Log.
	 */
	private void setRelativeDataBatchNoLog(List pathList, List valueList) throws WFServiceException {
		Element dataE = getDataElement(procInstID);
		for (int i = 0; i < pathList.size(); i++) {
			setRelativeDataHelp(dataE, (String) pathList.get(i), (String) valueList.get(i));
		}
	}

	/**
	 * 在XPath指定的节点下追加node。
	 * 
	 * @param path
	 * @param node
	 * @throws WFServiceException
	 */
	public void appendRelativeDataNode(String path, Element node) throws WFServiceException {

		// Unlike setRelativeDataNode, nothing is replaced, so repeated calls add duplicate
		// children; the parent comes from XML.getElement, and an empty path or "/" falls back to
		// the data element only when that lookup finds nothing.
		Element dataE = getDataElement(procInstID);
		Element parentNode = null;
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		if (node == null)
			throw new WFServiceException("Node shouldn't be null");
		parentNode = XML.getElement(dataE, path);
		if (parentNode == null) {
			if (StringUtil.isNull(path) || path.equals("/")) {
				parentNode = dataE;
			} else
				try {
					parentNode = (Element) XML.appendNode(dataE, path);
				} catch (XMLException e1) {
					e1.printStackTrace();
				}
		}

		parentNode.appendChild(parentNode.getOwnerDocument().importNode(node, true));

		log.endLog();
	}

	/**
	 * 通过xPath,删除指定的节点。
	 * 
	 * @param path
	 * @throws WFServiceException
	 */
	public void removeRelativeData(String path) throws WFServiceException {
		// A null or empty path throws; "/" clears every child of the data element, while other
		// paths go to XML.removeNodes.
		Element dataE = getDataElement(procInstID);
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		removeRelativeDataHelp(dataE, path);
		log.endLog();
	}

	/**
	 * All removals share one Log record; a bad path stops the loop after the earlier removals are
	 * already done.
	 */
	public void removeRelativeDataBatch(List pathList) throws WFServiceException {
		Element dataE = getDataElement(procInstID);
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		for (int i = 0; i < pathList.size(); i++) {
			removeRelativeDataHelp(dataE, (String) pathList.get(i));
		}
		log.endLog();
	}

	public void setRelDataNodesByParentNode(String path, Element parentNode) throws WFServiceException {
		// Applies setRelativeDataNode's replace-by-tag-and-name rule to each child element of
		// parentNode; only the children are copied, not parentNode itself.
		List list = XML.getAllChildElements(parentNode);
		// Without children nothing is changed or logged, and getDataElement is not reached.
		if (list == null || list.size() == 0)
			return;
		Element dataE = getDataElement(procInstID);
		if (list.size() > 0) {
			WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
			log.beginLog();
			for (int i = 0; i < list.size(); i++) {
				Element childNode = (Element) list.get(i);
				Element parentInRelaData = null;

				{
					if (childNode == null)
						throw new WFServiceException("Node shouldn't be null");

					if (StringUtil.isNull(path) || path.equals("/"))
						parentInRelaData = dataE;
					else
						try {
							// The parent is resolved again for each child; the first pass may
							// create it, and later passes then find it.
							parentInRelaData = (Element) XML.findSingleNode(dataE, path);
							if (parentInRelaData == null)
								parentInRelaData = (Element) XML.appendNode(dataE, path);
						} catch (XMLException e) {
							throw new WFServiceException("XML Exception dataE=" + XML.node2String(dataE) + "  path="
									+ path + "  node = " + XML.node2String(childNode));
						}

					Element oldNode = findOverLayNode(parentInRelaData, childNode);
					if (oldNode != null)
						oldNode.getParentNode().removeChild(oldNode);

					parentInRelaData.appendChild(parentInRelaData.getOwnerDocument().importNode(childNode, true));
				}
			}
			log.endLog();
		}

	}

	public void appendRelDataNodesByParentNode(String path, Element parentNode) throws WFServiceException {
		// Append counterpart of setRelDataNodesByParentNode: every child element is copied under
		// the path with no replacement. A null child list throws, while an empty one still
		// produces a Log record with equal before and after strings.
		Element dataE = getDataElement(procInstID);
		List list = XML.getAllChildElements(parentNode);
		if (list == null)
			throw new WFServiceException("Parameter error !");
		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Element childNode = (Element) list.get(i);
				Element parentInRelaData = null;
				if (childNode == null) {
					throw new WFServiceException("Node shouldn't be null");
				}
				parentInRelaData = XML.getElement(dataE, path);
				if (parentInRelaData == null) {
					if (StringUtil.isNull(path) || path.equals("/")) {
						parentInRelaData = dataE;
					} else {
						try {
							parentInRelaData = (Element) XML.appendNode(dataE, path);
						} catch (XMLException e1) {
							e1.printStackTrace();
						}
					}
				}
				parentInRelaData.appendChild(parentInRelaData.getOwnerDocument().importNode(childNode, true));
			}
		}
		log.endLog();
	}

	/**
	 * 取指定节点下，TEXT类型的值
	 * 
	 * @param path
	 * @return
	 * @throws WFServiceException
	 */
	public String getRelativeData(String path) throws WFServiceException {

		// Returns whatever XML.getNodeValue yields for the path under the data element; reads make
		// no Log record.
		Element dataE = getDataElement(procInstID);
		String relData = getRelativeDataHelp(dataE, path);

		return relData;

	}

	/**
	 * Returns a deep copy of the found element imported into dom, not a node of this document, or
	 * null when the path matches nothing; unlike the one-argument overload, "/" gets no special
	 * case and goes to findSingleNode.
	 */
	public Element getRelativeDataNode(Document dom, String path) throws WFServiceException {
		// 得到data标签的Element
		Element dataE = getDataElement(procInstID);
		Element parentNode = null;

		// 通过xpath表达式得到节点的Element
		// path非空，传递给findSingleNode方法
		// path为空，认为是整个relative data添加到要创建的对象下
		if (StringUtil.isNull(path))
			parentNode = dataE;
		else
			try {
				parentNode = (Element) XML.findSingleNode(dataE, path);
			} catch (XMLException e) {

				throw new WFServiceException("XMLException procInstID=" + procInstID + "  path=" + path);
			}

		Node node = null;
		if (parentNode != null)
			node = dom.importNode(parentNode, true);

		return (Element) node;
	}

	/**
	 * Values come back in pathList order, one per path; a null or empty path anywhere throws.
	 */
	public List getRelativeDataBatch(List pathList) throws WFServiceException {

		List ret = new ArrayList();

		Element dataE = getDataElement(procInstID);

		for (int i = 0; i < pathList.size(); i++)
			ret.add(getRelativeDataHelp(dataE, (String) pathList.get(i)));

		return ret;
	}

	public String getRelaDataByProcInstID() throws WFServiceException {
		// Serializes the whole document, the same as getString.
		String relatData = XML.node2String(document);
		return relatData;
	}

	/**
	 * Finds the "data" child under the root element; every data method depends on it and fails
	 * with WFServiceException when it is absent.
	 */
	private Element getDataElement(long procInstID) throws WFServiceException {

		Element dataE;
		try {
			dataE = (Element) XML.findSingleNode(document.getDocumentElement(), "data");
		} catch (XMLException e) {
			throw new WFServiceException("Parse reltive data string error:" + document);
		}
		if (dataE == null)
			throw new WFServiceException("data element is null:" + document.toString());

		return dataE;
	}

	private static void removeRelativeDataHelp(Element dataE, String path) throws WFServiceException {

		if (StringUtil.isNull(path))
			throw new WFServiceException("setRelativeData, path shouldn't be null");

		if (path.equals("/"))
			XML.removeAllChild(dataE);
		else
			try {
				XML.removeNodes(dataE, path);
			} catch (XMLException e) {
				throw new WFServiceException("XMLException dataE=" + XML.node2String(dataE) + "  path=" + path);
			}
		return;
	}

	/**
	 * Shared by the single and batch setters; the wrapped error message carries the path, the
	 * value and the whole serialized data element.
	 */
	private static void setRelativeDataHelp(Element dataE, String path, String value) throws WFServiceException {

		if (StringUtil.isNull(path))
			throw new WFServiceException("setRelativeData, path shouldn't be null");

		try {
			XML.setNodeValue(dataE, path, value);
		} catch (XMLException e) {
			throw new WFServiceException(e, "XML Exception ,dataE=" + XML.node2String(dataE) + " path=" + path
					+ "  value=" + value);
		}

		return;
	}

	private static String getRelativeDataHelp(Element dataE, String path) throws WFServiceException {

		if (StringUtil.isNull(path))
			throw new WFServiceException("setRelativeData, path shouldn't be null");

		try {
			String relData = XML.getNodeValue(dataE, path);
			return relData;
		} catch (XMLException e) {
			throw new WFServiceException(e, "XML Exception ,dataE=" + XML.node2String(dataE) + " path=" + path);

		}

	}

	/**
	 * For "/" or an empty path this returns the data element of this document itself, not a copy,
	 * so edits made through it change the data without a Log record; a path that matches nothing
	 * gives null.
	 */
	public Element getRelativeDataNode(String path) throws WFServiceException {
		Element dataE = getDataElement(procInstID);
		if ("/".equals(path))
			return dataE;
		Element parentNode = null;

		// 通过xpath表达式得到节点的Element
		// path非空，传递给findSingleNode方法
		// path为空，返回data节点
		if (StringUtil.isNull(path))
			parentNode = dataE;
		else
			try {
				parentNode = (Element) XML.findSingleNode(dataE, path);

			} catch (XMLException e) {

				throw new WFServiceException(e, "XMLException procInstID=" + procInstID + "  path=" + path);
			}

		return parentNode;
	}

	/**
	 * Merges leaf text values rather than nodes: XML.getTextPathValues flattens each child element
	 * of parentNode into path/value pairs, which are prefixed with path and written through
	 * setRelativeDataBatchNoLog under one Log record.
	 */
	public void mergeRelativeDataNodeByParentNode(String path, Element parentNode) throws WFServiceException {

		WFRelativeDataEntity4DOM.Log log = new WFRelativeDataEntity4DOM.Log();
		log.beginLog();

		List childNodeList = XML.getAllChildElements(parentNode);
		// This early return comes after beginLog, so an empty input reaches no endLog and sends no
		// record.
		if (childNodeList == null || childNodeList.size() == 0)
			return;
		Element relativeDataElem = getDataElement(procInstID);

		if (childNodeList.size() > 0) {
			HashMap totalMap = new HashMap();
			for (int i = 0; i < childNodeList.size(); i++) {
				Element childNode = (Element) childNodeList.get(i);

				{
					Element parentInRelaData = null;
					if (childNode != null) {

						if (StringUtil.isNull(path) || path.equals("/"))
							parentInRelaData = relativeDataElem;
						else
							try {
								// This lookup only makes sure the target path exists, creating it
								// if needed; its result is not used afterwards.
								parentInRelaData = (Element) XML.findSingleNode(relativeDataElem, path);
								if (parentInRelaData == null)
									parentInRelaData = (Element) XML.appendNode(relativeDataElem, path);
							} catch (XMLException e) {
								throw new WFServiceException(e, "XML Exception dataE=" + XML.node2String(relativeDataElem)
										+ "  path=" + path + "  node = " + XML.node2String(childNode));
							}

						HashMap map = XML.getTextPathValues(childNode);
						// Pairs from all children share one map, so a key repeated in a later
						// child overwrites the earlier value.
						totalMap.putAll(map);
					}
				}

			}
			String XPath;
			List xpathList = new ArrayList();
			List valueList = new ArrayList();
			// HashMap iteration order is unspecified, so the order in which the paths are written
			// is unspecified too.
			Iterator iterator = totalMap.keySet().iterator();
			while (iterator != null && iterator.hasNext()) {
				XPath = (String) iterator.next();

				valueList.add(totalMap.get(XPath));
				// Example: path "order/" with key "/item/qty" becomes "order/item/qty" instead of
				// "order//item/qty"; an empty path or "/" leaves the key as it is.
				if (StringUtil.isNull(path) || path.equals("/"))
					;
				else {
					// 当path结尾为/时，则不使用path中的/
					if (path.lastIndexOf("/") + 1 == path.length())
						XPath = path.substring(0, path.length() - 1) + XPath;
					else
						XPath = path + XPath;
				}
				xpathList.add(XPath);

			}
			setRelativeDataBatchNoLog(xpathList, valueList);
		}
		log.endLog();
	}

	/**
	 * Maps each leaf element under node, meaning an element with text but no child elements, to
	 * its text, keyed by pathOf from node down to that element; a null node gives null.
	 */
	public HashMap getAllSubNodeXPathAndValue(Element node) {
		if (node == null)
			return null;

		final HashMap map = new HashMap();
		final Element root = node;

		XMLNodeOperation xo = new XMLNodeOperation() {

			// Running path built up as elements and attributes are visited; each leaf's key comes
			// from pathOf instead, and the buffer is reset after every recorded leaf.
			private StringBuffer XPath = new StringBuffer();

			public void disposeNode(Node nd) {

				if (nd.getNodeType() == Node.ELEMENT_NODE) {
					if (XPath.toString().lastIndexOf("/") == XPath.toString().length()) {
						XPath.append(nd.getNodeName());
					} else {
						XPath.append("/");
						XPath.append(nd.getNodeName());
					}
				} else if (nd.getNodeType() == Node.ATTRIBUTE_NODE) {
					XPath.append("[@");
					XPath.append(nd.getNodeName());
					XPath.append("=");
					XPath.append("\"");
					XPath.append(nd.getNodeValue());
					XPath.append("\"]");
				} else if (nd.getNodeType() == Node.TEXT_NODE) {
					// Text inside elements that also have child elements, such as whitespace
					// between tags, is skipped here.
					List nodeList = XML.getAllChildElements((Element) nd.getParentNode());
					if (nodeList == null || nodeList.size() == 0) {
						// Each leaf's path is rebuilt from its ancestors up to the given node.
						XPath = new StringBuffer(pathOf(root, nd.getParentNode()));
						// If two leaves produce the same path, the one visited later wins.
						map.put(XPath.toString(), nd.getNodeValue());
						XPath = new StringBuffer();
					}

				}

			}
		};

		XML.travelNode(node, xo);

		return map;
	}

	/**
	 * Inner class so it can read the enclosing document and call its isInCache, isPersistent and
	 * logUpdate; each instance holds one before/after pair.
	 */
	class Log {

		String oldValue;

		String newValue;

		void beginLog() {
			// When the object is not cached or not persistent, both calls do nothing, so no record
			// is sent.
			if (!isInCache() || !isPersistent())
				return;

			oldValue = XML.node2String(document);
		}

		void endLog() {
			if (!isInCache() || !isPersistent())
				return;

			newValue = XML.node2String(document);

			// Both snapshots are full serialized documents, reported under the field name
			// "string".
			logUpdate("string", oldValue, newValue);
		}
	}

	public void setValueFromResultSet(ResultSet resultSet) throws SQLException {

		// Always throws, so this entity cannot be filled from a ResultSet row.
		throw new RuntimeException("Can't call it");

	}

	public String getTableName() {

		// Always throws, so no table name is available through this class.
		throw new RuntimeException("Can't call it");

	}

	@Override
	public Object getKeyValue() {
		// The key is the process instance id boxed as a Long.
		return new Long(this.procInstID);
	}

	@Override
	public DataObject convert2DataObject() {
		return null;
	}

	@Override
	public WFUserObject getUserObject() {
		return null;
	}

	// 返回：parentElem中与checkElem标签名相同且name属性的值相同的节点。不存在则返回null。
	private Element findOverLayNode(Element parentElem, Element checkElem) {

		// Matches on tag name and the value of the name attribute; XML.getElementByAttribute on
		// parentElem does the search.
		String tagName = checkElem.getTagName();
		String nameAttrValue = checkElem.getAttribute("name");

		Element overLayNode = null;
		overLayNode = XML.getElementByAttribute(parentElem, tagName, "name", nameAttrValue);
		return overLayNode;
	}

	// 返回：从root到elem的路径，每一级为"/"加标签名，再加各属性的[@名="值"]。
	private static String pathOf(Element root, Node elem) {
		// Walks up from elem, adding one level per element, and stops after root or at the first
		// non-element such as the Document. Example: root <a id="1"> holding <b>, with elem b,
		// gives /a[@id="1"]/b.
		StringBuffer sb = new StringBuffer();
		for (Node n = elem; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
			StringBuffer part = new StringBuffer("/").append(n.getNodeName());
			NamedNodeMap attrs = n.getAttributes();
			for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				part.append("[@").append(a.getNodeName()).append("=\"").append(a.getNodeValue()).append("\"]");
			}
			// Inserting at the front keeps the levels in root-down order while the walk goes
			// upward.
			sb.insert(0, part.toString());
			if (n == root)
				break;
		}
		return sb.toString();
	}

}
