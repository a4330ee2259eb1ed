package com.peldelia.workflow.service.persistence.converter;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Converts a column value between its Java form and its database form, by its newer name. It is
 * the older {@link com.peldelia.workflow.persistence.converter.Converter}, failing with the
 * newer PlException.
 */
public interface Converter extends com.peldelia.workflow.persistence.converter.Converter {

	/**
	 * Since this interface extends the older Converter, one implementation serves callers of
	 * either name. Its PlException is also the older PlException.
	 */
	public void init(Properties properties) throws PlException;

	/**
	 * The database value as the Java value.
	 */
	public Object convertTo(Object object) throws PlException;

	/**
	 * The Java value as the database value.
	 */
	public Object convertFrom(Object object) throws PlException;

	public Class convertToClass();

	public Class convertFromClass();
}
