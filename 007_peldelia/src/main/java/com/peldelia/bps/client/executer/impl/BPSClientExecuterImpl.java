/*
 * Runs three workflow operations, each pairing a form (business object) save with a work item or
 * process instance change inside one TransactionService transaction. finishWorkItemWithForm and
 * saveWorkItemWithForm load the work item and stamp its process instance ID into dataXml as the
 * primary key. They then save the form and read the process's referenced business variables out of
 * dataXml by XPath, to finish the item or store them as relative data. startProcessInstWithForm
 * reverses the order: it reads the variables first, starts the instance with them, and only then
 * stamps the new ID and saves the form. Failures inside a transaction roll back and come back as
 * false or 0 instead of being thrown.
 */
package com.peldelia.bps.client.executer.impl;

import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.IWFWorkItemManager;
import com.allavan.workflow.api.impl.WFProcessInstManagerImpl;
import com.allavan.workflow.api.impl.WFRelativeDataManager;
import com.allavan.workflow.api.impl.WFWorkItemMananger;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.bfs.client.api.FormClientFactory;
import com.peldelia.bfs.client.api.IFormDataProvider;
import com.peldelia.bfs.client.api.IFormEngineHandle;
import com.peldelia.bps.client.executer.IBPSClientExecuter;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.manager.api.IBPSWSManager;
import com.peldelia.workflow.manager.api.impl.BPSWSManager;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BPSClientExecuterImpl implements IBPSClientExecuter {

	/**
	 * 任务完成时写入对应的BO子表数据
	 * 
	 * @param workItemID
	 *            业务流程待办工作项ID
	 * @param formDefID
	 *            表单定义ID
	 * @param formInstID
	 *            原表单实例ID
	 * @param formDefName
	 *            Bo名称
	 * @param dataXml
	 *            业务数据
	 * @return
	 * @throws WFServiceException
	 */

	public boolean finishWorkItemWithForm(long workItemID, String formDefID, String formInstID, String formDefName,
			String dataXml) throws WFServiceException {
		// The form handles come from FormClientFactory and the managers are created fresh on each
		// call, so the class keeps no state between calls.
		IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
		IFormDataProvider dataProvider = FormClientFactory.getFormDataProviderInstance();
		IWFWorkItemManager iwfwMgr = new WFWorkItemMananger();
		IBPSWSManager manager = new BPSWSManager();
		// The lookup runs before begin(), so a missing work item throws WFServiceException with no
		// transaction left to roll back.
		WFWorkItem workItem = iwfwMgr.queryWorkItemDetail(workItemID);
		if (workItem == null) {
			throw new WFServiceException("can not find workItem:" + workItemID);
		}
		boolean result = false;
		((TransactionService) WFServiceFactory.getService(TransactionService.class)).begin();
		try {
			// The process instance ID becomes the business object's primary key as text, e.g.
			// instance 1001 is written as "1001", tying the saved form data to that instance.
			dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml, workItem.getProcessInstID() + "");
			result = formEngine.saveFormInst(formDefID, formInstID, formDefName, dataXml, null);
			// A failed form save returns false without completing the work item, and the open
			// transaction is rolled back here.
			if (!result) {
				WFServiceFactory.getService(TransactionService.class).rollback();
				return result;
			}
			Map<String, Object> dataMap = new HashMap<String, Object>();
			// The batch result is paired with the XPaths by index, so values[i] belongs to
			// xpaths.get(i). For xpaths ["/a", "/b"] and values ["5", x], if StringUtil.isNotNull
			// rejects x, the map holds only "/a" → "5".
			List<String> xpaths = manager.getProcessRefBizVars(workItem.getProcessDefID());
			String[] values = dataProvider.getDataValueByBoXpathBatch(dataXml, xpaths.toArray(new String[0]));
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					String path = xpaths.get(i);
					String value = values[i];
					if (StringUtil.isNotNull(value)) {
						dataMap.put(path, value);
					}
				}
			}
			// With no accepted values the item is finished plainly; otherwise the map is written
			// as relative data in the same finish call.
			if (dataMap == null || dataMap.size() <= 0) {
				iwfwMgr.finishWorkItem(workItemID, false);
			} else {
				iwfwMgr.finishWorkItemWithRelativeData(workItemID, dataMap, false);
			}
			((TransactionService) WFServiceFactory.getService(TransactionService.class)).commit();
		} catch (Exception e) {
			// An exception from the form save, the XPath read or the finish is printed and rolled
			// back, then returned as false, the same value a rejected save gives.
			e.printStackTrace();
			((TransactionService) WFServiceFactory.getService(TransactionService.class)).rollback();
			return false;
		}
		return result;
	}

	/**
	 * 保存时写入对应的BO子表数据
	 * 
	 * @param workItemID
	 *            业务流程待办工作项ID
	 * @param formDefID
	 *            表单定义ID
	 * @param formInstID
	 *            原表单实例ID
	 * @param formDefName
	 *            Bo名称
	 * @param dataXml
	 *            业务数据
	 * @return
	 * @throws WFServiceException
	 */

	public boolean saveWorkItemWithForm(long workItemID, String formDefID, String formInstID, String formDefName,
			String dataXml) throws WFServiceException {
		IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
		IFormDataProvider dataProvider = FormClientFactory.getFormDataProviderInstance();
		IWFWorkItemManager iwfwMgr = new WFWorkItemMananger();
		WFRelativeDataManager relMgr = new WFRelativeDataManager();
		IBPSWSManager manager = new BPSWSManager();
		WFWorkItem workItem = iwfwMgr.queryWorkItemDetail(workItemID);
		if (workItem == null) {
			throw new WFServiceException("can not find workItem:" + workItemID);
		}
		boolean result = false;
		((TransactionService) WFServiceFactory.getService(TransactionService.class)).begin();
		try {
			dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml, workItem.getProcessInstID() + "");
			// Here a false save result does not stop the variable write or the commit; it only
			// reaches the caller as the return value.
			result = formEngine.saveFormInst(formDefID, formInstID, formDefName, dataXml, null);
			Map<String, Object> dataMap = new HashMap<String, Object>();
			List<String> xpaths = manager.getProcessRefBizVars(workItem.getProcessDefID());
			String[] values = dataProvider.getDataValueByBoXpathBatch(dataXml, xpaths.toArray(new String[0]));
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					String path = xpaths.get(i);
					String value = values[i];
					if (StringUtil.isNotNull(value)) {
						dataMap.put(path, value);
					}
				}
			}
			// Relative data is keyed by the work item's process instance ID; with no accepted
			// values nothing is written to it.
			if (dataMap != null && dataMap.size() > 0) {
				relMgr.setRelativeDataBatch(workItem.getProcessInstID(), dataMap);
			}
			((TransactionService) WFServiceFactory.getService(TransactionService.class)).commit();
		} catch (Exception e) {
			e.printStackTrace();
			((TransactionService) WFServiceFactory.getService(TransactionService.class)).rollback();
			return false;
		}

		return result;
	}

	/**
	 * 启动业务流程实例时写入对应的BO子表数据
	 * 
	 * @param processDefID
	 *            业务流程定义ID
	 * @param processDefName
	 *            业务流程定义名称
	 * @param processInstName
	 *            业务流程实例名称
	 * @param processInstDesc
	 *            业务流程实例描述
	 * @param formDefID
	 *            表单定义ID
	 * @param formInstID
	 *            原表单实例ID
	 * @param formDefName
	 *            Bo名称
	 * @param dataXml
	 *            业务数据
	 * @return
	 * @throws WFServiceException
	 */
	public long startProcessInstWithForm(long processDefID, String processDefName, String processInstName,
			String processInstDesc, String formDefID, String formInstID, String formDefName, String dataXml)
			throws WFServiceException {
		IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
		IFormDataProvider dataProvider = FormClientFactory.getFormDataProviderInstance();
		IWFProcessInstManager instManager = new WFProcessInstManagerImpl();
		IBPSWSManager manager = new BPSWSManager();
		long processInstID = 0;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		((TransactionService) WFServiceFactory.getService(TransactionService.class)).begin();
		try {
			// The variables are read before the instance exists because they are passed to the
			// start call, while the primary key has to wait for the new instance ID.
			List<String> xpaths = manager.getProcessRefBizVars(processDefID);
			String[] values = dataProvider.getDataValueByBoXpathBatch(dataXml, xpaths.toArray(new String[0]));
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					String path = xpaths.get(i);
					String value = values[i];
					if (StringUtil.isNotNull(value)) {
						dataMap.put(path, value);
					}
				}
			}
			// A non-empty map starts the instance and sets its relative data in one call; an empty
			// one uses the plain create-and-start.
			if (dataMap.size() > 0) {
				processInstID = instManager.createAndStartProcInstAndSetRelativeData(processDefName, processInstName,
						processInstDesc, true, dataMap);
			} else {
				processInstID = instManager.createAndStartProcessInstance(processDefName, processInstName,
						processInstDesc);
			}
			// Only a positive instance ID leads on to the form save; zero or a negative ID rolls
			// back and returns 0, the value every failure path here returns.
			if (processInstID > 0l) {
				// Once the new ID is known it is stamped into dataXml, and a failed save rolls
				// back the instance that was already started as well.
				dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml, processInstID + "");
				boolean result = formEngine.saveFormInst(formDefID, formInstID, formDefName, dataXml, null);
				if (!result) {
					((TransactionService) WFServiceFactory.getService(TransactionService.class)).rollback();
					return 0;
				}
			} else {
				((TransactionService) WFServiceFactory.getService(TransactionService.class)).rollback();
				return 0;
			}
			((TransactionService) WFServiceFactory.getService(TransactionService.class)).commit();
		} catch (Exception e) {
			e.printStackTrace();
			((TransactionService) WFServiceFactory.getService(TransactionService.class)).rollback();
			return 0;
		}
		return processInstID;
	}

	

}
