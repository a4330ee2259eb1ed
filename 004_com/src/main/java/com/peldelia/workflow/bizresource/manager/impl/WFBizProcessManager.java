/*
 * Manages stored process-definition templates: name-uniqueness checks, create and update, delete,
 * copy, paged queries, and reading, saving, parsing and validating each template's process XML.
 * Every method fetches its services from WFServiceFactory on each call and reports through a fresh
 * WFBizResponse instead of throwing, logging and turning caught exceptions into failure messages.
 * Deletes, XML submits and copies wrap their writes in a TransactionService begin, then a commit
 * or rollback. Both saving and copying call canInsertAbstract before inserting, so a template name
 * or catalog display name cannot be inserted twice through them. Default-catalog queries add a
 * tenant_id filter unless process definitions are configured as global.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.manager.api.IWFBizProcessManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.engine.definition.DefinitionManager;
import com.peldelia.workflow.engine.scheduler.ProcessEngineService;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds on WFBizCommResourceBasic for generic VO query and delete, and for the isNull and
 * isDefaultCatalog checks used here.
 */
public class WFBizProcessManager extends WFBizCommResourceBasic implements IWFBizProcessManager {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizProcessManager.class);

    /** Checks that neither the process name nor the display name within the catalog is already taken. */
    @Override
    public WFBizResponse canInsertAbstract(WFBizResourceObject in) {
        WFBizProcessDef vo = (WFBizProcessDef) in;
        WFBizResponse response = new WFBizResponse();
        // The first uniqueness test is by processDefName alone, with no catalog condition, so a
        // template name must be unique across all catalogs.
        WFProcessDefineTemp query = new WFProcessDefineTemp();
        query.setProcessDefName(vo.getProcessDefName());
        try {
            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
            List result = service.findBeanList(query, new PageCond(1), null);

            // Only the size of the result matters here, so no row is read back.
            if (result.size() > 0) {
                response.setFailureMsg(WFBizResponse.MSG_DB_RecordExist() + " " + MessageFormat.format(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNameRepeat"), vo.getProcessDefName()));
            } else {
                // The display name only needs to be unique within one catalog, so the second
                // lookup depends on which catalog the VO names.
                List result1 = null;
                if (isDefaultCatalog(vo.getCatalogUUID())) {
                    // The default catalog can appear in storage as a null, '-1' or empty
                    // catalogUUID, so all three forms must be matched for the check to see every
                    // default-catalog template.
                    String sql = "FROM WFPROCESSDEFINETEMP " + "where  " + "WFPROCESSDEFINETEMP" + ".processChName=? and (" + "WFPROCESSDEFINETEMP" + ".catalogUUID is null " + "or " + "WFPROCESSDEFINETEMP" + ".catalogUUID='-1' " + "or " + "WFPROCESSDEFINETEMP" + ".catalogUUID='')";
                    List bindList = new ArrayList();
                    bindList.add(vo.getProcessDefCHName());
                    String tenantID = EngineContextManager.current().getTenantID();
                    boolean isGlobal = WFConfigurationHelper.retrieveWFConfiguration().isGlobalProcessDef();
                    // For tenant "t1" with global definitions off, the SQL gains " AND tenant_id=?
                    // " and the binds become [displayName, "t1"], in the same order as the
                    // placeholders. With no tenant ID, or with global definitions, the display
                    // name is checked across all tenants.
                    if ((tenantID != null) && (!isGlobal)) {
                        sql = sql + " AND tenant_id=? ";
                        bindList.add(tenantID);
                    }
                    result1 = ((IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class)).findBeanList(WFProcessDefineTemp.class, sql, bindList, new PageCond(1), null, true);
                } else {
                    // Outside the default catalog an example object is used, matching on
                    // catalogUUID and display name together; this branch adds no tenant condition.
                    WFProcessDefineTemp query1 = new WFProcessDefineTemp();
                    query1.setCatalogUUID(vo.getCatalogUUID());
                    query1.setProcessChName(vo.getProcessDefCHName());
                    result1 = ((IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class)).findBeanList(query1, new PageCond(1), null);
                }
                if (result1.size() > 0) {
                    response.setFailureMsg(WFBizResponse.MSG_DB_RecordExist() + MessageFormat.format(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessDisplayNameRepeat"), vo.getProcessDefCHName()));
                } else {
                    response.setSuccess(true);
                }
            }
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Typed entry point that delegates unchanged to canInsertAbstract.
     */
    public WFBizResponse canInsert(WFBizProcessDef vo) {
        return canInsertAbstract(vo);
    }

    /**
     * Removes both the engine-side definitions that share the template's processDefName and the
     * template record itself, inside one transaction, so that neither is left without the other.
     */
    public WFBizResponse deleteWFBizProcessDef(WFBizProcessDef vo) {
        WFBizResponse response = new WFBizResponse();
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        DefinitionManager manager = DefinitionEngineService.getDefinitionManager();
        WFServiceFactory.getService(TransactionService.class).begin();
        try {
            WFSessionHandle handle = WFBizletUtil.getSessionHandle();
            // The stored record is read to get processDefName, so the engine deletion keys off the
            // stored name and not the name carried by the VO.
            WFProcessDefineTemp temp = (WFProcessDefineTemp) service.findBizResourceByResourceID(vo.getProcessDefID(), WFProcessDefineTemp.class);
            manager.deleteProcDefinesByDefName(handle, temp.getProcessDefName(), true);
            response = super.deleteVO(vo);
            // deleteVO reports failure through its response rather than by throwing, so the
            // transaction outcome is chosen from isSuccess.
            if (response.isSuccess()) {
                WFServiceFactory.getService(TransactionService.class).commit();
            } else {
                WFServiceFactory.getService(TransactionService.class).rollback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WFServiceFactory.getService(TransactionService.class).rollback();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Reads and parses the stored XML, then returns the subprocess ID configured on the given
     * activity.
     */
    public WFBizResponse queryActivitySubProcessDefName(long processDefID, String activityDefID) {
        WFBizResponse response = new WFBizResponse();
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        DefinationParserService manager = (DefinationParserService) WFServiceFactory.getService(DefinationParserService.class);
        try {
            String temp = service.loadProcessDefineString(processDefID);
            WFProcess process = manager.parseDefinition(temp);
            // If the activity ID names an activity that is not a SubProcessActivity, the cast
            // throws and the catch below turns it into a failure response.
            SubProcessActivity activity = (SubProcessActivity) process.findActivity(activityDefID);
            response.setResult(activity.getSubProcessId());
            response.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Returns the stored template as a VO in the result and, in the extend slot, the version sign
     * of its currently published definition.
     */
    public WFBizResponse expandBizProcess(WFBizProcessDef vo) {
        WFBizResponse response = new WFBizResponse();
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            PersistentObject po = service.findBizResourceByResourceID(Long.parseLong(vo.getPKValue()), WFProcessDefineTemp.class);
            WFBizResourceObject info = WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);
            response.setSuccessResponse(info);
            String version = "";
            WFSessionHandle handle = WFBizletUtil.getSessionHandle();
            // The session handle is labelled with the method name before it is passed to the
            // publish manager's query.
            handle.setMethodName("getPublishedVersionSign");
            WFProcessDefineInternal processDefine = ProcessEngineService.getProcPublishManager().queryPublishedProcessDefine(handle, vo.getProcessDefName());
            // When nothing has been published under this name, the extend value stays the empty
            // string instead of null.
            if (processDefine != null) {
                version = processDefine.getVersionSign();
            }
            response.setExtend(version);
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    public WFBizResponse getBizProcessByCatalog(WFBizProcessDef vo, PageCond page) {
        return super.queryVO(vo, page);
    }

    /**
     * Any non-default catalog goes through the generic superclass query; only the default catalog
     * needs hand-written SQL, because of its several stored forms.
     */
    public WFBizResponse queryWFBizProcessDef(WFBizProcessDef vo, PageCond page) {
        // "99999" and "-1" both stand for the default catalog
        if (!"99999".equals(vo.getCatalogUUID()) && !"-1".equals(vo.getCatalogUUID())) {
            return super.queryVO(vo, page);
        }
        String tenant_id = EngineContextManager.current().getTenantID();
        String sql = "FROM WFPROCESSDEFINETEMP where " + "( WFPROCESSDEFINETEMP.catalogUUID is null " + "or WFPROCESSDEFINETEMP.catalogUUID='-1' " + "or WFPROCESSDEFINETEMP.catalogUUID='')";
        boolean isGlobal = WFConfigurationHelper.retrieveWFConfiguration().isGlobalProcessDef();
        List bindList = new ArrayList();
        // The tenant filter follows the same rule as canInsertAbstract: applied only when a tenant
        // ID is present and definitions are not global.
        if ((tenant_id != null) && (!isGlobal)) {
            sql = sql + " and tenant_id=? ";
            bindList.add(tenant_id);
        }
        return queryWFBizProcessDefBySql(vo, sql, bindList, page);
    }

    private WFBizResponse queryWFBizProcessDefBySql(WFBizProcessDef vo, String sql, PageCond page) {
        return queryWFBizProcessDefBySql(vo, sql, new ArrayList(), page);
    }

    /**
     * Runs the given HQL-style query with its bind values over WFProcessDefineTemp, ordered by
     * tempProcessDefID, and returns the rows as VOs with the PageCond echoed back in the extend
     * slot.
     */
    private WFBizResponse queryWFBizProcessDefBySql(WFBizProcessDef vo, String sql, List bindList, PageCond page) {
        logger.log(20000, "queryWFBizProcessDefBySql start...");
        WFBizResponse response = new WFBizResponse();
        List result = null;
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            OrderCond orderCond = new OrderCond();
            OrderCond.OrderColumn column = new OrderCond.OrderColumn("tempProcessDefID", 0);
            orderCond.addOrderColumn(column);
            List poList = server.findBeanList(WFProcessDefineTemp.class, sql, bindList, page, orderCond, true);
            result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);
            response.setSuccessResponse(result);
            response.setExtend(page);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, "queryWFBizProcessDefBySql error!");
        }
        logger.log(20000, "queryWFBizProcessDefBySql success!");
        return response;
    }

    /**
     * Updates the template when the VO carries a usable key; otherwise it inserts a new one after
     * the uniqueness check.
     */
    public WFBizResponse saveWFBizProcessDef(WFBizProcessDef vo) {
        vo.setUpdateTime(CalenderUtil.getCurrentTimeString());
        WFBizResponse response = new WFBizResponse();
        try {
            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
            // A blank PK, or a processDefID equal to this constant, sends the VO down the insert
            // branch instead of the update branch.
            if ((!isNull(vo.getPKValue())) && (vo.getProcessDefID() != -9223372036854775807L)) {
                PersistentObject selPO;
                PersistentObject curPO;
                vo.setUpdateTime(CalenderUtil.getCurrentTimeString());
                // A template in modify state "0" moves to "1" on update; any other state is kept
                // as it is.
                if ("0".equals(vo.getModifyState())) {
                    vo.setModifyState("1");
                }
                curPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
                // The stored record is loaded and syncProperty merges the edited values into it,
                // so the update is applied to the persisted object rather than to a freshly built
                // one.
                selPO = service.findBizResourceByResourceID(Long.parseLong(vo.getPKValue()), WFProcessDefineTemp.class);
                WFBizResourceHelperFactory.getHelper(vo).syncProperty(selPO, curPO);
                boolean oflag2 = service.updateBizResource(selPO);
                if (oflag2) {
                    response.setSuccessResponse(vo);
                }
            } else {
                // Insert path: the uniqueness check runs first and its message is passed through
                // unchanged, so nothing is written for a taken name.
                WFBizResponse resp = canInsertAbstract(vo);
                if (!resp.isSuccess()) {
                    response.setFailureMsg(resp.getMsg());
                    return response;
                }
                // New templates get a create time, modify state "9" and a key drawn from the
                // tempProcessDefID sequence before conversion, so the inserted PO carries all
                // three.
                vo.setCreateTime(CalenderUtil.getCurrentTimeString());
                vo.setModifyState("9");
                vo.setProcessDefID(service.getNextKeyValue("tempProcessDefID"));
                PersistentObject insertPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
                boolean oflag1 = service.insertBizResource(insertPO);
                if (oflag1) {
                    response.setSuccessResponse(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Returns the raw stored process XML for the given ID; a data access failure puts the
     * exception message on the response.
     */
    public WFBizResponse getProcessStringByID(Long id) {
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        WFBizResponse resp = new WFBizResponse();
        try {
            String processStr = server.loadProcessDefineString(id);
            resp.setSuccess(true);
            resp.setResult(processStr);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            resp.setFailureMsg(e.getMessage());
        }
        return resp;
    }

    /**
     * Given one template ID, returns every template in the same catalog, each display name
     * followed by its catalog path.
     */
    public WFBizResponse getSubProcessesByPID(Long id) {
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        WFBizResponse resp = new WFBizResponse();
        try {
            WFProcessDefineTemp wfpt = new WFProcessDefineTemp();
            wfpt.setProcessDefID(id.longValue());
            List<PersistentObject> processes = server.findBeanList(wfpt, new PageCond(1), null);
            wfpt = new WFProcessDefineTemp();
            // Exactly one match is required; zero matches gives the not-exist message.
            if (processes.size() != 1) {
                resp.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
                return resp;
            }
            // A fresh example object carrying only the catalogUUID is used, so the second query
            // matches every template in that catalog.
            wfpt.setCatalogUUID(((WFProcessDefineTemp) processes.get(0)).getCatalogUUID());
            processes = server.findBeanList(wfpt, new PageCond(2147483647), null);
            for (PersistentObject object : processes) {
                WFProcessDefineTemp temp = (WFProcessDefineTemp) object;
                // The suffix is appended to the loaded records before conversion, so the VOs carry
                // it: "Approve" in a catalog with path "Finance/Loans" becomes
                // "Approve(Finance/Loans)".
                temp.setProcessChName(temp.getProcessChName() + "(" + WFBizCatalogManager.getCatalogPathName(temp.getCatalogUUID(), "/") + ")");
            }
            List result = WFBizResourceHelperFactory.getHelper(wfpt).transformLsPO2VO(processes);
            resp.setSuccessResponse(result);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            resp.setFailureMsg(e.getMessage());
        }
        return resp;
    }

    /**
     * Stores new process XML for a template inside its own transaction; only a data access failure
     * is caught, and it rolls back and marks the response as failed.
     */
    public WFBizResponse submitProcess(Long id, String processXMl) {
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        WFBizResponse resp = new WFBizResponse();
        WFServiceFactory.getService(TransactionService.class).begin();
        try {
            server.updateProcessDefineString(id, processXMl);
            resp.setSuccess(true);
            WFServiceFactory.getService(TransactionService.class).commit();
        } catch (BizResDataAccessException e) {
            WFServiceFactory.getService(TransactionService.class).rollback();
            e.printStackTrace();
            resp.setSuccess(false);
        }
        return resp;
    }

    /**
     * Validates the given XML or, when none is passed, the template's stored XML.
     */
    public WFBizResponse validateProcess(Long id, String processXMl) {
        WFBizResponse resp = new WFBizResponse();
        if (isNull(processXMl)) {
            try {
                processXMl = (String) ((IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class)).loadProcessDefineString(id);
            } catch (BizResDataAccessException e) {
                resp.setFailureMsg(e.getMessage());
                e.printStackTrace();
                return resp;
            }
        }
        // If no XML is stored either, the response is marked failed and carries no error list.
        if (isNull(processXMl)) {
            resp.setSuccess(false);
        } else {
            // The parser fills this list while validating; it is returned as the result whether
            // validation passes or fails.
            List<ValidateError> errors = new ArrayList();
            boolean ret = ((DefinationParserService) WFServiceFactory.getService(DefinationParserService.class)).validateDefinition(processXMl, errors);
            resp.setSuccess(ret);
            resp.setResult(errors);
        }
        return resp;
    }

    public static void main(String[] args) {
        System.out.println(Long.MAX_VALUE);
    }

    /**
     * Creates a new template from an existing one under a new name, display name and catalog,
     * rewriting the names inside its XML to match, all in one transaction.
     */
    public WFBizResponse copyProcess(Long srcId, String targetDefName, String targetCHName, String catalogUUID) {
        WFBizResponse response = new WFBizResponse();
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        WFServiceFactory.getService(TransactionService.class).begin();
        try {
            WFBizProcessDef vo = new WFBizProcessDef();
            vo.setCatalogUUID(catalogUUID);
            vo.setProcessDefName(targetDefName);
            vo.setProcessDefCHName(targetCHName);
            // The target names are checked against the target catalog before anything is read or
            // written; a clash rolls back the empty transaction and returns the check's message.
            WFBizResponse resp = canInsertAbstract(vo);
            if (!resp.isSuccess()) {
                response.setFailureMsg(resp.getMsg());
                WFServiceFactory.getService(TransactionService.class).rollback();
                return response;
            }
            WFProcessDefineTemp po = (WFProcessDefineTemp) service.findBizResourceByResourceID(srcId, WFProcessDefineTemp.class);
            // The source names are read before the setters below overwrite them, because the XML
            // rewrite has to find the old values.
            String procDefName = po.getProcessDefName();
            String procChName = po.getProcessChName();
            po.setCatalogUUID(catalogUUID);
            po.setProcessDefName(targetDefName);
            po.setProcessChName(targetCHName);
            // The loaded record gets a fresh key and modify state "9", so inserting it adds a new
            // template instead of changing the source.
            po.setProcessDefID(service.getNextKeyValue("tempProcessDefID"));
            po.setModifyState("9");
            String defXML = service.loadProcessDefineString(srcId);
            // A source with no stored XML is treated as empty, so the replacements do nothing and
            // the copy is stored with an empty definition.
            if (defXML == null) {
                defXML = "";
            }
            // Pattern.quote and Matcher.quoteReplacement make both names literal: a source name
            // "a.b" matches only the exact text "a.b", and a "$" in a target name is written as
            // is. Only the first occurrence of each tag is replaced, and only when the tag text
            // matches exactly.
            String regex = "<processId>" + procDefName + "</processId>";
            String replacement = "<processId>" + targetDefName + "</processId>";
            defXML = defXML.replaceFirst(Pattern.quote(regex), Matcher.quoteReplacement(replacement));
            regex = "<processName>" + procChName + "</processName>";
            replacement = "<processName>" + targetCHName + "</processName>";
            defXML = defXML.replaceFirst(Pattern.quote(regex), Matcher.quoteReplacement(replacement));
            // The XML is written only after the insert succeeds, because it is stored under the
            // new processDefID.
            if (!service.insertBizResource(po)) {
                WFServiceFactory.getService(TransactionService.class).rollback();
                response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
                return response;
            }
            service.updateProcessDefineString(po.getProcessDefID(), defXML);
            WFServiceFactory.getService(TransactionService.class).commit();
            response.setSuccessResponse(po.getProcessDefID());
        } catch (Exception e) {
            e.printStackTrace();
            WFServiceFactory.getService(TransactionService.class).rollback();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Looks up a template by processDefName and returns its display name followed by its catalog
     * path in parentheses, in the same format as getSubProcessesByPID.
     */
    public WFBizResponse getProcesssChNameByName(String pname) {
        WFBizResponse response = new WFBizResponse();
        String processChName = "";
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            WFProcessDefineTemp wfpt = new WFProcessDefineTemp();
            wfpt.setProcessDefName(pname);
            List<PersistentObject> processes = service.findBeanList(wfpt, new PageCond(1), null);
            // Both no match and more than one match give the not-exist message.
            if (processes.size() != 1) {
                response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
                return response;
            }
            WFProcessDefineTemp process = (WFProcessDefineTemp) processes.get(0);
            processChName = process.getProcessChName() + "(" + WFBizCatalogManager.getCatalogPathName(process.getCatalogUUID(), "/") + ")";
            response.setSuccessResponse(processChName);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            WFServiceFactory.getService(TransactionService.class).rollback();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Parses the stored XML and returns the user bean of each activity, each stamped with this
     * processDefID.
     */
    public WFBizResponse queryActivitiesOfProcess(long processDefID) {
        WFBizResponse response = new WFBizResponse();
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        DefinationParserService manager = (DefinationParserService) WFServiceFactory.getService(DefinationParserService.class);
        try {
            String temp = service.loadProcessDefineString(processDefID);
            // A null or empty stored definition is reported as a missing process, so the parser is
            // never called with it.
            if ((temp == null) || temp.isEmpty()) {
                response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
                return response;
            }
            WFProcess process = manager.parseDefinition(temp);
            List<WFActivityDefine> acts = new ArrayList();
            List<Activity> actinternal = process.getActivitys();
            for (Activity act : actinternal) {
                WFActivityDefine userBean = act.getUserBean();
                userBean.setProcessDefId(processDefID);
                acts.add(userBean);
            }
            response.setResult(acts);
            response.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * Returns the user object of the one template with this processDefName; any other match count
     * gives the not-exist message.
     */
    public WFBizResponse queryProcessByName(String processDefName) {
        WFBizResponse response = new WFBizResponse();
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            WFProcessDefineTemp wfpt = new WFProcessDefineTemp();
            wfpt.setProcessDefName(processDefName);
            List<PersistentObject> processes = service.findBeanList(wfpt, new PageCond(1), null);
            if (processes.size() != 1) {
                response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizProcessManager.ProcessNotExist"));
                return response;
            }
            WFProcessDefineTemp process = (WFProcessDefineTemp) processes.get(0);
            response.setSuccessResponse(process.getUserObject());
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }
}
