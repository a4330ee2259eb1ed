/*
 * Keeps a process instance cached in the workflow instance pool consistent with the updateVersion
 * column of its WFPROCESSINST row. The public entry points take a process instance ID directly, or
 * an activity instance or work item ID that the key translator service maps to one, and every path
 * ends in syncInner. syncInner compares the cached and stored versions and evicts the cached
 * instance when the comparison is negative. For syncAndUpdateVersion only, it also sets the next
 * version on the cached instance while a transaction is active or marked for rollback. The shared
 * INSTANCE is chosen when the class loads.
 */
package com.peldelia.workflow.instpool.versionsync;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;

public class InstPoolSync {
    private WFSysLogger syslogger = WFSysLogger.getWFSysLogger(InstPoolSync.class);

    /**
     * 本类的单件实例。
     */
    public static InstPoolSync INSTANCE;

    static {
        // Runs init when the class is first loaded, so INSTANCE is set before any caller can read
        // it.
        init();
    }

    /**
     * 初始化本类。
     */
    public static void init() {
        // Only the exact string "false" for the WF_STEMP_CHECK system property selects
        // InstPoolSyncEmpty; an unset property or any other value, such as "FALSE", selects this
        // class. Calling init again later replaces INSTANCE using the property's current value.
        if ("false".equals(System.getProperty("WF_STEMP_CHECK"))) {
            INSTANCE = new InstPoolSyncEmpty();
        } else {
            INSTANCE = new InstPoolSync();
        }
    }

    /**
     * 对指定流程实例ID更新其版本号。
     *
     * @param procInstID 进行版本检查以及更新版本的流程实例ID。
     */
    public void syncAndUpdateVersion(long procInstID) {
        try {
            // Passing true lets syncInner go on to write a new version onto the cached instance.
            syncInner(procInstID, true);
        } catch (RuntimeException th) {
            syslogger.log(40000, "sync runtime Exception ,pid:" + procInstID, th);
            throw th;
        } catch (Throwable th) {
            syslogger.log(40000, "sync error ,pid:" + procInstID, th);
            throw new WFRuntimeException(21060031, new Object[]{Long.valueOf(procInstID)}, th);
        }
    }

    /**
     * 根据指定活动实例来同步实例池缓存流程实例。
     *
     * @param actInstID 指定活动实例ID。
     */
    public void syncByActInstID(String actInstID) {
        // Null or empty input is a no-op. The value is not trimmed, so " 12" makes Long.parseLong
        // throw NumberFormatException.
        if ((actInstID == null) || ("".equals(actInstID))) {
            return;
        }
        syncByActInstID(Long.parseLong(actInstID));
    }

    /**
     * 根据指定活动实例来同步实例池缓存流程实例。
     *
     * @param actInstID 指定活动实例ID。
     */
    public void syncByActInstID(long actInstID) {
        WFKeyTranslatorService wFKeyTranslatorService = (WFKeyTranslatorService) WFServiceFactory
                .getService(WFKeyTranslatorService.class);
        long processInstID = wFKeyTranslatorService.getProcessInstIDByActInstID(actInstID);
        // A non-positive ID from the translator skips the sync.
        if (processInstID > 0L) {
            sync(processInstID);
        }
    }

    /**
     * 根据指定工作项来同步实例池中活动相关的流程实例。
     *
     * @param wid 指定工作项ID。
     */
    public void syncByWorkItemID(String wid) {
        if ((wid == null) || ("".equals(wid))) {
            return;
        }
        syncByWorkItemID(Long.parseLong(wid));
    }

    /**
     * 根据指定工作项来同步实例池中活动相关的流程实例。
     *
     * @param workItemID 指定工作项ID。
     */
    public void syncByWorkItemID(long workItemID) {
        WFKeyTranslatorService wFKeyTranslatorService = (WFKeyTranslatorService) WFServiceFactory
                .getService(WFKeyTranslatorService.class);
        WIIDMap wiidmap = wFKeyTranslatorService.findWIIDMapByWorkItemID(workItemID);
        // When the work item has no map entry, there is nothing to sync.
        if (wiidmap != null) {
            sync(wiidmap.getProcessInstID());
        }
    }

    /**
     * 同步指定流程实例ID相关的流程实例。
     *
     * @param processInstID 指定流程实例ID。
     */
    public void sync(String processInstID) {
        // Unlike the activity and work item overloads, this one trims, so " 42 " syncs instance 42
        // and a blank string is ignored.
        if ((processInstID == null) || ("".equals(processInstID.trim()))) {
            return;
        }
        sync(Long.parseLong(processInstID.trim()));
    }

    /**
     * 同步指定流程实例ID相关的流程实例。
     *
     * @param procInstID 指定流程实例ID。
     */
    public void sync(long procInstID) {
        try {
            syncInner(procInstID, false);
        } catch (RuntimeException th) {
            syslogger.log(40000, "sync runtime Exception ,pid:" + procInstID, th);
            throw th;
        } catch (Throwable th) {
            syslogger.log(40000, "sync error ,pid:" + procInstID, th);
            throw new WFRuntimeException(21060031, new Object[]{Long.valueOf(procInstID)}, th);
        }
    }

    /**
     * 同步指定流程实例ID相关的内部过程。
     *
     * @param procInstID 指定流程实例ID。
     * @param update 是否同时更新版本号。
     */
    private void syncInner(long procInstID, boolean update) {
        IWFInstancePool instPool = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
        WFProcessInstInternal pi = null;

        pi = instPool.findProcessInstanceByID(procInstID);
        // Instances that are not in the pool, or are not persistent, are left as they are without
        // reading the database.
        if (pi == null) {
            return;
        }

        if (!(pi.isPersistent())) {
            return;
        }

        String versionFromDB = queryVersionFromDB(procInstID);
        String versionFromCache = queryVersionFromCache(pi);

        // A null result means no row for this ID. An existing row with a blank version comes back
        // as "" instead, so it goes on to the comparison.
        if (versionFromDB == null) {
            this.syslogger.log(10000, "version not found in db,verson_from_cache=" + versionFromCache + "[@PROCINST]["
                    + pi.getProcessInstID() + "]");
            return;
        }

        // 版本一致性比较。
        int versionMatch = VersionUtil.versionMatch(versionFromCache, versionFromDB);
        // Only a negative comparison evicts the cached instance; zero and positive results keep
        // it.
        if (versionMatch < 0) {
            String currenttx = ((IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class))
                    .getCurrentTxString();
            this.syslogger.log(10000,
                    "version missmatch: version_from_db=" + versionFromDB + " verson_from_cache=" + versionFromCache
                            + " currentTx=" + currenttx + "[@PROCINST][" + pi.getProcessInstID() + "]");

            instPool.invalidateProcessInstance(procInstID);
        }

        // 是否需要执行同时更新版本号的操作。
        if ((!(update)) || (versionMatch > 0)) {
            return;
        }

        TransactionService tran = (TransactionService) WFServiceFactory.getService(TransactionService.class);
        TransactionService.Status txstate = tran.getStatus();

        // 仅在事务活动或已标记回滚时更新版本号。
        if ((txstate != TransactionService.Status.STATUS_ACTIVE)
                && (txstate != TransactionService.Status.STATUS_MARKED_ROLLBACK)) {
            this.syslogger.log(30000, "can't update version,txstate error:txstate =" + txstate + " version_from_db="
                    + versionFromDB + " verson_from_cache=" + versionFromCache + "[@PROCINST]["
                    + pi.getProcessInstID() + "]");
            return;
        }

        // The instance is looked up again rather than reusing pi, because
        // invalidateProcessInstance may have run above. The next version is computed from the
        // version this object holds, with a blank version read as "".
        pi = instPool.findProcessInstanceByID(procInstID);
        pi.setUpdateVersion(VersionUtil.getNextVersion(queryVersionFromCache(pi)));
    }

    /**
     * 获取实例缓存中的版本号字段串。
     *
     * @param pi 指定流程实例化对象。
     * @return 返回流程实例中的版本号字符串。
     */
    private String queryVersionFromCache(WFProcessInstInternal pi) {
        // Null and whitespace-only versions both become "", so the comparison never receives null
        // from the cache side.
        String version = pi.getUpdateVersion();
        return ((version == null) || (version.trim().equals("")) ? "" : version);
    }

    /**
     * 从数据库中获取流程实例的版本号。
     *
     * @param procInstID 指定流程实例ID。
     * @return 返回流程实例对应数据库中的版本号字符串。
     */
    private String queryVersionFromDB(long procInstID) {
        ArrayList<Long> list = new ArrayList<Long>(1);
        list.add(new Long(procInstID));
        // The single bound parameter is the instance ID. queryOneRow returns null when no row
        // matches, and element 0 is the updateVersion column.
        String[] resultArr = SQLTemplate.queryOneRow(
                "SELECT " + "updateVersion" + " FROM " + "WFPROCESSINST" + " WHERE processInstID" + "=?", list);
        if (resultArr == null) {
            return null;
        }
        String version = resultArr[0];
        return ((version == null) || (version.trim().equals("")) ? "" : version);
    }
}
