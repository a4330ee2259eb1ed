/*
 * Answers read-only questions about workflow process definitions. Lists of definition rows come
 * from DataAccessService queries, while activities, transitions, forms, participants and extended
 * attributes come from the parsed WFProcess that DefinationCatcheService returns for a definition
 * ID. The class holds no state. Every method fetches the services it needs from WFServiceFactory
 * on each call, so calls can be made in any order. Several lookups treat the activity ID "_START"
 * as the process's start activity rather than as an ordinary activity ID.
 */
package com.peldelia.workflow.engine.definition.engproc;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFForm;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.definition.CalendarSet;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ParticipantRule;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.process.service.def.ProcessDefinationDocument;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stateless implementation of IWFDefinitionQuery; the session handle is accepted by every method
 * but only getExtendAttribute touches it.
 */
public class WFDefinitionQueryImpl implements IWFDefinitionQuery {

    /**
     * 
     * @see IWFDefinitionQuery#commonQueryProcDefines(WFSessionHandle,
     *      QueryFilter, PageCond)
     */
    public WFProcessDefineInternal[] commonQueryProcDefines(WFSessionHandle handle, QueryFilter qf, PageCond pageCond) throws WFServiceException {
        // Rows are sorted on processDefID with direction code 0 (queryProcDefinesByName uses 1),
        // and the caller's filter and paging are passed through unchanged.
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        OrderCond oc = new OrderCond("processDefID", 0);
        List result = das.findBeanListByQueryFilter(qf, pageCond, oc);
        // Copies the untyped list into a typed array; every element is cast, so a row of any other
        // type would fail here with a ClassCastException.
        WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (WFProcessDefineInternal) result.get(i);
        }
        return arr;
    }

    /**
     * @see IWFDefinitionQuery#queryProcDefinesByPkgID(WFSessionHandle,String,
     *      PageCond)
     */
    public WFProcessDefineInternal[] queryProcDefinesByPkgID(WFSessionHandle handle, String pkgid, PageCond pageCond) throws WFServiceException {
        // The bean is the search template: only the package ID and the current flag are set on it
        // before it is handed to findBeanList.
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setPackageID(pkgid);
        bean.setCurrentFlag("1");// 选取最新版本
        List result = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, pageCond);
        WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (WFProcessDefineInternal) result.get(i);
        }
        return arr;
    } // queryProcDefinesByPkgID

    /**
     * @see IWFDefinitionQuery#queryProcDefinesByCatalogUUID(WFSessionHandle,
     *      String catalogUUID, PageCond pageCond)
     */
    public WFProcessDefineInternal[] queryProcDefinesByCatalogUUID(WFSessionHandle handle, String catalogUUID, PageCond pageCond) throws WFServiceException {
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        // The query text begins at FROM and is built up with positional "?" markers; each clause
        // below must add its bind values to bindList in the same order as its markers, or values
        // would bind to the wrong columns.
        StringBuffer sql = new StringBuffer(" FROM WFPROCESSDEFINE WHERE currentFlag = ? ");// 选取最新版本
        List bindList = new ArrayList();
        bindList.add("1");

        // A null, blank-after-trim or "-1" catalog is treated as "no catalog" and matches rows
        // whose catalogUUID is NULL, empty or "-1"; for example, "  " trims to length 0 and takes
        // this branch with the two extra binds "" and "-1".
        if ((catalogUUID == null) || (catalogUUID.trim().length() == 0) || "-1".equals(catalogUUID)) {
            sql.append(" AND ( catalogUUID IS NULL OR catalogUUID = ? OR catalogUUID = ? ) ");
            bindList.add("");
            bindList.add("-1");
        } else {
            // No leading space is needed because the opening clause already ends with a space.
            sql.append("AND catalogUUID = ? ");
            bindList.add(catalogUUID);
        }

        // 增加过滤，只返回当前登录租户的流程
        String tenantID = EngineContextManager.current().getTenantID();
        boolean isGlobal = WFConfigurationHelper.retrieveWFConfiguration().isGlobalProcessDef();
        // 如果tenantID为null或者是工作流配置为全局类型,则不用过滤tenantID字段了
        if((null != tenantID) && (!isGlobal)){
            sql.append(" AND tenant_id = ? ");
            bindList.add(tenantID);
        }

        // bindList now holds "1", then the catalog value(s), then the tenant ID if added, matching
        // the marker order in the text.
        List result = service.findBeanList(WFProcessDefineInternal.class, sql.toString(), bindList, pageCond, null, true);
        // Same typed-array copy as in the other list queries.
        WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (WFProcessDefineInternal) result.get(i);
        }
        return arr;
    }// queryProcDefinesByCatalogUUID

    /**
     * 根据一组流程目录的UUID进行查询相应流程定义 
     */
    public List<WFProcessDefineInternal> queryProcDefinesByCatalogUUIDs(WFSessionHandle handle, String[] catalogs, PageCond pageCond) throws WFServiceException {
        // Same base query and tenant rule as queryProcDefinesByCatalogUUID, but with many
        // catalogs, and the result list is returned as is rather than copied into an array.
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        // Tenant binds are added before the catalog binds here, the reverse of the single-catalog
        // method, so the clause order must stay matched to the bind order.
        StringBuffer sql = new StringBuffer(" FROM WFPROCESSDEFINE WHERE currentFlag = ? ");
        List bindList = new ArrayList();
        bindList.add("1");

        // 增加过滤，只返回当前登录租户的流程
        String tenantID = EngineContextManager.current().getTenantID();
        boolean isGlobal = WFConfigurationHelper.retrieveWFConfiguration().isGlobalProcessDef();
        // 如果tenantID为null或者是工作流配置为全局类型,则不用过滤tenantID字段了
        if((null != tenantID) && (!isGlobal)){
            sql.append(" AND tenant_id=? ");
            bindList.add(tenantID);
        }

        // 一个或多个流程目录的UUID
        if (catalogs != null && catalogs.length > 0) {
            sql.append(" AND catalogUUID IN ( ");
            // Each catalog adds "?," and its bind value; for {"a","b"} the text ends "IN ( ?,?,"
            // before the trailing comma is cut.
            for(int i=0;i<catalogs.length;i++){
                String catalogID = catalogs[i];
                sql.append("?");
                sql.append(",");
                bindList.add(catalogID);
            }
            String temp = sql.toString();
            // Drops the last character, which is the comma the loop appended (the array is
            // non-empty inside this block), then closes the list, giving "IN ( ?,? )" for two
            // catalogs.
            sql = new StringBuffer(temp.substring(0, temp.length()-1)).append(" )");
        }
        List result = service.findBeanList(WFProcessDefineInternal.class, sql.toString(), bindList, pageCond, null, true);
        return result;
    }
    /**
     * @see IWFDefinitionQuery#queryProcDefineByID(WFSessionHandle,long)
     */
    public WFProcessDefineInternal queryProcDefineByID(WFSessionHandle handle, long procDefID) throws WFServiceException {
        // Served by the definition cache service rather than by a database query.
        return WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefineObject(procDefID);
    }

    /**
     * Returns the process's activities in the order its activity list holds them, and throws
     * WFEngineException when no definition exists for the ID.
     */
    public Activity[] queryActivitiesOfProcess(WFSessionHandle handle, long procDefID) throws WFServiceException {
        DefinationCatcheService defcatche = WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess proc = defcatche.getProcessDefine(procDefID);
        if (proc == null) {
            WFEngineException ex = new WFEngineException("Can't find the Process Define By procDefID=" + procDefID);
            throw ex;
        }
        // Each element is cast to Activity while being copied into the array.
        List list = proc.getActivitys();

        Activity[] result = new Activity[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Activity) list.get(i);
        }
        return result;
    }

    /**
     * Walks every transition of the process and keeps the target activity of each one that leaves
     * actDefID; a null actDefID matches nothing and yields an empty array.
     */
    public Activity[] queryNextActivities(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
        DefinationCatcheService defcatche = WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess proc = defcatche.getProcessDefine(procDefID);
        if (proc == null) {
            WFEngineException ex = new WFEngineException("Can't find the Process Define By procDefID=" + procDefID);
            throw ex;
        }
        Iterator it = proc.getTransitions().iterator();
        List nextActList = new ArrayList();
        while (it.hasNext()) {
            Transition trans = (Transition) it.next();
            if (trans.getFrom().equals(actDefID)) {
                // The target is resolved by ID from the same process, so two transitions to one
                // target put that activity into the result twice.
                Activity act = proc.findActivity(trans.getTo());

                // 回传默认线信息
                if (trans.isDefault()) {
                    // The flag is set on the Activity object returned by findActivity and is only
                    // ever set to true here; no code path in this method sets it back to false.
                    act.setDefalutState(true);
                }

                nextActList.add(act); // 如果是Split根据transition找到下一个Activity.
            }
        }
        Activity[] result = new Activity[nextActList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Activity) nextActList.get(i);
        }

        return result;
    }

    /**
     * Mirror of queryNextActivities: keeps the source activity of every transition that ends at
     * actDefID, in transition order and without removing duplicates.
     */
    public Activity[] queryPreviousActivities(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
        DefinationCatcheService defcatche = WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess proc = defcatche.getProcessDefine(procDefID);
        if (proc == null) {
            WFEngineException ex = new WFEngineException("Can't find the Process Define By procDefID=" + procDefID);
            throw ex;
        }
        List preActList = new ArrayList();
        Iterator it = proc.getTransitions().iterator();
        while (it.hasNext()) {
            Transition trans = (Transition) it.next();
            if (trans.getTo().equals(actDefID)) {
                preActList.add(proc.findActivity(trans.getFrom()));
            }
        }
        Activity[] result = new Activity[preActList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Activity) preActList.get(i);
        }

        return result;
    }

    /**
     * 获取流程步骤的所有参与者(宏)
     */
    public List<Participant> getActivityParticipant(WFSessionHandle handle, long procDefID, String procDefName, String actDefID, boolean isDeepToPerson) throws WFServiceException {
        // A procDefID of -1 selects the latest definition with the given name; any other value is
        // looked up directly by ID and the name is used only in error messages.
        WFProcessDefineInternal wfProcDef;
        // 根据流程定义ID去除流程定义的相关信息
        if (procDefID == -1) {
            wfProcDef = WFServiceFactory.getService(DataAccessService.class).findLastProcessDefineByName(procDefName);
        } else {
            wfProcDef = WFServiceFactory.getService(DataAccessService.class).findProcessDefineByID(procDefID);
        }
        if (wfProcDef == null)
            throw new WFEngineException("Can't find the process by name:" + procDefName);

        // 根据流程定义ID从缓存中获取Activity定义对象
        WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(wfProcDef.getProcessDefID());
        Activity activity = procDef.findActivity(actDefID);
        if (activity == null) {
            throw new WFEngineException("Can't find the Activity:" + actDefID + "  in process:" + procDefName);
        }
        // The activity is cast to ManualActivity to read its configured participant list.
        List<Participant> partis = ((ManualActivity) activity).getParticipantInfo().getParticipants();
        ArrayList<Participant> retList = new ArrayList<Participant>();
        // With deep expansion the participants are first expanded, then reduced to their leaf
        // participants, and each leaf is converted back to a Participant; without it the
        // configured list is returned unchanged.
        if (isDeepToPerson) {
            partis = DefinitionManagerImplDeployeeHelp.expandParticipants(partis);

            Collection<WFParticipant> wfPartList = WFParticipantUtil.getAllLeafsInParticipantList(partis);
            for (WFParticipant participant : wfPartList) {
                retList.add(WFParticipantUtil.getParticipant(participant));
            }
            return retList;
        }

        return partis;
    }

    /**
     * @see IWFDefinitionQuery#queryProcDefinesByName(WFSessionHandle,String,String,PageCond)
     */
    public WFProcessDefineInternal[] queryProcDefinesByName(WFSessionHandle sessHand, String procDefName, String currentState, PageCond pageCond) throws WFServiceException {

        List list = new ArrayList();
        // Sorts on processDefID with direction code 1, unlike the code 0 used in
        // commonQueryProcDefines.
        OrderCond orderCond = new OrderCond("processDefID", 1);
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setProcessDefName(procDefName);
        // 查询所有的版本
        if (currentState.trim().equals("all")) {
            list = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, pageCond, orderCond);
        }
        // 查询已发布的版本
        else if (currentState.trim().equals("published")) {
            // The "published" filter sets state 3 and passes null instead of pageCond, so this
            // branch does not apply the caller's paging.
            bean.setCurrentState(3);
            list = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, null, orderCond);
        }
        // 查询未发布版本
        else if (currentState.trim().equals("unpublished")) {
            // The "unpublished" filter sets state 1 and keeps the caller's paging.
            bean.setCurrentState(1);
            list = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, pageCond, orderCond);
        }

        // Copies through an iterator; the array length equals the list size, so the index never
        // runs past the end.
        WFProcessDefineInternal[] wfp_array = new WFProcessDefineInternal[list.size()];
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            wfp_array[i] = (WFProcessDefineInternal) it.next();
            i++;
        }
        return wfp_array;
    }

    /**
     * Maps "_START" to the start activity and any other ID to findActivity, and returns null when
     * no activity matches.
     */
    public WFActivityDefine getActivityDefine(WFSessionHandle handle, long processDefId, String activityDefId) throws WFServiceException {
        DefinationCatcheService defcatche = WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess process = defcatche.getProcessDefine(processDefId);
        Activity activity;
        if (activityDefId.equals("_START"))
            activity = process.getStartActivity();
        else
            activity = process.findActivity(activityDefId);

        if (activity != null) {
            WFActivityDefine userBean = activity.getUserBean();
            String type = activity.getType(); 
            // 人工任务资源: 用任务实现替换URL信息
            if (type.equals("manual")) {
                ManualActivity manualActivity = (ManualActivity) activity;
                String urlType = userBean.getUrlType();
                if (urlType != null && urlType.equals(BizConst.RESOURCE_MANUAL_TASK)) {
                    IBizResourceDataAccessService accessService = WFServiceFactory.getService(IBizResourceDataAccessService.class);
                    String resourceID = manualActivity.getManualTask().getResourceID();
                    WFBizHumantaskInst manualTask = (WFBizHumantaskInst) accessService.findBizResourceByResourceID(resourceID, WFBizHumantaskInst.class);
                    userBean.setUrlID(manualTask.getHumantaskImpl());
                    userBean.setUrlType(manualTask.getHumantaskType());
                } 
            } 

            // The definition ID is stamped onto the bean so the caller knows which definition it
            // came from.
            userBean.setProcessDefId(processDefId);
            return userBean;
        } else
            return null;
    }

    /**
     * @see IWFDefinitionQuery#getActivityDefinition(WFSessionHandle,long,String)
     */
    public String getActivityDefinition(WFSessionHandle handle, long procDefID, String activityDefID) throws WFServiceException {
        // Serializes one activity of the cached process to an XML string through the parser
        // service, and throws when the ID does not match any activity.
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        Activity actDef = process.findActivity(activityDefID);
        if (actDef == null) {
            throw new WFServiceException(" Can't find activity definition .");
        }
        String actString = WFServiceFactory.getService(DefinationParserService.class).parseActivityToXMLString(actDef);
        return actString;
    }

    /**
     * @see IWFDefinitionQuery#getProcessDefinition(WFSessionHandle,long)
     */
    public String getProcessDefinition(WFSessionHandle handle, long procDefID) throws WFServiceException {
        // Returns the stored definition text for the ID straight from the data layer, not from the
        // cache.
        return WFServiceFactory.getService(DataAccessService.class).loadProcessDefineString(procDefID);
    }

    /**
     * Resolves a definition by name and version, then loads its stored text.
     */
    public String getProcessDefinition(WFSessionHandle handle, String procDefName, String version) throws WFServiceException {
        WFProcessDefineInternal criteria = new WFProcessDefineInternal();
        criteria.setVersionSign(version);
        criteria.setProcessDefName(procDefName);
        // The result is checked against exactly two and zero rows: two means the name and version
        // match more than one definition and zero means none, so only a single match goes on.
        List list = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, new PageCond(2));
        if (list.size() == 2)
            throw new WFServiceException("Can't two records of the version,Engine error!");
        if (list.size() == 0)
            throw new WFServiceException("Can't find a record of the version!");

        // The matched row's own definition ID is used to load the text.
        WFProcessDefineInternal pd = (WFProcessDefineInternal) list.get(0);
        return WFServiceFactory.getService(DataAccessService.class).loadProcessDefineString(pd.getProcessDefID());
    }

    /**
     * @see IWFDefinitionQuery#getProcessInfo(WFSessionHandle,long)
     */
    public String getProcessInfo(WFSessionHandle handle, long procDefID) throws WFServiceException {
        // Only the process header element built by ProcessDefinationDocument is serialized, not
        // the whole definition.
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        ProcessDefinationDocument pdd = new ProcessDefinationDocument(process);
        Element elem = pdd.getProcessHeaderElement();
        return XML.node2String(elem);
    }

    /**
     * @see IWFDefinitionQuery#getProcessFormfields(WFSessionHandle,long)
     */
    public List<FormField> getProcessFormfields(WFSessionHandle handle, long procDefID) throws WFServiceException {
        // Returns the form fields of the start activity, and throws when the definition is
        // missing.
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        if (process == null) {
            throw new WFServiceException("Can't find process define .");
        }
        return process.getStartActivity().getForms().getFormFields();
    }

    /**
     * @see IWFDefinitionQuery#getActFormfields(WFSessionHandle,long,String)
     */
    public List<FormField> getActFormfields(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
        // Unlike getActForm, "_START" is not mapped to the start activity here; it is looked up
        // like any other activity ID.
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        if (process == null) {
            throw new WFServiceException("Can't find process define .");
        }
        Activity act = process.findActivity(actDefID);
        if (act == null)
            throw new WFServiceException("Can't find activity define .");
        return act.getForms().getFormFields();
    }

    /**
     * @see IWFDefinitionQuery#getLastestVersion(WFSessionHandle,String)
     */
    public String getLastestVersion(WFSessionHandle handle, String defname) throws WFServiceException {
        // Looks up the latest definition with that name and returns its version sign, throwing
        // when no definition has that name.
        WFProcessDefineInternal pd = WFServiceFactory.getService(DataAccessService.class).findLastProcessDefineByName(defname);
        if (pd != null) {
            return pd.getVersionSign();
        } else {
            throw new WFServiceException(" Can't find process define . ");
        }
    }

    /**
     * @see IWFDefinitionQuery#queryNextTransitions(WFSessionHandle,String,String)
     */
    public List<Transition> queryNextTransitions(WFSessionHandle handle, String processName, String activityID) throws WFServiceException {

        // The name is resolved to the ID of its published definition, and the work is handed to
        // the ID-based overload.
        long procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(processName);

        return queryNextTransitions(handle, procDefID, activityID);
    }

    /**
     * @see IWFDefinitionQuery#queryNextTransitions(WFSessionHandle,long,String)
     */
    public List<Transition> queryNextTransitions(WFSessionHandle handle, long procDefID, String activityID) throws WFServiceException {
        // IDs of 0 or below skip the cache lookup; both that case and a missing process return an
        // empty list instead of throwing, e.g. procDefID 0 gives [].
        WFProcess process = null;
        if (procDefID > 0L) {
            process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        }

        if (process == null) {
            return new ArrayList<Transition>(0);
        }
        Transition[] trans = process.getNextTransitions(activityID);
        // The array is copied into a new list sized to it, so the caller gets a separate list
        // object.
        List<Transition> transList = new ArrayList<Transition>(trans.length);
        Collections.addAll(transList, trans);
        return transList;
    }

    /**
     * @see IWFDefinitionQuery#getExtendAttribute(WFSessionHandle,long,String)
     */
    public String getExtendAttribute(WFSessionHandle handle, long processDefID, String activityDefID) throws WFServiceException {
        // The method name is recorded on the caller's handle before the lookup, so the handle must
        // not be null.
        String value = "";
        handle.setMethodName("getExtendAttribute");
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID);
        if (process == null) {
            throw new WFServiceException("can't find process by processDefID :" + processDefID);
        }
        // Works in two steps: pick the process or activity attribute map, then parse its
        // "extend-nodes" entry into an element and serialize it.
        HashMap<String, Object> extend = getExtendAttrMap(activityDefID, process);
        Element extendNodes = getExtendNodes(extend);
        value = XML.node2String(extendNodes);
        return value;
    }

    /**
     * 取活动的扩展属性; 活动ID为空时取流程的扩展属性
     */
    private HashMap<String, Object> getExtendAttrMap(String activityDefID, WFProcess process) throws WFServiceException {

        // A null or blank activity ID selects the process-level attributes; "_START" selects the
        // start activity; any other ID must match an activity or the method throws.
        HashMap<String, Object> extend = null;
        if (activityDefID == null || "".equals(activityDefID.trim())) {
            extend = process.getExtendAttribute();
        } else {
            Activity act;
            if (activityDefID.equals("_START"))
                act = process.getStartActivity();
            else
                act = process.findActivity(activityDefID);

            if (act == null)
                throw new WFServiceException("can't find activity by actDefID :" + activityDefID);

            extend = act.getExtendAttribute();
        }
        return extend;
    }

    /**
     * 解析扩展属性中的扩展节点; 没有时返回空的extendNodes元素
     */
    private Element getExtendNodes(HashMap<String, Object> extend) throws WFServiceException {
        Element extendNodes = null;
        // A missing "extend-nodes" entry is turned into a blank string, so null and empty are
        // handled the same way below.
        String extendStr = StringUtil.ifNullToBlank(extend.get("extend-nodes"));
        if (StringUtil.isNotNullAndBlank(extendStr)) {
            try {
                // A non-blank value must be well-formed XML; its root element is returned, and a
                // parse failure is rethrown as WFServiceException.
                extendNodes = XML.parseString(extendStr).getDocumentElement();
            } catch (XMLException e) {
                throw new WFServiceException(e);
            }
        } else {
            // With no stored nodes, a fresh document with an empty extendNodes root is returned,
            // so callers always get an element rather than null.
            extendNodes = XML.createDocument("extendNodes").getDocumentElement();
        }
        return extendNodes;
    }
    
    /**
     * Returns at most one resource: the manual task for a manual activity whose activity URL type
     * is the manual-task type, or the business operation for a toolapp activity whose application
     * type is "business-operation"; every other case returns null.
     */
    public BizResource getActivityBizResources(WFSessionHandle handle, long processDefID, String activityDefID)throws WFServiceException
    {
        WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID);
        Activity activity = procDef.findActivity(activityDefID);
        if (activity == null) {
            throw new WFEngineException("Can't find the Activity:" + activityDefID + "  in process:" + processDefID);
        }
        String type = activity.getType();
        
        if(type.equals("manual")){
            ManualActivity manualActivity = (ManualActivity) activity;
            if(BizConst.RESOURCE_MANUAL_TASK.equals(manualActivity.getUrlType())){
                BizResource manualTask = manualActivity.getManualTask();
                return manualTask;
            }
        }else if(type.equals("toolapp")){
            AutoActivity autoActivity = (AutoActivity)activity;
            ToolAppInfo toolAppInfo = autoActivity.getToolAppInfo();
            String applicationType = toolAppInfo.getApplicationType();
            if(applicationType.equals("business-operation")){
                BizResource businessOperate = toolAppInfo.getBusinessOperate();
                return businessOperate;
            }
        }
        return null;
    }
    
    /**
     * Collects every business resource an activity refers to, in a fixed order: for manual
     * activities the task, the participant-rule resource, the calendar, then trigger operations;
     * for toolapp the tool's operation, then triggers; for subflow only triggers; any other type
     * gives an empty list.
     */
    public List<BizResource> getActivityAllBizResources(WFSessionHandle handle, long processDefID, String activityDefID)throws WFServiceException{
        List<BizResource> list = new ArrayList<BizResource>();
        BizResource bizresource = null;
        WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID);
        Activity activity = procDef.findActivity(activityDefID);
        if (activity == null) {
            throw new WFEngineException("Can't find the Activity:" + activityDefID + "  in process:" + processDefID);
        }
        String type = activity.getType();
        //manualActivity
        if(type.equals("manual")){
            ManualActivity manualActivity = (ManualActivity)activity;
            //任务描述
            if(manualActivity != null && BizConst.RESOURCE_MANUAL_TASK.equals(manualActivity.getUrlType())){
                bizresource = manualActivity.getManualTask();
                list.add(bizresource);
            }
            
            //参与者
            ParticipantInfo participantInfo = manualActivity.getParticipantInfo();
            // The rule resource is added only when the participant type is the participant-rule
            // type and a rule object is present.
            if(participantInfo != null && BizConst.RESOURCE_PARTICIPANT_RULE.equals(participantInfo.getParticipantType())){
                ParticipantRule participantRule = participantInfo.getParticipantRule();
                if(participantRule != null){
                    bizresource = participantRule.getParticipantRuleResource();
                    list.add(bizresource);
                }
            }
            
            //Timer机制
            TimeLimitInfo timeLimitInfo = manualActivity.getTimeLimitInfo();
            // A calendar is added only when a time limit is set and the calendar's init type is
            // "participant" or "appoint".
            if(timeLimitInfo != null && timeLimitInfo.isTimeLimitSet()){
                CalendarSet calendarSet = timeLimitInfo.getCalendarSet();
                if("participant".equals(calendarSet.getInitType()) || "appoint".equals(calendarSet.getInitType())){
                    bizresource = calendarSet.getCalendarInfo();
                    list.add(bizresource);
                }
            }
            
            //触发机制
            List<TriggerEvent> tes = manualActivity.getTriggerEvents();
            // Each trigger event whose tool is a "business-operation" adds one entry, so several
            // events can add several resources.
            for(TriggerEvent te : tes){
                ToolAppInfo  toolAppInfo = te.getToolAppInfo();
                if("business-operation".equals(toolAppInfo.getApplicationType())){
                    bizresource = toolAppInfo.getBusinessOperate();
                    list.add(bizresource);
                }
            }
        }
        //AutoActivity
        else if(type.equals("toolapp")){
            AutoActivity autoActivity = (AutoActivity)activity;
             //执行工具
            ToolAppInfo toolAppInfo = autoActivity.getToolAppInfo();
            // The tool info is null-checked before its application type is compared, and the
            // constant is compared first, so a null type is treated as no match.
            if(toolAppInfo != null && "business-operation".equals(toolAppInfo.getApplicationType())){
                bizresource = toolAppInfo.getBusinessOperate();
                list.add(bizresource);
            }
            
            //触发机制
            List<TriggerEvent> tes = autoActivity.getTriggerEvents();
            for(TriggerEvent te : tes){
                ToolAppInfo  toolAppInfo2 = te.getToolAppInfo();
                if("business-operation".equals(toolAppInfo2.getApplicationType())){
                    bizresource = toolAppInfo2.getBusinessOperate();
                    list.add(bizresource);
                }
            }
        }
        else if(type.equals("subflow")){
            SubProcessActivity subActivity = (SubProcessActivity)activity;
            //触发机制
            List<TriggerEvent> tes = subActivity.getTriggerEvents();
            for(TriggerEvent te : tes){
                ToolAppInfo  toolAppInfo2 = te.getToolAppInfo();
                if("business-operation".equals(toolAppInfo2.getApplicationType())){
                    bizresource = toolAppInfo2.getBusinessOperate();
                    list.add(bizresource);
                }
            }
        }
        return list;
    }

    /**
     * Returns the sub-process ID of a subflow activity, and throws when the process, the activity,
     * or the subflow type is missing.
     */
    public String getActSubProcess(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        if (process == null) {
            throw new WFServiceException("Can't find process define .");
        }
        Activity act = process.findActivity(actDefID);
        if (act == null) {
            throw new WFServiceException("Can't find activity define .");
        }
        // 设置取SubProcess的ID
        if (act instanceof SubProcessActivity) {
            SubProcessActivity subProcess = (SubProcessActivity) act;
            return subProcess.getSubProcessId();
        } else {
            throw new WFServiceException("The activity define is not a subProcess.");
        }
    }

    /**
     * Accepts "_START" for the start activity and returns the user object held by the activity's
     * forms.
     */
    public WFForm getActForm(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
        WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        if (process == null) {
            throw new WFServiceException("Can't find process define .");
        }
        Activity act = null;
        if ("_START".equals(actDefID))
        	act = process.getStartActivity();
        else
            act = process.findActivity(actDefID);
        if (act == null)
            throw new WFServiceException("Can't find activity define .");
        return act.getForms().getUserObject();
    }

    /**
     * Same steps as getActivityDefine, fixed to the start activity: swap in the human-task URL for
     * manual-task starts, stamp the definition ID, and return null when the process has no start
     * activity.
     */
    public WFActivityDefine getStartActivityDefine(WFSessionHandle handle, long processDefId) throws WFServiceException {
        DefinationCatcheService defcatche = WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess process = defcatche.getProcessDefine(processDefId);
        Activity activity = process.getStartActivity();
        if (activity != null) {
            WFActivityDefine userBean = activity.getUserBean();
            String type = activity.getType(); 
            // 人工任务资源: 用任务实现替换URL信息
            if (type.equals("manual")) {
                ManualActivity manualActivity = (ManualActivity) activity;
                String urlType = userBean.getUrlType();
                if (urlType != null && urlType.equals(BizConst.RESOURCE_MANUAL_TASK)) {
                    IBizResourceDataAccessService accessService = WFServiceFactory.getService(IBizResourceDataAccessService.class);
                    String resourceID = manualActivity.getManualTask().getResourceID();
                    WFBizHumantaskInst manualTask = (WFBizHumantaskInst) accessService.findBizResourceByResourceID(resourceID, WFBizHumantaskInst.class);
                    userBean.setUrlID(manualTask.getHumantaskImpl());
                    userBean.setUrlType(manualTask.getHumantaskType());
                } 
            } 

            userBean.setProcessDefId(processDefId);
            return userBean;
        } else
            return null;
    }

}
