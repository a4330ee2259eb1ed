/*
 * Serves the workflow management screens by passing each request to engine managers, data-access
 * services and the definition cache, then adapting the results into view objects, path strings or
 * HTML form-field beans. Most methods follow one pattern: they take a session handle from
 * WFBizletUtil, tag it with a method name, call one engine manager, and release the handle in a
 * finally block, so every path out of the try, including a thrown WFServiceException, runs
 * disConnect. Cache lookups and plain server queries skip the session. Form-field methods share
 * the private formField2AutoFormField and renderRequired helpers, and the catalog query calls the
 * public count and version methods once per distinct process name.
 */
package com.peldelia.workflow.manager.api.impl;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.ServerContext;
import com.allavan.system.server.mbean.ServerModel;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.TranHistoryResult;
import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.data.WFProcessInst;
import com.peldelia.ext.system.helper.ContributionHelper;
import com.peldelia.ext.system.helper.DomainHelper;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.manager.api.AutoFormFieldTagBean;
import com.peldelia.workflow.manager.api.IBPSWSManager;
import com.peldelia.workflow.manager.api.ProcessInstViewObject;
import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.manager.api.impl.tag.HTMLComponent;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 用于界面调用的Manager
 */
public class BPSWSManager implements IBPSWSManager {

    /**
     * Returns the stored definition text for one process definition ID; the handle is released in
     * the finally block even when the definition manager throws, and the string is returned only
     * after release.
     */
    @Override
    public String getProcessDefinitionString(long processDefID) throws WFServiceException {
        WFSessionHandle handler = null;
        String xmlString = null;
        try {
            handler = WFBizletUtil.getSessionHandle();
            handler.setMethodName("getProcessDefinitionString");
            xmlString = EngineService.getDefinitionManager().getProcessDefinition(handler, processDefID);
        } finally {
            WFBizletUtil.disConnect(handler);
        }

        return xmlString;
    }

    /**
     * Whether the save succeeded is judged here from the returned response: success is set to true
     * only when its error-message list is empty; otherwise the flag stays as the definition
     * manager left it.
     */
    @Override
    public WFValidateResponse saveProcess(long processDefID, String xmlString) throws WFServiceException {
        WFSessionHandle handler = null;
        WFValidateResponse response = new WFValidateResponse();
        try {
            handler = WFBizletUtil.getSessionHandle();
            handler.setMethodName("saveProcess");
            response.setSuccess(false);
            response = EngineService.getDefinitionManager().saveProcess(handler, processDefID, xmlString);

            if (response.getErrorMassages().isEmpty()) {
                response.setSuccess(true);
            }
        } finally {
            WFBizletUtil.disConnect(handler);
        }
        return response;
    }

    /**
     * Only validates the given definition text through the definition manager and returns its
     * response as-is; nothing is saved and the success flag is not touched here.
     */
    @Override
    public WFValidateResponse validateProcessString(String xmlString) throws WFServiceException {
        WFSessionHandle handler = null;
        WFValidateResponse response = null;

        try {
            handler = WFBizletUtil.getSessionHandle();
            handler.setMethodName("validateProcessString");
            response = EngineService.getDefinitionManager().validateProcessString(handler, xmlString);
        } finally {
            WFBizletUtil.disConnect(handler);
        }
        return response;

    }

    /**
     * Serializes the relative-data context of one process instance with IDataContext.toString and
     * returns that text.
     */
    @Override
    public String getRelaDataString(long processInstID) {
        // The instance pool is synced for this ID before the lookup, so the lookup below reads the
        // pool after the sync and not an earlier copy.
        InstPoolSync.INSTANCE.sync(processInstID);
        IWFInstancePool service = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
        WFProcessInstInternal processInstInternal = service.findProcessInstanceByID(processInstID);
        WFRelativeDataContextEntity relativeDataContext = processInstInternal.getProcessInstContext()
                .getRelativeDataContextEntity();
        IDataContext context = relativeDataContext.getDataContext();
        String xmlString = context.toString();
        return xmlString;
    }

    /**
     * Filled once by the constructor and then only read; field initializers run before the
     * constructor body, so the object exists when the constructor writes into it.
     */
    private Properties sysProperties = new Properties();//系统信息

    public BPSWSManager() {
        ServerModel currentServer = DomainHelper.getCurrentServer();
        // setProperty stores strings, while put stores the port and the two booleans as objects;
        // Properties.getProperty returns null for non-string values, so callers must read those
        // three keys with get.
        this.sysProperties.setProperty("SERVER_IP", ServerContext.getInstance().getLocalIP());
        this.sysProperties.setProperty("SERVER_NMAE", currentServer.getName());
        this.sysProperties.put("SERVER_ADMIN_PORT", ServerContext.getInstance().getAdminPort());
        this.sysProperties.setProperty("APP_NAME", ApplicationContext.getInstance().getAppName());
        this.sysProperties.put("IS_GROUP", currentServer.isGroup());
        this.sysProperties.put("IS_EMBEDDED", ServerContext.getInstance().isEmbedded());
    }

    @Override
    public Properties getSystemInfo() {
        return sysProperties;
    }

    @Override
    public TranHistoryResult startTransport() throws WFServiceException {
        WFSessionHandle handle = null;
        TranHistoryResult rootResult = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startTransport");
            IHistoryTransManager transHistoryMgr = EngineService.getHistoryTransManager();
            rootResult = transHistoryMgr.startTransportEx(handle);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return rootResult;
    }

    @Override
    public TranHistoryResult getTransportResult() throws WFServiceException {
        WFSessionHandle handle = null;
        TranHistoryResult rootResult = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getTransportResult");
            IHistoryTransManager transHistoryMgr = EngineService.getHistoryTransManager();
            rootResult = transHistoryMgr.getTransportResult(handle);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return rootResult;
    }

    /**
     * 已经解压的目录下所有文件
     */
    @Override
    public String[] listPackageFilesInWorkingDir(String contributionName, String packageName, String type) {
        // The application name comes from the running ApplicationContext, so only packages of this
        // application are listed.
        File[] files = ContributionHelper.listPackageFilesInWorkingDir(ApplicationContext.getInstance().getAppName(),
                contributionName, packageName, type);
        // The path array mirrors the File array index for index, so order is kept and an empty
        // listing gives an empty array.
        String[] filePaths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
        }
        return filePaths;
    }

    @Override
    public String[] listPackagesInWorking(String contributionName, String type) {
        // Passes the current application name with the caller's contribution and type straight to
        // ContributionHelper and returns its array unchanged.
        return ContributionHelper.listPackagesInWorking(ApplicationContext.getInstance().getAppName(),
                contributionName, type);
    }


    @Override
    public List<WFMessage> getDelegateProcessLog(long processInstID, String activityInstID, String workItemID,
                                                 String activityDefID) throws WFServiceException {
        WFSessionHandle handle = null;
        List<WFMessage> result = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getDelegateProcessLog");
            result = EngineService.getDelegateManager().getProcessLog(handle, processInstID, activityInstID, workItemID,
                    activityDefID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return result;
    }

    @Override
    public List<WFProcessCatalog> queryProcessCatalogsBybizCatalogID(String bizCatalogID) throws WFServiceException {
        WFSessionHandle handle = null;
        List<WFProcessCatalog> processDefineList = new ArrayList<WFProcessCatalog>();
        WFProcessDefineInternal[] processdefs = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessCatalogsByPkgID");
            // The PageCond is built from Integer.MAX_VALUE, the largest int, so any limit it sets
            // on the query is as large as an int allows.
            processdefs = EngineService.getDefinitionManager().queryProcDefinesByCatalogUUID(handle, bizCatalogID,
                    new PageCond(Integer.MAX_VALUE));
        } finally {
            WFBizletUtil.disConnect(handle);
        }

        // The session is already released here; each new name below costs three more calls, and
        // each of them opens and closes its own session.
        Map<String, WFProcessCatalog> map = new HashMap<String, WFProcessCatalog>();
        for (int i = 0; i < processdefs.length; i++) {
            String procDefName = processdefs[i].getProcessDefName();
            if (!map.containsKey(procDefName)) {
                WFProcessCatalog processCatalog = new WFProcessCatalog();
                processCatalog.setPackageID(processdefs[i].getPackageID());
                processCatalog.setPackageName(processdefs[i].getPackageName());
                processCatalog.setProcessChName(processdefs[i].getProcessChName());
                processCatalog.setProcessDefName(processdefs[i].getProcessDefName());
                processCatalog.setProcessCount(countProcessDefine(procDefName));
                processCatalog.setLastVersion(getLastVersionSign(procDefName));
                processCatalog.setPublishedVersion(getPublishedVersionSign(procDefName));
                map.put(procDefName, processCatalog);
            }
        }
        // An empty query leaves the map empty and the method returns the empty list made at the
        // start, never null.
        if (map.size() > 0) {
            Collection<WFProcessCatalog> values = map.values();

            for (WFProcessCatalog catalog : values) {
                processDefineList.add(catalog);
            }
        }
        return processDefineList;
    }

    @Override
    public int countProcessDefine(String processDefName) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("countProcessDefine");
            WFProcessDefineInternal[] processDefineInternals = EngineService.getDefinitionManager()
                    .queryProcDefinesByName(handle, processDefName, "all", new PageCond(Integer.MAX_VALUE));
            // Only a null result is mapped to 0; an empty array also gives 0 through its length.
            if (processDefineInternals == null) {
                return 0;
            } else {
                return processDefineInternals.length;
            }
        } finally {
            WFBizletUtil.disConnect(handle);
        }

    }

    @Override
    public String getLastVersionSign(String processDefName) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getLastVersionSign");
            return EngineService.getDefinitionManager().getLastestVersion(handle, processDefName);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    @Override
    public String getPublishedVersionSign(String processDefName) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getPublishedVersionSign");
            WFProcessDefineInternal processDefineList = EngineService.getProcPublishManager()
                    .queryPublishedProcessDefine(handle, processDefName);
            if (processDefineList == null) {
                return null;
            } else {
                return processDefineList.getVersionSign();
            }
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    @Override
    public WFProcessInst findProcessInstance(long procInstID, int queryStrategy) throws WFServiceException {
        DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
        WFProcessInstInternal processInstInternal = das.findProcessInstanceByID(procInstID, queryStrategy);
        if (processInstInternal == null) {
            return null;
        }
        return processInstInternal.getUserObject();
    }


    @Override
    public ProcessInstViewObject queryProcessInstViewObject(long procInstID) throws WFServiceException {
        int STRATEGY_HISTORY = 1;

        boolean transHistoryed = false;
        int queryMode = 0;
        WFSessionHandle handle = null;
        WFProcessInstInternal procInst = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstViewObject");
            procInst = EngineService.getProcessInstManager().queryProcInstance(handle, procInstID);
            if (procInst == null) {
                // not in the engine any more, look it up in the history
                queryMode = STRATEGY_HISTORY;
                DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
                procInst = das.findProcessInstanceByID(procInstID, queryMode);
                // The flag is set after the history lookup whether or not it found anything, so a
                // null procInst can reach BeanTool with transHistoryed true.
                transHistoryed = true;
            }
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return BeanTool.convertProcessInst(procInst, transHistoryed);
    }

    @Override
    public ProcessViewObject queryProcessViewObject(long processID) throws WFServiceException {
        DefinationCatcheService das = (DefinationCatcheService) WFServiceFactory
                .getService(DefinationCatcheService.class);
        WFProcess def = das.getProcessDefine(processID);
        return BeanTool.convertProcess(def);
    }

    @Override
    public ProcessViewObject queryProcessViewObject(String processName) throws WFServiceException {
        WFSessionHandle handle = null;
        WFProcessDefineInternal def = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessViewObject");
            DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
            def = das.findLastProcessDefineByName(processName);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        if (def != null) {
            DefinationCatcheService service = (DefinationCatcheService) WFServiceFactory
                    .getService(DefinationCatcheService.class);
            WFProcess ret = service.getProcessDefine(def.getProcessDefID());
            return BeanTool.convertProcess(ret);
        }
        return new ProcessViewObject(-1);
    }


    @Override
    public List<AutoFormFieldTagBean> getFormFieldByActivityInstID(long activityInstID, String prefix, String formName, String requestContextPath, boolean isConvertHtml) throws WFServiceException {
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getFormFieldByActivityInstID");
            WFActivityInstInternal ai = EngineService.getActivityInstManager()
                    .queryActivityInstByActivityInstID(handle, activityInstID);
            if (ai == null) {
                return null;
            }
            WFProcessInstInternal pi = EngineService.getProcessInstManager()
                    .queryProcInstance(handle, ai.getProcessInstID());
            if (pi == null) {
                return null;
            }

            List<FormField> formFieldList = EngineService.getDefinitionManager().getActFormfields(handle,
                    pi.getProcessDefID(), ai.getActivityDefID());
            // The process instance ID is turned into text by string concatenation, e.g. 1001
            // becomes "1001", for the HTML generator.
            return formField2AutoFormField(formFieldList, pi.getProcessDefID(), ai.getProcessInstID() + "", prefix, formName, requestContextPath, isConvertHtml);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    @Override
    public List<AutoFormFieldTagBean> getFormFieldByWorkItemID(long workItemID, String prefix, String formName, String requestContextPath, boolean isConvertHtml) throws WFServiceException {

        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getFormFieldByWorkItemID");
            WFWorkItemInternal wi = EngineService.getWorkItemManager().queryWorkItemDetail(handle, workItemID);
            if (wi == null) {
                return null;
            }

            List<FormField> formFieldList = EngineService.getDefinitionManager().getActFormfields(handle,
                    wi.getProcessDefID(), wi.getActivityDefID());
            return formField2AutoFormField(formFieldList, wi.getProcessDefID(), wi.getProcessInstID() + "", prefix, formName, requestContextPath, isConvertHtml);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    @Override
    public List<AutoFormFieldTagBean> getProcessFormfields(long processDefID, String prefix, String formName, String requestContextPath, boolean isConvertHtml) throws WFServiceException {
        List<FormField> formFieldList = null;
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProcessFormfields");
            formFieldList = EngineService.getDefinitionManager().getProcessFormfields(handle, processDefID);
            return formField2AutoFormField(formFieldList, processDefID, null, prefix, formName, requestContextPath, isConvertHtml);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Turns definition form fields into tag beans, one per field that converts without error. A
     * field that throws is printed and left out, and the loop goes on with the next one, so the
     * list can be shorter than the input. A null input list gives an empty list.
     */
    private static List<AutoFormFieldTagBean> formField2AutoFormField(List<FormField> formFieldList, long processDefID, String processInstID, String prefix, String formName, String requestContextPath, boolean isConvertHtml) {
        List<AutoFormFieldTagBean> autoFormfieldList = new ArrayList<AutoFormFieldTagBean>();
        if (formFieldList != null) {
            for (FormField formfield : formFieldList) {
                try {
                    AutoFormFieldTagBean autoFormfield = new AutoFormFieldTagBean();
                    // Business-variable fields get their path resolved here, because both the HTML
                    // generator and the bean below read it from the field.
                    if ("business-variable".equals(formfield.getFieldType())) {
                        BizResource resource = formfield.getVariableName();
                        // The prefix test is case-insensitive because of toUpperCase, so
                        // "process:x" also matches; the process's variable map is then looked up
                        // with the resource ID as written, not upper-cased.
                        if (resource.getResourceID().toUpperCase().startsWith("PROCESS:")) {// 业务变量
                            DefinationCatcheService service = (DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class);

                            WFProcess process = service.getProcessDefine(processDefID);
                            formfield.setPath(process.getBizVariables().get(resource.getResourceID()).getXpath());
                        } else {
                            // Other business variables are looked up by resource ID in the
                            // biz-resource store, and their busivarImpl value becomes the path.
                            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
                            WFBizVarInst inst = service.findBizResourceByResourceID(resource.getResourceID(), WFBizVarInst.class);
                            formfield.setPath(inst.getBusivarImpl());
                        }
                    }

                    if (isConvertHtml) {
                        String htmlComponentCode = HTMLComponent.generatorHTMLComponent(formfield, processInstID, prefix, formName, requestContextPath);
                        // Generates the HTML with the resolved path still set on the field, then
                        // marks the required star.
                        htmlComponentCode = renderRequired(formfield, htmlComponentCode);
                        autoFormfield.setHtmlComponentCode(htmlComponentCode);
                    }

                    autoFormfield.setName(formfield.getName());
                    // The bean takes its copy of the path here, before the finally block clears it
                    // on the field.
                    autoFormfield.setPath(formfield.getPath());
                    autoFormfield.setDataType(formfield.getDataType());
                    autoFormfield.setAccessType(formfield.getAccessType());

                    autoFormfieldList.add(autoFormfield);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Business-variable fields leave this loop with path "" whether conversion
                    // worked or failed, so the FormField objects do not keep a path set here.
                    if ("business-variable".equals(formfield.getFieldType())) {
                        formfield.setPath("");
                    }
                }
            }
        }
        return autoFormfieldList;
    }


    /**
     * For a required field, replaces only the last '*' in the generated HTML with a red font
     * element. Example: "Name*:" becomes "Name<font style=\"color:red\">*</font>:". Without a '*',
     * or when the field is not required, the code is returned unchanged.
     */
    private static String renderRequired(FormField formfield, String htmlComponentCode) {
        int index = htmlComponentCode.lastIndexOf("*");
        if (formfield.isRequired() && index != -1) {
            return htmlComponentCode.substring(0, index)
                    + "<font style=\"color:red\">*</font>"
                    + htmlComponentCode.substring(index + 1);
        }
        return htmlComponentCode;
    }

    @Override
    public WFProcess getWFProcess(long procDefID) throws WFServiceException {
        DefinationCatcheService das = (DefinationCatcheService) WFServiceFactory
                .getService(DefinationCatcheService.class);
        WFProcess def = das.getProcessDefine(procDefID);
        return def;
    }

    @Override
    public boolean hasBizProcessCustomizeModule() {

        return BPSEngineModuleManager.hasBizProcessCustomizeModule();
    }

    @Override
    public boolean isEmbeddedServer() {
        return ServerContext.getInstance().isEmbedded();
    }

    @Override
    public ProcessViewObject queryProcessViewObjectTemp(long processID) throws WFServiceException {
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        String processStr = server.loadProcessDefineString(processID);
        DefinationParserService parser = (DefinationParserService) WFServiceFactory
                .getService(DefinationParserService.class);
        WFProcess process = parser.parseDefinition(processStr);
        return BeanTool.convertProcess(process);
    }

    @Override
    public List<WFProcessDefine> queryProcessesByBizCatalogUUID(String catalogUUID) throws WFServiceException {
        List<WFProcessDefine> wfdef = new LinkedList<WFProcessDefine>();
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessesByBizCatalogUUID");
            WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager().queryProcDefinesByCatalogUUID(
                    handle, catalogUUID, new PageCond(Integer.MAX_VALUE));
            for (WFProcessDefineInternal processdef : processdefs) {
                // The flag is compared with "1".equals order reversed, so the flag string itself
                // is the receiver of equals.
                if (processdef.getUserObject().getCurrentFlag().equals("1")) {
                    wfdef.add(processdef.getUserObject());
                }
            }
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return wfdef;
    }

    @Override
    public List<String> getProcessRefBizVars(long processDefID) throws WFServiceException {
        DefinationCatcheService cacheService = (DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess process = cacheService.getProcessDefine(processDefID);
        List<String> xpathList = new ArrayList<String>();
        Hashtable<String, BizVariable> bizVariables = process.getBizVariables();
        // Hashtable enumeration order is not defined, so the declared-variable paths come out in
        // no fixed order.
        Enumeration<BizVariable> elements = bizVariables.elements();
        while (elements.hasMoreElements()) {
            BizVariable bizVar = elements.nextElement();
            xpathList.add(bizVar.getXpath());
        }
        List<BizResource> referneceList = process.getReferneceList();
        IBizResourceDataAccessService accessService = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        Iterator iter = referneceList.iterator();

        while (iter.hasNext()) {
            BizResource resource = (BizResource) iter.next();
            String resourceType = resource.getResourceType();
            // Only references whose type equals BizConst.RESOURCE_VARIABLE add a path; other
            // resource types are skipped.
            if (resourceType.equals(BizConst.RESOURCE_VARIABLE)) {
                WFBizVarInst bizVar = accessService.findBizResourceByResourceID(resource.getResourceID(), WFBizVarInst.class);
                xpathList.add(bizVar.getBusivarImpl());
            }
        }
        return xpathList;
    }
}
