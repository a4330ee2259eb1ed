/*
 * Serves as the DefinitionManager implementation for process definitions by forwarding each call,
 * with its arguments unchanged, to one of two shared singletons. IWFDefinitionOperate.INSTANCE
 * handles deployment, saving, deletion, updates, validation and cache refresh.
 * IWFDefinitionQuery.INSTANCE handles lookups of definitions, activities, transitions, forms and
 * business resources. The class holds no fields, so it keeps no state between calls and imposes no
 * call order of its own. Each return value and checked exception comes straight from the delegate,
 * and nothing is checked, converted or defaulted here, so changes to behaviour belong in the
 * delegates.
 */
package com.peldelia.workflow.engine.definition.engproc;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFForm;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.definition.DefinitionManager;
import com.peldelia.workflow.engine.definition.IWFDefinitionOperate;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

/**
 * 流程定义相关操作类
 */
public class DefinitionManagerImpl implements DefinitionManager {

	/**
	 * Goes to the operate singleton even though it only reports a status; the int code is returned
	 * exactly as the delegate gives it, so its meaning is defined there.
	 */
	public int checkDeployStatus(WFSessionHandle sessHand, String processDefName, String version, boolean isDefaultSetting) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.checkDeployStatus(sessHand, processDefName, version, isDefaultSetting);
	}

	/**
	 * The boolean is handed to the delegate to decide whether process instances go with the
	 * definition; besides WFServiceException this path may also throw WFReasonableException, which
	 * callers must handle.
	 */
	public int deleteProcDefineByID(WFSessionHandle handle, long procDefID, boolean isRemoveProcInst) throws WFServiceException, WFReasonableException {
		return IWFDefinitionOperate.INSTANCE.deleteProcDefineByID(handle, procDefID, isRemoveProcInst);
	}

	/**
	 * Name-based counterpart of deleteProcDefineByID; unlike it, this one declares only
	 * WFServiceException.
	 */
	public int deleteProcDefinesByDefName(WFSessionHandle handle, String procDefName, boolean isRemoveProcInst) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.deleteProcDefinesByDefName(handle, procDefName, isRemoveProcInst);
	}

	/**
	 * Returns nothing, so a caller learns of failure only through WFServiceException.
	 */
	public void deleteProcInstsByID(WFSessionHandle handle, long procDefID) throws WFServiceException {
		IWFDefinitionOperate.INSTANCE.deleteProcInstsByID(handle, procDefID);
	}

	/**
	 * The long result from the delegate goes back unchanged; like deleteProcDefineByID it also
	 * declares WFReasonableException.
	 */
	public long deployDemoProcess(WFSessionHandle handle, String processDefName, String pkgID) throws WFServiceException, WFReasonableException {
		return IWFDefinitionOperate.INSTANCE.deployDemoProcess(handle, processDefName, pkgID);
	}

	/**
	 * First of three deployProcess overloads; each later one adds one trailing parameter,
	 * isDefaultSetting and then catalogUUID, and forwards to the delegate overload with the same
	 * parameter list, so no default values are filled in here.
	 */
	public String deployProcess(WFSessionHandle sessHand, String processDefinition, String pkgID, String pkgName, String processDefName, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.deployProcess(sessHand, processDefinition, pkgID, pkgName, processDefName, version, versionDesc, isUpgradeInstances, isPublish);
	}

	public String deployProcess(WFSessionHandle sessHand, String processDefinition, String pkgID, String pkgName, String processDefName, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish, boolean isDefaultSetting) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.deployProcess(sessHand, processDefinition, pkgID, pkgName, processDefName, version, versionDesc, isUpgradeInstances, isPublish, isDefaultSetting);
	}

	/**
	 * Widest overload; catalogUUID is passed on as the final argument.
	 */
	public String deployProcess(WFSessionHandle sessHand, String processDefinition, String pkgID, String pkgName, String processDefName, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish, boolean isDefaultSetting, String catalogUUID) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.deployProcess(sessHand, processDefinition, pkgID, pkgName, processDefName, version, versionDesc, isUpgradeInstances, isPublish, isDefaultSetting,
				catalogUUID);
	}

	public WFPackageInternal[] getWFPackageList(WFSessionHandle handle) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.getWFPackageList(handle);
	}

	/**
	 * Has no return value, so whatever the delegate produces can reach the caller only through the
	 * passed list element and DOM document.
	 */
	public void getWFVersionList(WFSessionHandle handle, org.w3c.dom.Element list, String procDefName, org.w3c.dom.Document dom) throws WFServiceException {
		IWFDefinitionOperate.INSTANCE.getWFVersionList(handle, list, procDefName, dom);
	}

	/**
	 * Of the two saveProcess forms, this one passes the definition as a raw string, and the next
	 * passes a WFProcess model plus a version description; both return the delegate's
	 * WFValidateResponse.
	 */
	public WFValidateResponse saveProcess(WFSessionHandle handle, long procDefID, String defString) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.saveProcess(handle, procDefID, defString);
	}

	public WFValidateResponse saveProcess(WFSessionHandle handle, long procDefID, WFProcess process, String versionDesc) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.saveProcess(handle, procDefID, process, versionDesc);
	}

	public void updateActivityDefinition(WFSessionHandle sessHand, long procDefID, String xmlString) throws WFServiceException {
		IWFDefinitionOperate.INSTANCE.updateActivityDefinition(sessHand, procDefID, xmlString);
	}

	public void updateProcessInfo(WFSessionHandle sessHand, long procDefID, String xmlString) throws WFServiceException {
		IWFDefinitionOperate.INSTANCE.updateProcessInfo(sessHand, procDefID, xmlString);
	}

	/**
	 * Declares no checked exception, unlike its neighbours, so problems can come back only inside
	 * the WFValidateResponse or as an unchecked exception.
	 */
	public WFValidateResponse validateProcessString(WFSessionHandle handle, String xmlString) {
		return IWFDefinitionOperate.INSTANCE.validateProcessString(handle, xmlString);
	}

	/**
	 * From here most lookups go to the query singleton; the QueryFilter and PageCond are forwarded
	 * as they are, so any paging is applied by the delegate.
	 */
	public WFProcessDefineInternal[] commonQueryProcDefines(WFSessionHandle handle, QueryFilter qf, PageCond pageCond) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.commonQueryProcDefines(handle, qf, pageCond);
	}

	public java.util.List<FormField> getActFormfields(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActFormfields(handle, procDefID, actDefID);
	}

	/**
	 * Returns a WFActivityDefine object, while getActivityDefinition below returns a String for
	 * the same pair of IDs.
	 */
	public WFActivityDefine getActivityDefine(WFSessionHandle handle, long processDefId, String activityDefId) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActivityDefine(handle, processDefId, activityDefId);
	}

	public String getActivityDefinition(WFSessionHandle handle, long procDefID, String activityDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActivityDefinition(handle, procDefID, activityDefID);
	}

	/**
	 * Both procDefID and procDefName go to the delegate; nothing here checks that they refer to
	 * the same definition.
	 */
	public java.util.List<Participant> getActivityParticipant(WFSessionHandle handle, long procDefID, String procDefName, String actDefID, boolean isDeepToPerson) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActivityParticipant(handle, procDefID, procDefName, actDefID, isDeepToPerson);
	}

	public String getLastestVersion(WFSessionHandle handle, String defName) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getLastestVersion(handle, defName);
	}

	public String getProcessDefinition(WFSessionHandle handle, long procDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getProcessDefinition(handle, procDefID);
	}

	public String getProcessDefinition(WFSessionHandle handle, String procDefName, String version) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getProcessDefinition(handle, procDefName, version);
	}

	/**
	 * Returns a raw List, unlike getActFormfields, so callers must cast its elements themselves.
	 */
	public java.util.List getProcessFormfields(WFSessionHandle handle, long procDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getProcessFormfields(handle, procDefID);
	}

	public String getProcessInfo(WFSessionHandle handle, long procDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getProcessInfo(handle, procDefID);
	}

	public Activity[] queryActivitiesOfProcess(WFSessionHandle handle, long processDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryActivitiesOfProcess(handle, processDefID);
	}

	/**
	 * The next and previous activity lookups take the same procDefID and actDefID pair and differ
	 * only in the delegate method called.
	 */
	public Activity[] queryNextActivities(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryNextActivities(handle, procDefID, actDefID);
	}

	public Activity[] queryPreviousActivities(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryPreviousActivities(handle, procDefID, actDefID);
	}

	public WFProcessDefineInternal queryProcDefineByID(WFSessionHandle handle, long procDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryProcDefineByID(handle, procDefID);
	}

	public WFProcessDefineInternal[] queryProcDefinesByName(WFSessionHandle sessHand, String procDefName, String flag, PageCond pageCond) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryProcDefinesByName(sessHand, procDefName, flag, pageCond);
	}

	public WFProcessDefineInternal[] queryProcDefinesByPkgID(WFSessionHandle handle, String pkgid, PageCond pageCond) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryProcDefinesByPkgID(handle, pkgid, pageCond);
	}

	/**
	 * The second argument, though named pkgid, is handed to the catalog-UUID query as its key
	 * rather than to queryProcDefinesByPkgID.
	 */
	public WFProcessDefineInternal[] queryProcDefinesByCatalogUUID(WFSessionHandle handle, String pkgid, PageCond pageCond) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryProcDefinesByCatalogUUID(handle, pkgid, pageCond);
	}

	/**
	 * The two queryNextTransitions overloads select the process either by name or by numeric
	 * definition ID, and both pass the activity ID unchanged.
	 */
	public java.util.List<Transition> queryNextTransitions(WFSessionHandle handle, String processName, String activityID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryNextTransitions(handle, processName, activityID);
	}

	public java.util.List<Transition> queryNextTransitions(WFSessionHandle handle, long procDefID, String activityID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryNextTransitions(handle, procDefID, activityID);
	}

	public String getExtendAttribute(WFSessionHandle handle, long processDefID, String activityDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getExtendAttribute(handle, processDefID, activityDefID);
	}

	/**
	 * Takes an array of catalog UUIDs and returns a List, while the single-catalog variant above
	 * returns an array.
	 */
	public java.util.List<WFProcessDefineInternal> queryProcDefinesByCatalogUUIDs(WFSessionHandle handle, String[] catalogs, PageCond pageCond) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.queryProcDefinesByCatalogUUIDs(handle, catalogs, pageCond);
	}

	/**
	 * Although it sits among the queries, this catalog change goes through the operate singleton,
	 * and its boolean result is returned unchanged.
	 */
	public boolean updateProcessCatalog(WFSessionHandle handle, long processDefID, String catalogUUID) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.updateProcessCatalog(handle, processDefID, catalogUUID);
	}

	public BizResource getActivityBizResources(WFSessionHandle handle, long processDefID, String activityDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActivityBizResources(handle, processDefID, activityDefID);
	}

	public String getActSubProcess(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActSubProcess(handle, procDefID, actDefID);
	}

	public java.util.List<BizResource> getActivityAllBizResources(WFSessionHandle handle, long processDefID, String activityDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActivityAllBizResources(handle, processDefID, activityDefID);
	}

	public WFForm getActForm(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getActForm(handle, procDefID, actDefID);
	}

	/**
	 * Both refresh methods use the operate singleton and pass its boolean back; one is keyed by
	 * numeric definition ID and the other by a business-resource UUID string.
	 */
	public boolean refreshProcessDefCache(WFSessionHandle handle, long procDefID) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.refreshProcessDefCache(handle, procDefID);
	}

	public boolean refreshBizResourceCache(WFSessionHandle handle, String bizResourceUUID) throws WFServiceException {
		return IWFDefinitionOperate.INSTANCE.refreshBizResourceCache(handle, bizResourceUUID);
	}

	/**
	 * Takes only the definition ID with no activity ID, so the start activity is resolved by the
	 * delegate.
	 */
	public WFActivityDefine getStartActivityDefine(WFSessionHandle handle, long processDefId) throws WFServiceException {
		return IWFDefinitionQuery.INSTANCE.getStartActivityDefine(handle, processDefId);
	}

}
