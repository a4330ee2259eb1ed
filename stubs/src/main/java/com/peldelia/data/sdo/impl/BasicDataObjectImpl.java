/* Stand-in for the hosting application platform: the SDO data object, keeping its values in a map by property, with paths ("a/b[1]/c", "a/b.0/c"), containment and open content. */
package com.peldelia.data.sdo.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObject;
import com.peldelia.ext.data.sdo.ExtendedProperty;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

/**
 * All three getSequence overloads (by path, by index and by property) return null in this stub,
 * whatever the property holds. Under the SDO DataObject interface, each of these returns the
 * Sequence value held by the named property.
 */
public class BasicDataObjectImpl implements ExtendedDataObject, Serializable {

	private static final long serialVersionUID = 1L;

	private Type type;

	/** The values set, by property; many-valued properties hold their live list. */
	private final Map<Property, Object> values = new LinkedHashMap<Property, Object>();

	private final List<Property> openProperties = new ArrayList<Property>();

	private BasicDataObjectImpl container;

	private Property containmentProperty;

	public BasicDataObjectImpl(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/** The type's properties, then the open-content properties set on this object. */
	public List getInstanceProperties() {
		List<Property> all = new ArrayList<Property>(type.getProperties());
		all.addAll(openProperties);
		return all;
	}

	public Property getInstanceProperty(String propertyName) {
		Property p = type.getProperty(propertyName);
		if (p != null) {
			return p;
		}
		for (Property open : openProperties) {
			if (open.getName().equals(propertyName)) {
				return open;
			}
		}
		return null;
	}

	public Property getProperty(String propertyName) {
		return getInstanceProperty(propertyName);
	}

	// ---- by property ----

	public Object get(Property property) {
		if (property.isMany()) {
			return getList(property);
		}
		if (values.containsKey(property)) {
			return values.get(property);
		}
		return property.getDefault();
	}

	public void set(Property property, Object value) {
		if (property.isOpenContent() && !openProperties.contains(property)) {
			openProperties.add(property);
		}
		if (property.isMany()) {
			List<Object> list = getList(property);
			List<Object> copy = new ArrayList<Object>();
			if (value instanceof Collection) {
				copy.addAll((Collection<?>) value);
			} else if (value instanceof Object[]) {
				copy.addAll(java.util.Arrays.asList((Object[]) value));
			} else if (value != null) {
				copy.add(value);
			}
			list.clear();
			list.addAll(copy);
			return;
		}
		Object old = values.get(property);
		if (old instanceof BasicDataObjectImpl && old != value) {
			((BasicDataObjectImpl) old).container = null;
		}
		values.put(property, value);
		adopt(property, value);
	}

	public boolean isSet(Property property) {
		if (property.isMany()) {
			Object list = values.get(property);
			return list != null && !((List<?>) list).isEmpty();
		}
		return values.containsKey(property);
	}

	public void unset(Property property) {
		Object old = values.remove(property);
		if (old instanceof BasicDataObjectImpl) {
			((BasicDataObjectImpl) old).container = null;
		}
		openProperties.remove(property);
	}

	public List getList(Property property) {
		Object list = values.get(property);
		if (list == null) {
			list = new ContainedList(property);
			values.put(property, list);
		}
		return (List) list;
	}

	private void adopt(Property property, Object value) {
		if (value instanceof BasicDataObjectImpl && property.isContainment()) {
			BasicDataObjectImpl child = (BasicDataObjectImpl) value;
			if (child.container != null && child.container != this) {
				child.detach();
			}
			child.container = this;
			child.containmentProperty = property;
		}
	}

	/** The list of a many-valued property: data objects added to it are contained by this object. */
	private class ContainedList extends ArrayList<Object> {

		private static final long serialVersionUID = 1L;

		private final Property property;

		ContainedList(Property property) {
			this.property = property;
		}

		public boolean add(Object o) {
			adopt(property, o);
			return super.add(o);
		}

		public void add(int index, Object o) {
			adopt(property, o);
			super.add(index, o);
		}

		public Object set(int index, Object o) {
			adopt(property, o);
			return super.set(index, o);
		}

		public boolean addAll(Collection<?> c) {
			for (Object o : c) {
				adopt(property, o);
			}
			return super.addAll(c);
		}
	}

	// ---- by index ----

	public Object get(int propertyIndex) {
		return get(propertyAt(propertyIndex));
	}

	public void set(int propertyIndex, Object value) {
		set(propertyAt(propertyIndex), value);
	}

	public boolean isSet(int propertyIndex) {
		return isSet(propertyAt(propertyIndex));
	}

	public void unset(int propertyIndex) {
		unset(propertyAt(propertyIndex));
	}

	public List getList(int propertyIndex) {
		return getList(propertyAt(propertyIndex));
	}

	private Property propertyAt(int index) {
		List props = getInstanceProperties();
		if (index < 0 || index >= props.size()) {
			throw new IllegalArgumentException("no property " + index + " in " + type);
		}
		return (Property) props.get(index);
	}

	// ---- by path ----

	public Object get(String path) {
		Step step = resolve(path, false);
		if (step == null) {
			return null;
		}
		if (step.property == null) {
			return step.owner;
		}
		if (step.index >= 0) {
			List<?> list = step.owner.getList(step.property);
			return step.index < list.size() ? list.get(step.index) : null;
		}
		return step.owner.get(step.property);
	}

	public void set(String path, Object value) {
		Step step = resolve(path, true);
		if (step.index >= 0) {
			List<Object> list = step.owner.getList(step.property);
			if (step.index < list.size()) {
				list.set(step.index, value);
			} else {
				list.add(value);
			}
		} else {
			step.owner.set(step.property, value);
		}
	}

	public boolean isSet(String path) {
		Step step = resolve(path, false);
		if (step == null || step.property == null) {
			return false;
		}
		if (step.index >= 0) {
			return step.index < step.owner.getList(step.property).size();
		}
		return step.owner.isSet(step.property);
	}

	public void unset(String path) {
		Step step = resolve(path, false);
		if (step == null || step.property == null) {
			return;
		}
		if (step.index >= 0) {
			List<?> list = step.owner.getList(step.property);
			if (step.index < list.size()) {
				list.remove(step.index);
			}
		} else {
			step.owner.unset(step.property);
		}
	}

	public List getList(String path) {
		Step step = resolve(path, true);
		if (step.index >= 0 || !step.property.isMany()) {
			Object v = get(path);
			return v instanceof List ? (List) v : null;
		}
		return step.owner.getList(step.property);
	}

	private static class Step {
		BasicDataObjectImpl owner;

		Property property;

		int index = -1;
	}

	/**
	 * Finds the object that owns the last step of the path and that step's property; with create,
	 * an unknown name on an open type becomes an open-content property.
	 */
	private Step resolve(String path, boolean create) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		String[] parts = p.split("/");
		BasicDataObjectImpl current = this;
		if (path.startsWith("/")) {
			current = (BasicDataObjectImpl) getRootObject();
		}
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.startsWith("@")) {
				part = part.substring(1);
			}
			if ("..".equals(part)) {
				current = current.container;
				if (current == null) {
					return null;
				}
				continue;
			}
			int index = -1;
			String name = part;
			int bracket = part.indexOf('[');
			if (bracket > 0 && part.endsWith("]")) {
				name = part.substring(0, bracket);
				index = Integer.parseInt(part.substring(bracket + 1, part.length() - 1).trim()) - 1;
			} else {
				int dot = part.lastIndexOf('.');
				if (dot > 0 && current.getInstanceProperty(part) == null && isDigits(part.substring(dot + 1))) {
					name = part.substring(0, dot);
					index = Integer.parseInt(part.substring(dot + 1));
				}
			}
			Property property = current.getInstanceProperty(name);
			if (property == null) {
				if (!create) {
					return null;
				}
				if (!current.type.isOpen()) {
					throw new IllegalArgumentException("no property " + name + " in " + current.type);
				}
				boolean last = i == parts.length - 1;
				Type t = last ? TypeHelper.INSTANCE.getType("commonj.sdo", "Object")
						: TypeHelper.INSTANCE.getType("commonj.sdo", "DataObject");
				property = new ExtendedProperty(name, t, index >= 0, !last, null, null, true);
				current.openProperties.add(property);
			}
			if (i == parts.length - 1) {
				Step step = new Step();
				step.owner = current;
				step.property = property;
				step.index = index;
				return step;
			}
			Object next;
			if (index >= 0) {
				List<?> list = current.getList(property);
				next = index < list.size() ? list.get(index) : null;
			} else {
				next = current.get(property);
			}
			if (next == null && create && !property.getType().isDataType()) {
				next = index >= 0 ? null : current.createDataObject(property);
			}
			if (!(next instanceof BasicDataObjectImpl)) {
				if (create) {
					throw new IllegalArgumentException("no data object at " + part + " of " + path);
				}
				return null;
			}
			current = (BasicDataObjectImpl) next;
		}
		Step self = new Step();
		self.owner = current;
		return self;
	}

	private static boolean isDigits(String s) {
		if (s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	// ---- creating and containment ----

	public DataObject createDataObject(String propertyName) {
		Property property = getInstanceProperty(propertyName);
		if (property == null) {
			throw new IllegalArgumentException("no property " + propertyName + " in " + type);
		}
		return createDataObject(property);
	}

	public DataObject createDataObject(int propertyIndex) {
		return createDataObject(propertyAt(propertyIndex));
	}

	public DataObject createDataObject(Property property) {
		return createDataObject(property, property.getType());
	}

	public DataObject createDataObject(String propertyName, String namespaceURI, String typeName) {
		return createDataObject(getInstanceProperty(propertyName), TypeHelper.INSTANCE.getType(namespaceURI, typeName));
	}

	public DataObject createDataObject(int propertyIndex, String namespaceURI, String typeName) {
		return createDataObject(propertyAt(propertyIndex), TypeHelper.INSTANCE.getType(namespaceURI, typeName));
	}

	public DataObject createDataObject(Property property, Type type) {
		DataObject child = DataFactory.INSTANCE.create(type);
		if (property.isMany()) {
			getList(property).add(child);
		} else {
			set(property, child);
		}
		if (child instanceof BasicDataObjectImpl) {
			((BasicDataObjectImpl) child).container = this;
			((BasicDataObjectImpl) child).containmentProperty = property;
		}
		return child;
	}

	public DataObject getContainer() {
		return container;
	}

	public Property getContainmentProperty() {
		return containmentProperty;
	}

	public DataObject getRootObject() {
		BasicDataObjectImpl root = this;
		while (root.container != null) {
			root = root.container;
		}
		return root;
	}

	public void detach() {
		if (container != null) {
			if (containmentProperty.isMany()) {
				container.getList(containmentProperty).remove(this);
			} else if (container.values.get(containmentProperty) == this) {
				container.values.remove(containmentProperty);
			}
		}
		container = null;
		containmentProperty = null;
	}

	public void delete() {
		detach();
		for (Object v : new ArrayList<Object>(values.values())) {
			if (v instanceof BasicDataObjectImpl) {
				((BasicDataObjectImpl) v).delete();
			}
		}
		values.clear();
		openProperties.clear();
	}

	/** This host keeps no data graphs, change summaries or sequences. */
	public DataGraph getDataGraph() {
		return null;
	}

	public ChangeSummary getChangeSummary() {
		return null;
	}

	public Sequence getSequence() {
		return null;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(type)).append('{');
		boolean first = true;
		for (Map.Entry<Property, Object> e : values.entrySet()) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(e.getKey().getName()).append('=').append(e.getValue());
		}
		return sb.append('}').toString();
	}

	// ---- typed accessors ----

	public boolean getBoolean(String path) {
		return ((Boolean) DataUtil.toType(boolean.class, get(path))).booleanValue();
	}

	public void setBoolean(String path, boolean value) {
		set(path, value);
	}

	public boolean getBoolean(int propertyIndex) {
		return ((Boolean) DataUtil.toType(boolean.class, get(propertyIndex))).booleanValue();
	}

	public void setBoolean(int propertyIndex, boolean value) {
		set(propertyIndex, value);
	}

	public boolean getBoolean(Property property) {
		return ((Boolean) DataUtil.toType(boolean.class, get(property))).booleanValue();
	}

	public void setBoolean(Property property, boolean value) {
		set(property, value);
	}

	public byte getByte(String path) {
		return ((Byte) DataUtil.toType(byte.class, get(path))).byteValue();
	}

	public void setByte(String path, byte value) {
		set(path, value);
	}

	public byte getByte(int propertyIndex) {
		return ((Byte) DataUtil.toType(byte.class, get(propertyIndex))).byteValue();
	}

	public void setByte(int propertyIndex, byte value) {
		set(propertyIndex, value);
	}

	public byte getByte(Property property) {
		return ((Byte) DataUtil.toType(byte.class, get(property))).byteValue();
	}

	public void setByte(Property property, byte value) {
		set(property, value);
	}

	public char getChar(String path) {
		return ((Character) DataUtil.toType(char.class, get(path))).charValue();
	}

	public void setChar(String path, char value) {
		set(path, value);
	}

	public char getChar(int propertyIndex) {
		return ((Character) DataUtil.toType(char.class, get(propertyIndex))).charValue();
	}

	public void setChar(int propertyIndex, char value) {
		set(propertyIndex, value);
	}

	public char getChar(Property property) {
		return ((Character) DataUtil.toType(char.class, get(property))).charValue();
	}

	public void setChar(Property property, char value) {
		set(property, value);
	}

	public double getDouble(String path) {
		return ((Double) DataUtil.toType(double.class, get(path))).doubleValue();
	}

	public void setDouble(String path, double value) {
		set(path, value);
	}

	public double getDouble(int propertyIndex) {
		return ((Double) DataUtil.toType(double.class, get(propertyIndex))).doubleValue();
	}

	public void setDouble(int propertyIndex, double value) {
		set(propertyIndex, value);
	}

	public double getDouble(Property property) {
		return ((Double) DataUtil.toType(double.class, get(property))).doubleValue();
	}

	public void setDouble(Property property, double value) {
		set(property, value);
	}

	public float getFloat(String path) {
		return ((Float) DataUtil.toType(float.class, get(path))).floatValue();
	}

	public void setFloat(String path, float value) {
		set(path, value);
	}

	public float getFloat(int propertyIndex) {
		return ((Float) DataUtil.toType(float.class, get(propertyIndex))).floatValue();
	}

	public void setFloat(int propertyIndex, float value) {
		set(propertyIndex, value);
	}

	public float getFloat(Property property) {
		return ((Float) DataUtil.toType(float.class, get(property))).floatValue();
	}

	public void setFloat(Property property, float value) {
		set(property, value);
	}

	public int getInt(String path) {
		return ((Integer) DataUtil.toType(int.class, get(path))).intValue();
	}

	public void setInt(String path, int value) {
		set(path, value);
	}

	public int getInt(int propertyIndex) {
		return ((Integer) DataUtil.toType(int.class, get(propertyIndex))).intValue();
	}

	public void setInt(int propertyIndex, int value) {
		set(propertyIndex, value);
	}

	public int getInt(Property property) {
		return ((Integer) DataUtil.toType(int.class, get(property))).intValue();
	}

	public void setInt(Property property, int value) {
		set(property, value);
	}

	public long getLong(String path) {
		return ((Long) DataUtil.toType(long.class, get(path))).longValue();
	}

	public void setLong(String path, long value) {
		set(path, value);
	}

	public long getLong(int propertyIndex) {
		return ((Long) DataUtil.toType(long.class, get(propertyIndex))).longValue();
	}

	public void setLong(int propertyIndex, long value) {
		set(propertyIndex, value);
	}

	public long getLong(Property property) {
		return ((Long) DataUtil.toType(long.class, get(property))).longValue();
	}

	public void setLong(Property property, long value) {
		set(property, value);
	}

	public short getShort(String path) {
		return ((Short) DataUtil.toType(short.class, get(path))).shortValue();
	}

	public void setShort(String path, short value) {
		set(path, value);
	}

	public short getShort(int propertyIndex) {
		return ((Short) DataUtil.toType(short.class, get(propertyIndex))).shortValue();
	}

	public void setShort(int propertyIndex, short value) {
		set(propertyIndex, value);
	}

	public short getShort(Property property) {
		return ((Short) DataUtil.toType(short.class, get(property))).shortValue();
	}

	public void setShort(Property property, short value) {
		set(property, value);
	}

	public byte[] getBytes(String path) {
		return (byte[]) DataUtil.toType(byte[].class, get(path));
	}

	public void setBytes(String path, byte[] value) {
		set(path, value);
	}

	public byte[] getBytes(int propertyIndex) {
		return (byte[]) DataUtil.toType(byte[].class, get(propertyIndex));
	}

	public void setBytes(int propertyIndex, byte[] value) {
		set(propertyIndex, value);
	}

	public byte[] getBytes(Property property) {
		return (byte[]) DataUtil.toType(byte[].class, get(property));
	}

	public void setBytes(Property property, byte[] value) {
		set(property, value);
	}

	public BigDecimal getBigDecimal(String path) {
		return (BigDecimal) DataUtil.toType(BigDecimal.class, get(path));
	}

	public void setBigDecimal(String path, BigDecimal value) {
		set(path, value);
	}

	public BigDecimal getBigDecimal(int propertyIndex) {
		return (BigDecimal) DataUtil.toType(BigDecimal.class, get(propertyIndex));
	}

	public void setBigDecimal(int propertyIndex, BigDecimal value) {
		set(propertyIndex, value);
	}

	public BigDecimal getBigDecimal(Property property) {
		return (BigDecimal) DataUtil.toType(BigDecimal.class, get(property));
	}

	public void setBigDecimal(Property property, BigDecimal value) {
		set(property, value);
	}

	public BigInteger getBigInteger(String path) {
		return (BigInteger) DataUtil.toType(BigInteger.class, get(path));
	}

	public void setBigInteger(String path, BigInteger value) {
		set(path, value);
	}

	public BigInteger getBigInteger(int propertyIndex) {
		return (BigInteger) DataUtil.toType(BigInteger.class, get(propertyIndex));
	}

	public void setBigInteger(int propertyIndex, BigInteger value) {
		set(propertyIndex, value);
	}

	public BigInteger getBigInteger(Property property) {
		return (BigInteger) DataUtil.toType(BigInteger.class, get(property));
	}

	public void setBigInteger(Property property, BigInteger value) {
		set(property, value);
	}

	public DataObject getDataObject(String path) {
		return (DataObject) get(path);
	}

	public void setDataObject(String path, DataObject value) {
		set(path, value);
	}

	public DataObject getDataObject(int propertyIndex) {
		return (DataObject) get(propertyIndex);
	}

	public void setDataObject(int propertyIndex, DataObject value) {
		set(propertyIndex, value);
	}

	public DataObject getDataObject(Property property) {
		return (DataObject) get(property);
	}

	public void setDataObject(Property property, DataObject value) {
		set(property, value);
	}

	public Date getDate(String path) {
		return (Date) DataUtil.toType(Date.class, get(path));
	}

	public void setDate(String path, Date value) {
		set(path, value);
	}

	public Date getDate(int propertyIndex) {
		return (Date) DataUtil.toType(Date.class, get(propertyIndex));
	}

	public void setDate(int propertyIndex, Date value) {
		set(propertyIndex, value);
	}

	public Date getDate(Property property) {
		return (Date) DataUtil.toType(Date.class, get(property));
	}

	public void setDate(Property property, Date value) {
		set(property, value);
	}

	public String getString(String path) {
		return (String) DataUtil.toType(String.class, get(path));
	}

	public void setString(String path, String value) {
		set(path, value);
	}

	public String getString(int propertyIndex) {
		return (String) DataUtil.toType(String.class, get(propertyIndex));
	}

	public void setString(int propertyIndex, String value) {
		set(propertyIndex, value);
	}

	public String getString(Property property) {
		return (String) DataUtil.toType(String.class, get(property));
	}

	public void setString(Property property, String value) {
		set(property, value);
	}

	public void setList(String path, List value) {
		set(path, value);
	}

	public Sequence getSequence(String path) {
		return null;
	}

	public void setList(int propertyIndex, List value) {
		set(propertyIndex, value);
	}

	public Sequence getSequence(int propertyIndex) {
		return null;
	}

	public void setList(Property property, List value) {
		set(property, value);
	}

	public Sequence getSequence(Property property) {
		return null;
	}

}
