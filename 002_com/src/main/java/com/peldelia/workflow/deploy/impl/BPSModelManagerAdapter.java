package com.peldelia.workflow.deploy.impl;

import com.peldelia.workflow.deploy.api.IBPSModelManager;
import com.peldelia.workflow.process.service.dts.DefineToolServiceImplHelp;

/**
 * Implements IBPSModelManager: process and participant calls go straight to DefineToolService, and
 * catalog and resource calls first check the session identifier.
 */
public class BPSModelManagerAdapter implements IBPSModelManager {

	/*
	 * @param userName
	 * 
	 * @param password
	 * 
	 * @param extendInfo
	 * 
	 * @return 返回identifier
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#connect(java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	public String connect(String userName, String password, String extendInfo)
			throws Exception {
		// No session check here; DefineToolService checks the identifier itself for these process
		// calls.
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().connect(userName, password,
				extendInfo);
	}

	/*
	 * @param identifier
	 * 
	 * @param processDefName
	 * 
	 * @param isForce 是否强制删除
	 * 
	 * @return 返回identifier /null以外表示失败的原因
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#deleteProcess(java.lang.String, java.lang.String, boolean)
	 */
	public String deleteProcess(String identifier, String processDefName,
			boolean isForce) throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().deleteProcess(identifier,
				processDefName, isForce);
	}

	/*
	 * @param identifier
	 * 
	 * @return 返回identifier
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#disConnect(java.lang.String)
	 */
	public String disConnect(String identifier) throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().disConnect(identifier);
	}

	/*
	 * @param identifier
	 * 
	 * @param participantId
	 * 
	 * @param particpantType
	 * 
	 * @return 返回树节点的ID
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getParticipantNode(java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	public String getParticipantNode(String identifier, String participantId,
			String particpantType) throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().getParticipantNode(identifier,
				participantId, particpantType);
	}

	/*
	 * @param identifier
	 * 
	 * @return 返回的业务参与者树的结构
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getParticipantTree(java.lang.String)
	 */
	public String getParticipantTree(String identifier) throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().getParticipantTree(identifier);
	}

	/*
	 * @param identifier
	 * 
	 * @param processName 流程点分左名字
	 * 
	 * @param version 流程版本
	 * 
	 * @return 流程定义文档字符串
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getProcessDefineContant(java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	public String getProcessDefineContant(String identifier,
			String processName, String version) throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().getProcessByVersion(identifier,
				processName, version);
	}

	/*
	 * @param identifier
	 * 
	 * @param procDefName 流程点分左名字。<br/>
	 * 
	 * @return id为点分左，值为点分右
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getVersionListOfProcess(java.lang.String, java.lang.String)
	 */
	public String getVersionListOfProcess(String identifier, String procDefName)
			throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().getVersionListOfProcess(
				identifier, procDefName);
	}

	/*
	 * @param identifier
	 * 
	 * @param processDefName 流程的点分左名字。<br/>
	 * 
	 * @return 业务资源所在项的内容信息
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#retrieveResourceReferenceByProcessName(java.lang.String,
	 *      java.lang.String)
	 */
	public String retrieveResourceReferenceByProcessName(String identifier,
			String processDefName) throws Exception {
		// The string passed in is the operation name given to the session check; a failed check
		// throws a generic "Validation Error" instead of returning an error string.
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"retrieveResourceReferenceByProcessName")) {
			return BPSModelManagerAdapterHelper
					.retrieveResourceReferenceByProcessName(processDefName);
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @param catalogID 业务资源目录ID
	 * 
	 * @return String
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#retrieveProcessReferenceByCatalogID(java.lang.String,
	 *      java.lang.String)
	 */
	public String retrieveProcessReferenceByCatalogID(String identifier,
			String catalogID) throws Exception {
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"retrieveProcessReferenceByCatalogID")) {
			return BPSModelOperationHolder.INSTANCE.getBizCatalogManager()
					.retrieveProcessReferenceByCatalogID(catalogID);
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @param catalogXMLString
	 * 
	 * @return String
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#deployBusinessCatalog(java.lang.String, java.lang.String)
	 */
	public String deployBusinessCatalog(String identifier,
			String catalogXMLString) throws Exception {
		// Uses the manager's spelling "deployBuesinessCatalog" as the operation name for the
		// session check.
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"deployBuesinessCatalog")) {
			return BPSModelOperationHolder.INSTANCE.getBizCatalogManager().deployBuesinessCatalog(
					catalogXMLString);
		}
		else {
			throw new Exception("Validation Error");
		}
	}

	/*
	 * @param identifier
	 * 
	 * @param resourceXMLString
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#deployBusinessResource(java.lang.String, java.lang.String)
	 */
	public String deployBusinessResource(String identifier,
			String resourceXMLString) throws Exception {
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"deployBuesinessResource")) {
			return BPSModelOperationHolder.INSTANCE.getBizResourceManager().deployBuesinessResource(
					resourceXMLString);
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @param uuid
	 * 
	 * @param resourceType
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getBusinessResourceContant(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public String getBusinessResourceContant(String identifier, String uuid,
			String resourceType) throws Exception {
		// Uses "getBuesinessResorceContant", the inner manager's spelling, as the operation name.
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"getBuesinessResorceContant")) {
			return BPSModelOperationHolder.INSTANCE.getBizResourceManager().getBuesinessResorceContant(
					uuid, resourceType);
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @param catalogID
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#retrieveResourceReferenceByCatalogID(java.lang.String,
	 *      java.lang.String)
	 */
	public String retrieveResourceReferenceByCatalogID(String identifier,
			String catalogID) throws Exception {
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"retrieveResourceReferenceByCatalogID")) {
			return BPSModelOperationHolder.INSTANCE.getBizResourceManager()
					.retrieveResourceReferenceByCatalogID(catalogID);
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getRootBusinessCatalogList(java.lang.String)
	 */
	public String getRootBusinessCatalogList(String identifier)
			throws Exception {
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"getRootBuesinessCatalogList")) {
			return BPSModelOperationHolder.INSTANCE.getBizCatalogManager().getRootBuesinessCatalogList();
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @param catalogUUID 业务目录ID
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getSubBusinessCatalogList(java.lang.String,
	 *      java.lang.String)
	 */
	public String getSubBusinessCatalogList(String identifier,
			String catalogUUID) throws Exception {
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"getSubBuesinessCatalogList")) {
			return BPSModelOperationHolder.INSTANCE.getBizCatalogManager()
				.getSubBuesinessCatalogList(catalogUUID);
		}
		throw new Exception("Validation Error");
	}

	/*
	 * @param identifier
	 * 
	 * @param processDefinition
	 * 
	 * @param pkgID
	 * 
	 * @param pkgName
	 * 
	 * @param processDefID
	 * 
	 * @param version
	 * 
	 * @param versionDesc
	 * 
	 * @param isPublish
	 * 
	 * @param isDefaultSetting
	 * 
	 * @param catalogID
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#deployProcess(java.lang.String, java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, boolean,
	 *      java.lang.String)
	 */
	public String deployProcess(String identifier, String processDefinition,
			String pkgID, String pkgName, String processDefID, String version,
			String versionDesc, boolean isPublish, boolean isDefaultSetting,
			String catalogID) throws Exception {
		return BPSModelOperationHolder.INSTANCE.getDefineToolService().deployProcess(identifier,
				processDefinition, pkgID, pkgName, processDefID, version,
				versionDesc, isPublish, isDefaultSetting, catalogID);
	}

	/*
	 * @param identifier
	 * 
	 * @param catalogUUID
	 * 
	 * @return 根据ID返回业务目录XML
	 * 
	 * @throws Exception
	 * 
	 * @see com.peldelia.workflow.deploy.api.IBPSModelManager#getBusinessCatalogByID(java.lang.String, java.lang.String)
	 */
	public String getBusinessCatalogByID(String identifier, String catalogUUID)
			throws Exception {
		// Passes "getSubBuesinessCatalogList" as the operation name, the same one the sub-catalog
		// lookup uses.
		if (DefineToolServiceImplHelp.isSessionValid(identifier,
				"getSubBuesinessCatalogList")) {
			return BPSModelOperationHolder.INSTANCE.getBizCatalogManager().getBuesinessCatalogByID(
					catalogUUID);
		}
		throw new Exception("Validation Error");
	}
}
