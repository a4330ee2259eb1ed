/*
 * Bean wrapping a single referenceForm string for an activity form.
 */
package com.allavan.workflow.data;

/**
 * 活动表单对象。
 */
public class WFForm extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String referenceForm;

	public String getReferenceForm() {
		return referenceForm;
	}

	public void setReferenceForm(String referenceForm) {
		this.referenceForm = referenceForm;
	}
}
