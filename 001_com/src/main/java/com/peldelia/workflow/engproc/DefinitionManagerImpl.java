/*
 * Gives callers of the workflow engine one place to validate, save, deploy, query and delete
 * process definitions, and to read the activities, transitions, participants and form fields
 * inside them. Database rows come from the DataAccessService, and parsed WFProcess objects come
 * from the definition cache service. Methods that delete or change definitions write the database
 * first and then tell the cache, through definitionRemoved, publishStateChanged or the save
 * helper, so later cached reads see the change. Saving and deploying always validate the XML or
 * the process object before handing over to DefinitionManagerImplDeployeeHelp, and they return the
 * validation errors instead of writing anything when validation fails.
 */
package com.peldelia.workflow.engproc;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.DefinitionManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.dbservice.QueryFilter;
import com.peldelia.workflow.event.handler.process.ProcessSchedulerUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.process.service.def.ProcessDefinationDocument;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @see DefinitionManager
 */
public class DefinitionManagerImpl implements DefinitionManager {
    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#validateProcessString(WFSessionHandle, java.lang.String)
     */
    public WFValidateResponse validateProcessString(WFSessionHandle handle, String xmlString) {
        // The parser fills this list with every problem it finds, so one call can report several
        // errors at once.
        List<ValidateError> errorList = new ArrayList<ValidateError>();
        // The parser's boolean alone decides success; the error list is only copied into the
        // response, so a true result with warnings in the list is passed on as it is.
        boolean flag = ServiceFactory.getDefinationParserService().validateDefinition(xmlString, errorList);
        WFValidateResponse response = new WFValidateResponse();
        response.setSuccess(flag);
        for (ValidateError error : errorList) {
            response.getErrorMassages().add(error.getErrorDescription());
        }
        return response;
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#commonQueryProcDefines(WFSessionHandle,
     *      com.peldelia.workflow.commons.dbservice.QueryFilter,
     *      com.peldelia.workflow.api.PageCond)
     */
    public WFProcessDefineInternal[] commonQueryProcDefines(WFSessionHandle handle,
                                                            QueryFilter qf,
                                                            PageCond pageCond)
                                                                              throws WFServiceException {
        DataAccessService das = ServiceFactory.getDataAccessService();
        // Results are always ordered by processDefID with direction 0, whatever the filter says;
        // queryProcDefinesByName uses direction 1 for its ordering.
        OrderCond oc = new OrderCond("processDefID", 0);
        List result = das.findBeanListByQueryFilter(qf, pageCond, oc);
        // The untyped result list is copied into a typed array; a row of any other type would fail
        // the cast with a ClassCastException.
        WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (WFProcessDefineInternal) result.get(i);
        }
        return arr;
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#queryProcDefinesByPkgID(WFSessionHandle,
     *      java.lang.String, com.peldelia.workflow.api.PageCond)
     */
    public WFProcessDefineInternal[] queryProcDefinesByPkgID(WFSessionHandle handle,
                                                             String pkgid,
                                                             PageCond pageCond)
                                                                               throws WFServiceException {
        // Works as a query-by-example bean: only the fields set here (package ID and current flag
        // "1") take part in the match.
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setPackageID(pkgid);
        // Flag "1" marks the current version of a definition name, so each process appears at most
        // once, as its current version, instead of once per saved version.
        bean.setCurrentFlag("1");
        List result = ServiceFactory.getDataAccessService()
                                    .findBeanList(bean, pageCond);
        WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (WFProcessDefineInternal) result.get(i);
        }
        return arr;

    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#deleteProcDefineByID(WFSessionHandle,
     *      long, boolean)
     */
    public int deleteProcDefineByID(WFSessionHandle handle, long procDefID, boolean isRemoveProcInst)
                                                                                                     throws WFServiceException,
                                                                                                     WFReasonableException {
        // Unbounded page, used later to load every remaining version of the same name.
        PageCond pc = new PageCond();
        pc.setLength(Integer.MAX_VALUE);

        WFProcessDefineInternal procDefine = ServiceFactory.getDataAccessService()
                                                           .findProcessDefineByID(procDefID);
        // Return codes: -1 when no definition has this ID, 0 when instances exist and removal was
        // not requested, 1 when the definition was deleted.
        if (procDefine == null)
            return -1;
        // All instances are fetched in one page of Integer.MAX_VALUE rows so their count can
        // decide between refusing and cascading.
        WFProcessInstInternal[] procInstArr = ServiceFactory.getDataAccessService()
                                                            .getProcInstsByDefineID(procDefID,
                                                                                    new PageCond(Integer.MAX_VALUE),
                                                                                    2);
        // With instances present and isRemoveProcInst false, nothing is deleted and the cache is
        // left alone.
        if (procInstArr.length > 0 && !isRemoveProcInst)
            return 0;

        // 如果有流程实例,则删除流程的所有实例
        if (procInstArr.length > 0 && isRemoveProcInst) {
            for (int i = 0; i < procInstArr.length; i++) {
                // Each instance row is deleted one at a time, passing the same 2 as the lookup
                // above, before the definition row itself is removed.
                ServiceFactory.getDataAccessService()
                              .deleteProcessInst(procInstArr[i].getProcessInstID(),
                                                 2);
            }
        }

        // The name is read before removal because it is needed afterwards to find sibling versions
        // and to tell the cache.
        String procDefName = procDefine.getProcessDefName();
        ServiceFactory.getDataAccessService().removeObject(procDefine);
        // Drops the cached parsed form of this ID so later getProcessDefine calls cannot return
        // the deleted definition.
        ServiceFactory.getDefCatcheService().definitionRemoved(procDefID);

        // Queried after removeObject, so the array holds only the versions that still exist; the
        // deleted one is not in it.
        WFProcessDefineInternal[] procDefs = ServiceFactory.getDataAccessService()
                                                           .getProcessDefinesByDefName(procDefName,
                                                                                       pc);

        // 删除的是已发布版本，将其它版本改为已发布版本
        if (procDefine.getCurrentFlag().equals("1")) {
            // Tells the cache that the current version for this name has changed, so its
            // name-to-current mapping is rebuilt.
            ServiceFactory.getDefCatcheService().publishStateChanged(procDefName);
            // The first remaining version in the order the data service returns becomes current;
            // if none remain, the name simply has no current version.
            if (procDefs.length > 0) {
                procDefs[0].setCurrentFlag("1");
                ServiceFactory.getDataAccessService().updateObject(procDefs[0]);
            }
        }

        return 1;
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#deleteProcDefinesByDefName(WFSessionHandle,
     *      java.lang.String, boolean)
     */
    public int deleteProcDefinesByDefName(WFSessionHandle handle,
                                          String procDefName,
                                          boolean isRemoveProcInst)
                                                                   throws WFServiceException {

        // Unbounded page so every version with this name is loaded in one call.
        PageCond pc = new PageCond();
        pc.setLength(Integer.MAX_VALUE);

        // The cache is told before the lookup, so this notice goes out even when the name has no
        // versions and -1 is returned.
        ServiceFactory.getDefCatcheService().publishStateChanged(procDefName);

        WFProcessDefineInternal[] procDefine = ServiceFactory.getDataAccessService()
                                                             .getProcessDefinesByDefName(procDefName,
                                                                                         pc);
        // -1 means no definition has this name; a positive return is the number of versions
        // removed.
        if (procDefine.length == 0)
            return -1;

        // Stays 0 until the final loop, so an early return here always reports 0 deleted.
        int n = 0;
        // First pass handles instances of every version; definitions are removed only after all
        // versions have passed this check.
        for (int i = 0; i < procDefine.length; i++) {
            long procDefID = procDefine[i].getProcessDefID();
            WFProcessInstInternal[] procInsts = ServiceFactory.getDataAccessService()
                                                              .getProcInstsByDefineID(procDefID,
                                                                                      new PageCond(Integer.MAX_VALUE),
                                                                                      2);
            if (procInsts.length > 0) {
                // With isRemoveProcInst false, the method stops at the first version that has
                // instances and returns 0; nothing has been deleted by then, because deletion in
                // this pass only happens when removal is requested.
                if (!isRemoveProcInst)
                    return n;

                // 如果有流程实例,则删除流程的所有实例
                if (procInsts.length > 0) {
                    for (int j = 0; j < procInsts.length; j++) {
                        ServiceFactory.getDataAccessService()
                                      .deleteProcessInst(procInsts[j].getProcessInstID(),
                                                         2);
                        // Besides the database row, each deleted instance is also invalidated in
                        // the instance pool across the cluster, so no node keeps running a cached
                        // copy of it.
                        ServiceFactory.getInstancePool().invalidProcInstFromCluster(procInsts[j].getProcessInstID());
                    }
                }
            }
        }

        // Second pass removes each definition row and evicts its ID from the definition cache, in
        // that order.
        for (int i = 0; i < procDefine.length; i++) {
            long procDefID = procDefine[i].getProcessDefID();
            ServiceFactory.getDataAccessService().removeObject(procDefine[i]);
            ServiceFactory.getDefCatcheService().definitionRemoved(procDefID);
        }
        // The result counts definitions, not instances; for example, three versions with ten
        // instances in total return 3.
        n = procDefine.length;
        return n;
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#deleteProcInstsByID(WFSessionHandle, long)
     */
    public void deleteProcInstsByID(WFSessionHandle handle, long procDefID)
                                                                           throws WFServiceException {
        WFProcessInstInternal[] procInsts = null;
        // Deletes in batches of 100 and queries again each time, relying on deleted instances
        // dropping out of the next query.
        do {
            procInsts = ServiceFactory.getDataAccessService().getProcInstsByDefineID(procDefID,
                                                                                     new PageCond(100),
                                                                                     2);
            if (procInsts.length > 0) {
                for (int i = 0; i < procInsts.length; i++) {
                    ServiceFactory.getDataAccessService()
                                  .deleteProcessInst(procInsts[i].getProcessInstID(),
                                                     2);
                }
            }
        } while (procInsts.length == 100);

    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#queryStartableProcessesByPerson(WFSessionHandle,
     *      String, com.peldelia.workflow.api.PageCond)
     */
    public WFProcessDefineInternal[] queryStartableProcessesByPerson(WFSessionHandle handle,
                                                                     String personID,
                                                                     PageCond pageCond)
                                                                                       throws WFServiceException {
        // Matches every definition whose state is 3 (the state the version list reports as
        // published) and whose flag is "1", so the same list comes back for every personID.
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setCurrentState(3);
        bean.setCurrentFlag("1");
        List result = ServiceFactory.getDataAccessService().findBeanList(bean, pageCond);
        WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (WFProcessDefineInternal) result.get(i);
        }
        return arr;
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#queryProcDefineByID(WFSessionHandle,
     *      long)
     */
    public WFProcessDefineInternal queryProcDefineByID(WFSessionHandle handle, long procDefID)
                                                                                              throws WFServiceException {
        // Served from the definition cache instead of a direct table lookup; whatever the cache
        // returns for an unknown ID is passed on unchanged.
        return ServiceFactory.getDefCatcheService().getProcessDefineObject(procDefID);
    }

    /**
     * 取系统中所有的包的列表
     */
    public WFPackageInternal[] getWFPackageList(WFSessionHandle handle) throws WFServiceException {

        DataAccessService das = ServiceFactory.getDataAccessService();
        // Returns the array from the data service as it is, without copying or filtering.
        WFPackageInternal[] WFPkg = das.getPackages();

        return WFPkg;
    }

    /**
     * 根据流程名称得到所有版本信息
     */
    public void getWFVersionList(WFSessionHandle handle, Element list, String procDefName,
                                 Document dom) throws WFServiceException {
        // Appends one processVersion child under list for each stored version of the name, so the
        // caller owns list and dom and receives the result through them.
        DataAccessService das = ServiceFactory.getDataAccessService();
        WFProcessDefineInternal pd = new WFProcessDefineInternal();
        pd.setProcessDefName(procDefName);
        // Query-by-example on the name alone, unbounded and ordered by processDefID with direction
        // 1, so every version is listed, current or not.
        List defList = das.findBeanList(pd, new PageCond(Integer.MAX_VALUE),
                                        new OrderCond("processDefID", 1));
        for (int i = 0; i < defList.size(); i++) {
            WFProcessDefineInternal curDef = (WFProcessDefineInternal) defList.get(i);
            Element defE = XML.appendChild(list, "processVersion");
            // State 3 is written as isPublisVersion="true"; any other state gives "false".
            // getCurrentState() returning null would throw here.
            if (curDef.getCurrentState().intValue() == 3)
                defE.setAttribute("isPublisVersion", "true");
            else
                defE.setAttribute("isPublisVersion", "false");
            // versionFlag copies the current-version marker: "1" for the current version, "0" for
            // every other flag value.
            if (curDef.getCurrentFlag().equals("1")) {
                defE.setAttribute("versionFlag", "1");
            } else {
                defE.setAttribute("versionFlag", "0");
            }
            defE.setAttribute("cnName", curDef.getProcessChName()); // 流程中文名称
            defE.setAttribute("version", curDef.getVersionSign()); // 版本序号
            defE.setAttribute("versionDesc", curDef.getVersionDesc()); // 版本描述
            // Times and owner are copied as stored, with no formatting applied here.
            defE.setAttribute("updateTime", curDef.getUpdateTime()); // 更新时间
            defE.setAttribute("operator", curDef.getProcessDefOwner()); // 操作人
        }
    }

    /**
     * 对此流程定义进行保存
     *
     * @param handle
     * @param procDefID
     * @param defString 流程XML定义
     * @throws WFServiceException
     */
    public WFValidateResponse saveProcess(WFSessionHandle handle, long procDefID, String defString)
                                                                                                   throws WFServiceException {
        // Validation runs on the raw XML string before anything is saved; the helper is reached
        // only when the parser accepts it.
        ArrayList<ValidateError> al = new ArrayList<ValidateError>();
        WFValidateResponse response = new WFValidateResponse();
        boolean flag = ServiceFactory.getDefinationParserService()
                                     .validateDefinition(defString, al);
        response.setSuccess(flag);
        // On failure every error description is copied and the method returns at once, so nothing
        // is written to the database or the cache.
        if (!flag) {
            for (ValidateError object : al) {
                response.getErrorMassages().add(object.getErrorDescription());
            }
            return response;
        }
        // A null versionDesc is passed for this overload; the WFProcess overload forwards the
        // caller's description.
        DefinitionManagerImplDeployeeHelp.saveProcess(handle, procDefID, defString, null);
        return response;
    }

    /**
     * 获取当前流程定义的所有节点列表
     *
     * @param handle
     * @param procDefID
     * @return Activity[]
     * @throws WFServiceException
     */
    public Activity[] queryActivitiesOfProcess(WFSessionHandle handle, long procDefID)
                                                                                      throws WFServiceException {
        // Reads the parsed definition from the cache; a null result is turned into
        // WFEngineException rather than an empty array.
        DefinationCatcheService defcatche = ServiceFactory.getDefCatcheService();
        WFProcess proc = defcatche.getProcessDefine(procDefID);
        if (proc == null) {
            WFEngineException ex = new WFEngineException("Can't find the Process Define By procDefID=" + procDefID);
            throw ex;
        }
        // The array keeps the order of the definition's activity list.
        List list = proc.getActivitys();
        Activity[] result = new Activity[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Activity) list.get(i);
        }
        return result;
    }

    /**
     * 获取流程定义中的下一个节点列表，节点没有顺序
     *
     * @param handle
     * @param procDefID
     * @param actDefID 当前节点
     * @return Activity[]
     * @throws WFServiceException
     */
    public Activity[] queryNextActivities(WFSessionHandle handle, long procDefID, String actDefID)
                                                                                                  throws WFServiceException {

        // Follows outgoing transitions in the cached definition graph; for the instance-aware
        // version that evaluates conditions, see the overload taking an activity instance ID.
        DefinationCatcheService defcatche = ServiceFactory.getDefCatcheService();
        WFProcess proc = defcatche.getProcessDefine(procDefID);
        if (proc == null) {
            WFEngineException ex = new WFEngineException("Can't find the Process Define By procDefID=" + procDefID);
            throw ex;
        }

        Iterator it = proc.getTransitions().iterator();
        List nextActList = new ArrayList();
        while (it.hasNext()) {
            Transition trans = (Transition) it.next();
            // A transition matches when its from-ID equals actDefID; an activity reached by two
            // matching transitions is added twice.
            if (trans.getFrom().equals(actDefID)) {
                // findActivity may return null for a dangling target ID; a default transition to
                // such an ID would then throw on setDefalutState.
                Activity act = proc.findActivity(trans.getTo());
                if (trans.isDefault()) {
                    // The default marker is set on the object findActivity returns, not on a copy
                    // made here, and it is never reset to false in this method.
                    act.setDefalutState(true);
                }
                nextActList.add(act);
            }
        }
        Activity[] result = new Activity[nextActList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Activity) nextActList.get(i);
        }
        return result;
    }

    /**
     * 获取流程定义中的前一个节点列表，节点没有顺序
     *
     * @param handle
     * @param procDefID
     * @param actDefID 当前节点
     * @return Activity[]
     * @throws WFServiceException
     */
    public Activity[] queryPreviousActivities(WFSessionHandle handle, long procDefID, String actDefID)
                                                                                                      throws WFServiceException {
        // Mirror of queryNextActivities: it matches the transition's to-ID and collects the
        // from-side activities, without touching any default flag.
        DefinationCatcheService defcatche = ServiceFactory.getDefCatcheService();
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
                // A from-ID with no matching activity adds a null entry to the result.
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
     * 获取流程的某一节点的参与者信息
     *
     * @param handle
     * @param procDefID
     * @param procDefName
     * @param actDefID
     * @param isDeepToPerson
     * @return List<Participant>
     * @throws WFServiceException
     */
    public List<Participant> getActivityParticipant(WFSessionHandle handle, long procDefID,
                                                    String procDefName, String actDefID,
                                                    boolean isDeepToPerson)
                                                                           throws WFServiceException {
        // A procDefID of -1 means "use the latest version of procDefName"; any other value is
        // looked up by ID, and procDefName then only feeds error messages.
        WFProcessDefineInternal wfProcDef = null;
        if (procDefID == -1) {
            wfProcDef = ServiceFactory.getDataAccessService()
                                      .findLastProcessDefineByName(procDefName);
        } else {
            wfProcDef = ServiceFactory.getDataAccessService().findProcessDefineByID(procDefID);
        }

        if (wfProcDef == null) {
            // The message names procDefName even when the lookup was by ID.
            throw new WFEngineException("Can't find the process by name:" + procDefName);
        }
        // The database row only supplies the ID; the activity graph itself comes from the
        // definition cache.
        WFProcess procDef = ServiceFactory.getDefCatcheService()
                                          .getProcessDefine(wfProcDef.getProcessDefID());

        // activity.getManualInfo() is read without a null check, so an activity with no manual
        // info would throw when its participants are read.
        Activity activity = procDef.findActivity(actDefID);
        if (activity == null) {
            throw new WFEngineException("Can't find the Activity:" + actDefID + "  in process:"
                                        + procDefName);
        }
        // Without isDeepToPerson this list is returned as it is, the same object the cached
        // activity holds.
        List<Participant> partis = activity.getManualInfo().getParticipantInfo().getParticipants();
        ArrayList<Participant> retList = new ArrayList<Participant>();
        if (isDeepToPerson) {
            // The helper first expands the configured participants, then the utility flattens them
            // to leaf participants, which are converted back into Participant objects, one entry
            // per leaf.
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
     * 按照流程的名称及状态来查询流程
     *
     * @param sessHand
     * @param procDefName
     * @param currentState all:流程的所有状态
     *                     published:流程发布的状态
     *                     unpublished:流程非发布的状态
     */
    public WFProcessDefineInternal[] queryProcDefinesByName(WFSessionHandle sessHand,
                                                            String procDefName,
                                                            String currentState,
                                                            PageCond pageCond)
                                                                              throws WFServiceException {
        // Starts empty, so an unrecognised currentState value returns an empty array rather than
        // throwing.
        List list = new ArrayList();
        OrderCond orderCond = new OrderCond("processDefID", 1);

        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setProcessDefName(procDefName);
        // currentState is trimmed before comparison, so " all " matches; a null currentState
        // throws a NullPointerException here.
        if (currentState.trim().equals("all")) {
            list = ServiceFactory.getDataAccessService().findBeanList(bean, pageCond, orderCond);
        } else if (currentState.trim().equals("published")) {
            bean.setCurrentState(3);
            // The "published" branch passes null instead of pageCond, so paging is not applied to
            // published versions; the other two branches page normally.
            list = ServiceFactory.getDataAccessService().findBeanList(bean, null, orderCond);
        } else if (currentState.trim().equals("unpublished")) {
            // "unpublished" matches only state 1; versions in other non-3 states appear under
            // "all" alone.
            bean.setCurrentState(1);
            list = ServiceFactory.getDataAccessService().findBeanList(bean, pageCond, orderCond);
        }

        WFProcessDefineInternal[] wfp_array = new WFProcessDefineInternal[list.size()];
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            // The iterator fills the array in list order; the array was sized from the same list,
            // so it comes out fully filled.
            wfp_array[i] = (WFProcessDefineInternal) it.next();
            i++;
        }
        return wfp_array;
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#checkDeployStatus(WFSessionHandle,
     *      String, String, boolean)
     */

    public int checkDeployStatus(WFSessionHandle sessHand,
                                 String processDefName,
                                 String version,
                                 boolean isDefaultSetting)
                                                          throws WFServiceException {
        // Passes straight through to the helper; the session handle is not forwarded.
        return DefinitionManagerImplDeployeeHelp.checkDeployStatus(processDefName, version,
                                                                   isDefaultSetting);
    }

    /**
     * 流程部署。
     *
     * @param processDefinition 流程定义
     * @param pkgID             包ID
     * @param pkgName           包名称
     * @param processDefName    流程定义名称
     * @param version           版本号
     * @param versionDesc       版本描述
     * @param isUpgradeInstances
     * @param isPublish         是否发布
     * @throws WFServiceException
     */
    public String deployProcess(WFSessionHandle sessHand, String processDefinition, String pkgID,
                                String pkgName, String processDefName, String version,
                                String versionDesc, boolean isUpgradeInstances, boolean isPublish)
                                                                                                  throws WFServiceException {
        // Defaults isDefaultSetting to false.
        return deployProcess(sessHand, processDefinition, pkgID, pkgName, processDefName, version,
                             versionDesc, isUpgradeInstances, isPublish, false);
    }

    /**
     * 流程部署。
     *
     * @param processDefinition 流程定义
     * @param pkgID             包ID
     * @param pkgName           包名称
     * @param processDefName    流程定义名称
     * @param version           版本号
     * @param versionDesc       版本描述
     * @param isUpgradeInstances
     * @param isPublish         是否发布
     * @param isDefaultSetting  是否默认设置
     * @throws WFServiceException
     */
    public String deployProcess(WFSessionHandle sessHand, String processDefinition, String pkgID,
                                String pkgName, String processDefName, String version,
                                String versionDesc, boolean isUpgradeInstances, boolean isPublish,
                                boolean isDefaultSetting) throws WFServiceException {
        // Raw list filled by the parser with ValidateError entries.
        java.util.List errors = new ArrayList();
        if (!ServiceFactory.getDefinationParserService().validateDefinition(processDefinition,
                                                                            errors)) {
            // The failure message is printed to standard output with the definition name.
            System.out.println("部署出错1，" + processDefName);
            // The caller detects failure by a non-empty result: the error list's toString() on
            // failure, and "" after a successful deploy.
            return errors.toString();
        }
        // Only a definition that passed validation reaches the helper; exceptions from the helper
        // propagate as WFServiceException.
        DefinitionManagerImplDeployeeHelp.deployProcess(sessHand, processDefinition, pkgID,
                                                        pkgName, processDefName, version,
                                                        versionDesc, isUpgradeInstances, isPublish,
                                                        isDefaultSetting);
        return "";
    }

    /**
     * 部署在线流程图例子
     *
     * @see com.peldelia.workflow.api.engine.DefinitionManager#deployDemoProcess(WFSessionHandle,
     *      String, String)
     */
    public long deployDemoProcess(WFSessionHandle handle, String processDefName, String pkgID)
                                                                                               throws WFServiceException,
                                                                                               WFReasonableException {
        // Unbounded page so the existence check sees every version of the name.
        PageCond pc = new PageCond();
        pc.setLength(Integer.MAX_VALUE);
        // Goes through the engine's registered DefinitionManager instead of calling this instance
        // directly, so any wrapping that manager applies is kept.
        WFProcessDefineInternal[] procDefines = EngineService.getDefinitionManager()
                                                             .queryProcDefinesByName(handle,
                                                                                     processDefName,
                                                                                     "all", pc);

        if (procDefines != null && procDefines.length > 0) {
            // Any existing versions of the name are removed together with all their instances, so
            // the demo always starts from one fresh version.
            EngineService.getDefinitionManager()
                         .deleteProcDefinesByDefName(handle, processDefName, true);
        }

        DataAccessService das = ServiceFactory.getDataAccessService();
        WFProcessDefineInternal procDefine = new WFProcessDefineInternal();
        // A new ID is drawn from the unique-ID service; earlier IDs of this name are not reused.
        procDefine.setProcessDefID(ServiceFactory.getUniqueService().getNextProcessDefID());
        procDefine.setProcessDefName(processDefName);
        procDefine.setProcessChName(processDefName);
        // Created directly as state 3 and flag "1", so the demo version counts as published and
        // current without going through the deploy helper.
        procDefine.setCurrentState(3);
        procDefine.setVersionSign("1.1.1");
        procDefine.setVersionDesc("");
        procDefine.setCurrentFlag("1");
        procDefine.setCreateTime(CalenderUtil.getCurrentTimeString());
        procDefine.setUpdateTime(CalenderUtil.getCurrentTimeString());
        procDefine.setPackageID(pkgID);
        // The package ID is also stored as the package name; no separate name is supplied.
        procDefine.setPackageName(pkgID);
        procDefine.setHasActiveInstance("N");
        das.insertObject(procDefine);

        // Stores an empty definition string for the new row; the usable model comes from the
        // WFProcess put into the cache below.
        das.updateProcessDefineString(procDefine.getProcessDefID(), "");

        WFProcess procObject = new WFProcess();
        // Builds a process object from the name and an empty second argument, then registers it in
        // the cache under the new ID so cached reads succeed at once.
        WFProcess process = procObject.createWFProcess(processDefName, "");
        ServiceFactory.getDefCatcheService().newProcessDefineForDemo(procDefine.getProcessDefID(),
                                                                     process);
        return procDefine.getProcessDefID();
    }

    /**
     * @see com.peldelia.workflow.api.engine.DefinitionManager#getActivityDefine(WFSessionHandle,
     *      long, java.lang.String)
     */
    public WFActivityDefine getActivityDefine(WFSessionHandle handle, long processDefId,
                                              String activityDefId) throws WFServiceException {
        DefinationCatcheService defcatche = ServiceFactory.getDefCatcheService();
        WFProcess process = defcatche.getProcessDefine(processDefId);
        // The cached definition is used without a null check, so an unknown processDefId throws
        // rather than returning null; only a missing activity gives null.
        Activity activity = process.findActivity(activityDefId);
        if (activity != null) {
            WFActivityDefine userBean = activity.getUserBean();
            // The user bean does not carry the process ID by itself, so it is set here on every
            // call before returning.
            userBean.setProcessDefId(processDefId);
            return userBean;
        } else {
            return null;
        }
    }

    /**
     * 查询当前活动实例表内的下一次的节点。
     *
     * @param handle    session handle
     * @param actInstID 活动实例ID
     * @return 活动定义列表
     * @throws WFServiceException 系统错误
     */
    public List<Activity> queryNextActivities(WFSessionHandle handle, long actInstID)
                                                                                     throws WFServiceException {
        IWFInstancePool instPool = ServiceFactory.getInstancePool();
        // Works on the live instance pool rather than the database, so both the activity instance
        // and its process instance must be loaded in the pool.
        WFActivityInstInternal actInst = instPool.findActivityInstanceByID(actInstID);
        if (actInst == null) {
            // Only a missing activity instance is checked; a missing process instance or
            // definition would fail later with a NullPointerException.
            throw new WFServiceException("Can't activity instance , id = " + actInstID);
        }
        WFProcessInstInternal procInst = instPool.findProcessInstanceByID(actInst.getProcessInstID());
        WFProcess procDef = ServiceFactory.getDefCatcheService()
                                          .getProcessDefine(procInst.getProcessDefID());
        Activity actDef = procDef.findActivity(actInst.getActivityDefID());
        // Transition controls gathered for the running process instance; they only matter on the
        // path that evaluates conditions.
        List dynamicTransCtrls = ProcessSchedulerUtil.getAllTranCtrls(procInst);
        WFProcessInstContext context = procInst.getProcessInstContext();
        // A next-activity list set earlier for this activity instance in the process context takes
        // precedence over every transition condition.
        List<String> destinateNextActIDList = ProcessSchedulerUtil.findDestinateNextActIDArray(context,
                                                                                               actInst.getActivityInstID());
        List<String> canStartList = null;
        if (destinateNextActIDList == null) { // 没有指定动态指定下一个节点。需要通过条件判断下一个节点。
            // With nothing set, the helper decides which activities can start from the current
            // activity's transitions, the instance and the controls.
            canStartList = DefinitionManagerImplDeployeeHelp.getCanStartActList(procDef, procInst, actDef,
                                                                                dynamicTransCtrls);
        } else {
            canStartList = destinateNextActIDList;
        }
        List<Activity> result = new ArrayList<Activity>();
        // IDs are turned back into cached Activity objects in list order; an ID not in the
        // definition adds a null entry.
        for (String actID : canStartList) {
            Activity oneAct = procDef.findActivity(actID);
            result.add(oneAct);
        }
        return result;
    }

    /**
     * 对此流程定义进行保存
     *
     * @param handle
     * @param procDefID
     * @param process     流程对象
     * @param versionDesc 版本的描述
     * @throws WFServiceException
     */
    public WFValidateResponse saveProcess(WFSessionHandle handle, long procDefID,
                                          WFProcess process, String versionDesc)
                                                                                throws WFServiceException {
        List<ValidateError> errorList = new ArrayList<ValidateError>();
        WFValidateResponse response = new WFValidateResponse();
        // Validates the in-memory object instead of XML; success is decided only by whether any
        // errors were added.
        ServiceFactory.getDefinationParserService().validateProcessObject(process, errorList);
        boolean flag = (errorList.size() == 0);
        response.setSuccess(flag);
        if (!flag) {
            for (ValidateError object : errorList) {
                response.getErrorMassages().add(object.getErrorDescription());
            }
            return response;
        }
        // The object is serialised to XML and saved through the same helper as the string
        // overload, so both overloads store the same form.
        String defString = ServiceFactory.getDefinationParserService()
                                         .parseWFProcessToXMLString(process);
        DefinitionManagerImplDeployeeHelp.saveProcess(handle, procDefID, defString, versionDesc);
        return response;
    }

    /**
     * 更新流程定义中的节点信息
     *
     * @param handle
     * @param procDefID 流程定义ID
     * @param xmlString 节点定义xml串
     * @throws WFServiceException
     */
    public void updateActivityDefinition(WFSessionHandle handle, long procDefID, String xmlString)
                                                                                                 throws WFServiceException {
        // Edits the object cloneNewProcess returns, so the cached definition is left as it was
        // when parsing or validation fails.
        WFProcess process = ServiceFactory.getDefCatcheService()
                                          .getProcessDefine(procDefID)
                                          .cloneNewProcess();
        Document dom;
        Activity newActDef = null;
        try {
            dom = XML.parseString(xmlString);
            // The new activity is parsed in the context of the cloned process, so references to
            // other activities can be resolved against it.
            newActDef = ServiceFactory.getDefinationParserService()
                                      .parserActivityDefinition(process, dom.getDocumentElement());

        } catch (XMLException e) {
            e.printStackTrace();
            throw new WFServiceException(e, "load xml string error ");
        }
        // Replacement is by ID: the old activity with the same ID is removed and the new one is
        // appended at the end of the activity list; if no activity has that ID, the new one is
        // simply added.
        Activity act = process.findActivity(newActDef.getId());
        process.getActivitys().remove(act);
        process.getActivitys().add(newActDef);
        // Links the new activity back to the cloned process before validation runs over the whole
        // graph.
        newActDef.setProcess(process);
        WFValidateResponse response = saveProcess(handle, procDefID, process, null);
        // Unlike saveProcess, a failed validation is raised as an exception, so callers do not
        // need to inspect a response.
        if (!response.getErrorMassages().isEmpty()) {
            throw new WFServiceException("Process validation failed: " + response.getErrorMassages());
        }
    }

    /**
     * 更新流程的属性
     *
     * @param sessHand
     * @param procDefID 流程定义ID
     * @param xmlString 流程属性的xml串
     * @throws WFServiceException
     */
    public void updateProcessInfo(WFSessionHandle sessHand, long procDefID, String xmlString)
                                                                                           throws WFServiceException {
        // Works on a copy for the same reason as updateActivityDefinition: the cached definition
        // stays unchanged until the save succeeds.
        WFProcess process = ServiceFactory.getDefCatcheService()
                                          .getProcessDefine(procDefID)
                                          .cloneNewProcess();
        try {
            Document dom = XML.parseString(xmlString);

            Element processElem = dom.getDocumentElement();

            // The copy is rendered as a DOM so its header element can be swapped while activities
            // and transitions are kept.
            ProcessDefinationDocument procDefDom = new ProcessDefinationDocument(process);

            Document newDom = procDefDom.getProcDefDocument();
            Element wfProcessEle = newDom.getDocumentElement();
            // The old header is removed and the imported element appended, so the new header
            // becomes the last child of the root rather than taking the old position.
            wfProcessEle.removeChild(procDefDom.getProcessHeaderElement());
            // importNode with deep=true copies the caller's element and all its descendants into
            // the new document, which a DOM requires before appending nodes from another document.
            wfProcessEle.appendChild(newDom.importNode(processElem, true));

            // Reparsing the edited document rebuilds a complete process object, which is then
            // validated and saved as a whole.
            process = ServiceFactory.getDefinationParserService().parseDefinition(newDom);

            WFValidateResponse response = saveProcess(sessHand, procDefID, process, null);
            if (!response.getErrorMassages().isEmpty()) {
                throw new WFServiceException("Process validation failed: " + response.getErrorMassages());
            }

        } catch (XMLException e) {
            // The stack trace is printed, and the parse failure is wrapped so callers only need to
            // handle WFServiceException.
            e.printStackTrace();
            throw new WFServiceException(e, "load xml string error ");
        }
    }

    /**
     * 取出指定的节点的定义.
     *
     * @param handle
     * @param procDefID     流程定义ID
     * @param activityDefID 节点定义ID
     * @return xml串字符
     * @throws WFServiceException
     */
    public String getActivityDefinition(WFSessionHandle handle, long procDefID, String activityDefID)
                                                                                                     throws WFServiceException {
        // The activity is looked up in the cached parse, so the returned XML reflects the cached
        // model rather than the stored string.
        WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
        Activity actDef = process.findActivity(activityDefID);
        if (actDef == null) {
            throw new WFServiceException(" Can't find activity definition .");
        }
        String actString = ServiceFactory.getDefinationParserService()
                                         .parseActivityToXMLString(actDef);
        return actString;
    }

    /**
     * 根据ID号取流程定义xml串
     *
     * @param handle
     * @param procDefID
     * @return 流程XML定义串
     * @throws WFServiceException 系统错误
     */
    public String getProcessDefinition(WFSessionHandle handle, long procDefID)
                                                                              throws WFServiceException {
        // Reads the stored XML from the database, not the cache, so it returns exactly what was
        // last saved.
        return ServiceFactory.getDataAccessService().loadProcessDefineString(procDefID);
    }

    /**
     * 通过流程定义名称和版本取流程的定义定义xml串。
     *
     * @param handle
     * @param procDefName 流程定义名称
     * @param version     版本号
     * @return 流程XML定义串
     * @throws WFServiceException 异常
     */
    public String getProcessDefinition(WFSessionHandle handle, String procDefName, String version)
                                                                                                 throws WFServiceException {
        // Query-by-example on name and version together, which the code expects to match exactly
        // one row.
        WFProcessDefineInternal criteria = new WFProcessDefineInternal();
        criteria.setVersionSign(version);
        criteria.setProcessDefName(procDefName);
        // A page of 2 rows is enough to tell one match from several without loading them all.
        List list = ServiceFactory.getDataAccessService()
                                  .findBeanList(criteria, new PageCond(2));

        // Two rows means the name and version pair is duplicated, which is reported as an engine
        // error rather than picking one.
        if (list.size() == 2) {
            throw new WFServiceException("Can't two records of the version,Engine error!");
        }
        if (list.size() == 0) {
            throw new WFServiceException("Can't find a record of the version!");
        }
        WFProcessDefineInternal pd = (WFProcessDefineInternal) list.get(0);
        return ServiceFactory.getDataAccessService().loadProcessDefineString(pd.getProcessDefID());
    }

    /**
     * 取出流程定义的进入定义的基本信息定义(xml文档格式按照PROCESS定义)
     *
     * @param handle
     * @param procDefID 流程定义ID
     * @return xml串
     * @throws WFServiceException
     */
    public String getProcessInfo(WFSessionHandle handle, long procDefID) throws WFServiceException {
        WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
        // Renders the cached process to a DOM and returns only its header element as a string, the
        // same element updateProcessInfo replaces.
        ProcessDefinationDocument pdd = new ProcessDefinationDocument(process);
        Element elem = pdd.getProcessHeaderElement();
        return XML.node2String(elem);
    }

    /**
     * 返回流程的表单定义列表
     *
     * @param handle
     * @param procDefID
     * @return List<FormField>
     * @throws WFServiceException
     */
    public List<FormField> getProcessFormfields(WFSessionHandle handle, long procDefID)
                                                                                       throws WFServiceException {
        WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
        if (process == null) {
            throw new WFServiceException("Can't find process define .");
        }
        // Process form fields are taken to be those of the start activity.
        return process.getStartActivity().getFormFields();
    }

    /**
     * 返回活动的表单定义列表
     *
     * @param handle
     * @param procDefID
     * @param actDefID
     * @return List<FormField>
     * @throws WFServiceException
     */
    public List<FormField> getActFormfields(WFSessionHandle handle, long procDefID, String actDefID)
                                                                                                    throws WFServiceException {
        WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
        if (process == null) {
            throw new WFServiceException("Can't find process define .");
        }
        Activity act = process.findActivity(actDefID);
        if (act == null) {
            throw new WFServiceException("Can't find activity define .");
        }
        return act.getFormFields();
    }

    /**
     * 返回指定的流程定义的最新版本号.
     *
     * @param handle
     * @param defname
     * @return 最新的版本的字符串
     * @throws WFServiceException
     */
    public String getLastestVersion(WFSessionHandle handle, String defname)
                                                                           throws WFServiceException {
        // The latest version is whatever the data service's latest lookup returns for this name;
        // only a null result is reported as an error.
        WFProcessDefineInternal pd = ServiceFactory.getDataAccessService()
                                                   .findLastProcessDefineByName(defname);
        if (pd == null) {
            throw new WFServiceException(" Can't find process define . ");
        }
        return pd.getVersionSign();
    }

    /**
     * 根据流程名称及节点ID取得从此节点出发的所有连线
     *
     * @param handle
     * @param processName 流程名称
     * @param activityID  活动ID
     * @return 从此节点出发的连线
     * @throws WFServiceException 异常
     */
    public List<Transition> queryNextTransitions(WFSessionHandle handle, String processName,
                                                 String activityID) throws WFServiceException {
        // Resolves the name to its published definition ID through the cache, then delegates, so a
        // name without a published version ends up with the non-positive ID check.
        long procDefID = ServiceFactory.getDefCatcheService()
                                       .getPublishedProcessDefineID(processName);
        return queryNextTransitions(handle, procDefID, activityID);
    }

    /**
     * 根据流程定义ID及节点ID取得从此节点出发的所有连线
     *
     * @param handle
     * @param procDefID  流程定义ID
     * @param activityID 活动ID
     * @return 从此节点出发的连线
     * @throws WFServiceException 异常
     */
    public List<Transition> queryNextTransitions(WFSessionHandle handle, long procDefID,
                                                 String activityID) throws WFServiceException {
        WFProcess process = null;
        // Non-positive IDs skip the cache lookup entirely and yield an empty list instead of an
        // exception.
        if (procDefID > 0) {
            process = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
        }

        // A fresh empty list is returned, so callers may add to it without affecting anything
        // shared.
        if (process == null)
            return new ArrayList<Transition>(0);
        Transition[] trans = process.getNextTransitions(activityID);
        List<Transition> transList = new ArrayList<Transition>(trans.length);
        // Copies the transitions into a new list so callers can change it without touching the
        // array from the process.
        Collections.addAll(transList, trans);
        return transList;
    }
}
