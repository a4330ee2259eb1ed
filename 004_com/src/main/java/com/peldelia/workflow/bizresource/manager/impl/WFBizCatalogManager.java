/*
 * Manages business resource catalogs kept as a tree, where each row stores its parent, a leaf
 * flag, an order value and a Seq path built from the parent's Seq plus its own UUID and a dot.
 * Saves and deletes run inside a transaction begun here, committed when every step reports success
 * and rolled back otherwise; saves also rewrite the catalog's permission relation rows. Deletion
 * first asks canDelete whether the catalog or any descendant is still referenced, then removes
 * catalogs and relations with direct SQL. Queries convert persistent rows to value objects through
 * the helper factory, fill permission strings, resolve names and display paths by walking parents,
 * and collect resources usable from a catalog, adding a tenant filter whenever the engine context
 * has a tenant ID.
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
import com.peldelia.workflow.api.engine.EngineContextManager;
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
 * 业务资源目录的数据操作逻辑实现。
 */
public class WFBizCatalogManager extends WFBizResourceBasic implements IWFBizCatalogManager {

    private static WFTraceLogger logger 			  = WFTraceLogger.getWFTraceLogger(WFBizCatalogManager.class);
    
    /**
     * Shared instance used by the static getCatalogPathName(String, String), so that static
     * callers can reach the instance method getCatalogPathNameByID.
     */
    private static WFBizCatalogManager bizCatalogManager = new WFBizCatalogManager();
    
    /**
     * Resolved once at class load; appendOnePermission fetches it again at use time if it is still
     * null.
     */
    private static IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);

    /**
     * The public save always rewrites the permission relations as well (isOne is true).
     */
    public boolean saveCatalogInfo(WFBizCatalog vo) {
    	return saveCatalogInfo(vo, true);
    }


	/**
	 * 保存业务目录（新增或修改）。
	 * @param vo
	 * @param isOne 是否同时保存权限关系
	 * @return
	 */
	private boolean saveCatalogInfo(WFBizCatalog vo, boolean isOne) {
		// The update time is stamped on the VO before conversion, so the persistent row and the
		// relation rows written later by saveOneRelation (which reads vo.getUptTime) carry the
		// same timestamp.
		vo.setUptTime(CalenderUtil.getCurrentTimeString());
		logger.log(20000, "Save WFBizCatalog start...");
        // Every exception inside the try is caught below, so control always reaches the
        // commit-or-rollback branch chosen by oflag.
        WFServiceFactory.getService(TransactionService.class).begin();
        boolean oflag = false;
        try {// 保存至持久层
            // 获取Helper
            WFBizCatalogInfo curCatalog = (WFBizCatalogInfo) WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
            
            // A null catalog UUID selects the insert branch; otherwise the stored row is updated.
            IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
            // uuid为null插入，否则修改。
            if (isNull(curCatalog.getCatalogUUID())) { 
                // 新插入一行前查询是否同名
            	if (!canInsert(vo)) {
                    // A duplicate name ends up in the catch below, which sets oflag to false and
                    // triggers the rollback.
                    throw new WFBizResourceException(logger, 21121005, "BizResource Repetitious!");
                }
            	// The new UUID is copied back to the VO so that saveRelation writes the relation
            	// rows under it and the caller can see the generated ID.
            	curCatalog.setCatalogUUID(UUIDGenerator.gen());
            	vo.setCatalogUUID(curCatalog.getCatalogUUID());
            	
            	// 查询父级目录
            	WFBizCatalogInfo ppo = (WFBizCatalogInfo) service.findBizResourceByResourceID(curCatalog.getParentCatalogUUID(), WFBizCatalogInfo.class);
            	// The parent must already exist; without it the new row could not get its Seq.
            	if (ppo == null || ppo.getCatalogUUID() == null) {
                    throw new WFBizResourceException(logger, 21121001, "BizResource record not exist!");
            	}
            	// 父级目录非叶子目录,若为叶子目录则变成非叶子目录。
            	if ("1".equals(ppo.getIsLeaf())) {
            		// The parent now has a child, so it stops being a leaf; the update is only
            		// issued when the flag was "1", which avoids a needless write.
            		ppo.setIsLeaf("0");
            		oflag = service.updateBizResource(ppo);
                    if (!oflag) {
                        throw new WFBizResourceException(logger, 21121003, "Uptdate BizResource error!");
                    }
            	}
            	
            	// 生成目录排序值
            	WFBizCatalogInfo query = new WFBizCatalogInfo();
            	query.setParentCatalogUUID(curCatalog.getParentCatalogUUID());
            	PageCond pageCond = new PageCond();
            	pageCond.setLength(1);
            	OrderCond order = new OrderCond("orderID", 1);
            	// Only the first sibling row, ordered by orderID with flag 1, is fetched and its
            	// orderID plus one is used. If that row holds 3, the new catalog gets 4; with no
            	// siblings the order starts at 1.
            	List result = service.findBeanList(query, pageCond, order);
            	// 如果是第一个值则为1.
            	if (result.size() == 0) {
            		curCatalog.setOrderID(1);
            	} else {
            		curCatalog.setOrderID(((WFBizCatalogInfo)result.get(0)).getOrderID()+1);
            	}
            	// 生成Seq
            	curCatalog.setSeq(ppo.getSeq() + curCatalog.getCatalogUUID() + ".");
            	
                // 插入
                oflag = service.insertBizResource(curCatalog);
                // At this point the row carries its UUID, its orderID and Seq = parent Seq + UUID
                // + ".". For example, a parent Seq "S1.S2." and a UUID "U" give "S1.S2.U.", so
                // every ancestor's UUID appears in the Seq.
                if (!oflag) {
                    throw new WFBizResourceException(logger, 21121002, "Insert BizResource error!");
                }
            	
                // The relation result replaces oflag, so a failed permission write also rolls back
                // the catalog insert.
                if (isOne) {
                	oflag = saveRelation(vo);
                }
            } else { 
                // 查询
                WFBizCatalogInfo selCatalog = (WFBizCatalogInfo) service.findBizResourceByResourceID(curCatalog.getCatalogUUID(), WFBizCatalogInfo.class);
                // 属性同步
                WFBizResourceHelperFactory.getHelper(vo).syncProperty(selCatalog, curCatalog);
                // 更新
                oflag = service.updateBizResource(selCatalog);
                // selCatalog is the stored row, with the converted values copied onto it by
                // syncProperty, so the update writes the stored record rather than the bare
                // converted object.
                if (!oflag) {
                    throw new WFBizResourceException(logger, 21121003, "Uptdate BizResource error!");
                }
                
                if (isOne) {
                	oflag = saveRelation(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both data access errors and the WFBizResourceException thrown above land here.
            logger.log(40000, "Save WFBizCatalog error!", e);
            oflag = false;
        }
        // 判断是否更新成功
        if (oflag) {
            WFServiceFactory.getService(TransactionService.class).commit();
            logger.log(20000, "Save WFBizCatalog success!");
        } else {
            WFServiceFactory.getService(TransactionService.class).rollback();
            logger.log(20000, "Save WFBizCatalog fail!");
        }
		return oflag;
	}

    /**
     * Checks that no other catalog under the same parent has the same name. With no match the
     * insert is allowed, with two matches it is refused, and with exactly one match it is allowed
     * only when that row has the VO's own UUID, so an update can keep its name. On an insert the
     * VO's UUID is null, so a single match is refused.
     */
    public boolean canInsert(WFBizCatalog vo) {
    	// 同目录不能有同名
    	WFBizCatalogInfo query = new WFBizCatalogInfo();
    	query.setParentCatalogUUID(vo.getParentCatalogUUID());
    	query.setCatalogName(vo.getCatalogName());
    	try {
			// A page of two rows is enough to tell none, one and several apart.
			List result = WFServiceFactory.getService(IBizResourceDataAccessService.class).findBeanList(query, new PageCond(2), null);
			if (result.size() == 0) {
				return true;
			} else if (result.size() != 1) {
				return false;
			}
			WFBizCatalogInfo info = (WFBizCatalogInfo) result.get(0);
			if (info.getCatalogUUID().equals(vo.getCatalogUUID())) {
				return true;
			} else {
				return false;
			}
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
		}
		// Reached only after a data access error, which refuses the insert.
		return false;
    }

	/**
	 * 业务资源目录是否可以删除。
	 * @param vo
	 * @return
	 */
	public boolean canDelete(WFBizCatalog vo) {
		// Collects the catalog and all of its descendants, then checks them together; any error
		// counts as "cannot delete".
		try {
			List<String> catalogs = geSubtCatalogIDs(vo.getCatalogUUID());
			return canDelete(catalogs);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Deal canDelete error!", e);
		}
		return false;
	}
	
	/**
	 * 业务资源目录是否可以删除。
	 * @param catalogIDs
	 * @return
	 * @throws BizResDataAccessException
	 */
	private boolean canDelete(List<String> catalogIDs) throws BizResDataAccessException {
		// Runs five existence checks in turn: human tasks, operations, rules, variables and
		// process templates. Each uses the same IN list and optional tenant filter, and the first
		// query that returns a row makes the method return false.
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		// The bind list holds one value per placeholder, then the tenant ID, matching the order of
		// "in (...)" followed by "tenant_id=?". For three IDs the clause is "?,?,?" and the binds
		// are [id1, id2, id3, tenant]. The list is never empty here because geSubtCatalogIDs
		// always includes the starting ID.
		String inClause = toPlaceholders(catalogIDs.size());
		List bindList = new ArrayList(catalogIDs);
		String tenantID = EngineContextManager.current().getTenantID();
		if (null != tenantID) {
			bindList.add(tenantID);
		}
		// 判断人工岗位是否在要删除的目录下
		String querySQL4HT = "from WFBIZ_HUMANTASK_INFO where CATALOGUUID in ("
			+ inClause + ")";
		if (null != tenantID) {
			querySQL4HT += " and tenant_id=? ";
		}
		List list4HT = service.findBeanList(WFBizHumantaskInfo.class,
				querySQL4HT, bindList, new PageCond(2), null, true);
		if (list4HT.size() > 0) {
			return false;
		}
		// 判断自动业务是否在要删除的目录下
		String querySQL4BO = "from WFBIZ_OPERATION_INFO where  CATALOGUUID in ("
			+ inClause + ")";
		if (null != tenantID) {
			querySQL4BO+=" and tenant_id=? ";
		}
		List list4BO = service.findBeanList(WFBizOperationInfo.class,
				querySQL4BO, bindList, new PageCond(2), null, true);
		if (list4BO.size() > 0) {
			return false;
		}
		// 判断业务规则是否在要删除的目录下
		String querySQL4BR = "from WFBIZ_RULE_INFO where  CATALOGUUID in ("
			+ inClause + ")";
		if (null != tenantID) {
			querySQL4BR+=" and tenant_id=? ";
		}
		List list4BR = service.findBeanList(WFBizRuleInfo.class,
				querySQL4BR, bindList, new PageCond(2), null, true);
		if (list4BR.size() > 0) {
			return false;
		}
		// 判断业务变量是否在要删除的目录下
		String querySQL4BV = "from WFBIZ_VAR_INFO where CATALOGUUID in ("
			+ inClause + ")";
		if (null != tenantID) {
			querySQL4BV+=" and tenant_id=? ";
		}
		List list4BV = service.findBeanList(WFBizVarInfo.class,
				querySQL4BV, bindList, new PageCond(2), null, true);
		if (list4BV.size() > 0) {
			return false;
		}
		// 判断流程是否挂在要删除的目录下
		String querySQL4FL = "from WFPROCESSDEFINETEMP where catalogUUID in ("
				+ inClause + ")";
		if (null != tenantID) {
			querySQL4FL += " and tenant_id=? ";
		}
		// Process templates also block deletion when they are attached to any of these catalogs.
		List list4FL = service.findBeanList(WFProcessDefineTemp.class,
				querySQL4FL, bindList, new PageCond(2), null, true);
		if (list4FL.size() > 0) {
			return false;
		}
		// True only when all five queries found nothing.
		return true;
	}

	/**
	 * 生成指定个数的绑定参数占位符。
	 * @param count
	 * @return
	 */
	private static String toPlaceholders(int count) {
		// A comma is written before every "?" except the first, so a count of 3 gives "?,?,?" and
		// a count of 0 gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
    
	/**
	 * 查询下级目录IDs。
	 * @param uid
	 * @return
	 * @throws Exception
	 */
    private List<String> geSubtCatalogIDs(String uid) throws Exception {
    	// 当前目录ID
    	List<String> catalogIDs = new ArrayList<String>();
    	// The starting catalog comes first. Descendants are found because every descendant's Seq
    	// contains this UUID, and the catalog's own row matches too, so its ID can appear twice in
    	// the list.
    	catalogIDs.add(uid);
    	// 查询SQL
    	String querySQL="select CATALOGUUID from WFBIZ_CATALOG_INFO where SEQ like ?";
    	// 查询stat
    	Connection conn = null;
    	PreparedStatement stat = null;
    	ResultSet rs = null;
    	try {
    		// Uses a raw JDBC connection from DBUtil rather than the data access service.
    		conn=DBUtil.getConnection();
    		String tenantID = EngineContextManager.current().getTenantID();
    		if (null != tenantID) {
    			querySQL+=" AND tenant_id=? ";
    		}
    		stat=conn.prepareStatement(querySQL);
        	// The UUID is wrapped as "%uid%" so it matches anywhere in the Seq; the tenant is
        	// bound at index 2 only when its clause was appended.
        	stat.setString(1, "%" + uid + "%");
    		if (null != tenantID) {
        		stat.setString(2, tenantID);
			}
        	rs = stat.executeQuery();
        	while(rs.next()) {
        		// 收集要删除的子节点
        		catalogIDs.add(rs.getString("CATALOGUUID"));
        	}
        	rs.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    		logger.log(40000, "GeSubtCatalogIDs error!", e);
    		// Rethrown after logging, so callers such as canDelete and deleteCatalogInfo take
    		// their failure paths.
    		throw e;
		} finally {
			// 关闭JDBC
			try {
				// The connection and statement are closed in finally; a failure while closing is
				// only printed.
				DBUtil.close(conn, stat, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    	return catalogIDs;
	}

    /**
     * 保存关系。
     * @param vo
     * @return
     */
	private boolean saveRelation(WFBizCatalog vo) {
		// Replaces the catalog's relations: it deletes every relation row for this catalog
		// (tenant-filtered), then inserts rows for each of the five permission kinds. Any error
		// returns false, which makes saveCatalogInfo roll back.
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// 删除旧关系
			String deleteRelation = "delete from WFBIZ_CATAPERM_RELATION where CATALOGUUID = ? ";	
			List<String> list = new ArrayList<String>();
			String tenantID = EngineContextManager.current().getTenantID();
			list.add(vo.getCatalogUUID());
			if (null != tenantID) {
				deleteRelation += " AND tenant_id=? ";
				list.add(tenantID);
			}
			DBUtil.runSQL(deleteRelation, list);
			// 添加新关系
			saveOneRelation(vo, service, WFBizCatalog.PERM_0);
			saveOneRelation(vo, service, WFBizCatalog.PERM_1);
			saveOneRelation(vo, service, WFBizCatalog.PERM_2);
			saveOneRelation(vo, service, WFBizCatalog.PERM_3);
			saveOneRelation(vo, service, WFBizCatalog.PERM_4);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Save WFBizCatapermRelation error!", e);
		}
		return false;
	}
	
	/**
	 * 保存单个关系。
	 * @param vo
	 * @param service
	 * @param perm
	 * @throws BizResDataAccessException
	 */
	private void saveOneRelation(WFBizCatalog vo, IBizResourceDataAccessService service, String perm) throws BizResDataAccessException {
		// The permission string holds entries separated by ";", and each entry holds ID, name and
		// type separated by ",". For example, "p1,N1,T1;p2,N2,T2" inserts two rows. Fields after
		// the third, such as the display name written by appendOnePermission, are ignored. An
		// entry with fewer than three parts throws ArrayIndexOutOfBoundsException, which
		// saveRelation turns into false.
		String fManager = vo.getPermission(perm);
		if (isNull(fManager)) {
			return;
		}
    	String[] fManagers = fManager.split("[;]");
    	for (int i = 0; i < fManagers.length; i++) {
    		String rel = fManagers[i];
    		String[] rels = rel.split("[,]");
    		WFBizCatapermRelation rels0 = new WFBizCatapermRelation();
    		// Every relation row gets its own mapping ID from the named key sequence.
    		rels0.setMappingID(service.getNextKeyValue("WFBizCatapermRelation/mappingID"));
    		rels0.setCatalogUUID(vo.getCatalogUUID());
    		rels0.setPermissionType(WFBizCatalog.toPermType(perm));
    		rels0.setPartiType(rels[2]);
    		rels0.setPartiName(rels[1]);
    		rels0.setPartiID(rels[0]);
    		rels0.setUptTime(vo.getUptTime());
    		service.insertBizResource(rels0);
    	}
	}
    
    /**
     * Each item is saved with isOne false, so permission relations are left untouched. The first
     * failing item stops the loop and causes a rollback. An empty list commits nothing and returns
     * false.
     */
    public boolean saveCatalogList(List<WFBizCatalog> voLs){
        boolean oflag = false;
        logger.log(20000, "updateCataLogSortList WFBizCatalog start...");
        // The whole list runs under one outer transaction; each saveCatalogInfo call inside also
        // begins and ends its own transaction through the same service.
        WFServiceFactory.getService(TransactionService.class).begin();
        try { 
            for (int i = 0; i < voLs.size(); i++) {
                WFBizCatalog vo = voLs.get(i);
               // Passing false keeps each item's permission relations as they are.
               oflag = saveCatalogInfo(vo, false);
               if (!oflag) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, "updateCataLogSortList WFBizCatalog error!", e);
        }
        // 判断是否更新成功
        if (oflag) {
            WFServiceFactory.getService(TransactionService.class).commit();
            logger.log(20000, "updateCataLogSortList WFBizCatalog success!");
        } else {
            WFServiceFactory.getService(TransactionService.class).rollback();
            logger.log(20000, "updateCataLogSortList WFBizCatalog fail!");
        }
        return oflag;
    }

    public boolean deleteCatalogInfo(WFBizCatalog vo) {
        logger.log(20000, "Delete WFBizCatalog start...");
        // Deletion is refused while anything in the subtree is still referenced.
        if (!canDelete(vo)) {
        	return false;
        }
        // The stored catalog is loaded by the VO's fields and used in place of the argument, so
        // the parent UUID comes from the database. When nothing matches, the catalog counts as
        // already gone and true is returned without opening a transaction.
        List<WFBizCatalog> list = queryCatalogInfo(vo);
        if (list == null || list.size() == 0) {
        	return true;
        }
        vo = list.get(0);
        WFServiceFactory.getService(TransactionService.class).begin();
        boolean oflag = false;
        try {// 保存至持久层
            // 获取Helper
            WFBizCatalogInfo curCatalog = (WFBizCatalogInfo) WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
            
            IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
            // 查询是否需要变成叶子目录
            WFBizCatalogInfo query = new WFBizCatalogInfo();
        	query.setParentCatalogUUID(curCatalog.getParentCatalogUUID());
        	PageCond pageCond = new PageCond();
        	pageCond.setLength(1);
        	// Only the row count set on pageCond is used; the list returned on the next line is
        	// discarded.
        	pageCond.setIsCount(true);
        	service.findBeanList(query, pageCond, null);
        	// 父级目录下只剩当前目录时需要变为叶子目录
        	if (pageCond.getCount() < 2) {
        		// 父级目录
            	WFBizCatalogInfo ppo = new WFBizCatalogInfo();
        		// The count includes the catalog being deleted, so a count below 2 means it is the
        		// parent's only child and the parent becomes a leaf. With children A and B,
        		// deleting A sees a count of 2 and leaves the parent unchanged.
        		ppo.setCatalogUUID(curCatalog.getParentCatalogUUID());
        		ppo.setIsLeaf("1");
                // 查询
                WFBizCatalogInfo selCatalog = (WFBizCatalogInfo) service.findBizResourceByResourceID(ppo.getCatalogUUID(), WFBizCatalogInfo.class);
                // 属性同步
                WFBizResourceHelperFactory.getHelper(vo).syncProperty(selCatalog, ppo);
                // 更新
                oflag = service.updateBizResource(selCatalog);
                if (!oflag) {
                    throw new WFBizResourceException(logger, 21121003, "Uptdate BizResource error!");
                }
        	}
        	
            // 查询当前目录及其下级目录的ID
        	List<String> subCatalogIDs = geSubtCatalogIDs(curCatalog.getCatalogUUID());
        	// The IN list covers the catalog and all of its descendants, so the whole subtree is
        	// removed in one statement.
        	String inClause = toPlaceholders(subCatalogIDs.size());
            // 目录删除
            String delSql = "delete from WFBIZ_CATALOG_INFO where CATALOGUUID in ("+ inClause + ")";
            // The same bind list serves both deletes, since both statements have the same
            // placeholders and the same tenant clause.
            List<String> param = new ArrayList<String>(subCatalogIDs);
            String tenantID = EngineContextManager.current().getTenantID();
       	 	if (null != tenantID) {
       	 		delSql+=" AND tenant_id=? ";
       	 		param.add(tenantID);
       	 	}
            DBUtil.runSQL(delSql, param);
            //关系删除
            String delRelations = "delete from WFBIZ_CATAPERM_RELATION where CATALOGUUID in ("+ inClause + ")";
            if (null != tenantID) {
            	delRelations+=" AND tenant_id=? ";
       	 	}
            DBUtil.runSQL(delRelations, param);
            
            // Reached only when the parent update and both deletes ran without throwing.
            oflag = true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, "Delete WFBizCatalog error!", e);
            oflag = false;
        }
        // 判断是否更新成功
        if (oflag) {
            WFServiceFactory.getService(TransactionService.class).commit();
            logger.log(20000, "Delete WFBizCatalog success!");
        } else {
            WFServiceFactory.getService(TransactionService.class).rollback();
            logger.log(20000, "Delete WFBizCatalog fail!");
        }
		return oflag;
    }

    /**
     * Loads one catalog by UUID and fills in its permission strings. A null UUID returns null, and
     * a data access error logs the failure and also returns null.
     */
    public WFBizCatalog expandCatalogInfo(WFBizCatalog vo) {
        logger.log(20000, "Expand WFBizCatalog start...");
        WFBizCatalog result = null;
        if (isNull(vo.getCatalogUUID())) {
            return result;
        }
        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            PersistentObject po = service.findBizResourceByResourceID(vo.getCatalogUUID(), WFBizCatalogInfo.class);
            result = (WFBizCatalog) WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);
            
            // 添加权限
            appendPermission(result);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, "Expand WFBizCatalog error!");
        }
        logger.log(20000, "Expand WFBizCatalog success!");
        return result;
    }
    
    /**
     * 添加权限。
     * @param vo
     */
    private void appendPermission(WFBizCatalog vo) {
    	// Fills the five permission kinds in turn; an error is logged, and the kinds not yet
    	// reached stay as they were.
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
     * 添加单个权限
     * @param vo
     * @param service
     * @param perm
     * @throws BizResDataAccessException
     */
	private void appendOnePermission(WFBizCatalog vo, IBizResourceDataAccessService service, String perm) throws BizResDataAccessException {
		// Query-by-example on the relation table for this catalog and permission type. The rows
		// are written back as "ID,name,type,displayName;" per relation, so two rows give
		// "p1,N1,T1,D1;p2,N2,T2,D2;" and no rows give an empty string.
		WFBizCatapermRelation rel = new WFBizCatapermRelation();
		rel.setMappingID(-9223372036854775807L);
		rel.setCatalogUUID(vo.getCatalogUUID());
		rel.setPermissionType(WFBizCatalog.toPermType(perm));
		List relList = service.findBeanList(rel, new PageCond(Integer.MAX_VALUE), null);
		StringBuffer permStr = new StringBuffer();
		for (int i = 0; i < relList.size(); i++) {
			WFBizCatapermRelation result = (WFBizCatapermRelation) relList.get(i);
			if (result != null) {
				// Fetches the service again if the static initialiser left it null.
				if (omService == null) {
					omService = WFServiceFactory.getService(IWFOMService.class);
				}
				// The display name comes from the participant type that the OM service looks up
				// for the stored type.
				permStr.append(result.getPartiID()).append(",").append(result.getPartiName()).
				append(",").append(result.getPartiType()).append(",")
				.append(omService.getParticipantType(result.getPartiType()).getDisplayName())
				.append(";");
			}
		}
		vo.setPermission(perm, permStr.toString());
	}

    /**
     * Query-by-example built from the VO's fields, returning every match ordered by orderID with
     * flag 0. A data access error returns null, which deleteCatalogInfo treats as "nothing to
     * delete".
     */
    public List<WFBizCatalog> queryCatalogInfo(WFBizCatalog vo) {
        logger.log(20000, "Query WFBizCatalog start...");
        List result = null;
        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            PersistentObject po = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
            List poList = service.findBeanList(po, new PageCond(Integer.MAX_VALUE), new OrderCond("orderID", 0));
            result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, "Query WFBizCatalog error!");
        }
        logger.log(20000, "Query WFBizCatalog success!");
        return result;
    }

	@Override
	public WFBizResponse queryBizResourceByCatalogID(String id) {
		// Collects the human tasks, operations, variables and rules filed directly under one
		// catalog. The TreeSet orders the results with WFBizResourceComparator and drops any that
		// the comparator treats as equal.
		WFBizResponse response = new WFBizResponse();
		Set voset = new TreeSet(new WFBizResourceComparator());
        List volist = new ArrayList();
        try {
            WFBizHumantaskInfo hpo = new WFBizHumantaskInfo();
            hpo.setCatalogUUID(id);
            addOneBizResource2List(voset, hpo);
            WFBizOperationInfo opo = new WFBizOperationInfo();
            opo.setCatalogUUID(id);
            addOneBizResource2List(voset, opo);
            WFBizVarInfo vpo = new WFBizVarInfo();
            vpo.setCatalogUUID(id);
            addOneBizResource2List(voset, vpo);
            WFBizRuleInfo rpo = new WFBizRuleInfo();
            rpo.setCatalogUUID(id);
            addOneBizResource2List(voset, rpo);
            // 结果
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
	 * 查询单个类型的业务资源,并将其添加至Set中。
	 * @param voset Set
	 * @param po PersistentObject
	 * @throws Exception
	 */
    private void addOneBizResource2List(Set voset, PersistentObject po) throws Exception {
    	// Fetches every row matching the example; operations additionally get their parameter
    	// lists before being added to the shared set.
    	IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
    	PageCond pg = new PageCond(Integer.MAX_VALUE);
        List<PersistentObject> poList = service.findBeanList(po, pg, null);
        List voList = WFBizResourceHelperFactory.getHelper(po).transformLsPO2VO(poList);
        if (po instanceof WFBizOperationInfo) {
			for (Object object : voList) {
				WFBizOperation option = (WFBizOperation)object;
				buildOptParams(service, option);
		    }
		}
        voset.addAll(voList);
    }
    
    /**
     * 根据业务目录名称查询业务目录ID。
     * @param name
     * @return
     * @throws Exception
     */
    protected static String queryBizCatalogUUIDByName(String name) throws Exception {
    	// 目录名
    	String[] cnames = name.split("[.]");
    	// Resolves a dotted name path level by level, starting from catalog "1". For "A.B", the
    	// lookup first finds child "A" under "1", then child "B" under A's UUID, and returns B's
    	// UUID.
    	String pid = "1";
    	for (int i = 0; i < cnames.length; i++) {
    		String cname = cnames[i];
    		pid = queryBizCatalogUUIDByName(cname, pid);
		}
		return pid;
    }

    /**
     * 根据目录名查询目录ID。
     * @param name
     * @param pid
     * @return
     * @throws Exception
     */
    private static String queryBizCatalogUUIDByName(String name, String pid) throws Exception {
    	IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
    	WFBizCatalogInfo info = new WFBizCatalogInfo();
    	info.setParentCatalogUUID(pid);
    	info.setCatalogName(name);
    	List infoLs = service.findBeanList(info, new PageCond(Integer.MAX_VALUE), null);
    	// Each level must match exactly one catalog; none or several throws, which stops the whole
    	// path lookup.
    	if (infoLs.size() != 1) {
    		throw new WFBizResourceException(logger,
                    21120000, "CatalogName[name:"+name+",pid:"+pid+"]Is not unique!");
		}
    	info = (WFBizCatalogInfo) infoLs.get(0);
		return info.getCatalogUUID();
	}

    public WFBizResponse getCatalogPathNameByID(String uuid, String separator) {
        WFBizResponse response = new WFBizResponse();
        // The three fixed IDs get localized labels without any database access; any other ID has
        // its path built by walking up through its parents.
        if (isDefaultCatalog(uuid)) {
            response.setSuccessResponse(ResourceMessageUtil
                    .getResourceMessage("WFBizCatalogManager.DefaultBusinessCatalog"));
        } else if ("1".equals(uuid)) {
            response.setSuccessResponse(ResourceMessageUtil
                    .getResourceMessage("WFBizCatalogManager.DomainBusinessCatalog"));
        } else if ("0".equals(uuid)) {
            response.setSuccessResponse(ResourceMessageUtil
                    .getResourceMessage("WFBizCatalogManager.GlobalBusinessCatalog"));
        } else {
            if (isNull(separator)) {
                // A blank separator falls back to ".".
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
     * 查询路径名称。
     * @param uuid
     * @param pathname
     * @param separator
     * @return
     * @throws Exception
     */
    private String getCatalogPathName(String uuid, String pathname, String separator) throws Exception {
    	// Recursive walk from a catalog up to the root, prepending each level's name and the
    	// separator to the path built so far. The fixed IDs contribute their localized labels
    	// instead of stored names. The walk stops when a record is missing, returning the path so
    	// far, or when a row has no parent.
    	IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
    	WFBizCatalogInfo info = (WFBizCatalogInfo) service.findBizResourceByResourceID(uuid, WFBizCatalogInfo.class);
    	if (info == null) {
    		return pathname;
    	}
    	String parentid = info.getParentCatalogUUID();
    	String id = info.getCatalogUUID();
        if (isNull(pathname)) {
            pathname = info.getCatalogName();
        } else if (isDefaultCatalog(id)) {
            pathname = ResourceMessageUtil
                    .getResourceMessage("WFBizCatalogManager.DefaultBusinessCatalog") + separator + pathname;
        } else if ("1".equals(id)) {
            pathname = ResourceMessageUtil
                    .getResourceMessage("WFBizCatalogManager.DomainBusinessCatalog") + separator + pathname;
        } else if ("0".equals(id)) {
            pathname = ResourceMessageUtil
                    .getResourceMessage("WFBizCatalogManager.GlobalBusinessCatalog") + separator + pathname;
        } else {
            pathname = info.getCatalogName()+separator+pathname;
        }
        if (isNull(parentid)) {
			return pathname;
		}
		return getCatalogPathName(parentid, pathname, separator);
	}

    /**
     * Lists the human tasks, operations, variables and rules usable from a catalog. A resource
     * qualifies if it sits in catalog "0" or in an allowed set of catalogs. With permissions
     * enabled, that set is the catalog plus those the user holds permission "4" on; otherwise it
     * is the catalog's Seq path. Each resource name gets its catalog path appended, and the
     * results are ordered and de-duplicated by the comparator.
     */
    public WFBizResponse getUseableBizResourcesByCurCID(String user, String uuid, String separator, String filter) {
        WFBizResponse response = new WFBizResponse();
        Set voset = new TreeSet(new WFBizResourceComparator());
        List volist = new ArrayList();
        List bindList = new ArrayList();
        PageCond pc = new PageCond(Integer.MAX_VALUE);
        // 域业务目录下不查询资源
        if ("1".equals(uuid)) {
			// Catalog "1" yields an empty successful response without querying anything.
			response.setSuccessResponse(volist);
			return response;
		}
        boolean enablePermission = WFConfigurationHelper.retrieveWFConfiguration().enableBPSCatalogPermission();
        try {
        	// 可用目录
        	String uuids = "'0'";
        	List<String> catalogIDs = new ArrayList<String>();
        	catalogIDs.add("0");
        	IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
        	// 名称过滤条件作为绑定参数，位于租户参数之前
        	if (isNotNull(filter)) {
        		// Binds follow placeholder order: the first filter pattern, then the catalog IDs,
        		// then the second pattern, then the tenant. Each query reads "( CATALOGUUID in
        		// ('0') and NAME like ? or CATALOGUUID in (...) and NAME like ?)", and because AND
        		// binds tighter than OR, the name filter applies to both branches.
        		bindList.add("%" + filter + "%");
        	}
            String hpoSql = "FROM WFBIZ_HUMANTASK_INFO where ( CATALOGUUID in ("+ uuids + ")";
		    if (isNotNull(filter)) {
		    	hpoSql += " and HUMANTASKNAME like ?";
	    	}
		    String opoSql = "FROM WFBIZ_OPERATION_INFO where ( CATALOGUUID in ("+ uuids + ")";
		    if (isNotNull(filter)) {
		    	opoSql += " and BUSIOPTNAME like ?";
	    	}
		    String vpoSql = "FROM WFBIZ_VAR_INFO where  ( CATALOGUUID in ("+ uuids + ")";
		    if (isNotNull(filter)) {
		    	vpoSql += " and BUSIVARNAME like ?";
	    	}
		    String rpoSql = "FROM WFBIZ_RULE_INFO where  ( CATALOGUUID in ("+ uuids + ")";
		    if (isNotNull(filter)) {
		    	rpoSql += " and BUSIRULENAME like ?";
	    	}
		    // 启用了权限
		    if (enablePermission) {
		    	// With permissions enabled, the list is "0", the current catalog, then each
		    	// catalog the user has permission "4" on.
		    	catalogIDs.add(uuid);
		        // 查询用户有权限的目录
		        List<WFBizCatalogPerm> catalogperms = new WFBizCatalog4PermManager().getAllCatalogPermByUserID(user, "4");
		        if (catalogperms != null) {
			        for (WFBizCatalogPerm catalogperm : catalogperms) {
			        	catalogIDs.add(catalogperm.getCatalogUUID());
					}
		        }
		        String inClause = toPlaceholders(catalogIDs.size());
		        hpoSql += " or CATALOGUUID in ("+inClause+")";
		        opoSql += " or CATALOGUUID in ("+inClause+")";
		        vpoSql += " or CATALOGUUID in ("+inClause+")";
		        rpoSql += " or CATALOGUUID in ("+inClause+")";
		    } else {
		    	// 查询目录SEQ，取其路径上的全部目录
		    	WFBizCatalogInfo info = (WFBizCatalogInfo) service.findBizResourceByResourceID(uuid, WFBizCatalogInfo.class);
		    	if (info != null) {
		    		String seq = info.getSeq();
		    		// The Seq is split on dots into the catalog's ancestor IDs and its own ID. A
		    		// Seq of "S1.S2." gives ["S1","S2"], so the list becomes ["0","S1","S2"].
		    		String[] catalogPaths = seq.split("\\.");
		    		for (String path : catalogPaths) {
		    			catalogIDs.add(path);
					}
		    	} else {
		    		// When the catalog is not found, only its own ID stays in the bound list; the
		    		// literal '0' in the first IN clause still applies.
		    		catalogIDs.clear();
		    		catalogIDs.add(uuid);
		    	}
		    	
		    	String inClause = toPlaceholders(catalogIDs.size());
		    	hpoSql += " or CATALOGUUID in ("+inClause+")";
		        opoSql += " or CATALOGUUID in ("+inClause+")";
		        vpoSql += " or CATALOGUUID in ("+inClause+")";
		        rpoSql += " or CATALOGUUID in ("+inClause+")";
		    }
		    bindList.addAll(catalogIDs);
		    if (isNotNull(filter)) {
		    	hpoSql += " and HUMANTASKNAME like ?";
		    	opoSql += " and BUSIOPTNAME like ?";
		    	vpoSql += " and BUSIVARNAME like ?";
		    	rpoSql += " and BUSIRULENAME like ?";
		    	bindList.add("%" + filter + "%");
		    }
            hpoSql += ")";
            opoSql += ")";
            vpoSql += ")";
            rpoSql += ")";
            String tenantID = EngineContextManager.current().getTenantID();
            if (null != tenantID) {
            	hpoSql+=" AND  tenant_id=? ";
    			opoSql+=" AND  tenant_id=? ";
    			vpoSql+=" AND  tenant_id=? ";
    			rpoSql+=" AND  tenant_id=? ";
            	// The tenant ID is bound once and serves each of the four statements, because each
            	// statement runs separately with the same bind list.
            	bindList.add(tenantID);
    		}
            addUseableResource(new WFBizHumantaskInfo(), volist, bindList, pc, service, hpoSql, separator);
            addUseableResource(new WFBizOperationInfo(), volist, bindList, pc, service, opoSql, separator);
            addUseableResource(new WFBizVarInfo(), volist, bindList, pc, service, vpoSql, separator);
            addUseableResource(new WFBizRuleInfo(), volist, bindList, pc, service, rpoSql, separator);
            // 结果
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
    
    /**
     * 添加可用资源
     * @param poinfo
     * @param volist
     * @param bindList
     * @param pc
     * @param service
     * @param hpoSql
     * @param separator
     * @throws BizResDataAccessException
     */
    private void addUseableResource(PersistentObject poinfo,List volist, List bindList, PageCond pc
    		, IBizResourceDataAccessService service, String hpoSql, String separator) throws BizResDataAccessException {
    	// Runs the query for this resource type and converts the rows. Each name gets " (path)"
    	// appended, where the path comes from the static getCatalogPathName, so one parent walk
    	// runs per resource. Operations also have their parameters loaded.
    	List<PersistentObject> hpoList = service.findBeanList(poinfo.getClass(), hpoSql, bindList, pc, null, true);
        List hvoList = WFBizResourceHelperFactory.getHelper(poinfo).transformLsPO2VO(hpoList);
        for (Object object : hvoList) {
        	WFBizResourceObject resource = (WFBizResourceObject)object;
        	String vocatalogid = resource.getCatalogUUID();
        	if (resource instanceof WFBizHumantask) {
        		WFBizHumantask humantask = (WFBizHumantask)resource;
        		humantask.setHumantaskName(humantask.getHumantaskName() + "(" + getCatalogPathName(vocatalogid, separator)+")");
        	} else if (resource instanceof WFBizOperation) {
        		WFBizOperation info = (WFBizOperation)resource;
        		info.setBusioptName(info.getBusioptName() + "(" + getCatalogPathName(vocatalogid, separator)+")");
        		buildOptParams(service, info);
        	} else if (resource instanceof WFBizVar) {
        		WFBizVar info = (WFBizVar)resource;
        		info.setBusivarName(info.getBusivarName() + "(" + getCatalogPathName(vocatalogid, separator)+")");
        	} else if (resource instanceof WFBizRule) {
        		WFBizRule info = (WFBizRule)resource;
        		info.setBusiruleName(info.getBusiruleName() + "(" + getCatalogPathName(vocatalogid, separator)+")");
        	}
        }
        volist.addAll(hvoList);
	}
    
    /**
     * 构建业务操作参数。
     * @param service
     * @param bizOpt
     * @throws BizResDataAccessException
     */
    private void buildOptParams(IBizResourceDataAccessService service, WFBizOperation bizOpt) throws BizResDataAccessException {
    	// Loads every parameter of the operation ordered by paramIndex with flag 0, converts each
    	// one and replaces the operation's parameter list.
    	WFBizParameterInfo query = new WFBizParameterInfo();
    	query.setBusioptUUID(bizOpt.getBusioptUUID());
    	OrderCond orderCond = new OrderCond();
        OrderCond.OrderColumn column = new OrderCond.OrderColumn(
                "paramIndex", 0);
        orderCond.addOrderColumn(column);
    	List pList = service.findBeanList(query,
				new PageCond(Integer.MAX_VALUE), orderCond);
    	List<WFBizParameter> params =new ArrayList<WFBizParameter>();
		for (Object object : pList) {
			WFBizParameterInfo parameter = (WFBizParameterInfo)object;
			WFBizParameter param = convertVO(parameter);
			params.add(param);
		}
		bizOpt.setParams(params);
	}

	/**
	 * 转换为VO对象
	 * @param parameter 持久层对象。
	 * @return
	 */
	private WFBizParameter convertVO(WFBizParameterInfo parameter) {
		// Copies seven fields one by one; any other field of WFBizParameter keeps its default.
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
	 * 获取路径名称。
	 * @param catalogUUID
	 * @param separator
	 * @return
	 */
	static String getCatalogPathName(String catalogUUID, String separator) {
		// Goes through the shared instance, so the fixed-ID labels and the "." default apply here
		// too; a failure yields an empty string.
		WFBizResponse response = bizCatalogManager.getCatalogPathNameByID(catalogUUID, separator);
		if (response.isSuccess()) {
			return (String) response.getResult();
		}
		return "";
	}

	@Override
	public WFBizResponse saveCatalogPerms(String[] catalogStrArray,
			WFBizCatalogPerm perm) {
		// Replaces every relation of one participant: it deletes all rows with that PARTIID
		// (tenant-filtered), then inserts new rows from the first five entries of catalogStrArray,
		// one entry per permission kind. An array shorter than five throws and rolls back, along
		// with any other failure.
		WFBizResponse response = new WFBizResponse();
		WFServiceFactory.getService(TransactionService.class).begin();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// 删除旧关系
			String deleteRelation = "delete from WFBIZ_CATAPERM_RELATION where  PARTIID = ?";
			List<String> param = new ArrayList<String>();
			param.add(perm.getPartiID());
       	 	String tenantID = EngineContextManager.current().getTenantID();
       	 	if (null != tenantID) {
       	 		deleteRelation += " AND tenant_id=? ";
       	 		param.add(tenantID);
       	 	}
       	 	DBUtil.runSQL(deleteRelation, param);
			// 添加新关系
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
	    	// The commit happens only after all five kinds have been written; an exception skips
	    	// it and reaches the rollback.
	    	WFServiceFactory.getService(TransactionService.class).commit();
		} catch (Exception e) {
			WFServiceFactory.getService(TransactionService.class).rollback();
			e.printStackTrace();
			logger.log(40000, "Save WFBizCatapermRelation error!", e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
	
	private void saveOneCatalogPerm(WFBizCatalogPerm perm, IBizResourceDataAccessService service, 
			String cataloguuidArrs0, String permType) throws BizResDataAccessException {
		// A null entry leaves this permission kind without rows. Otherwise the entry is a
		// ";"-separated list of catalog UUIDs, and one row is inserted per UUID, so "c1;c2"
		// creates two rows carrying the participant's ID, name, type and update time.
		if (isNull(cataloguuidArrs0)) {
			return;
		}
		String[] cataloguuids0 = cataloguuidArrs0.split("[;]");
    	for (String cuuid : cataloguuids0) {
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
