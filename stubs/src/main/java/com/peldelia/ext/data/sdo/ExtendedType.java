/* Stand-in for the hosting application platform: an SDO type as the platform defines it from its schemas, named also by its entity name "uri.name". */
package com.peldelia.ext.data.sdo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

public class ExtendedType implements Type, Serializable {

	private static final long serialVersionUID = 1L;

	private final String uri;

	private final String name;

	private final boolean dataType;

	private Class<?> instanceClass;

	private boolean open;

	private boolean abstractType;

	private final List<Type> baseTypes = new ArrayList<Type>();

	private final List<Property> declared = new ArrayList<Property>();

	public ExtendedType(String uri, String name, boolean dataType, Class<?> instanceClass) {
		this.uri = uri;
		this.name = name;
		this.dataType = dataType;
		this.instanceClass = instanceClass;
	}

	/** The entity name: the uri and the name joined by a dot, for example "com.allavan.foundation.PageCond". */
	public String getEntityName() {
		return uri == null || uri.length() == 0 ? name : uri + "." + name;
	}

	public String getName() {
		return name;
	}

	public String getURI() {
		return uri;
	}

	public Class getInstanceClass() {
		return instanceClass;
	}

	public void setInstanceClass(Class<?> instanceClass) {
		this.instanceClass = instanceClass;
	}

	/** A data object of this type or of a type derived from it, or a value of the data type's class. */
	public boolean isInstance(Object object) {
		if (object instanceof DataObject) {
			return isAssignableFrom(((DataObject) object).getType());
		}
		return dataType && instanceClass != null && instanceClass.isInstance(object);
	}

	private boolean isAssignableFrom(Type t) {
		if (t == this) {
			return true;
		}
		for (Object base : t.getBaseTypes()) {
			if (isAssignableFrom((Type) base)) {
				return true;
			}
		}
		return false;
	}

	/** The properties of the base types, then the declared ones; the index of a property is its place here. */
	public List getProperties() {
		List<Property> all = new ArrayList<Property>();
		for (Type base : baseTypes) {
			all.addAll(base.getProperties());
		}
		all.addAll(declared);
		return all;
	}

	public Property getProperty(String propertyName) {
		for (Object o : getProperties()) {
			Property p = (Property) o;
			if (p.getName().equals(propertyName) || p.getAliasNames().contains(propertyName)) {
				return p;
			}
		}
		return null;
	}

	public boolean isDataType() {
		return dataType;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isSequenced() {
		return false;
	}

	public boolean isAbstract() {
		return abstractType;
	}

	public void setAbstract(boolean abstractType) {
		this.abstractType = abstractType;
	}

	public List getBaseTypes() {
		return baseTypes;
	}

	public List getDeclaredProperties() {
		return declared;
	}

	public List getAliasNames() {
		return Collections.EMPTY_LIST;
	}

	public List getInstanceProperties() {
		return Collections.EMPTY_LIST;
	}

	public Object get(Property property) {
		return null;
	}

	public String toString() {
		return getEntityName();
	}
}
