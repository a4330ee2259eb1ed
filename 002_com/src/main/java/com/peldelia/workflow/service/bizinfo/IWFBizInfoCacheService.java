/*
 * Contract for a per-process-instance cache of business update data and a per-table cache of
 * business-to-workflow field mappings, with cluster change notification.
 */
package com.peldelia.workflow.service.bizinfo;

import java.util.Map;

/**
 * Description: 缓存交互表映射关系，业务字段名--》WF字段名
 *              缓存流程实例对应的更新交互表SQL语句
 * <p> 
 */
public interface IWFBizInfoCacheService {
	
	public WFBizTransferInfo getTransferInfo(long processInstID);
	
	public void removeBizInfo(long processInstID);
	public void setBizInfoUpdateSql(long processInstID, WFBizTransferInfo bizTransferInfo);
	
	/**通知集群下其他机器的缓存已改变（集群环境下用）**/
	public void bizInfoUpdateSqlChanged(long processInstID);
	
	public Map<String,String> getBizMapping(String tablename);

}
