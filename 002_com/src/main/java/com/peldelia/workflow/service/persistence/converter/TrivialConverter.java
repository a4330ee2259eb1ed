package com.peldelia.workflow.service.persistence.converter;

import java.util.Properties;

/**
 * Passes values through unchanged; the converter of every column that names none.
 */
public class TrivialConverter implements Converter {

	public void init(Properties properties) {
	}

	public Object convertTo(Object object) {
		return object;
	}

	public Object convertFrom(Object object) {
		return object;
	}

	public Class convertToClass() {
		// Object.class on both sides, since a value of any class passes through unchanged.
		return Object.class;
	}

	public Class convertFromClass() {
		return Object.class;
	}
}
