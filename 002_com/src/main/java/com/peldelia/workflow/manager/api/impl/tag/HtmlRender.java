/*
 * Contract for controls that build their own HTML markup string.
 */
package com.peldelia.workflow.manager.api.impl.tag;

public interface HtmlRender {

	public String render();

}
