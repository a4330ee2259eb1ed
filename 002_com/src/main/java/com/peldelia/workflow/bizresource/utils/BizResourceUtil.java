/*
 * Offers string blank checks and cache notification for processes that reference a business
 * resource. noticeProcessChange calls getReferenceFlows to query the process definition IDs linked
 * to a resource. It then tells the DefinationCatcheService that each of those definitions has
 * changed. The database connection comes from DataAccessService and is closed before the list is
 * returned.
 */
package com.peldelia.workflow.bizresource.utils;

import com.peldelia.workflow.api.DefinationCatcheService;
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
	
	/**
	 * Joins resource relations to process definitions on name and version. Its parameters are, in
	 * order, user type, resource UUID and resource type.
	 */
	private static final String queryFlowSQL = "select distinct r.USERCODE,r.USERVERSION,f.processChName,f.processDefID from WFBIZ_RES_RELATION r,WFProcessDefine f where r.USERCODE = f.processDefName and r.USERVERSION = f.versionSign and r.USERTYPE =? and r.RESUUID=? and r.RESTYPE=?";
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BizResourceUtil.class);
	
	/**
	 * 判断字符串存在。
	 * @param string 需要判断的字符串。
	 * @return 存在返回true,否则返回false.
	 */
	public static boolean isNotNull(String string){
		return !isNull(string);
	}
	
	/**
	 * 判断字符串不存在。
	 * @param string 需要判断的字符串。
	 * @return 不存在返回true,否则返回false.
	 */
	public static boolean isNull(String string) {
		// A whitespace-only string counts as null, so "  " returns true.
		return (string == null || string.trim().length() == 0);
	}
	
	
	/**
	 * 通知流程刷新对应存的缓存信息。
	 * @return
	 */
	public static boolean noticeProcessChange(String senduuid,String sendtype) throws Exception{
		List<Long> flowList = null;
		try {
			
			// If the query throws, no cache entry is notified.
			flowList = getReferenceFlows(senduuid, sendtype);
			DefinationCatcheService catcheServive = WFServiceFactory.getService(DefinationCatcheService.class);
			for (Long processID : flowList ) {
				catcheServive.definitionChanged(processID);
			}
			// True is returned only after every referencing definition has been notified. Failures
			// log code 40000 and are rethrown, never turned into false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			throw e;
		}
	}
	
	/**
	 * 查询所有引用的流程。
	 * @param senduuid 资源UUID。
	 * @param sendtype 资源类型。
	 * @return
	 */
	protected static List<Long> getReferenceFlows(String senduuid,String sendtype) throws Exception{
		List<Long> flowrels = new ArrayList<Long>();
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			DataAccessService dbaccesserver = WFServiceFactory.getService(DataAccessService.class);
			conn = dbaccesserver.getDBConnection();
			
			stat = conn.prepareStatement(queryFlowSQL);
			// The user type is fixed to BizResCommType_HTASK ("01"), so only relations with that
			// type are found.
			stat.setString(1, BizResourceConstants.BizResCommType_HTASK);
			stat.setString(2, senduuid);
			stat.setString(3, sendtype);
			rs = stat.executeQuery();
			while(rs.next()){
				Long processid = rs.getLong("processDefID");
				// The contains check drops repeated IDs while keeping first-seen order. It costs a
				// scan of the list per row.
				if(!flowrels.contains(processid)){
					flowrels.add(processid);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			try {
				// A SQLException from closing is printed only, so it neither replaces the returned
				// list nor masks an exception already thrown.
				_close(conn, stat, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return flowrels;
	}

	private static void _close(Connection conn,PreparedStatement stat,ResultSet  rs) throws SQLException{
		// Resources are closed in reverse order of opening: result set, then statement, then
		// connection.
		if(rs!=null) {rs.close();}
		if(stat!=null) {stat.close();}
		if(conn!=null) {conn.close();}
	}
}
