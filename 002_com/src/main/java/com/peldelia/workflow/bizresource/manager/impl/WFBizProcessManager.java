/*
 * Manages stored workflow process definitions (WFProcessDefineTemp records): it checks names
 * before creation, creates and updates records, deletes and copies processes, queries them by
 * catalog, and reads, replaces and validates their XML definition string. Results go back through
 * WFBizResponse, and caught exceptions become failure messages instead of propagating.
 * canInsertAbstract is the shared name check, used by the insert path of saveWFBizProcessDef and
 * by copyProcess. Deletion, copying and definition replacement run between begin and commit or
 * rollback on TransactionService. The default catalog means records whose catalogUUID is null,
 * '-1' or empty.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.manager.api.IWFBizProcessManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.engine.definition.DefinitionManager;
import com.peldelia.workflow.engine.scheduler.ProcessEngineService;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds on WFBizCommResourceBasic, whose queryVO, deleteVO, isNull and isDefaultCatalog are
 * called here for the generic parts.
 */
public class WFBizProcessManager extends WFBizCommResourceBasic implements IWFBizProcessManager{
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizProcessManager.class);
	

	/**
	 * Decides whether a process may be created. Its internal name must be unused across all stored
	 * processes, and its display name must be unused within the target catalog. The first clash
	 * returns a failure message naming the clashing value, and success is set only when both
	 * lookups come back empty.
	 */
	public WFBizResponse canInsertAbstract(WFBizResourceObject in) {
		WFBizProcessDef vo = (WFBizProcessDef) in;
		WFBizResponse response = new WFBizResponse();
		WFProcessDefineTemp query = new WFProcessDefineTemp();
		query.setProcessDefName(vo.getProcessDefName());
		try {
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			// This is a query by example on processDefName alone, so any non-empty result means
			// the name is taken, whatever catalog holds it.
			List result = service.findBeanList(query, new PageCond(1), null);
			if(result.size()>0){
				response.setFailureMsg(WFBizResponse.MSG_DB_RecordExist() + " " + MessageFormat.format(
						ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNameRepeat"),
						vo.getProcessDefName()));
			}else{
				List result1 = null;
				// A query by example on catalogUUID cannot match null, '-1' and '' at once, so for
				// the default catalog a query string is built instead.
				if (isDefaultCatalog(vo.getCatalogUUID())){
					String chName = vo.getProcessDefCHName();
					// Single quotes in the display name are doubled so the name stays inside the
					// quoted literal, e.g. O'Neil becomes O''Neil.
					String sql = "FROM WFProcessDefineTemp where WFProcessDefineTemp.processChName='"
					+ (chName == null ? null : chName.replace("'", "''"))
					+"' and (WFProcessDefineTemp.catalogUUID is null or WFProcessDefineTemp.catalogUUID='-1' or WFProcessDefineTemp.catalogUUID='')";
					result1 = WFServiceFactory.getService(IBizResourceDataAccessService.class)
					.findBeanList(WFProcessDefineTemp.class, sql, new ArrayList(), new PageCond(1), null, true);
				}else{
					// For a named catalog the example carries both catalogUUID and display name,
					// so the same display name in another catalog is not a clash.
					WFProcessDefineTemp query1 = new WFProcessDefineTemp();
					query1.setCatalogUUID(vo.getCatalogUUID());	
					query1.setProcessChName(vo.getProcessDefCHName());
					result1 = WFServiceFactory.getService(IBizResourceDataAccessService.class)
					.findBeanList(query1, new PageCond(1), null);
				}
				if (result1.size() > 0){//查找
					response.setFailureMsg(WFBizResponse.MSG_DB_RecordExist() + 
							MessageFormat.format(
									ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessDisplayNameRepeat"), 
									vo.getProcessDefCHName()));
				}else{
					response.setSuccess(true);
				}
			}
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	/**
	 * 判断流程的可用性
	 * @param vo
	 */
	public WFBizResponse canInsert(WFBizProcessDef vo){
		// Runs the same checks as canInsertAbstract for a WFBizProcessDef.
		return canInsertAbstract(vo);
	}
	
	/**
	 * Deletes a process in one transaction: first the engine-side definitions with the same
	 * internal name, then the stored record through deleteVO. The transaction commits only when
	 * deleteVO reports success. A failure or exception rolls both steps back.
	 */
	public WFBizResponse deleteWFBizProcessDef(WFBizProcessDef vo)
	{
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		DefinitionManager manager = DefinitionEngineService.getDefinitionManager();
		WFServiceFactory.getService(TransactionService.class).begin();
		try {
			WFSessionHandle handle = WFBizletUtil.getSessionHandle();
			// The stored record is read before anything is deleted because the name passed to the
			// engine comes from it, not from the caller's vo.
			WFProcessDefineTemp temp = (WFProcessDefineTemp) service.findBizResourceByResourceID(vo.getProcessDefID(), WFProcessDefineTemp.class);
			manager.deleteProcDefinesByDefName(handle, temp.getProcessDefName(), true);
			//删除
			response = super.deleteVO(vo);
			if (response.isSuccess()){
				WFServiceFactory.getService(TransactionService.class).commit();
			}else{
				WFServiceFactory.getService(TransactionService.class).rollback();
			}
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * Parses the stored XML of the process and returns the subprocess ID set on the given
	 * activity. The activity must be a SubProcessActivity; any other kind fails the cast and ends
	 * in the generic failure message.
	 */
	public WFBizResponse queryActivitySubProcessDefName(long processDefID, String activityDefID){
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		DefinationParserService manager = WFServiceFactory.getService(DefinationParserService.class);
		try {
			String temp = service.loadProcessDefineString(processDefID);
			WFProcess process = manager.parseDefinition(temp);
			SubProcessActivity activity = (SubProcessActivity) process.findActivity(activityDefID);
			response.setResult(activity.getSubProcessId());
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * Loads the stored process by primary key and returns it in VO form as the result. It also
	 * puts into extend the version sign of the published definition with the same name, or "" when
	 * nothing is published.
	 */
	public WFBizResponse expandBizProcess(WFBizProcessDef vo){
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			PersistentObject po = service.findBizResourceByResourceID(Long.parseLong(vo.getPKValue())
					, WFProcessDefineTemp.class);
			WFBizResourceObject info = WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);
			response.setSuccessResponse(info);
			
			String version = "";
			WFSessionHandle handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getPublishedVersionSign");
			WFProcessDefineInternal processDefine = ProcessEngineService.getProcPublishManager().queryPublishedProcessDefine(handle, vo.getProcessDefName());
			if(processDefine != null){
				version = processDefine.getVersionSign();	
			}
			response.setExtend(version);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;		
	}
	/**
	 *
	 * @param vo 条件
	 * @return
	 */
	public WFBizResponse getBizProcessByCatalog(WFBizProcessDef vo, PageCond page){
		return super.queryVO(vo, page);
	}
	
	/**
	 * Catalog IDs "99999" and "-1" both select the default catalog, which is queried by the
	 * null/'-1'/'' rule; any other ID goes through the generic queryVO.
	 */
	public WFBizResponse queryWFBizProcessDef(WFBizProcessDef vo, PageCond page) {
		if("99999".equals(vo.getCatalogUUID()) || "-1".equals(vo.getCatalogUUID())){
			//默认目录：查询 catalogUUID 为 null、'-1' 或 '' 的流程
			String sql = "FROM WFProcessDefineTemp where WFProcessDefineTemp.catalogUUID is null or WFProcessDefineTemp.catalogUUID='-1' or WFProcessDefineTemp.catalogUUID=''";
			return queryWFBizProcessDefBySql(vo,sql,page);
		}else{
			return super.queryVO(vo,page);
		}
	}
	/**
	 * 根据SQL条件查询业务流程
	 * @param vo
	 * @param sql
	 * @param page
	 * @return
	 */
	private WFBizResponse  queryWFBizProcessDefBySql(WFBizProcessDef vo,String sql, PageCond page) {
		logger.log(20000, "queryWFBizProcessDefBySql start...");
		
		WFBizResponse response = new WFBizResponse();
		List result = null;
		IBizResourceDataAccessService server = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			List bindList = new ArrayList();
			OrderCond orderCond = new OrderCond();
			OrderCond.OrderColumn column = new OrderCond.OrderColumn("processDefID", 0);
			orderCond.addOrderColumn(column);
			List poList = server.findBeanList(WFProcessDefineTemp.class, sql,bindList,page, orderCond,true);
			result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);
			response.setSuccessResponse(result);
			response.setExtend(page);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, "queryWFBizProcessDefBySql error!");
		}
		logger.log(20000, "queryWFBizProcessDefBySql success!");
		return response;
	}
	
	
	/**
	 * Updates when the VO has a primary key and an ID other than -9223372036854775807
	 * (Long.MIN_VALUE + 1); otherwise it inserts. In either case success is set only when the
	 * data-access call returns true.
	 */
	public WFBizResponse saveWFBizProcessDef(WFBizProcessDef vo){
		vo.setUpdateTime(CalenderUtil.getCurrentTimeString());
		WFBizResponse response = new WFBizResponse();
		try {
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			if (!isNull(vo.getPKValue()) && vo.getProcessDefID() != -9223372036854775807L){//update
				vo.setUpdateTime(CalenderUtil.getCurrentTimeString());
				// An unchanged record ("0") is marked "1" on update; other modify states are kept.
				if("0".equals(vo.getModifyState())){
					vo.setModifyState("1");
				}
				PersistentObject curPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
				// The stored record is reloaded and syncProperty copies the VO's values onto it,
				// so the update writes through the persisted object rather than one built fresh
				// from the VO.
				PersistentObject selPO = service.findBizResourceByResourceID(Long.parseLong(vo.getPKValue())
						, WFProcessDefineTemp.class);
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(selPO, curPO);;
				boolean oflag2 = service.updateBizResource(selPO);
				if(oflag2){
					response.setSuccessResponse(vo);
				}
			} else {
				// Inserts pass through the same name and display-name checks as canInsert, and a
				// check failure's message is passed on unchanged.
				WFBizResponse resp = canInsertAbstract(vo);
				if(!resp.isSuccess()){
					response.setFailureMsg(resp.getMsg());
				}else{//insert
					vo.setCreateTime(CalenderUtil.getCurrentTimeString());
					// New records start with modify state "9", the same value copyProcess gives
					// its copies.
					vo.setModifyState("9");
					// The new ID comes from the "tempProcessDefID" key sequence and is written
					// back into vo, so the returned VO carries it.
					long keyValue = service.getNextKeyValue("tempProcessDefID");
					vo.setProcessDefID(keyValue);
					PersistentObject insertPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
					boolean oflag1 = service.insertBizResource(insertPO);
					if(oflag1){
						response.setSuccessResponse(vo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000,e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * 根据流程表的ID，查询出流程表中的流程串。
	 * @param id
	 * @return
	 */
	public WFBizResponse getProcessStringByID(Long id) {
		IBizResourceDataAccessService server = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizResponse resp = new WFBizResponse();
		try {
			String processStr = server.loadProcessDefineString(id);
			resp.setSuccess(true);
			resp.setResult(processStr);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			resp.setFailureMsg(e.getMessage());
		}
		return resp;
	}
	
	/**
	 * 根据流程表中的ID，得到此流程下的所有子流程。
	 * @param id 流程表中的ID
	 * @return 流程列表
	 */
	public WFBizResponse getSubProcessesByPID(Long id) {
		IBizResourceDataAccessService server = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizResponse resp = new WFBizResponse();
		try {
			WFProcessDefineTemp wfpt = new WFProcessDefineTemp();
			wfpt.setProcessDefID(id);
			List<PersistentObject> processes = server.findBeanList(wfpt,new PageCond(1), null);
			// A fresh example object is used so only catalogUUID filters the second query; reusing
			// the first one would keep the ID filter.
			wfpt = new WFProcessDefineTemp();
			// Anything other than exactly one match for the ID counts as a missing process.
			if(processes.size()!=1){
				resp.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
				return resp;
			}
			wfpt.setCatalogUUID(((WFProcessDefineTemp)processes.get(0)).getCatalogUUID());
			processes = server.findBeanList(wfpt,new PageCond(Integer.MAX_VALUE), null);
			for (PersistentObject object : processes) {
				WFProcessDefineTemp temp = (WFProcessDefineTemp) object;
				// The suffix changes only the fetched objects; no update call writes it back.
				temp.setProcessChName(temp.getProcessChName() + "(" + 
						WFBizCatalogManager.getCatalogPathName(temp.getCatalogUUID(), "/") +
						")");
			}
			List result = WFBizResourceHelperFactory.getHelper(wfpt).transformLsPO2VO(processes);
			resp.setSuccessResponse(result);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			resp.setFailureMsg(e.getMessage());
		}
		return resp;
	}
	
	/**
	 * 根据流程ID流程的流程串
	 * @param id
	 * @param processXMl
	 * @return
	 */
	public WFBizResponse submitProcess(Long id, String processXMl) {
		IBizResourceDataAccessService server = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizResponse resp = new WFBizResponse();
		WFServiceFactory.getService(TransactionService.class).begin();
		try {
			server.updateProcessDefineString(id, processXMl);
			resp.setSuccess(true);
			WFServiceFactory.getService(TransactionService.class).commit();
		} catch (BizResDataAccessException e) {
			WFServiceFactory.getService(TransactionService.class).rollback();
			e.printStackTrace();
			resp.setSuccess(false);
		}
		return resp;
		
	}
	
	/**
	 *校验流程PPD定义，ID表示流程On-Line定义的id，processXMl为要校验的定义<br>
	 *如果processXMl为null或"",则表示取出数据库中On-Line定义的流程串来验证.
	 * @param id
	 * @param processXMl
	 * @return
	 */
	public WFBizResponse validateProcess(Long id, String processXMl) {
		WFBizResponse resp = new WFBizResponse();
		if(isNull(processXMl)){
			try {
				processXMl = WFServiceFactory.getService(IBizResourceDataAccessService.class).loadProcessDefineString(id);
			} catch (BizResDataAccessException e) {
				resp.setFailureMsg(e.getMessage());
				e.printStackTrace();
				return resp;
			}
		}
		if(isNull(processXMl)){
			resp.setSuccess(false);
			return resp;
		}else{
			List<ValidateError> errors  = new ArrayList<ValidateError>();
			boolean ret = WFServiceFactory.getService(DefinationParserService.class).validateDefinition(processXMl, errors);
			resp.setSuccess(ret);
			resp.setResult(errors);
		}
		
		return resp;
	}
	

	public static void main(String[] args) {
		System.out.println(Long.MAX_VALUE);
	}
	
	/**
	 * 复制流程并返回新生流程的ID
	 * @param srcId		源流程的ID
	 * @param targetDefName	现流程英文名
	 * @param targetCHName	现流程中文名
	 * @param catalogUUID	现流程所在目录
	 * @return	新生流程的ID
	 */
	public WFBizResponse copyProcess(Long srcId, String targetDefName, String targetCHName,String catalogUUID) {
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFServiceFactory.getService(TransactionService.class).begin();
		try {
			WFBizProcessDef vo = new WFBizProcessDef();
			vo.setCatalogUUID(catalogUUID);
			vo.setProcessDefName(targetDefName);
			vo.setProcessDefCHName(targetCHName);			
			WFBizResponse resp = canInsertAbstract(vo);
			if(!resp.isSuccess())	{	//流程名或显示名重复时，不复制
				response.setFailureMsg(resp.getMsg());
				WFServiceFactory.getService(TransactionService.class).rollback();
				return response;
			}
			
			// The loaded source object becomes the new record. Its old names are kept for the XML
			// rewrite, then its catalog, names, ID and modify state are overwritten before the
			// insert.
			WFProcessDefineTemp po = (WFProcessDefineTemp) service.findBizResourceByResourceID(srcId,WFProcessDefineTemp.class);
			String procDefName = po.getProcessDefName();
			String procChName = po.getProcessChName();
			
			po.setCatalogUUID(catalogUUID);
			po.setProcessDefName(targetDefName);
			po.setProcessChName(targetCHName);		
			long keyValue = service.getNextKeyValue("tempProcessDefID");
			po.setProcessDefID(keyValue);
			po.setModifyState("9");
			
			String defXML = service.loadProcessDefineString(srcId);
			// A missing definition string becomes "", so the replacements below run on empty text
			// and the copy gets an empty definition.
			if(defXML == null){
				defXML ="";
			}
			// Pattern.quote and quoteReplacement make names match and insert literally, so
			// characters such as $ or . lose their regex meaning. Only the first tag is rewritten:
			// with old name leave and new name leave2, the first <processId>leave</processId>
			// becomes <processId>leave2</processId>. String.valueOf turns a null old name into the
			// text null.
			String regex ="<processId>"+Pattern.quote(String.valueOf(procDefName))+"</processId>";
			String replacement = Matcher.quoteReplacement("<processId>"+targetDefName+"</processId>");
			defXML = defXML.replaceFirst(regex, replacement);
			
			// The same rewrite is applied to the display name in the first <processName> tag. If
			// the XML does not hold the old value exactly, the text stays unchanged.
			regex ="<processName>"+Pattern.quote(String.valueOf(procChName))+"</processName>";
			replacement = Matcher.quoteReplacement("<processName>"+targetCHName+"</processName>");
			defXML = defXML.replaceFirst(regex, replacement);
			
			// The definition string is stored under the new ID only after the record insert
			// succeeds; an insert that returns false rolls back and reports failure.
			if (!service.insertBizResource(po)) {
				WFServiceFactory.getService(TransactionService.class).rollback();
				response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
				return response;
			}
			service.updateProcessDefineString(po.getProcessDefID(), defXML);
			WFServiceFactory.getService(TransactionService.class).commit();
			// Any exception rolls back the transaction.
			response.setSuccessResponse(po.getProcessDefID());
		} catch (Exception e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * 根据流程名称查询流程显示名（附带目录路径）
	 * @param pname
	 * @return
	 */
	public WFBizResponse getProcesssChNameByName(String pname) {
		WFBizResponse response = new WFBizResponse();
		String processChName = "";
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			WFProcessDefineTemp wfpt = new WFProcessDefineTemp();
			wfpt.setProcessDefName(pname);
			List<PersistentObject> processes = service.findBeanList(wfpt,new PageCond(1), null);
			if(processes.size()!=1){
				response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
				return response;
			}
			WFProcessDefineTemp process = (WFProcessDefineTemp) processes.get(0);
			processChName = process.getProcessChName() + "(" + 
					WFBizCatalogManager.getCatalogPathName(process.getCatalogUUID(), "/") +
					")";
			response.setSuccessResponse(processChName);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			WFServiceFactory.getService(TransactionService.class).rollback();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	/**
	 * Parses the stored XML and returns the user-level bean of each activity, in the order
	 * getActivitys gives them. Each bean is stamped with processDefID so callers know its process.
	 * A null or empty definition string is reported as a missing process.
	 */
	public WFBizResponse queryActivitiesOfProcess(long processDefID){
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		DefinationParserService manager = WFServiceFactory.getService(DefinationParserService.class);
		try {
			String temp = service.loadProcessDefineString(processDefID);
			if(temp == null||temp.isEmpty()){
				response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
				return response;
			}
			WFProcess process = manager.parseDefinition(temp);
			
			List acts = new ArrayList();
			List<Activity> actinternal = process.getActivitys();	
			for (Activity act : actinternal) {
				WFActivityDefine userBean = act.getUserBean();
				userBean.setProcessDefId(processDefID);
				acts.add(userBean);				
			}
			response.setResult(acts);
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	
	/**
	 *根据流程名称查询流程信息
	 * @param processDefName
	 * @return
	 */
	public WFBizResponse queryProcessByName(String processDefName) {
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			WFProcessDefineTemp wfpt = new WFProcessDefineTemp();
			wfpt.setProcessDefName(processDefName);
			List<PersistentObject> processes = service.findBeanList(wfpt,new PageCond(1), null);
			if(processes.size()!=1){
				response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
				return response;
			}
			WFProcessDefineTemp process = (WFProcessDefineTemp) processes.get(0);
			response.setSuccessResponse(process.getUserObject());
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		
		return response;
	}
}
