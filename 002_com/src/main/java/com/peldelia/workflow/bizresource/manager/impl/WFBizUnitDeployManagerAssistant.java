/*
 * Copies business resources between their instance tables and their base-info tables around a
 * deployment, branching on the resource's two-character type code: "01", "02", "03" and "04" map
 * to the human task, operation, variable and rule entity pairs, and "09" to calendars.
 * canPickupBizResourceUnit checks that the instance record exists. pickupBizResourceUnit then
 * copies instance data into the info record before deployment. putinBizResourceUnit copies info
 * data back into the instance record, resets the info record's modify state to "0" and then
 * notifies the engine. buildResourceUnit4Pickup and perfectResourceUnit4Info fill a
 * WFBizResourceUnit view from those records, with catalog paths taken from a shared static
 * WFBizCatalogManager. Operation parameters and rule references are deleted and rewritten on every
 * copy rather than merged.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.WFBizResourceException;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResourceUnit;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.bizresource.utils.UUIDGenerator;
import com.peldelia.workflow.bizresource.utils.deploy.BizResource4RuleUtil;
import com.peldelia.workflow.bizresource.utils.deploy.BizResourceManager4Inst;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务资源操作单元发布管理助手类
 */
public class WFBizUnitDeployManagerAssistant {

	/**
	 * Passed into every WFBizResourceException thrown here, so an unknown type code is reported
	 * through this trace logger with code 21120000.
	 */
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizUnitDeployManagerAssistant.class);

	// 目录管理类
	private static WFBizCatalogManager bizCatalogManager=new WFBizCatalogManager();

	/**
	 * Clears every base-info parameter row of one operation, bound to the operation UUID;
	 * pickupBizResourceUnit runs it before reinserting the parameters, so no stale or duplicate
	 * rows remain.
	 */
	private static final String sql_deleteRelationPInfo="delete from WFBIZ_PARAMETER_INFO where BUSIOPTUUID = ?";
	/**
	 * Instance-table counterpart of the statement above, used by putinBizResourceUnit before it
	 * rewrites the instance parameters from the info rows.
	 */
	private static final String sql_deleteRelationPInst="delete from WFBIZ_PARAMETER_INST where BUSIOPTUUID = ?";
	
	
	//根据业务资源id查询业务资源，构建业务资源VO
	protected static void buildResourceUnit4Pickup(String resUUID,String resType,WFBizResourceUnit unit, IBizResourceDataAccessService service) throws BizResDataAccessException, WFBizResourceException {
		// Each branch loads the instance entity with the resource id and copies its id, name,
		// catalog path and description into the caller's unit; the type code is written back as
		// the literal that matched.
		if("01".equals(resType)){
			WFBizHumantaskInst po=(WFBizHumantaskInst)service.findBizResourceByResourceID(resUUID, WFBizHumantaskInst.class);
			unit.setId(po.getHumantaskUUID());
			unit.setName(po.getHumantaskname());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("01");
			unit.setDesc(po.getMark());
		}else if("02".equals(resType)){
			WFBizOperationInst po=(WFBizOperationInst)service.findBizResourceByResourceID(resUUID, WFBizOperationInst.class);
			unit.setId(po.getBusioptUUID());
			unit.setName(po.getBusioptName());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("02");
			unit.setDesc(po.getMark());
		}else if("03".equals(resType)){
			WFBizVarInst po=(WFBizVarInst)service.findBizResourceByResourceID(resUUID, WFBizVarInst.class);
			unit.setId(po.getBusivarUUID());
			unit.setName(po.getBusivarName());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("03");
			unit.setDesc(po.getMark());
		}else if("04".equals(resType)){
			WFBizRuleInst po=(WFBizRuleInst)service.findBizResourceByResourceID(resUUID, WFBizRuleInst.class);
			unit.setId(po.getBusiRuleUUID());
			unit.setName(po.getBusiRuleName());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("04");
			unit.setDesc(po.getMark());
		}else if("09".equals(resType)){
			//如果条件为虚拟制日历，则不处理
			boolean isVisual=isVirtualResource(resUUID,resType);
			// A virtual calendar id leaves the unit exactly as the caller passed it, with no
			// lookup and no error.
			if(isVisual) return ;
			
			WFBizCalendarInfo po=(WFBizCalendarInfo)service.findBizResourceByResourceID(resUUID, WFBizCalendarInfo.class);
			unit.setId(po.getCalendarUUID());
			unit.setName(po.getCalendarName());
			// Calendar records are read without a catalog UUID, so their path is always resolved
			// for catalog "0".
			unit.setPathname(getCatalogPathName("0"));
			unit.setType("09");
			unit.setDesc(po.getRemark());
		}else{
			// Any other code, including a null type, ends here because every comparison is written
			// as "literal".equals(resType).
			throw new WFBizResourceException(logger,21120000,"Business resource type ["+resType+"] does not exist");
		}
	}
	
	private static String getCatalogPathName(String catalogUUID) {
		
		// The second argument is passed as null; when the lookup fails, the caller gets an empty
		// string instead of an exception, so the unit's pathname can be "".
		WFBizResponse response=bizCatalogManager.getCatalogPathNameByID(catalogUUID, null);
		if(response.isSuccess()){
		   return (String)response.getResult();
		}
		return "";
	}
   

	//完善发布单元的业务实现类型的资源中目录路径信息/名称
	protected static void perfectResourceUnit4Info(WFBizResourceUnit unit, IBizResourceDataAccessService service) throws BizResDataAccessException, WFBizResourceException {
		// Works like buildResourceUnit4Pickup but reads the info entity whose id is the unit's own
		// id, and overwrites the unit's fields in place.
		if("01".equals(unit.getType())){
			WFBizHumantaskInfo po=(WFBizHumantaskInfo)service.findBizResourceByResourceID(unit.getId(), WFBizHumantaskInfo.class);
			unit.setId(po.getHumantaskUUID());
			unit.setName(po.getHumantaskname());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("01");
			unit.setDesc(po.getMark());
		}else if("02".equals(unit.getType())){
			WFBizOperationInfo po=(WFBizOperationInfo)service.findBizResourceByResourceID(unit.getId(), WFBizOperationInfo.class);
			unit.setId(po.getBusioptUUID());
			unit.setName(po.getBusioptName());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("02");
			unit.setDesc(po.getMark());
		}else if("03".equals(unit.getType())){
			WFBizVarInfo po=(WFBizVarInfo)service.findBizResourceByResourceID(unit.getId(), WFBizVarInfo.class);
			unit.setId(po.getBusivarUUID());
			unit.setName(po.getBusivarName());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("03");
			unit.setDesc(po.getMark());
		}else if("04".equals(unit.getType())){
			WFBizRuleInfo po=(WFBizRuleInfo)service.findBizResourceByResourceID(unit.getId(), WFBizRuleInfo.class);
			unit.setId(po.getBusiRuleUUID());
			unit.setName(po.getBusiRuleName());
			unit.setPathname(getCatalogPathName(po.getCatalogUUID()));
			unit.setType("04");
			unit.setDesc(po.getMark());
		}else if("09".equals(unit.getType())){
			//如果条件为虚拟制日历，则不处理
			boolean isVisual=isVirtualResource(unit.getId(),unit.getType());
			// As in buildResourceUnit4Pickup, a virtual calendar id returns early and leaves the
			// unit's fields as they were.
			if(isVisual) return ;
			
			WFBizCalendarInfo po=(WFBizCalendarInfo)service.findBizResourceByResourceID(unit.getId(), WFBizCalendarInfo.class);
			unit.setId(po.getCalendarUUID());
			unit.setName(po.getCalendarName());
			unit.setPathname(getCatalogPathName("0"));
			unit.setType("09");
			unit.setDesc(po.getRemark());
		}else{
			throw new WFBizResourceException(logger,21120000,"Business resource type ["+unit.getType()+"] does not exist");
		}
	}

    
    //实例资源检入到baseinfo表中,做发布前的准备工作
	protected static void pickupBizResourceUnit(WFBizResourceUnit resourc,IBizResourceDataAccessService service) throws BizResDataAccessException, WFBizResourceException {
		// For types 01 to 04, the helper copies the instance entity into a fresh info object,
		// stamps the current time and updates the info row. The boolean from updateBizResource is
		// ignored, so unlike putinBizResourceUnit no insert is attempted when no row matches.
		if("01".equals(resourc.getType())){
			WFBizHumantaskInst inst=(WFBizHumantaskInst)service.findBizResourceByResourceID(resourc.getId(), WFBizHumantaskInst.class);
			WFBizHumantaskInfo info=new WFBizHumantaskInfo();
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInst2Info(info, inst);
			info.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			service.updateBizResource(info);
		}else if("02".equals(resourc.getType())){
			WFBizOperationInst inst=(WFBizOperationInst)service.findBizResourceByResourceID(resourc.getId(), WFBizOperationInst.class);
			WFBizOperationInfo info=new WFBizOperationInfo();
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInst2Info(info, inst);
			info.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			service.updateBizResource(info);
			
			//专门处理参数
			//物理删除所有参数
			BizResourceManager4Inst.runDeleteSQL(sql_deleteRelationPInfo, info.getBusioptUUID());
			//获取业务操作参数
			List pList=getOptInstParams(resourc.getId());
			// Parameters are renumbered 1..n in the order returned by getOptInstParams. For
			// example, stored indexes 2, 5 and 9 become 1, 2 and 3. Only the new info rows are
			// saved; the index set on pInst stays in memory.
			int paramIndex=0;
			for(Object obj:pList){
				paramIndex++;
				WFBizParameterInst pInst=(WFBizParameterInst)obj;
				WFBizParameterInfo pInfo=buildParameterInfoVO(pInst);
				//设置顺序号
				pInst.setParamIndex(paramIndex);
				pInfo.setParamIndex(paramIndex);
				BizResourceManager4Inst.savePersistentObject(pInfo, pInfo.getBusParamUUID(), WFBizParameterInfo.class);
			}
		}else if("03".equals(resourc.getType())){
			WFBizVarInst inst=(WFBizVarInst)service.findBizResourceByResourceID(resourc.getId(), WFBizVarInst.class);
			WFBizVarInfo info=new WFBizVarInfo();
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInst2Info(info, inst);
			info.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			service.updateBizResource(info);
		}else if("04".equals(resourc.getType())){
			WFBizRuleInst inst=(WFBizRuleInst)service.findBizResourceByResourceID(resourc.getId(), WFBizRuleInst.class);
			WFBizRuleInfo info=new WFBizRuleInfo();
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInst2Info(info, inst);
			info.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			service.updateBizResource(info);
			
			//专门处理规则XML
			String ruleXML=service.loadRuleInstString(resourc.getId());
			service.updateRuleInfoString(resourc.getId(), ruleXML);
		}else if("09".equals(resourc.getType())){	
			//日历资源不做处理
		}else{
			throw new WFBizResourceException(logger,21120000,"Business resource type ["+resourc.getType()+"] does not exist");
		}
		
	}



    //判断实例资源是否可以检入到baseinfo表中
	protected static boolean canPickupBizResourceUnit(WFBizResourceUnit resourc,IBizResourceDataAccessService service) throws BizResDataAccessException, WFBizResourceException {
		// Returns false when the instance record is missing for types 01 to 04 and always returns
		// false for 09, so calendars are never picked up. An unknown code throws, and every other
		// case returns true.
		if("01".equals(resourc.getType())){
			 
			WFBizHumantaskInst inst=(WFBizHumantaskInst)service.findBizResourceByResourceID(resourc.getId(), WFBizHumantaskInst.class);
			if(inst==null){return false;}
		}else if("02".equals(resourc.getType())){
			WFBizOperationInst inst=(WFBizOperationInst)service.findBizResourceByResourceID(resourc.getId(), WFBizOperationInst.class);
			if(inst==null){return false;}
		}else if("03".equals(resourc.getType())){
			WFBizVarInst inst=(WFBizVarInst)service.findBizResourceByResourceID(resourc.getId(), WFBizVarInst.class);
			if(inst==null){return false;}
		}else if("04".equals(resourc.getType())){
			WFBizRuleInst inst=(WFBizRuleInst)service.findBizResourceByResourceID(resourc.getId(), WFBizRuleInst.class);
			if(inst==null){return false;}
		}else if("09".equals(resourc.getType())){	
			// 日历资源不可检入
			return false;
		}else{
			throw new WFBizResourceException(logger,21120000,"Business resource type ["+resourc.getType()+"] does not exist");
		}
		
		return true;
		
	}

	
	
	
	
	
	//从baseinfo表中检出到实例表中，完成发布后的检出的更新工作
	protected static void putinBizResourceUnit(WFBizResourceUnit resourc,IBizResourceDataAccessService service) throws Exception {
		// This reverses pickup. The info entity is copied into a new instance object, saved with
		// update-or-insert, and the info row's modify state is set to "0". The engine is notified
		// with the resource UUID and type code only after the data has been written.
		if("01".equals(resourc.getType())){
			WFBizHumantaskInfo info=(WFBizHumantaskInfo)service.findBizResourceByResourceID(resourc.getId(), WFBizHumantaskInfo.class);
			WFBizHumantaskInst inst=new WFBizHumantaskInst();
			
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInfo2Inst(inst, info);
			inst.setUptTime(CalenderUtil.getCurrentTimeString());
			
			//更新inst业务资源，如果没有更新到记录则去插入
			saveBizResource(service, inst);
			info.setMdfstate("0");
			service.updateBizResource(info);

			//检出后通知引擎
			BizResourceUtil.noticeProcessChange(info.getHumantaskUUID(), "01");
		}else if("02".equals(resourc.getType())){
			WFBizOperationInfo info=(WFBizOperationInfo)service.findBizResourceByResourceID(resourc.getId(), WFBizOperationInfo.class);
			WFBizOperationInst inst=new WFBizOperationInst();
			
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInfo2Inst(inst, info);
			inst.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			saveBizResource(service, inst);
			info.setMdfstate("0");
			service.updateBizResource(info);

			
			//专门处理参数
			//物理删除所有参数
			BizResourceManager4Inst.runDeleteSQL(sql_deleteRelationPInst, info.getBusioptUUID());
			//获取业务操作参数
			List pList=getOptInfoParams(resourc.getId());
			int paramIndex=0;
			for(Object obj:pList){
				paramIndex++;
				WFBizParameterInfo pInfo=(WFBizParameterInfo)obj;
				WFBizParameterInst pInst=buildParameterInstVO(pInfo);
				//设置顺序号
				pInst.setParamIndex(paramIndex);
				pInfo.setParamIndex(paramIndex);
				BizResourceManager4Inst.savePersistentObject(pInst,pInst.getBusParamUUID(), WFBizParameterInst.class);
			}
			
			//检出后通知引擎
			BizResourceUtil.noticeProcessChange(info.getBusioptUUID(), "02");
			
		}else if("03".equals(resourc.getType())){
			WFBizVarInfo info=(WFBizVarInfo)service.findBizResourceByResourceID(resourc.getId(), WFBizVarInfo.class);
			WFBizVarInst inst=new WFBizVarInst();
			
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInfo2Inst(inst, info);
			inst.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			saveBizResource(service, inst);
			info.setMdfstate("0");
			service.updateBizResource(info);

			//检出后通知引擎
			BizResourceUtil.noticeProcessChange(info.getBusivarUUID(), "03");
		}else if("04".equals(resourc.getType())){
			WFBizRuleInfo info=(WFBizRuleInfo)service.findBizResourceByResourceID(resourc.getId(), WFBizRuleInfo.class);
			WFBizRuleInst inst=new WFBizRuleInst();
			
			//数据转换
			WFBizResourceHelperFactory.getHelper(info).syncInfo2Inst(inst, info);
			inst.setUptTime(CalenderUtil.getCurrentTimeString());
			//更新psm表信息
			saveBizResource(service, inst);
			
			//专门处理规则XML
			String ruleXML=service.loadRuleInfoString(resourc.getId());
			service.updateRuleInstString(resourc.getId(), ruleXML);
			
			info.setMdfState("0");
			service.updateBizResource(info);

			//规则引用重写
			updateWFBizResRelation(service,info,ruleXML);
			
			//检出后通知引擎
			BizResourceUtil.noticeProcessChange(info.getBusiRuleUUID(), "04");
			
		}else if("09".equals(resourc.getType())){
			//日历资源不做处理
		}else{
			throw new WFBizResourceException(logger,21120000,"Business resource type ["+resourc.getType()+"] does not exist");
		}
	}
	
	/*
	 * 更新引用关系表数据
	 */
	private static void updateWFBizResRelation(IBizResourceDataAccessService service, WFBizRuleInfo info, String ruleXML) throws Exception {
		// 删除参与者规则引用
	   String sql_DeleteRuleRef="delete from WFBIZ_RES_RELATION where USERTYPE='02' and USERCODE=?";	
	   List<String> params=new ArrayList<String>();
	   params.add(info.getBusiRuleUUID());
	   DBUtil.runSQL(sql_DeleteRuleRef, params);
		
		//解析 规则字符串
		BizResource4Rule rule=BizResource4RuleUtil.createBizResource4Rule(ruleXML);
		// Turns the parsed rule into a list of WFBizResRelation rows;
		// BizResourceManager4Inst.saveRuleRefs persists that list after the old rows are gone.
		List<WFBizResRelation> relList=BizResource4RuleUtil.convert2WFBizCalendarDetailLs(rule);
		//保存
	    BizResourceManager4Inst.saveRuleRefs(relList );
	}	

	/*
	 * 持久化一个持久化对象,先更新，不成功插入记录
	 */
	private static void saveBizResource(IBizResourceDataAccessService service,PersistentObject inst) throws BizResDataAccessException{
		// A false result is taken to mean that no row matched, and it triggers an insert of the
		// same object; a BizResDataAccessException from either call propagates to the caller.
		boolean uptflag=service.updateBizResource(inst);
		if(!uptflag){
		   service.insertBizResource(inst);		
		}
	}	

	
    /**
     * 判断是否是虚拟的日历，如果是虚拟的，则不处理
     */
    private static boolean isVirtualResource(String resUUID,String resType){
    	// Only type "09" can be virtual. The ids "process", "default", "participant" and
    	// "calendar4BPS60" count as virtual, and every other id or type returns false.
    	if("09".equals(resType)){
    		if("process".equals(resUUID) 
    			||"default".equals(resUUID)
    			||"participant".equals(resUUID)
    			||"calendar4BPS60".equals(resUUID)
			){
    			return true;
    		} 
    	}
    	return false;
    }
	
    /**
     * Builds a query-by-example on the operation UUID and sorts the results by paramIndex; the
     * list returned by queryPersistentObject is raw, and the caller casts each element to
     * WFBizParameterInfo.
     */
    private static List getOptInfoParams(String uuid) throws BizResDataAccessException {
		WFBizParameterInfo query=new WFBizParameterInfo();
		query.setBusioptUUID(uuid);
		
		//设置排序字段
		OrderCond orderCond = new OrderCond();
		// Orders by the paramIndex property, so the position in this list sets the new 1..n index
		// given in putinBizResourceUnit.
		OrderCond.OrderColumn column = new OrderCond.OrderColumn("paramIndex", 0);
		orderCond.addOrderColumn(column);
		List pList=BizResourceManager4Inst.queryPersistentObject(query,orderCond);
		return pList;
	}
    
    /**
     * Instance-table twin of getOptInfoParams; pickupBizResourceUnit casts each element to
     * WFBizParameterInst.
     */
    private static List getOptInstParams(String uuid) throws BizResDataAccessException {
		WFBizParameterInst query=new WFBizParameterInst();
		query.setBusioptUUID(uuid);
		//设置排序字段
		OrderCond orderCond = new OrderCond();
		OrderCond.OrderColumn column = new OrderCond.OrderColumn("paramIndex", 0);
		orderCond.addOrderColumn(column);
		
		List pList=BizResourceManager4Inst.queryPersistentObject(query,orderCond);
		return pList;
	}
   
    
    /**
     * Copies the operation UUID, description, mode, name, type value and type class, but not
     * paramIndex; callers set the index afterwards.
     */
    private static WFBizParameterInst buildParameterInstVO(WFBizParameterInfo pInfo){
    	WFBizParameterInst pInst=new WFBizParameterInst();
    	pInst.setBusioptUUID(pInfo.getBusioptUUID());
		// A new UUID is generated on each call, so the same parameter has different UUIDs in the
		// info and instance tables, and its UUID changes on every deployment; rows stay linked
		// only through the operation UUID.
		pInst.setBusParamUUID(UUIDGenerator.gen()); //这个隶属于为instance业务资源单元
		pInst.setDescription(pInfo.getDescription());
		pInst.setParamMode(pInfo.getParamMode());
		pInst.setParamName(pInfo.getParamName());
		pInst.setTypeValue(pInfo.getTypeValue());
		pInst.setTypeClass(pInfo.getTypeClass());//class
		
		return pInst;
    }
    
    private static WFBizParameterInfo buildParameterInfoVO(WFBizParameterInst pInst){
    	WFBizParameterInfo pInfo=new WFBizParameterInfo();
    	pInfo.setBusioptUUID(pInst.getBusioptUUID());
		// As in buildParameterInstVO, a new UUID is generated every time, so a pickup replaces all
		// parameter UUIDs in the info table.
		pInfo.setBusParamUUID(UUIDGenerator.gen());
		pInfo.setDescription(pInst.getDescription());
		pInfo.setParamMode(pInst.getParamMode());
		pInfo.setParamName(pInst.getParamName());
		pInfo.setTypeValue(pInst.getTypeValue());
		pInfo.setTypeClass(pInst.getTypeClass());//class
		return pInfo;
    }
}
