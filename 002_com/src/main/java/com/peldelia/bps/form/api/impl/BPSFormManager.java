/*
 * Saves business form data for workflow work items and process instances, and builds form HTML for
 * process starts and work items, by combining workflow managers with form engine clients from
 * FormClientFactory. Each save stamps the form XML's primary key through setPrimeryKeyValue and
 * saves the form instance. It then reads business variables and approval fields from that same
 * keyed XML through setRelDataFromBoData and getDealOption, and only then finishes, saves or
 * starts the workflow object. Each display method builds a parameter map of process and activity
 * identifiers, resolves the form name and primary key, and joins locale, page and form HTML. The
 * class holds no fields, so each call creates its own managers and shares nothing with other
 * calls.
 */
package com.peldelia.bps.form.api.impl;

import com.allavan.system.utility.StringUtil;
import com.allavan.workflow.api.IWFActivityInstManager;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.IWFRelativeDataManager;
import com.allavan.workflow.api.IWFWorkItemManager;
import com.allavan.workflow.api.impl.WFActivityInstManager;
import com.allavan.workflow.api.impl.WFDefinitionQueryManager;
import com.allavan.workflow.api.impl.WFProcessInstManagerImpl;
import com.allavan.workflow.api.impl.WFRelativeDataManager;
import com.allavan.workflow.api.impl.WFWorkItemMananger;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFForm;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.bfs.client.api.FormClientFactory;
import com.peldelia.bfs.client.api.IFormDataEngineHandle;
import com.peldelia.bfs.client.api.IFormDataProvider;
import com.peldelia.bfs.client.api.IFormEngineHandle;
import com.peldelia.bfs.engine.api.FormEngineException;
import com.peldelia.bps.form.api.IBPSFormManager;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BPSFormManager提供处理表单的服务，包括启动流程实例，显示表单等。
 * 
 */
public class BPSFormManager implements IBPSFormManager {

	/**
	 * 保存业务表单并完成工作项。
	 * 
	 * @param workItemID 工作项的ID。
	 * @param formDefID  SOA表单定义的ID。
	 * @param formInstID SOA表单的实例ID。
	 * @param formDefName 表单名称（含包名）。
	 * @param dataXml    表单中业务对象实例的XML格式数据。
	 * @param setRelData 工作项处理过程中，相关变量值。
	 * @param transactionSpan 事务的范围。
	 * @return 处理结果，保存表单失败时为-1，成功时为1。
	 * @throws WFServiceException  当获取工作项详细信息失败或保存表单数据失败时，抛出异常。
	 * 
	 */
	public long finishWorkItemWithForm(long workItemID, String formDefID,
			String formInstID, String formDefName, String dataXml,
			Map<String, Object> setRelData,boolean transactionSpan) throws WFServiceException {		
		// A new work item manager and new form clients are obtained on every call, because the
		// class keeps no state between calls.
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		IFormDataProvider dataProvider = FormClientFactory
				.getFormDataProviderInstance();
		// The work item is looked up first, so an unknown ID throws before any form data is
		// written.
		WFWorkItem workItem = workItemMgr.queryWorkItemDetail(workItemID);
		if (null == workItem) {
			throw new WFServiceException("Get work items details information failed!");
		}
		// flag turns true only when saveFormInst reports success. The finally block below reads it
		// to decide whether the workflow step runs at all.
		boolean flag = false;
		/**
		 * 对表单数据添加主键，主键值为流程ID
		 * */
		try {
			// dataXml is reassigned so that every later step reads the XML that already carries
			// the key. The key value is the process instance ID as text; for example, instance
			// 1024 gives "1024". This matches the key that showWorkItemForm looks up.
			dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml,
					workItem.getProcessInstID() + "");
			flag = formEngine.saveFormInst(formDefID, formInstID, formDefName,
					dataXml, null);		
		} catch (FormEngineException fe) {
			throw new WFServiceException("Save form data failed!");
		} finally {
			// This return sits in finally, so the method ends with -1 whenever flag is still
			// false, whether saveFormInst returned false or threw. In that case the work item is
			// left unfinished.
			if (false == flag) {
				return -1;
			}
		}
		// 设置引用的业务数据
		if(setRelData == null){
			// A null map is swapped for an empty one so that setRelDataFromBoData can add to it. A
			// non-null map from the caller is filled in place, so the caller sees the added
			// business values.
			setRelData = new HashMap<String, Object>();
		}
		// The business variables are read from the keyed XML, so values for the key path reflect
		// the stamped ID.
		this.setRelDataFromBoData(workItem.getProcessDefID(), setRelData,
				dataXml);
		//设置审批意见与审批结果
		Map<String, Object> dealData = this.getDealOption(workItem
				.getProcessDefID(), dataXml);
		// transactionSpan travels in the same option map as the approval opinion and result, so
		// the map can hold up to three entries.
		dealData.put("transactionSpan", transactionSpan);
		// The work item is completed only after the form save succeeded, and the method then
		// always returns 1.
		workItemMgr.finishWorkItemWithOption(workItemID, dealData, setRelData);
		return 1;
	}

	/**
	 * 保存业务表单并完成工作项
	 * 
	 * @param workItemID 工作项id
	 * 
	 * @param formDefID
	 *            SOA表单定义的ID
	 * @param formInstID
	 *            SOA表单的实例ID
	 * @param formDefName
	 * 			表单名称（含包名）
	 * @param dataXml
	 *            表单中业务对象实例的XML格式数据
	 * @param setRelData
	 * 			 工作项处理过程中，相关变量值
	 * @param transactionSpan
	 * 			事务的范围
	 * @return 处理结果，保存表单失败时为-1，成功时为1
	 */
	public long finishWorkItemWithFormByWorkItemID(long workItemID, String formDefID,
			String formInstID, String formDefName, String dataXml,
			Map<String, Object> setRelData,boolean transactionSpan) throws WFServiceException {
		// Same steps as finishWorkItemWithForm. The only difference is the primary key value
		// written into the form XML.
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		IFormDataProvider dataProvider = FormClientFactory
				.getFormDataProviderInstance();
		WFWorkItem workItem = workItemMgr.queryWorkItemDetail(workItemID);
		if (null == workItem) {
			throw new WFServiceException(
					"Get work items details information failed!");
		}
		boolean flag = false;
		/**
		 * 对表单数据添加主键，主键值为工作项ID
		 * */
		try {
			// The key here is the work item ID, for example 57 gives "57", rather than the process
			// instance ID. Data saved this way is found by the ByWorkItemID display methods, not
			// by showWorkItemForm.
			dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml,
					workItemID + "");
			flag = formEngine.saveFormInst(formDefID, formInstID, formDefName,
					dataXml, null);

		} catch (FormEngineException fe) {
			throw new WFServiceException("Save form data failed!");
		} finally {
			// Any save that did not report success ends with -1 here, before the related data or
			// the work item is touched.
			if (false == flag) {
				return -1;
			}
		}
		// 设置引用的业务数据
		if(setRelData == null){
			setRelData = new HashMap<String, Object>();
		}
		// The business values come from the XML after the work item ID was written into it.
		this.setRelDataFromBoData(workItem.getProcessDefID(), setRelData,dataXml);
		//设置审批意见与审批结果
		Map<String, Object> dealData = this.getDealOption(workItem
				.getProcessDefID(), dataXml);
		dealData.put("transactionSpan", transactionSpan);
		// Finishing uses the option map from getDealOption plus transactionSpan, just like the
		// process-keyed variant.
		workItemMgr.finishWorkItemWithOption(workItemID, dealData, setRelData);
		return 1;
	}
	
	/**
	 * 保存业务表单及工作项。
	 * 
	 * @param workItemID 工作项的ID。
	 * @param formDefID  SOA表单定义的ID。
	 * @param formInstID SOA表单的实例ID。
	 * @param formDefName 表单名称（含包名）。
	 * @param dataXml 表单中业务对象实例的XML格式数据。
	 * @return 处理结果，保存表单失败时为-1，保存工作项失败时为0，成功时为1。
	 * @throws WFServiceException  当获取工作项详细信息失败时，抛出异常。
	 * 
	 */		
	public long saveWorkItemWithForm(long workItemID, String formDefID,
			String formInstID, String formDefName, String dataXml) throws WFServiceException {
	    // Saves without finishing, in two phases: the form first, then the work item. The result
	    // tells which phase failed: -1 for the form, 0 for the work item, 1 when both succeed.
	    IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
        IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
        IFormDataProvider dataProvider = FormClientFactory.getFormDataProviderInstance();
        WFWorkItem workItem = workItemMgr.queryWorkItemDetail(workItemID);
        if (workItem == null) {
            throw new WFServiceException("Get work items details information failed!");
        }

        boolean flag = false;
        /**
         * 对表单数据添加主键，主键值为流程ID
         * */
        try {
            // The form is keyed by the process instance ID, the same key that showWorkItemForm
            // uses when reloading.
            dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml, workItem
                    .getProcessInstID()
                    + "");
            flag = formEngine.saveFormInst(formDefID, formInstID, formDefName, dataXml, null);
        } catch (com.peldelia.bfs.engine.api.FormEngineException fe) {
            // A form engine failure is printed and not rethrown. It leaves flag false, so the
            // finally block returns -1.
            fe.printStackTrace();
            flag = false;
        } finally {
            // Returning here skips the work item phase entirely whenever the form was not saved.
            if (flag == false) {
                return -1L;
            }
        }
        // Reaching this point means flag is true. The second phase only sets it back to false on
        // failure, so success falls through to 1.
        try {
            // Related data starts from an empty map here, because this method takes no caller
            // values. Only business values found in the XML are saved with the work item.
            Map<String, Object> relData = new HashMap<String, Object>();
            setRelDataFromBoData(workItem.getProcessDefID(), relData, dataXml);
            // No transactionSpan entry is added, so the option map holds at most the opinion and
            // result entries.
            Map<String, Object> dealData = getDealOption(workItem.getProcessDefID(), dataXml);
            workItemMgr.saveWorkItemWithOption(workItemID, dealData, relData);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from reading the XML values or from saveWorkItemWithOption is printed
            // and recorded as a failure. The form saved in the first phase stays saved.
            flag = false;
       
        } finally {
            if (flag == false) {
                // A 0 result therefore means the form was stored but the work item save failed.
                return 0L;
            }
        }
        
		return 1L;
	}
	
	/**
	 * 保存业务表单及工作项。
	 * 
	 * @param workItemID 工作项的ID。
	 * @param formDefID  SOA表单定义的ID。
	 * @param formInstID SOA表单的实例ID。
	 * @param formDefName 表单名称（含包名）。
	 * @param dataXml 表单中业务对象实例的XML格式数据。
	 * @return 处理结果，保存表单失败时为-1，保存工作项失败时为0，成功时为1。
	 * @throws WFServiceException  当获取工作项详细信息失败时，抛出异常。
	 * 
	 */		
	public long saveWorkItemWithFormByWorkItemID(long workItemID, String formDefID,
			String formInstID, String formDefName, String dataXml) throws WFServiceException {
		// Same two-phase save as saveWorkItemWithForm, with the work item ID as the form key.
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
        IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
        IFormDataProvider dataProvider = FormClientFactory.getFormDataProviderInstance();
        WFWorkItem workItem = workItemMgr.queryWorkItemDetail(workItemID);
        if (workItem == null) {
            throw new WFServiceException("Get work items details information failed!");
        }

        boolean flag = false;
        /**
         * 对表单数据添加主键，主键值为工作项ID
         * */
        try {
            // The work item ID becomes the key value, which the ByWorkItemID display methods use
            // when reloading this form.
            dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml, workItemID
                    + "");
            flag = formEngine.saveFormInst(formDefID, formInstID, formDefName, dataXml, null);
        } catch (com.peldelia.bfs.engine.api.FormEngineException fe) {
            fe.printStackTrace();
            flag = false;
        } finally {
            if (flag == false) {
                return -1L;
            }
        }
        // As in the process-keyed variant, the related data map is new and holds only values taken
        // from the XML.
        try {
            Map<String, Object> relData = new HashMap<String, Object>();
            setRelDataFromBoData(workItem.getProcessDefID(), relData, dataXml);
            Map<String, Object> dealData = getDealOption(workItem.getProcessDefID(), dataXml);
            workItemMgr.saveWorkItemWithOption(workItemID, dealData, relData);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
            
        } finally {
            if (false == flag) {
                // Returns 0 when the form is stored but the work item save failed.
                return 0L;
            }
        }
        
		return 1L;
	}
	
	/**
	 * 显示一般的业务表单。
	 * 
	 * @param processDefName
	 *            流程定义的名称。
	 * @param parameters
	 *            传入表单的参数。
	 * @param requestContext
	 * 			  请求上下文。
	 * @return 显示业务表单结果。
	 * @throws WFServiceException
	 *             该业务流程定义不存在或未设置表单时。
	 * 
	 */
	public String showProcessForm(String processDefName,
			Map<String, String> parameters, String requestContext) throws WFServiceException {
		// Resolves the published definition by name, finds its _START activity and its form, then
		// renders that form with no key map, as for a new process.
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		WFProcessDefine process = null;
		WFActivityDefine activity = null; 
		long processDefID = 0L;
		// Only published definitions are searched. When several match, the first in the returned
		// list is used and re-read by its ID.
		List<WFProcessDefine> procDefList = defQueryMgr.queryProcessesByName(processDefName,
				"published", new PageCond());
		if (null != procDefList && !procDefList.isEmpty()) {
			processDefID = procDefList.get(0).getProcessDefID();	
			process = defQueryMgr.queryProcessByID(processDefID);
			activity = defQueryMgr.getActivity(processDefID, "_START");
			// A missing definition or a missing _START activity gives null, not an exception. Only
			// an empty search result throws, in the outer else branch.
			if (null != process && null != activity) {
				String formName = null;
				WFForm form = defQueryMgr.getActivityForm(processDefID, "_START");
				formName = form.getReferenceForm();		
				// 开始活动未引用表单时，取开始活动上配置的业务表单
				if (null == formName && activity.getUrlType().equals("bfsform")){
					formName = activity.getUrlID();
				} 
				if (StringUtil.isNullOrBlank(formName)) {
					throw new WFServiceException("Process definition name ["
							+ processDefName
							+ "] business process is not set custom form!");
				}
				// The caller's parameters are copied into a new map, so the caller's map is never
				// changed. The fixed keys are put afterwards, so they replace any caller value
				// with the same name.
				Map<String, String> params = new HashMap<String, String>();
				if (parameters != null && !parameters.isEmpty()) {
					params.putAll(parameters);
				}
				params.put("processDefID", processDefID + "");
				params.put("processDefName", process.getProcessDefName());
				params.put("activityDefID", activity.getId());
				params.put("activityDefName", activity.getName());
				// locale is read after the copy, so it can only come from the caller's parameters.
				String locale = params.get("locale");
				// The HTML is built from three engine calls in order: locale script, page HTML,
				// then the form itself. Passing null as the key map renders the form without
				// loading stored data.
				String resultHtml = formEngine.createLocale(requestContext,locale)
				+formEngine.createPageHtml(requestContext) + formEngine.createFormHTMLs(formName,
						null, params, requestContext);
				// A result of exactly "-1" is replaced by the localized form-error message, with
				// formName filled into the message pattern.
				if("-1".equals(resultHtml)){
					resultHtml = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BPSFormManager.FormAbnormal"), formName);     			
				}
				return resultHtml;
			} else {
				return null;
			}
		} else {
			throw new WFServiceException("There is no process definition name ["
					+ processDefName + "] process template in database!");
		}
	}
	
	/**
	 * 显示一般的业务表单。
	 * 
	 * @param processDefName 流程定义的名称。
	 * @param formName BFS表单名称。
	 * @param parameters 参数。
	 * @param requestContext  请求上下文。
	 * @return 显示业务表单结果。
	 * @throws WFServiceException 该业务流程定义不存在时。
	 * 
	 */
	public String showProcessFormWithFormName(String processDefName, String formName,
			Map<String, String> parameters, String requestContext)
			throws WFServiceException {
		
		// Same as showProcessForm, except that the form name comes from the caller instead of the
		// _START activity.
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		WFProcessDefine process = null;
		WFActivityDefine activity = null; 
		long processDefID = 0L;
		List<WFProcessDefine> procDefList = defQueryMgr.queryProcessesByName(processDefName,
				"published", new PageCond());
		if (null != procDefList && !procDefList.isEmpty()) {
			processDefID = procDefList.get(0).getProcessDefID();	
			process = defQueryMgr.queryProcessByID(processDefID);
			activity = defQueryMgr.getActivity(processDefID, "_START");
			// The caller's formName is never checked for blank here. Only the process and the
			// _START activity must exist.
			if (null != process && null != activity) {		
				Map<String, String> params = new HashMap<String, String>();
				if (parameters != null && !parameters.isEmpty()) {
					params.putAll(parameters);
				}
				params.put("processDefID", processDefID + "");
				params.put("processDefName", process.getProcessDefName());
				params.put("activityDefID", activity.getId());
				params.put("activityDefName", activity.getName());
				String locale = params.get("locale");
				// The HTML is rendered with a null key map, so the form opens empty, as for a new
				// process.
				String resultHtml = formEngine.createLocale(requestContext,locale)
				+formEngine.createPageHtml(requestContext) + formEngine.createFormHTMLs(formName,
						null, params, requestContext);
				if("-1".equals(resultHtml)){
					resultHtml = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BPSFormManager.FormAbnormal"), formName);     			
				}
				return resultHtml;
			} else {
				return null;
			}
		} else {
			// An empty or null list of published definitions throws, while a missing activity
			// returned null above.
			throw new WFServiceException("There is no process definition name ["
					+ processDefName + "] process template in database!");
		}
	}
	
	/**
	 * 显示一般的业务表单。
	 * 具体需要哪些参数，需要查看自定义表单的设计。
	 * 
	 * @param workItemID 工作项ID
	 * @param parameters 传入表单的参数
	 * @param requestContext 请求上下文
	 * @return 业务表单的html信息
	 * @throws WFServiceException 工作项未设置业务表单时，抛出异常，显示表单失败。
	 * 
	 */
	public String showWorkItemFormByWorkItemID(long workItemID, Map<String, String> parameters, String requestContext)throws WFServiceException {
		// Renders a work item's form keyed by the work item ID, matching data saved by the
		// ByWorkItemID save methods.
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
		IFormDataEngineHandle dataProvider = FormClientFactory.getFormDataEngineHandleInstance();
		WFWorkItem workItem = null;
		workItem = workItemMgr.queryWorkItemDetail(workItemID);
		if (null == workItem) {
			// An unknown work item gives null rather than an exception.
			return null;
		} else {	
			String formName = null;
    		// The activity's form reference is tried first. The work item's action URL is used
    		// only when that reference is null and the URL type is "bfsform".
    		formName = defQueryMgr.getActivityForm(workItem.getProcessDefID(), workItem.getActivityDefID()).getReferenceForm();	
    		if (formName == null && workItem.getUrlType().equals("bfsform")){
    			formName = workItem.getActionURL();
    		} 			
			if (StringUtil.isNullOrBlank(formName)) {
				throw new WFServiceException(
						"The business custom form of work item which work item id as ["
								+ workItemID + "] is not set!");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				if (parameters != null && !parameters.isEmpty()) {
					params.putAll(parameters);
				}
				params.put("processDefID", workItem.getProcessDefID() + "");
				params.put("processDefName", workItem.getProcessDefName());
				params.put("activityDefID", workItem.getActivityDefID());
				// activityDefName is filled from the activity instance name, not from the activity
				// definition.
				params.put("activityDefName", workItem.getActivityInstName());
				params.put("processInstID", workItem.getProcessInstID() + "");
				params.put("processInstName", workItem.getProcessInstName());

				HashMap<String, String> keyMap = new HashMap<String, String>();
				// Only the first primary key entry returned for the form is used.
				List primaryKeys = dataProvider.getPrimeryKeyByFormName(formName);
				if (primaryKeys.size() > 0) {
					// The entry is split on "/". For a value "A" the key name is "A"; for "A/B/C"
					// only the second part, "B", is used.
					String[] keys = ((String) primaryKeys.get(0)).split("/");
					if (keys.length == 1) {
						// The key value is the work item ID, the same value
						// saveWorkItemWithFormByWorkItemID writes into the XML.
						keyMap.put(keys[0] + "", workItem.getWorkItemID() + "");
					} else {
						// keys[1]为主键在Xml中的路径
						keyMap.put(keys[1] + "", workItem.getWorkItemID() + "");
					}
				}
	    		
				String locale = params.get("locale");
				String resultHtml = formEngine.createLocale(requestContext,locale)
				+formEngine.createPageHtml(requestContext) + formEngine.createFormHTMLs(formName,
						keyMap, params, requestContext);
				// A form engine result of exactly "-1" becomes the localized error message for
				// this form.
				if("-1".equals(resultHtml)){
					resultHtml = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BPSFormManager.FormAbnormal"), formName);     			
				}				
				
				return resultHtml;
			}
		}
	}
		
	/**
	 * 显示一般的业务表单。
	 * 具体需要哪些参数，需要查看自定义表单的设计。
	 * 
	 * @param workItemID 工作项ID。
	 * @param parameters 传入表单的参数。
	 * @param requestContext 请求上下文。
	 * @return 业务表单的html信息。
	 * @throws WFServiceException 工作项未设置业务表单时，抛出异常，显示表单失败。
	 * 
	 */
	public String showWorkItemForm(long workItemID, Map<String, String> parameters,
			String requestContext) throws WFServiceException {
		// Same resolution as showWorkItemFormByWorkItemID, but the form data is looked up by
		// process instance ID.
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		IFormDataEngineHandle dataProvider = FormClientFactory
				.getFormDataEngineHandleInstance();
		
		WFWorkItem workItem = null;
		workItem = workItemMgr.queryWorkItemDetail(workItemID);
		if (null == workItem) {
			return null;
		} else {		
    		String formName = null;
    		formName = defQueryMgr.getActivityForm(workItem.getProcessDefID(), workItem.getActivityDefID()).getReferenceForm();	
    		// The action URL is the form name only when no form reference exists and the URL type
    		// is "bfsform".
    		if (formName == null && workItem.getUrlType().equals("bfsform")){
    			formName = workItem.getActionURL();
    		} 			
		    if (StringUtil.isNullOrBlank(formName)) {
				throw new WFServiceException(
						"The business custom form of work item which work item id as ["
								+ workItemID + "] is not set!");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				if (parameters != null && !parameters.isEmpty()) {
					params.putAll(parameters);
				}
				params.put("processDefID", workItem.getProcessDefID() + "");
				params.put("processDefName", workItem.getProcessDefName());
				params.put("activityDefID", workItem.getActivityDefID());
				params.put("activityDefName", workItem.getActivityInstName());
				params.put("processInstID", workItem.getProcessInstID() + "");
				params.put("processInstName", workItem.getProcessInstName());

				/**
				 * 取表单的主键名称
				 * */
				HashMap<String, String> keyMap = new HashMap<String, String>();
				// Only the first returned primary key is used. An empty list leaves keyMap empty,
				// so the form renders without a key.
				List primaryKeys = dataProvider
						.getPrimeryKeyByFormName(formName);
				if (primaryKeys.size() > 0) {
					String[] keys = ((String) primaryKeys.get(0)).split("/");
					if (keys.length == 1) {
						// The process instance ID is the key value, matching data saved by
						// finishWorkItemWithForm, saveWorkItemWithForm and startProcessWithForm.
						keyMap.put(keys[0] + "", workItem.getProcessInstID()
								+ "");
					} else {
						// keys[1]为主键在Xml中的路径
						keyMap.put(keys[1] + "", workItem.getProcessInstID()
								+ "");
					}
				}
	    		
				String locale = params.get("locale");
				String resultHtml = formEngine.createLocale(requestContext,locale)
				+formEngine.createPageHtml(requestContext) + formEngine.createFormHTMLs(formName,
						keyMap, params, requestContext);
				if("-1".equals(resultHtml)){
					resultHtml = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BPSFormManager.FormAbnormal"), formName);     			
				}				
				
				return resultHtml;
			}
		}
	}

	/**
	 * 根据传入的工作项id，构造业务表单。
	 * 具体需要哪些参数，需要查看自定义表单的设计。
	 * 
	 * @param workItemID 工作项ID。
	 * @param formName 表单定义名称。
	 * @param parameters 传入表单的参数。
	 * @param requestContext 请求上下文。
	 * @return 业务表单的html信息。
	 * @throws WFServiceException 查询工作项或构造表单出现异常时。
	 * 
	 */
	public String showWorkItemFormWithFormName(long workItemID, String formName,
			Map<String, String> parameters, String requestContext)
			throws WFServiceException {
		// Skips the form lookup and renders the caller's formName for the work item, keyed by
		// process instance ID.
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		IFormDataEngineHandle dataProvider = FormClientFactory
				.getFormDataEngineHandleInstance();
		
		WFWorkItem workItem = null;
		workItem = workItemMgr.queryWorkItemDetail(workItemID);
		if (null == workItem) {
			return null;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (parameters != null && !parameters.isEmpty()) {
				params.putAll(parameters);
			}
			params.put("processDefID", workItem.getProcessDefID() + "");
			params.put("processDefName", workItem.getProcessDefName());
			params.put("activityDefID", workItem.getActivityDefID());
			params.put("activityDefName", workItem.getActivityInstName());
			params.put("processInstID", workItem.getProcessInstID() + "");
			params.put("processInstName", workItem.getProcessInstName());

			HashMap<String, String> keyMap = new HashMap<String, String>();

			// The key is looked up for the caller's form name. A different form from the one the
			// activity defines is still keyed by this work item's process instance.
			List primaryKeys = dataProvider.getPrimeryKeyByFormName(formName);

			if (!primaryKeys.isEmpty()) {
				String[] keys = ((String) primaryKeys.get(0)).split("/");
				if (keys.length == 1) {
					// With a single part, for example "A", that part is the key name. Otherwise
					// the second part is used.
					keyMap
							.put(keys[0] + "", workItem.getProcessInstID()
									+ "");
				} else {
					// keys[1]为主键在Xml中的路径
					keyMap
							.put(keys[1] + "", workItem.getProcessInstID()
									+ "");
				}
			}
			String locale = params.get("locale");
			String resultHtml = formEngine.createLocale(requestContext,locale)
			+formEngine.createPageHtml(requestContext) + formEngine.createFormHTMLs(formName,
					keyMap, params, requestContext);
			if("-1".equals(resultHtml)){
				resultHtml = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BPSFormManager.FormAbnormal"), formName);     			
			}
			return resultHtml;
		}

	}

	/**
	 * 根据传入的工作项id，构造业务表单。
	 * 具体需要哪些参数，需要查看自定义表单的设计。
	 * 
	 * @param workItemID 工作项ID。
	 * @param formName 表单定义名称。
	 * @param parameters 传入表单的参数。
	 * @param requestContext 请求上下文。
	 * @return 业务表单的html信息。
	 * @throws WFServiceException 查询工作项或构造表单出现异常时。
	 * 
	 */
	public String showWorkItemFormWithFormNameByWorkItemID(long workItemID,
			String formName, Map<String, String> parameters,
			String requestContext) throws WFServiceException {
		// Same as showWorkItemFormWithFormName, but the key value is the work item ID.
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		IFormEngineHandle formEngine = FormClientFactory
				.getFormEngineHandleInstance();
		IFormDataEngineHandle dataProvider = FormClientFactory
				.getFormDataEngineHandleInstance();
		WFWorkItem workItem = null;
		workItem = workItemMgr.queryWorkItemDetail(workItemID);
		if (null == workItem) {
			return null;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (parameters != null && !parameters.isEmpty()) {
				params.putAll(parameters);
			}
			params.put("processDefID", workItem.getProcessDefID() + "");
			params.put("processDefName", workItem.getProcessDefName());
			params.put("activityDefID", workItem.getActivityDefID());
			params.put("activityDefName", workItem.getActivityInstName());
			params.put("processInstID", workItem.getProcessInstID() + "");
			params.put("processInstName", workItem.getProcessInstName());

			HashMap<String, String> keyMap = new HashMap<String, String>();

			List primaryKeys = dataProvider.getPrimeryKeyByFormName(formName);

			if (!primaryKeys.isEmpty()) {
				String[] keys = ((String) primaryKeys.get(0)).split("/");
				if (keys.length == 1) {
					// The work item ID is the key value, pairing with the ByWorkItemID save
					// methods.
					keyMap.put(keys[0] + "", workItem.getWorkItemID() + "");
				} else {
					// keys[1]为主键在Xml中的路径
					keyMap.put(keys[1] + "", workItem.getWorkItemID() + "");
				}
			}
			String locale = params.get("locale");
			String resultHtml = formEngine.createLocale(requestContext,locale)
			+formEngine.createPageHtml(requestContext) + formEngine.createFormHTMLs(formName,
					keyMap, params, requestContext);
			if("-1".equals(resultHtml)){
				resultHtml = MessageFormat.format(ResourceMessageUtil.getResourceMessage("BPSFormManager.FormAbnormal"), formName);     			
			}
			return resultHtml;
		}
	}

	/**
	 * 创建并启动流程实例，同时保存业务表单信息。
	 * 
	 * @param processDefID 流程定义的ID。
	 * @param processDefName 流程定义的名称。
	 * @param processInstName 流程实例的名称。
	 * @param processInstDesc 流程实例的描述。
	 * @param formDefID  SOA表单定义的ID。
	 * @param formInstID SOA表单的实例ID。
	 * @param formDefName 表单名称（含包名）。
	 * @param dataXml 表单中业务对象实例的XML格式数据。
	 * @param setRelData 启动流程时，相关变量值。
	 * @return 新启动流程的ID；创建失败时为0，保存表单失败时为-1。
	 * @throws WFServiceException 传入的processDefName无效或其他异常情况时。
	 * 
	 */
	public long startProcessWithForm(long processDefID, String processDefName,
			String processInstName, String processInstDesc, String formDefID,
			String formInstID, String formDefName, String dataXml,
			Map<String, Object> setRelData) throws WFServiceException {
		// Starts a process and then saves its form. The form's primary key can only be set once
		// the instance ID exists, which is why the form is saved after the start.
		IWFProcessInstManager processInstMgr = new WFProcessInstManagerImpl();
		IWFRelativeDataManager relManager = new WFRelativeDataManager(); 
		IFormEngineHandle formEngine = FormClientFactory.getFormEngineHandleInstance();
		IFormDataProvider dataProvider = FormClientFactory.getFormDataProviderInstance();
		//拿到流程实例id
		long processInstID = 0l;
		boolean flag = false;
		Map<String, Object> relData = new HashMap<String, Object>();
		// Business values are read before the instance exists, using processDefID. The instance
		// itself is created below from processDefName, so both must name the same definition for
		// the XPaths to fit the data.
		setRelDataFromBoData(processDefID, relData, dataXml);
		//创建一个流程实例,返回流程ID
		processInstID = processInstMgr.createProcessInstance(processDefName, processInstName, processInstDesc);
		// A zero instance ID is treated as a failed create, and 0 is returned before any data or
		// form is saved.
		if (processInstID == 0) {
			return 0;
		} else {			
			// 设置相关数据
			if (setRelData != null && !setRelData.isEmpty()) {
				// Caller-supplied related data is written first, then the values read from the
				// form XML. Empty maps are skipped.
				relManager.setRelativeDataBatch(processInstID, setRelData);
			}
			// 设置引用的业务数据
			if (relData != null && !relData.isEmpty()) {
				relManager.setRelativeDataBatch(processInstID, relData);
			}
			
			// The instance is started before the form save, so a later form failure leaves a
			// running instance while the method returns -1.
			processInstMgr.startProcessInstance(processInstID);	
			/**
	 		* 对表单数据添加主键，主键值为流程ID
	 		* */
	        try {
	        	// The new instance ID becomes the form key, matching the key that showWorkItemForm
	        	// uses for this process.
	        	dataXml = dataProvider.setPrimeryKeyValue(formDefName, dataXml, processInstID + "");
	            flag = formEngine.saveFormInst(formDefID, formInstID, formDefName, dataXml, null);         
	        } catch (Exception fe) {
	           fe.printStackTrace();
	            flag = false;

	        } finally {
	            if (flag == false) {
	                return -1;
	            }
	        }	        
			// Only a successful form save returns the positive instance ID.
			return processInstID;
		}
	}
	
	/**
	 * Copies business variable values from the form XML into relData, keyed by the XPaths
	 * configured on the process definition.
	 */
	private void setRelDataFromBoData(long processDefID,
			Map<String, Object> relData, String dataXml) {
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IFormDataProvider dataProvider = FormClientFactory
				.getFormDataProviderInstance();
		// If reading the XPaths throws, the error is only printed and the list stays empty, so the
		// batch read below asks for no values.
		List<String> xpaths = new ArrayList<String>();
		try {
			xpaths = defQueryMgr.getProcessRefBizVars(processDefID);
		} catch (WFServiceException e) {
			e.printStackTrace();
		}
		// Values come back in the same order as the XPaths, and the loop pairs them by index. For
		// example, xpaths [p0, p1] and values [v0, v1] give p0→v0 and p1→v1.
		String[] values = dataProvider.getDataValueByBoXpathBatch(dataXml, xpaths
				.toArray(new String[0]));

		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				String path = xpaths.get(i);
				String value = values[i];
				// Values rejected by StringUtil.isNotNull are skipped, so relData only gains
				// entries the XML actually supplied.
				if (StringUtil.isNotNull(value)) {
					relData.put(path, value);
				}
			}
		}
	}

	/**
	 * Builds the approval option map from the XML, using the XPaths configured under the business
	 * variable names dealOpinion and dealResult.
	 */
	private Map<String, Object> getDealOption(long processDefID, String dataXml)
			throws WFServiceException {
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IFormDataProvider dataProvider = FormClientFactory
				.getFormDataProviderInstance();
		// The initial capacity of 2 fits the two possible entries. Callers that add
		// transactionSpan simply grow the map.
		Map<String, Object> result = new HashMap<String, Object>(2);
		String dealOption = defQueryMgr.getProcessRefBizVarXPathByName(
				processDefID, "dealOpinion");
		String dealResult = defQueryMgr.getProcessRefBizVarXPathByName(
				processDefID, "dealResult");
		// An entry is added only when its XPath is configured, so a process without approval
		// variables yields an empty map.
		if (!StringUtil.isNullOrBlank(dealOption)) {
			result.put("dealOpinion", dataProvider.getDataValueByBoXpath(dataXml,
					dealOption));
		}
		if (!StringUtil.isNullOrBlank(dealResult)) {
			result.put("dealResult", dataProvider.getDataValueByBoXpath(dataXml,
					dealResult));
		}
		return result;
	}
	
	/**
	 * 根据输入的actInstID信息，从数据库中查询该活动实例绑定的表单名称。 
	 * 
	 * @param actInstID 活动实例的ID。
	 * @return 该活动实例绑定的表单名称。
	 * @throws WFServiceException 查询失败时。
	 * 
	 */
	public String queryActivityFormName(long actInstID)
			throws WFServiceException {
		// Finds the form name bound to an activity instance by scanning its work items.
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IWFActivityInstManager actInstMgr = new WFActivityInstManager();
		try {
			// The lookup result is unused. The call only checks that the activity instance exists,
			// turning a RuntimeException into WFServiceException.
			actInstMgr.findActivityInstByActivityInstID(actInstID);
		} catch (RuntimeException e) {
			throw new WFServiceException(
					"Get activity instance details information failed!");
		}
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
	    
		PageCond pageCond = new PageCond();
		// Every work item of the activity instance is fetched with a default PageCond.
		List<WFWorkItem> workItem = workItemMgr.queryWorkItemsByActivityInstID(actInstID, pageCond);
		if (null == workItem) {
			throw new WFServiceException(
					"Get work items details information failed!");
		}
		String formName = null;
		// The first work item whose URL type is "bfsform" or "N" decides the answer, and the loop
		// stops there. Other types are skipped, and an empty list or no match returns null.
		for (int i = 0; i < workItem.size(); i++) {
			String url = workItem.get(i).getUrlType();
			WFWorkItem Item = workItem.get(i);
			// For "bfsform" the form name is the action URL.
			if (url.equals("bfsform")) {
				formName = workItem.get(i).getActionURL();
				break;
			} else if (url.equals("N")) {
				// For "N" the form name is the form reference configured on the activity
				// definition.
				formName = defQueryMgr.getActivityForm(Item.getProcessDefID(), Item.getActivityDefID()).getReferenceForm();				
				break;
			}			
		}
		return formName;
	}

	/**
	 * 根据输入的workItemID信息，从数据库中查询该工作项绑定的表单名称。
	 * 
	 * @param workItemID 工作项的ID。
	 * @return 该工作项绑定的表单名称。
	 * @throws WFServiceException 查询失败时。
	 * 
	 */
	public String queryActivityFormNameByWorkItemID(long workItemID)
			throws WFServiceException {
		// Resolves a single work item's form name with the same two URL-type rules as
		// queryActivityFormName.
		IWFDefinitionQueryManager defQueryMgr = new WFDefinitionQueryManager();
		IWFWorkItemManager workItemMgr = new WFWorkItemMananger();
		WFWorkItem workItem = workItemMgr.queryWorkItemDetail(workItemID);

		// An unknown work item throws here, unlike the display methods, which return null.
		if (null == workItem) {
			throw new WFServiceException(
					"Get work items details information failed!");
		}
		String formName = null;
		String url = workItem.getUrlType();
		if (url.equals("bfsform")) {
			formName = workItem.getActionURL();
		}
		// The two checks are independent; any URL type other than "bfsform" or "N" leaves formName
		// null.
		if (url.equals("N")) {
			formName = defQueryMgr.getActivityForm(workItem.getProcessDefID(), workItem.getActivityDefID()).getReferenceForm();
		}
		return formName;		
	}
	
}
