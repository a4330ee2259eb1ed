/*
 * Deploys and saves workflow process definitions. maintain first rewrites old-format XML elements
 * into the current layout. checkDeployStatus then decides whether to insert a new version,
 * overwrite a named version or overwrite the latest one, and deployProcessInner writes through
 * DataAccessService, notifies the definition cache service after changing stored XML or the
 * current flag, and optionally publishes. Afterwards every version with the same process name is
 * given the saved row's package ID and name. getCanStartActList separately resolves which
 * activities can start after a given one, looking through route activities.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.handler.activity.ParticipantListExpandUtil;
import com.peldelia.workflow.event.handler.process.ProcessSchedulerUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;
import com.peldelia.workflow.util.XMLNodeOperation;
import com.peldelia.workflow.util.ext.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 工作流定义部署辅助类。
 * 
 */
public class DefinitionManagerImplDeployeeHelp {

	/**
	 * Shared by all static methods; numeric levels such as 20000 and 10000 are passed straight to
	 * WFTraceLogger.
	 */
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(DefinitionManagerImplDeployeeHelp.class);

	/**
	 * 检查部署结果
	 * 
	 * @param processDefID
	 * @param version
	 * @param isDefaultSetting
	 * @return 0. NEW 1. OVERWRITE 2. SETDEFAULT
	 */
	static int checkDeployStatus(String processDefID, String version,
			boolean isDefaultSetting) throws WFServiceException {
		// An empty string here means no row exists for this name; an inconsistent table makes
		// getLastestVersion throw before any decision is made.
		String lastVersion = getLastestVersion(processDefID);
		if (StringUtil.isNull(version)) { // 没有版本信息
			// With no version given, 2 is returned only if the caller wants the default setting
			// and some version already exists; otherwise the deploy counts as new.
			if (isDefaultSetting && StringUtil.isNotNullAndBlank(lastVersion)) { // 但是要求设置为最新的
				return 2;
			}
			return 0; // 无任何版本信息，则认为是新的流程
		}

		// Only a result of exactly 1 (given version above the latest) means a new version, e.g.
		// "2.0" against latest "1.0"; an equal or lower version falls through to 1 and overwrites
		// that existing row.
		int compRet = StringUtil.compareVersion(version, lastVersion);
		if (compRet == 1) { // 版本号大于当前版本，认为是新的
			return 0;
		}

		// 用户指定了已有的版本号
		return 1; // 覆盖某一已有版本
	}

	private static String getLastestVersion(String defid)
			throws WFServiceException {
		WFProcessDefineInternal pd = ServiceFactory.getDataAccessService()
				.findLastProcessDefineByName(defid);
		// A missing latest row is only acceptable when the name has no rows at all; PageCond(1) is
		// used because only emptiness matters.
		if (pd == null) {
			// 再查一下到底有没有这个流程
			WFProcessDefineInternal[] list = ServiceFactory
					.getDataAccessService().getProcessDefinesByDefName(defid,
							new PageCond(1));
			if (list.length == 0) {
				return "";
			}

			// Rows exist but none is found as the latest, so the table is inconsistent and
			// deployment cannot pick a version.
			throw new WFServiceException("由于手工修改了数据库，导致不能找到当前版本");
		}
		return pd.getVersionSign();
	}

	/**
	 * 部署流程
	 * 
	 * @param handle
	 * @param processDefinition
	 * @param pkgID
	 * @param pkgName
	 * @param processDefID
	 * @param version
	 * @param versionDesc
	 * @param isUpgradeInstances
	 * @param isPublish
	 * @param isDefaultSetting
	 * @throws WFServiceException
	 */
	static void deployProcess(WFSessionHandle handle,
			String processDefinition, String pkgID, String pkgName,
			String processDefID, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish,
			boolean isDefaultSetting) throws WFServiceException {
		try {
			// Every exception, including a WFServiceException from the inner method or the
			// unchecked one from maintain, is rewrapped with the process ID in its message.
			deployProcessInner(handle, processDefinition, pkgID, pkgName,
					processDefID, version, versionDesc, isUpgradeInstances,
					isPublish, isDefaultSetting);
			System.out.println("部署成功，" + processDefID);
		} catch (Exception e) {
			System.out.println("部署出错2，" + processDefID);
			throw new WFServiceException(e, "部署出错2 " + processDefID);
		}
	}

	private static void deployProcessInner(WFSessionHandle handle,
			String processDefinition, String pkgID, String pkgName,
			String processDefID, String version, String versionDesc,
			boolean isUpgradeInstances, boolean isPublish,
			boolean isDefaultSetting) throws WFServiceException {

		// Must run before parsing so the parser sees only the new element layout produced by
		// TheXMLNodeOperation.
		processDefinition = maintain(processDefinition);
		DataAccessService das = ServiceFactory.getDataAccessService();
		// 解析页面，得到信息
		WFProcess newDef = ServiceFactory.getDefinationParserService()
				.parseDefinition(processDefinition);

		WFProcessDefineInternal modifiedProcessDefine;
		int checkRet = checkDeployStatus(processDefID, version,
				isDefaultSetting);
		logger.log(20000,
				"deployProcess: checkret = " + checkRet);
		// Overwrite of a caller-named version: name plus version must match exactly one row,
		// otherwise the deploy aborts before any write.
		if (checkRet == 1) { // 2.指定版本号，覆盖修改指定版本号的流程实例
			WFProcessDefineInternal criteria = new WFProcessDefineInternal();
			criteria.setProcessDefName(processDefID);
			criteria.setVersionSign(version);
			List list = ServiceFactory.getDataAccessService().findBeanList(
					criteria, new PageCond(Integer.MAX_VALUE));
			if (list.size() != 1) {
				throw new WFServiceException("List size must be 1");
			}
			modifiedProcessDefine = (WFProcessDefineInternal) list.get(0);

			// Package fields are set on this loaded object so updateOtherProcessPackage uses them
			// as the target values.
			modifiedProcessDefine.setPackageID(pkgID);
			modifiedProcessDefine.setPackageName(pkgName);
			long defIntID = modifiedProcessDefine.getProcessDefID();
			// saveProcess reloads the row by its internal ID and updates metadata and XML itself.
			saveProcess(handle, defIntID, processDefinition, versionDesc);
		} else if (checkRet == 2) { // 3.未指定版本号但要求设为默认，覆盖最新版本
			// The caller gave no version, so the latest existing one is looked up again and
			// becomes the row to overwrite.
			version = getLastestVersion(processDefID); // 这里只能用最新的版本，特此注意
			WFProcessDefineInternal criteria = new WFProcessDefineInternal();
			criteria.setProcessDefName(processDefID);
			criteria.setVersionSign(version);
			List list = ServiceFactory.getDataAccessService().findBeanList(
					criteria, new PageCond(Integer.MAX_VALUE));
			if (list.size() != 1) {
				throw new WFServiceException("List size must be 1");
			}
			modifiedProcessDefine = (WFProcessDefineInternal) list.get(0);

			modifiedProcessDefine.setPackageID(pkgID);
			modifiedProcessDefine.setPackageName(pkgName);
			long defIntID = modifiedProcessDefine.getProcessDefID();
			saveProcess(handle, defIntID, processDefinition, versionDesc);
		} else { // 1.新增
			// A new row's version is always derived from the latest stored one, replacing any
			// version string the caller passed.
			version = getNewVersion(processDefID);
			if (checkRet == 0) { // 将原当前版本置为非当前
				// The previous latest row is demoted to non-current, its cache entry is
				// invalidated and it is saved before the new row is inserted.
				WFProcessDefineInternal pd = das
						.findLastProcessDefineByName(processDefID);
				if (pd != null) {
					pd.setCurrentFlag("0");
					ServiceFactory.getDefCatcheService().definitionChanged(
							pd.getProcessDefID());
					das.updateObject(pd);
				}
			}

			logger.log("Now to create a new process!");
			WFProcessDefineInternal newProcDef = new WFProcessDefineInternal();
			// The primary key comes from the "processDefID" key sequence; the caller's
			// processDefID string is stored as the name instead.
			newProcDef.setProcessDefID(das.getNextKeyValue("processDefID"));
			newProcDef.setProcessDefName(processDefID);
			newProcDef.setProcessChName(newDef.getName());
			newProcDef
					.setDescription(truncTo512Byte(newDef.getDescription()));
			newProcDef.setCurrentState(1);
			newProcDef.setVersionSign(version);
			newProcDef.setVersionDesc(versionDesc);
			if (checkRet == 0) {
				newProcDef.setCurrentFlag("1");
			} else {
				newProcDef.setCurrentFlag("0");
			}
			newProcDef.setCreateTime(CalenderUtil.getCurrentTimeString());
			newProcDef.setUpdateTime(CalenderUtil.getCurrentTimeString());
			newProcDef.setProcessDefOwner(newDef.getAuthor());
			newProcDef.setVersionDesc(versionDesc);
			newProcDef.setPackageID(pkgID);
			newProcDef.setPackageName(pkgName);
			newProcDef.setHasActiveInstance("N");
			newProcDef.setOperator(handle.getPrivateInfo().getUserID());
			// The row must be inserted first because the XML is then stored against the new row's
			// ID in a separate call.
			ServiceFactory.getDataAccessService().insertObject(newProcDef);
			das.updateProcessDefineString(newProcDef.getProcessDefID(),
					processDefinition);
			ServiceFactory.getDefCatcheService().definitionChanged(
					newProcDef.getProcessDefID());
			// From here on all three branches share modifiedProcessDefine for publishing and
			// package alignment.
			modifiedProcessDefine = newProcDef;
		}

		if (isPublish) {
			logger.log(20000,
					"now to publish process ,defid="
							+ modifiedProcessDefine.getProcessDefID());
			// tryToPubish skips rows whose state is already 3; new rows start at state 1.
			tryToPubish(handle, modifiedProcessDefine);
		}
		
		// 强制更新其他版本的包ID和包名
		updateOtherProcessPackage(modifiedProcessDefine);
	}

	private static void updateOtherProcessPackage(WFProcessDefineInternal procDefine) throws DataAccessException{
		// 同名流程的其他版本
		WFProcessDefineInternal criteria = new WFProcessDefineInternal();
		criteria.setProcessDefName(procDefine.getProcessDefName());
		// The result includes the row just saved; it is skipped below because its package already
		// matches.
		List<WFProcessDefineInternal> list = ServiceFactory.getDataAccessService().findBeanList(criteria, new PageCond(
				Integer.MAX_VALUE));
		if(list == null){
			return;
		}
		String packageID = procDefine.getPackageID();
		String packageName = procDefine.getPackageName();
		for (WFProcessDefineInternal internal : list) {
			// Rows whose package ID and name both already match are not written, avoiding needless
			// updates.
			if(packageID.equals(internal.getPackageID()) && packageName.equals(internal.getPackageName())){
				continue;
			}
			internal.setPackageID(packageID);
			internal.setPackageName(packageName);
			ServiceFactory.getDataAccessService().updateObject(internal);
		}
	}
	
	// 将流程的XML维护一遍，
	public static void main(String[] sss) {
		String s = null;
		try {
			// If the file cannot be parsed, s stays null and maintain then fails with a
			// WFRuntimeException.
			Document dom = XML.parseFile("D:\\rollbackSimple.workflow");
			s = XML.node2String(dom);
		} catch (XMLException e) {
			e.printStackTrace();
		}
		System.out.println(" ==============================");
		s = maintain(s);
		System.out.println(s);
		System.out.println(" ==============================");
	}

	private static String maintain(String processDefinition) {
		try {
			// Parses, visits every node from the document element down with TheXMLNodeOperation,
			// and serializes the modified DOM back to a string.
			Document dom = XML.parseString(processDefinition);
			XMLNodeOperation op = new TheXMLNodeOperation();
			XML.travelNode(dom.getDocumentElement(), op);
			return XML.node2String(dom);
		} catch (Throwable t) {
			// Any failure becomes an unchecked WFRuntimeException, which deployProcess's catch of
			// Exception also handles.
			throw new WFRuntimeException(t);
		}
	}

	static class TheXMLNodeOperation implements XMLNodeOperation {

		/*
		 * 将旧格式的流程定义节点转换为新格式
		 */
		public void disposeNode(Node nd) {
			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& nd.getNodeName().equals("formalParameters")) { // 转换参数
				Element parentNode = (Element) nd.getParentNode();
				Element actParasNode = XML.getElement(parentNode,
						"actualParameters");
				// The new parameters element is appended before the emptiness check, so an empty
				// parameters element remains when both old lists are dropped.
				Element parameters = XML.appendChild(parentNode, "parameters");

				List actualParaList = XML.getChildElements(actParasNode,
						"actualParameter");
				List formalParaList = XML.getChildElements((Element) nd,
						"formalParameter");
				if (actualParaList == null || formalParaList == null
						|| actualParaList.size() == 0
						|| formalParaList.size() == 0) {
					// With either list missing or empty, the old formal and actual parameter nodes
					// are removed without conversion.
					parentNode.removeChild(nd);
					parentNode.removeChild(actParasNode);
					return;
				}

				// Formal and actual parameters are paired by position, so differing counts cannot
				// be merged.
				if (actualParaList.size() != formalParaList.size()) {
					throw new WFRuntimeException(
							"Parse process definie XMLString error !");
				}

				for (int i = 0; i < actualParaList.size(); i++) {
					Element param = XML.appendChild(parameters, "parameter");

					Element formal = (Element) formalParaList.get(i);
					Element actual = (Element) actualParaList.get(i);

					try {
						String mode = XML.getNodeValue(formal, "mode");
						String typeClass = XML.getNodeValue(formal,
								"dataType/typeClass");
						String typeValue = XML.getNodeValue(formal,
								"dataType/typeValue");
						String description = XML.getNodeValue(formal,
								"description");
						String scriptGrammar = XML.getNodeValue(actual,
								"expression/scriptGrammar");
						String scriptValue = XML.getNodeValue(actual,
								"expression/scriptValue");

						// Both name and value are filled from the actual expression's scriptValue;
						// isArray is always written as false.
						XML.appendChild(param, "name", scriptValue);
						XML.appendChild(param, "value", scriptValue);
						XML.appendChild(param, "valueType", scriptGrammar);
						XML.appendChild(param, "description", description);
						XML.appendChild(param, "isArray", "false");

						// Mode mapping: "out" becomes mode result; anything else becomes
						// parameter. fillBack is false only for "in", so e.g. "inout" gives mode
						// parameter with fillBack true.
						if ("out".equals(mode)) {
							XML.appendChild(param, "mode", "result");
						} else {
							XML.appendChild(param, "mode", "parameter");
						}

						if ("in".equals(mode)) {
							XML.appendChild(param, "fillBack", "false");
						} else {
							XML.appendChild(param, "fillBack", "true");
						}

						Element dataType = XML.appendChild(param, "dataType");
						XML.appendChild(dataType, "typeClass", typeClass);
						XML.appendChild(dataType, "typeValue", typeValue);
					} catch (XMLException e) {
						throw new WFRuntimeException(
								"Parse process definie XMLString error !");
					}
				}

				// The old nodes are removed only after all pairs have been copied into the
				// parameters element.
				parentNode.removeChild(nd);
				parentNode.removeChild(actParasNode);
			}
			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& nd.getNodeName().equals("procStarterLists")) {
				Element elem = (Element) nd;
				String processStarterType = elem
						.getAttribute("processStarterType");
				// Converts the processStarterType attribute into a child element of the same name
				// and value; an absent or blank attribute leaves the element unchanged.
				if (StringUtil.isNotNullAndBlank(processStarterType)) {
					elem.removeAttribute("processStarterType");
					XML.appendChild(elem, "processStarterType",
							processStarterType);
				}
			}

			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& nd.getNodeName().equals("organization")) {
				Element elem = (Element) nd;
				String isAllowAppointParticipants = elem
						.getAttribute("isAllowAppointParticipants");
				// Same attribute-to-child conversion for isAllowAppointParticipants on
				// organization elements.
				if (StringUtil.isNotNullAndBlank(isAllowAppointParticipants)) {
					elem.removeAttribute("isAllowAppointParticipants");
					XML.appendChild(elem, "isAllowAppointParticipants",
							isAllowAppointParticipants);
				}
			}

			// These three element kinds are deleted entirely from the definition.
			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& nd.getNodeName().equals("suppressJoinFailure")) {
				Element elem = (Element) nd;
				elem.getParentNode().removeChild(elem);
			}
			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& nd
							.getNodeName()
							.equals("remindRelevantDataSubProcessReceiver")) {
				Element elem = (Element) nd;
				elem.getParentNode().removeChild(elem);
			}
			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& nd
							.getNodeName()
							.equals("limitRelevantDataSubProcessReceiver")) {
				Element elem = (Element) nd;
				elem.getParentNode().removeChild(elem);
			}
		}
	}

	public static String getNewVersion(String processDefID)
			throws WFServiceException {
		String lastv = getLastestVersion(processDefID);
		// No existing version yields VersionUtil's initial version; otherwise the latest version
		// string is incremented by VersionUtil.
		if (StringUtil.isNullOrBlank(lastv)) {
			return VersionUtil.getInitVersion();
		} else {
			// 找到老的版本，在其基础上递增
			return VersionUtil.addFromOldVersion(lastv);
		}
	}

	/**
	 * 尝试发布流程
	 * 
	 * @param procDef
	 * @throws WFServiceException
	 */
	private static void tryToPubish(WFSessionHandle handle,
			WFProcessDefineInternal procDef) throws WFServiceException {

		// Publishing is requested only when the stored state is not 3.
		if (procDef.getCurrentState().intValue() != 3) {
			EngineService.getProcPublishManager().publishProcessDefineByID(
					handle, procDef.getProcessDefID());
		}
	}

	private static String truncTo512Byte(String description) {
		if (description == null) {
			return "";
		}
		// getBytes uses the platform default charset, so the 512 limit counts bytes in that
		// encoding, not characters.
		byte[] bt = description.getBytes();
		int byteNumber = 512;
		String temp = "";
		if (bt.length <= byteNumber) {
			temp = description;
		} else {
			// A negative byte at index 512 has its high bit set (non-ASCII), so the cut moves back
			// to 511 bytes; e.g. a 600-byte ASCII text keeps its first 512 characters.
			if (bt[byteNumber] < 0) {
				temp = new String(bt, 0, --byteNumber);
			} else {
				temp = new String(bt, 0, byteNumber);
			}
		}
		return temp;
	}

	/**
	 * 保存流程定义对象。
	 * 
	 * @param procDefID
	 *            流程定义DBID
	 * @param defString
	 *            流程对象定义XML数据
	 * @param versionDesc
	 *            版本描述信息
	 * @throws WFServiceException
	 *             <li>流程定义不存在</li>
	 *             <li>流程定义XML格式错误</li>
	 */
	public static void saveProcess(WFSessionHandle handle, long procDefID,
			String defString, String versionDesc) throws WFServiceException {
		try {
			// WFServiceException is rethrown unchanged; any other Throwable is wrapped with the
			// definition ID.
			saveProcessInner(handle, procDefID, defString, versionDesc);
			System.out.println("流程保存成功，" + procDefID);
		} catch (WFServiceException e) {
			System.out.println("流程修改出错1，" + procDefID);
			throw e;
		} catch (Throwable th) {
			System.out.println("流程修改出错2，" + procDefID);
			throw new WFServiceException(th, "部署出错2 " + procDefID);
		}
	}

	private static void saveProcessInner(WFSessionHandle handle,
			long procDefID, String defString, String versionDesc)
			throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();

		// 找到关联的流程定义
		WFProcessDefineInternal procDef = das
				.findProcessDefineByID(procDefID);
		// Overwriting requires an existing row; nothing is changed when the ID is unknown.
		if (procDef == null) {
			throw new WFEngineException("Can't find the process definition!");
		}

		procDef.setUpdateTime(CalenderUtil.getCurrentTimeString());
		procDef.setOperator(handle.getPrivateInfo().getUserID());
		// A null description keeps the stored version description; an empty string replaces it.
		if (versionDesc != null) {
			procDef.setVersionDesc(versionDesc);
		}
		// 解析页面，得到信息
		WFProcess newDefXML = ServiceFactory.getDefinationParserService()
				.parseDefinition(defString);
		// Name, description and owner are always refreshed from the parsed XML, even when the XML
		// text itself turns out unchanged.
		procDef.setProcessChName(newDefXML.getName());
		procDef.setDescription(truncTo512Byte(newDefXML.getDescription()));
		procDef.setProcessDefOwner(newDefXML.getAuthor());
		das.updateObject(procDef);

		// 保存流程的定义
		String oldString = das.loadProcessDefineString(procDefID);
		// The stored XML and cache entry are replaced only when the old text is blank or differs,
		// so redeploying identical XML only updates metadata.
		if (StringUtil.isNullOrBlank(oldString)
				|| (!oldString.equals(defString))) {
			das.updateProcessDefineString(procDefID, defString);
			ServiceFactory.getDefCatcheService().definitionChanged(
					procDef.getProcessDefID());
			logger.log(10000, "更新流程定义结束，实例采用LAZY方式");
		} else { // 定义和以前的定义完全一样，忽略
			System.out.println("流程定义没有变更");
		}
	}

	public static List<String> getCanStartActList(WFProcess procDef,
			WFProcessInstInternal procInst, Activity actDef,
			List dynamicTransCtrls) throws WFServiceException {
		List<String> result = new ArrayList<String>();
		WFProcessInstContext context = procInst.getProcessInstContext();
		// Outgoing transitions of actDef feed ProcessSchedulerUtil, which returns candidate target
		// activity IDs.
		Transition[] transarr = procDef.getNextTransitions(actDef.getId());
		List<String> possilbeList = null;
		try {
			possilbeList = ProcessSchedulerUtil.getPossilbeListNormal(procInst,
					actDef, transarr, dynamicTransCtrls);
		} catch (WFDefinitionException e) {
			throw e;
		} catch (WFEventException e) {
			throw e;
		}
		for (String actID : possilbeList) {
			try {
				if (ProcessSchedulerUtil.canStart(actDef.getId(), actID,
						dynamicTransCtrls, procDef, context, false)) {
					Activity oneAct = procDef.findActivity(actID);
					// A started route activity is not returned itself; its own startable
					// successors are collected recursively instead. Duplicates reached through
					// several routes are not removed.
					if (oneAct.getType()
							.equals("route")) {
						List<String> tempList = getCanStartActList(procDef,
								procInst, oneAct, dynamicTransCtrls);
						result.addAll(tempList);
					} else {
						result.add(actID);
					}
				}
			} catch (WFEventException e) {
				throw e;
			}
		}

		return result;
	}

	static List<Participant> expandParticipants(List<Participant> partis)
			throws WFServiceException {
		// Delegates to ParticipantListExpandUtil with null for its first two arguments.
		return ParticipantListExpandUtil.expandPartiList(null, null, partis);
	}
}
