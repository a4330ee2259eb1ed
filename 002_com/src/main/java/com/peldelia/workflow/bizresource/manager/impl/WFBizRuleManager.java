/*
 * Manages business rule resources: it checks that a rule name is unique within its catalog, saves
 * rules by insert or update, and collects the rules visible to a process definition along its
 * catalog path. It also reads and writes a rule's XML text, validates rule XML, and overrides the
 * delete, move and save hooks of the base class. Storage goes through
 * IBizResourceDataAccessService, looked up from WFServiceFactory at each use. Data-access errors
 * are caught, logged at level 40000 and returned as a failure response instead of being thrown.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.system.utility.XmlUtil;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.api.IWFBizRuleManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.BizRuleValidate;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.UUIDGenerator;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 业务规则管理器<br>
 */
public class WFBizRuleManager extends WFBizCommResourceBasic implements
		IWFBizRuleManager {
	/**
	 * One logger is shared by all instances and handed to the base class through the constructor.
	 */
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFBizRuleManager.class);

	public WFBizRuleManager() {
		super(logger);
	}

	/**
	 * Looks up rules with the same catalog UUID and name. No match gives success "CanInsert". One
	 * match that is the rule itself gives "CanUpdate". One match with another UUID, or two or more
	 * matches, gives a failure carrying a ValidateError. For example, saving rule A named "x"
	 * while rule B in the same catalog is also named "x" finds only B and fails.
	 */
	@Override
	public WFBizResponse canInsertAbstract(WFBizResourceObject in) {
		List<ValidateError> errorList = new ArrayList<ValidateError>();
		WFBizRule vo = (WFBizRule) in;
		WFBizResponse response = new WFBizResponse();
		WFBizRuleInfo query = new WFBizRuleInfo();
		query.setCatalogUUID(vo.getCatalogUUID());
		query.setBusiRuleName(vo.getBusiruleName());

		try {
			IBizResourceDataAccessService service = WFServiceFactory
					.getService(IBizResourceDataAccessService.class);
			// At most two rows are asked for, which is enough to tell none, one and several apart.
			List result = service.findBeanList(query, new PageCond(2), null);
			if (result.size() == 0) {
				response.setSuccessMsg("CanInsert");
			} else if (result.size() == 1) {
				WFBizRuleInfo info = (WFBizRuleInfo) result.get(0);
				if (info.getBusiRuleUUID().equals(vo.getBusiruleUUID())) {
					response.setSuccessMsg("CanUpdate");
				} else {
					response.setFailureMsg(vo.getBusiruleName()
							+ WFBizResponse.MSG_DB_RecordExist());
					String type = "process";
					String desc = MessageFormat
							.format(ResourceMessageUtil
									.getResourceMessage("WFBizRuleManager.RuleDisplayNameRepeat"),
									vo.getBusiruleName());
					ValidateError validateError = ValidateError
							.createValidateError("", type, desc);
					errorList.add(validateError);
					response.setResult(errorList);
				}
			} else {
				response.setFailureMsg(vo.getBusiruleName()
						+ WFBizResponse.MSG_DB_RecordExist());
				String type = "process";
				String desc = MessageFormat
						.format(ResourceMessageUtil
								.getResourceMessage("WFBizRuleManager.RuleDisplayNameRepeat"),
								vo.getBusiruleName());
				ValidateError validateError = ValidateError
						.createValidateError("", type, desc);
				errorList.add(validateError);
				response.setResult(errorList);
			}
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}

		return response;

	}

	public WFBizResponse canInsert(WFBizRule vo) {
		return canInsertAbstract(vo);
	}

	public WFBizResponse deleteBizRule(WFBizRule vo) {
		return super.deleteVO(vo);
	}

	public WFBizResponse deleteBizRuleList(List<WFBizRule> voList) {
		// The raw List lets the typed rule list be passed where the base method expects its own
		// element type.
		List ls = voList;
		return super.deleteVOList(ls);
	}

	public WFBizResponse expandBizRule(WFBizRule vo) {
		return super.expandVO(vo, WFBizRuleInfo.class);
	}

	public WFBizResponse queryBizRule(WFBizRule vo, PageCond pg) {

		return super.queryVO(vo, pg);
	}

	/**
	 * Loads the process definition and its catalog, then splits the catalog's seq on dots and
	 * treats each segment as a catalog UUID. The rules of every segment are gathered in order. For
	 * a seq "a.b.c", the rules of a, then b, then c are returned. A process in the default catalog
	 * gets a failure message instead.
	 */
	public WFBizResponse queryBizRulesByProcessDefID(Long id) {
		WFBizResponse response = new WFBizResponse();
		List ruleList = new ArrayList();
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		try {
			// A missing process or catalog leads to a NullPointerException further down, which the
			// catch below turns into a failure.
			WFProcessDefineTemp proc = (WFProcessDefineTemp) service
					.findBizResourceByResourceID(id,
							WFProcessDefineTemp.class);
			String catalogid = proc.getCatalogUUID();
			if (isDefaultCatalog(catalogid)) {
				response.setFailureMsg(ResourceMessageUtil
						.getResourceMessage("WFBizRuleManager.ProcessNoCatalogRule"));
				return response;
			}
			WFBizCatalogInfo catalog = (WFBizCatalogInfo) service
					.findBizResourceByResourceID(catalogid,
							WFBizCatalogInfo.class);
			String catalogseq = catalog.getSeq();
			// The dot is put in a character class because split takes a regular expression, where
			// a bare "." matches any character.
			String[] catalogs = catalogseq.split("[.]");
			for (int i = 0; i < catalogs.length; i++) {
				String cid = catalogs[i];
				WFBizRuleInfo info = new WFBizRuleInfo();
				info.setCatalogUUID(cid);
				List<PersistentObject> infoLs = service.findBeanList(info,
						new PageCond(Integer.MAX_VALUE), null);
				List volist = WFBizResourceHelperFactory
						.getHelper(info).transformLsPO2VO(infoLs);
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

	/**
	 * Sets the update time, then decides between insert and update by looking the rule up by its
	 * primary key.
	 */
	public WFBizResponse saveBizRule(WFBizRule vo) {
		vo.setUptTime(CalenderUtil.getCurrentTimeString());
		WFBizResponse response = new WFBizResponse();
		try {
			IBizResourceDataAccessService service = WFServiceFactory
					.getService(IBizResourceDataAccessService.class);
			if (!isExist(vo)) {
				// A new rule is inserted only if its name is free in the catalog.
				if (!canInsertAbstract(vo).isSuccess()) {
					response.setFailureMsg(vo.getBusiruleName()
							+ WFBizResponse.MSG_DB_RecordExist());
					return response;
				}
				// The inserted rule always gets a freshly generated UUID, replacing whatever key
				// the caller passed.
				vo.setPKValue(UUIDGenerator.gen());
				PersistentObject insertPO = WFBizResourceHelperFactory
						.getHelper(vo).transformVO2PO(vo);
				boolean oflag1 = service.insertBizResource(insertPO);
				// If the insert or update returns false, no success result is set on the response.
				if (oflag1)
					response.setSuccessResponse(vo);
			} else {
				// Copies properties from the converted incoming rule onto the stored record, and
				// the stored record is what gets written.
				PersistentObject curPO = WFBizResourceHelperFactory.getHelper(
						vo).transformVO2PO(vo);
				PersistentObject selPO = service.findBizResourceByResourceID(
						vo.getPKValue(), WFBizRuleInfo.class);
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(selPO,
						curPO, true);
				boolean oflag2 = service.updateBizResource(selPO);
				if (oflag2)
					response.setSuccessResponse(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;

	}

	/**
	 * A rule counts as existing only if a WFBizRuleInfo record is found under its primary key.
	 */
	private boolean isExist(WFBizRule vo) throws BizResDataAccessException {
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		PersistentObject poinfo = service.findBizResourceByResourceID(
				vo.getPKValue(), WFBizRuleInfo.class);
		if (poinfo != null)
			return true;
		return false;

	}

	/**
	 * "04" is the fixed type code this manager passes for reference lookups and process-change
	 * notices.
	 */
	public WFBizResponse getReferences(String uuid) {
		return super.getReferences(uuid, "04");
	}

	public WFBizResponse isExistReferences(String uuid) {
		return super.isExistReferences(uuid, "04");
	}

	/**
	 * Parses the XML as UTF-8 and sets its ruleUUID node to ruleID, so the stored text always
	 * carries the id it is stored under. It then serializes the document and stores it. Malformed
	 * XML produces a failure response.
	 */
	public WFBizResponse updateRuleInfoClob(String ruleID, String ruleClobXML) {
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		try {
			Document document = XmlUtil.parseStringThrowsException(
					ruleClobXML, "UTF-8");
			XML.setNodeValue(document.getDocumentElement(), "ruleUUID", ruleID);
			ruleClobXML = XmlUtil.node2String(document, true, false);
			service.updateRuleInfoString(ruleID, ruleClobXML);
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	public WFBizResponse loadRuleInfoClob(String ruleID) {
		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		try {
			String xml = service.loadRuleInfoString(ruleID);
			response.setSuccessResponse(xml);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Before the base copy, every rule is marked with modify state "9" and given a fresh update
	 * time.
	 */
	public WFBizResponse copyResource(List<WFBizRule> voList, String catalog) {
		for (WFBizRule rule : voList) {
			rule.setMdfState("9");
			rule.setUptTime(CalenderUtil.getCurrentTimeString());
		}
		return super.copyResource(voList, catalog, WFBizRuleInfo.class);
	}

	/**
	 * Before the base move, every rule is marked with modify state "1" and given a fresh update
	 * time.
	 */
	public WFBizResponse moveResource(List<WFBizRule> voList, String catalog) {
		for (WFBizRule rule : voList) {
			rule.setMdfState("1");
			rule.setUptTime(CalenderUtil.getCurrentTimeString());
		}
		return super.moveResource(voList, catalog, WFBizRuleInfo.class);
	}

	public WFBizResponse expandBizRuleInst(WFBizRule vo) {
		return super.expandVO4Inst(vo, WFBizRuleInst.class);
	}

	/**
	 * Reverses the answer of isExistReferences: success there means references exist, so deletion
	 * is refused. Otherwise the response is flipped to success.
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
	 * Runs three steps in order: remove rule instances bound to this rule's UUID, remove its
	 * relation rows, then notify processes of the change. The first failure stops the chain and is
	 * returned.
	 */
	@Override
	protected WFBizResponse delAfterHandler(WFBizResourceObject vo) {
		WFBizRuleInst inst = new WFBizRuleInst();
		inst.setBusiRuleUUID(vo.getPKValue());
		WFBizResponse response = super.removeVO4Inst(inst);
		if (response.isSuccess()) {
			response = delWFBizResRelation(vo);
			if (response.isSuccess()) {
				response = noticeProcessChange(vo.getPKValue(), "04");
			}
			return response;
		} else {
			return response;
		}
	}

	private WFBizResponse delWFBizResRelation(WFBizResourceObject vo) {
		WFBizResponse response = new WFBizResponse();
		try {
			// Only relation rows with USERTYPE '02' and this rule's key as USERCODE are removed;
			// the key is bound as a parameter, not concatenated.
			String sql_DeleteRuleRef = "delete from WFBIZ_RES_RELATION where USERTYPE='02' and USERCODE=?";
			List<String> params = new ArrayList<String>();
			params.add(vo.getPKValue());
			DBUtil.runSQL(sql_DeleteRuleRef, params);
			response.setSuccessMsg("Del WFBizResRelation success!");
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * After a move, the rule instance stored under the same key is given the rule's new catalog.
	 * If there is no instance, the move still succeeds.
	 */
	@Override
	protected WFBizResponse moveAfterHandler(WFBizResourceObject vo) {
		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		IBizResourceDataAccessService service = WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		try {
			WFBizRuleInst poinfo = (WFBizRuleInst) service
					.findBizResourceByResourceID(vo.getPKValue(),
							WFBizRuleInst.class);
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
	 * Saving only triggers a process-change notice for this rule under type "04".
	 */
	@Override
	protected WFBizResponse saveAfterHandler(WFBizResourceObject vo) {
		WFBizResponse response = noticeProcessChange(vo.getPKValue(), "04");
		return response;
	}

	/**
	 * BizRuleValidate fills errorList. The response's success flag equals the validation outcome,
	 * and the error list is attached either way. An exception during validation gives a failure
	 * message instead.
	 */
	public WFBizResponse validate(String bizRuleXml) {
		WFBizResponse response = new WFBizResponse();
		List errorList = new ArrayList();
		try {
			boolean validate = BizRuleValidate.validateBizRule4Flex(bizRuleXml,
					errorList);
			response.setSuccess(validate);
			response.setResult(errorList);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

}
