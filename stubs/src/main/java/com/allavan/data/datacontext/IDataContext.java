/* Stand-in for the hosting application platform: a data context, a tree of values addressed by xpath-like paths ("a/b[2]/c"). */
package com.allavan.data.datacontext;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IDataContext {

	void add(String xpath, Object obj);

	Object clone() throws CloneNotSupportedException;

	Object createObject(String xpath, Class clazz);

	DataObject createObject(String xpath, Type type);

	void deleteObject(String xpath);

	Object get(String xpath, Class targetClass);

	Object get(String xpath);

	Map getAttributes();

	BigDecimal getBigDecimal(String xpath);

	BigInteger getBigInteger(String xpath);

	boolean getBoolean(String xpath);

	byte getByte(String xpath);

	byte[] getBytes(String xpath);

	char getChar(String xpath);

	String getContextDomain();

	DataObject getDataObject(String xpath);

	Date getDate(String xpath);

	double getDouble(String xpath);

	float getFloat(String xpath);

	int getInt(String xpath);

	List getList(String xpath);

	long getLong(String xpath);

	String getName();

	Object getRootObject();

	short getShort(String xpath);

	String getString(String xpath);

	boolean isEmpty(String xpath);

	boolean isNull(String xpath);

	boolean isReadOnly();

	void set(String xpath, Object obj, Class targetType);

	void set(String xpath, Object obj);

	void setBigDecimal(String xpath, Object bigdecimal);

	void setBigInteger(String xpath, Object biginteger);

	void setBoolean(String xpath, Object flag);

	void setByte(String xpath, Object value);

	void setBytes(String xpath, Object value);

	void setChar(String xpath, Object value);

	void setContextDomain(String domain);

	void setDataObject(String xpath, Object dataobject);

	void setDate(String xpath, Object date);

	void setDouble(String xpath, Object d);

	void setFloat(String xpath, Object f);

	void setInt(String xpath, Object i);

	void setList(String xpath, Object list);

	void setLong(String xpath, Object l);

	void setName(String name);

	void setNull(String xpath);

	/** Sets the read-only flag and returns the previous one. */
	boolean setReadOnly(boolean readOnly);

	void setShort(String xpath, Object value);

	void setString(String xpath, Object s1);

	String getType();

	void setType(String type);

	void setTypeMappings(Map<String, String> mappings);

	void addTypeMapping(String path, String typeString);

	Map<String, String> getTypeMappings();

	Object getEngineLoggerHolder();

	void setEngineLoggerHolder(Object holder);
}
