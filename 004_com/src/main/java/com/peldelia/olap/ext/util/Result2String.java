/*
 * Converts OLAPResult trees to XML text and back with one shared XStream, whose element aliases
 * come from annotations on the eight model classes registered in the private constructor.
 */
package com.peldelia.olap.ext.util;

import com.peldelia.olap.ext.model.Caption;
import com.peldelia.olap.ext.model.Cell;
import com.peldelia.olap.ext.model.Column;
import com.peldelia.olap.ext.model.MDXQueryException;
import com.peldelia.olap.ext.model.OLAPResult;
import com.peldelia.olap.ext.model.Property;
import com.peldelia.olap.ext.model.Row;
import com.peldelia.olap.ext.model.SlicerAxis;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.Annotations;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class Result2String {

	/**
	 * The only instance, since the constructor is private; all callers share its configured
	 * XStream.
	 */
	public static Result2String INSTANCE = new Result2String();
	
	private XStream xstream = null;
	
	private Result2String(){
		xstream = new XStream(new DomDriver());
		Annotations.configureAliases(xstream, OLAPResult.class);		
		Annotations.configureAliases(xstream, MDXQueryException.class);	
		Annotations.configureAliases(xstream, Row.class);	
		Annotations.configureAliases(xstream, Column.class);	
		Annotations.configureAliases(xstream, Property.class);	
		Annotations.configureAliases(xstream, Caption.class);	
		Annotations.configureAliases(xstream, Cell.class);	
		Annotations.configureAliases(xstream, SlicerAxis.class);	
	}
	
	public OLAPResult convert2OLAPResult(String xml){
		// Throws ClassCastException if the XML's root maps to some other type.
		return (OLAPResult)xstream.fromXML(xml);
	}
	
	public String convert2XMLString(OLAPResult rs){
		// A null result yields the empty string instead of being handed to XStream.
		if(rs == null){
			return "";
		}else
		return xstream.toXML(rs);
	}
}
