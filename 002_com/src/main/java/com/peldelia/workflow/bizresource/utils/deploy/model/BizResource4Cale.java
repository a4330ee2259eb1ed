/*
 * XStream binds the workCalendar element to these fields by their names, and every value stays
 * unparsed text. The special dates hang off the calendar as a list of BizResource4CaleDetail. Code
 * that reads the calendar goes through the getters, and getCaleDetails turns a missing details
 * element into an empty list.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import java.util.ArrayList;
import java.util.List;

/**
 * A business calendar as written in a deployment file: up to four working periods a day (tbN begin, teN end) and its special dates.
 */
@XStreamAlias("workCalendar")
public class BizResource4Cale {

	private String caleUUID;
	private String caleName;
	private String caleRemark;
	private String defaultType;
	/**
	 * Nothing here parses a period, checks that its begin comes before its end, or checks that a
	 * pair is given in full; pairs whose elements are absent stay null.
	 */
	private String tb1;
	private String te1;
	private String tb2;
	private String te2;
	private String tb3;
	private String te3;
	private String tb4;
	private String te4;
	private List<BizResource4CaleDetail> caleDetails;

	public String getCaleUUID() {
		return caleUUID;
	}

	public void setCaleUUID(String caleUUID) {
		this.caleUUID = caleUUID;
	}

	public String getCaleName() {
		return caleName;
	}

	public void setCaleName(String caleName) {
		this.caleName = caleName;
	}

	public String getCaleRemark() {
		return caleRemark;
	}

	public void setCaleRemark(String caleRemark) {
		this.caleRemark = caleRemark;
	}

	public String getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(String defaultType) {
		this.defaultType = defaultType;
	}

	public String getTb1() {
		return tb1;
	}

	public void setTb1(String tb1) {
		this.tb1 = tb1;
	}

	public String getTe1() {
		return te1;
	}

	public void setTe1(String te1) {
		this.te1 = te1;
	}

	public String getTb2() {
		return tb2;
	}

	public void setTb2(String tb2) {
		this.tb2 = tb2;
	}

	public String getTe2() {
		return te2;
	}

	public void setTe2(String te2) {
		this.te2 = te2;
	}

	public String getTb3() {
		return tb3;
	}

	public void setTb3(String tb3) {
		this.tb3 = tb3;
	}

	public String getTe3() {
		return te3;
	}

	public void setTe3(String te3) {
		this.te3 = te3;
	}

	public String getTb4() {
		return tb4;
	}

	public void setTb4(String tb4) {
		this.tb4 = tb4;
	}

	public String getTe4() {
		return te4;
	}

	public void setTe4(String te4) {
		this.te4 = te4;
	}

	/**
	 * The empty list returned for null is new on each call and is not stored, so entries added to
	 * it are lost; use setCaleDetails to keep them.
	 */
	public List<BizResource4CaleDetail> getCaleDetails() {
		// XStream leaves the list null when the element is left out.
		return caleDetails == null ? new ArrayList<BizResource4CaleDetail>() : caleDetails;
	}

	public void setCaleDetails(List<BizResource4CaleDetail> caleDetails) {
		this.caleDetails = caleDetails;
	}
}
