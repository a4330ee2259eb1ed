/*
 * Slicer axis of a result, serialized by XStream as a slicerAxis element with its Caption objects
 * as direct children.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("slicerAxis")
public class SlicerAxis {
	@XStreamImplicit
	private List<Caption> captions = new ArrayList<Caption>();

	public List<Caption> getCaptions() {
		return captions;
	}
	
}
