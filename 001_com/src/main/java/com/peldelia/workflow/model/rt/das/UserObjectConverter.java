package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Copies the properties of an SDO data object into a user object of the same type name
 * (namespace com.allavan.workflow.data); the other way is {@link WFUserObject#getDataObject()}.
 * Time properties are held in the user objects as yyyyMMddHHmmss strings and in the data objects
 * as dates.
 */
public class UserObjectConverter {

	/**
	 * Fourteen digits: year first, then month, day and 24-hour time, formatted in the default time
	 * zone.
	 */
	private static final String TIME_PATTERN = "yyyyMMddHHmmss";

	private UserObjectConverter() {
	}

	/**
	 * Sets every property that is set on the data object and that the user object has.
	 */
	public static void copyFromDataObject(WFUserObject target, DataObject source) throws IllegalAccessException,
			InvocationTargetException {
		for (Property property : (List<Property>) source.getType().getProperties()) {
			// Unset properties are skipped so the target keeps its own defaults. Properties the
			// target cannot write are dropped without notice.
			if (!source.isSet(property) || !PropertyUtils.isWriteable(target, property.getName())) {
				continue;
			}
			Object value = source.get(property);
			if (value instanceof Date) {
				// A new formatter is made for each value, because SimpleDateFormat instances must
				// not be shared between threads.
				value = new SimpleDateFormat(TIME_PATTERN).format((Date) value);
			}
			BeanUtils.setProperty(target, property.getName(), value);
		}
	}
}
