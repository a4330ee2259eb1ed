/*
 * Finds the process definitions that reference a business resource and tells the definition cache
 * that each one changed. noticeProcessChange drives the work. It calls getReferenceFlows, which
 * joins resource relations to process definitions, filters by tenant when the engine context has
 * one, and returns the matching process IDs. Each ID is then passed to
 * DefinationCatcheService.definitionChanged. The helpers isNull and isNotNull stand apart from
 * that path.
 */
package com.peldelia.workflow.bizresource.utils;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BizResourceUtil {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BizResourceUtil.class);
	
	public static boolean isNotNull(String s){
		
		return !isNull(s);
		
	}
	
	/**
	 * Whitespace-only text counts as null, so "  " gives true here and false from isNotNull.
	 */
	public static boolean isNull(String s){
		return (s == null || s.trim().length() ==0);
		
	}
	
	
	/**
	 * 通知流程引用改变.
	 * @param uuid
	 * @param type
	 * @return
	 */
	public static boolean noticeProcessChange(String uuid,String type) throws Exception{
		List<Long> flowList = null;
		try {
			flowList = getReferenceFlows(uuid,type);
			
			DefinationCatcheService service = WFServiceFactory.getService(DefinationCatcheService.class);
			// True is returned only after every referencing process has been notified. An
			// exception from the lookup or from any notification is printed, logged under code
			// 40000 and rethrown, so the caller sees an exception rather than false.
			for(Long processID:flowList){
				service.definitionChanged(processID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			throw e;
		}
		return true;
	}

	protected static List<Long> getReferenceFlows(String uuid,String type) throws Exception{
		List<Long> flowrels = new ArrayList <Long>();
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
			conn = das.getDBConnection();
			// idx numbers the placeholders. With a tenant, tenant_id is bound at 1 and the fixed
			// "01", uuid and type at 2 to 4. Without one, those three go to 1 to 3.
			int idx = 0;
			String sql = null;
			//租户
			String tenantID = EngineContextManager.current().getTenantID();
			if(null != tenantID){
				sql = queryFlowSQL_tenant;
				stat = conn.prepareStatement(sql);
				stat.setString(++idx, tenantID);
			}
			else{
				sql = queryFlowSQL;
				stat = conn.prepareStatement(sql);
			}
			stat.setString(++idx, "01");
			stat.setString(++idx, uuid);
			stat.setString(++idx, type);
			
			rs = stat.executeQuery();
			while (rs.next()){
				Long processid = rs.getLong("processDefID");
				// DISTINCT in the SQL covers all four selected columns, not the ID alone. The
				// contains check keeps each ID once, in first-seen order.
				if(!flowrels.contains(processid)){
					flowrels.add(processid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try{
				_close(conn, stat, rs);
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		return flowrels;
	}
	
	/**
	 * Closes in reverse order of opening: result set, then statement, then connection. Null
	 * arguments are skipped, so it can run after setup failed partway.
	 */
	private static void _close(Connection conn, PreparedStatement stat,
			ResultSet rs) throws SQLException{
		if(rs!=null){
			rs.close();
		}
		if(stat!=null){
			stat.close();
		}
		if(conn!=null){
			conn.close();
		}
	}
	private static final String queryFlowSQL = "select distinct r.USERCODE,r.USERVERSION,f.processChName,f.processDefID "+
	"from WFBIZ_RES_RELATION r,WFProcessDefine f where "+
	" r.USERCODE = f.processDefName and r.USERVERSION = f.versionSign"+
	" and r.USERTYPE =? and r.RESUUID=? and r.RESTYPE=?";
	private static final String queryFlowSQL_tenant = "select distinct r.USERCODE,r.USERVERSION,f.processChName,f.processDefID "+
	"from WFBIZ_RES_RELATION r,WFProcessDefine f where f.tenant_id=? AND" +
	" r.USERCODE = f.processDefName and r.USERVERSION = f.versionSign"+
	" and r.USERTYPE =? and r.RESUUID=? and r.RESTYPE=?";
}
