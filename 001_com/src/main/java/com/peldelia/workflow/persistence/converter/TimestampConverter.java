/*
 * Converts between java.sql.Timestamp and String with a SimpleDateFormat built fresh on each call
 * from the pattern that init stores.
 */
package com.peldelia.workflow.persistence.converter;

import com.peldelia.workflow.persistence.exception.PlException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class TimestampConverter implements Converter {
	/**
	 * Stays empty until init runs. If the "format" property is missing it becomes null, and
	 * building the format later throws NullPointerException.
	 */
	private String pattern = "";

	public void init(Properties properties) throws PlException {
		pattern = properties.getProperty("format");
	}

	public Object convertTo(Object object) throws PlException {

		if (object != null) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			return format.format(object);
		} else {
			return object;
		}
	}

	public Object convertFrom(Object object) throws PlException {
		// Null and the empty string both give a null Timestamp instead of a parse error.
		if (object == null || object.equals("")) {
			return (Timestamp) null;
		} else {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			Date date;
			try {
				date = format.parse((String) object);
				// Only millisecond precision carries over, so the nanoseconds beyond that are
				// zero.
				return new Timestamp(date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
				throw new PlException(e);
			}
		}
	}

	public Class convertToClass() {
		return String.class;
	}

	public Class convertFromClass() {
		return Timestamp.class;
	}
}
