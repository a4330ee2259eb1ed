/* Stand-in for the hosting application platform: the registry of SDO types. Besides the built-in data types it holds the types read from schemas; a namespace "a.b.c" not yet known is looked for once in the schema resource "a/b/c.xsd" on the class path. */
package com.peldelia.ext.data.sdo.helper;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.peldelia.ext.data.sdo.ExtendedType;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.TypeHelper;

public class ExtendedTypeHelper implements TypeHelper {

	public static final String SDO_URI = "commonj.sdo";

	public static final ExtendedTypeHelper eINSTANCE = new ExtendedTypeHelper();

	private final Map<String, Type> types = new ConcurrentHashMap<String, Type>();

	private final Map<String, Property> globalProperties = new ConcurrentHashMap<String, Property>();

	private final Set<String> triedNamespaces = Collections.synchronizedSet(new HashSet<String>());

	private ExtendedTypeHelper() {
		dataType("Boolean", boolean.class);
		dataType("Byte", byte.class);
		dataType("Bytes", byte[].class);
		dataType("Character", char.class);
		dataType("Date", Date.class);
		dataType("DateTime", Date.class);
		dataType("Time", Date.class);
		dataType("Day", String.class);
		dataType("Duration", String.class);
		dataType("Month", String.class);
		dataType("MonthDay", String.class);
		dataType("Year", String.class);
		dataType("YearMonth", String.class);
		dataType("YearMonthDay", String.class);
		dataType("Decimal", BigDecimal.class);
		dataType("Double", double.class);
		dataType("Float", float.class);
		dataType("Int", int.class);
		dataType("Integer", BigInteger.class);
		dataType("Long", long.class);
		dataType("Short", short.class);
		dataType("String", String.class);
		dataType("Strings", List.class);
		dataType("URI", String.class);
		dataType("Object", Object.class);
		dataType("BooleanObject", Boolean.class);
		dataType("ByteObject", Byte.class);
		dataType("CharacterObject", Character.class);
		dataType("DoubleObject", Double.class);
		dataType("FloatObject", Float.class);
		dataType("IntObject", Integer.class);
		dataType("LongObject", Long.class);
		dataType("ShortObject", Short.class);
		ExtendedType any = new ExtendedType(SDO_URI, "DataObject", false, DataObject.class);
		any.setOpen(true);
		register(any);
	}

	private void dataType(String name, Class<?> instanceClass) {
		register(new ExtendedType(SDO_URI, name, true, instanceClass));
	}

	/** Adds a type; one of the same uri and name is replaced. */
	void register(Type type) {
		types.put(key(type.getURI(), type.getName()), type);
	}

	void registerGlobalProperty(String uri, Property property) {
		globalProperties.put(key(uri, property.getName()), property);
	}

	/** The type already defined, without looking for its schema. */
	Type registered(String uri, String name) {
		return types.get(key(uri, name));
	}

	/** The namespace's schema is being read, so it is not to be looked for again. */
	void markLoaded(String uri) {
		triedNamespaces.add(uri);
	}

	private static String key(String uri, String name) {
		return (uri == null ? "" : uri) + "#" + name;
	}

	public Type getType(String uri, String typeName) {
		Type type = types.get(key(uri, typeName));
		if (type == null && uri != null && triedNamespaces.add(uri)) {
			loadNamespace(uri);
			type = types.get(key(uri, typeName));
		}
		return type;
	}

	/** The type of the entity name "uri.name". */
	public Type getType(String entityName) {
		int dot = entityName.lastIndexOf('.');
		if (dot < 0) {
			return getType("", entityName);
		}
		return getType(entityName.substring(0, dot), entityName.substring(dot + 1));
	}

	/** The type whose instance class is the class. */
	public Type getType(Class interfaceClass) {
		for (Type type : types.values()) {
			if (interfaceClass.equals(type.getInstanceClass())) {
				return type;
			}
		}
		if (interfaceClass.getPackage() != null) {
			return getType(interfaceClass.getPackage().getName(), interfaceClass.getSimpleName());
		}
		return null;
	}

	public Property getOpenContentProperty(String uri, String propertyName) {
		return globalProperties.get(key(uri, propertyName));
	}

	/** Types are defined from schemas in this host (see ExtendedXSDHelper), not from data objects. */
	public Type define(DataObject type) {
		throw new UnsupportedOperationException("types are defined from XML schemas in this host");
	}

	public List define(List types) {
		throw new UnsupportedOperationException("types are defined from XML schemas in this host");
	}

	public Property defineOpenContentProperty(String uri, DataObject property) {
		throw new UnsupportedOperationException("properties are defined from XML schemas in this host");
	}

	private void loadNamespace(String uri) {
		String resource = uri.replace('.', '/') + ".xsd";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ExtendedTypeHelper.class.getClassLoader();
		}
		InputStream in = loader.getResourceAsStream(resource);
		if (in != null) {
			ExtendedXSDHelper.eINSTANCE.define(in, resource);
		}
	}
}
