/*
 * Describes a parameter whose value is a Java object of one fixed class, stored as XML text.
 * serialize and deserialize wrap the XML serializer and turn its failures into
 * WFVariableSerializerException. deepCopy builds on that round trip, and WFPrimitiveVariableType
 * reuses an instance of this class for storage.
 */
package com.peldelia.workflow.application.variable;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.application.variable.exception.WFVariableSerializerException;

/**
 * Java 对象（POJO）类型的参数：类别为 pojo，值按 XML 序列化保存。
 */
public class WFPojoVariableType implements IWFVariableType {

	private Class varType;

	protected XMLSerializer serializer = new XMLSerializer();

	public WFPojoVariableType(Class varType) {
		this.varType = varType;
	}

	public String getCategoryName() {
		return TYPE_POJO;
	}

	public boolean matchCategory(String category) {
		return TYPE_POJO.equals(category);
	}

	public Class getJavaTypeClass() {
		return varType;
	}

	public String getJavaTypeName() {
		return varType.getName();
	}

	public String getEOSTypeAlias() {
		return varType.getName();
	}

	public Object serialize(Object value) {
		try {
			return serializer.marshallToString(value);
		} catch (Exception e) {
			throw new WFVariableSerializerException(e);
		}
	}

	public Object deserialize(Object value) {
		// Only strings are parsed; any other input, null included, deserializes to null.
		if (value instanceof String) {
			try {
				return serializer.unmarshall((String) value);
			} catch (Exception e) {
				throw new WFVariableSerializerException(e);
			}
		}
		return null;
	}

	/**
	 * 通过一次 XML 序列化和反序列化得到副本。
	 */
	public Object deepCopy(Object value) {
		if (value == null) {
			return null;
		}
		// A value the serializer cannot marshal makes the copy throw
		// WFVariableSerializerException.
		return this.deserialize(this.serialize(value));
	}

	public boolean validate(Object value) {
		if (value == null) {
			return true;
		}
		// isInstance also accepts subclasses of varType.
		return varType.isInstance(value);
	}

	public boolean isPrimitive() {
		return false;
	}

	public boolean isArray() {
		return false;
	}

	public boolean isInner() {
		return false;
	}

	public void registerTypeMapping(IDataContext context, String paraName) {
		// Maps the parameter's protocol key to the Java type name of varType.
		context.addTypeMapping(TYPE_PROTOCOL + paraName, TYPE_JAVA + TYPE_SEPARATOR + this.getJavaTypeName());
	}
}
