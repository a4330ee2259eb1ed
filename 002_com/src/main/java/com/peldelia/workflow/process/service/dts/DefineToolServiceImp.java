/*
 * Serves deployment-tool operations over the workflow engine: reading process definitions,
 * packages and versions, deploying and deleting processes, and looking up participants. Results
 * come back as strings or XML. Methods that take an identifier first check it against the session
 * set in DefineToolServiceImplHelp and throw when it is absent; connect fills that set and
 * disConnect empties it. Replies carry a code prefix, "000-" for success and "001-" for failure or
 * refusal. Reads go through DataAccessService from WFServiceFactory, and engine operations go
 * through the definition manager with an internal handle from ConnectManager.
 */
package com.peldelia.workflow.process.service.dts;

import com.peldelia.workflow.api.DefineToolService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.common.util.ext.VersionUtil;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.IWFOMModelService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 实现各种部署需要的方法
 * 
 */
public class DefineToolServiceImp implements DefineToolService {
	
	//日志
	private static WFTraceLogger logger = null;

	// 一次删除最大的流程数目
	public static final int delProcMaxNum = Integer.MAX_VALUE;
	// 无限制的时候获取流程的默认长度
	public static final int pkgProcleng = Integer.MAX_VALUE;
	// 检查操作错误的前缀

	public static String CHECK_ERROR_PRE = "999-";
	// 操作成功的前缀

	public static String OP_OK_PRE = "000-";
	// 保存成功的前缀
	public static String SAVE_OK_PRE = "000-";
	// 保存失败的前缀

	public static String SAVE_ERROR_PRE = "001-";

	/**
	 * The static logger is set by the first instance created, and later instances reuse it.
	 */
	public DefineToolServiceImp() {
		if ( logger == null ) {
			logger = WFTraceLogger.getWFTraceLogger(DefineToolServiceImp.class);
		}
	}

	/**
	 * 根据流程定义名称获取最新的流程定义
	 * 
	 * @param processDefName
	 * @return
	 * @throws Exception 
	 */
	public String getProcessByName(String processDefName) throws Exception {
		// 消除空格
		if ( processDefName != null ) {
			processDefName = processDefName.trim();
		}
		// Finds the newest definition with this name and then loads its stored text by its numeric
		// id. It returns null when no definition has the name, and lookup errors propagate
		// unchanged.
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		WFProcessDefineInternal WFProcDef = null;
		try {
			WFProcDef = das.findLastProcessDefineByName(processDefName);
		}
		catch (Exception e) {
			throw e;
		}

		if ( WFProcDef == null ) {
			return null;
		}
		long ProcDefID = WFProcDef.getProcessDefID();

		String ProcessDef = null;
		try {
			ProcessDef = das.loadProcessDefineString(ProcDefID);
		}
		catch (Exception e) {
			throw e;
		}
		return ProcessDef;

	}

	/**
	 * 返回引擎中的包信息
	 * 
	 * @return
	 * @throws Exception 
	 */
	public String getWFPackages() throws Exception {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		// Builds a "list" root with one "wfPackage" child per package, each carrying pkgID and
		// pkgName attributes, and returns the serialized root.
		Document dom = XML.createDocument("list");
		Element list = dom.getDocumentElement();

		WFPackageInternal[] WFPkg = null;
		try {
			WFPkg = das.getPackages();
			if ( WFPkg != null && WFPkg.length > 0 ) {
				WFPkg[0].getPackageID();
			}
		}
		catch (Exception e) {
			throw e;
		}
		for (int i = 0; i < WFPkg.length; i++) {
			Element pkg = XML.appendChild(list, "wfPackage");
			pkg.setAttribute("pkgID", WFPkg[i].getPackageID());
			pkg.setAttribute("pkgName", WFPkg[i].getPackageName());
		}
		return XML.node2String(list);
	}

	/**
	 * 根据 包ID 获取包下的process
	 * 
	 * @param pkgID
	 * @return
	 * @throws Exception 
	 */
	public String getPackageProcesses(String pkgID) throws Exception {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		Document dom = XML.createDocument("list");
		Element list = dom.getDocumentElement();
		PageCond pcd = new PageCond();
		// Setting the page length to Integer.MAX_VALUE lets a single page hold every definition in
		// the package.
		pcd.setLength(pkgProcleng);
		WFProcessDefineInternal[] wfpd = null;
		try {
			wfpd = das.getProcessDefinesByPkgID(pkgID, "1", pcd);
		}
		catch (Exception e) {
			// A lookup failure is only printed. The method then goes on as if nothing were found
			// and returns the plain message below instead of throwing.
			e.printStackTrace();
		}
		// Callers get this plain text, not XML, when the package has no definitions, so they must
		// tell the two forms apart.
		if ( wfpd == null || wfpd.length == 0 ) {
			return "There is no eligible process instance!";
		}
		// Each definition becomes a "processDefine" element carrying its name and description.
		for (int i = 0; i < wfpd.length; i++) {
			Element pkg = XML.appendChild(list, "processDefine");
			pkg.setAttribute("processDefName", wfpd[i].getProcessDefName());
			pkg.setAttribute("description", wfpd[i].getDescription());
		}
		return XML.node2String(list);
	}

	public String getProcessVersion(String processName) throws Exception {
		// Returns the version sign of the newest definition with this name, or an empty string
		// when none exists.
		WFProcessDefineInternal wfProcDef = WFServiceFactory.getService(DataAccessService.class).findLastProcessDefineByName(processName);
		if ( wfProcDef == null ) {
			return "";
		}
		return wfProcDef.getVersionSign();
	}

	/**
	 * 根据指定版本号的流程定义名称获得EOS格式的流程定义内容
	 * 
	 * @param processName
	 * @param version
	 * @return
	 * @throws Exception
	 */
	private String getProcessByVersion(String processName, String version) throws Exception {
		// Goes through the engine's definition manager with an internal session handle, not
		// through the data access service that the public readers above use.
		String procDefStr = DefinitionEngineService.getDefinitionManager().getProcessDefinition(ConnectManager.INSTANCE.getInternalSessionHandle(""), processName, version);
		return procDefStr;

	}

	/**
	 * 根据指定的流程定义名称，获得其所有的版本号列表
	 * 
	 * @param procDefName
	 * @return
	 * @throws Exception
	 */
	private String getVersionListOfProcess(String procDefName) throws Exception {
		Document dom = XML.createDocument("list");
		// The manager writes the version entries into the root of the given document, which is
		// then serialized.
		DefinitionEngineService.getDefinitionManager().getWFVersionList(ConnectManager.INSTANCE.getInternalSessionHandle(""), dom.getDocumentElement(), procDefName, dom);
		return XML.node2String(dom.getDocumentElement());
	}

	// 以下部分为包了一下SessionID
	/**
	 * 根据流程定义名称获取最新的流程定义
	 * 
	 * @param identifier
	 * @param processDefName
	 * @return
	 * @throws Exception 
	 */
	public String getProcessByName(String identifier, String processDefName) throws Exception {
		// Each session-checked wrapper below follows this pattern. The operation label is passed
		// along, but isSessionValid only tests whether identifier is in the session set.
		if ( DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PROCESS_BY_NAME") ) {
			return getProcessByName(processDefName);
		}
		else {
			throw new Exception("Validation Error");
		}
	}
	
	/**
	 * 返回引擎中的包信息
	 * 
	 * @return
	 * @throws Exception 
	 */
	public String getWFPackages(String identifier) throws Exception {
		if ( DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PACKAGES") ) {
			return getWFPackages();
		}
		else {
			throw new Exception("Validation Error");
		}
	}

	/**
	 * 根据 包ID 获取包下的process
	 * 
	 * @param pkgID
	 * @return
	 * @throws Exception 
	 */
	public String getPackageProcesses(String identifier, String pkgID) throws Exception {
		if ( DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PACKAGE_PROCESSES") ) {
			return getPackageProcesses(pkgID);
		}
		else {
			throw new Exception("Validation Error");
		}
	}

	/**
	 * 删除流程
	 * @param identifier
	 * @param processDefName 流程定义名称
	 * @param isForce 强制删除流程定义及所有版本已启动的流程实例
	 * @return 以"000-"开头表示删除成功，以"001-"开头表示流程不存在或已有流程实例而无法删除
	 */
	public String deleteProcess(String identifier,String processDefName,boolean isForce) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "DELETE_PROCESS") ) {
			throw new Exception("Validation Error");
		}
		long ret = DefinitionEngineService.getDefinitionManager().deleteProcDefinesByDefName(ConnectManager.INSTANCE.getInternalSessionHandle("studio"), processDefName, isForce);
		// The delete call returns a code. -1 means no definition has this name, 0 means existing
		// instances block the deletion, and any other value counts as success.
		if ( ret == -1 ) {
			return "001-This process does not exist among the workflow definition database";
		}
		else if ( ret == 0 ) {
			return "001-Process instance already exists, the process can not be removed";
		}
		else
			return "000-Deleted successfully";
	}

	public String getProcessVersion(String identifier, String processName) throws Exception {
		if ( DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PROC_VERSION") ) {
			return getProcessVersion(processName);
		}
		else {
			throw new Exception("Validation Error");
		}
	}

	public String getProcessByVersion(String identifier, String processName, String version) throws Exception {
		if ( DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PROCESS_BY_VERSION") ) {
			return getProcessByVersion(processName, version);
		}
		else {
			throw new Exception("Validation Error");
		}
	}

	public String getVersionListOfProcess(String identifier, String procDefName) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "GET_VERSION_LIST_OF_PROCESS") ) {
			throw new Exception("Validation Error");
		}
		return getVersionListOfProcess(procDefName);
	}

	/**
	 * 连接，并返回会话ID
	 */
	public String connect(String userName, String password, String extendInfo) {
		if ( DefineToolServiceImplHelp.validateUser(userName, password) ) {
			// The reply is "000-" followed by the new session id, which the caller then passes as
			// identifier to the other methods. extendInfo is not consulted.
			return "000-" + DefineToolServiceImplHelp.newSessionID();
		}
		else {
			return "001-The wrong user name or password";
		}
	}

	/**
	 * 断开连接，清除掉SESSION
	 */
	public String disConnect(String identifier) throws Exception {
		// Removing an identifier that was never issued has no effect, and the same success text is
		// returned either way.
		if ( DefineToolServiceImplHelp.sessionSet.contains(identifier) ) {
			DefineToolServiceImplHelp.sessionSet.remove(identifier);
		}
		return "000-connection has bean closed";
	}

	public String getNewVersion(String identifier, String processDefID) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "GET_NEW_VERSION") ) {
			throw new Exception("Validation Error");
		}
		logger.log(20000, "Calling getNewVersion:processDefID=" + processDefID);

		// processDefID is used as a definition name for the lookup. When no definition exists the
		// initial version from VersionUtil is returned; otherwise VersionUtil derives the next
		// version from the newest version sign.
		String lastv = getLastestVersion(processDefID);
		if ( lastv == null ) {// 取不到版本号，就用初始版本号
			return VersionUtil.getInitVersion();
		}
		else {
			return VersionUtil.addFromOldVersion(lastv);
		}

	}

	/**
	 * 获取流程最新的版本号
	 * 
	 * @param defid
	 * @return
	 * @throws Exception
	 */
	private static String getLastestVersion(String defid) throws Exception {
		// Same lookup as getProcessVersion, but it yields null instead of an empty string, and
		// getNewVersion relies on that null to choose the initial version.
		WFProcessDefineInternal pd = WFServiceFactory.getService(DataAccessService.class).findLastProcessDefineByName(defid);
		if ( pd == null ) {
			return null;
		}
		return pd.getVersionSign();
	}

	public String checkDeployStatus(String identifier, String processDefID, String version) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "CHECK_DEPLOY_STATUS") ) {
			throw new Exception("Validation Error");
		}
		logger.log(20000, "Calling checkDeployStatus:processDefID=" + processDefID + " Version=" + version);
		WFSessionHandle handle = ConnectManager.INSTANCE.getInternalSessionHandle("eos studio");
		int status = DefinitionEngineService.getDefinitionManager().checkDeployStatus(handle, processDefID, version,false);
		// The handle is released right after the status call, before the result is mapped.
		ConnectManager.INSTANCE.disConnect(handle);
		// Status 0 maps to "000-" and 1 maps to "001-". Any other value is raised as an exception
		// that carries the code.
		switch (status) {
			case 0:
				return "000-";
			case 1:
				return "001-";
			default:
				throw new Exception("Error status code:" + status);
		}
	}

	public String deployProcess(
			String identifier, 
			String processDefinition, 
			String pkgID, 
			String pkgName, 
			String processDefID, 
			String version, 
			String versionDesc, 
			boolean isPublish,
			boolean isDefaultSetting) throws Exception {
		// Passes an empty string as catalogID.
		return this.deployProcess(identifier
				, processDefinition
				, pkgID
				, pkgName
				, processDefID
				, version
				, versionDesc
				, isPublish
				, isDefaultSetting
				, "");
	}
	public String deployProcess(
			String identifier, 
			String processDefinition, 
			String pkgID, 
			String pkgName, 
			String processDefID, 
			String version, 
			String versionDesc, 
			boolean isPublish,
			boolean isDefaultSetting,
			String catalogID) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "DEPLOY_PROCESS") ) {
			logger.log(40000, "Check the user error, the deployment process failed!");
			throw new Exception("Check the user error");
		}
		logger.log(20000, "Calling deployeeProcess :processDefID=" + processDefID);
		WFSessionHandle handle = null;
		try {
			handle = ConnectManager.INSTANCE.getInternalSessionHandle("eos studio");
			String ret = DefinitionEngineService.getDefinitionManager().deployProcess(
					handle, 
					processDefinition, 
					pkgID, 
					pkgName, 
					processDefID, 
					version, 
					versionDesc, 
					false, 
					isPublish, 
					isDefaultSetting, 
					catalogID);
			// An empty or null reply from the manager means success. Any other text is the
			// engine's error message, which is returned after "001-".
			if ( StringUtil.isNull(ret) ) {
				logger.log(20000, "Successful deployment, process definition name:[" + processDefID + "]");
				return "000-Successful deployment";
			}
			else {
				logger.log(40000, "Deployment failed, process definition name: [" + processDefID + "], the error message:\n" + ret);
				return "001-" + ret;
			}
		}
		catch (RuntimeException e) {
			// Only runtime exceptions are logged here. Checked exceptions leave the method without
			// this log entry.
			logger.log(40000, " Deployment process fails, the process definition name:[" + processDefID + "]", e);
			throw e;
		}
		finally {
			// Failures while releasing the handle are swallowed, so they cannot replace the
			// deployment result or an exception already being thrown.
			try {
				if ( handle != null ) {
					ConnectManager.INSTANCE.disConnect(handle);
				}
			}
			catch (RuntimeException e) {
			}
		}
	}

	/**
	 * 获得节点信息
	 */
	public String getParticipantNode(String identifier, String participantId, String typeCode) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PARTICIPANT_NODE") ) {
			throw new Exception("Validation Error");
		}
		logger.log(20000, "Calling getParticipantNode :participantId=" + participantId + "  typeCode=" + typeCode);

		// Note the argument order: the service takes typeCode first, then participantId.
		String retStr = WFServiceFactory.getService(IWFOMModelService.class).getParticipantNode(typeCode, participantId);
		return retStr;
	}

	/**
	 * 获得页面需要的树结构
	 */
	public String getParticipantTree(String identifier) throws Exception {
		if ( !DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PARTICIPANT_TREE") ) {
			throw new Exception("Validation Error");
		}
		logger.log(20000, "Calling getParticipantTree ");
		// Returns the organization model as the XML string produced by IWFOMModelService.
		String retStr = WFServiceFactory.getService(IWFOMModelService.class).outputOMXMLString();
		return retStr;
	}

	public String deployProcess(String identifier, String processDefinition, String pkgID, String pkgName, String processDefID, String version, String versionDesc, boolean isPublish) throws Exception {
		// Sets isDefaultSetting to false and goes through the nine-argument overload, which adds
		// an empty catalogID.
		return this.deployProcess(identifier, processDefinition, pkgID, pkgName, processDefID, version, versionDesc, isPublish, false);
	}
}
