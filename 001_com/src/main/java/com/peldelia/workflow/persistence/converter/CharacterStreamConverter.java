/*
 * Converts between character streams and Strings. convertTo drains a Reader into a String and
 * closes it, and convertFrom copies a String into a char array.
 */
package com.peldelia.workflow.persistence.converter;

import com.peldelia.workflow.persistence.exception.PlException;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class CharacterStreamConverter implements Converter {

	public void init(Properties properties) throws PlException {
		
	}

	public Object convertTo(Object object) throws PlException {
		// CharacterStream: => java.lang.String
		if (object == null) {
    		// A null stream becomes the empty string, not null.
    		return "";
    	}else{
    		StringBuffer sb = new StringBuffer();
    		Reader refReader=null;
    	    try {
    	    	refReader = (Reader) object;
    	    	char[]  buffer = new char[1];
    	    	// Reads one character per call until read returns -1. A non-Reader argument throws
    	    	// ClassCastException, which the IOException handler does not catch.
    	    	while (refReader.read(buffer) > 0) {
    	    		sb.append(buffer);
    	    	}
    	    } catch (IOException e) {
    	    	e.printStackTrace();
    	    	throw new PlException(e);
    	    }finally{
    	    	if(refReader!=null){
    	    		try {
						// A failure while closing is only printed, so the text already read is
						// still returned.
						refReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
    	    	}
    	    }
    		return sb.toString();
    	}
	}

	public Object convertFrom(Object object) throws PlException {
		// CharacterStream <= java.lang.String
		if (object == null || object.equals("")) {
    		return (char[] ) null;
    	} else {
    		// For example, "abc" becomes {'a','b','c'}.
    		char[] chars = new char[((String)object).length()];
            ((String)object).getChars(0, chars.length, chars, 0);
    		
    		return chars;
    	}
	}

	public Class convertToClass() {
		return String.class;
	}

	public Class convertFromClass() {
		return char[].class;
	}
	
}
