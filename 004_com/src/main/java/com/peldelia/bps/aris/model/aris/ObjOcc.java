/*
 * Holds one placement of an ARIS object on the diagram: its id, the ObjDef it shows, its symbol,
 * its shape and its outgoing connection occurrences. The parser appends those occurrences to the
 * list returned by getCxnocc.
 */
package com.peldelia.bps.aris.model.aris;

import com.peldelia.bps.aris.common.Util;

import java.util.ArrayList;
import java.util.List;

public class ObjOcc {

	private String id = "";// 对象编号

	private String objdefRef = "";// 对象ID的引用

	private String cxnoccsRef = "";// 输出链接引用

	private String SymbolNum = "";// 显示形状类型

	/**
	 * Stays null until setShape is called; arisParse sets it on every occurrence before node
	 * building reads it.
	 */
	private Shape shape;// 位置和大小

	private List<CxnOcc> cxnocc = new ArrayList<CxnOcc>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getObjdefRef() {
		return objdefRef;
	}

	public void setObjdefRef(String objdefRef) {
		this.objdefRef = objdefRef;
	}

	public String[] getCxnoccsRef() {
		// The result is null only if the field was set to null.
		String[] value = null;
		if (cxnoccsRef != null){
			value = Util.splitBySpace(cxnoccsRef);
		}
		return value;
	}

	public void setCxnoccsRef(String cxnoccsRef) {
		this.cxnoccsRef = cxnoccsRef;
	}

	public String getSymbolNum() {
		return SymbolNum;
	}

	public void setSymbolNum(String symbolNum) {
		SymbolNum = symbolNum;
	}

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public List<CxnOcc> getCxnocc() {
		return cxnocc;
	}

	public void setCxnocc(List<CxnOcc> cxnocc) {
		this.cxnocc = cxnocc;
	}

}
