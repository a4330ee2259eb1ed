/*
 * Result of an OLAP query as serialized by XStream to an OLAPResult element: a success flag as
 * attribute, an optional paging condition, an exception, a caption, a slicer axis, and lists of
 * properties, columns and rows. The lists start empty and have no setters, so callers fill them
 * through the getters.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

/**

 * OLAPResult 对象

 */
@XStreamAlias("OLAPResult")
public class OLAPResult extends OLAPElement{

	private static final long serialVersionUID = -8688798217628443294L;
	/**
	 * Starts false; a result counts as successful only once setSuccess(true) is called.
	 */
	@XStreamAsAttribute
	private boolean success = false;
	private PageCond pageCond = null;

	public PageCond getPageCond() {
		return pageCond;
	}


	public void setPageCond(PageCond pageCond) {
		this.pageCond = pageCond;
	}

	private MDXQueryException exception;
	// OLAP 结果的标题
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	// olap结果的标题
	private String caption = "";
	/**
	 * Null until set, unlike the list fields, which start empty.
	 */
	private SlicerAxis slicerAxis = null;
	private List<Property> properties = new ArrayList<Property>();
	private List<Column> columns = new ArrayList<Column>();
	private List<Row> rows = new ArrayList<Row>();

	

	
	public List<Column> getColumns() {
		return columns;
	}

	public SlicerAxis getSlicerAxis() {
		return slicerAxis;
	}

	public void setSlicerAxis(SlicerAxis slicerAxis) {
		this.slicerAxis = slicerAxis;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public List<Row> getRows() {
		return rows;
	}

	public MDXQueryException getException() {
		return exception;
	}

	public void setException(MDXQueryException exception) {
		this.exception = exception;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	


}
