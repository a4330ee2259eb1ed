/*
 * Manages a tree of business resource catalogs. It creates, updates, reorders and deletes catalog
 * rows, stores the participant lists for each permission kind, and lists the human tasks,
 * operations, variables and rules filed under catalogs. Each catalog row keeps a parent UUID, an
 * isLeaf flag of "1" or "0", an orderID among its siblings, and a SEQ path made by appending its
 * own UUID and a dot to its parent's SEQ; subtree lookups and ancestor lists both rely on that
 * SEQ. Writes run between TransactionService begin and commit or rollback, and report failure by
 * returning false or a failure response rather than throwing. Path names are built by walking
 * parent links upward, with the IDs "0" and "1" and the default catalog given localized labels.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizParameter;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.WFBizResourceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalogManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizCatalogPerm;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.UUIDGenerator;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatapermRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps no instance state; every method looks up the data access service from WFServiceFactory on
 * each call, so one instance can serve all callers, as the static getCatalogPathName does through
 * bizCatalogManager.
 */
public class WFBizCatalogManager extends WFBizResourceBasic implements IWFBizCatalogManager{
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizCatalogManager.class);
	/**
	 * Shared instance used by the static getCatalogPathName(String,String) to reach the instance
	 * method getCatalogPathNameByID.
	 */
	private static WFBizCatalogManager bizCatalogManager = new WFBizCatalogManager();
	/**
	 * Resolved once when the class loads; appendOnePermission uses it to turn a participant type
	 * into its display name.
	 */
	private static IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
	/* (non-Javadoc)
	 * @see com.peldelia.workflow.bizresource.manager.api.IWFBizCatalogManager#saveCatalogInfo(com.peldelia.bps.data.WFBizCatalog)
	 */
	public boolean saveCatalogInfo(WFBizCatalog vo) {
		// Public saves always rewrite the permission relations too; saveCatalogList passes false
		// instead.
		return saveCatalogInfo(vo, true);
	}
	private boolean saveCatalogInfo(WFBizCatalog vo, boolean relFlag) {
		// Stamped before anything else because saveOneRelation copies vo.getUptTime() into every
		// relation row, so the catalog and its relations carry the same time.
		vo.setUptTime(CalenderUtil.getCurrentTimeString());
		logger.log(20000, "Save WFBizCatalog start...");
		// Every step below either leaves oflag true or throws; any exception is caught and turned
		// into false, and the transaction is rolled back, so a half-finished insert never commits.
		WFServiceFactory.getService(TransactionService.class).begin();
		boolean oflag = false;
		try {
			WFBizCatalogInfo curCatalog = (WFBizCatalogInfo)WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			// A null or empty UUID selects the insert path; any other UUID is treated as an update
			// of an existing row.
			if(isNull(curCatalog.getCatalogUUID())){
				/*新建*/
				if(!canInsert(vo)){
					// canInsert refuses a sibling with the same name under the same parent.
					throw new WFBizResourceException(logger, 21121005, "BizResource Repetitious!");
				}
				// The UUID is generated only after the duplicate check and copied back to vo, so
				// saveRelation writes relation rows under the new ID and the caller learns it.
				curCatalog.setCatalogUUID(UUIDGenerator.gen());
				// 返回ID给VO
				vo.setCatalogUUID(curCatalog.getCatalogUUID());
				/*查询其父亲*/
				WFBizCatalogInfo ppo = (WFBizCatalogInfo)service.findBizResourceByResourceID(curCatalog.getParentCatalogUUID(), WFBizCatalogInfo.class);
				// The parent must exist because its SEQ is the prefix of the new SEQ and its
				// isLeaf may need clearing.
				if(ppo==null || ppo.getCatalogUUID()==null){
					/*获取父亲信息失败，不能新建*/
					throw new WFBizResourceException(logger, 21121001, "BizResource record not exist!");
				}
				// A parent gaining its first child stops being a leaf; deleteCatalogInfo sets it
				// back to "1" when its last child goes.
				if("1".equals(ppo.getIsLeaf())){
					/*修改父亲，置否isLeaf=0*/
					ppo.setIsLeaf("0");
					oflag = service.updateBizResource(ppo);
					if(!oflag){
						throw new WFBizResourceException(logger, 21121003, "Uptdate BizResource error!");
					}
				}
				/*设置排序字段*/
				WFBizCatalogInfo query = new WFBizCatalogInfo();
				query.setParentCatalogUUID(curCatalog.getParentCatalogUUID());
				PageCond pageCond = new PageCond();
				pageCond.setLength(1);
				OrderCond order = new OrderCond("orderID",1);
				List result = service.findBeanList(query, pageCond, order);
				if(result.size()==0)
					curCatalog.setOrderID(1);
				else{
					curCatalog.setOrderID(((WFBizCatalogInfo)result.get(0)).getOrderID()+1);
				}
				// SEQ is the parent's SEQ plus this UUID and a dot, so parent "P." and UUID "X"
				// give "P.X.". geSubtCatalogIDs finds a subtree by matching the UUID anywhere in
				// SEQ, and getUseableBizResourcesByCurCID splits SEQ on dots to get the ancestors.
				curCatalog.setSeq(ppo.getSeq()+curCatalog.getCatalogUUID()+".");
				/*新建目录*/
				oflag = service.insertBizResource(curCatalog);
				if(!oflag){
					throw new WFBizResourceException(logger, 21121002, "Insert BizResource error!");
				}
				// When relations are saved, oflag becomes saveRelation's result, so a failed
				// relation write rolls back the catalog insert as well.
				if(relFlag){
					oflag = saveRelation(vo);
				}
			}else{
				/*修改*/
				WFBizCatalogInfo selCatalog = (WFBizCatalogInfo)service.findBizResourceByResourceID(curCatalog.getCatalogUUID(), WFBizCatalogInfo.class);
				// The stored row is loaded and the helper copies the incoming values onto it, and
				// it is that stored row which gets written.
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(selCatalog, curCatalog);
				oflag = service.updateBizResource(selCatalog);
				if(!oflag){
					throw new WFBizResourceException(logger, 21121003, "Uptdate BizResource error!");
				}
				if(relFlag){
					oflag = saveRelation(vo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Save WFBizCatalog error!", e);
			oflag = false;
		}
		if(oflag){
			WFServiceFactory.getService(TransactionService.class).commit();
			logger.log(20000, "Save WFBizCatalog success!");
		}else{
			WFServiceFactory.getService(TransactionService.class).rollback();
			logger.log(20000, "Save WFBizCatalog fail!");
		}
		return oflag;
	}
	/* (non-Javadoc)
	 * @see com.peldelia.workflow.bizresource.manager.api.IWFBizCatalogManager#canInsert(com.peldelia.bps.data.WFBizCatalog)
	 */
	public boolean canInsert(WFBizCatalog vo){
		// Query by example on parent and name. PageCond(2) fetches at most two rows, which is
		// enough to tell none, one or several apart.
		WFBizCatalogInfo query = new WFBizCatalogInfo();
		query.setParentCatalogUUID(vo.getParentCatalogUUID());
		query.setCatalogName(vo.getCatalogName());
		try {
			List result = WFServiceFactory.getService(IBizResourceDataAccessService.class).findBeanList(query, new PageCond(2), null);
			if(result.size()==0)
				return true;
			else if(result.size()==1){
				WFBizCatalogInfo info = (WFBizCatalogInfo)result.get(0);
				// A single match is allowed only when it is the same catalog being saved again. A
				// new catalog has a null UUID, so equals returns false and the insert is refused.
				// Data access errors also give false.
				if(info.getCatalogUUID().equals(vo.getCatalogUUID()))
					return true;
				else
					return false;
			}else
				return false;
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Deletion is allowed only when no human task, operation, rule, variable or process definition
	 * points at the catalog or any catalog below it. Any error counts as not deletable.
	 */
	public boolean canDelete(WFBizCatalog vo) {
		/*
		 * 当没有指定类型的业务资源建立在这些要删除的目录上时，才允许删除
		 * 当有流程定义资源建立在这些要删除的目录上时，也不允许删除
		 */
		try {
			/*取得要删除的目录IDs*/
			String catalogs = geSubtCatalogIDs(vo.getCatalogUUID());
			/*判断catalogIDs下的资源是否能删除*/
			return canDelete(catalogs);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Deal canDelete error!", e);
			return false;
		}
	}
	/**
	 * catalogIDs is a comma-separated list of quoted literals from geSubtCatalogIDs, placed
	 * straight into each IN clause, which is why bindList stays empty. Each query fetches at most
	 * two rows, and the first non-empty result returns false, so later tables are not queried.
	 */
	private boolean canDelete(String catalogIDs) throws BizResDataAccessException{
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		List bindList = new ArrayList();
		//1. 人工任务
		String querySQL4HT = "from WFBIZ_HUMANTASK_INFO where CATALOGUUID in ("+catalogIDs+")";
		List list4HT = service.findBeanList(WFBizHumantaskInfo.class, querySQL4HT, bindList, new PageCond(2), null, true);
		if(list4HT.size()>0){
			return false;
		}
		//2. 业务操作
		String querySQL4BO = "from WFBIZ_OPERATION_INFO where CATALOGUUID in ("+catalogIDs+")";
		List list4BO = service.findBeanList(WFBizOperationInfo.class, querySQL4BO, bindList, new PageCond(2), null, true);
		if(list4BO.size()>0){
			return false;
		}
		//3. 业务规则
		String querySQL4BR = "from WFBIZ_RULE_INFO where CATALOGUUID in ("+catalogIDs+")";
		List list4BR = service.findBeanList(WFBizRuleInfo.class, querySQL4BR, bindList, new PageCond(2), null, true);
		if(list4BR.size()>0){
			return false;
		}
		//4. 业务变量
		String querySQL4BV = "from WFBIZ_VAR_INFO where CATALOGUUID in ("+catalogIDs+")";
		List list4BV = service.findBeanList(WFBizVarInfo.class, querySQL4BV, bindList, new PageCond(2), null, true);
		if(list4BV.size()>0){
			return false;
		}
		//5. 业务流程定义,版本管理表
		String querySQL4FL = "from WFProcessDefineTemp where catalogUUID in ("+catalogIDs+")";
		List list4FL = service.findBeanList(WFProcessDefineTemp.class, querySQL4FL, bindList, new PageCond(2), null, true);
		if(list4FL.size()>0){
			return false;
		}
		return true;
	}
	/**
	 * Quotes a value for placing in SQL by doubling single quotes, so a'b becomes 'a''b'. A null
	 * becomes the text 'null' through String.valueOf.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	/**
	 * An empty filter adds nothing. Otherwise it adds an AND clause that matches the filter
	 * anywhere in the column: filter "ab" on NAME gives " and NAME like '%ab%'".
	 */
	private String likeFilter(String column, String filter) {
		return isNotNull(filter) ? " and "+column+" like '%"+filter.replace("'", "''")+"%'" : "";
	}
	/**
	 * Returns the quoted UUID followed by every catalog whose SEQ contains that UUID, that is, the
	 * node and all its descendants, as in "'A','A','B'". For catalogs made by saveCatalogInfo the
	 * node itself appears twice, because its own SEQ holds its UUID, which does not change IN
	 * matching. Errors are logged and rethrown, and the connection is closed in finally.
	 */
	private String geSubtCatalogIDs(String uid) throws Exception {
    	String catalogIDs = toSqlLiteral(uid);
    	String querySQL = "select CATALOGUUID from WFBIZ_CATALOG_INFO where SEQ like ?";
    	Connection conn = null;
    	PreparedStatement stat = null;
    	ResultSet rs = null;
    	try {
			conn = DBUtil.getConnection();
			stat = conn.prepareStatement(querySQL);
			stat.setString(1, "%"+uid+"%");
			rs = stat.executeQuery();
			while(rs.next()){
				catalogIDs += ","+toSqlLiteral(rs.getString("CATALOGUUID"));
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "GeSubtCatalogIDs error!", e);
			throw e;
		}finally{
			try {
				DBUtil.close(conn, stat, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return catalogIDs;
	}
	/**
	 * Replaces rather than merges: all relation rows of the catalog are deleted first, then rows
	 * are inserted for each of the five permission kinds. Any failure returns false, so the caller
	 * rolls back.
	 */
	private boolean saveRelation(WFBizCatalog vo){
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			String deleteRelation = "delete from "+ "WFBIZ_CATAPERM_RELATION" +" where CATALOGUUID = "+toSqlLiteral(vo.getCatalogUUID());
			DBUtil.runSQL(deleteRelation);
			saveOneRelation(vo, service, WFBizCatalog.PERM_0);
			saveOneRelation(vo, service, WFBizCatalog.PERM_1);
			saveOneRelation(vo, service, WFBizCatalog.PERM_2);
			saveOneRelation(vo, service, WFBizCatalog.PERM_3);
			saveOneRelation(vo, service, WFBizCatalog.PERM_4);
		}catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Save WFBizCatapermRelation error!", e);
			return false;
		}
		return true;
	}
	private void saveOneRelation(WFBizCatalog vo, IBizResourceDataAccessService service, String perm) throws BizResDataAccessException{
		String fManager = vo.getPermission(perm);
		if(isNull(fManager)){
			return;
		}
		// The permission string holds entries split by ";" and fields split by ",", read as ID,
		// name, type, so "p1,N1,T1;p2,N2,T2" inserts two rows. An entry with fewer than three
		// fields throws ArrayIndexOutOfBoundsException, which saveRelation turns into false. Extra
		// fields, such as the display name appended by appendOnePermission, are ignored.
		String[] fManagers = fManager.split("[;]");
		for(int i =0;i<fManagers.length;i++){
			String rel = fManagers[i];
			String[] rels = rel.split("[,]");
			WFBizCatapermRelation rels0 = new WFBizCatapermRelation();
			// Each row takes a fresh key from the "WFBizCatapermRelation/mappingID" sequence.
			rels0.setMappingID(service.getNextKeyValue("WFBizCatapermRelation/mappingID"));
			rels0.setCatalogUUID(vo.getCatalogUUID());
			rels0.setPermissionType(WFBizCatalog.toPermType(perm));
			rels0.setPartiType(rels[2]);rels0.setPartiName(rels[1]);rels0.setPartiID(rels[0]);
			rels0.setUptTime(vo.getUptTime());
			service.insertBizResource(rels0);
		}
	}
	/**
	 * All saves run inside one outer transaction; the first failing item stops the loop and
	 * causes a rollback. An empty list never commits.
	 */
	public boolean saveCatalogList(List <WFBizCatalog> voLs) {
		boolean oflag = false;
		logger.log(20000, "updateCataLogSortList WFBizCatalog start...");
		WFServiceFactory.getService(TransactionService.class).begin();
		try {
			for(int i=0;i<voLs.size();i++){
				WFBizCatalog vo = (WFBizCatalog)voLs.get(i);
				// relFlag false saves each catalog in the list without rewriting its permission
				// relations.
				oflag = saveCatalogInfo(vo, false);
				if(!oflag) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "updateCataLogSortList WFBizCatalog error!", e);
		}
		if(oflag){
			WFServiceFactory.getService(TransactionService.class).commit();
			logger.log(20000, "updateCataLogSortList WFBizCatalog success!");
		}else{
			WFServiceFactory.getService(TransactionService.class).rollback();
			logger.log(20000, "updateCataLogSortList WFBizCatalog fail!");
		}
		return oflag;
	}
	public boolean deleteCatalogInfo(WFBizCatalog vo) {
		logger.log(20000, "Delete WFBizCatalog start...");
		// canDelete runs before the transaction begins, so a blocked delete returns false with no
		// begin or rollback.
		if(!canDelete(vo)){
			return false;
		}
		WFServiceFactory.getService(TransactionService.class).begin();
		boolean oflag = false;
		try {
			WFBizCatalogInfo curCatalog = (WFBizCatalogInfo)WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			/*查询是否是最后一个子*/
			WFBizCatalogInfo query = new WFBizCatalogInfo();
			query.setParentCatalogUUID(curCatalog.getParentCatalogUUID());
			PageCond pageCond = new PageCond();
			pageCond.setLength(1);
			pageCond.setIsCount(true);
			service.findBeanList(query, pageCond, null);
			if(pageCond.getCount()<2){
				/*是最后一个子目录，置否父亲的isleaf=1*/
				WFBizCatalogInfo ppo = new WFBizCatalogInfo();
				ppo.setCatalogUUID(curCatalog.getParentCatalogUUID());
				ppo.setIsLeaf("1");
				WFBizCatalogInfo selCatalog = (WFBizCatalogInfo)service.findBizResourceByResourceID(ppo.getCatalogUUID(), WFBizCatalogInfo.class);
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(selCatalog, ppo);
				oflag = service.updateBizResource(selCatalog);
				if(!oflag){
					throw new WFBizResourceException(logger, 21121003, "Uptdate BizResource error!");
				}
			}
			/*删除*/
			String subCatalogIDs = geSubtCatalogIDs(curCatalog.getCatalogUUID());
			String delSql = "delete from WFBIZ_CATALOG_INFO where CATALOGUUID in ("+subCatalogIDs+")";
			DBUtil.runSQL(delSql);
			//删除该节点及其下面节点的关联关系
			String delRelations = "delete from WFBIZ_CATAPERM_RELATION where CATALOGUUID in ("+subCatalogIDs+")";
			DBUtil.runSQL(delRelations);
			oflag = true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Delete WFBizCatalog error!", e);
			oflag = false;
		}
		if(oflag){
			WFServiceFactory.getService(TransactionService.class).commit();
			logger.log(20000, "Delete WFBizCatalog success!");
		}else{
			WFServiceFactory.getService(TransactionService.class).rollback();
			logger.log(20000, "Delete WFBizCatalog fail!");
		}
		
		return oflag;
	}
	/* (non-Javadoc)
	 * @see com.peldelia.workflow.bizresource.manager.api.IWFBizCatalogManager#expandCatalogInfo(com.peldelia.bps.data.WFBizCatalog)
	 */
	public WFBizCatalog expandCatalogInfo(WFBizCatalog vo) {
		logger.log(20000, "Expand WFBizCatalog start...");
		WFBizCatalog result = null;
		// With no UUID there is nothing to load, so null is returned without a query.
		if(isNull(vo.getCatalogUUID())){
			return result;
		}
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// On a data access error, result keeps whatever it held and is returned after logging;
			// permission errors are swallowed inside appendPermission.
			PersistentObject po = service.findBizResourceByResourceID(vo.getCatalogUUID(), WFBizCatalogInfo.class);
			result = (WFBizCatalog)WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);
			appendPermission(result);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, "Expand WFBizCatalog error!");
		}
		logger.log(20000, "Expand WFBizCatalog success!");
		return result;
	}
	/**
	 * Fills the five permission strings in order. A failure in one kind leaves the later kinds
	 * unset and is only logged.
	 */
	private void appendPermission(WFBizCatalog vo) {
		try {
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			appendOnePermission(vo, service, WFBizCatalog.PERM_0);
			appendOnePermission(vo, service, WFBizCatalog.PERM_1);
			appendOnePermission(vo, service, WFBizCatalog.PERM_2);
			appendOnePermission(vo, service, WFBizCatalog.PERM_3);
			appendOnePermission(vo, service, WFBizCatalog.PERM_4);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Query WFBizCatapermRelation error!");
		}
	}
	/**
	 * Query by example on catalog and permission type. Each row becomes
	 * "ID,name,type,displayName;", so two rows give "p1,N1,T1,D1;p2,N2,T2,D2;", and no rows set an
	 * empty string.
	 */
	private void appendOnePermission(WFBizCatalog vo, IBizResourceDataAccessService service, String perm) throws BizResDataAccessException{
		WFBizCatapermRelation rel = new WFBizCatapermRelation();
		rel.setMappingID(Long.MIN_VALUE+1);	// 占位的mappingID
		rel.setCatalogUUID(vo.getCatalogUUID());
		rel.setPermissionType(WFBizCatalog.toPermType(perm));
		List relList = service.findBeanList(rel,new PageCond(Integer.MAX_VALUE),null);
		StringBuffer permStr = new StringBuffer();
		for(int i =0;i<relList.size();i++){
			WFBizCatapermRelation result = (WFBizCatapermRelation)relList.get(i);
			permStr.append(result.getPartiID()).append(",").append(result.getPartiName()).append(",")
				.append(result.getPartiType()).append(",")
				.append(omService.getParticipantType(result.getPartiType()).getDisplayName())
				.append(";");
		}
		vo.setPermission(perm, permStr.toString());
	}
	public List<WFBizCatalog> queryCatalogInfo(WFBizCatalog vo) {
		logger.log(20000, "Query WFBizCatalog start...");
		List result = null;
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			PersistentObject po = (PersistentObject)WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			// Query by example from the fields set on vo, all rows, ordered by orderID with flag
			// 0. Returns null on a data access error.
			List poList = service.findBeanList(po, new PageCond(Integer.MAX_VALUE),new OrderCond("orderID",0));
			result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, "Query WFBizCatalog error!");
		}
		logger.log(20000, "Query WFBizCatalog success!");
		return result;
	}
	/**
	 * 查询所有定义在这个CatalogUUID上的业务资源
	 */
	public WFBizResponse queryBizResourceByCatalogID(String id) {
		WFBizResponse response = new WFBizResponse();
		// The TreeSet with WFBizResourceComparator orders the combined results of the four kinds
		// and drops any that the comparator treats as equal.
		Set voset = new TreeSet(new WFBizResourceComparator());
		List volist = new ArrayList();
		try {
			/*人工任务*/
			WFBizHumantaskInfo hpo = new WFBizHumantaskInfo();
			hpo.setCatalogUUID(id);
			addOneBizResource2List(voset, hpo);
			/*业务操作*/
			WFBizOperationInfo opo = new WFBizOperationInfo();
			opo.setCatalogUUID(id);
			addOneBizResource2List(voset, opo);
			/*变量*/
			WFBizVarInfo vpo = new WFBizVarInfo();
			vpo.setCatalogUUID(id);
			addOneBizResource2List(voset, vpo);
			/*规则*/
			WFBizRuleInfo rpo = new WFBizRuleInfo();
			rpo.setCatalogUUID(id);
			addOneBizResource2List(voset, rpo);
			
			volist.addAll(voset);
			response.setSuccessResponse(volist);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	/**
	 * Fetches all resources of one kind for the example's catalog; operations also get their
	 * ordered parameter list before being added.
	 */
	private void addOneBizResource2List(Set voset,PersistentObject po) throws Exception{
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		PageCond pg = new PageCond(Integer.MAX_VALUE);
		List<PersistentObject> poList = service.findBeanList(po, pg, null);
		List voList = WFBizResourceHelperFactory.getHelper(po).transformLsPO2VO(poList);
		if(po instanceof WFBizOperationInfo){
			for(Object object : voList) {
				WFBizOperation option = (WFBizOperation) object;
				this.buildOptParams(service, option);
			}
		}
		voset.addAll(voList);
	}
	/**
	 * 元数据目录名转UUID,根据“.”逐级查询
	 * @param name
	 * @return
	 * @throws Exception
	 */
	protected static String queryBizCatalogUUIDByName(String name) throws Exception{
		// Walks a dotted name down from the catalog "1": "A.B" finds A whose parent is "1", then B
		// whose parent is A, and returns B's UUID.
		String[] cnames =  name.split("[.]");
		String pid = "1";
		for(int i=0;i<cnames.length;i++){
			String cname = cnames[i];
			pid = queryBizCatalogUUIDByName(cname,pid);
		}
		return pid;
	}
	private static String queryBizCatalogUUIDByName(String name,String pid) throws Exception{
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizCatalogInfo info = new WFBizCatalogInfo();
		info.setParentCatalogUUID(pid);
		info.setCatalogName(name);
		List infoLs = service.findBeanList(info, new PageCond(Integer.MAX_VALUE), null);
		// Exactly one match is required; none and several both throw.
		if(infoLs.size()!=1){
			throw new WFBizResourceException(logger, 21120000, "CatalogName[name:"+name+",pid:"+pid+"]Is not unique!");
		}
		info = (WFBizCatalogInfo)infoLs.get(0);
		return info.getCatalogUUID();
	}
	/**
	 * 元数据目录UUID转PathName,按上级目录递归拼接
	 * @param uuid
	 * @param separator
	 * @return
	 */
	public WFBizResponse getCatalogPathNameByID(String uuid,String separator){
		WFBizResponse response = new WFBizResponse();
		// The three special IDs are answered with localized labels without a lookup. Any other ID
		// gets a path built from names, with "." as the default separator.
		if(isDefaultCatalog(uuid)){
			response.setSuccessResponse(ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.DefaultBusinessCatalog"));	
		}else if("1".equals(uuid)){
			response.setSuccessResponse(ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.DomainBusinessCatalog"));
		}else if("0".equals(uuid)){
			response.setSuccessResponse(ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.GlobalBusinessCatalog"));
		}else{
			if(isNull(separator)){
				separator = ".";
			}
			try {
				String catalogPathName = getCatalogPathName(uuid, "", separator);
				response.setSuccessResponse(catalogPathName);
			} catch (Exception e) {
				e.printStackTrace();
				logger.log(40000, e);
				response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
			}
		}
		return response;
	}
	/**
	 * Walks from the catalog up through its parents, prefixing each name. The starting catalog
	 * gives its plain name, and ancestors with special IDs give their localized labels, so C under
	 * B under A under "1" yields the domain label, then ".A.B.C". The walk stops on a missing row
	 * or an empty parent ID; a missing starting row yields "".
	 */
	private String getCatalogPathName(String uuid,String pathname,String separator) throws Exception {
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizCatalogInfo info = (WFBizCatalogInfo)service.findBizResourceByResourceID(uuid, WFBizCatalogInfo.class);
		if(info==null){
			return pathname;
		}			
		String parentid = info.getParentCatalogUUID();
		String id = info.getCatalogUUID();
		if(isNull(pathname)){
			pathname = info.getCatalogName();
		}else if(isDefaultCatalog(id)){
			pathname = ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.DefaultBusinessCatalog")+separator+pathname;
		}else if("1".equals(id)){
			pathname = ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.DomainBusinessCatalog")+separator+pathname;
		}else if("0".equals(id)){
			pathname = ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.GlobalBusinessCatalog")+separator+pathname;
		}else{
			pathname = info.getCatalogName()+separator+pathname;
		}
		if(isNull(parentid)){
			return pathname;
		}
		return getCatalogPathName(parentid,pathname,separator);
	}
	/**
	 * 查找有对these目录有访问权限的业务资源,以及当前用户管理下的业务资源的所有业务资源
	 */
	public WFBizResponse getUseableBizResourcesByCurCID(String user,String uuid,String separator,String filter){
		/*人工任务(and/or)业务操作、变量、规则*/
		WFBizResponse response = new WFBizResponse();
		Set voset = new TreeSet(new WFBizResourceComparator());
		List volist = new ArrayList();
		List bindList = new ArrayList();
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		// The catalog "1" returns an empty successful list at once.
		if("1".equals(uuid)){
			response.setSuccessResponse(volist);
			return response;
		}
		boolean enablePermission = WFConfigurationHelper.retrieveWFConfiguration().enableBPSCatalogPermission();
		try {
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			// 默认目录
			String uuids = "'0'";
			// Each base query matches rows in catalog '0' that pass the name filter. The later "
			// or CATALOGUUID in (...)" clause repeats the filter because AND binds tighter than
			// OR, so the WHERE reads (in '0' and name like) or (in list and name like).
			String hpoSql = "FROM WFBIZ_HUMANTASK_INFO where CATALOGUUID in ("+uuids+")";	// 人工任务
			if(isNotNull(filter)){
				hpoSql += " and HUMANTASKNAME like '%"+filter.replace("'", "''")+"%'";
			}
			String opoSql = "FROM WFBIZ_OPERATION_INFO where CATALOGUUID in ("+uuids+")";	// 业务操作
			if(isNotNull(filter)){
				opoSql += " and BUSIOPTNAME like '%"+filter.replace("'", "''")+"%'";
			}
			String vpoSql = "FROM WFBIZ_VAR_INFO where CATALOGUUID in ("+uuids+")";			// 业务变量
			if(isNotNull(filter)){
				vpoSql += " and BUSIVARNAME like '%"+filter.replace("'", "''")+"%'";
			}
			String rpoSql = "FROM WFBIZ_RULE_INFO where CATALOGUUID in ("+uuids+")";		// 业务规则
			if(isNotNull(filter)){
				rpoSql += " and BUSIRULENAME like '%"+filter.replace("'", "''")+"%'";
			}
			
			/**
			 * enablePermission - true Query By Permission
			 * 			        false Query By Path
			 */
			if(enablePermission){
				// In permission mode the list gets this catalog plus each catalog that
				// getAllCatalogPermByUserID returns for the user with argument "4".
				uuids += ","+toSqlLiteral(uuid);
				List<WFBizCatalogPerm> catalogperms = new WFBizCatalog4PermManager().getAllCatalogPermByUserID(user,"4");
				if(catalogperms!=null){
					for(WFBizCatalogPerm catalogperm : catalogperms){
						uuids += ","+toSqlLiteral(catalogperm.getCatalogUUID());
					}
				}
				hpoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("HUMANTASKNAME", filter);
				opoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("BUSIOPTNAME", filter);
				vpoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("BUSIVARNAME", filter);
				rpoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("BUSIRULENAME", filter);
			}else{
				// 所有的上级目录
				WFBizCatalogInfo info = (WFBizCatalogInfo)service.findBizResourceByResourceID(uuid, WFBizCatalogInfo.class);
				if(info!=null){
					String seq = info.getSeq();
					String[] catalogPaths = seq.split("\\.");
					for (String path : catalogPaths) {
						uuids += ","+toSqlLiteral(path);						
					}
			    } else {
			    	uuids = toSqlLiteral(uuid);
			    }
				hpoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("HUMANTASKNAME", filter);
				opoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("BUSIOPTNAME", filter);
				vpoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("BUSIVARNAME", filter);
				rpoSql += " or CATALOGUUID in ("+uuids+")"+likeFilter("BUSIRULENAME", filter);
			}
			/*人工任务*/
			addUseableResource(new WFBizHumantaskInfo(), volist, bindList, pc,
					service, hpoSql, separator);
			/*业务操作*/
			addUseableResource(new WFBizOperationInfo(), volist, bindList, pc,
					service, opoSql, separator);
			/*变量*/
			addUseableResource(new WFBizVarInfo(), volist, bindList, pc,
					service, vpoSql, separator);
			/*规则*/
			addUseableResource(new WFBizRuleInfo(), volist, bindList, pc,
					service, rpoSql, separator);
			// Passing through the TreeSet sorts the four kinds together and removes those the
			// comparator sees as equal, then volist is refilled from it.
			voset.addAll(volist);
			volist.clear();
			volist.addAll(voset);
			response.setSuccessResponse(volist);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	private void addUseableResource(PersistentObject poinfo, List volist,
			List bindList, PageCond pc, IBizResourceDataAccessService service,
			String hpoSql,String separator) throws BizResDataAccessException {
		// Runs the caller's query for the type of poinfo, then appends each resource's catalog
		// path in parentheses to its name, so "Approve" in path A.B becomes "Approve(A.B)".
		// Operations also get their parameters loaded.
		List<PersistentObject> hpoList = service.findBeanList(poinfo.getClass(), hpoSql, bindList, pc, null, true);
		List hvoList = WFBizResourceHelperFactory.getHelper(poinfo).transformLsPO2VO(hpoList);
		for(Object object : hvoList) {
			WFBizResourceObject resource = (WFBizResourceObject)object;
			String vocatalogid = resource.getCatalogUUID();
			if(resource instanceof WFBizHumantask){
				WFBizHumantask humantask = (WFBizHumantask)resource;
				humantask.setHumantaskName(humantask.getHumantaskName()+"("+getCatalogPathName(vocatalogid, separator)+")");
			}else if(resource instanceof WFBizOperation){
				WFBizOperation info = (WFBizOperation)resource;
				info.setBusioptName(info.getBusioptName()+"("+getCatalogPathName(vocatalogid, separator)+")");
				buildOptParams(service, info);
			}else if(resource instanceof WFBizVar){
				WFBizVar info = (WFBizVar)resource;
				info.setBusivarName(info.getBusivarName()+"("+getCatalogPathName(vocatalogid, separator)+")");
			}else if(resource instanceof WFBizRule){
				WFBizRule info = (WFBizRule)resource;
				info.setBusiruleName(info.getBusiruleName()+"("+getCatalogPathName(vocatalogid, separator)+")");
			}
		}
		volist.addAll(hvoList);
	}
	private void buildOptParams(IBizResourceDataAccessService service,WFBizOperation bizOpt) throws BizResDataAccessException{
		// Loads all parameters of the operation, ordered by paramIndex with flag 0, and replaces
		// the operation's parameter list with them.
		WFBizParameterInfo query = new WFBizParameterInfo();
		query.setBusioptUUID(bizOpt.getBusioptUUID());
		OrderCond orderCond = new OrderCond();
		OrderCond.OrderColumn column = new OrderCond.OrderColumn("paramIndex",0);
		orderCond.addOrderColumn(column);
		List pList = service.findBeanList(query, new PageCond(Integer.MAX_VALUE), orderCond);
		List<WFBizParameter> params = new ArrayList<WFBizParameter>();
		for(Object object : pList) {
			WFBizParameterInfo parameter = (WFBizParameterInfo)object;
			WFBizParameter param = this.convertVO(parameter);
			params.add(param);
		}
		bizOpt.setParams(params);
	}
	private WFBizParameter convertVO(WFBizParameterInfo parameter) {
		// Copies seven fields from the stored parameter row into a new value object.
		WFBizParameter vo = new WFBizParameter();
		vo.setBusParamUUID(parameter.getBusParamUUID());
		vo.setBusioptUUID(parameter.getBusioptUUID());
		vo.setDescription(parameter.getDescription());
		vo.setParamMode(parameter.getParamMode());
		vo.setParamName(parameter.getParamName());
		vo.setTypeValue(parameter.getTypeValue());
		vo.setTypeClass(parameter.getTypeClass());
		return vo;
	}
	/**
	 * 业务资源信息获取时组装路径名称
	 * @param catalogUUID
	 * @param separator
	 * @return
	 */
	static String getCatalogPathName(String catalogUUID,String separator){
		// Any failure yields "", so callers that wrap the path in parentheses append "()".
		WFBizResponse response = bizCatalogManager.getCatalogPathNameByID(catalogUUID, separator);
		if(response.isSuccess()){
			return (String)response.getResult();
		}
		return "";
	}
	/**
	 * 同步目录权限
	 */
	public WFBizResponse saveCatalogPerms(String[] catalogStrArray,WFBizCatalogPerm perm){
		// Replaces all relation rows of one participant: it deletes them, then inserts one row per
		// catalog UUID for each permission kind. catalogStrArray must hold at least five elements,
		// index i feeding PERM_i; a shorter array throws inside the try and rolls back.
		WFBizResponse response = new WFBizResponse();
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			String deleteRelation = "delete from WFBIZ_CATAPERM_RELATION where PARTIID = "+toSqlLiteral(perm.getPartiID());
			DBUtil.runSQL(deleteRelation);
			String cataloguuidArrs0 = catalogStrArray[0];
			String cataloguuidArrs1 = catalogStrArray[1];
			String cataloguuidArrs2 = catalogStrArray[2];
			String cataloguuidArrs3 = catalogStrArray[3];
			String cataloguuidArrs4 = catalogStrArray[4];
			saveOneCatalogPerm(perm, service, cataloguuidArrs0, WFBizCatalog.PERM_0);
			saveOneCatalogPerm(perm, service, cataloguuidArrs1, WFBizCatalog.PERM_1);
			saveOneCatalogPerm(perm, service, cataloguuidArrs2, WFBizCatalog.PERM_2);
			saveOneCatalogPerm(perm, service, cataloguuidArrs3, WFBizCatalog.PERM_3);
			saveOneCatalogPerm(perm, service, cataloguuidArrs4, WFBizCatalog.PERM_4);
			response.setSuccess(true);
			WFServiceFactory.getService(TransactionService.class).commit();
		} catch (Exception e) {
			WFServiceFactory.getService(TransactionService.class).rollback();
			e.printStackTrace();
			logger.log(40000, "Save WFBizCatapermRelation error!", e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	private void saveOneCatalogPerm(WFBizCatalogPerm perm,
			IBizResourceDataAccessService service, String cataloguuidArrs0,String permType)
			throws BizResDataAccessException {
		if(isNull(cataloguuidArrs0)){
			return;
		}	
		// Catalog UUIDs are split on ";", and each gets its own relation row with a fresh mapping
		// ID; an empty string skips this permission kind.
		String[] cataloguuids0 = cataloguuidArrs0.split("[;]");
		for(String cuuid : cataloguuids0){
			WFBizCatapermRelation rels0 = new WFBizCatapermRelation();
			rels0.setMappingID(service.getNextKeyValue("WFBizCatapermRelation/mappingID"));
			rels0.setCatalogUUID(cuuid);
			rels0.setPermissionType(WFBizCatalog.toPermType(permType));
			rels0.setPartiType(perm.getPartiType());
			rels0.setPartiName(perm.getPartiName());
			rels0.setPartiID(perm.getPartiID());
			rels0.setUptTime(perm.getUptTime());
			service.insertBizResource(rels0);
		}
	}
}
