/*
 * Manages stored workflow process definitions: validating definition XML, saving and deploying
 * versions, deleting versions with their process instances, listing versions into a DOM, and
 * editing single activities or the process header. Every call looks up its collaborators through
 * WFServiceFactory, so this class keeps no state of its own. Writes go to DataAccessService first;
 * the definition cache (DefinationCatcheService) is then told about the change, and
 * IProcessChangeNotifier listeners are told about deletes and current-flag moves. Deploys and
 * saves of definition strings are validated here and then passed to
 * DefinitionManagerImplDeployeeHelp.
 */
package com.peldelia.workflow.engine.definition.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.util.ProcessUtil;
import com.peldelia.workflow.engine.definition.IWFDefinitionOperate;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.engine.definition.listener.deployee.IProcessChangeNotifier;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.process.service.def.ProcessDefinationDocument;
import com.peldelia.workflow.service.bizresource.das.IBizResourceCacheService;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WFDefinitionOperateImpl implements IWFDefinitionOperate {

	public WFDefinitionOperateImpl() {
	}

	/**
	 * Runs the parser's validation and copies each error description into the response, whatever
	 * the outcome. Nothing is saved.
	 */
	public WFValidateResponse validateProcessString(WFSessionHandle handle,
			String xmlString) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();
		boolean flag = WFServiceFactory.getService(DefinationParserService.class).validateDefinition(xmlString, errorList);

		WFValidateResponse response = new WFValidateResponse();
		response.setSuccess(flag);
		for (ValidateError error : errorList) {
			response.getErrorMassages().add(error.getErrorDescription());
		}
		return response;
	}

	/**
	 * Returns -1 when no definition has this ID. Returns 0, with nothing deleted, when it still
	 * has instances and isRemoveProcInst is false. Otherwise it deletes the instances and the
	 * definition and returns 1.
	 */
	public int deleteProcDefineByID(WFSessionHandle handle, long procDefID,
			boolean isRemoveProcInst) throws WFServiceException,
			WFReasonableException {
		PageCond pc = new PageCond();
		// The PageCond has no upper bound, so the name lookup further down returns every remaining
		// version.
		pc.setLength(Integer.MAX_VALUE);
		WFProcessDefineInternal procDefine = WFServiceFactory.getService(DataAccessService.class)
				.findProcessDefineByID(procDefID);

		if (procDefine == null) {
			return -1;
		}

		WFProcessInstInternal[] procInstArr = WFServiceFactory.getService(DataAccessService.class)
				.getProcInstsByDefineID(procDefID,
						new PageCond(Integer.MAX_VALUE),
						2);

		if (procInstArr.length > 0 && !isRemoveProcInst) {
			return 0;
		}
	
		if (procInstArr.length > 0 && isRemoveProcInst) {
			for (int i = 0; i < procInstArr.length; i++) {
				WFServiceFactory.getService(IWFInstancePool.class)
						.deleteProcessInst(
								procInstArr[i].getProcessInstID(),
								2);
			}
		}

		// The name is read before removal, because it is needed afterwards to find the sibling
		// versions.
		String procDefName = procDefine.getProcessDefName();
		WFServiceFactory.getService(DataAccessService.class).removeObject(procDefine);
		
		WFServiceFactory.getService(DefinationCatcheService.class).definitionRemoved(procDefID);
		IProcessChangeNotifier.INSTANCE.notifyDeleteProcess(procDefine.getUserObject(),null);
		
		// This query runs after removeObject, so the deleted version is not in the result and only
		// the remaining versions are.
		WFProcessDefineInternal[] procDefs = WFServiceFactory.getService(DataAccessService.class).getProcessDefinesByDefName(procDefName, pc);

		// If the deleted version carried the current flag "1", the flag moves to the first
		// remaining version returned. For example, deleting current version A while B and C remain
		// makes procDefs[0] the current one. With no versions left, only the publish state change
		// is signalled.
		if (procDefine.getCurrentFlag().equals("1")) { 
			WFServiceFactory.getService(DefinationCatcheService.class).publishStateChanged(procDefName);
			
			if(procDefs.length > 0){
				procDefs[0].setCurrentFlag("1");
				WFServiceFactory.getService(DataAccessService.class).updateObject(procDefs[0]);
				IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(procDefs[0].getUserObject(), null, null);
			}
		}
		return 1;
	}

	/**
	 * Returns -1 when no version has this name. Returns 0 when a version has instances and
	 * isRemoveProcInst is false; in that case no instance or definition has been deleted yet.
	 * Otherwise it returns the number of versions removed.
	 */
	public int deleteProcDefinesByDefName(WFSessionHandle handle,
			String procDefName, boolean isRemoveProcInst)
			throws WFServiceException {
		PageCond pc = new PageCond();
		pc.setLength(Integer.MAX_VALUE);
		// The publish state change is signalled before the lookup, so it fires even when the
		// method then returns -1 or 0.
		WFServiceFactory.getService(DefinationCatcheService.class).publishStateChanged(procDefName);
		
		WFProcessDefineInternal[] procDefine = WFServiceFactory.getService(DataAccessService.class).getProcessDefinesByDefName(procDefName, pc);
		if (procDefine.length == 0) {
			return -1;
		}
		
		int n = 0;
		
		// The first pass only handles instances, so a 0 return leaves every definition in place.
		// Instances are deleted from the pool and also invalidated across the cluster.
		for (int i = 0; i < procDefine.length; i++) {
			long procDefID = procDefine[i].getProcessDefID();
			WFProcessInstInternal[] procInsts = WFServiceFactory.getService(DataAccessService.class).getProcInstsByDefineID(procDefID, new PageCond(Integer.MAX_VALUE), 2);
			
			if (procInsts.length > 0) {
				if (!isRemoveProcInst) {
					return 0;
				}
				
				for (int j = 0; j < procInsts.length; j++) {
					WFServiceFactory.getService(IWFInstancePool.class).deleteProcessInst(procInsts[j].getProcessInstID(), 2);
					
					WFServiceFactory.getService(IWFInstancePool.class).invalidProcInstFromCluster(procInsts[j].getProcessInstID());
				}
			}
		}
		
		// The second pass runs only after every version's instances are gone. It removes each
		// definition, evicts it from the cache and notifies listeners.
		for (int i = 0; i < procDefine.length; i++) {
			long procDefID = procDefine[i].getProcessDefID();
			WFServiceFactory.getService(DataAccessService.class).removeObject(procDefine[i]);
			WFServiceFactory.getService(DefinationCatcheService.class).definitionRemoved(procDefID);
			IProcessChangeNotifier.INSTANCE.notifyDeleteProcess(procDefine[i].getUserObject(), null);
		}
		
		n = procDefine.length;
		return n;
	}

	/**
	 * Deletes instances in batches of 100, querying again after each batch. The loop stops when a
	 * query returns fewer than 100. This relies on the deleted instances dropping out of the next
	 * query: 250 instances give batches of 100, 100 and 50. An exact multiple, such as 200, ends
	 * with one extra query that returns 0.
	 */
	public void deleteProcInstsByID(WFSessionHandle handle, long procDefID)
			throws WFServiceException {

		WFProcessInstInternal[] procInsts = null;
		do {
			procInsts = WFServiceFactory.getService(DataAccessService.class)
					.getProcInstsByDefineID(procDefID, new PageCond(100),
							2);
			if (procInsts.length > 0) {
				for (int i = 0; i < procInsts.length; i++) {
					WFServiceFactory.getService(IWFInstancePool.class)
							.deleteProcessInst(
									procInsts[i].getProcessInstID(),
									2);
				}
			}
		} while (procInsts.length == 100);
	}

	public WFPackageInternal[] getWFPackageList(WFSessionHandle handle)
			throws WFServiceException {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFPackageInternal[] WFPkg = das.getPackages();
		return WFPkg;
	}

	/**
	 * Appends one processVersion child to the given list element for each version of the named
	 * definition, ordered by processDefID. The dom parameter is not used.
	 */
	public void getWFVersionList(WFSessionHandle handle, Element list,
			String procDefName, Document dom) throws WFServiceException {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFProcessDefineInternal pd = new WFProcessDefineInternal();
		pd.setProcessDefName(procDefName);
		// The example bean carries only the name, so it acts as the query filter.
		List defList = das.findBeanList(pd, new PageCond(Integer.MAX_VALUE), new OrderCond("processDefID", 1));
		for (int i = 0; i < defList.size(); i++) {
			WFProcessDefineInternal curDef = (WFProcessDefineInternal) defList.get(i);
			Element defE = XML.appendChild(list, "processVersion");
			// isPublisVersion is "true" only for currentState 3. versionFlag is "1" only when the
			// current flag is "1", and "0" for any other value.
			if (curDef.getCurrentState().intValue() == 3)
				defE.setAttribute("isPublisVersion", "true");
			else
				defE.setAttribute("isPublisVersion", "false");
			if (curDef.getCurrentFlag().equals("1"))
				defE.setAttribute("versionFlag", "1");
			else
				defE.setAttribute("versionFlag", "0");

			defE.setAttribute("cnName", curDef.getProcessChName());
			defE.setAttribute("version", curDef.getVersionSign());
			defE.setAttribute("versionDesc", curDef.getVersionDesc());
			defE.setAttribute("updateTime", curDef.getUpdateTime());
			defE.setAttribute("operator", curDef.getProcessDefOwner());
			defE.setAttribute("catalogID", curDef.getCatalogUUID());
			defE.setAttribute("packageID", curDef.getPackageID());
			defE.setAttribute("packageName", curDef.getPackageName());
		}
	}

	/**
	 * Validates the definition XML first. Only when it is valid does the helper save it under
	 * procDefID, with no version description; on failure the error texts go into the response and
	 * nothing is saved.
	 */
	public WFValidateResponse saveProcess(WFSessionHandle handle,
			long procDefID, String defString) throws WFServiceException {
		ArrayList<ValidateError> al = new ArrayList<ValidateError>();
		WFValidateResponse response = new WFValidateResponse();

		boolean flag = WFServiceFactory.getService(DefinationParserService.class).validateDefinition(defString, al);
		response.setSuccess(flag);
		
		if (!flag) {
			for (ValidateError object : al) {
				response.getErrorMassages().add(object.getErrorDescription());
			}
		}
		else {
			DefinitionManagerImplDeployeeHelp.saveProcess(handle, procDefID, defString, null);
		}
		return response;

	}

	public int checkDeployStatus(WFSessionHandle sessHand,
								 String processDefName, String version, boolean isDefaultSetting)
				throws WFServiceException {
			return DefinitionManagerImplDeployeeHelp.checkDeployStatus(processDefName, version, isDefaultSetting);
	}
	
	/**
	 * Delegates with isDefaultSetting set to false.
	 */
	public String deployProcess(WFSessionHandle sessHand,
			String processDefinition, String pkgID, String pkgName,
			String processDefName, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish)
			throws WFServiceException {
		return deployProcess(sessHand, processDefinition, pkgID, pkgName, processDefName,
								version, versionDesc, isUpgradeInstances, isPublish, false);
	}
	
	/**
	 * Delegates with catalogUUID "-1".
	 */
	public String deployProcess(WFSessionHandle sessHand,
			String processDefinition, String pkgID, String pkgName,
			String processDefName, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish, boolean isDefaultSetting)
			throws WFServiceException {
		String catalogUUID = "-1";
		return deployProcess(sessHand, processDefinition, pkgID, pkgName, processDefName,
				version, versionDesc, isUpgradeInstances, isPublish, isDefaultSetting, catalogUUID);

	}

	/**
	 * Returns the validation error list as a string when validation fails, and does not deploy.
	 * Returns an empty string after handing a valid definition to the helper, so callers treat ""
	 * as success.
	 */
	public String deployProcess(WFSessionHandle sessHand,
			String processDefinition, String pkgID, String pkgName,
			String processDefName, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish, boolean isDefaultSetting,
			String catalogUUID)
			throws WFServiceException {
		List errors = new ArrayList();
		if (!WFServiceFactory.getService(DefinationParserService.class).validateDefinition(processDefinition, errors)) {
			System.out.println("Deploy error 1, " + processDefName);
			return errors.toString();
		}

		DefinitionManagerImplDeployeeHelp.deployProcess(sessHand, processDefinition, pkgID, pkgName,
				processDefName, version, versionDesc, isUpgradeInstances, isPublish, isDefaultSetting, catalogUUID);

		return "";
	}

	/**
	 * Replaces every existing version with that name, including its instances, with a single new
	 * version. The new version is marked current with state 3 and version "1.1.1", has an empty
	 * stored definition string, and is registered in the cache with an empty WFProcess. Returns
	 * the new definition ID.
	 */
	public long deployDemoProcess(WFSessionHandle handle, String processDefName,
			String pkgID) throws WFServiceException, WFReasonableException {
		PageCond pc = new PageCond();
		pc.setLength(Integer.MAX_VALUE);

		WFProcessDefineInternal[] procDefines = IWFDefinitionQuery.INSTANCE.queryProcDefinesByName(handle,
				processDefName, "all", pc);

		// deleteProcDefinesByDefName is called with isRemoveProcInst true, so existing instances
		// cannot block the reset.
		if (procDefines != null && procDefines.length > 0) {
			deleteProcDefinesByDefName(handle, processDefName, true);
		}

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFProcessDefineInternal procDefine = new WFProcessDefineInternal();
		procDefine.setProcessDefID(WFServiceFactory.getService(IUniqueService.class).getNextProcessDefID());
		procDefine.setProcessDefName(processDefName);
		procDefine.setProcessChName(processDefName);
		procDefine.setCurrentState(3);
		procDefine.setVersionSign("1.1.1");
		procDefine.setVersionDesc("");
		procDefine.setCurrentFlag("1");

		procDefine
				.setCreateTime(CalenderUtil.getCurrentTimeString());
		procDefine
				.setUpdateTime(CalenderUtil.getCurrentTimeString());
		procDefine.setPackageID(pkgID);
		// The package ID is also stored as the package name.
		procDefine.setPackageName(pkgID);
		procDefine.setHasActiveInstance("N");
		das.insertObject(procDefine);
		das.updateProcessDefineString(procDefine.getProcessDefID(), "");

		WFProcess procObject = new WFProcess();
		WFProcess process = procObject.createWFProcess(processDefName, "");
		// The new ID goes into the cache directly, without saving a parsed definition.
		WFServiceFactory.getService(DefinationCatcheService.class).newProcessDefineForDemo(procDefine.getProcessDefID(), process);

		return procDefine.getProcessDefID();
	}

	/**
	 * Validates the in-memory process object rather than XML. Only when the error list is empty is
	 * the process serialized to XML and saved under procDefID with the given versionDesc.
	 */
	public WFValidateResponse saveProcess(WFSessionHandle handle,
			long procDefID, WFProcess process, String versionDesc)
			throws WFServiceException {
		List<ValidateError> errorList = new ArrayList<ValidateError>();
		WFValidateResponse response = new WFValidateResponse();

		WFServiceFactory.getService(DefinationParserService.class).validateProcessObject(process, errorList);
		boolean flag = errorList.size() == 0;
		response.setSuccess(flag);
		if (!flag) {
			for (ValidateError object : errorList) {
				response.getErrorMassages().add(object.getErrorDescription());
			}
			return response;
		}

		String defString = WFServiceFactory.getService(DefinationParserService.class).parseWFProcessToXMLString(process);
		DefinitionManagerImplDeployeeHelp.saveProcess(handle, procDefID, defString, versionDesc);

		return response;
	}

	/**
	 * Replaces one activity of a cached definition with the activity parsed from xmlString, then
	 * saves and validates the whole process. Validation errors are thrown as WFServiceException.
	 */
	public void updateActivityDefinition(WFSessionHandle handle,
			long procDefID, String xmlString) throws WFServiceException {
		// The edit works on a clone of the cached process, so the cached copy stays unchanged
		// until saveProcess stores the result.
		WFProcess process = ProcessUtil.cloneNewProcess(WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID));

		Document dom;
		Activity newActDef = null;
		try {
			dom = XML.parseString(xmlString);
			newActDef = WFServiceFactory.getService(DefinationParserService.class).parserActivityDefinition(process, dom.getDocumentElement());
		} catch (XMLException e) {
			e.printStackTrace();
			throw new WFServiceException(e, "load xml string error ");
		}
		// The activity is matched by the new activity's ID. If no activity has that ID,
		// remove(null) changes nothing and the new activity is simply added.
		Activity act = process.findActivity(newActDef.getId());
		process.getActivitys().remove(act);
		process.getActivitys().add(newActDef);
		// The new activity is pointed back at the cloned process it now belongs to.
		newActDef.setProcess(process);
		WFValidateResponse response = saveProcess(handle, procDefID, process, null);
		if (!response.getErrorMassages().isEmpty()) {
			throw new WFServiceException("Process validation failed: " + response.getErrorMassages());
		}
	}

	/**
	 * Rebuilds the definition document of a clone of the cached process, swaps its header element
	 * for the element in xmlString, re-parses the result and saves it. Validation errors are
	 * thrown as WFServiceException.
	 */
	public void updateProcessInfo(WFSessionHandle sessHand, long procDefID,
			String xmlString) throws WFServiceException {
		WFProcess process = ProcessUtil.cloneNewProcess(WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID));

		Document dom;
		Element processElem;
		try {
			dom = XML.parseString(xmlString);
			processElem = dom.getDocumentElement();

			ProcessDefinationDocument procDefDom = new ProcessDefinationDocument(
					process);
			Document newDom = procDefDom.getProcDefDocument();
			Element wfProcessEle = newDom.getDocumentElement();
			wfProcessEle.removeChild(procDefDom.getProcessHeaderElement());
			// importNode is needed because processElem belongs to a different Document than
			// newDom.
			wfProcessEle.appendChild(newDom.importNode(processElem, true));
			process = WFServiceFactory.getService(DefinationParserService.class).parseDefinition(newDom);
			WFValidateResponse response = saveProcess(sessHand, procDefID, process, null);
			if (!response.getErrorMassages().isEmpty()) {
				throw new WFServiceException("Process validation failed: " + response.getErrorMassages());
			}

		} catch (XMLException e) {
			e.printStackTrace();
			throw new WFServiceException(e, "load xml string error ");
		}

	}

	/**
	 * Sets the catalog on the stored definition and on every WFProcessDefineTemp record with the
	 * same name, then marks the cached definition as changed.
	 */
	@Override
	public boolean updateProcessCatalog(WFSessionHandle handle,
			long processDefID, String catalogUUID) throws WFServiceException {
		
		WFProcessDefineInternal procDefines = IWFDefinitionQuery.INSTANCE.queryProcDefineByID(handle, processDefID);
		
		procDefines.setCatalogUUID(catalogUUID);
		DataAccessService dataAccessService = WFServiceFactory.getService(DataAccessService.class);
		boolean updateObject = dataAccessService.updateObject(procDefines);
		boolean updateProcessTemp = false;
		String procDefName=procDefines.getProcessDefName();

		IBizResourceDataAccessService das =WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFProcessDefineTemp defineTemp=new WFProcessDefineTemp();
		defineTemp.setProcessDefName(procDefName);
		// The lookup is by name only, so temp records for every version with that name are
		// updated.
		List<PersistentObject> list = das.findBeanList(defineTemp, null, null);
		for(PersistentObject object:list){
			if(object instanceof WFProcessDefineTemp){
				defineTemp=(WFProcessDefineTemp) object;
				defineTemp.setCatalogUUID(catalogUUID);
				updateProcessTemp = das.updateBizResource(defineTemp);
			}
		}
		DefinationCatcheService cacheService = WFServiceFactory.getService(DefinationCatcheService.class);
		cacheService.definitionChanged(processDefID);
		
		// Returns true only if the definition update and the last temp-record update both
		// succeeded. With no temp records, updateProcessTemp stays false and the result is false.
		return updateObject&&updateProcessTemp;
	}
	
	/**
	 * Any exception from the cache call is printed and gives false instead of being thrown.
	 */
	@Override
	public boolean refreshProcessDefCache(WFSessionHandle handle,
			long processDefID) throws WFServiceException {
		try {
			DefinationCatcheService cache = WFServiceFactory.getService(DefinationCatcheService.class);
			cache.definitionChanged(processDefID);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Marks the resource as changed in the biz-resource cache, then notifies processes through
	 * BizResourceUtil. Any exception from either step gives false.
	 */
	@Override
	public boolean refreshBizResourceCache(WFSessionHandle handle,
			String bizResourceUUID) throws WFServiceException {
		try {
			IBizResourceCacheService cache = WFServiceFactory.getService(IBizResourceCacheService.class);
			cache.resourceChanged(bizResourceUUID);
			BizResourceUtil.noticeProcessChange(bizResourceUUID, "04");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

}
