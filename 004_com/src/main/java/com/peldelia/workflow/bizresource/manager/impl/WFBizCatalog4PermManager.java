/*
 * Lists the business catalogs a user may see for a permission type, one tree level at a time, and
 * reports catalog-permission relations. getCatalogList runs two queries. The direct query finds
 * catalogs whose relation rows match the user or any of the user's parent participants. The
 * indirect query finds children of the parent that lead down to a permitted catalog. It then flags
 * the rows Y or N, merges them and sorts them. enablePermission decides whether permission
 * filtering applies: it reads the static enablePermissionFlag first and falls back to the workflow
 * configuration. Queries use JDBC connections from DBUtil and add a tenant filter when the engine
 * context has a tenant id.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalog4PermManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizCatalogPerm;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatapermRelation;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * <p>
 *  业务分类ManagerImpl
 * </p>
 */
public class WFBizCatalog4PermManager extends WFBizResourceBasic
		implements IWFBizCatalog4PermManager {

	//按参与者查询有权限的查询sql语句对于的where语法
	//permType:权限类型
	//parentUUID:父节点标识
	private static String querySql4Direct = "select distinct i.CATALOGUUID,i.CATALOGNAME,i.PARENTCATALOGUUID,i.ISLEAF,i.SEQ,i.DEMO,i.ORDERID from WFBIZ_CATALOG_INFO i,WFBIZ_CATAPERM_RELATION r " +
            "where i.CATALOGUUID = r.CATALOGUUID and r.PERMISSIONTYPE=? and i.PARENTCATALOGUUID=? ";
	/**
	 * Matches permitted catalogs at any depth below the parent: the second placeholder is bound to
	 * a LIKE pattern on SEQ, and getCatalogList4Indirect reads SEQ as ids separated by dots.
	 */
	private static String querySql4Indirect = "select distinct i.CATALOGUUID,i.CATALOGNAME,i.PARENTCATALOGUUID,i.ISLEAF,i.SEQ,i.DEMO,i.ORDERID from WFBIZ_CATALOG_INFO i,WFBIZ_CATAPERM_RELATION r " +
            "where i.CATALOGUUID = r.CATALOGUUID and r.PERMISSIONTYPE=? and i.SEQ like ?";

	/**
	 * Used when permission is off; it keeps two placeholders in the same order as querySql4Direct,
	 * so getCatalogList4Direct binds either string the same way.
	 */
	private static String querySqlWithOutPermission = "select distinct i.CATALOGUUID,i.CATALOGNAME,i.PARENTCATALOGUUID,i.ISLEAF,i.SEQ,i.DEMO,i.ORDERID from WFBIZ_CATALOG_INFO i " +
            "where ('permType'=? or i.PARENTCATALOGUUID=? )";

	/**
	 * Second step of the indirect lookup; the caller appends an IN list of catalog ids right after
	 * the trailing space.
	 */
	private static String querySql4IndirectWithOutPermission = "select distinct i.CATALOGUUID,i.CATALOGNAME,i.PARENTCATALOGUUID,i.ISLEAF,i.SEQ,i.DEMO,i.ORDERID from WFBIZ_CATALOG_INFO i " +
            "where i.PARENTCATALOGUUID=? ";

	/**
	 * Checks one catalog by id against the relation table; expandCatalogInfo4Perm appends the
	 * participant clause and an optional tenant filter.
	 */
	private static String querySql4Single = "select distinct i.CATALOGUUID,i.CATALOGNAME,i.PARENTCATALOGUUID,i.ISLEAF,i.SEQ,i.DEMO,i.ORDERID from WFBIZ_CATALOG_INFO i,WFBIZ_CATAPERM_RELATION r " +
            "where  i.CATALOGUUID = r.CATALOGUUID and r.PERMISSIONTYPE=? and i.CATALOGUUID=? ";
		
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFBizCatalog4PermManager.class);

	//是否启用权限参数
	//Y表示启用；N表示禁用
	private static String enablePermissionFlag = null;
	
	@Override
	public List<WFBizCatalog> getCatalogRootByUserid(String userid,String permType){
		// The root level is looked up with parent id "1"; its rows carry the same direct and
		// indirect flags as any sub-level.
		return getCatalogList(userid,permType,"1");

	}
	
	@Override
	public List<WFBizCatalog> getCatalogSubByUserid(String userid,String permType,String parentID){
		// Same lookup as the root case, one level below parentID; deeper levels are not returned
		// here.
		return getCatalogList(userid,permType,parentID);

	}
	
	//查询目录的私有方法
	private List<WFBizCatalog> getCatalogList(String userid,String permType,String parentID){
		List<WFBizCatalog> permissonList=null;
		//动态查询语句
		String querySql=querySqlWithOutPermission;
		String querySql2="";
		//判断并拼接参与者权限的sql语句
		if(enablePermission()){
			// The same participant clause goes into both queries, so the direct and indirect sets
			// are computed for the same participants.
			StringBuffer permSql=buildPermSQL(userid);
			querySql = querySql4Direct + " and (" + permSql.toString()+ ")";
			querySql2 = querySql4Indirect + " and (" + permSql.toString()+ ")";
		}
		
		//先查询直接节点
		List<WFBizCatalog> directPermissonList = getCatalogList4Direct(querySql, WFBizCatalog.toPermType(permType), parentID);
		// With permission off, querySql2 stays empty, so the indirect step is skipped and the
		// unfiltered children are returned in WFBizCatalog's natural order.
		if(!enablePermission()){
			Collections.sort(directPermissonList);
			return directPermissonList;
		}
		
		permissonList = directPermissonList;
		//查询间接节点并去除重复
		List<WFBizCatalog> indirectPermissonList = getCatalogList4Indirect(querySql2, WFBizCatalog.toPermType(permType), parentID);
		// Indirect rows that equal a direct row by WFBizCatalog.equals are dropped, so the direct
		// copy with flag Y wins.
		for (WFBizCatalog catalog : indirectPermissonList) {
			if(!permissonList.contains(catalog))
				permissonList.add(catalog);
		}
		
		Collections.sort(permissonList);
		
		return permissonList;
	}
	
	//拼接参与者执行权限的sql语句
	//userid:用户ID
	//alias:查询表的字段名称
	private StringBuffer buildPermSQL(String userid,String alias){
		//查询用户所属的所有上级参与者
		List<WFParticipant> list = getAllParticipants(userid);
		// Starting with the always-false (1=2) keeps the text a valid OR chain. For example, user
		// u1 with one parent of type T and id d1, with alias r., gives ((1=2) or
		// (r.PARTITYPE='<leaf type>' and r.PARTIID='u1') or (r.PARTITYPE='T' and r.PARTIID='d1')).
		StringBuffer permSql = new StringBuffer("((1=2)");
		
		//当前用户
		permSql.append(" or ").append("(")
				 .append(alias).append("PARTITYPE='"+WFParticipantUtil.getLeafParticipantType()+"' and ")
				 .append(alias).append("PARTIID='"+escapeSql(userid)+"')");
		
		//父参与者
		for(WFParticipant p : list){
			// Ids are quoted inline rather than bound, so each one goes through escapeSql; the
			// type code is inserted as returned.
			permSql.append(" or ").append("(")
				 	 .append(alias).append("PARTITYPE='"+p.getTypeCode()+"' and ")
				 	 .append(alias).append("PARTIID='"+escapeSql(p.getId())+"')");
		}
		
		permSql.append(")");
		return permSql;	
	}

	//转义sql字符串常量中的单引号
	private static String escapeSql(String value){
		// Doubling each quote keeps the literal intact, e.g. a'b becomes a''b; null stays null and
		// would be appended as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	//拼接参与者执行权限的sql语句
	//userid:用户ID
	private StringBuffer buildPermSQL(String userid){
        // The r. alias matches the relation table alias in querySql4Direct, querySql4Indirect and
        // querySql4Single.
        return buildPermSQL(userid,"r.");
    }
	
	@Override
	public List<WFBizCatalog> getAllSubCatalogByUserid(String userid,
			String permType,String parentID) {
		List<WFBizCatalog> resultlist = new ArrayList<WFBizCatalog>();
		List<WFBizCatalog> retchildren;
		//根目录
		if(parentID == null){
			// A null parent means the walk starts from the root level.
			retchildren = getCatalogRootByUserid(userid,permType);
		}
		else{
			//子目录
			retchildren = getCatalogSubByUserid(userid,permType,parentID);
		}
		if(retchildren.size()>0){
			resultlist.addAll(retchildren);
		}
		//递归查询所有下级目录
		getAllSubCatalogByUseridInner(resultlist,userid,permType,retchildren);
		// Order is depth-first: the first level, then for each catalog its children followed by
		// their descendants.
		return resultlist;
	}
	
	//递归查询所有下级目录
	private void getAllSubCatalogByUseridInner(List<WFBizCatalog> retList,String userid,
			String permType,List<WFBizCatalog> childrenList){
	    for(WFBizCatalog catalog:childrenList){
	        // Each catalog costs one or two database queries; the walk stops below catalogs with
	        // no visible children.
	        List<WFBizCatalog> retchildren = this.getCatalogSubByUserid(userid, permType, catalog.getCatalogUUID());
	        if(retchildren.size()>0){
                retList.addAll(retchildren);
	            getAllSubCatalogByUseridInner(retList, userid, permType, retchildren);
	        }
	    }
	}
	
	//获取当前用户非叶子节点的参与者
	private List<WFParticipant> getAllParticipants(String userid){
		//查询IWFOMService服务
		IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
		// buildPermSQL adds one OR clause for each participant in this list, on top of the clause
		// for the user.
		List<WFParticipant> list = omService.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(),userid);
		return list;
	}

	//判断是否启用目录权限
	private boolean enablePermission() {
		// An explicitly set flag wins: only "Y" enables, and any other non-null value disables.
		// When isNull reports the flag unset, the workflow configuration decides.
		if (isNull(getEnablePermissionFlag()))
			return WFConfigurationHelper.retrieveWFConfiguration().enableBPSCatalogPermission();
		else
			return "Y".equals(getEnablePermissionFlag());
	}
	
	//按参与者查询直接有权限访问的数据
	private static List<WFBizCatalog> getCatalogList4Direct(String sql,String permType,String parentID) {
		List<WFBizCatalog> result = new ArrayList<WFBizCatalog>();
		//定义数据库访问变量
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;

		try {
			conn = com.peldelia.workflow.bizresource.manager.DBUtil
					.getConnection();
			//判断是否启动多租户
			String tenant_id = EngineContextManager.current().getTenantID();
			// The tenant filter adds a third placeholder, so it must be appended before
			// prepareStatement and bound after the two fixed ones.
			if (tenant_id != null){
				sql = sql + " and i.tenant_id=? ";
			}
			stat = conn.prepareStatement(sql);
			stat.setString(1, permType);
			stat.setString(2, parentID);
			if (tenant_id != null)
				stat.setString(3, tenant_id);

			rs = stat.executeQuery();
			while (rs.next()) {
				WFBizCatalog catalog = new WFBizCatalog();
				catalog.setCatalogUUID(rs.getString("CATALOGUUID"));
				catalog.setCatalogName(rs.getString("CATALOGNAME"));
				catalog.setIsLeaf(rs.getString("ISLEAF"));
				catalog.setDemo(rs.getString("DEMO"));
				catalog.setOrderID(rs.getInt("ORDERID"));
				catalog.setParentCatalogUUID(rs.getString("PARENTCATALOGUUID"));
				catalog.setSeq(rs.getString("SEQ"));
				// Every row found here is a directly permitted catalog, hence flag Y.
				catalog.setDirectFlag("Y");
				result.add(catalog);
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the caller gets whatever rows were read, possibly
			// none.
			e.printStackTrace();
			logger.log(40000, e);
		} finally {
			try {
				// Closing in finally releases the connection on both the normal and the error
				// path.
				com.peldelia.workflow.bizresource.manager.DBUtil.close(conn,
						stat, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	

	//按参与者查询没有权限但是有下级权限的数据
	private List<WFBizCatalog> getCatalogList4Indirect(String sql,String permType,String parentID) {
		List<WFBizCatalog> result = new ArrayList<WFBizCatalog>();
		//定义数据库访问变量
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		String sql4Indirect;
		//暂存间接有权限的目录id-sql: in 数据
		StringBuffer seqBuffer = new StringBuffer("''");
		String seq;
		try {
			//判断是否启动多租
            String tenant_id = EngineContextManager.current().getTenantID();

			conn = com.peldelia.workflow.bizresource.manager.DBUtil.getConnection();
            //判断是否启动多租户
			if (tenant_id != null){
				sql = sql + " and i.tenant_id=? ";
			}
			stat = conn.prepareStatement(sql);
			stat.setString(1, permType);
			// For example, parentID P gives %P.%, which matches any SEQ containing P followed by a
			// dot, at any depth below it.
			stat.setString(2, "%"+parentID+".%");

			if (tenant_id != null)
				stat.setString(3, tenant_id);

			rs = stat.executeQuery();
			while (rs.next()) {
				seq = rs.getString("SEQ");
				// Each match contributes the id of parentID's child on its path; several matches
				// under one child give duplicate entries, which the IN clause tolerates.
				seqBuffer.append(",'").append(getSubCatalogID2SEQ(seq, parentID)).append("'");
			}
			// The first result set and statement are closed here before the variables are reused;
			// the finally block only closes the second pair.
			rs.close();
			stat.close();
			
			// Ids taken from SEQ are inlined in the IN list; only parentID and the tenant id are
			// bound, so the tenant placeholder is index 2 here.
			sql4Indirect = querySql4IndirectWithOutPermission + "and i.CATALOGUUID in (" + seqBuffer.toString() + ")";
            if (tenant_id != null)
            	sql4Indirect = sql4Indirect + " and i.tenant_id=? ";
			
			stat = conn.prepareStatement(sql4Indirect);
			stat.setString(1, parentID);

			if (tenant_id != null)
				stat.setString(2, tenant_id);

			rs = stat.executeQuery();
			while (rs.next()) {
				WFBizCatalog catalog = new WFBizCatalog();
				catalog.setCatalogUUID(rs.getString("CATALOGUUID"));
				catalog.setCatalogName(rs.getString("CATALOGNAME"));
				catalog.setIsLeaf(rs.getString("ISLEAF"));
				catalog.setDemo(rs.getString("DEMO"));
				catalog.setOrderID(rs.getInt("ORDERID"));
				catalog.setParentCatalogUUID(rs.getString("PARENTCATALOGUUID"));
				catalog.setSeq(rs.getString("SEQ"));
				// Flag N marks a catalog that is shown only because something below it is
				// permitted.
				catalog.setDirectFlag("N");
				result.add(catalog);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
		} finally {
			try {
                com.peldelia.workflow.bizresource.manager.DBUtil.close(conn,
						stat, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	//从SEQ中截取有权限的目录id
	private static String getSubCatalogID2SEQ(String seq, String puuid) {
		// Takes the 32 characters right after puuid and its dot. For example, puuid "1" at the
		// start of SEQ gives spos 2 and epos 34, and SEQ must be longer than 34 characters.
		// Otherwise, or when puuid is absent or isNotNull rejects SEQ, "" is returned, which adds
		// a harmless '' to the IN list.
		if (isNotNull(seq)) {
			if (seq.indexOf(puuid + ".") < 0)
				return "";
			int spos = seq.indexOf(puuid + ".") + puuid.length()+1;
			int epos = spos + 32;
			if (seq.length() > epos)
				return seq.substring(spos, epos);
			else
				return "";
		} else {
			return "";
		}
	}

	// 根据参与者ID和参与者类型获取所有拥有的目录权限关联信息，忽略租户信息
	public List<WFBizCatalogPerm> getAllCatalogPermByParti(String pid,String ptype) {
		List<WFBizCatalogPerm> result = new ArrayList<WFBizCatalogPerm>();
		WFBizCatapermRelation po = new WFBizCatapermRelation();
		po.setMappingID(-9223372036854775807L);
		//设置参与者id
		po.setPartiID(pid);
		//设置参与者类型
		po.setPartiType(ptype);
		
		IBizResourceDataAccessService service =
			WFServiceFactory.getService(IBizResourceDataAccessService.class);

		try {
			// Query by example on the relation bean; a page size of Integer.MAX_VALUE fetches
			// every match in one page.
			List poList = service.findBeanList(po, new PageCond(
					Integer.MAX_VALUE), null);

			for (Object object : poList) {
				WFBizCatapermRelation poInfo = (WFBizCatapermRelation) object;
				WFBizCatalogPerm info = new WFBizCatalogPerm();
				info.setMappingID(poInfo.getMappingID());
				info.setCatalogUUID(poInfo.getCatalogUUID());
				info.setPermissionType(poInfo.getPermissionType());
				result.add(info);
			}
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
		}

		return result;
	}

	//根据用户id和权限类型获取所有拥有的目录权限关联信息，忽略租户信息
	public List<WFBizCatalogPerm> getAllCatalogPermByUserID(String userid,String permType) {
		List<WFBizCatalogPerm> result = new ArrayList<WFBizCatalogPerm>();
		// Only permType is bound; the participant clause carries its values inline, so the bind
		// list stays at one entry.
		List bindList = new ArrayList();
		bindList.add(permType);

		//查询语句
        String sql = "FROM WFBIZ_CATAPERM_RELATION where PERMISSIONTYPE=? ";
        //查询服务
		IBizResourceDataAccessService service =
			WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			//判断是否启动权限
			if(enablePermission()){
				// Empty alias, because this query names the relation table without one.
				StringBuffer permSql=buildPermSQL(userid,"");
				sql=sql+" and "+ permSql.toString();
			}
			
			List poList = service.findBeanList(WFBizCatapermRelation.class,
					sql, bindList, new PageCond(Integer.MAX_VALUE), null, true);

			for (Object object : poList) {
				WFBizCatapermRelation poInfo = (WFBizCatapermRelation) object;
				WFBizCatalogPerm info = new WFBizCatalogPerm();
				info.setMappingID(poInfo.getMappingID());
				info.setCatalogUUID(poInfo.getCatalogUUID());
				info.setPermissionType(poInfo.getPermissionType());
				result.add(info);
			}
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
		}

		return result;
	}
	
	
	@Override
	public WFBizCatalog expandCatalogInfo4Perm(String userid, String permType,WFBizCatalog vo) {
		//动态查询语句
		String querySql1=querySql4Single;
        //判断是否启动多租
        String tenant_id = EngineContextManager.current().getTenantID();

		//判断是否启动参与者权限
		if(enablePermission()){
			// The tenant filter is applied only on this branch; with permission off no query runs.
			StringBuffer permSql=buildPermSQL(userid);
			querySql1 = querySql4Single + " and (" + permSql.toString()+ ")";

            //判断是否启动多租户
            if (tenant_id != null)
                querySql1 = querySql1 + " and i.tenant_id=? ";

			//定义数据库访问变量
			Connection conn = null;
			PreparedStatement stat = null;
			ResultSet rs = null;

			try {
				conn = com.peldelia.workflow.bizresource.manager.DBUtil
						.getConnection();
				stat = conn.prepareStatement(querySql1);
				stat.setString(1, permType);
				stat.setString(2, vo.getCatalogUUID());

				if (tenant_id != null)
					stat.setString(3, tenant_id);

				rs = stat.executeQuery();
				// Any matching relation row means direct permission; the rest of the result set is
				// not read.
				if (rs.next()) {
					vo.setDirectFlag("Y");
				} else {
					vo.setDirectFlag("N");
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.log(40000, e);
			} finally {
				try {
                    com.peldelia.workflow.bizresource.manager.DBUtil.close(conn,
							stat, rs);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}else{
			// With permission off, every catalog counts as directly permitted.
			vo.setDirectFlag("Y");
		}
		// The same vo that was passed in is updated and returned.
		return vo;
	}

    public static String getEnablePermissionFlag() {
		return enablePermissionFlag;
	}

	/**
	 * The static flag is shared by all instances and overrides the configuration from the next
	 * call on; setting null restores the configuration lookup.
	 */
	public static void setEnablePermissionFlag(String enablePermissionFlag) {
		WFBizCatalog4PermManager.enablePermissionFlag = enablePermissionFlag;
	}

	
}
