/*
 * Declares catalog queries limited by a user's permission: root catalogs, direct children, all
 * descendants, expanding one catalog, and permission records looked up by participant or by user.
 * permType takes one of the WFBizCatalog permission codes. Four of them are re-exported here as
 * constants, and none of them is the catalog-manager code PERM_4.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.bizresource.manager.model.WFBizCatalogPerm;

import java.util.List;

public interface IWFBizCatalog4PermManager {
	
	/**
	 * These hold the same strings as PERM_0 to PERM_3, so toPermType turns them into "0" to "3".
	 */
	public final static String permType_FlowMgr = WFBizCatalog.PERM_0;
	public final static String permType_FlowCustom = WFBizCatalog.PERM_1;
	public final static String permType_FlowConfig = WFBizCatalog.PERM_2;
	public final static String permType_ResMgr = WFBizCatalog.PERM_3;

	/**
	 * Returns the top-level catalogs that userid can reach under the given permType.
	 */
	public List<WFBizCatalog> getCatalogRootByUserid(String permType,String userid);
	
	/**
	 * 
	 * 取得某一编目下的直接下级，对于具有查看权限的userid
	 * 对于具有管理权限的，则没有直接下级了
	 * @param userid
	 * @param catalogID 业务编目标识
	 */
	public List<WFBizCatalog> getCatalogSubByUserid(String permType,String userid,String catalogID);
	
	/**
	 * 
	 * 取得某一编目下的所有下级对于具有查看权限的下级，对于管理员用户是取得所有下级编目
	 * @param userid
	 * @param catalogID 业务编目标识 
	 */
	public List<WFBizCatalog> getAllSubCatalogByUserid(String permType,String userid,String catalogID);
	
	public WFBizCatalog expandCatalogInfo4Perm(String permType,String userid,WFBizCatalog bizcat);
	
	/**
	 * 取得某一参与者的业务编目权限(通过权限分配表获取)
	 * @param participantType
	 * @param participantID
	 */
	public List<WFBizCatalogPerm> getAllCatalogPermByParti(String participantType,String participantID);
	
	/**
	 * 取得某一用户的业务编目权限(通过用户所属的参与者取得相应的业务编目)
	 * @param permType
	 * @param userid
	 */
	public List<WFBizCatalogPerm> getAllCatalogPermByUserID(String permType,String userid);
}
