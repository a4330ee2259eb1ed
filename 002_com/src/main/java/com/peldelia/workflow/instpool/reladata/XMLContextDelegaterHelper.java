/*
 * Reads and writes a process instance's relative data, kept as a DOM and addressed by xpath. Every
 * public operation goes through a private helper that looks the instance up in the instance-pool
 * service, throws error 21060009 if it is missing, and calls the instance context's DOM
 * relative-data entity, rewrapping WFServiceException as WFRuntimeException. Setters turn values
 * into text with a variable type picked from the value's runtime class. Getters read the node text
 * and parse it, giving 0, false or null when that text counts as null to StringUtil. The list,
 * data-object, byte-array, typed-get and create operations always throw "not supported".
 */
package com.peldelia.workflow.instpool.reladata;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

public class XMLContextDelegaterHelper {

	/**
	 * Shared instance; the class has no instance fields, so one object serves all callers.
	 */
	public static XMLContextDelegaterHelper INSTANCE = new XMLContextDelegaterHelper();

	/**
	 * The service is fetched on each call. A null result means no instance has this ID, and each
	 * caller turns that into error 21060009.
	 */
	private WFProcessInstInternal getProcessInst(long procID) {
		IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory
				.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = instPoolService
				.findProcessInstanceByID(procID);
		return procInst;

	}

	private void setRelativeData(long procInstID, String xpath, String value) {
		WFProcessInstInternal procInst = getProcessInst(procInstID);
		if (procInst == null) {
			throw new WFRuntimeException(21060009,new Object[]{procInstID});
		}
		try {
			procInst.getProcessInstContext().getRelativeDataEntity4DOM()
					.setRelativeData(xpath, value);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}

	private void setRelativeNode(long procInstID, String xpath, Element node) {
		WFProcessInstInternal procInst = getProcessInst(procInstID);
		if (procInst == null) {
			throw new WFRuntimeException(21060009,new Object[]{procInstID});
		}
		try {
			procInst.getProcessInstContext().getRelativeDataEntity4DOM()
					.setRelativeDataNode(xpath, node);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * A null return means nothing exists at the xpath; getReldataString, isNull, isExist and
	 * isEmpty all rely on that.
	 */
	private Element getRelativeDataNode(long procInstID, String xpath) {
		WFProcessInstInternal procInst = getProcessInst(procInstID);
		if (procInst == null) {
			throw new WFRuntimeException(21060009,new Object[]{procInstID});
		}
		try {
			return procInst.getProcessInstContext().getRelativeDataEntity4DOM()
					.getRelativeDataNode(xpath);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}

	private String getReldataString(long processInstID, String xpath) {
		Element node = getRelativeDataNode(processInstID, xpath);
		if (node == null) {
			return null;
		} else {
			// Only the node's text is returned, so an element with child elements is read through
			// XML.getNodeValue rather than as a structure.
			return XML.getNodeValue(node);
		}
	}

	/**
	 * Uses appendRelativeDataNode, where setRelativeNode uses setRelativeDataNode, so add and set
	 * reach different entity operations for the same Element.
	 */
	private void addRelativeDataNode(long processInstID, String path,
			Element element) {
		WFProcessInstInternal procInst = getProcessInst(processInstID);
		if (procInst == null) {
			throw new WFRuntimeException(21060009,new Object[]{processInstID});
		}
		try {
			procInst.getProcessInstContext().getRelativeDataEntity4DOM()
					.appendRelativeDataNode(path, element);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}

	private void removeRelativeData(long processInstID, String xpath) {
		WFProcessInstInternal procInst = getProcessInst(processInstID);
		if (procInst == null) {
			throw new WFRuntimeException(21060009,new Object[]{processInstID});
		}
		try {
			procInst.getProcessInstContext().getRelativeDataEntity4DOM()
					.removeRelativeData(xpath);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * The variable type comes from the value's runtime class, not the method name, so an Integer
	 * passed here is stored as integer text. A null value throws NullPointerException at getClass;
	 * use setNull to clear a path. The other primitive setters work the same way.
	 */
	public void setString(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setShort(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	/**
	 * Removes the node instead of writing empty text, so isExist returns false afterwards.
	 */
	public void setNull(long processInstID, String xpath) {
		removeRelativeData(processInstID, xpath);
	}

	public void setLong(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setList(long processInstID, String xpath, Object list) {
		throw new WFRuntimeException("not supported");
	}

	public void setInt(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setFloat(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setDouble(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	/**
	 * A Date becomes CalenderUtil text from its epoch milliseconds, which getDate parses back with
	 * CalenderUtil.getTime. A String is stored unchecked, so a bad string only fails later in
	 * getDate. Any other type raises error 21060010 with its class name.
	 */
	public void setDate(long processInstID, String xpath, Object date) {
		if (date instanceof Date) {
			String dateString = CalenderUtil.getTimeString(((Date) date)
					.getTime());
			setRelativeData(processInstID, xpath, dateString);
		} else if (date instanceof String) {
			setRelativeData(processInstID, xpath, (String) date);
		} else {
			throw new WFRuntimeException(21060010,
					new Object[] { date.getClass().getName() });
		}
	}

	public void setDataObject(long processInstID, String xpath, Object dataobject) {
		throw new WFRuntimeException("not supported");
	}

	public void setChar(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setBytes(long processInstID, String xpath, Object value) {
		throw new WFRuntimeException("not supported");
	}

	public void setByte(long processInstID, String xpath, Object value) {
		throw new WFRuntimeException("not supported");
	}

	public void setBoolean(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setBigInteger(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	public void setBigDecimal(long processInstID, String xpath, Object value) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(value.getClass().getName());
		setRelativeData(processInstID, xpath, (String) type.serialize(value));
	}

	/**
	 * A null from createPrimitiveVariable marks a non-primitive class. An Element then replaces
	 * the node at the xpath, and anything else is rejected.
	 */
	public void set(long processInstID, String xpath, Object obj) {
		IWFVariableType type = WFVariableTypeFactory
				.createPrimitiveVariable(obj.getClass().getName());
		if (type != null) {
			setRelativeData(processInstID, xpath, (String) type.serialize(obj));
		} else {
			if (obj instanceof Element) {
				setRelativeNode(processInstID, xpath, (Element) obj);
			} else {
				throw new WFRuntimeException(
						"only primivite or Element can be put in dom area");
			}
		}
	}

	public void set(long processInstID, String xpath, Object obj,
			Class targetType) {
		throw new WFRuntimeException("not supported method");
	}

	/**
	 * Returns the same result as isEmpty: true when the node is absent or its text counts as null
	 * to StringUtil.
	 */
	public boolean isNull(long processInstID, String xpath) {
		Element node = getRelativeDataNode(processInstID, xpath);
		return (node == null || StringUtil.isNull(XML.getNodeValue(node)));
	}

	/**
	 * True even when the node exists with empty text, so isExist and isNull can both be true.
	 */
	public boolean isExist(long processInstID, String xpath) {
		Element node = getRelativeDataNode(processInstID, xpath);
		return (node != null);
	}

	public boolean isEmpty(long processInstID, String xpath) {
		Element node = getRelativeDataNode(processInstID, xpath);
		return (node == null || StringUtil.isNull(XML.getNodeValue(node)));
	}

	public String getString(long processInstID, String xpath) {
		return getReldataString(processInstID, xpath);
	}

	/**
	 * A missing node and empty text both read as 0. Text that is not a short, or is out of range
	 * such as "40000", throws NumberFormatException. getLong, getInt, getFloat and getDouble
	 * follow the same pattern.
	 */
	public short getShort(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		return Short.valueOf(svalue);
	}

	public long getLong(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		return Long.valueOf(svalue);
	}

	public List getList(long processInstID, String xpath) {
		throw new WFRuntimeException("not supported");
	}

	public int getInt(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		return Integer.valueOf(svalue);
	}

	public float getFloat(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		return Float.valueOf(svalue);
	}

	public double getDouble(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		return Double.valueOf(svalue);
	}

	/**
	 * Unlike the numeric getters, this returns null for a missing value. A CalenderUtil parse
	 * failure is wrapped in WFRuntimeException.
	 */
	public Date getDate(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return null;
		}
		try {
			return new Date(CalenderUtil.getTime(svalue));
		} catch (ParseException e) {
			throw new WFRuntimeException(e);
		}
	}

	public DataObject getDataObject(long processInstID, String xpath) {
		throw new WFRuntimeException("not supported");
	}

	public char getChar(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		// Exactly one character is allowed; "ab" throws, and "a" returns 'a'.
		if (svalue.length() > 1) {
			throw new WFRuntimeException("char length can't >1");
		} else {
			return svalue.charAt(0);
		}
	}

	public byte[] getBytes(long processInstID, String xpath) {
		throw new WFRuntimeException("not support");
	}

	public byte getByte(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return 0;
		}
		// Uses the platform default charset. "A" gives one byte (65 in ASCII-compatible charsets),
		// while a character that encodes to several bytes throws, even though it is a single
		// character.
		byte[] bytes = svalue.getBytes();
		if (bytes.length > 1) {
			throw new WFRuntimeException("char length can't >1");
		} else {
			return bytes[0];
		}
	}

	public boolean getBoolean(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return false;
		}
		// Boolean.valueOf returns true only for "true" in any letter case; "yes" or "1" read as
		// false.
		return Boolean.valueOf(svalue);
	}

	/**
	 * Parsed as integer text of any size; text with a fraction such as "1.5" throws
	 * NumberFormatException.
	 */
	public BigInteger getBigInteger(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			return BigInteger.valueOf(0);
		}
		// The text is not trimmed, so " 5" throws NumberFormatException here, while getBigDecimal
		// accepts it.
		return new BigInteger(svalue);
		
	}

	/**
	 * Parsed as exact decimal text, so no digits are lost. For example, "0.1" reads back as 0.1
	 * and a long mantissa is kept whole.
	 */
	public BigDecimal getBigDecimal(long processInstID, String xpath) {
		String svalue = getReldataString(processInstID, xpath);
		if (StringUtil.isNull(svalue)) {
			// The empty default is built by deserializing "0" through the BigDecimal variable
			// type, not as a literal.
			return (BigDecimal) WFVariableTypeFactory.WF_BigDecimal
					.deserialize("0");
		}
		// Trimming strips surrounding whitespace before the exact parse.
		return new BigDecimal(svalue.trim());
		
	}

	/**
	 * Returns the raw Element, or null when absent, not its text.
	 */
	public Object get(long processInstID, String xpath) {
		return getRelativeDataNode(processInstID, xpath);
	}

	public Object get(long processInstID, String xpath, Class targetClass) {
		throw new WFRuntimeException("not supported");
	}

	public void deleteObject(long processInstID, String xpath) {
		removeRelativeData(processInstID, xpath);
	}

	public DataObject createObject(long processInstID, String xpath, Type type) {
		throw new WFRuntimeException("not supported");
	}

	public Object createObject(long processInstID, String xpath, Class clazz) {
		throw new WFRuntimeException("not supported");
	}

	/**
	 * Only an Element can be appended; primitive values must go through set.
	 */
	public void add(long processInstID, String xpath, Object obj) {
		if (obj instanceof Element) {
			addRelativeDataNode(processInstID, xpath, (Element) obj);
		} else {
			throw new WFRuntimeException("not supported");
		}
	}

}
