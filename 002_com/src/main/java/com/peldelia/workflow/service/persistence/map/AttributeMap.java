package com.peldelia.workflow.service.persistence.map;

import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.exception.PlException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * One mapped attribute: a bean property of the persistent class and the column it is stored in.
 * Values are read and written through the property's getter and setter.
 */
public class AttributeMap {

	private String name;

	private ColumnMap columnMap;

	public AttributeMap(String name, ColumnMap columnMap) {
		this.name = name;
		this.columnMap = columnMap;
	}

	public String getName() {
		return name;
	}

	public ColumnMap getColumnMap() {
		return columnMap;
	}

	public Object getValue(PersistentObject object) throws PlException {
		try {
			// name is a PropertyUtils property expression, so a dotted name reads a nested
			// property. Any reflective failure, even one thrown by the getter, becomes a
			// PlException.
			return PropertyUtils.getProperty(object, name);
		} catch (Exception e) {
			throw new PlException(e, "cannot read " + name + " of " + object.getClass().getName());
		}
	}

	public void setValue(PersistentObject object, Object value) throws PlException {
		try {
			// PropertyUtils does no type conversion, so value must already have the property's
			// type. ClassMap passes values through the column's converter first.
			PropertyUtils.setProperty(object, name, value);
		} catch (Exception e) {
			throw new PlException(e, "cannot set " + name + " of " + object.getClass().getName());
		}
	}
}
