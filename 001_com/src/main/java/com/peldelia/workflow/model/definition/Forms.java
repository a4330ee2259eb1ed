package com.peldelia.workflow.model.definition;

import com.allavan.workflow.data.WFForm;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity's form: either its own form fields ("bpsform") or a form it refers to by name
 * ("bfsform").
 */
public class Forms {

	/**
	 * Empty rather than null until set.
	 */
	private String formType = "";

	private String referenceForm = "";

	private List<FormField> formFields;

	public Forms(List<FormField> formFields) {
		// A null list becomes an empty one, so getFormFields never returns null.
		this.formFields = formFields == null ? new ArrayList<FormField>() : formFields;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getReferenceForm() {
		return referenceForm;
	}

	public void setReferenceForm(String referenceForm) {
		this.referenceForm = referenceForm;
	}

	public List<FormField> getFormFields() {
		return formFields;
	}

	/**
	 * The form as the client API shows it.
	 */
	public WFForm getUserObject() {
		// Only the reference form is copied; the form type and fields are not carried into the
		// WFForm.
		WFForm form = new WFForm();
		form.setReferenceForm(referenceForm);
		return form;
	}
}
