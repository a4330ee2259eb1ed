package com.peldelia.workflow.deploy.api;

/**
 * Session-free counterpart of the resource methods in IBPSModelManager; the adapter checks the
 * session before delegating, and the deployer helper calls it directly for each resource element.
 */
public interface IBizResourceManagerInner {

	/**
	 * 描述: 提供给BPS组件工具部署业务资源定义（包括业务资源/业务规则），把资源与选取的流程进行关联。
	 * @param resourceXMLString
	 * @return "SUCCESS : uuid：version" or "FAILED : error message"
	 * @throws Exception 
	 *
	 */
	public abstract String deployBuesinessResource(String resourceXMLString) throws Exception;

	/**
	 * 描述: 获得指定业务资源的映射信息
	 * @param uuid
	 * @param resourceType
	 * @return 业务资源所在项的内容信息
	 * @throws Exception 
	 *
	 */
	public abstract String getBuesinessResorceContant(String uuid,
			String resourceType) throws Exception;

	/**
	 * 描述: 根据指定的业务目录返回该目录下的业务数据元素和业务规则项的映射信息
	 * @param catalogID
	 * @return 只返回数据元素（包括多数据元素和自定义数据元素）和业务规则
	 *
	 */
	public abstract String retrieveResourceReferenceByCatalogID(String catalogID);

}
