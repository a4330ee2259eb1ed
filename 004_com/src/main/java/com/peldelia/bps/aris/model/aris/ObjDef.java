/*
 * Holds an ARIS object definition: its id, type and symbol strings, its outgoing connection
 * references as one space-separated string, and its attributes keyed by attribute type. The parser
 * fills it, and node building reads names and descriptions from the attribute map.
 */
package com.peldelia.bps.aris.model.aris;

import com.peldelia.bps.aris.common.Util;

import java.util.HashMap;
import java.util.Map;

public class ObjDef {

	private String id = "";// 对象ID

	private String TypeNum = "";// 对象类型

	private String SymbolNum = "";// 显示形状类型

	private String toCxnDefs = "";// 输出链接IDREF

	private Map<String, AttrDef> attrDefs = new HashMap<String, AttrDef>();// 属性数组

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeNum() {
		return TypeNum;
	}

	public void setTypeNum(String typeNum) {
		TypeNum = typeNum;
	}

	public String getSymbolNum() {
		return SymbolNum;
	}

	public void setSymbolNum(String symbolNum) {
		SymbolNum = symbolNum;
	}

	public String[] getToCxnDefs() {
		// The result is null only when the field was set to null; splitting is left to
		// Util.splitBySpace.
		String[] value = null;
		if (toCxnDefs != null) {
			value = Util.splitBySpace(toCxnDefs);
		}

		return value;
	}

	public void setToCxnDefs(String toCxnDefs) {
		this.toCxnDefs = toCxnDefs;
	}

	public Map<String, AttrDef> getAttrDefs() {
		return attrDefs;
	}

	public void setAttrDefs(Map<String, AttrDef> attrDefs) {
		this.attrDefs = attrDefs;
	}


}
