/* Stand-in for the hosting application platform: base of the generated data-object classes, which read and write their properties by index in the order of their type. */
package com.peldelia.ext.data.sdo;

import java.util.List;

import com.peldelia.data.sdo.impl.BasicDataObjectImpl;

import commonj.sdo.Type;

public class ExtendedDataObjectImpl extends BasicDataObjectImpl {

	private static final long serialVersionUID = 1L;

	public ExtendedDataObjectImpl(Type type) {
		super(type);
		validate();
	}

	/** Subclasses check here that they were given their own type. */
	protected void validate() {
	}

	protected void validateType(Type expected) {
		if (expected == null) {
			throw new IllegalStateException("the type of " + getClass().getName() + " is not defined: its schema was not found");
		}
		if (getType() == null || !expected.isInstance(this)) {
			throw new IllegalArgumentException(getClass().getName() + " needs the type " + expected + ", not " + getType());
		}
	}

	/** The value of the property at index, or its default when it is not set (withDefault). */
	protected Object getByIndex(int index, boolean withDefault) {
		if (!withDefault && !isSet(index)) {
			return null;
		}
		return get(index);
	}

	protected void setByIndex(int index, Object value) {
		set(index, value);
	}

	/** The live list of the many-valued property at index (made when create is true and it has none yet). */
	protected List getList(int index, boolean create) {
		if (!create && !isSet(index)) {
			return null;
		}
		return getList(index);
	}
}
