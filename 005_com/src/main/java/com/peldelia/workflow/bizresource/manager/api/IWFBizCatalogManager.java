package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.bizresource.manager.model.WFBizCatalogPerm;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

import java.util.List;

public interface IWFBizCatalogManager {
	
	/**
	 * 保存一个编目
	 * @param wfbizcat
	 */
	public boolean saveCatalogInfo(WFBizCatalog wfbizcat);
	
	/**
	 * Reports success as a boolean; canDelete is the check for business resources still under the
	 * catalog.
	 */
	public boolean deleteCatalogInfo(WFBizCatalog wfbizcat);
	
	/**
	 * 同时保存多个编目
	 * @param bizCatalogList
	 */
	public boolean saveCatalogList(List<WFBizCatalog> bizCatalogList);
	
	/**
	 * Loads further details for the given catalog.
	 */
	public WFBizCatalog expandCatalogInfo(WFBizCatalog wfbizcat);
	/**
	 * The given catalog serves as a query example; matches come back as a list.
	 */
	public List<WFBizCatalog> queryCatalogInfo(WFBizCatalog wfbizcat);
	/**
	 * 判断该编目是否可以添加(即编目与其父编目的名称是否重复)
	 * @param wfbizcat
	 */
	public boolean canInsert(WFBizCatalog wfbizcat);
	
	/**
	 * 查询某一编目下的业务资源
	 * @param catalogID
	 */
	public WFBizResponse queryBizResourceByCatalogID(String catalogID);
	
	/**
	 * 
	 * @param user
	 * @param uuid
	 * @param separator
	 * @param filter
	 */
	public WFBizResponse getUseableBizResourcesByCurCID(String user,String uuid,String separator,String filter);
	/**
	 * 判断该编目是否可以删除,判断编目下是否有业务资源与其对应
	 * @param wfbizcat
	 */
	public boolean canDelete(WFBizCatalog wfbizcat);
	
	/**
	 * 
	 * getCatalogPathNameByID:从根目录到本编目的路径级信息
	 */
	public WFBizResponse getCatalogPathNameByID(String catalogUUID,String defaultPKgName);
	
	/**
	 * 
	 * @param participantid 参与者CODE
	 * @param permData
	 */
	public WFBizResponse saveCatalogPerms(String[] participantid,WFBizCatalogPerm permData);

}
