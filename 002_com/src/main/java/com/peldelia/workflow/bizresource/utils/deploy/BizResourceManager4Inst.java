/*
 * Maintains business resource instance records and their related rows through the data access
 * service, and lists them as XML nodes. savePersistentObject and saveBizCale look a record up by
 * its key, then insert or update it inside a TransactionService transaction that is committed on
 * success and rolled back on failure. saveBizCale also clears the default flag on other calendars
 * when needed and replaces the calendar's detail rows. Helper methods run raw SQL on their own
 * JDBC connection, assign generated keys to relation and detail rows, and read or write a rule's
 * XML string. The append methods query records by catalog and add one resourceDefine element per
 * record to a DOM node.
 */
package com.peldelia.workflow.bizresource.utils.deploy;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizResRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class BizResourceManager4Inst {
	/**
	 * Removes every detail row of one calendar; saveBizCale runs it before inserting the new
	 * details.
	 */
	final private static String sql_DeleteCalRef="delete from WFBIZ_CALENDAR_DETAIL where CALENDARUUID=?";
	
	/**
	 * 保存PO对象到Inst
	 * @param poInfo 需要保存的PO
	 * @param poKeyID 主键ID
	 * @param clz PO的class
	 * @throws BizResDataAccessException
	 */
	public static void savePersistentObject(PersistentObject poInfo,String poKeyID,Class clz) throws BizResDataAccessException{
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);
		
		// The existence check runs before the transaction begins.
		PersistentObject info=das.findBizResourceByResourceID(poKeyID, clz);
		
		try {
			WFServiceFactory.getService(TransactionService.class).begin();
			
			// An update needs a record that was found and reports itself persistent; otherwise
			// poInfo is inserted.
			if(info!=null &&info.isPersistent()){
				//UPDATE
				das.updateBizResource(poInfo);
			}else{
				//INSERT
				das.insertBizResource(poInfo);
			}
			
			WFServiceFactory.getService(TransactionService.class).commit();
		} catch (RuntimeException e) {	
			// Only RuntimeExceptions trigger the rollback; the exception is printed and rethrown
			// unchanged.
			WFServiceFactory.getService(TransactionService.class).rollback();
			e.printStackTrace();
			throw e;
		}
	
	}
	
	
	/**
	 * 更新RuleInst.RuleString
	 * @param ruleUUID 
	 * @param defXML
	 * @throws BizResDataAccessException
	 */
	public static void updateCLOB(String ruleUUID,String defXML) throws BizResDataAccessException{

		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);

		try {
			// Delegates the whole write of the rule string to the data access service; failures
			// are printed and rethrown unchanged.
			das.updateRuleInstString(ruleUUID, defXML);
			
		} catch (RuntimeException e) {			
			e.printStackTrace();
			throw e;
		}
		
	}
	
	
	/**
	 * 获取RuleInst.RuleString
	 * @param ruleUUID 
	 * @throws BizResDataAccessException
	 */
	public static String expandCLOB(String ruleUUID) throws BizResDataAccessException{
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);

		try {
			// Returns whatever the data access service loads for this rule UUID.
			return das.loadRuleInstString(ruleUUID);
			
		} catch (RuntimeException e) {	
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * 获取PO对象
	 * @param poKeyID 主键ID
	 * @param clz PO的class
	 * @throws BizResDataAccessException
	 */
	public static PersistentObject expandPersistentObject(String poKeyID,Class clz) throws BizResDataAccessException{
		//获取DAS服务	
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);
		//获取PO对象
		PersistentObject po=das.findBizResourceByResourceID(poKeyID,clz);
		
		return po;
	}
	
	
	/**
	 * 查询PO对象列表
	 * @param po PO对象
	 * @param orderCond 排序条件
	 * @throws BizResDataAccessException
	 */
	public static List queryPersistentObject(PersistentObject po,OrderCond orderCond) throws BizResDataAccessException{
		//获取DAS服务	
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);
		//获取PO对象
		List list=das.findBeanList(po, new PageCond(Integer.MAX_VALUE), orderCond);
		
		return list;
	}
	
	/**
	 * 查询PO对象列表
	 * @param po PO对象
	 * @throws BizResDataAccessException
	 */
	public static List queryPersistentObject(PersistentObject po) throws BizResDataAccessException{
		return queryPersistentObject(po,null);
	}
	
	
	public static void saveBizCale(WFBizCalendarInfo caleInfo,List<WFBizCalendarDetail> detailList) throws Exception{
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);
		
		// The lookup happens before the transaction starts and decides between insert and update.
		PersistentObject info=das.findBizResourceByResourceID(caleInfo.getCalendarUUID(), WFBizCalendarInfo.class);
		
		try {
			WFServiceFactory.getService(TransactionService.class).begin();	
			
			//记录更新时间
			caleInfo.setUptTime(CalenderUtil.getCurrentTimeString());
			
			// Same insert or update rule as savePersistentObject, applied after the update time
			// has been set to now.
			if(info!=null &&info.isPersistent()){
				//UPDATE
				das.updateBizResource(caleInfo);
			}else{
				//INSERT
				das.insertBizResource(caleInfo);
			}
			
			//如果该日历是默认日历，那么更新其他日历为非默认日历
			if("1".equals(caleInfo.getIsdefault())){
				// Clears the default flag on every other calendar, so this calendar ends up the
				// only one that can still be the default.
				String uptSQL="update WFBIZ_CALENDAR_INFO set ISDEFAULT='0' where CALENDARUUID !=?";
				// runDeleteSQL is used here because it binds a single string parameter, not
				// because the statement deletes anything.
				runDeleteSQL(uptSQL,caleInfo.getCalendarUUID());
			}
			//插入日历详细
			runDeleteSQL(sql_DeleteCalRef,caleInfo.getCalendarUUID());
			saveCaleRefs(detailList);
			
			WFServiceFactory.getService(TransactionService.class).commit();
		} catch (RuntimeException e) {	
			// Runtime failures, including the wrapped SQL errors from runDeleteSQL, roll back
			// before being rethrown.
			WFServiceFactory.getService(TransactionService.class).rollback();
			e.printStackTrace();
			throw e;
		} catch (Exception e) {	
			// Checked failures from the data access service also roll back and propagate to the
			// caller.
			WFServiceFactory.getService(TransactionService.class).rollback();
			e.printStackTrace();
			throw e;
		}
	
	}
	
	/**
	 * 插入规则的资源关系
	 * @param relList
	 * @throws BizResDataAccessException
	 */
	public static void saveRuleRefs(List<WFBizResRelation> relList) throws BizResDataAccessException{
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);
		// Each relation gets a fresh RELID from the key generator before it is inserted. An empty
		// list inserts nothing.
		for(Iterator iter=relList.iterator();iter.hasNext();){
			WFBizResRelation po=(WFBizResRelation)iter.next();
			po.setRelID(das.getNextKeyValue("RELID"));
			das.insertBizResource(po);
			
		}
	}
	
	/**
	 * 插入日历明细行到人工任务日历明细关系表
	 * @param detailList
	 */
	private static void saveCaleRefs(List<WFBizCalendarDetail> detailList) throws BizResDataAccessException{
		IBizResourceDataAccessService das=WFServiceFactory.getService(IBizResourceDataAccessService.class);
		for(Iterator iter=detailList.iterator();iter.hasNext();){
			WFBizCalendarDetail po=(WFBizCalendarDetail)iter.next();
			// Each detail row gets a fresh ID from the key generator before its insert.
			po.setID(das.getNextKeyValue("WFBIZ_CALENDAR_DETAIL/ID"));
			das.insertBizResource(po);
			
		}
	}
	
	
	/**
	 * 执行带一个字符串参数的sql语句
	 * @param sql
	 * @param calendarUUID
	 */
	public static void runDeleteSQL(String sql,String calendarUUID){
		Connection conn = null;
		PreparedStatement stat = null;
		try {
			// The statement runs on a connection obtained from DataAccessService rather than
			// through the data access service's bean methods.
			conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
			stat=conn.prepareStatement(sql);
			// Binds the single string parameter; the SQL must therefore contain exactly one
			// placeholder.
			stat.setString(1, calendarUUID);
			stat.execute();
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping in RuntimeException lets the rollback branch of saveBizCale catch the
			// failure.
			throw new RuntimeException(e);
		}finally{
			try {
				// Closes the statement before the connection. Errors while closing are only
				// printed, so they never replace an exception already being thrown.
				if(stat!=null)
					stat.close();
				if (conn != null)
					conn.close();  
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		
	}
	
	/**
	 * 执行sql语句
	 * @param sql
	 */
	public static void runSQL(String sql) throws Exception{
		Connection conn = null;
		PreparedStatement stat = null;
		try {
			conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
			stat=conn.prepareStatement(sql);
			// Runs the statement without parameters.
			stat.execute();
		} catch (Exception e) {
			// Failures are printed and not passed on, so the caller returns normally even when the
			// statement did not run.
			e.printStackTrace();
		}finally{
			try {
				if(stat!=null)
					stat.close();
				if (conn != null)
					conn.close();  
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		
	}
	
	
	/**
	 * 添加所有 临时人工任务 到comTree
	 * @param catalogID
	 * @param node
	 * @throws BizResDataAccessException
	 */
	public static void appendWFBizHTask(String catalogID,Element node) throws BizResDataAccessException{
		// Only the catalog UUID is set on the probe before the query, which selects the human
		// tasks of that catalog.
		WFBizHumantaskInst info=new WFBizHumantaskInst();
		info.setCatalogUUID(catalogID);
		
		List list=BizResourceManager4Inst.queryPersistentObject(info);
		
		for(Iterator iter=list.iterator();iter.hasNext();){
			WFBizHumantaskInst objInfo=(WFBizHumantaskInst)iter.next();
			// Each human task becomes one resourceDefine child with its name, UUID, type code "01"
			// and mark.
			Element define=XML.appendChild(node, "resourceDefine");
			define.setAttribute("resourceName", objInfo.getHumantaskname());
			define.setAttribute("resourceUUID", objInfo.getHumantaskUUID());
			define.setAttribute("resourceType", "01");
			define.setAttribute("resourceDesc", objInfo.getMark());
		}
	
	}
	
	/**
	 * 添加所有 临时业务操作 到comTree
	 * @param catalogID
	 * @param node
	 * @throws BizResDataAccessException
	 */
	public static void appendWFBizOpt(String catalogID,Element node) throws BizResDataAccessException{
		WFBizOperationInst info=new WFBizOperationInst();
		info.setCatalogUUID(catalogID);
		
		// The query is probed by catalog the same way as appendWFBizHTask.
		List list=BizResourceManager4Inst.queryPersistentObject(info);
		
		for(Iterator iter=list.iterator();iter.hasNext();){
			WFBizOperationInst objInfo=(WFBizOperationInst)iter.next();
			Element define=XML.appendChild(node, "resourceDefine");
			define.setAttribute("resourceName", objInfo.getBusioptName());
			define.setAttribute("resourceUUID", objInfo.getBusioptUUID());
			// Operations use type code "02", the same code BizResource4RuleUtil assigns to
			// operation references.
			define.setAttribute("resourceType", "02");
			define.setAttribute("resourceDesc", objInfo.getMark());
		}
	
	}

	/**
	 * 添加所有 临时业务变量 到comTree
	 * @param catalogID
	 * @param node
	 * @throws BizResDataAccessException
	 */
	public static void appendWFBizVar(String catalogID,Element node) throws BizResDataAccessException{
		WFBizVarInst info=new WFBizVarInst();
		info.setCatalogUUID(catalogID);
		
		List list=BizResourceManager4Inst.queryPersistentObject(info);
		
		for(Iterator iter=list.iterator();iter.hasNext();){
			WFBizVarInst objInfo=(WFBizVarInst)iter.next();
			Element define=XML.appendChild(node, "resourceDefine");
			define.setAttribute("resourceName", objInfo.getBusivarName());
			define.setAttribute("resourceUUID", objInfo.getBusivarUUID());
			// Variables use type code "03", matching the code used for variable references in rule
			// relations.
			define.setAttribute("resourceType", "03");
			define.setAttribute("resourceDesc", objInfo.getMark());
		} 
	}
	
	/**
	 * 添加所有 临时业务规则 到comTree
	 * @param catalogID
	 * @param node
	 * @throws BizResDataAccessException
	 */
	public static void appendWFBizRule(String catalogID,Element node) throws BizResDataAccessException{
		WFBizRuleInst info=new WFBizRuleInst();
		info.setCatalogUUID(catalogID);

		List list=BizResourceManager4Inst.queryPersistentObject(info);
		
		for(Iterator iter=list.iterator();iter.hasNext();){
			WFBizRuleInst objInfo=(WFBizRuleInst)iter.next();
			Element define=XML.appendChild(node, "resourceDefine");
			define.setAttribute("resourceName", objInfo.getBusiRuleName());
			define.setAttribute("resourceUUID", objInfo.getBusiRuleUUID());
			// Rules use type code "04".
			define.setAttribute("resourceType", "04");
			define.setAttribute("resourceDesc", objInfo.getMark());
		}
	}
	
	/**
	 * 添加所有 临时业务日历 到comTree
	 * @param node
	 * @throws BizResDataAccessException
	 */
	public static void appendWFBizCalendar(Element node) throws BizResDataAccessException{
		// No catalog is set on this probe, unlike the other append methods.
		WFBizCalendarInfo info=new WFBizCalendarInfo();

		List list=BizResourceManager4Inst.queryPersistentObject(info);
		
		for(Iterator iter=list.iterator();iter.hasNext();){
			WFBizCalendarInfo objInfo=(WFBizCalendarInfo)iter.next();
			Element define=XML.appendChild(node, "resourceDefine");
			define.setAttribute("resourceName", objInfo.getCalendarName());
			define.setAttribute("resourceUUID", objInfo.getCalendarUUID());
			// Calendars use type code "09", and their description comes from the remark rather
			// than the mark.
			define.setAttribute("resourceType", "09");
			define.setAttribute("resourceDesc", objInfo.getRemark());
		}

	}
	
	
}
