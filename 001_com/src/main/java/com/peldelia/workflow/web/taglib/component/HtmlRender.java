/*
 * Implemented by components that produce their own markup as a String.
 */
package com.peldelia.workflow.web.taglib.component;

public interface HtmlRender {
	
	/**
	 * 输出HTML
	 */
	public String render();
	
}
