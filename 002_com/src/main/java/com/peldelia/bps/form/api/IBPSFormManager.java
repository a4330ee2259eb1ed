/*
 * Declares the form side of the workflow engine: the show methods, which return a String, open the
 * form for starting a process or for handling a work item, and other methods save or finish a work
 * item together with its form data, start a process with a form, or look up an activity's form
 * name. Form data travels as a dataXml string, and extra values travel in maps. Every method
 * declares WFServiceException, so failures reach callers as checked exceptions.
 */
package com.peldelia.bps.form.api;

import com.peldelia.workflow.api.WFServiceException;
import java.util.Map;

/**
 * Forms bound to activities and the business variables of processes.
 */
public interface IBPSFormManager {

	/**
	 * setRelData is typed Map<String, Object>, while the show methods take Map<String, String>, so
	 * related data here may carry non-string values. transactionSpan appears only on the two
	 * finish methods.
	 */
	public long finishWorkItemWithForm(long workItemID, String formDefID, String formInstID, String formDefName, String dataXml, Map<String, Object> setRelData,boolean transactionSpan) throws WFServiceException;

	/**
	 * Takes exactly the same parameter list as finishWorkItemWithForm.
	 */
	public long finishWorkItemWithFormByWorkItemID(long workItemID, String formDefID, String formInstID, String formDefName, String dataXml, Map<String, Object> setRelData,boolean transactionSpan) throws WFServiceException;

	public long saveWorkItemWithForm(long workItemID, String formDefID, String formInstID, String formDefName, String dataXml) throws WFServiceException;

	public long saveWorkItemWithFormByWorkItemID(long workItemID, String formDefID, String formInstID, String formDefName, String dataXml) throws WFServiceException;

	/**
	 * The process is chosen by definition name here, not by ID. The plain variant takes no form
	 * name, and showProcessFormWithFormName takes one explicitly.
	 */
	public String showProcessForm(String processDefName, Map<String, String> parameters, String requestContext) throws WFServiceException;

	public String showProcessFormWithFormName(String processDefName, String formName, Map<String, String> parameters, String requestContext) throws WFServiceException;

	public String showWorkItemFormByWorkItemID(long workItemID, Map<String, String> parameters, String requestContext) throws WFServiceException;

	public String showWorkItemForm(long workItemID, Map<String, String> parameters, String requestContext) throws WFServiceException;

	public String showWorkItemFormWithFormName(long workItemID, String formName, Map<String, String> parameters, String requestContext) throws WFServiceException;

	public String showWorkItemFormWithFormNameByWorkItemID(long workItemID, String formName, Map<String, String> parameters, String requestContext) throws WFServiceException;

	/**
	 * Unlike the work-item methods, this takes no workItemID, and unlike the finish methods it has
	 * no transactionSpan flag. It receives both a processDefID and a processDefName.
	 */
	public long startProcessWithForm(long processDefID, String processDefName, String processInstName, String processInstDesc, String formDefID, String formInstID, String formDefName, String dataXml, Map<String, Object> setRelData) throws WFServiceException;

	/**
	 * Both form-name lookups return a String. This one is keyed by activity instance ID, and the
	 * next one by work item ID.
	 */
	public String queryActivityFormName(long actInstID) throws WFServiceException;

	public String queryActivityFormNameByWorkItemID(long workItemID) throws WFServiceException;

}
