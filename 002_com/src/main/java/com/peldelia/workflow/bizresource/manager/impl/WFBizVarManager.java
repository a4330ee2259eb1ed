/*
 * Manages business variables on top of the shared resource base class. Most public operations pass
 * straight to base-class methods, giving WFBizVarInfo or WFBizVarInst as the persistent type,
 * while this class supplies the name check before insert and the hooks that run after delete, move
 * and save. Name lookups split a dotted name into a catalog and a variable. Process lookups
 * collect the variables of every catalog listed in the process catalog's sequence. Data-access
 * errors caught here are logged and returned as a failure message in WFBizResponse rather than
 * thrown.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.WFBizResourceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizVarManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class WFBizVarManager extends WFBizCommResourceBasic implements
		IWFBizVarManager {
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFBizVarManager.class);

	public WFBizVarManager() {
		super(logger);

	}

	/**
	 * Searches for variables with the same catalog and name. No match gives "CanInsert". Exactly
	 * one match with the same UUID gives "CanUpdate", because the match is the record being
	 * edited. A match with a different UUID, or several matches, gives a failure that names the
	 * variable.
	 */
	@Override
	public WFBizResponse canInsertAbstract(WFBizResourceObject in) {
		WFBizVar vo = (WFBizVar) in;
		WFBizResponse response = new WFBizResponse();
		WFBizVarInfo query = new WFBizVarInfo();

		query.setCatalogUUID(vo.getCatalogUUID());
		query.setBusivarName(vo.getBusivarName());
		try {

			IBizResourceDataAccessService service = WFServiceFactory
					.getService(IBizResourceDataAccessService.class);
			List result = service.findBeanList(query, new PageCond(1), null);

			if (result.size() == 0) {
				response.setSuccessMsg("CanInsert");
			} else if (result.size() == 1) {
				WFBizVarInfo info = (WFBizVarInfo) result.get(0);
				if (info.getBusivarUUID().equals(vo.getBusivarUUID())) {
					response.setSuccessMsg("CanUpdate");
				} else {
					response.setFailureMsg(vo.getBusivarName()
							+ WFBizResponse.MSG_DB_RecordExist());
				}
			} else {
				response.setFailureMsg(vo.getBusivarName()
						+ WFBizResponse.MSG_DB_RecordExist());
			}

		} catch (BizResDataAccessException e) {
			// A lookup error is logged and reported as a generic failure, not as a duplicate.
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}

		return response;
	}

	/**
	 * Typed entry point for the same check used by the base class.
	 */
	public WFBizResponse canInsert(WFBizVar vo) {
		return this.canInsertAbstract(vo);
	}

	public WFBizResponse deleteBizVar(WFBizVar vo) {
		return super.deleteVO(vo);
	}

	public WFBizResponse deleteBizVarList(List<WFBizVar> voList) {
		// The typed list is passed on as a raw List to fit the base method's signature.
		List ls = voList;
		return super.deleteVOList(ls);
	}

	public WFBizResponse expandBizVar(WFBizVar vo) {
		return super.expandVO(vo, WFBizVarInfo.class);
	}

	public WFBizResponse queryBizVar(WFBizVar vo, PageCond pg) {
		return super.queryVO(vo, pg);
	}

	/**
	 * Resolves the names one by one, in list order. The first name that cannot be resolved ends
	 * the whole call with a failure, and variables already resolved are discarded.
	 */
	public WFBizResponse queryBizVarsByNames(List<String> nameList,
			String catalogid) {
		WFBizResponse response = new WFBizResponse();
		List<WFBizVar> result = new ArrayList<WFBizVar>();
		for (int i = 0; i < nameList.size(); i++) {
			String varname = nameList.get(i);
			try {
				WFBizVarInfo info = queryBizVarUUIDByName(varname, catalogid);
				WFBizVar vo = (WFBizVar) WFBizResourceHelperFactory.getHelper(
						info).transformPO2VO(info);
				result.add(vo);
			} catch (Exception e) {
				e.printStackTrace();
				logger.log(40000, e);
				response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
				return response;
			}
		}
		response.setSuccessResponse(result);
		return response;
	}

	private WFBizVarInfo queryBizVarUUIDByName(String name, String catalogid)
			throws Exception {

		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		// Only a dot after the first character splits the name: "a.b.var" resolves catalog "a.b"
		// and variable "var". A name with no dot, or a leading dot, is looked up in the given
		// catalog, or in catalog "1" when none is given.
		if (name.indexOf(".") > 0) {
			int point = name.lastIndexOf(".");
			String catalogname = name.substring(0, point);
			name = name.substring(point + 1);
			catalogid = WFBizCatalogManager
					.queryBizCatalogUUIDByName(catalogname);
		} else if (catalogid == null) {
			catalogid = "1";
		}

		WFBizVarInfo info = new WFBizVarInfo();
		info.setCatalogUUID(catalogid);
		info.setBusivarName(name);

		// The page size of Integer.MAX_VALUE returns every match, so the size check below can see
		// duplicates.
		List infoLs = service.findBeanList(info, new PageCond(
				Integer.MAX_VALUE), null);

		// Both zero and several matches throw the same exception, whose text says "not unique"
		// even when the name was not found.
		if (infoLs.size() != 1) {
			throw new WFBizResourceException(logger,
					21120000, "VarName["
							+ name + "] is not unique!");
		}
		info = (WFBizVarInfo) infoLs.get(0);
		return info;
	}

	/**
	 * Loads the process definition and its catalog, then queries variables for each catalog UUID
	 * in the catalog's dotted seq. Results are concatenated in sequence order; for example, seq
	 * "a.b" yields a's variables followed by b's. A process in the default catalog gets a failure
	 * message instead.
	 */
	public WFBizResponse queryBizVarsByProcessDefID(Long id) {
		WFBizResponse response = new WFBizResponse();
		List ruleList = new ArrayList();
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		try {
			WFProcessDefineTemp proc = (WFProcessDefineTemp) service
					.findBizResourceByResourceID(id,
							WFProcessDefineTemp.class);
			String catalogid = proc.getCatalogUUID();
			if (isDefaultCatalog(catalogid)) {
				response.setFailureMsg(ResourceMessageUtil
						.getResourceMessage("WFBizVarManager.ProcessNoCatalogVar"));
				return response;
			}
			WFBizCatalogInfo catalog = (WFBizCatalogInfo) service
					.findBizResourceByResourceID(catalogid,
							WFBizCatalogInfo.class);
			String catalogseq = catalog.getSeq();
			// split takes a regex, so the dot is bracketed to match a literal dot.
			String[] catalogs = catalogseq.split("[.]");

			for (int i = 0; i < catalogs.length; i++) {
				String cid = catalogs[i];
				WFBizVarInfo info = new WFBizVarInfo();
				info.setCatalogUUID(cid);
				List<PersistentObject> infoLs = service.findBeanList(info,
						new PageCond(Integer.MAX_VALUE), null);
				List volist = WFBizResourceHelperFactory.getHelper(info)
						.transformLsPO2VO(infoLs);
				ruleList.addAll(volist);
			}
			response.setSuccessResponse(ruleList);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}

		return response;
	}

	public WFBizResponse saveBizVar(WFBizVar vo) {
		// The update time is stamped on the caller's object before it is saved.
		vo.setUptTime(CalenderUtil.getCurrentTimeString());
		return super.saveVO(vo, WFBizVarInfo.class);
	}

	public WFBizResponse getReferences(String uuid) {
		// This code is passed to both reference checks and matches the notice sent after a save.
		return super.getReferences(uuid, "03");
	}

	/**
	 * 是否存在引用，存在返回true
	 */
	public WFBizResponse isExistReferences(String uuid) {
		return super.isExistReferences(uuid, "03");
	}

	/**
	 * Each variable is marked with state "9" and a fresh time before copying; the caller's objects
	 * are changed in place.
	 */
	public WFBizResponse copyResource(List<WFBizVar> vo, String catalog) {
		for (WFBizVar var : vo) {
			var.setMdfState("9");
			var.setUptTime(CalenderUtil.getCurrentTimeString());
		}
		return super.copyResource(vo, catalog, WFBizVarInfo.class);
	}

	/**
	 * Move marks each variable with state "1" instead of the copy state "9".
	 */
	public WFBizResponse moveResource(List<WFBizVar> vo, String catalog) {
		for (WFBizVar var : vo) {
			var.setMdfState("1");
			var.setUptTime(CalenderUtil.getCurrentTimeString());
		}
		return super.moveResource(vo, catalog, WFBizVarInfo.class);
	}

	public WFBizResponse expandBizVarInst(WFBizVar vo) {

		return super.expandVO4Inst(vo, WFBizVarInst.class);
	}

	/**
	 * The result of isExistReferences is inverted here. A successful response means references
	 * exist, so deletion fails with a warning. Any other response is turned into success.
	 */
	@Override
	protected WFBizResponse canDelete(WFBizResourceObject vo) {

		WFBizResponse response = isExistReferences(vo.getPKValue());
		if (response.isSuccess()) {
			response.setFailureMsg(WFBizResponse.MSG_DELWARN_ReferenceExist());
		} else {
			response.setSuccess(true);
		}
		return response;
	}

	/**
	 * Removes the instance records tied to this variable's UUID. The process-change notice with
	 * "04" is sent only if that removal succeeded, and the notice's response is then returned.
	 */
	@Override
	protected WFBizResponse delAfterHandler(WFBizResourceObject vo) {
		WFBizVarInst inst = new WFBizVarInst();
		inst.setBusivarUUID(vo.getPKValue());
		WFBizResponse response = super.removeVO4Inst(inst);
		if (response.isSuccess()) {
			response = noticeProcessChange(vo.getPKValue(),
					"04");
		}
		return response;
	}

	/**
	 * Moves the matching instance record into the variable's new catalog. When no instance exists,
	 * the result is still success; only a data-access error fails.
	 */
	@Override
	protected WFBizResponse moveAfterHandler(WFBizResourceObject vo) {
		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		try {
			WFBizVarInst poinfo = (WFBizVarInst) service
					.findBizResourceByResourceID(vo.getPKValue(),
							WFBizVarInst.class);
			if (poinfo != null) {
				poinfo.setCatalogUUID(vo.getCatalogUUID());
				service.updateBizResource(poinfo);
			}
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Every successful save sends a process-change notice with "03" and returns that notice's
	 * response.
	 */
	@Override
	protected WFBizResponse saveAfterHandler(WFBizResourceObject vo) {
		WFBizResponse response = noticeProcessChange(vo.getPKValue(),
				"03");
		return response;

	}
}
