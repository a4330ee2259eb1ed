/*
 * Select control that sets its component type to "select" when constructed.
 */
package com.peldelia.web.core.control;

/**
 * 下拉框
 * 
 */
public class HtmlSelect extends BaseModifiable {
	/**
	 * 默认构造函数
	 */
	public HtmlSelect() {
		super();
		setType("select");
	}

	public String toHtml() throws Exception {
		return null;
	}
}
