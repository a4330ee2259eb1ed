/*
 * Renders a date field as HTML: a read-only text input that holds the formatted date, followed by
 * a calendar button image. The text can only be changed through the page's SelectDate and
 * SelectDateById script functions, and these are wired up only when readOnly is false. A shared
 * static counter gives each rendered input its own id, which the image's click handler uses to
 * find the input.
 */
package com.peldelia.workflow.manager.api.impl.tag;

import com.peldelia.workflow.commons.utility.StringUtil;

import java.util.Date;

public class DateInput implements HtmlRender {
	protected String textName = null;

	protected String requestContextPath = null;

	protected Date time;

	/**
	 * The format is written with upper-case letters for the page script, and getTextValue lowers Y
	 * and D before formatting in Java.
	 */
	protected String dateFormat = "YYYMMDD";
	protected boolean readOnly = false;
	protected boolean isRequired = false;
	public String getRequestContextPath() {
		return requestContextPath;
	}

	public void setRequestContextPath(String requestContextPath) {
		this.requestContextPath = requestContextPath;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	protected String getTextValue() {
		if (time != null) {
			// 'Y' and 'D' are lowered to Java pattern letters while M stays upper-case for months,
			// so "YYYY-MM-DD" formats as "yyyy-MM-dd"; a null time gives an empty value.
			return StringUtil.formatDate(time, dateFormat.replace('Y', 'y').replace('D', 'd'));
		}
		return "";
	}

	public String render() {
		String dateTextID = getNextID();
		StringBuffer results = new StringBuffer();
		results.append("<input type=\"text\" name=\"");
		results.append(getTextName());
		results.append("\" id=\"");
		results.append(dateTextID);
		results.append("\" value=\"");
		results.append(getTextValue());
		// The input is always readonly, so the date can only be set through the picker.
		results.append("\" readonly=\"true\"");
		if (!readOnly) {
			results.append(" onclick=\"SelectDate(this, '");
			results.append(dateFormat);
			results.append("', 0, 0)\"");
		}
		results.append(" isRequired=\"");
		results.append(isRequired);
		results.append("\" size=\"10\">\r\n");
		
		results.append("<img src=\"");
		// The image path is prefixed with requestContextPath, and if that was never set the text
		// "null" is written.
		results.append(requestContextPath);
		results.append("/workflow/wfcomponent/web/images/calendar/calendar_button.gif\" style=\"width:17px;vertical-align:bottom;cursor:pointer;\"");
		if (!readOnly) {
			results.append(" onclick=\"SelectDateById('").append(dateTextID).append("')\"");
		}
		results.append("/>");
		return results.toString();
	}

	// 递增id号
	private static long count = 1;

	/**
	 * Synchronized because count is static and shared by every instance; successive calls give
	 * "date_1_id", "date_2_id" and so on for the life of the class.
	 */
	private static synchronized String getNextID() {
		StringBuffer buf = new StringBuffer();
		buf.append("date_").append(count++).append("_id");

		return buf.toString();
	}

	/**
	 * @return the dateFormat
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * @param dateFormat the dateFormat to set
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * @return the textName
	 */
	public String getTextName() {
		return textName;
	}

	/**
	 * @param textName the textName to set
	 */
	public void setTextName(String textName) {
		this.textName = textName;
	}
	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	
	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequried) {
		this.isRequired = isRequried;
	}

	/**
	 * Prints the markup for a sample editable field named startDate with no date set.
	 */
	public static void main(String[] args) {
		DateInput date = new DateInput();
		date.setTextName("startDate");
		date.setReadOnly(false);
		System.out.println(date.render());
	}
}
