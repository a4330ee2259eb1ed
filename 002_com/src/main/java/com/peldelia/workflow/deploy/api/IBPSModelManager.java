package com.peldelia.workflow.deploy.api;

/**
 * <p>
 * Description:	该接口定义了外部 BPS 组件资源设计工具所需要的各种方法。<br>
 *  <br>
 * <p>
 * 业务目录、业务资源部分的方法签名确定方式
 * 1、输入只确定参数，输出只确定为 String 类型
 * 2、有一部分输出的，在返回错误的时候返回的异常没有抛出，而是把异常拼装成字符串返回，需要调用方取得返回值之后自己调用ExceptionParser.findException(returnMsg);
 * 3、XML 返回形如：
首先根级为
<businessCatalog></businessCatalog>
businessCatalog 可以只返回一级子节点，业务目录为：id属性，name属性，isRoot
属性，desc 属性，lockFlg 属性( 是否有子目录），mappingId 属性(默认为 id)，
.subCatalogs 下级目录
1.3.1.resourceCommunity 目录
businessResource 可以只返回一级子节点，业务资源为：id 属性，name 属性，type
属性，desc 属性，用户编码，用户类型(流程01或规则02)，.subResource 下级资
源（键值对）
1.3.2.resourceItem 目录
1.3.3.规则
 *  
 * </p>
 */
public interface IBPSModelManager {
	
	
	/**
	 * 描述: 登录BPS认证/授权管理服务执行操作。
	 * @param userName
	 * @param password
	 * @param extendInfo
	 * @return String 返回identifier
	 * @throws Exception
	 *
	 */
	public String connect(String userName, String password, String extendInfo) throws Exception;
	
	/**
	 * 描述: 退出BPS认证/授权管理服务。
	 * @param identifier
	 * @return String null表示注销成功<br>
	 * null以外表示注销失败的原因
	 * @throws Exception
	 *
	 */
	public String disConnect(String identifier) throws Exception;

	/**
	 * 描述: 获得给定流程模型的版本列表,未上传（Deploy）的模型的版本号从1开始，然后以连续递增的形式命名（1，2，3，4，5...…），
	 *       已上传的模型的版本号将在该最大版本号（已上传的模型的最新版本号）的基础上连续递增（最大版本号+1，最大版本号+2，最大版本号+3...…），
	 *       已上传的模型还包括一个1作为初始版本号。而位于已上传的模型中间的未上传的模型的版本号始终依赖于前一个已上传的模型。
	 * @param identifier
	 * @param procDefName
	 * @return String id为点分左，值为点分右
	 * @throws Exception
	 *
	 */
	public String getVersionListOfProcess(String identifier,String procDefName) throws Exception;
	
	/**
	 * 描述: 获得业务参与者树。
	 * @param identifier
	 * @return String 返回的业务参与者树的结构
	 * @throws Exception
	 *
	 */
	public String getParticipantTree(String identifier) throws Exception;
	
	/**
	 * 描述: 获得一个点分右名字点分左ID
	 * @param identifier
	 * @param participantId
	 * @param particpantType
	 * @return String 返回树节点的ID 
	 * @throws Exception
	 *
	 */
	public String getParticipantNode(String identifier,String participantId,String particpantType) throws Exception;
	
	/**
	 * 描述: 上传BPS流程项目包，流程项目包中可以包含多个流程，以产生不同的流程定义版本。
     * @param identifier      登录的会话标识符
     * @param processDefinition   流程定义文档字符串
     * @param pkgID     流程项目包ID
     * @param pkgName     流程项目包名称
     * @param processDefID  流程模板ID
     * @param version       流程版本
     * @param versionDesc   流程版本描述
     * @param isPublish 是否发布
     * @param isDefaultSetting   是否默认版本
     * @param catalogID     流程模板所属流程类别ID
     * @return 如果成功则返回该流程版本唯一标识符，否则提示信息
     * @throws Exception
	 *
	 */
	public String deployProcess(String identifier, String processDefinition, String pkgID,
			String pkgName, String processDefID, String version, String versionDesc, 
			boolean isPublish, boolean isDefaultSetting, String catalogID) throws Exception;
	
	/**
	 * 描述: 提供给BPS组件工具部署业务资源定义的（包括业务资源/业务规则），并把资源与选取的流程进行关联。
	 * @param identifier	用户连接到BPS系统而返回的唯一标识符，用于进行安全性控制。
	 * @param resourceXMLString
	 *            业务资源定义的字符串，其中包括业务资源的范围（多个流程或单个流程）、关联的流程、业务资源项的获取方式定义等
	 * @return 如果成功则返回"SUCCESS|资源的uuid|version，否则"FAILED|提示信息|exception"？
	 * @throws Exception
	 * 
	 *
	 */
	public String deployBusinessResource(String identifier, String resourceXMLString) throws Exception;

	/**
	 * 描述: 获得所有的根业务目录
	 * @param identifier 用户连接到BPS系统而返回的唯一标识符，用于进行安全性控制。
	 * @return String 返回所有的根业务目录,形如：
	 * <?xml version="1.0" encoding="UTF-8"?>
	<role>
	<businessCatalog name="清单增选model的catalog" id="clcb5d16265f3d4367a5c00000001" 
	isRoot="Y"  desc="已上传" lockFlg="N" mappingId="1" />
	<businessCatalog name="清单xs的catalog" id="clcdda5293ba4e4fe19b400000002" 
	isRoot="Y"  desc="已上传" lockFlg="N" mappingId="2" />
	</role>
	 *
	 */
	public String getRootBusinessCatalogList(String identifier) throws Exception;
	
	/**
	 * 描述: 获得指定业务目录ID的下一级业务目录
	 * @param identifier 用户连接到BPS系统而返回的唯一标识符，用于进行安全性控制。
	 * @param catalogUUID 业务目录ID
	 * @return 返回该业务目录的一级子目录，XML如下：
	 *  <role>
			<businessCatalog name="子目录测试B01" id="clce1444baaacb44f3ba9a00000002"
			isRoot="N"  desc="测试" lockFlg="N" mappingId="2" parentCatalogID="clc5aea6a2c9a8432c83b700000001" >
			<subCatalogs>
			<businessCatalog name="清单增选model的catalog" id="clcb5d16265f3d4367a5c00000003"
			isRoot="N"  desc="已上传" lockFlg="N" mappingId="3" parentCatalogID="clce1444baaacb44f3ba9a00000002" >
			</businessCatalog>
			</subCatalogs>
			</businessCatalog>
			<businessCatalog name="清单xs的catalog" id="clcdda5293ba4e4fe19b400000004"
			isRoot="N"  desc="已上传" lockFlg="N" mappingId="4" parentCatalogID="clce1444baaacb44f3ba9a00000002" >
			</businessCatalog>
	</role>
	 * @throws Exception
	 *
	 */
	public String getSubBusinessCatalogList(String identifier,String catalogUUID) throws Exception;
	
	/**
	 * 描述: 获得指定业务目录ID的业务目录对象
	 * @param identifier 用户连接到BPS系统而返回的唯一标识符，用于进行安全性控制。
	 * @param catalogUUID 业务目录ID
	 * @return 返回业务目录对象的元素，XML如下：
	 * <businessCatalog name="子目录测试B01" id="clce1444baaacb44f3ba9a00000002"
		isRoot="N"  desc="测试" lockFlg="N" mappingId="2" parentCatalogID="clc5aea6a2c9a8432c83b700000001" >
		</businessCatalog>
	 * @throws Exception
	 *
	 */
	public String getBusinessCatalogByID(String identifier,String catalogUUID) throws Exception;
	
	/**
	 * 描述: 提供给BPS组件工具部署业务资源目录的定义的（包括业务资源/业务规则），以实现进行流程和业务资源的分类管理。
	 * @param identifier 用户连接到BPS系统而返回的唯一标识符，用于进行安全性控制。
	 * @param catalogXMLString 业务资源目录定义的字符串
	 * @return 如果成功则返回"SUCCESS|资源目录的uuid|assignUUID|version，否则"FAILED|提示信息|exception"
	 * @throws Exception
	 *
	 */
	public String deployBusinessCatalog(String identifier, String catalogXMLString) throws Exception;
	
	/**
	 * 描述: 获得给定业务资源uuid所引用的流程结果集。用于部分选取业务资源后获得该资源被哪些流程引用。
	 * @param identifier
	 * @param uuid 业务资源所在项的uuid
	 * @param resourceType 业务资源所在项的资源类型
	 * @return xml字符串
	 * @throws Exception
	 *
	 */
	public String getBusinessResourceContant(String identifier,String uuid,String resourceType) throws Exception;
	
	/**
	 * 描述: 根据给定的业务目录，返回所被引用到的业务数据元素和业务规则项的结果集
	 * 
	 * @param identifier
	 * @param catalogID 要选取的业务目录id
	 * @return 只返回数据元素（包括多数据元素和自定义数据元素）和业务规则,如果业务资源或规则项被设计工具引用发布之前被删除,则应返回这些item的引用信息，并标记item无效
	 * @throws Exception
	 *
	 */
	public String retrieveResourceReferenceByCatalogID(String identifier,String catalogID) throws Exception;
	
	/**
	 * 获得指定流程引用的业务资源
	 * 
	 * @param identifier
	 * @param processDefName 流程的点分左名字。<br/>
	 * @return 业务资源所在项的内容信息
	 * @throws Exception
	 *
	 */
	public String retrieveResourceReferenceByProcessName(String identifier,String processDefName) throws Exception;
	
	/**
	 * 获得指定业务资源目录的包含的ProcessDefine
	 * @param identifier
	 * @param catalogID
	 * @return String
	 * @throws Exception
	 *
	 */
	public String retrieveProcessReferenceByCatalogID(String identifier,String catalogID) throws Exception;
	
	/**
     * 描述: 删除BPS流程项目包下全部流程的定义，删除BPS资源项映射关系表中对该流程相关的信息。
     * @param identifier     登录的会话标识符
     * @param processDefName 流程定义文档字符串,为流程点分左名字，例如com.foo.sample.X
     * @param forced 是否强制删除
	 * @throws Exception
	 *
	 */
	public String deleteProcess(String identifier, String processDefName,boolean forced)throws Exception;
	
	/**
     * 描述: 根据流程的ID和版本号获得流程定义文档字符串。
     * @param identifier     登录的会话标识符
     * @param processName 流程点分左名字
     * @param version 流程版本
	 * @throws Exception
	 *
	 */
	public String getProcessDefineContant(String identifier, String processName, String version)throws Exception;

}
