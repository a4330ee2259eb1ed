/*
 * Moves business process definitions and their referenced resources between the temp store and the
 * deployed process engine. "Pickup" copies a deployed process and its resources back into the temp
 * store, and "putin" deploys a temp process and its resources to the engine. Each public method
 * builds a WFBizResponse and reports failure through it; every catch block logs the exception with
 * code 40000 and sets the generic failure message instead of rethrowing. Write operations bracket
 * their work with begin, commit and rollback on TransactionService. Per-resource work goes to
 * WFBizUnitDeployManagerAssistant, and catalog and resource deployment goes to the managers held
 * by BPSModelOperationHolder; the class keeps no instance state.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.system.utility.XmlUtil;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.manager.WFBizResourceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizUnitDeployManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResourceUnit;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.deploy.api.IBizResourceManagerInner;
import com.peldelia.workflow.deploy.impl.BPSModelOperationHolder;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.engine.definition.DefinitionManager;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WFBizUnitDeployManager implements IWFBizUnitDeployManager {
	
	private static WFTraceLogger logger =WFTraceLogger.getWFTraceLogger(WFBizUnitDeployManager.class);
	
	/**
	 * Lists every deployed version of the named process as view objects. The query passes "all"
	 * and a page of Integer.MAX_VALUE rows, so the result is effectively unpaged, and the
	 * converted list becomes the response payload.
	 */
	public WFBizResponse getBizProcessesByProcName(String procDefName){
		
		WFBizResponse response = new WFBizResponse();
		
		DefinitionManager manager = DefinitionEngineService.getDefinitionManager();
		try {
			
			WFSessionHandle handle = WFBizletUtil.getSessionHandle();
			WFProcessDefineInternal[] wfprocesses = manager.queryProcDefinesByName(handle, procDefName, "all", new PageCond(Integer.MAX_VALUE));
			// The engine records are wrapped as WFProcessDefineTemp before they reach the helper's
			// transformLsPO2VO.
			List wfprocesstemps = convert2WFProcessDefineTemp(wfprocesses);
			List result = WFBizResourceHelperFactory.getHelper(new WFBizProcessDef()).transformLsPO2VO(wfprocesstemps);
			
			response.setSuccessResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}

		return response;
	}
	
	/**
	 * Builds one WFProcessDefineTemp from each record's user object and keeps the input order. An
	 * empty array gives an empty list; a null array throws NullPointerException, which the caller
	 * turns into a failure response.
	 */
	private List<WFProcessDefineTemp> convert2WFProcessDefineTemp(WFProcessDefineInternal[] wfprocesses){
		List<WFProcessDefineTemp> result = new ArrayList<WFProcessDefineTemp>();
		for (int i = 0; i <  wfprocesses.length; i++) {
			WFProcessDefineInternal internal = wfprocesses[i];
			WFProcessDefineTemp temp = new WFProcessDefineTemp(internal.getUserObject());
			result.add(temp);
		}
		return result;
	}
	
	/**
	 * optType chooses the source. "PICKUP" reads the stored relation records for procDefName and
	 * version. "PUTIN" parses the temp process definition and ignores version. Any other value,
	 * including null, still returns success with an empty list.
	 */
	public WFBizResponse getBizResourceByProcNameVersion(String procDefName , String version,String optType){
		
		WFBizResponse response = new WFBizResponse();
		
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		List<WFBizResourceUnit> result = new ArrayList<WFBizResourceUnit>();
		try{
			if("PICKUP".equals(optType)){
				result = buildResourceUnits(procDefName, version, service);
			}else if ("PUTIN".equals(optType)){
				result = buildResourceUnits(procDefName, service);
			}
			
			response.setSuccessResponse(result);
		}catch(Exception e){
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}

		return response;
	}
	
	/**
	 * Finds the single temp process named procDefName, parses its stored XML, and turns each
	 * referenced resource except calendars into a unit.
	 */
	private List<WFBizResourceUnit> buildResourceUnits(String procDefName , IBizResourceDataAccessService service)
									throws BizResDataAccessException,WFBizResourceException,WFDefinitionException{
		
		List<WFBizResourceUnit> result = new ArrayList<WFBizResourceUnit>();

		WFProcessDefineTemp temp = new WFProcessDefineTemp();
		temp.setProcessDefName(procDefName);
		
		// A page of 2 is enough to tell one match from several: zero matches or two matches both
		// fail the size check and throw error 21120000.
		List proclist = service.findBeanList(temp, new PageCond(2), null);
		if (proclist.size() != 1) throw new WFBizResourceException(21120000,"Should only one record be found.");		
		
		temp = (WFProcessDefineTemp)proclist.get(0);
		String processDefinition = service.loadProcessDefineString(temp.getProcessDefID());	
		
		WFProcess process = WFServiceFactory.getService(DefinationParserService.class).parseDefinition(processDefinition);
		List<BizResource> resourceList = process.getReferneceList();
		// Resources whose type maps to "09" are skipped. An unmapped type maps to "" and is kept
		// with an empty type.
		for (BizResource resource : resourceList) {
			
			// calendar resources are skipped
			if(!"09".equals(getRelResourceType(resource.getResourceType()))){
				
				WFBizResourceUnit unit = new WFBizResourceUnit();
				unit.setId(resource.getResourceID());
				unit.setName(resource.getResourceName());
				unit.setType(getRelResourceType(resource.getResourceType()));
				
				// The unit is added only if the assistant leaves a non-null id. Duplicates are
				// dropped through List.contains, so they depend on WFBizResourceUnit.equals; the
				// first occurrence wins.
				WFBizUnitDeployManagerAssistant.perfectResourceUnit4Info(unit, service);
				
				if (unit.getId() != null && !result.contains(unit)) {
					result.add(unit);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Maps a BizConst resource type to a two-digit code. Branch and participant rules share "04",
	 * operation is "02", manual task is "01", variable is "03" and calendar is "09". Any other
	 * type gives "", and a null type throws NullPointerException at the first equals call.
	 */
	private String getRelResourceType(String type){
		String s = "";
		if(type.equals(BizConst.RESOURCE_BRANCH_RULE)||type.equals(BizConst.RESOURCE_PARTICIPANT_RULE)){
			s = "04";
		}else if(type.equals(BizConst.RESOURCE_OPERATION)){
			s = "02";
		}else if(type.equals(BizConst.RESOURCE_MANUAL_TASK)){
			s = "01";
		}else if(type.equals(BizConst.RESOURCE_VARIABLE)){
			s = "03";
		}else if(type.equals(BizConst.RESOURCE_CALENDAR)){
			s = "09";
		}
		return s;
	}
	
	/**
	 * Serves the PICKUP path. It loads every WFBizResRelation whose user code and version match
	 * the process and whose user type is "01". Each relation's resource UUID and type are passed
	 * to the assistant to fill a unit; units with a null id and duplicates are dropped in the same
	 * way as the PUTIN path.
	 */
	private List<WFBizResourceUnit> buildResourceUnits(String procDefName , String version , IBizResourceDataAccessService service) throws Exception{
		
		WFBizResRelation po = new WFBizResRelation();
		po.setUserCode(procDefName);
		po.setUserVersion(version);
		po.setUserType("01");
		List poList = service.findBeanList(po, new PageCond(Integer.MAX_VALUE), null);
		
		List<WFBizResourceUnit> result = new ArrayList<WFBizResourceUnit>();
		for (Object obj : poList) {
			WFBizResRelation poinfo = (WFBizResRelation)obj;
			
			WFBizResourceUnit unit = new WFBizResourceUnit();
			WFBizUnitDeployManagerAssistant.buildResourceUnit4Pickup(poinfo.getResUUID(), poinfo.getResType(), unit, service);
			
			if (unit.getId() != null && !result.contains(unit)) {
				result.add(unit);
			}
		}
		
		return result;
	}
	
	/**
	 * Copies deployed process procDefId onto temp record tempDefId, then picks up each listed
	 * resource, all between one begin and one commit. Any exception, including a
	 * NullPointerException from a null resources list, rolls back everything done so far.
	 */
	public WFBizResponse pickupBizProcess(Long tempDefId,Long procDefId,List<WFBizResourceUnit> resources){
		
		WFBizResponse response = new WFBizResponse();
		
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			
			// The process copy runs first, so a failure here leaves every resource untouched.
			pickupProcessTemp(tempDefId , procDefId , service);
			
			for (WFBizResourceUnit unit : resources) {
				WFBizUnitDeployManagerAssistant.pickupBizResourceUnit(unit, service);
			}
			
			WFServiceFactory.getService(TransactionService.class).commit();
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		 
		return response;
	}
	
	/**
	 * Reads the engine's metadata and XML for procDefId. syncInst2Info copies the metadata onto a
	 * temp record that carries only tempDefId, and then the record and the XML are written to the
	 * temp store. Both writes must come after the sync so that they store the engine's values.
	 */
	private void pickupProcessTemp(Long tempDefId,Long procDefId ,IBizResourceDataAccessService service)
								throws WFServiceException, BizResDataAccessException{
		
		
		DefinitionManager manager = DefinitionEngineService.getDefinitionManager();
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		WFProcessDefineInternal wfprocess = manager.queryProcDefineByID(handle, procDefId);
		
		String procXML = manager.getProcessDefinition(handle,procDefId.longValue());
		
		WFProcessDefineTemp temp = new WFProcessDefineTemp();
		temp.setProcessDefID(tempDefId);
		WFBizResourceHelperFactory.getHelper(temp).syncInst2Info(temp,wfprocess);
		
		service.updateBizResource(temp);
		service.updateProcessDefineString(tempDefId, procXML);
		
	}
	
	/**
	 * Picks up a single resource in its own begin/commit, rolling back on any exception.
	 */
	public WFBizResponse pickupBizResource(WFBizResourceUnit resourc){
		
		WFBizResponse response = new WFBizResponse();
		
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			
			WFBizUnitDeployManagerAssistant.pickupBizResourceUnit(resourc, service);
			
			WFServiceFactory.getService(TransactionService.class).commit();
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		
		return response;
	}
	
	/**
	 * Deploys temp process pid, then puts in each resource. Each resource goes through the public
	 * putinBizResource, which issues its own begin and commit inside this one. A failure response
	 * from any step triggers a rollback and is returned at once, so later resources are skipped.
	 */
	public WFBizResponse putinBizProcess(Long pid,String version,WFDeployeeOption unit,List<WFBizResourceUnit> resources){
		
		WFBizResponse response = new WFBizResponse();
				
		WFServiceFactory.getService(TransactionService.class).begin();
		try{
			
			// The response variable is reassigned at each step. The final setSuccess(true)
			// therefore sets the flag on the last step's response, or on the process response when
			// resources is empty.
			response = putinBizProcessUnit(pid , version ,unit);
			
			if(!response.isSuccess()) {
				WFServiceFactory.getService(TransactionService.class).rollback();
				return response;
			}
			
			for (WFBizResourceUnit resource : resources) {
			
				response = putinBizResource(resource);
				if(!response.isSuccess()) {
					WFServiceFactory.getService(TransactionService.class).rollback();
					return response;
				}
			}
			WFServiceFactory.getService(TransactionService.class).commit();
			response.setSuccess(true);
				
		}catch(Exception e){
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		
		return response;
	}
	
	/**
	 * Sets the temp process's modifyState to "0" and then deploys its stored XML. The state update
	 * is undone only if the caller rolls back after a failed deploy. A null result from
	 * findBizResourceByResourceID throws NullPointerException.
	 */
	private WFBizResponse putinBizProcessUnit(Long pid,String versionsign,WFDeployeeOption unit) throws BizResDataAccessException, WFServiceException{

		WFBizResponse response = new WFBizResponse();
		
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		DefinitionManager manager = DefinitionEngineService.getDefinitionManager();
		
		String processDefinition = service.loadProcessDefineString(pid);
		
		WFProcessDefineTemp process = (WFProcessDefineTemp)service.findBizResourceByResourceID(pid, WFProcessDefineTemp.class);
		process.setModifyState("0");
		service.updateBizResource(process);
		
		String processdefname = process.getProcessDefName() ;
		String version = "";
		// For example, mode "old-version" with versionsign "2.0" deploys as version "2.0". Mode
		// "default" passes version "" and isdefault true. Any other mode passes "" with isdefault
		// false.
		if("old-version".equals(unit.getMode())){
			version = versionsign;
		}
		
		boolean isdefault = false;
		if("default".equals(unit.getMode())){
			isdefault = true;
		}
		
		String processPkgId = unit.getPackageID();
		String processPkgName = unit.getPackageName();
		// A null or empty package id or package name falls back to "BPS_DEFAULT"; each one is
		// checked separately.
		if (processPkgId == null || processPkgId.length() < 1) {
			processPkgId = "BPS_DEFAULT";
		}
		
		if (processPkgName == null || processPkgName.length() < 1) {
			processPkgName = "BPS_DEFAULT";
		}
		
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		String msg = manager.deployProcess(handle,processDefinition, processPkgId, processPkgName, processdefname,version,unit.getVersionDesc(), false, unit.isPublish(), isdefault, process.getCatalogUUID());
		// deployProcess signals success with an empty string. Any other text becomes the failure
		// message, and the caller then rolls back.
		if (!"".equals(msg)) {
			response.setFailureMsg(msg);
			return response;
		}
		
		response.setSuccess(true);
		
		return response;
	}
	
	/**
	 * Puts in one resource in its own begin/commit. putinBizProcess also calls it for each
	 * resource while its own transaction is still open.
	 */
	public WFBizResponse putinBizResource(WFBizResourceUnit resourc){
		WFBizResponse response = new WFBizResponse();
		
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);		
		try {
			
			WFBizUnitDeployManagerAssistant.putinBizResourceUnit(resourc, service);
			
			WFServiceFactory.getService(TransactionService.class).commit();
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * Picks up every resource in one transaction. An exception on any unit rolls back the units
	 * already processed in the list.
	 */
	public WFBizResponse pickupBizResources(List<WFBizResourceUnit> resourceList){
		
		WFBizResponse response = new WFBizResponse();
		
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			
			for (WFBizResourceUnit resource : resourceList) {
				WFBizUnitDeployManagerAssistant.pickupBizResourceUnit(resource, service);
			}
			
			WFServiceFactory.getService(TransactionService.class).commit();
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		
		return response;
	}
	
	/**
	 * Works like pickupBizResources but puts the units in. One failing unit rolls back the whole
	 * batch.
	 */
	public WFBizResponse putinBizResources(List<WFBizResourceUnit> resourceList){
		WFBizResponse response = new WFBizResponse();
		
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			
			for (WFBizResourceUnit resource : resourceList) {
				WFBizUnitDeployManagerAssistant.putinBizResourceUnit(resource, service);
			}
			
			WFServiceFactory.getService(TransactionService.class).commit();
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		
		return response;
	}
	
	/**
	 * Runs a read-only check with no transaction and stops at the first unit that cannot be picked
	 * up. flag starts true, so an empty list reports success. An exception sets the failure
	 * message instead of a false result.
	 */
	public WFBizResponse canPickupBizResources(List<WFBizResourceUnit> resourceList){
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		boolean flag = true;
		try {
			for (WFBizResourceUnit resource : resourceList) {
				
				flag = WFBizUnitDeployManagerAssistant.canPickupBizResourceUnit(resource, service);
				if(!flag)break;
				
			}
			// If a unit fails the check, the response carries success false with no message.
			response.setSuccess(flag);
		} catch (Exception e) {
			e.printStackTrace();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Passes the catalog XML to the catalog manager. The returned string becomes the success
	 * message, not the payload.
	 */
	public WFBizResponse deployBizCatalog(String catalogXMl) {
		WFBizResponse response = new WFBizResponse();
		try {
			String result = BPSModelOperationHolder.INSTANCE.getBizCatalogManager().deployBuesinessCatalog(catalogXMl);
			response.setSuccessMsg(result);
		} catch (Exception e) {
			e.printStackTrace();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * Passes the resource XML to the resource manager. The returned string is reported as the
	 * success message.
	 */
	public WFBizResponse deployBuesinessResource(String resourceXMLString) {
		WFBizResponse response = new WFBizResponse();
		try {
			IBizResourceManagerInner manager = BPSModelOperationHolder.INSTANCE.getBizResourceManager();
			String result = manager.deployBuesinessResource(resourceXMLString);
			response.setSuccessMsg(result);
		} catch (Exception e) {
			e.printStackTrace();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Parses the reference XML returned for the catalog. Each resourceDefine child of the root
	 * becomes a unit built from its resourceUUID, resourceName, resourceType and resourceDesc
	 * attributes. Unlike buildResourceUnits, this method does no deduplication and no null-id
	 * filtering.
	 */
	public WFBizResponse getBizResourcesByCatalogID(String catalogID) {
		WFBizResponse response = new WFBizResponse();
		List<WFBizResourceUnit> list = new ArrayList<WFBizResourceUnit>();
		
		try {
			IBizResourceManagerInner manager = BPSModelOperationHolder.INSTANCE.getBizResourceManager();
			String result = manager.retrieveResourceReferenceByCatalogID(catalogID);
			
			// A null reference string is reported as a failure with its own message, not as an
			// empty list.
			if(result != null){
				Document document = XmlUtil.parseString(result);
				Element rootE = document.getDocumentElement();
				Vector<Element> defList = XmlUtil.subElementList(rootE, "resourceDefine"); 
				Iterator<Element> iter = defList.iterator();
				while(iter.hasNext()){
					Element e = iter.next();
					WFBizResourceUnit unit = new WFBizResourceUnit();
					unit.setId(XmlUtil.getAttributeValue(e,"resourceUUID"));
					unit.setName(XmlUtil.getAttributeValue(e,"resourceName"));
					unit.setType(XmlUtil.getAttributeValue(e,"resourceType"));
					unit.setDesc(XmlUtil.getAttributeValue(e,"resourceDesc"));
					
					list.add(unit);
				}
				response.setSuccessResponse(list);
			}else{
				response.setFailureMsg("GetBizResources error!");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * The manager is fetched outside the try block, so an exception from getBizResourceManager
	 * propagates to the caller instead of becoming a failure response. The content string is
	 * returned as the payload.
	 */
	public WFBizResponse getBuesinessResorceContant(String resUuid, String resType) {
		WFBizResponse response = new WFBizResponse();
		IBizResourceManagerInner manager = BPSModelOperationHolder.INSTANCE.getBizResourceManager();
		try{
			String result = manager.getBuesinessResorceContant(resUuid, resType);
			response.setSuccessResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
			
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

}
