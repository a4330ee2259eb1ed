/*
 * Converts between java.sql.Date and String using one SimpleDateFormat that init builds from the
 * "format" property, so init must run first.
 */
package com.peldelia.workflow.persistence.converter;

import com.peldelia.workflow.persistence.exception.PlException;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Date 处理转换 
 *
 */
public class DateConverter implements Converter {

	/**
	 * 时间格式化的pattern
	 */
    private SimpleDateFormat format = null;
    
    public void init(Properties properties) throws PlException {	
    	// If the "format" property is missing, the SimpleDateFormat constructor throws
    	// NullPointerException.
    	format = new SimpleDateFormat(properties.getProperty("format"));
    }

    public Object convertTo(Object object) throws PlException {

        if (object != null) {
            // DateFormat.format accepts a Date or a Number of milliseconds; any other type throws
            // IllegalArgumentException.
            return format.format(object);
        } else {
        	return object;
        }
    }

    public Object convertFrom(Object object) throws PlException {
        java.util.Date date = null;
    	if (object == null || object.equals("")) {
    		return (Date) null;
    	} else {
    		try {
    			// Parsing starts at the beginning of the string and ignores trailing text. Input
    			// with no match at the start raises ParseException, which is rethrown as
    			// PlException.
    			date = format.parse((String)object);
    		} catch (ParseException e) {
    			e.printStackTrace();
    			throw new PlException(e);
    		}
    		return new Date(date.getTime());
    	}
    }
    

	public Class convertToClass() {	
		return String.class;
	}

	public Class convertFromClass() {
		return Date.class;
	}
}
