/*
 * Holds one ARIS attribute as a type and value pair.
 */
package com.peldelia.bps.aris.model.aris;

public class AttrDef {

	private String attrType = "";// 属性类型

	private String attrValue = "";// 属性值

	public String getAttrType() {
		return attrType;
	}

	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}

	public String getAttrValue() {
		// Normalizes the value in place, so "A （B；C）" becomes "A(B.C)"; a null value would fail
		// here.
		attrValue = attrValue.replaceAll(" ","");
		attrValue = attrValue.replaceAll("）",")");
		attrValue = attrValue.replaceAll("（","(");
		attrValue = attrValue.replaceAll("；",".");
		attrValue = attrValue.replaceAll(";",".");
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

}
