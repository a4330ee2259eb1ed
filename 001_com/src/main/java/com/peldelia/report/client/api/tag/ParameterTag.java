/*
 * Passes one named value from a JSP page to the report tag around it. Its end tag runs before the
 * enclosing tag's own doEndTag. At that point it checks that name and value are set, finds which
 * report tag directly encloses it, and calls that tag's setParameter with the name and the value
 * string.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class ParameterTag extends TagSupport {

    private String name = null;

    private String value = null;

    private String type = null;

    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name) {
        // Null input keeps the earlier name. Otherwise the name is trimmed, and a blank result
        // becomes null, which makes doEndTag throw.
        if (name != null)
            this.name = name.trim();
        if (this.name != null && this.name.length() == 0)
            this.name = null;
    }

    /**
     * Returns the type.
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type.
     * @param type The type to set
     */
    public void setType(String type) {
        if (type != null)
            this.type = type.trim();
        if (this.type != null && this.type.length() == 0)
            this.type = null;
    }

    /**
     * Returns the value.
     * @return String
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     * @param value The value to set
     */
    public void setValue(String value) {
        // The value is stored as given, not trimmed, so an empty string still counts as a value
        // and is passed on.
        this.value = value;
    }

    public int doEndTag() throws JspException {
        if (name != null && value != null) {
            // getParent returns the directly enclosing tag handler. A parameter wrapped in any
            // other tag inside a report tag therefore reaches the else branch and throws.
            Tag parent = getParent();
            if (parent instanceof GenerateReport) {
                GenerateReport genTag = (GenerateReport) parent;
                // Each branch hands over the same name and value pair. In the HashMaps shown, a
                // later parameter with the same name replaces the earlier one.
                genTag.setParameter(this.getName(), transformParameter());
            } else if (parent instanceof GenerateAndShow) {
                GenerateAndShow genTag = (GenerateAndShow) parent;
                genTag.setParameter(this.getName(), transformParameter());
            } else if (parent instanceof GenerateExcel) {
                GenerateExcel genTag = (GenerateExcel) parent;
                genTag.setParameter(this.getName(), transformParameter());
            } else if (parent instanceof GenerateHtml) {
                GenerateHtml genTag = (GenerateHtml) parent;
                genTag.setParameter(this.getName(), transformParameter());
            } else if (parent instanceof GeneratePdf) {
                GeneratePdf genTag = (GeneratePdf) parent;
                genTag.setParameter(this.getName(), transformParameter());
            } else if (parent instanceof RunReport) {
                RunReport genTag = (RunReport) parent;
                genTag.setParameter(this.getName(), transformParameter());
            } else {
                throw new ReportTagException(
                        "Report Tag：ParameterTag：必须在GenerateAndShow、GenerateReport、GenerateExcel等Tag内部使用！");
            }
        } else {
            throw new JspException("Report Tag：ParameterTag：name和value属性都不能为空！");
        }
        return super.doEndTag();
    }

    /**
     * @return the parameter value passed to the parent tag
     */
    private Object transformParameter() {
        // The value goes out as the same String, and type plays no part in it.
        return this.getValue();
    }
}
