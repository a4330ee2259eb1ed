package com.peldelia.workflow.deploy.api;

/**
 * Session-free counterpart of the catalog methods in IBPSModelManager; callers check the session
 * identifier before reaching it, and the deployer helper calls it directly while deploying catalog
 * files.
 */
public interface IBizCatalogManagerInner {

	/**
	 * 描述: 获得指定业务资源目录的包含的ProcessDefine
	 * @param catalogID 业务资源目录ID
	 * @return String
	 * @throws Exception
	 *
	 */
	public abstract String retrieveProcessReferenceByCatalogID(String catalogID)throws Exception;

	/**
	 * 描述: 提供给BPS组件工具部署业务资源目录的定义的（包括业务资源/业务规则），以实现进行流程和业务资源的分类管理。
	 * @param catalogXMLString
	 * @return
	 *
	 */
	public abstract String deployBuesinessCatalog(String catalogXMLString)throws Exception;

	/**
	 * 描述: 获得所有的根业务目录
	 * @return
	 *
	 */
	public abstract String getRootBuesinessCatalogList() throws Exception;

	/**
	 * 描述: 获得指定业务目录下的子目录
	 * @param catalogUUID
	 * @return
	 * @throws Exception 
	 *
	 */
	public abstract String getSubBuesinessCatalogList(String catalogUUID) throws Exception;

	/**
	 * 描述: 获得指定业务目录
	 * @param catalogUUID
	 * @return 根据ID返回业务目录XML
	 * @throws Exception 
	 *
	 */
	public abstract String getBuesinessCatalogByID(String catalogUUID) throws Exception;

}
