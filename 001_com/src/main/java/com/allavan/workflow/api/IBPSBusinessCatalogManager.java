package com.allavan.workflow.api;

import com.allavan.workflow.data.WFBusinessCatalog;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

/**
 * 业务目录管理接口。
 */
public interface IBPSBusinessCatalogManager {

	/**
	 * 查询人员在给定权限类型下可用的下级业务目录。
	 * @param personID 人员ID
	 * @param authType 权限类型
	 * @param parentCatalogID 父目录ID，空串表示顶层
	 * @param multilevel 是否包括所有下级（多级）
	 * @return 业务目录列表
	 */
	public List<WFBusinessCatalog> querySubCatalogs(String personID, String authType, String parentCatalogID,
			boolean multilevel) throws WFServiceException;

	/**
	 * 按示例对象（如父目录UUID）查询业务目录。
	 * @param catalog 查询条件
	 * @return 业务目录列表
	 */
	public List<WFBizCatalog> queryCatalogInfo(WFBizCatalog catalog);
}
