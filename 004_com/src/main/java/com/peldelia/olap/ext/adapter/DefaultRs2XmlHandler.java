/*
 * Runs the parent conversion, then renders the OLAPResult as an XML string with Result2String, for
 * both query results and exceptions, so callers receive a String rather than an OLAPResult.
 */
package com.peldelia.olap.ext.adapter;

import com.peldelia.olap.ext.model.MDXQueryException;
import com.peldelia.olap.ext.model.OLAPResult;
import com.peldelia.olap.ext.util.Result2String;

import mondrian.olap.Result;

public class DefaultRs2XmlHandler extends DefaultResultHandler {
	
	public Object handle(Result rs, String caption) {
		OLAPResult result = (OLAPResult)super.handle(rs, caption);
		String s = Result2String.INSTANCE.convert2XMLString(result);
		return s;
	}
	
	public Object handleException(MDXQueryException exception) {
		OLAPResult result = (OLAPResult)super.handleException(exception);
		String s = Result2String.INSTANCE.convert2XMLString(result);
		return s;
	}

}
