/*
 * Deploys and re-saves workflow process definitions. Incoming definition XML is first rewritten
 * into the current element layout, then parsed. It is then either written over an existing version
 * row or inserted as a new version that becomes current. checkDeployStatus picks the path from the
 * requested version and the latest stored version, and deployProcessInner carries it out through
 * saveProcessInner or a direct insert, both of which notify the definition cache and the process
 * change notifier. Process starters, optional publishing and package propagation across all
 * versions then follow in that order, with all state kept in the data access service.
 */
package com.peldelia.workflow.engine.definition.engproc;

import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.commons.utility.XMLNodeOperation;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.common.util.ext.VersionUtil;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.engine.definition.listener.deployee.IProcessChangeNotifier;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefinitionManagerImplDeployeeHelp {
    
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(DefinitionManagerImplDeployeeHelp.class);

    /**
     * Returns a deploy mode for deployProcessInner: 0 inserts a new version that becomes current,
     * 1 overwrites the stored row with the given version, and 2 overwrites the latest version.
     * With no version, 2 is chosen only when isDefaultSetting is set and some version exists;
     * otherwise it returns 0 so that a version is generated. With a version, only one ordered
     * after the latest gives 0. An equal or earlier version (compareVersion 0 or -1) gives 1, so
     * that version must already exist as exactly one row or deployProcessInner fails.
     */
    static int checkDeployStatus(String processDefID, String version,
            boolean isDefaultSetting) throws WFServiceException {
        String lastVersion = getLastestVersion(processDefID);
        if (StringUtil.isNull(version)) {
            if (isDefaultSetting && StringUtil.isNotNullAndBlank(lastVersion)) {
                return 2;
            }
            return 0;
        }

        // 比较新版本号与现有版本号的先后次序
        int compRet = StringUtil.compareVersion(version, lastVersion);

        // 1 >, 0 =, -1 <
        if (compRet == 1) {
            return 0;
        }
        return 1;
    }

    /*
     * 获取最新版本号
     */
    private static String getLastestVersion(String defid)
            throws WFServiceException {
        // Returns the version sign of the latest definition with this name; an empty string means
        // no version exists yet.
        WFProcessDefineInternal pd = WFServiceFactory
                .getService(DataAccessService.class)
                .findLastProcessDefineByName(defid);
        // No latest row was found, but if even one definition with this name exists (a page of one
        // row is enough to tell), the data is inconsistent. In that case it throws instead of
        // reporting that no version exists.
        if (pd == null) {
            WFProcessDefineInternal[] list = WFServiceFactory
                    .getService(DataAccessService.class)
                    .getProcessDefinesByDefName(defid, new PageCond(1));
            if (list.length != 0) {
                throw new WFServiceException(
                        "Manually modify the database, leading to the current version can not be found");
            }
            return "";
        }
        return pd.getVersionSign();
    }

    /**
     * 部属工作流程
     * 
     * @param handle
     *            session handle
     * @param processDefinition
     *            工作流程定义
     * @param pkgID
     *            package ID
     * @param pkgName
     *            package 名称
     * @param processDefID
     *            工作流程定义ID
     * @param version
     *            工作流程版本号
     * @param versionDesc
     *            版本描述
     * @param isUpgradeInstances
     *            是否升级已有实例
     * @param isPublish
     *            是否发布
     * @throws WFServiceException
     */
    static void deployProcess(WFSessionHandle handle, String processDefinition,
            String pkgID, String pkgName, String processDefID, String version,
            String versionDesc, boolean isUpgradeInstances, boolean isPublish,
            boolean isDefaultSetting, String catalogUUID)
            throws WFServiceException {
        try {
            // Any exception from the inner deploy, checked or unchecked, including the
            // WFRuntimeException raised by maintain, is wrapped in a new WFServiceException
            // carrying the definition ID.
            deployProcessInner(handle, processDefinition, pkgID, pkgName,
                    processDefID, version, versionDesc, isUpgradeInstances,
                    isPublish, isDefaultSetting, catalogUUID);
            System.out.println("Deploy successfully, " + processDefID);
            return;
        } catch (Exception e) {
            System.out.println("Deploy error 2, " + processDefID);
            throw new WFServiceException(e, "Deploy error 2, " + processDefID);
        }
    }
    /**
     * The text is normalized by maintain before parsing, and the normalized text, not the
     * caller's, is what gets stored and passed to listeners. The parsed WFProcess supplies the
     * name, description, author, long-process flag, starter type and participants.
     */
    private static void deployProcessInner(WFSessionHandle handle,
            String processDefinition, String pkgID, String pkgName,
            String processDefID, String version, String versionDesc,
            boolean isUpgradeInstances, boolean isPublish,
            boolean isDefaultSetting, String catalogUUID)
            throws WFServiceException {
        // 对流程文本进行转换
        processDefinition = maintain(processDefinition); 

        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFProcess newDef = WFServiceFactory.getService(DefinationParserService.class).parseDefinition(processDefinition);

        // Definitions carrying business resources are refused unless the customization module is
        // installed; this check runs before any database change.
        if (!checkProcessBizResource(newDef)) {
            String message = "DeployProcess: Check Process BizResource fault ,"
                + "For BizProcessCustomizeModule is not intalled,"
                + "But process has biz resources";
            logger.log(20000, message);
            throw new WFEngineException(message);
        }
        
        int checkRet = checkDeployStatus(processDefID, version, isDefaultSetting);
        logger.log(20000, "deployProcess: checkret = " + checkRet);
        WFProcessDefineInternal modifiedProcessDefine;
        // Overwrite path: exactly one stored row must match this name and version, otherwise error
        // 21040008 is raised with the ID and version.
        if (checkRet == 1) {
            // 覆盖id版本的定义
            WFProcessDefineInternal criteria = new WFProcessDefineInternal();
            criteria.setProcessDefName(processDefID);
            criteria.setVersionSign(version);
            List list = WFServiceFactory
                    .getService(DataAccessService.class)
                    .findBeanList(criteria, new PageCond(Integer.MAX_VALUE));

            if (list.size() != 1) {
                throw new WFServiceException(21040008, new Object[] {
                        processDefID, version });
            }
            modifiedProcessDefine = (WFProcessDefineInternal) list.get(0);

            // The package values are set only on this loaded object, because saveProcessInner
            // reloads the row by ID. They reach the database through updateOtherProcessPackage at
            // the end, which copies them onto every version of this name, this one included.
            modifiedProcessDefine.setPackageID(pkgID);
            modifiedProcessDefine.setPackageName(pkgName);
            long defIntID = modifiedProcessDefine.getProcessDefID();
            saveProcessInner(handle, defIntID, processDefinition, versionDesc, catalogUUID);
        } else if (checkRet == 2) {
            // 取最新版本（version为空且版本号已存在），进行覆盖
            version = getLastestVersion(processDefID);

            // The version was empty, so the latest version fetched above replaces it, and the same
            // unique-row lookup and save as the overwrite path follow.
            WFProcessDefineInternal criteria = new WFProcessDefineInternal();
            criteria.setProcessDefName(processDefID);
            criteria.setVersionSign(version);
            List list = WFServiceFactory
                    .getService(DataAccessService.class)
                    .findBeanList(criteria, new PageCond(Integer.MAX_VALUE));
            if (list.size() != 1) {
                throw new WFServiceException(21040008, new Object[] {
                        processDefID, version });
            }
            modifiedProcessDefine = (WFProcessDefineInternal) list.get(0);

            // 修改PackageID和PackageName
            modifiedProcessDefine.setPackageID(pkgID);
            modifiedProcessDefine.setPackageName(pkgName);
            long defIntID = modifiedProcessDefine.getProcessDefID();
            saveProcessInner(handle, defIntID, processDefinition, versionDesc, catalogUUID);
        } else {
            // New-version path: a missing version is generated by getNewVersion, which gives the
            // initial version when none exists and otherwise one derived from the latest.
            if (StringUtil.isNull(version)) {
                version = getNewVersion(processDefID);
            }
            // The previous current definition loses its current flag and the cache is told it
            // changed before the new row is inserted with flag "1".
            if (0 == checkRet) {
                WFProcessDefineInternal pd = das
                        .findLastProcessDefineByName(processDefID);
                if (pd != null) {
                    pd.setCurrentFlag("0");
                    WFServiceFactory.getService(DefinationCatcheService.class)
                            .definitionChanged(pd.getProcessDefID());
                    das.updateObject(pd);
                }
            }

            logger.log("Now to create a new process!");

            WFProcessDefine newProcDef = new WFProcessDefine();
            // The numeric key comes from the "processDefID" sequence, while the caller's
            // definition ID becomes the process definition name.
            newProcDef.setProcessDefID(das.getNextKeyValue("processDefID"));
            newProcDef.setProcessDefName(processDefID);
            newProcDef.setProcessChName(newDef.getName());
            // The description is cut to at most 512 bytes, and a null description is stored as an
            // empty string.
            newProcDef.setDescription(truncTo512Byte(newDef.getDescription()));
            newProcDef.setCurrentState(1);
            newProcDef.setVersionSign(version);
            newProcDef.setVersionDesc(versionDesc);
            if (0 == checkRet) {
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
            newProcDef.setCatalogUUID(catalogUUID);
            newProcDef.setLongProcess(newDef.isLongProcess() ? "Y" : "N");
            newProcDef.setHasActiveInstance("N");
            // The operator is the user of the calling session.
            newProcDef.setOperator(handle.getPrivateInfo().getUserID());
            // 将数据写入数据库
            WFProcessDefineInternal processInternal = new WFProcessDefineInternal(
                    newProcDef);
            // The row is inserted first, and the definition text is stored separately under the
            // same new key.
            das.insertObject(processInternal);
            das.updateProcessDefineString(processInternal.getProcessDefID(),
					processDefinition);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("process-object", newDef);

			// Listeners receive the row's user object, the normalized text and the parsed process
			// under "process-object". Afterwards the cache is told about the new key.
			IProcessChangeNotifier.INSTANCE.notifyInsertProcess(
					processInternal.getUserObject(),
					processDefinition, map);

			WFServiceFactory.getService(DefinationCatcheService.class)
					.definitionChanged(processInternal.getProcessDefID());
            modifiedProcessDefine = processInternal;
        }
        // 设置了流程发起人列表，则保存流程发起人
        if ("organization-list".equals(newDef.getProcessStarterType())) {
            saveProcStarter(modifiedProcessDefine, newDef.getParticipants());
        } else if ("all".equals(newDef.getProcessStarterType())) {
            if (checkRet != 0 && ProcStarterAuthManagerHelper.checkProcStarter(modifiedProcessDefine)) {
                ProcStarterAuthManagerHelper.updateProcStarter(modifiedProcessDefine);
            }
        }
        // 发布流程
        if (isPublish) {
            // Publishing goes through tryToPubish, which skips definitions whose current state is
            // 3.
            logger.log(20000, "now to publish process ,defid="
                    + modifiedProcessDefine.getProcessDefID());
            tryToPubish(handle, modifiedProcessDefine);
        }
        // Runs on every path after the write, so all versions of the name end up with this
        // deploy's package ID and name.
        updateOtherProcessPackage(modifiedProcessDefine);
    }
    /**
	 * 判断是否能装如当前流程 如果工作流引擎没有安装业务定制模块不能安装带业务定制模块的流程定义
	 * 
	 * @param newDef
	 * @return boolean
	 */
	private static boolean checkProcessBizResource(WFProcess newDef) {
		// Returns false only when the module is missing and the reference list is non-empty; a
		// null or empty list passes either way.
		if (!BPSEngineModuleManager.hasBizProcessCustomizeModule()) {
			// 判断如果流程为定制流程 存在业务定制信息则不能安装
			List<BizResource> referneceList = newDef.getReferneceList();
			if (referneceList != null && referneceList.size() > 0) {
				return false;
			}
		}

		return true;
	}
	/*
     * 如果package ID发生改变，则将所有版本的ID均进行修改
     */
    private static void updateOtherProcessPackage(
            WFProcessDefineInternal procDefine) throws DataAccessException {
        // Loads every version sharing the definition name. Rows whose package ID and name already
        // match procDefine are skipped, so only the differing ones are updated.
        WFProcessDefineInternal criteria = new WFProcessDefineInternal();
        criteria.setProcessDefName(procDefine.getProcessDefName());
        List<WFProcessDefineInternal> list = WFServiceFactory
                .getService(DataAccessService.class).findBeanList(criteria,
                        new PageCond(Integer.MAX_VALUE));
        if (list == null) {
            return;
        }
        String packageID = procDefine.getPackageID();
        String packageName = procDefine.getPackageName();
        for (WFProcessDefineInternal internal : list) {
            if (packageID.equals(internal.getPackageID())
                    && packageName.equals(internal.getPackageName())) {
                continue;
            }
            internal.setPackageID(packageID);
            internal.setPackageName(packageName);
            WFServiceFactory.getService(DataAccessService.class).updateObject(
                    internal);
        }
    }
    /**
     * Converts each participant to its global participant ID, keeping list order, and saves them
     * as the starter authorization for this definition. An empty list yields an empty array.
     */
    public static void saveProcStarter(WFProcessDefineInternal processDefine,
            List<Participant> list) throws DataAccessException {
        String[] globalIDs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            WFParticipant currentParticipant = WFParticipantUtil
                    .getWFParticipant(list.get(i));
            globalIDs[i] = ParticipantConstUtil
                    .getGlobalWFParticipantID(currentParticipant);
        }
        ProcStarterAuthManagerHelper.saveProcStarterAuth(processDefine,
                globalIDs);
    }
    /**
     * Manual check: reads a workflow file from local disk, runs maintain on its text and prints
     * the result between separator lines. If reading fails, s stays null and is still passed to
     * maintain, which then throws.
     */
    public static void main(String[] args) {
        String s = null;
        try {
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
    // 对流程定义文本的构造进行转换
    // 1. 将formalParameters转换为parameters
    private static String maintain(String processDefinition) {
    	// Parses the text, lets TheXMLNodeOperation rewrite nodes starting at the root element,
    	// and serializes the result. Any failure, including ones thrown from the node operation,
    	// becomes an unchecked WFRuntimeException.
    	try {
    		Document dom = XML.parseString(processDefinition);
    		XMLNodeOperation op = new TheXMLNodeOperation();
    		XML.travelNode(dom.getDocumentElement(), op);
    		return XML.node2String(dom);
    	} catch (Throwable t) {
    		throw new WFRuntimeException(t);
    	}
    }
    /**
     * Rewrites elements as XML.travelNode passes them. A formalParameters element and its sibling
     * actualParameters are merged into a parameters element. Two attributes become child elements
     * of the same name, and elements with three specific names are deleted.
     */
    static class TheXMLNodeOperation implements XMLNodeOperation {
    	public void disposeNode(Node nd) {
    		if(nd.getNodeType() == Node.ELEMENT_NODE && 
    			nd.getNodeName().equals("formalParameters") ) {
    			// The matching actualParameters element is looked up under the same parent. The
    			// new parameters element is appended before any check, so it remains, empty, even
    			// when a list is empty and the old elements are just removed.
    			Element parentNode = (Element)nd.getParentNode();
    			Element actParasNode = XML.getElement(parentNode, "actualParameters");
    			Element parameters = XML.appendChild(parentNode, "parameters"); 
    			List actualParaList = XML.getChildElements(actParasNode, "actualParameter");
    			List formalParaList = XML.getChildElements((Element)nd, "formalParameter");
    			if(actualParaList == null || formalParaList == null || 
    					actualParaList.size() == 0 || formalParaList.size() == 0) {
    				parentNode.removeChild(nd);
    				parentNode.removeChild(actParasNode);
    				return;
    			} 
    			// Formal and actual parameters are paired by position, so unequal counts cannot be
    			// merged and abort the deploy.
    			if(actualParaList.size() != formalParaList.size()) {
    				throw new WFRuntimeException("Parse process definie XMLString error !");
    			}
    			for(int i = 0; i < actualParaList.size(); i ++) {
    				// Each position produces one parameter element, built from the formal entry's
    				// mode, type and description and the actual entry's expression.
    				Element param = XML.appendChild(parameters, "parameter");
    				Element formal = (Element)formalParaList.get(i);
    				Element actual = (Element)actualParaList.get(i);
    				try {
	    				String mode = XML.getNodeValue(formal, "mode");
	    				String typeClass = XML.getNodeValue(formal, "dataType/typeClass");
	    				String typeValue = XML.getNodeValue(formal, "dataType/typeValue");
	    				String description = XML.getNodeValue(formal, "description");
	    				String scriptGrammar = XML.getNodeValue(actual, "expression/scriptGrammar");
	    				String scriptValue = XML.getNodeValue(actual, "expression/scriptValue");
	    				
	    				// Name and value both take the actual expression's script value, and
	    				// valueType takes its script grammar.
	    				XML.appendChild(param, "name", scriptValue);
	    				XML.appendChild(param, "value", scriptValue);
	    				XML.appendChild(param, "valueType", scriptGrammar);
	    				XML.appendChild(param, "description", description);
	    				XML.appendChild(param, "isArray", "false");
	    				// Mode mapping: "out" becomes result with fillBack true, and "in" becomes
	    				// parameter with fillBack false. Any other value, including a missing
	    				// mode, becomes parameter with fillBack true.
	    				if("out".equals(mode)) {
	    					XML.appendChild(param, "mode", "result");
	    				} else {
	    					XML.appendChild(param, "mode", "parameter");
	    				}
	    				if("in".equals(mode)) {
	    					XML.appendChild(param, "fillBack", "false");
	    				} else {
	    					XML.appendChild(param, "fillBack", "true");
	    				}
	    				Element dataType = XML.appendChild(param, "dataType");
	    				XML.appendChild(dataType, "typeClass", typeClass);
	    				XML.appendChild(dataType, "typeValue", typeValue);
    				} catch(XMLException e) {
    					throw new WFRuntimeException("Parse process definie XMLString error !");
    				}
    			}
    			// The source elements are removed only after every pair has been converted.
    			parentNode.removeChild(nd);
    			parentNode.removeChild(actParasNode);
    		}
    		if(nd.getNodeType() == Node.ELEMENT_NODE && 
    			nd.getNodeName().equals("procStarterLists") ) {
    			Element elem = (Element)nd;
    			// An absent attribute reads as an empty string from the DOM, which
    			// isNotNullAndBlank rejects, so elements without it are left as they are.
    			String processStarterType = elem.getAttribute("processStarterType");
    			if(StringUtil.isNotNullAndBlank(processStarterType)) {
    				elem.removeAttribute("processStarterType");
    				XML.appendChild(elem, "processStarterType", processStarterType);
    			}
    		}
    		
    		if(nd.getNodeType() == Node.ELEMENT_NODE && 
        			nd.getNodeName().equals("organization") ) {
        			Element elem = (Element)nd;
        			// Same attribute-to-child move as above, applied to isAllowAppointParticipants
        			// on organization elements.
        			String isAllowAppointParticipants = elem.getAttribute("isAllowAppointParticipants");
        			if(StringUtil.isNotNullAndBlank(isAllowAppointParticipants)) {
        				elem.removeAttribute("isAllowAppointParticipants");
        				XML.appendChild(elem, "isAllowAppointParticipants", isAllowAppointParticipants);
        			}
        		}
    		
    		//去掉suppressJoinFailure节点
			if(nd.getNodeType() == Node.ELEMENT_NODE && 
	    			nd.getNodeName().equals("suppressJoinFailure")) {
				// The element detaches itself from its parent. Since every branch tests a
				// different name, at most one branch acts on a given node.
				Element elem = (Element)nd;
				elem.getParentNode().removeChild(elem);
			}
    			
			//去掉remindRelevantDataSubProcessReceiver节点
			if(nd.getNodeType() == Node.ELEMENT_NODE && 
	    			nd.getNodeName().equals("remindRelevantDataSubProcessReceiver")){
				Element elem = (Element)nd;
				elem.getParentNode().removeChild(elem);
			}
    			
			//去掉limitRelevantDataSubProcessReceiver节点
			if(nd.getNodeType() == Node.ELEMENT_NODE && 
	    			nd.getNodeName().equals("limitRelevantDataSubProcessReceiver")){
				Element elem = (Element)nd;
				elem.getParentNode().removeChild(elem);
			}
		}
    }
    /*
     * 获取新版本号
     */
    public static String getNewVersion(String processDefID)
            throws WFServiceException {
        // An empty latest version yields VersionUtil's initial version; otherwise VersionUtil
        // derives the next one from the latest.
        String lastv = getLastestVersion(processDefID);
        if (StringUtil.isNullOrBlank(lastv)) {
            return VersionUtil.getInitVersion();
        }
        return VersionUtil.addFromOldVersion(lastv);
    }
    /**
     * 流程定义当前状态不为3时发布流程
     * 
     * @param handle
     * @param procDef
     * @throws WFServiceException
     */
    private static void tryToPubish(WFSessionHandle handle,
            WFProcessDefineInternal procDef) throws WFServiceException {
        // Definitions in state 3 are not published again; any other state goes to the publish
        // manager by numeric ID.
        if (procDef.getCurrentState().intValue() != 3) {
            DefinitionEngineService.getProcPublishManager()
                    .publishProcessDefineByID(handle,
                            procDef.getProcessDefID());
        }
    }
    /**
     * 将description截取512个字节
     */
    private static String truncTo512Byte(String description) {
        if (description == null) {
            return "";
        }

        // Encodes with the platform default charset and keeps at most 512 bytes. If the byte at
        // index 512 is negative (a non-ASCII byte), one byte fewer is decoded. For example, 600
        // ASCII bytes keep the first 512, while a negative byte at index 512 keeps 511.
        byte[] bt = description.getBytes();
        int byteNumber = 512;
        String temp = "";

        if (bt.length <= byteNumber) {
            temp = description;
        } else {
            if (bt[byteNumber] < 0) {
                temp = new String(bt, 0, --byteNumber);
            } else {
                temp = new String(bt, 0, byteNumber);
            }
        }

        return temp;
    }
    /**
     * 更新流程定义文件
     * 
     * @param handle
     *            session handle
     * @param procDefID
     *            流程定义ID
     * @param defString
     *            流程定义文本
     * @param versionDesc
     *            版本描述
     * @throws WFServiceException
     */
    public static void saveProcess(WFSessionHandle handle, long procDefID,
            String defString, String versionDesc) throws WFServiceException {
        try {
            // Passing null for the catalog keeps the stored catalog. WFServiceException is
            // rethrown as is, and any other throwable is wrapped.
            saveProcessInner(handle, procDefID, defString, versionDesc, null);
            System.out.println("Process save successfully, " + procDefID);
        } catch (WFServiceException e) {
            System.out.println("Process modify error 1, " + procDefID);
            throw e;
        } catch (Throwable th) {
            System.out.println("Process modify error 2, " + procDefID);
            throw new WFServiceException(th, "Deploy error 2 " + procDefID);
        }
    }
    /**
     * Updates an existing definition row in place: metadata fields are taken from the parsed text,
     * and the stored text is rewritten only when it differs.
     */
    private static void saveProcessInner(WFSessionHandle handle,
            long procDefID, String defString, String versionDesc, String catalogUUID)
            throws WFServiceException {
        DataAccessService das = WFServiceFactory
                .getService(DataAccessService.class);
        WFProcessDefineInternal procDef = das
                .findProcessDefineByID(procDefID);
        // An unknown numeric ID fails before anything is written.
        if (procDef == null) {
            throw new WFEngineException("Can't find the process definition!");
        }
        
        // Becomes true when the catalog or the stored text changes. A change in only name,
        // description, author, operator or version description updates the row without a cache
        // notification.
        boolean updateCache = false;
        
        procDef.setUpdateTime(CalenderUtil.getCurrentTimeString());
        procDef.setOperator(handle.getPrivateInfo().getUserID());
        // A null versionDesc or catalogUUID leaves the stored value unchanged.
        if(versionDesc != null) {
        	procDef.setVersionDesc(versionDesc);
        }
        String oldCatalogUUID = procDef.getCatalogUUID();
        if(catalogUUID != null && !catalogUUID.equals(oldCatalogUUID) ) {
        	procDef.setCatalogUUID(catalogUUID);
        	updateCache = true;
        }
        /*
         * 更新的内容可能包含name、description、author等的改变，
         * 所以这里既要更新构件列表中的内容，也要更新runtime（中的缓存）
         */
        WFProcess newDefXML = WFServiceFactory.getService(DefinationParserService.class).parseDefinition(defString);
        procDef.setProcessChName(newDefXML.getName());
        procDef.setDescription(truncTo512Byte(newDefXML.getDescription()));
        procDef.setProcessDefOwner(newDefXML.getAuthor());

        das.updateObject(procDef);

        // An identical non-blank stored text is not rewritten. In that case defString is set to
        // null, so the update notifier receives null as the text.
        String oldString = das.loadProcessDefineString(procDefID);
        if (!StringUtil.isNullOrBlank(oldString)
				&& oldString.equals(defString)) {
			defString = null;
			System.out.println("Process definition does not change");
		} else {
			das.updateProcessDefineString(procDefID, defString);
			updateCache = true;
		}
        
        if (updateCache) {
            // 通知定义缓存服务
            WFServiceFactory.getService(DefinationCatcheService.class)
                    .definitionChanged(procDef.getProcessDefID());
            logger.log(10000, "Update process definition finished, instance using LAZY way");
        }
        
        // The notifier is called on every save, whether or not the text or catalog changed, with
        // the parsed process under "process-object".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("process-object", newDefXML);
        
        IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(
        		procDef.getUserObject(), defString, map);
    }
    
    static List<Participant> expandParticipants(List<Participant> partis)
            throws WFServiceException {
        // Delegates to ParticipantListExpandUtil with its first two arguments null.
        return ParticipantListExpandUtil.expandPartiList(null, null, partis);
    }
}
