/*
 * Exposes the workflow engine's process definition store to a remote definition tool. Callers log
 * in through connect, receive a session token from DefineToolServiceImplHelp, and pass it as
 * identifier to each public method that takes one. Those methods check the token against the
 * shared session set. They then delegate to an unguarded overload or to the engine's data-access,
 * definition and connection managers. Results are mostly strings: either XML built with the XML
 * helper, or messages prefixed with "000-" for success and "001-" for failure.
 */
package com.peldelia.workflow.process.service.dts;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.DefineToolService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.listener.WFStartUpListener;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.rt.das.WFPackageInternal;
import com.peldelia.workflow.model.rt.das.WFProcessDefineInternal;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.ext.VersionUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**DefineToolService实现类
 *
 */
public class DefineToolServiceImp implements DefineToolService {
    /**
     * Shared by all instances and set by the first constructor call, so any instance method can
     * log without further setup.
     */
    private static WFTraceLogger logger = null;

    public static final int delProcMaxNum = Integer.MAX_VALUE;

    public static final int pkgProcleng = Integer.MAX_VALUE;

    //过程类返回的错误信息标示
    public static String CHECK_ERROR_PRE = "999-";
    /**
     * OP_OK_PRE and SAVE_OK_PRE share the success prefix "000-". connect, deleteProcess,
     * checkDeployStatus and deployProcess put this same literal before their results, while "001-"
     * marks a failure in those results.
     */
    public static String OP_OK_PRE = "000-";

    public static String SAVE_OK_PRE = "000-";
    public static String SAVE_ERROR_PRE = "001-";

    /**
     * Refuses to build an instance until the engine's start-up listener has flagged the engine as
     * started; this check runs before the logger is set up.
     */
    public DefineToolServiceImp() {
        if (!WFStartUpListener.isStarted) throw new RuntimeException("工作流引擎未启动，不能执行操作");
        if (logger == null) {
            logger = WFTraceLogger.getWFTraceLogger(DefineToolServiceImp.class);
        }
    }

    /**
     * Resolves the name to the newest stored definition, then loads that definition's text by its
     * numeric ID; returns null when no definition carries the name. Surrounding spaces are
     * trimmed, so " leave " and "leave" find the same process.
     */
    public String getProcessByName(String processDefName) throws Exception {
        //去掉’name’两端的空字符内容
        if (processDefName != null) {
            processDefName = processDefName.trim();
        }

        DataAccessService das = ServiceFactory.getDataAccessService();
        WFProcessDefineInternal WFProcDef = null;
        try {
            WFProcDef = das.findLastProcessDefineByName(processDefName);
        } catch (Exception e) {
            throw e;
        }
        if (WFProcDef == null) return null;
        long ProcDefID = WFProcDef.getProcessDefID();
        String ProcessDef = null;
        try {
            ProcessDef = das.loadProcessDefineString(ProcDefID);
        } catch (Exception e) {
            throw e;
        }

        return ProcessDef;
    }

    /**
     * Serialises all packages as a list root with one wfPackage child per package, carrying pkgID
     * and pkgName attributes. For two packages the result is a list element holding two wfPackage
     * elements, and an empty array yields an empty list element.
     */
    public String getWFPackages() throws Exception {
        DataAccessService das = ServiceFactory.getDataAccessService();
        Document dom = XML.createDocument("list");
        Element list = dom.getDocumentElement();

        WFPackageInternal[] WFPkg = null;
        try {
            WFPkg = das.getPackages();
            if (WFPkg != null && WFPkg.length > 0) {
                WFPkg[0].getPackageID();
            }
        } catch (Exception e) {
            throw e;
        }

        for (int i = 0; i < WFPkg.length; i++) {
            Element pkg = XML.appendChild(list, "wfPackage");
            pkg.setAttribute("pkgID", WFPkg[i].getPackageID());
            pkg.setAttribute("pkgName", WFPkg[i].getPackageName());
        }
        return XML.node2String(list);
    }

    public String getPackageProcesses(String pkgID) throws Exception {
        DataAccessService das = ServiceFactory.getDataAccessService();
        Document dom = XML.createDocument("list");
        Element list = dom.getDocumentElement();
        // The page length is set to Integer.MAX_VALUE so the single page covers every definition
        // in the package.
        PageCond pcd = new PageCond();
        pcd.setLength(Integer.MAX_VALUE);
        WFProcessDefineInternal[] wfpd = null;
        // Any lookup failure is printed and then treated like an empty result, so the caller
        // receives the not-found message rather than an exception.
        try {
            wfpd = das.getProcessDefinesByPkgID(pkgID, "1", pcd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the XML returned otherwise, an empty result gives a plain message string, so
        // callers must tell the two apart.
        if (wfpd == null || wfpd.length == 0) return "没有符合条件的流程实例！";

        for (int i = 0; i < wfpd.length; i++) {
            Element pkg = XML.appendChild(list, "processDefine");
            pkg.setAttribute("processDefName", wfpd[i].getProcessDefName());
            pkg.setAttribute("description", wfpd[i].getDescription());
        }
        return XML.node2String(list);
    }

    /**
     * Returns the version sign of the newest definition with this name, or an empty string when
     * none exists; unlike getProcessByName, the name is not trimmed here.
     */
    public String getProcessVersion(String processName) throws Exception {
        WFProcessDefineInternal wfProcDef = ServiceFactory.getDataAccessService()
                .findLastProcessDefineByName(processName);
        if (wfProcDef == null) return "";
        return wfProcDef.getVersionSign();
    }

    /**
     * Fetches one specific version's definition text through an internal session handle opened
     * with an empty name.
     */
    private String getProcessByVersion(String processName, String version) throws Exception {
        String procDefStr = EngineService.getDefinitionManager().getProcessDefinition(
                EngineService.getConnectManager().getInternalSessionHandle(""), processName, version);
        return procDefStr;
    }

    /**
     * 得到某个流程定义的所有版本信息
     */
    private String getVersionListOfProcess(String procDefName) throws Exception {
        // The definition manager appends the version entries under the document's root list
        // element, which is then serialised as the result.
        Document dom = XML.createDocument("list");
        EngineService.getDefinitionManager()
                .getWFVersionList(EngineService.getConnectManager().getInternalSessionHandle(""), dom.getDocumentElement(), procDefName, dom);
        return XML.node2String(dom.getDocumentElement());
    }

    /**
     * Every identifier-taking method follows this pattern. The helper checks only that the
     * identifier is a live session token, and the action label passed with it plays no part in the
     * decision. An invalid token raises an exception instead of returning a "001-" message.
     */
    public String getProcessByName(String identifier, String processDefName) throws Exception {

        if (DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PROCESS_BY_NAME")) {
            return getProcessByName(processDefName);
        } else {
            throw new Exception("校验错误");
        }

    }

    public String getWFPackages(String identifier) throws Exception {
        if (DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PACKAGES")) {
            return getWFPackages();
        } else {
            throw new Exception("校验错误");
        }

    }

    public String getPackageProcesses(String identifier, String pkgID) throws Exception {
        if (DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PACKAGE_PROCESSES")) {
            return getPackageProcesses(pkgID);
        } else {

            throw new Exception("校验错误");
        }

    }

    /**
     * Deletes every definition stored under the name via a handle opened as "studio", passing
     * isForce straight to the definition manager. The returned count is mapped as follows: -1
     * means no such process, 0 means existing instances blocked the deletion, and any other value
     * is reported as success.
     */
    public String deleteProcess(String identifier, String processDefName, boolean isForce) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "DELETE_PROCESS")) {
            throw new Exception("校验错误");
        }
        long ret = EngineService.getDefinitionManager().deleteProcDefinesByDefName(
                EngineService.getConnectManager().getInternalSessionHandle("studio"), processDefName, isForce);

        if (ret == -1) {
            return "001-工作流定义库当中不存在该流程";
        }
        if (ret == 0) {
            return "001-已经存在流程实例，不能删除流程";
        }
        return "000-删除成功";

    }

    public String getProcessVersion(String identifier, String processName) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PROC_VERSION")) {
            throw new Exception("校验错误");
        }
        return getProcessVersion(processName);
    }

    public String getProcessByVersion(String identifier, String processName, String version) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PROCESS_BY_VERSION")) {
            throw new Exception("校验错误");
        }
        return getProcessByVersion(processName, version);
    }

    public String getVersionListOfProcess(String identifier, String procDefName) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "GET_VERSION_LIST_OF_PROCESS")) {
            throw new Exception("校验错误");
        }
        return getVersionListOfProcess(procDefName);
    }

    /**
     * On valid credentials a fresh token is issued and returned after the "000-" prefix, for
     * example "000-" followed by 32 hex digits; extendInfo is ignored.
     */
    public String connect(String userName, String password, String extendInfo) {

        if (DefineToolServiceImplHelp.validateUser(userName, password)) {

            return "000-" + DefineToolServiceImplHelp.newSessionID();

        }
        return "001-" + "错误的用户名或密码";
    }

    /**
     * Removes the token if present and reports success whether or not it was a live session.
     */
    public String disConnect(String identifier) throws Exception {
        if (DefineToolServiceImplHelp.sessionSet.contains(identifier)) {
            DefineToolServiceImplHelp.sessionSet.remove(identifier);
        }
        return "000-" + "connection has bean closed";
    }

    /**
     * Despite its name, processDefID is looked up as a definition name. With no stored definition
     * the initial version is returned; otherwise VersionUtil derives the next version from the
     * newest stored version sign.
     */
    public String getNewVersion(String identifier, String processDefID) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "GET_NEW_VERSION")) {
            throw new Exception("校验错误");
        }
        logger.log(20000, "Calling getNewVersion:processDefID=" + processDefID);
        String lastv = getLastestVersion(processDefID);
        if (lastv == null) {
            return VersionUtil.getInitVersion();
        } else {
            return VersionUtil.addFromOldVersion(lastv);
        }
    }

    private static String getLastestVersion(String defid) throws Exception {
        WFProcessDefineInternal pd = ServiceFactory.getDataAccessService().findLastProcessDefineByName(defid);
        if (pd == null) return null;
        else {
            return pd.getVersionSign();
        }
    }

    /**
     * The handle is released right after the status query and before the result is mapped, so the
     * switch needs no cleanup. Status 0 maps to "000-", 1 maps to "001-", and any other code
     * raises an exception.
     */
    public String checkDeployStatus(String identifier, String processDefID, String version) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "CHECK_DEPLOY_STATUS")) {
            throw new Exception("校验错误");
        }
        logger.log(20000,
                "Calling checkDeployStatus:processDefID=" + processDefID + " Version="
                        + version);
        WFSessionHandle handle = EngineService.getConnectManager()
                .getInternalSessionHandle("eos studio");
        int status = EngineService.getDefinitionManager().checkDeployStatus(
                handle, processDefID, version, false);
        EngineService.getConnectManager().disConnect(handle);
        switch (status) {
            case 0:
                return "000-";
            case 1:
                return "001-";
            default:
                throw new Exception("Error status code:" + status);
        }

    }

    /**
     * A null or empty string from the definition manager means the deployment succeeded; any other
     * string is its error text and is returned after "001-". Runtime exceptions are logged at the
     * error level and rethrown, while checked exceptions pass through unlogged.
     */
    public String deployProcess(String identifier, String processDefinition,
                                String pkgID, String pkgName, String processDefID, String version,
                                String versionDesc, boolean isPublish, boolean isDefaultSetting) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "DEPLOY_PROCESS")) {
            logger.log(40000, "校验用户错误，部署流程失败！");
            throw new Exception("校验用户错误");
        }
        logger.log(20000, "Calling deployeeProcess :processDefID=" + processDefID);
        WFSessionHandle handle = null;
        try {
            handle = EngineService.getConnectManager()
                    .getInternalSessionHandle("eos studio");
            String ret = EngineService.getDefinitionManager().deployProcess(handle, processDefinition, pkgID, pkgName, processDefID, version, versionDesc, false, isPublish, isDefaultSetting);
            if (!StringUtil.isNull(ret)) {
                logger.log(40000, "部署失败，流程定义名称：[" + processDefID + "],错误信息：\n" + ret);
                return "001-" + ret;
            } else {
                logger.log(20000, "部署成功，流程定义名称：[" + processDefID + "]");
                return "000-" + "部署成功";
            }
        } catch (RuntimeException e) {
            logger.log(40000, " 部署流程失败，流程定义名称：[" + processDefID + "]", e);
            throw e;
        } finally {
            try {
                if (handle != null) EngineService.getConnectManager().disConnect(handle);
            } catch (RuntimeException e) {
            }
        }
    }

    public String getParticipantNode(String identifier, String participantId,
                                     String typeCode) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PARTICIPANT_NODE")) {
            throw new Exception("校验错误");
        }
        logger.log(20000,"Calling getParticipantNode :participantId="+participantId+"  typeCode="+typeCode);
        // The organisational-model service takes the type code first and the participant ID
        // second, the reverse of this method's parameters.
        String retStr=ServiceFactory.getWFOMModelService().getParticipantNode(typeCode, participantId);
        return retStr;
    }

    public String getParticipantTree(String identifier) throws Exception {
        if (!DefineToolServiceImplHelp.isSessionValid(identifier, "GET_PARTICIPANT_TREE")) {
            throw new Exception("校验错误");
        }
        logger.log(20000,"Calling getParticipantTree ");
        // Returns the whole organisational model as one XML string, with no filtering by caller.
        String retStr=ServiceFactory.getWFOMModelService().outputOMXMLString();
        return retStr;
    }

    /**
     * Overload that deploys with isDefaultSetting set to false.
     */
    public String deployProcess(String identifier, String processDefinition,
                                String pkgID, String pkgName, String processDefID, String version,
                                String versionDesc, boolean isPublish) throws Exception {
         return deployProcess( identifier,  processDefinition,
        		  pkgID,  pkgName,  processDefID,  version,
        		  versionDesc,  isPublish, false);
    }
}
