/*
 * Passes values through unchanged in both directions; init ignores its properties.
 */
package com.peldelia.workflow.persistence.converter;

import com.peldelia.workflow.persistence.exception.PlException;

import java.util.Properties;

/**
 * Reference on every type convert
 * 
 */
public class TrivialConverter implements Converter {
	public void init(Properties properties) throws PlException {
	}

	public Object convertTo(Object object) throws PlException {
		return object;
	}

	public Object convertFrom(Object object) throws PlException {
		return object;
	}

	public Class convertToClass() {
		// Both class methods report Class.class, not the type of the values passed through.
		return Class.class;
	}

	public Class convertFromClass() {
		return Class.class;
	}
}
