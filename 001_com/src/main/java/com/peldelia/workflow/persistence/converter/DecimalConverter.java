/*
 * Converts between Numbers and Strings using a DecimalFormat whose pattern comes from the "format"
 * property in init. convertTo parses text, and convertFrom formats numbers.
 */
package com.peldelia.workflow.persistence.converter;

import com.peldelia.workflow.persistence.exception.PlException;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Properties;

/**
 * 数值与字符串的数据转换
 * 
 */
public class DecimalConverter implements Converter {
	
	/**
	 * java.text.DecimalFormat 的格式化mask
	 */
	private DecimalFormat format = null;

	public void init(Properties properties) throws PlException {
		format = new DecimalFormat(properties.getProperty("format"));
	}

	public Object convertTo(Object object) throws PlException {
		if (object == null) return null;
		try {
			// With the pattern "#,##0.00", "1,234.50" gives the Double 1234.5 and "1,234.00" gives
			// the Long 1234. Text that does not start with a number throws.
			return format.parse((String) object);
		} catch (ParseException e) {
			throw new PlException(e);
		}
	}

	public Object convertFrom(Object object) throws PlException {
		if (object == null) return null;
		// With the same pattern, 1234.5 formats as "1,234.50".
		return format.format(object);
	}
	
	public Class convertToClass() {
		
		return Number.class;
	}

	public Class convertFromClass() {
		
		return String.class;
	}

}
