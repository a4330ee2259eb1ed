/* Stand-in for the hosting application platform: a property of an SDO type. */
package com.peldelia.ext.data.sdo;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import commonj.sdo.Property;
import commonj.sdo.Type;

/**
 * Read-only, opposite, alias names, instance properties and get(Property) are fixed in this stub
 * at false, null, empty, empty and null, whatever the schema declared.
 */
public class ExtendedProperty implements Property, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final Type type;

	private final boolean many;

	private final boolean containment;

	private final Type containingType;

	private final Object defaultValue;

	private final boolean nullable;

	public ExtendedProperty(String name, Type type, boolean many, boolean containment, Type containingType,
			Object defaultValue, boolean nullable) {
		this.name = name;
		this.type = type;
		this.many = many;
		this.containment = containment;
		this.containingType = containingType;
		this.defaultValue = defaultValue;
		this.nullable = nullable;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	public boolean isMany() {
		return many;
	}

	public boolean isContainment() {
		return containment;
	}

	public Type getContainingType() {
		return containingType;
	}

	public Object getDefault() {
		return defaultValue;
	}

	public boolean isReadOnly() {
		return false;
	}

	public Property getOpposite() {
		return null;
	}

	public List getAliasNames() {
		return Collections.EMPTY_LIST;
	}

	public boolean isNullable() {
		return nullable;
	}

	/** Open-content properties are the ones a data object of an open type holds beyond its type's. */
	public boolean isOpenContent() {
		return containingType == null;
	}

	public List getInstanceProperties() {
		return Collections.EMPTY_LIST;
	}

	public Object get(Property property) {
		return null;
	}

	public String toString() {
		return name;
	}
}
