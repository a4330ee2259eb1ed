/*
 * Stand-in for the hosting application platform: the plain data context. Values live in a tree of
 * maps and lists (and of beans or SDO data objects put into it), addressed by paths such as
 * "a/b[2]/c" (segments split by "/", "[n]" selects the n-th element, counting from 1).
 */
package com.allavan.data.datacontext;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataContext implements IDataContext, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String type;

	private String contextDomain;

	private boolean readOnly;

	private Map attributes;

	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	private Map<String, String> typeMappings = new HashMap<String, String>();

	private transient Object engineLoggerHolder;

	public DataContext(String name, Map attributes) {
		this.name = name;
		this.attributes = attributes == null ? new HashMap() : attributes;
	}

	/* ---------------- path handling ---------------- */

	private static final class Step {
		final String name;
		final int index; // 0-based, -1 for none

		Step(String name, int index) {
			this.name = name;
			this.index = index;
		}
	}

	private static List<Step> parse(String xpath) {
		if (xpath == null) {
			throw new IllegalArgumentException("xpath is null");
		}
		String p = xpath.trim();
		if (p.startsWith("xpath:")) {
			p = p.substring("xpath:".length());
		}
		List<Step> steps = new ArrayList<Step>();
		for (String seg : p.split("/")) {
			seg = seg.trim();
			if (seg.length() == 0 || ".".equals(seg)) {
				continue;
			}
			int index = -1;
			int b = seg.indexOf('[');
			if (b >= 0 && seg.endsWith("]")) {
				index = Integer.parseInt(seg.substring(b + 1, seg.length() - 1).trim()) - 1;
				seg = seg.substring(0, b);
			}
			steps.add(new Step(seg, index));
		}
		return steps;
	}

	private static Object child(Object node, String prop) {
		if (node == null || prop.length() == 0) {
			return node;
		}
		if (node instanceof Map) {
			return ((Map) node).get(prop);
		}
		if (node instanceof DataObject) {
			DataObject d = (DataObject) node;
			return d.getInstanceProperty(prop) == null ? null : d.get(prop);
		}
		if (node instanceof IDataContext) {
			return ((IDataContext) node).get(prop);
		}
		try {
			return PropertyUtils.getProperty(node, prop);
		} catch (Exception e) {
			return null;
		}
	}

	private static Object element(Object node, int index) {
		if (node == null) {
			return null;
		}
		if (node instanceof List) {
			List l = (List) node;
			return index < l.size() ? l.get(index) : null;
		}
		if (node.getClass().isArray()) {
			return index < Array.getLength(node) ? Array.get(node, index) : null;
		}
		return index == 0 ? node : null;
	}

	private static void putChild(Object node, String prop, Object value) {
		if (node instanceof Map) {
			((Map) node).put(prop, value);
		} else if (node instanceof DataObject) {
			((DataObject) node).set(prop, value);
		} else if (node instanceof IDataContext) {
			((IDataContext) node).set(prop, value);
		} else {
			try {
				PropertyUtils.setProperty(node, prop, value);
			} catch (Exception e) {
				throw new IllegalArgumentException("cannot set property '" + prop + "' on " + node.getClass().getName(), e);
			}
		}
	}

	private static Object removeChild(Object node, String prop) {
		if (node instanceof Map) {
			return ((Map) node).remove(prop);
		}
		if (node instanceof DataObject) {
			Object old = child(node, prop);
			((DataObject) node).unset(prop);
			return old;
		}
		if (node instanceof IDataContext) {
			Object old = ((IDataContext) node).get(prop);
			((IDataContext) node).deleteObject(prop);
			return old;
		}
		Object old = child(node, prop);
		if (old != null) {
			putChild(node, prop, null);
		}
		return old;
	}

	/** Sets element index of the list held under prop in node, growing the list as needed. */
	private static void putElement(Object node, String prop, int index, Object value) {
		Object holder = prop.length() == 0 ? node : child(node, prop);
		if (holder != null && holder.getClass().isArray() && index < Array.getLength(holder)) {
			Array.set(holder, index, value);
			return;
		}
		List list;
		if (holder instanceof List) {
			list = (List) holder;
		} else {
			list = new ArrayList();
			if (holder != null && holder.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(holder); i++) {
					list.add(Array.get(holder, i));
				}
			} else if (holder != null) {
				list.add(holder);
			}
			putChild(node, prop, list);
		}
		while (list.size() <= index) {
			list.add(null);
		}
		list.set(index, value);
	}

	private Object locate(String xpath) {
		Object node = root;
		for (Step s : parse(xpath)) {
			node = child(node, s.name);
			if (s.index >= 0) {
				node = element(node, s.index);
			}
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	/** Walks to the parent of the last step, creating maps on the way where nothing is. */
	private Object parentFor(List<Step> steps) {
		Object node = root;
		for (int i = 0; i < steps.size() - 1; i++) {
			Step s = steps.get(i);
			Object next = child(node, s.name);
			if (s.index >= 0) {
				Object el = element(next, s.index);
				if (el == null) {
					el = new LinkedHashMap<String, Object>();
					putElement(node, s.name, s.index, el);
				}
				next = el;
			} else if (next == null) {
				next = new LinkedHashMap<String, Object>();
				putChild(node, s.name, next);
			}
			node = next;
		}
		return node;
	}

	private void checkWritable() {
		if (readOnly) {
			throw new IllegalStateException("data context '" + name + "' is read-only");
		}
	}

	private void store(String xpath, Object value) {
		checkWritable();
		List<Step> steps = parse(xpath);
		if (steps.isEmpty()) {
			if (value instanceof Map) {
				root = new LinkedHashMap<String, Object>((Map) value);
				return;
			}
			throw new IllegalArgumentException("cannot replace the root of a data context with " + value);
		}
		Object parent = parentFor(steps);
		Step last = steps.get(steps.size() - 1);
		if (last.index >= 0) {
			putElement(parent, last.name, last.index, value);
		} else {
			putChild(parent, last.name, value);
		}
	}

	/* ---------------- conversion ---------------- */

	private static Object convert(Object value, Class target) {
		if (value == null || target == null || target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : value.toString();
		}
		if (Date.class.isAssignableFrom(target)) {
			return toDate(value, target);
		}
		if (target == List.class || target == Collection.class) {
			return toList(value);
		}
		if (target.isArray() && value instanceof Collection) {
			Collection c = (Collection) value;
			Object arr = Array.newInstance(target.getComponentType(), c.size());
			int i = 0;
			for (Object o : c) {
				Array.set(arr, i++, convert(o, target.getComponentType()));
			}
			return arr;
		}
		if ((target == Character.class || target == char.class) && value instanceof String) {
			String s = (String) value;
			return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
		}
		if ((target == Boolean.class || target == boolean.class) && value instanceof Number) {
			return Boolean.valueOf(((Number) value).intValue() != 0);
		}
		Object v = value instanceof Character || value instanceof Boolean || value instanceof Number ? value.toString() : value;
		return ConvertUtils.convert(v, target);
	}

	private static Date toDate(Object value, Class target) {
		long time;
		if (value instanceof Date) {
			time = ((Date) value).getTime();
		} else if (value instanceof Number) {
			time = ((Number) value).longValue();
		} else {
			String s = value.toString().trim();
			Date d = null;
			for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd" }) {
				try {
					SimpleDateFormat f = new SimpleDateFormat(pattern);
					f.setLenient(false);
					d = f.parse(s);
					break;
				} catch (ParseException e) {
					// try the next pattern
				}
			}
			if (d == null) {
				throw new IllegalArgumentException("not a date: " + s);
			}
			time = d.getTime();
		}
		if (target == java.sql.Timestamp.class) {
			return new java.sql.Timestamp(time);
		}
		if (target == java.sql.Date.class) {
			return new java.sql.Date(time);
		}
		if (target == java.sql.Time.class) {
			return new java.sql.Time(time);
		}
		return new Date(time);
	}

	private static List toList(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof List) {
			return (List) value;
		}
		if (value instanceof Collection) {
			return new ArrayList((Collection) value);
		}
		if (value.getClass().isArray()) {
			List l = new ArrayList();
			for (int i = 0; i < Array.getLength(value); i++) {
				l.add(Array.get(value, i));
			}
			return l;
		}
		return new ArrayList(Collections.singletonList(value));
	}

	private Number number(String xpath, Class target) {
		Object v = convert(get(xpath), target);
		return v == null ? Integer.valueOf(0) : (Number) v;
	}

	/* ---------------- IDataContext ---------------- */

	public void add(String xpath, Object obj) {
		checkWritable();
		Object current = locate(xpath);
		if (current instanceof List) {
			((List) current).add(obj);
			return;
		}
		List list = toList(current);
		if (list == null) {
			list = new ArrayList();
		}
		list.add(obj);
		store(xpath, list);
	}

	public Object clone() throws CloneNotSupportedException {
		DataContext c = new DataContext(name, new HashMap(attributes));
		c.type = type;
		c.contextDomain = contextDomain;
		c.readOnly = readOnly;
		c.root = (Map<String, Object>) copy(root);
		c.typeMappings = new HashMap<String, String>(typeMappings);
		c.engineLoggerHolder = engineLoggerHolder;
		return c;
	}

	private static Object copy(Object o) {
		if (o instanceof Map) {
			Map m = new LinkedHashMap();
			for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				m.put(e.getKey(), copy(e.getValue()));
			}
			return m;
		}
		if (o instanceof List) {
			List l = new ArrayList();
			for (Object e : (List) o) {
				l.add(copy(e));
			}
			return l;
		}
		return o;
	}

	public Object createObject(String xpath, Class clazz) {
		try {
			Object o = clazz.newInstance();
			store(xpath, o);
			return o;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
		}
	}

	public DataObject createObject(String xpath, Type type) {
		DataObject o = DataFactory.INSTANCE.create(type);
		store(xpath, o);
		return o;
	}

	public void deleteObject(String xpath) {
		checkWritable();
		List<Step> steps = parse(xpath);
		if (steps.isEmpty()) {
			root.clear();
			return;
		}
		Object node = root;
		for (int i = 0; i < steps.size() - 1 && node != null; i++) {
			Step s = steps.get(i);
			node = child(node, s.name);
			if (s.index >= 0) {
				node = element(node, s.index);
			}
		}
		if (node == null) {
			return;
		}
		Step last = steps.get(steps.size() - 1);
		if (last.index < 0) {
			removeChild(node, last.name);
			return;
		}
		Object holder = child(node, last.name);
		if (holder instanceof List && last.index < ((List) holder).size()) {
			((List) holder).remove(last.index);
		} else if (holder != null && holder.getClass().isArray() && last.index < Array.getLength(holder)) {
			List l = toList(holder);
			l.remove(last.index);
			putChild(node, last.name, l);
		}
	}

	public Object get(String xpath, Class targetClass) {
		return convert(get(xpath), targetClass);
	}

	public Object get(String xpath) {
		return locate(xpath);
	}

	public Map getAttributes() {
		return attributes;
	}

	public BigDecimal getBigDecimal(String xpath) {
		return (BigDecimal) get(xpath, BigDecimal.class);
	}

	public BigInteger getBigInteger(String xpath) {
		return (BigInteger) get(xpath, BigInteger.class);
	}

	public boolean getBoolean(String xpath) {
		Object v = get(xpath, Boolean.class);
		return v != null && ((Boolean) v).booleanValue();
	}

	public byte getByte(String xpath) {
		return number(xpath, Byte.class).byteValue();
	}

	public byte[] getBytes(String xpath) {
		Object v = get(xpath);
		if (v == null || v instanceof byte[]) {
			return (byte[]) v;
		}
		return v.toString().getBytes();
	}

	public char getChar(String xpath) {
		Object v = get(xpath, Character.class);
		return v == null ? '\0' : ((Character) v).charValue();
	}

	public String getContextDomain() {
		return contextDomain;
	}

	public DataObject getDataObject(String xpath) {
		return (DataObject) get(xpath);
	}

	public Date getDate(String xpath) {
		return (Date) get(xpath, Date.class);
	}

	public double getDouble(String xpath) {
		return number(xpath, Double.class).doubleValue();
	}

	public float getFloat(String xpath) {
		return number(xpath, Float.class).floatValue();
	}

	public int getInt(String xpath) {
		return number(xpath, Integer.class).intValue();
	}

	public List getList(String xpath) {
		return toList(get(xpath));
	}

	public long getLong(String xpath) {
		return number(xpath, Long.class).longValue();
	}

	public String getName() {
		return name;
	}

	public Object getRootObject() {
		return root;
	}

	public short getShort(String xpath) {
		return number(xpath, Short.class).shortValue();
	}

	public String getString(String xpath) {
		return (String) get(xpath, String.class);
	}

	public boolean isEmpty(String xpath) {
		Object v = get(xpath);
		if (v == null) {
			return true;
		}
		if (v instanceof String) {
			return ((String) v).length() == 0;
		}
		if (v instanceof Collection) {
			return ((Collection) v).isEmpty();
		}
		if (v instanceof Map) {
			return ((Map) v).isEmpty();
		}
		if (v.getClass().isArray()) {
			return Array.getLength(v) == 0;
		}
		return false;
	}

	public boolean isNull(String xpath) {
		return get(xpath) == null;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void set(String xpath, Object obj, Class targetType) {
		store(xpath, convert(obj, targetType));
	}

	public void set(String xpath, Object obj) {
		store(xpath, obj);
	}

	public void setBigDecimal(String xpath, Object bigdecimal) {
		set(xpath, bigdecimal, BigDecimal.class);
	}

	public void setBigInteger(String xpath, Object biginteger) {
		set(xpath, biginteger, BigInteger.class);
	}

	public void setBoolean(String xpath, Object flag) {
		set(xpath, flag, Boolean.class);
	}

	public void setByte(String xpath, Object value) {
		set(xpath, value, Byte.class);
	}

	public void setBytes(String xpath, Object value) {
		set(xpath, value instanceof String ? ((String) value).getBytes() : value);
	}

	public void setChar(String xpath, Object value) {
		set(xpath, value, Character.class);
	}

	public void setContextDomain(String domain) {
		this.contextDomain = domain;
	}

	public void setDataObject(String xpath, Object dataobject) {
		set(xpath, dataobject);
	}

	public void setDate(String xpath, Object date) {
		set(xpath, date, Date.class);
	}

	public void setDouble(String xpath, Object d) {
		set(xpath, d, Double.class);
	}

	public void setFloat(String xpath, Object f) {
		set(xpath, f, Float.class);
	}

	public void setInt(String xpath, Object i) {
		set(xpath, i, Integer.class);
	}

	public void setList(String xpath, Object list) {
		set(xpath, toList(list));
	}

	public void setLong(String xpath, Object l) {
		set(xpath, l, Long.class);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNull(String xpath) {
		store(xpath, null);
	}

	public boolean setReadOnly(boolean readOnly) {
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		return old;
	}

	public void setShort(String xpath, Object value) {
		set(xpath, value, Short.class);
	}

	public void setString(String xpath, Object s1) {
		set(xpath, s1, String.class);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeMappings(Map<String, String> mappings) {
		this.typeMappings = mappings == null ? new HashMap<String, String>() : mappings;
	}

	public void addTypeMapping(String path, String typeString) {
		typeMappings.put(path, typeString);
	}

	public Map<String, String> getTypeMappings() {
		return typeMappings;
	}

	public Object getEngineLoggerHolder() {
		return engineLoggerHolder;
	}

	public void setEngineLoggerHolder(Object holder) {
		this.engineLoggerHolder = holder;
	}

	/**
	 * The context's values as XML, as the engine shows them: under a root element "data", one
	 * element per value named by its key (a list gives one element per item), maps and data
	 * objects as nested elements, other values as text.
	 */
	public String toString() {
		StringBuilder xml = new StringBuilder("<data>");
		for (Map.Entry<String, Object> e : root.entrySet()) {
			appendXml(xml, e.getKey(), e.getValue());
		}
		return xml.append("</data>").toString();
	}

	private static void appendXml(StringBuilder xml, String name, Object value) {
		if (value instanceof Collection) {
			for (Object item : (Collection) value) {
				appendXml(xml, name, item);
			}
			return;
		}
		xml.append('<').append(name).append('>');
		if (value instanceof Map) {
			for (Object o : ((Map) value).entrySet()) {
				Map.Entry e = (Map.Entry) o;
				appendXml(xml, String.valueOf(e.getKey()), e.getValue());
			}
		} else if (value instanceof DataObject) {
			DataObject dataObject = (DataObject) value;
			for (Object p : dataObject.getInstanceProperties()) {
				commonj.sdo.Property property = (commonj.sdo.Property) p;
				if (dataObject.isSet(property)) {
					appendXml(xml, property.getName(), dataObject.get(property));
				}
			}
		} else if (value != null) {
			String text = (String) convert(value, String.class);
			xml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(name).append('>');
	}
}
