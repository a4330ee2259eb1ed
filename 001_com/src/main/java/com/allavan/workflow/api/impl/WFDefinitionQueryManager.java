/*
 * Serves read-only queries about workflow definitions: packages, process definitions and their
 * versions, activities, transitions, participants, forms and business variables. Most public
 * methods follow one pattern: take a session handle from WFBizletUtil, tag it with a method name,
 * call the engine's definition or publish manager, turn each returned internal object into a user
 * bean or an SDO DataObject, and release the handle in a finally block. The 4SDO methods mirror
 * the bean methods but return DataObject arrays for SDO callers. Forms and business variables are
 * read from the definition cache service instead, and those lookups open no session handle.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFConnector;
import com.allavan.workflow.data.WFForm;
import com.allavan.workflow.data.WFPackage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields, so calls share no state through an instance; each call opens and releases its
 * own handle.
 */
@SuppressWarnings({"unchecked","unused"})
public class WFDefinitionQueryManager implements IWFDefinitionQueryManager {
	
	// Returns the process definition as the String the definition manager gives for this ID; the
	// handle is released in finally, whether the call returns or throws.
	public String getProcess(long procDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcess");
			// The method name on the handle is set before the engine call, so the call is made
			// under the name "getProcess".
			String procDefStr = EngineService.getDefinitionManager().getProcessDefinition(handle, procDefID);
			return procDefStr;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	
	// Same as the ID overload, but the definition is picked by process name and version string.
	public String getProcess(String procDefName, String version) throws WFServiceException{
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcess");
			String procDefStr = EngineService.getDefinitionManager().getProcessDefinition(handle, procDefName, version);
			return procDefStr;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	
	/**
	 * Get all packages. 
	 */
	public List<WFPackage> getPackageList() throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getPackageList");
			// Built by index from 0 upward, so the list keeps the order the definition manager
			// returned the packages in.
			List<WFPackage> packageList = new ArrayList<WFPackage>();
			WFPackageInternal[] pkglist = EngineService.getDefinitionManager().getWFPackageList(handle);

			for(int i=0;i<pkglist.length;i++){
				packageList.add(i,pkglist[i].getUserObject());
			}
			return packageList;
	
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Activities that follow the given activity in the process; each Activity becomes its user
	// bean. Unlike queryActivitiesOfProcess, the beans are not stamped with processDefID here.
	public List<WFActivityDefine> queryNextActivities(long processDefID, String activityDefID) throws WFServiceException{
		WFSessionHandle handle = null;
		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextActivities");
			List<WFActivityDefine> actsnext = new LinkedList<WFActivityDefine>();
			Activity[] actinternal = EngineService.getDefinitionManager().queryNextActivities(handle,processDefID,activityDefID);
			
			for(int i=0;i<actinternal.length;i++){
				actsnext.add(i,actinternal[i].getUserBean());
			}
			return actsnext;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}	

	}
	
	
	// Builds one catalog entry per distinct process name among the package's definitions. The
	// handle used for the package query is released before the loop, and each new name then
	// triggers three more engine lookups (count, latest version, published version), each through
	// its own session.
	public List<WFProcessCatalog> queryProcessCatalogsByPkgID(String packageID) throws WFServiceException{
		WFSessionHandle handle = null;
		List<WFProcessCatalog> processDefineList = new ArrayList<WFProcessCatalog>();
		WFProcessDefineInternal[] processdefs = null;
				
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessCatalogsByPkgID");
			// The PageCond built from Integer.MAX_VALUE is the same one the unpaged overloads
			// pass, so this query is not limited to a caller's page.
			processdefs = EngineService.getDefinitionManager().queryProcDefinesByPkgID(handle, packageID, new PageCond(Integer.MAX_VALUE));

		} finally {
			WFBizletUtil.disConnect(handle);
		}
		// one catalog entry per process name
		HashMap<String, WFProcessCatalog> map = new HashMap<String, WFProcessCatalog>();
		for (int i = 0; i < processdefs.length; i++) {
			String procDefName = processdefs[i].getProcessDefName();
			// Only the first definition row of each name is used for the package and display
			// names; later rows of the same name are skipped. Example: rows [A v1, A v2, B v1]
			// give two catalogs, A (from the A v1 row) and B.
			if(map.containsKey(procDefName)){
				continue;
			}else{
				WFProcessCatalog processCatalog = new WFProcessCatalog();
				processCatalog.setPackageID(processdefs[i].getPackageID());
				processCatalog.setPackageName(processdefs[i].getPackageName());
				processCatalog.setProcessChName(processdefs[i].getProcessChName());
				processCatalog.setProcessDefName(processdefs[i].getProcessDefName());
				// Count and version signs are looked up by name across all versions, not taken
				// from the row itself; for A above, processCount is countProcessDefine("A"), which
				// counts every A row with state "all".
				processCatalog.setProcessCount(countProcessDefine(procDefName));
				processCatalog.setLastVersion(getLastVersionSign(procDefName));
				processCatalog.setPublishedVersion(getPublishedVersionSign(procDefName));
				map.put(procDefName, processCatalog);
			}
		}
		if(map.size() > 0){
			// The returned order is HashMap iteration order, not the order the engine returned the
			// definitions in.
			Collection<WFProcessCatalog> values = map.values();
			for (WFProcessCatalog catalog : values) {
				processDefineList.add(catalog);
			}
		}
		return processDefineList;
	}
	
	// Counts every definition of the name with state "all". A null array from the engine counts as
	// 0, so a name with no definitions yields 0 instead of failing.
	public int countProcessDefine(String processDefName)throws WFServiceException{
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("countProcessDefine");
			WFProcessDefineInternal[] processDefineInternals = EngineService.getDefinitionManager().queryProcDefinesByName(handle, processDefName,"all", new PageCond(Integer.MAX_VALUE));
			if (processDefineInternals == null) {
				return 0;
			} else {
				return processDefineInternals.length;
			}
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	
	// Returns whatever version sign the definition manager reports as latest for the name; no
	// checks are made here.
	public String getLastVersionSign(String processDefName) throws WFServiceException{
			WFSessionHandle handle = null;
			try {
				handle = WFBizletUtil.getSessionHandle();
				handle.setMethodName("getLastVersionSign");
				return EngineService.getDefinitionManager().getLastestVersion(handle,processDefName);
			}finally{
				WFBizletUtil.disConnect(handle);
			}
	}
	
	// Null when the publish manager finds no published definition of this name, otherwise that
	// definition's version sign.
	public String getPublishedVersionSign(String processDefName)throws WFServiceException{
			WFSessionHandle handle = null;
			try {
			
				handle = WFBizletUtil.getSessionHandle();
				handle.setMethodName("getPublishedVersionSign");
				WFProcessDefineInternal processDefineList = EngineService.getProcPublishManager().queryPublishedProcessDefine(handle,
						processDefName);
				if (processDefineList == null) {
					return null;
				} else {
					return processDefineList.getVersionSign();
				}
			} finally {
				WFBizletUtil.disConnect(handle);
			}
	}
	/**
	 * Get the participants of an activity definition.
	 */
	public List<WFParticipant> getActivityParticipants(long processDefID,String activityDefID,boolean flatToLeaf) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getActivityParticipants");
			List<WFParticipant> wfpt = new LinkedList<WFParticipant>();
			// The definition is loaded first because the participant query needs the process name
			// as well as the ID.
			WFProcessDefineInternal processdef = EngineService.getDefinitionManager().queryProcDefineByID(handle, processDefID);
			if(processdef==null){
				// An unknown ID is reported as a WFServiceException here, before any participant
				// lookup is made.
				throw new WFServiceException(" Can't find process define object by ID: "+processDefID);
			
			}
			// The flatToLeaf flag is passed to the engine unchanged; each Participant returned
			// becomes a WFParticipant in the same order.
			List<Participant> wfpts = EngineService.getDefinitionManager().getActivityParticipant(handle,processDefID,processdef.getProcessDefName(),activityDefID,flatToLeaf);
			for (int i = 0; i < wfpts.size(); i++) {
				wfpt.add(wfpts.get(i).getUserObject());
			}
			return wfpt;
			
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	/**
	 * Get an activity definition.
	 */
	public WFActivityDefine getActivity(long processDefID, String activityDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getActivity");
			// The engine already returns a WFActivityDefine, so no conversion is done here.
			WFActivityDefine wfactdef = EngineService.getDefinitionManager().getActivityDefine(handle, processDefID, activityDefID);
			return wfactdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
	}
	/**
	 * If has published process definitions of the process name.
	 */
	public boolean hasPublishedProcess(String processDefName)throws WFServiceException{
		boolean isHasPub = false;
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("hasPublishedProcess");
			// The answer comes straight from the publish manager; isHasPub starts false but is
			// always overwritten before it is returned.
			isHasPub = EngineService.getProcPublishManager().isHasPublishedProcessDefine(handle,processDefName);
			return isHasPub;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
		
	}
	/**
	 * Get all activity definitions of a process definition.
	 */
	public List<WFActivityDefine> queryActivitiesOfProcess(long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryActivitiesOfProcess");
			List<WFActivityDefine> acts = new LinkedList<WFActivityDefine>();
			Activity[] actinternal = EngineService.getDefinitionManager().queryActivitiesOfProcess(handle, processDefID);
			for (int i = 0; i < actinternal.length; i++) {
				WFActivityDefine userBean = actinternal[i].getUserBean();
				// Each bean is stamped with the processDefID the caller passed in, so callers can
				// tell which process the activity came from.
				userBean.setProcessDefId(processDefID);
				acts.add(i, userBean);
			}
			return acts;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Mirror of queryNextActivities for the activities that come before the given one; the beans
	// are not stamped with processDefID.
	public List<WFActivityDefine> queryPreviousActivities(long processDefID, String activityDefID) throws WFServiceException{
		WFSessionHandle handle = null;
		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPreviousActivities");
			List<WFActivityDefine> actsprevious = new LinkedList<WFActivityDefine>();
			Activity[] actinternal = EngineService.getDefinitionManager().queryPreviousActivities(handle,processDefID,activityDefID);
			
			for(int i=0;i<actinternal.length;i++){
				actsprevious.add(i,actinternal[i].getUserBean());
			}
			return actsprevious;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}	

	}
	
	/**
	 * Query single process definition by ID
	 */
	public WFProcessDefine queryProcessByID(long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessByID");
			WFProcessDefineInternal processdef = EngineService.getDefinitionManager().queryProcDefineByID(handle, processDefID);
			// An ID with no definition gives null here, unlike getActivityParticipants, which
			// throws.
			return processdef != null ? processdef.getUserObject() : null;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Query process definitions by its name and state
	 * @param processDefName the name of the process
	 * @param state all, published, unpublished
	 * @return
	 * @throws WFServiceException
	 */
	public List<WFProcessDefine> queryProcessesByName(String processDefName, String state,PageCond pageCond) throws WFServiceException {
		// The three checks run before any session is opened, so bad input fails with a
		// WFServiceException and never touches the engine.
		if(StringUtil.isNullOrBlank(processDefName)){
			throw new WFServiceException("processDefName is null or blank");
		}
		if(StringUtil.isNullOrBlank(state)){
			throw new WFServiceException("state is null or blank");
		}
		// The state is matched case-sensitively: "all", "published" or "unpublished"; for example,
		// "Published" is rejected.
		if(!(state.equals("all")||state.equals("published")||state.equals("unpublished"))){
			throw new WFServiceException("state not equals all , published or unpublished");			
		}
		WFSessionHandle handle = null;
		// A null pageCond is replaced with the same unpaged PageCond the one-argument overload
		// passes.
		if(pageCond==null)
			pageCond = new PageCond(Integer.MAX_VALUE);
		try {
			
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByName");
			List<WFProcessDefine> wfdef = new LinkedList<WFProcessDefine>();
			WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager().queryProcDefinesByName(handle, processDefName,state,pageCond);
			for (int i = 0; i < processdefs.length; i++) {
				wfdef.add(i, processdefs[i].getUserObject());
			}
			return wfdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Query process definitions by its package id
	 * @param packageID the id of package
	 * @return
	 * @throws WFServiceException
	 */
	public List<WFProcessDefine> queryProcessesByPkgID(String packageID,PageCond pageCond) throws WFServiceException {
		// Paged variant; with a null pageCond it behaves like queryProcessesByPkgID(packageID).
		List<WFProcessDefine> wfdef = new LinkedList<WFProcessDefine>();
		WFSessionHandle handle = null;
		if(pageCond==null)
			pageCond = new PageCond(Integer.MAX_VALUE);
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByPkgID");
			WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager().queryProcDefinesByPkgID(handle, packageID, pageCond);
			for (int i = 0; i < processdefs.length; i++) {
				wfdef.add(i, processdefs[i].getUserObject());
			}
			return wfdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}
	
	/**
	 * Get all Published processes definitions
	 * @param pageCond the page condition parameter for page query
	 * @return
	 * @throws WFServiceException
	 */
	public List<WFProcessDefine> queryPublishedProcesses(PageCond pageCond) throws WFServiceException{
		List<WFProcessDefine> wfProcessDefs = new ArrayList<WFProcessDefine>();
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPublishedProcesses");
			// The null check here runs after the handle is taken, unlike the other paged methods,
			// but the effect is the same: an unpaged PageCond.
			if(pageCond==null)
				pageCond = new PageCond(Integer.MAX_VALUE);
			WFProcessDefineInternal[] wfProcessDefInternals = EngineService.getProcPublishManager().queryPublishedProcessDefines(handle, pageCond);
			for(int i = 0;i<wfProcessDefInternals.length;i++){
				wfProcessDefs.add(wfProcessDefInternals[i].getUserObject());
			}
		} catch (WFServiceException e) {
			throw e;
		}finally{
			WFBizletUtil.disConnect(handle);
		}
		return wfProcessDefs;
	}

	/**
	 * Query process definitions by its package id
	 * @param packageID the id of package
	 * @return
	 * @throws WFServiceException
	 */
	public List<WFProcessDefine> queryProcessesByPkgID(String packageID) throws WFServiceException {
		// Delegates with an unpaged PageCond, so all definitions of the package are returned.
		return this.queryProcessesByPkgID(packageID,new PageCond(Integer.MAX_VALUE));
	}

	/**
	 * Query process definitions by its name
	 * @param processDefName the name of the process definition
	 * @return
	 * @throws WFServiceException
	 */
	public List<WFProcessDefine> queryProcessesByName(String processDefName) throws WFServiceException {
		// Delegates with state "all", so published and unpublished versions are both returned, and
		// the same name checks apply.
		List<WFProcessDefine> result = this.queryProcessesByName(processDefName,"all",new PageCond(Integer.MAX_VALUE));
		return result;
	}

	// Same lookup as getActivityParticipants, but each Participant is returned as its SDO
	// DataObject in an array sized to the participant count.
	public DataObject[] getActivityParticipants4SDO(long processDefID,String activityDefID,boolean flatToLeaf) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByPkgID");
			WFProcessDefineInternal processdef = EngineService.getDefinitionManager().queryProcDefineByID(handle, processDefID);
			if (processdef == null) {
				throw new WFServiceException("Can't find process define by ID : " + processDefID);
			}
			List<Participant> wfpts = EngineService.getDefinitionManager().getActivityParticipant(handle, processDefID,processdef.getProcessDefName(), activityDefID, flatToLeaf);
			DataObject[] datas = new DataObject[wfpts.size()];
			for (int i = 0; i < wfpts.size(); i++) {
				datas[i] = wfpts.get(i).getDataObject();				
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Loads every activity of the process and scans them in order for a matching ID; the first
	// match is returned, and if none matches the result is null rather than an exception.
	public DataObject getActivity4SDO(long processDefID, String activityDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getActivity4SDO");

			DataObject wfactdef = null;
			Activity[] processacts = EngineService.getDefinitionManager().queryActivitiesOfProcess(handle, processDefID);
			for (int i = 0; i < processacts.length; i++) {
				if (activityDefID.equals(processacts[i].getId())) {
					wfactdef = processacts[i].getDataObject();
					return wfactdef;
				}
			}
			return wfactdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public DataObject[] getPackageList4SDO() throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getPackageList4SDO");
			WFPackageInternal[] pkglist = EngineService.getDefinitionManager().getWFPackageList(handle);
			// The array length equals the engine's package count, so each slot is filled with
			// exactly one converted package.
			DataObject[] datas = new DataObject[pkglist.length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = pkglist[i].convert2DataObject();
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public DataObject[] queryActivitiesOfProcess4SDO(long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryActivitiesOfProcess4SDO");
			// Each DataObject gets a long "processDefID" property set to the caller's ID, as the
			// bean variant does with setProcessDefId.
			Activity[] actinternal = EngineService.getDefinitionManager().queryActivitiesOfProcess(handle, processDefID);
			DataObject[] acts = new DataObject[actinternal.length];
			for (int i = 0; i < actinternal.length; i++) {
				acts[i] = actinternal[i].getDataObject();
				acts[i].setLong("processDefID", processDefID);
			}
			return acts;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public DataObject[] queryNextActivities4SDO(long processDefID, String activityDefID) throws WFServiceException {
		WFSessionHandle handle = null;


		try {

			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextActivities4SDO");

			// As queryNextActivities, but returns DataObjects, and unlike the bean variant each
			// one is stamped with "processDefID".
			Activity[] actinternal = EngineService.getDefinitionManager().queryNextActivities(handle, processDefID, activityDefID);
			DataObject[] datas = new DataObject[actinternal.length];
			for (int i = 0; i < actinternal.length; i++) {
				datas[i] = actinternal[i].getDataObject();
				datas[i].setLong("processDefID", processDefID);
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public DataObject[] queryPreviousActivities4SDO(long processDefID, String activityDefID) throws WFServiceException {
		WFSessionHandle handle = null;


		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPreviousActivities4SDO");
			// As queryPreviousActivities, but returns DataObjects, and each one is stamped with
			// "processDefID".
			Activity[] actinternal = EngineService.getDefinitionManager().queryPreviousActivities(handle, processDefID, activityDefID);
			DataObject[] datas = new DataObject[actinternal.length];
			for (int i = 0; i < actinternal.length; i++) {
				datas[i] = actinternal[i].getDataObject();
				datas[i].setLong("processDefID", processDefID);
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Checks the arguments the same way as queryProcessesByName, then runs the same query for SDO
	// callers.
	public DataObject[] queryProcessesByName4SDO(String processDefName, String state, DataObject pageCond) throws WFServiceException {
		if(StringUtil.isNullOrBlank(processDefName)){
			throw new WFServiceException("processDefName is null or blank");
		}
		if(StringUtil.isNullOrBlank(state)){
			throw new WFServiceException("state is null or blank");
		}
		if(!(state.equals("all")||state.equals("published")||state.equals("unpublished"))){
			throw new WFServiceException("state not equals all , published or unpublished");			
		}
		WFSessionHandle handle = null;
		
		try {

			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByName4SDO");
			// Starts unpaged and is replaced by a PageCond built from the caller's DataObject only
			// when one is given.
			PageCond pc = new PageCond(Integer.MAX_VALUE);
			if(pageCond!=null){
				pc = new PageCond(pageCond);
			}
			WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager().queryProcDefinesByName(handle,processDefName,state,pc);	
			// Runs after the query and is passed the caller's original DataObject, which may be
			// null when no paging was requested.
			pc.reSetPageCond(pageCond);	
			DataObject[] wfdef = new DataObject[processdefs.length];
			for (int i = 0; i < processdefs.length; i++) {
				
				wfdef[i] = processdefs[i].convert2DataObject();			
					
			}
			return wfdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Paged SDO query by package; the PageCond handling matches queryProcessesByName4SDO.
	public DataObject[] queryProcessesByPkgID4SDO(String packageID, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = null;


		try {

			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByPkgID4SDO");
			PageCond pc = new PageCond(Integer.MAX_VALUE);
			if(pageCond!=null){
				pc = new PageCond(pageCond);
			}
			WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager().queryProcDefinesByPkgID(handle,packageID,pc);
			pc.reSetPageCond(pageCond);	
			DataObject[] wfdef = new DataObject[processdefs.length];
			for (int i = 0; i < processdefs.length; i++) {
				
				wfdef[i] = processdefs[i].convert2DataObject();
			
			}
			return wfdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Unpaged SDO query by package; there is no PageCond to hand back to the caller.
	public DataObject[] queryProcessesByPkgID4SDO(String packageID) throws WFServiceException {
		WFSessionHandle handle = null;


		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByPkgID4SDO");
			WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager().queryProcDefinesByPkgID(handle,
					packageID, new PageCond(Integer.MAX_VALUE));
			DataObject[] wfdef = new DataObject[processdefs.length];
			for (int i = 0; i < processdefs.length; i++) {
				
				wfdef[i] = processdefs[i].convert2DataObject();
			
			}
			return wfdef;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	// Unlike queryProcessCatalogsByPkgID, this builds one catalog per definition row, with no
	// merging by name. Example: rows [A v1, A v2] give two catalogs for A, each with processCount
	// from countProcessDefine("A"). The package name is not set on these catalogs.
	public DataObject[] queryProcessCatalogsByPkgID4SDO(String packageID) throws WFServiceException {
		WFSessionHandle handle = null;
		List<WFProcessCatalog> processDefineList = new ArrayList<WFProcessCatalog>();
		WFProcessDefineInternal[] processdefs = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessCatalogsByPkgID4SDO");
			// The handle is released in finally before the loop, so the count and
			// published-version lookups below open their own sessions.
			processdefs = EngineService.getDefinitionManager().queryProcDefinesByPkgID(handle, packageID,new PageCond(Integer.MAX_VALUE));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		for (int i = 0; i < processdefs.length; i++) {
			WFProcessCatalog processCatalog = new WFProcessCatalog();
			processCatalog.setPackageID(processdefs[i].getPackageID());
			processCatalog.setProcessChName(processdefs[i].getProcessChName());
			processCatalog.setProcessDefName(processdefs[i].getProcessDefName());
			processCatalog.setProcessCount(countProcessDefine(processdefs[i].getProcessDefName()));
			// The last-version field holds this row's own version sign, not the latest sign from
			// getLastVersionSign as in the List variant.
			processCatalog.setLastVersion(processdefs[i].getVersionSign());
			processCatalog.setPublishedVersion(getPublishedVersionSign(processdefs[i].getProcessDefName()));
			processDefineList.add(i, processCatalog);
		}
		DataObject[] datas = new DataObject[processDefineList.size()];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = processDefineList.get(i).getDataObject();

		}
		return datas;
	}
	
	/**
	 * Get all Published processes definitions
	 * @param pageCond the page condition parameter for page query
	 * @return
	 * @throws WFServiceException
	 */
	public DataObject[] queryPublishedProcesses4SDO(DataObject pageCond) throws WFServiceException{
		WFSessionHandle handle = null;
		try {
		
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryPublishedProcesses4SDO");
			// Unpaged unless the caller passes a page DataObject; the handling matches the other
			// paged 4SDO queries.
			PageCond pc = new PageCond(Integer.MAX_VALUE);
			if(pageCond!=null){		
				pc = new PageCond(pageCond);
			}
			WFProcessDefineInternal[] wfProcessDefInternals = EngineService.getProcPublishManager().queryPublishedProcessDefines(handle, pc);
			// Runs after the published-definitions query, with the caller's original DataObject.
			pc.reSetPageCond(pageCond);	
			DataObject[] datas = new DataObject[wfProcessDefInternals.length];
			for (int i = 0; i < wfProcessDefInternals.length; i++) {
				datas[i] = wfProcessDefInternals[i].convert2DataObject();
			}
			return datas;
		}catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Query next transitions.
	 */
	public List<WFConnector> queryNextTransition(String processName, String activityID)
			throws WFServiceException {
		WFSessionHandle handle = null;


		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextTransition");
			List<Transition> transList = EngineService.getDefinitionManager().queryNextTransitions(handle, processName,activityID);
			// Sized to the transition count, since exactly one connector is added per transition.
			List<WFConnector> transRet = new ArrayList<WFConnector>(transList.size());
			for (Transition transition : transList) {
				transRet.add(transition.getUserObject());
			}
			return transRet;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
	}

	/**
	 * Query next transitions.
	 */
	public List<WFConnector> queryNextTransition(long processID,String activityID) throws WFServiceException {
		WFSessionHandle handle = null;


		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextTransition");
			List<Transition> transList = EngineService.getDefinitionManager().queryNextTransitions(handle, processID,activityID);
			List<WFConnector> transRet = new ArrayList<WFConnector>(transList.size());
			for (Transition transition : transList) {
				transRet.add(transition.getUserObject());
			}
			return transRet;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
	}

	/**
	 * Query next transitions.
	 */
	public DataObject[] queryNextTransition4SDO(String processName,String activityID) throws WFServiceException {
		WFSessionHandle handle = null;


		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextTransition4SDO");
			List<Transition> transList = EngineService.getDefinitionManager().queryNextTransitions(handle, processName,activityID);
			DataObject[] transRet = new DataObject[transList.size()];
			for (int i=0;i< transList.size(); i++) {
				transRet[i] = transList.get(i).getDataObject();
				
			}
			return transRet;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
	}

	/**
	 * Query next transitions.
	 */
	public DataObject[] queryNextTransition4SDO(long processID,String activityID) throws WFServiceException {
		WFSessionHandle handle = null;


		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryNextTransition4SDO");
			List<Transition> transList = EngineService.getDefinitionManager().queryNextTransitions(handle, processID,activityID);
			DataObject[] transRet = new DataObject[transList.size()];
			for (int i=0;i< transList.size(); i++) {
				transRet[i] = transList.get(i).getDataObject();
				
			}
			return transRet;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
	}

	/**
	 * Query process definitions by its name
	 * @param processDefName the name of the process
	 * @return
	 * @throws WFServiceException
	 */
	public DataObject[] queryProcessesByName4SDO(String processDefName) throws WFServiceException{
		WFSessionHandle handle = null;
		try{
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByName4SDO");
			WFProcessDefineInternal[] processdefs = 
				EngineService.getDefinitionManager().queryProcDefinesByName(handle, processDefName,"all", new PageCond(Integer.MAX_VALUE));
			// Unlike the other array methods, this returns null instead of an empty array when the
			// engine returns a null array.
			DataObject ret[] = null;
			if(processdefs!=null){
				ret = new DataObject[processdefs.length];
				for (int i = 0; i < processdefs.length; i++) {
					WFProcessDefineInternal wfd = processdefs[i];
					ret[i] = wfd.convert2DataObject();
				}				
			}
			return ret;		
		}catch(WFServiceException e){
			throw e;
		}finally{
			WFBizletUtil.disConnect(handle);
		}
	}
	
	/**
	 * Query single process definition by ID
	 * @param processDefID the id of the process definition
	 * @return
	 * @throws WFServiceException
	 */
	public DataObject queryProcessByID4SDO(long processDefID) throws WFServiceException{
		WFSessionHandle handle = null;
		try {
		
				handle = WFBizletUtil.getSessionHandle();
				handle.setMethodName("queryProcessByID4SDO");
				WFProcessDefineInternal processdef = EngineService.getDefinitionManager().queryProcDefineByID(handle, processDefID);
				// Null for an unknown ID, otherwise the definition turned into a DataObject.
				return processdef!=null ? processdef.convert2DataObject():null;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

 	
	
	/**
	 * The form of an activity of a process definition, as the definition cache holds it.
	 */
	public WFForm getActivityForm(long processDefID, String activityDefID) throws WFServiceException {
		// Both a missing cached process and an unknown activity ID give null, so callers cannot
		// tell the two cases apart.
		WFProcess process = getCachedProcess(processDefID);
		Activity activity = process == null ? null : process.findActivity(activityDefID);
		return activity == null ? null : activity.getForms().getUserObject();
	}

	/**
	 * The xpaths of the business variables of a process: its own variables first, then the
	 * implementations of the shared variables it refers to.
	 */
	public List<String> getProcessRefBizVars(long processDefID) throws WFServiceException {
		// Returned empty rather than null when the process is not in the cache.
		List<String> xpathList = new ArrayList<String>();
		WFProcess process = getCachedProcess(processDefID);
		if (process == null) {
			return xpathList;
		}
		// The process's own variables come first, in the order values() yields them, then
		// referenced shared ones. Example: own variables x and y and one referenced variable z
		// give [xpath of x, xpath of y, implementation of z].
		for (BizVariable bizVar : process.getBizVariables().values()) {
			xpathList.add(bizVar.getXpath());
		}
		// For a referenced variable, the stored implementation string stands in for the xpath.
		for (WFBizVarInst bizVar : getReferencedBizVars(process)) {
			xpathList.add(bizVar.getBusivarImpl());
		}
		return xpathList;
	}

	/**
	 * The xpath of the business variable of that name (own variables first, then referenced
	 * shared ones), or null when the process has none of that name.
	 */
	public String getProcessRefBizVarXPathByName(long processDefID, String bizVarName) throws WFServiceException {
		WFProcess process = getCachedProcess(processDefID);
		// A null name returns null at once, so the equals calls below always have a non-null
		// receiver.
		if (process == null || bizVarName == null) {
			return null;
		}
		// Own variables are searched first, so an own variable shadows a referenced shared one
		// with the same name.
		for (BizVariable bizVar : process.getBizVariables().values()) {
			if (bizVarName.equals(bizVar.getVariableName())) {
				return bizVar.getXpath();
			}
		}
		for (WFBizVarInst bizVar : getReferencedBizVars(process)) {
			// Referenced variables are matched on the busivar name and answered with the busivar
			// implementation.
			if (bizVarName.equals(bizVar.getBusivarName())) {
				return bizVar.getBusivarImpl();
			}
		}
		return null;
	}

	// Looks up the definition cache service on every call and asks it for the process by ID; no
	// session handle is opened here.
	private WFProcess getCachedProcess(long processDefID) throws WFServiceException {
		DefinationCatcheService cacheService = WFServiceFactory.getService(DefinationCatcheService.class);
		return cacheService.getProcessDefine(processDefID);
	}

	// Collects the shared variables a process refers to: references of type RESOURCE_VARIABLE are
	// each loaded by resource ID, and all other resource types are ignored.
	private List<WFBizVarInst> getReferencedBizVars(WFProcess process) throws WFServiceException {
		List<WFBizVarInst> vars = new ArrayList<WFBizVarInst>();
		IBizResourceDataAccessService accessService = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		for (BizResource resource : process.getReferneceList()) {
			// The constant is the receiver of equals, so a reference with a null resource type is
			// skipped instead of failing.
			if (BizConst.RESOURCE_VARIABLE.equals(resource.getResourceType())) {
				WFBizVarInst bizVar = (WFBizVarInst) accessService.findBizResourceByResourceID(
						resource.getResourceID(), WFBizVarInst.class);
				// A variable reference that the data access service cannot find is dropped, so the
				// list can be shorter than the matching references.
				if (bizVar != null) {
					vars.add(bizVar);
				}
			}
		}
		return vars;
	}
}
