/*
 * Deploys business resources from XML strings and reads them back as XML. deployBuesinessResource
 * strips any XML declaration and dispatches on the root tag to one of three private paths: common
 * resources (participant, operation or variable, told apart by a type code), rules, or calendars.
 * Each path parses the XML with a util class, persists entities through BizResourceManager4Inst
 * (and, for common resources and rules, a define-side copy through BizResourceManager4Define),
 * then calls noticeProcessChange with the resource's type code. getBuesinessResorceContant turns a
 * stored uuid and type code back into XML, and retrieveResourceReferenceByCatalogID lists a
 * catalog's resources under a "list" root.
 */
package com.peldelia.workflow.bizresource.deploy;

import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.bizresource.utils.UUIDGenerator;
import com.peldelia.workflow.bizresource.utils.deploy.BizResource4CaleUtil;
import com.peldelia.workflow.bizresource.utils.deploy.BizResource4CommUtil;
import com.peldelia.workflow.bizresource.utils.deploy.BizResource4RuleUtil;
import com.peldelia.workflow.bizresource.utils.deploy.BizResourceManager4Define;
import com.peldelia.workflow.bizresource.utils.deploy.BizResourceManager4Inst;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Cale;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Comm;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4CommDataType;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4CommParameter;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.deploy.api.IBizResourceManagerInner;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BizResourceManagerImpl implements IBizResourceManagerInner {
    /**
     * Clears the rule's existing relation rows (USERTYPE '02', USERCODE = rule uuid) before
     * saveRuleRefs inserts the new ones, so a redeploy replaces the references instead of piling
     * up duplicates.
     */
    private static final String sql_DeleteRuleRef = "delete from WFBIZ_RES_RELATION where USERTYPE='02' and USERCODE=?";
	/**
	 * Removes every parameter-info row of one operation so a redeploy can rebuild the parameter
	 * list from scratch.
	 */
	private static final String sql_deleteRelationPInfo = "delete from WFBIZ_PARAMETER_INFO where BUSIOPTUUID = ?";

	/**
	 * Same as the info delete but for the parameter-instance rows; both run before the new
	 * parameters are saved.
	 */
	private static final String sql_deleteRelationPInst = "delete from WFBIZ_PARAMETER_INST where BUSIOPTUUID = ?";

    public BizResourceManagerImpl() {
		super();
	}

	/**
	 * 部署业务资源，返回部署结果信息。
	 */
    public String deployBuesinessResource(String resourceXMLString) throws Exception {
        // 参数检查
        if (!BizResourceUtil.isNotNull(resourceXMLString)) {
            // Null or empty input returns the "...2" failure message instead of throwing; an
            // unrecognized root returns the plain failure message below.
            return ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.FailedDeployBusinessResources2");
        }
        if (resourceXMLString.startsWith("<?xml")) {
            // indexOf("<", 2) skips the declaration's own "<" and lands on the next tag, e.g.
            // "<?xml version=\"1.0\"?>\n<workCalendar>..." becomes "<workCalendar>...".
            resourceXMLString = resourceXMLString.substring(resourceXMLString.indexOf("<", 2));
        }

        // Matching is by exact prefix, so a root tag carrying attributes or preceded by whitespace
        // falls through to the failure message.
        if (resourceXMLString.startsWith("<businessCommRes>")) {// 参与者资源、操作资源、流程变量
            deployCommBizResource(resourceXMLString);
        } else if (resourceXMLString.startsWith("<businessRule>")) {// 业务规则
            deployBizRule(resourceXMLString);
        } else if (resourceXMLString.startsWith("<workCalendar>")) {// 日历
            deployBizCalendar(resourceXMLString);
        } else {
            return ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.FailedDeployBusinessResources");
        }

        // Reached only when the chosen deploy path returns normally; their exceptions propagate to
        // the caller instead.
        return ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.SuccessDeployBusinessResources");
    }

    /**
     * Type codes match those used at deploy; any other code leaves result null. Rules are returned
     * as the raw XML stored at deploy, while the other types are rebuilt from their entity rows.
     */
    public String getBuesinessResorceContant(String uuid, final String resourceType) throws Exception {
        String result = null;

        if ("01".equals(resourceType)) {// 参与者资源
            WFBizHumantaskInst info = (WFBizHumantaskInst) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizHumantaskInst.class);
            BizResource4Comm bizRes = BizResource4CommUtil.convert2UserObject(info);
            result = BizResource4CommUtil.convert2String(bizRes);
        } else if ("02".equals(resourceType)) {// 操作资源
            WFBizOperationInst info = (WFBizOperationInst) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizOperationInst.class);
            BizResource4Comm bizRes = BizResource4CommUtil.convert2UserObject(info);
            // 操作资源需要加工参数信息
            buildOptParams(uuid, bizRes);
            result = BizResource4CommUtil.convert2String(bizRes);
        } else if ("03".equals(resourceType)) {// 流程变量型资源
            WFBizVarInst info = (WFBizVarInst) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizVarInst.class);
            BizResource4Comm bizRes = BizResource4CommUtil.convert2UserObject(info);
            result = BizResource4CommUtil.convert2String(bizRes);
        } else if ("04".equals(resourceType)) {// 规则资源
        	// This is the XML text written by updateCLOB in deployBizRule, returned unchanged.
        	result = BizResourceManager4Inst.expandCLOB(uuid);
        } else if ("09".equals(resourceType)) {// 日历
        	WFBizCalendarInfo info = (WFBizCalendarInfo) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizCalendarInfo.class);
        	// Query-by-example: only calendarUUID is set, so every detail row of this calendar is
        	// returned.
        	WFBizCalendarDetail detail = new WFBizCalendarDetail();
        	detail.setCalendarUUID(info.getCalendarUUID());
        	List details = BizResourceManager4Inst.queryPersistentObject(detail);
        	BizResource4Cale bizRes = BizResource4CaleUtil.convert2UserObject(info, details);
        	result = BizResource4CaleUtil.convert2String(bizRes);
        } else {
        	System.out.println("Don't run here!");
        }
        return result;
    }

	/**
	 * Reads the WFBizParameterInfo rows (not the instance rows) of the operation, sorted on
	 * paramIndex, which deployCommBizResource numbers from 1 in XML order.
	 */
	private void buildOptParams(String uuid, BizResource4Comm bizRes) throws BizResDataAccessException {
		WFBizParameterInfo query = new WFBizParameterInfo();
		query.setBusioptUUID(uuid);
		OrderCond orderCond = new OrderCond();
		// 按参数序号排序
		OrderCond.OrderColumn column = new OrderCond.OrderColumn("paramIndex", 0);
		orderCond.addOrderColumn(column);
		List pList = BizResourceManager4Inst.queryPersistentObject(query, orderCond);
		List<BizResource4CommParameter> parameters = new ArrayList<BizResource4CommParameter>();
		for (Object object : pList) {
			WFBizParameterInfo parameter = (WFBizParameterInfo) object;
			
			BizResource4CommParameter param = convertVO(parameter);
			
			parameters.add(param);
		}
		// Replaces any parameter list set by the conversion; with no rows the operation ends up
		// with an empty list.
		bizRes.setParameters(parameters);
	}

	/**
	 * paramIndex and the row uuid are not copied, so list position is the only ordering the caller
	 * sees.
	 */
	private BizResource4CommParameter convertVO(WFBizParameterInfo parameter) {
		BizResource4CommParameter param = new BizResource4CommParameter();
		param.setDescription(parameter.getDescription());
		param.setMode(parameter.getParamMode());
		param.setName(parameter.getParamName());
		BizResource4CommDataType dataType = new BizResource4CommDataType();
		dataType.setTypeClass(parameter.getTypeClass());
		dataType.setTypeValue(parameter.getTypeValue());
		param.setDataType(dataType);
		return param;
	}

	/**
	 * 按目录ID查询业务资源列表，以XML字符串返回。
	 */
    public String retrieveResourceReferenceByCatalogID(String catalogID) {

        try {
        	// Each append call adds one resource type's entries under this root, in the order
        	// human task, operation, variable, rule.
        	Document dom = XML.createDocument("list");
        	Element node = dom.getDocumentElement();
        	
        	BizResourceManager4Inst.appendWFBizHTask(catalogID, node);
        	BizResourceManager4Inst.appendWFBizOpt(catalogID, node);
        	BizResourceManager4Inst.appendWFBizVar(catalogID, node);
        	BizResourceManager4Inst.appendWFBizRule(catalogID, node);
        	// 如果目录ID为空或为"0"则追加日历列表
        	if (catalogID == null || "".equals(catalogID) || "0".equals(catalogID)) {
        		BizResourceManager4Inst.appendWFBizCalendar(node);
        	}
        	
        	return XML.node2String(node);
        } catch (Exception e) {
            // Any failure is printed and the method returns null, so callers must handle a null
            // result.
            e.printStackTrace();
        }

        return null;

    }

	/**
	 * Parsing and conversion run before the transaction begins, so malformed XML fails without one
	 * being opened.
	 */
	private void deployBizRule(String resourceXMLString) throws Exception {
		// 1. 解析规则
		BizResource4Rule rule = BizResource4RuleUtil.createBizResource4Rule(resourceXMLString);
		WFBizRuleInst info = BizResource4RuleUtil.convert2WFBizRuleInst(rule);
		List<WFBizResRelation> relList = BizResource4RuleUtil.convert2WFBizCalendarDetailLs(rule);
        try {
            // Every write below, including the define-side copy and the change notice, runs in
            // this transaction; any exception rolls it back and is rethrown.
            WFServiceFactory.getService(TransactionService.class).begin();
            // 2. 保存规则相关数据
			info.setUptTime(CalenderUtil.getCurrentTimeString());
            BizResourceManager4Inst.savePersistentObject(info, info.getBusiRuleUUID(), WFBizRuleInst.class);
            // a. 存放规则元数据
            BizResourceManager4Inst.updateCLOB(info.getBusiRuleUUID(), resourceXMLString);
            // b. 存放规则引用关系
            BizResourceManager4Inst.runDeleteSQL(sql_DeleteRuleRef, info.getBusiRuleUUID());
            // Runs after the delete of the old references, so the relation rows always reflect the
            // rule as just deployed.
            BizResourceManager4Inst.saveRuleRefs(relList);
            // 3. 存放流程定义时用到的规则资源
			BizResourceManager4Define.savePersistentObject2Define(info, resourceXMLString);
			// 4. 资源更新通知
			BizResourceUtil.noticeProcessChange(rule.getRuleUUID(), "04");
            WFServiceFactory.getService(TransactionService.class).commit();
        } catch (Exception e) {
        	WFServiceFactory.getService(TransactionService.class).rollback();
            e.printStackTrace();
            throw e;
        }
	}

	/**
	 * Calendar deploy makes no TransactionService calls here; saveBizCale stores the header and
	 * all its detail rows, then the change is noticed with type "09".
	 */
	private void deployBizCalendar(String resourceXMLString) throws Exception {
		BizResource4Cale cal = BizResource4CaleUtil.createBizResource4Cale(resourceXMLString);
		WFBizCalendarInfo caleInfo = BizResource4CaleUtil.convert2WFBizCalendarInfo(cal);
		List<WFBizCalendarDetail> detailList = BizResource4CaleUtil.convert2WFBizCalendarDetailLs(cal);
		BizResourceManager4Inst.saveBizCale(caleInfo,detailList);
		BizResourceUtil.noticeProcessChange(cal.getCaleUUID(), "09");
	}

	/**
	 * Participant, operation and variable resources share one XML root and are told apart by
	 * busiResType; an unknown type fails the deploy.
	 */
	private void deployCommBizResource(String resourceXMLString) throws Exception {
		// busiResType from the parsed XML selects the branch; each branch stamps the update time,
		// saves the instance row, saves the define-side copy and sends a notice with the same
		// code.
		BizResource4Comm bizRes = BizResource4CommUtil.createBizResource4Comm(resourceXMLString);
        if("01".equals(bizRes.getBusiResType())){// 人工活动参与者资源
        	WFBizHumantaskInst htInfo = BizResource4CommUtil.convert2WFBizHumantaskInst(bizRes);
        	htInfo.setUptTime(CalenderUtil.getCurrentTimeString());
            BizResourceManager4Inst.savePersistentObject(htInfo, htInfo.getHumantaskUUID(), WFBizHumantaskInst.class);
			BizResourceManager4Define.savePersistentObject2Define(htInfo);
			BizResourceUtil.noticeProcessChange(htInfo.getHumantaskUUID(), "01");
        } else if("02".equals(bizRes.getBusiResType())){// 操作资源
        	WFBizOperationInst optInfo = BizResource4CommUtil.convert2WFBizOperationInst(bizRes);
        	optInfo.setUptTime(CalenderUtil.getCurrentTimeString());
            BizResourceManager4Inst.savePersistentObject(optInfo, optInfo.getBusioptUUID(), WFBizOperationInst.class);
			BizResourceManager4Define.savePersistentObject2Define(optInfo);
			// 处理参数信息
			BizResourceManager4Inst.runDeleteSQL(sql_deleteRelationPInfo, optInfo.getBusioptUUID());
			BizResourceManager4Inst.runDeleteSQL(sql_deleteRelationPInst, optInfo.getBusioptUUID());
			List<BizResource4CommParameter> plist = bizRes.getParameters();
			// Incremented before use, so numbering starts at 1: three parameters get 1, 2 and 3,
			// written identically to the inst and info rows.
			int paramIndex = 0;
			for (BizResource4CommParameter parameter : plist) {
				++paramIndex;
				// Each builder generates its own uuid, so the inst and info rows of one parameter
				// share only the operation uuid and paramIndex.
				WFBizParameterInst pInst = buildParameterInstVO(optInfo, parameter);
				WFBizParameterInfo pInfo = buildParameterInfoVO(optInfo, parameter);
				pInst.setParamIndex(paramIndex);
				pInfo.setParamIndex(paramIndex);
				BizResourceManager4Inst.savePersistentObject(pInst, pInst.getBusParamUUID(), WFBizParameterInst.class);
				BizResourceManager4Inst.savePersistentObject(pInfo, pInfo.getBusParamUUID(), WFBizParameterInfo.class);
			}
			// 通知流程.
			BizResourceUtil.noticeProcessChange(optInfo.getBusioptUUID(), "02");
        } else if ("03".equals(bizRes.getBusiResType())) {// 流程变量
        	WFBizVarInst varInfo = BizResource4CommUtil.convert2WFBizVarInst(bizRes);
        	varInfo.setUptTime(CalenderUtil.getCurrentTimeString());
            BizResourceManager4Inst.savePersistentObject(varInfo, varInfo.getBusivarUUID(), WFBizVarInst.class);
            BizResourceManager4Define.savePersistentObject2Define(varInfo);
			BizResourceUtil.noticeProcessChange(varInfo.getBusivarUUID(), "03");
        } else {
        	System.out.println("Don't run here!");
        	// Unknown types throw, so deployBuesinessResource never returns its success message
        	// for them.
        	throw new Exception(ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.FailedDeployBusinessResources"));
        }
	}
	
	/**
	 * Requires parameter.getDataType() to be non-null; the new row gets a fresh uuid on every
	 * deploy.
	 */
	private WFBizParameterInst buildParameterInstVO(WFBizOperationInst optInfo, BizResource4CommParameter parameter) {
		WFBizParameterInst pInst = new WFBizParameterInst();
		pInst.setBusioptUUID(optInfo.getBusioptUUID());
		pInst.setBusParamUUID(UUIDGenerator.gen());
		pInst.setDescription(parameter.getDescription());
		pInst.setParamMode(parameter.getMode());
		pInst.setParamName(parameter.getName());
		pInst.setTypeValue(parameter.getDataType().getTypeValue());
		pInst.setTypeClass(parameter.getDataType().getTypeClass());
		return pInst;
	}

	/**
	 * Field mapping is the same as buildParameterInstVO; keep the two in step when a column is
	 * added.
	 */
	private WFBizParameterInfo buildParameterInfoVO(WFBizOperationInst optInfo, BizResource4CommParameter parameter) {
		WFBizParameterInfo pInfo = new WFBizParameterInfo();
		pInfo.setBusioptUUID(optInfo.getBusioptUUID());
		pInfo.setBusParamUUID(UUIDGenerator.gen());
		pInfo.setDescription(parameter.getDescription());
		pInfo.setParamMode(parameter.getMode());
		pInfo.setParamName(parameter.getName());
		pInfo.setTypeValue(parameter.getDataType().getTypeValue());
		pInfo.setTypeClass(parameter.getDataType().getTypeClass());
		return pInfo;
	}
}
