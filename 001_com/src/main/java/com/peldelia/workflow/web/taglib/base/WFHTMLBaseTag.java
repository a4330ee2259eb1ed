package com.peldelia.workflow.web.taglib.base;

import com.allavan.web.taglib.util.XpathUtil;

import javax.servlet.jsp.JspException;

/**
 * Base of the tags that write an HTML element: its name, style, CSS class and mouse event
 * handlers, and the helpers that write them as attributes.
 */
public abstract class WFHTMLBaseTag extends WFDataSupportTag {

	protected String name = null;

	protected String style = null;

	protected String styleClass = null;

	protected String onclick = null;

	protected String ondblclick = null;

	protected String onmouseover = null;

	protected String onmouseout = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getOndblclick() {
		return ondblclick;
	}

	public void setOndblclick(String ondblclick) {
		this.ondblclick = ondblclick;
	}

	public String getOnmouseover() {
		return onmouseover;
	}

	public void setOnmouseover(String onmouseover) {
		this.onmouseover = onmouseover;
	}

	public String getOnmouseout() {
		return onmouseout;
	}

	public void setOnmouseout(String onmouseout) {
		this.onmouseout = onmouseout;
	}

	/**
	 * Resolves the data root of the tag's scope: the scope attribute, else the page attribute
	 * "scope", else "request".
	 */
	protected void initScope() throws JspException {
		// The resolved value is stored in scope, and release() does not reset it, so later calls
		// keep the first result.
		if (scope == null)
			scope = (String) pageContext.getAttribute("scope");
		if (scope == null)
			scope = "request";
		setRootObj(XpathUtil.getDataContextRoot(scope, pageContext));
	}

	/**
	 * Appends ' name="value"' when the value is not null.
	 */
	protected void prepareAttribute(StringBuffer buffer, String name, Object value) {
		if (value != null) {
			// An empty string is still written, as name=""; only null is left out.
			buffer.append(" ").append(name).append("=\"").append(value).append("\"");
		}
	}

	/**
	 * The event handler attributes: the given handler under the given event, then the tag's own
	 * mouse handlers for the other events.
	 */
	protected String prepareEventHandlers(String event, String handler) {
		StringBuffer handlers = new StringBuffer();
		// A null handler writes nothing, yet still keeps the tag's own handler for that event out.
		prepareAttribute(handlers, event, handler);
		// Compared without case, so event "onClick" with handler "a()" gives onClick="a()" and
		// then only the dblclick, mouseover and mouseout handlers.
		if (!"onclick".equalsIgnoreCase(event))
			prepareAttribute(handlers, "onclick", getOnclick());
		if (!"ondblclick".equalsIgnoreCase(event))
			prepareAttribute(handlers, "ondblclick", getOndblclick());
		if (!"onmouseover".equalsIgnoreCase(event))
			prepareAttribute(handlers, "onmouseover", getOnmouseover());
		if (!"onmouseout".equalsIgnoreCase(event))
			prepareAttribute(handlers, "onmouseout", getOnmouseout());
		return handlers.toString();
	}

	/**
	 * The style and class attributes, where set.
	 */
	protected String prepareStyles() {
		StringBuffer styles = new StringBuffer();
		prepareAttribute(styles, "style", getStyle());
		// Style comes first, giving ' style="..." class="..."' when both are set.
		prepareAttribute(styles, "class", getStyleClass());
		return styles.toString();
	}

	/**
	 * The default writes an empty element; subclasses that need a body can return another closing.
	 */
	protected String getElementClose() {
		return "/>";
	}

	/**
	 * Keeps every attribute, the id included: the tags call release() in doEndTag before the
	 * button or element is written from them.
	 */
	public void release() {
	}
}
