/*
 * Holds one process instance's related data as a DOM document, keyed by the process instance id.
 * setString parses the stored XML into the document and getString serialises it back. setString
 * must run before any other reading method, since they all read the document field, which starts
 * null. Lookups first find the root's "data" child through getDataElement, then evaluate the given
 * path against that element.
 */
package com.peldelia.workflow.model.rt.das.entity;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;

import commonj.sdo.DataObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 流程实例的关联数据，以 DOM 文档保存（根下的 data 元素），持久化时转为字符串。
 * 与 {@link com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataEntity4DOM} 同样的东西，
 * 属于本包的实例池。
 */
public class WFRelativeDataEntity4DOM extends PersistentObject {

	private long procInstID;

	/**
	 * Null until setString runs; it is package-private, so code in the same package can also set
	 * it directly.
	 */
	Document document;

	/**
	 * New instances are marked persistent, so updates are logged once the instance is also in
	 * cache.
	 */
	public WFRelativeDataEntity4DOM(long pid) {
		this.procInstID = pid;
		setPersistent(true);
	}

	public long getProcInstID() {
		return this.procInstID;
	}

	public void setString(String s) {
		try {
			document = XML.parseString(s);
		} catch (XMLException e) {
			// Parse failures become unchecked, so callers of setString need not declare
			// XMLException.
			throw new RuntimeException("XML ERROR", e);
		}
	}

	public String getString() {
		return XML.node2String(document);
	}

	/**
	 * 按 XPath 取关联数据节点；"/" 或空路径返回 data 元素本身（不是副本）。
	 */
	public Element getRelativeDataNode(String path) throws WFServiceException {
		Element dataE = getDataElement();
		if ("/".equals(path) || StringUtil.isNull(path)) {
			// The element lives inside the document, so changes made to it show up in the next
			// getString.
			return dataE;
		}
		try {
			// The path is evaluated against the data element, not the document root; the cast
			// assumes the match is an Element.
			return (Element) XML.findSingleNode(dataE, path);
		} catch (XMLException e) {
			// The message carries the process id and path so the failing lookup can be traced.
			throw new WFServiceException(e, "XMLException procInstID=" + procInstID + "  path=" + path);
		}
	}

	private Element getDataElement() throws WFServiceException {
		Element dataE;
		try {
			// Only a child named "data" directly under the root element is searched for.
			dataE = (Element) XML.findSingleNode(document.getDocumentElement(), "data");
		} catch (XMLException e) {
			throw new WFServiceException("Parse reltive data string error:" + document);
		}
		if (dataE == null) {
			throw new WFServiceException("data element is null:" + document.toString());
		}
		return dataE;
	}

	public Object getKeyValue() {
		// The key is the process instance id boxed as a Long, the same value getProcInstID
		// returns.
		return Long.valueOf(this.procInstID);
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public WFUserObject getUserObject() {
		return null;
	}
}
