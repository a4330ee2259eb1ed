/*
 * Deploys business-resource XML documents into persistent tables and reads them back as XML. The
 * deploy entry strips any XML declaration and routes on the root tag to the common-resource, rule
 * or calendar deployer, all within one transaction. Common resources are split by type code: "01"
 * human task, "02" operation with its parameters, "03" variable. Rules ("04") and calendars ("09")
 * have their own deployers. Each deployer saves instance rows, mostly also design rows, then calls
 * BizResourceUtil.noticeProcessChange with the resource id and code. The read methods rebuild XML
 * from those rows by the same codes, and the catalog method assembles a "list" document of all
 * resource kinds.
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

public class BizResourceManagerImpl implements IBizResourceManagerInner{

	/**
	 * 部署流程资源文档
	 */
	public String deployBuesinessResource(String resourceXMLString) throws Exception {
		// When isNotNull rejects the input, no transaction begins and the
		// FailedDeployBusinessResources2 message is returned.
		if(BizResourceUtil.isNotNull(resourceXMLString)){
			if(resourceXMLString.startsWith("<?xml")){
				// indexOf("<", 2) skips the declaration's own '<' and finds the next tag, so
				// "<?xml version=\"1.0\"?><workCalendar>" becomes "<workCalendar>"; whitespace
				// left before the root makes the startsWith checks below miss.
				resourceXMLString = resourceXMLString.substring(resourceXMLString.indexOf("<", 2));
			}
			try {
				WFServiceFactory.getService(TransactionService.class).begin();
				// Roots are matched as exact text, so a root tag with attributes reaches the
				// unknown-root branch.
				if(resourceXMLString.startsWith("<businessCommRes>")){//通用
					deployCommBizResource(resourceXMLString);
				}else if(resourceXMLString.startsWith("<businessRule>")){//规则
					deployBizRule(resourceXMLString);
				}else if(resourceXMLString.startsWith("<workCalendar>")){//工作日历
					deployBizCalendar(resourceXMLString);
				}else{
					// An unknown root rolls back the transaction begun above and returns the failure
					// message.
					WFServiceFactory.getService(TransactionService.class).rollback();
					return ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.FailedDeployBusinessResources");
				}
				// Commit is reached only after the chosen deployer returned; any Exception rolls
				// back and is rethrown, so the success message means a committed deployment.
				WFServiceFactory.getService(TransactionService.class).commit();
			} catch (Exception e) {
				WFServiceFactory.getService(TransactionService.class).rollback();
				e.printStackTrace();
				throw e;
			}
			return ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.SuccessDeployBusinessResources");
		}
		return ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.FailedDeployBusinessResources2");
	}
	
	/**
	 * 获取指定ID的商务资源描述信息
	 */
	public String getBuesinessResorceContant(String uuid, String resourceType) throws Exception {
		String result = null;
		// Unknown type codes print a message and return null.
		if("01".equals(resourceType)){
			WFBizHumantaskInst info = (WFBizHumantaskInst) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizHumantaskInst.class);
			BizResource4Comm bizRes = BizResource4CommUtil.convert2UserObject(info);
			result = BizResource4CommUtil.convert2String(bizRes);
		}else if("02".equals(resourceType)){
			WFBizOperationInst info = (WFBizOperationInst) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizOperationInst.class);
			BizResource4Comm bizRes = BizResource4CommUtil.convert2UserObject(info);
			// Operation parameters live in a separate table, so they are attached to the converted
			// object before it becomes XML.
			buildOptParams(uuid, bizRes);
			result = BizResource4CommUtil.convert2String(bizRes);
		}else if("03".equals(resourceType)){
			WFBizVarInst info = (WFBizVarInst) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizVarInst.class);
			BizResource4Comm bizRes = BizResource4CommUtil.convert2UserObject(info);
			result = BizResource4CommUtil.convert2String(bizRes);
		}else if("04".equals(resourceType)){
			// Rules come back as the raw XML text saved by updateCLOB in deployBizRule under the
			// same UUID.
			result = BizResourceManager4Inst.expandCLOB(uuid);
		}else if("09".equals(resourceType)){
			WFBizCalendarInfo info = (WFBizCalendarInfo) BizResourceManager4Inst.expandPersistentObject(uuid, WFBizCalendarInfo.class);
			WFBizCalendarDetail detail = new WFBizCalendarDetail();
			// The detail query matches by example on the calendar UUID alone, yielding all detail
			// rows of that calendar.
			detail.setCalendarUUID(info.getCalendarUUID());
			List details = BizResourceManager4Inst.queryPersistentObject(detail);
			BizResource4Cale bizRes = BizResource4CaleUtil.convert2UserObject(info, details);
			result = BizResource4CaleUtil.convert2String(bizRes);
		}else{
			System.out.println("Don't run here!");
		}
		return result;
	}
	

	private void buildOptParams(String uuid, BizResource4Comm bizRes)throws BizResDataAccessException {
		WFBizParameterInfo query = new WFBizParameterInfo();
		query.setBusioptUUID(uuid);
		OrderCond orderCond = new OrderCond();
		// Sorted by paramIndex, which deployCommBizResource numbers from 1 in document order, so
		// parameters return in their deployed order.
		OrderCond.OrderColumn column = new OrderCond.OrderColumn("paramIndex", 0);
		orderCond.addOrderColumn(column);
		List pList = BizResourceManager4Inst.queryPersistentObject(query, orderCond);
		List<BizResource4CommParameter>	parameters = new ArrayList<BizResource4CommParameter>();
		for(Object object : pList){
			WFBizParameterInfo parameter = (WFBizParameterInfo)object;
			BizResource4CommParameter param = convertVO(parameter);
			parameters.add(param);
		}
		bizRes.setParameters(parameters);
	}
	

	/**
	 * Copies a stored parameter row back into the XML model; the row's UUID and index are not
	 * carried over.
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
	 * 做为流程引擎的一个内部接口，提供其它系统（如流程设计）调用，不可删除
	 * 根据目录ID，获取业务资源目录
	 */
	public String retrieveResourceReferenceByCatalogID(String catalogID){
		try {
			Document dom = XML.createDocument("list");
			Element node = dom.getDocumentElement();
			BizResourceManager4Inst.appendWFBizHTask(catalogID, node);//组装人工活动列表
			BizResourceManager4Inst.appendWFBizOpt(catalogID, node);//组装操作列表
			BizResourceManager4Inst.appendWFBizVar(catalogID, node);//组装变量列表
			BizResourceManager4Inst.appendWFBizRule(catalogID, node);//组装规则列表
			// Calendars are listed only when catalogID is null, empty or "0"; any failure is
			// printed and null is returned.
			if(catalogID == null || "".equals(catalogID) || "0".equals(catalogID)){
				BizResourceManager4Inst.appendWFBizCalendar(node);//组装日历列表
			}
			return XML.node2String(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Relation rows of type '02' for one rule are deleted before new ones are saved, so
	 * redeploying a rule replaces its references instead of adding to them.
	 */
	private static final String sql_DeleteRuleRef = "delete from WFBIZ_RES_RELATION where USERTYPE='02' and USERCODE=?";
	private void deployBizRule(String resourceXMLString)throws Exception {
		BizResource4Rule rule = BizResource4RuleUtil.createBizResource4Rule(resourceXMLString);
		WFBizRuleInst info = BizResource4RuleUtil.convert2WFBizRuleInst(rule);
		List<WFBizResRelation> relList = BizResource4RuleUtil.convert2WFBizCalendarDetailLs(rule);
		info.setUptTime(CalenderUtil.getCurrentTimeString());
		// Saves the rule row, stores the full XML as a CLOB for getBuesinessResorceContant, then
		// replaces the references and writes the design copy.
		BizResourceManager4Inst.savePersistentObject(info, info.getBusiRuleUUID(), WFBizRuleInst.class);
		BizResourceManager4Inst.updateCLOB(info.getBusiRuleUUID(), resourceXMLString);
		BizResourceManager4Inst.runDeleteSQL(sql_DeleteRuleRef, info.getBusiRuleUUID());
		BizResourceManager4Inst.saveRuleRefs(relList);
		
		//保存到设计表
		BizResourceManager4Define.savePersistentObject2Define(info, resourceXMLString);
		BizResourceUtil.noticeProcessChange(rule.getRuleUUID(),"04");
	}
	

	private void deployBizCalendar(String resourceXMLString)throws Exception {
		BizResource4Cale cal = BizResource4CaleUtil.createBizResource4Cale(resourceXMLString);
		WFBizCalendarInfo caleInfo = BizResource4CaleUtil.convert2WFBizCalendarInfo(cal);
		List<WFBizCalendarDetail> detailList = BizResource4CaleUtil.convert2WFBizCalendarDetailLs(cal);
		// The calendar header and its detail rows are saved in one call.
		BizResourceManager4Inst.saveBizCale(caleInfo, detailList);
		BizResourceUtil.noticeProcessChange(cal.getCaleUUID(),"09");
	}
	
	
	
	

	private static final String sql_deleteRelationPInfo = "delete from WFBIZ_PARAMETER_INFO where BUSIOPTUUID = ?";
	private static final String sql_deleteRelationPInst = "delete from WFBIZ_PARAMETER_INST where BUSIOPTUUID = ?";
	private void deployCommBizResource(String resourceXMLString)throws Exception {
		BizResource4Comm bizRes = BizResource4CommUtil.createBizResource4Comm(resourceXMLString);
		if("01".equals(bizRes.getBusiResType())){
			WFBizHumantaskInst htInfo = BizResource4CommUtil.convert2WFBizHumantaskInst(bizRes);
			htInfo.setUptTime(CalenderUtil.getCurrentTimeString());
			BizResourceManager4Inst.savePersistentObject(htInfo, htInfo.getHumantaskUUID(), WFBizHumantaskInst.class);
			
			//保存到设计表
			BizResourceManager4Define.savePersistentObject2Define(htInfo);
			
			BizResourceUtil.noticeProcessChange(htInfo.getHumantaskUUID(),"01");

		}else if("02".equals(bizRes.getBusiResType())){
			WFBizOperationInst optInfo = BizResource4CommUtil.convert2WFBizOperationInst(bizRes);
			optInfo.setUptTime(CalenderUtil.getCurrentTimeString());
			BizResourceManager4Inst.savePersistentObject(optInfo, optInfo.getBusioptUUID(), WFBizOperationInst.class);
			
			BizResourceManager4Define.savePersistentObject2Define(optInfo);
			
			// Both parameter tables are cleared for this operation before reinsertion, so a
			// redeploy replaces the previous parameter set.
			BizResourceManager4Inst.runDeleteSQL(sql_deleteRelationPInfo, optInfo.getBusioptUUID());
			BizResourceManager4Inst.runDeleteSQL(sql_deleteRelationPInst, optInfo.getBusioptUUID());
			List<BizResource4CommParameter> plist = bizRes.getParameters();
			int paramIndex = 0;
			for(BizResource4CommParameter parameter : plist){
				// Incremented before use, so three parameters get indexes 1, 2 and 3.
				paramIndex++;
				WFBizParameterInst pInst = buildParameterInstVO(optInfo, parameter);
				WFBizParameterInfo pInfo = buildParameterInfoVO(optInfo, parameter);
				pInst.setParamIndex(paramIndex);
				pInfo.setParamIndex(paramIndex);
				// The inst and info rows for one parameter carry different freshly generated UUIDs
				// on every deployment.
				BizResourceManager4Inst.savePersistentObject(pInst, pInst.getBusParamUUID(), WFBizParameterInst.class);
				BizResourceManager4Inst.savePersistentObject(pInfo, pInfo.getBusParamUUID(), WFBizParameterInfo.class);
			}
			BizResourceUtil.noticeProcessChange(optInfo.getBusioptUUID(),"02");

		}else if("03".equals(bizRes.getBusiResType())){
			WFBizVarInst varInfo = BizResource4CommUtil.convert2WFBizVarInst(bizRes);
			varInfo.setUptTime(CalenderUtil.getCurrentTimeString());
			BizResourceManager4Inst.savePersistentObject(varInfo, varInfo.getBusivarUUID(), WFBizVarInst.class);
			BizResourceManager4Define.savePersistentObject2Define(varInfo);
			BizResourceUtil.noticeProcessChange(varInfo.getBusivarUUID(), "03");
		}else{
			System.out.println("Don't run here!");
			// Throwing here makes deployBuesinessResource roll back the transaction.
			throw new Exception(ResourceMessageUtil.getResourceMessage("BizResourceManagerImpl.FailedDeployBusinessResources"));
		}
	}


	/**
	 * Needs a non-null data type on the parameter, and gives the row a new UUID on each call.
	 */
	private WFBizParameterInst buildParameterInstVO(WFBizOperationInst optInfo,BizResource4CommParameter parameter) {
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
	 * Builds the info row the same way as the inst row, with its own new UUID.
	 */
	private WFBizParameterInfo buildParameterInfoVO(WFBizOperationInst optInfo,BizResource4CommParameter parameter) {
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
