package com.peldelia.bps.aris.model.aris;

import com.peldelia.bps.aris.model.graph.Position;
import java.util.ArrayList;
import java.util.List;

/**
 * One connection occurrence leaving an object occurrence: its ID, the connection definition it shows, the occurrence it leads to and its bend points.
 */
public class CxnOcc {

	/**
	 * The string fields start empty, not null.
	 */
	private String id = "";

	private String cxnDefRef = "";

	private String toObjOccRef = "";

	/**
	 * getList returns this same list, so callers add bend points to it directly. setList replaces
	 * the whole list.
	 */
	private List<Position> list = new ArrayList<Position>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCxnDefRef() {
		return cxnDefRef;
	}

	public void setCxnDefRef(String cxnDefRef) {
		this.cxnDefRef = cxnDefRef;
	}

	public String getToObjOccRef() {
		return toObjOccRef;
	}

	public void setToObjOccRef(String toObjOccRef) {
		this.toObjOccRef = toObjOccRef;
	}

	public List<Position> getList() {
		return list;
	}

	public void setList(List<Position> list) {
		this.list = list;
	}

}
