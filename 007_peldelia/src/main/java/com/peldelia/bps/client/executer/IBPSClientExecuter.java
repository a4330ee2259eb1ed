package com.peldelia.bps.client.executer;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Work done for the form product in one transaction with a form save: finish or save a work item,
 * or start a process instance.
 */
public interface IBPSClientExecuter {

	boolean finishWorkItemWithForm(long workItemID, String formDefID, String formInstID, String formDefName, String dataXml)
			throws WFServiceException;

	boolean saveWorkItemWithForm(long workItemID, String formDefID, String formInstID, String formDefName, String dataXml)
			throws WFServiceException;

	long startProcessInstWithForm(long processDefID, String processDefName, String processInstName, String processInstDesc,
			String formDefID, String formInstID, String formDefName, String dataXml) throws WFServiceException;
}
