/*
 * Checks whether a cached process instance is stale by comparing the updateVersion in the
 * WFProcessInst table with the one on the pooled copy. When the cache is behind, it invalidates
 * that instance in the pool. Callers go through the static INSTANCE, chosen when the class loads.
 * The String, activity and work-item overloads translate their input to a process instance ID and
 * end in sync. syncAndUpdateVersion runs the same check, then stamps the next version when a
 * transaction is active or marked for rollback.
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

/**
 * 检测instpool的一致性，基于updateVersion的检测方式：
 * 比较DB中的updateVersion与缓存中的updateVersion，缓存版本落后时使缓存的流程实例失效。
 */
public class InstPoolSync {

	private WFSysLogger syslogger = WFSysLogger.getWFSysLogger(InstPoolSync.class);


	/**
	 * Set by init from the static block. When the system property WF_STEMP_CHECK equals "false" it
	 * holds an InstPoolSyncEmpty whose methods do nothing, otherwise a checking instance. Calling
	 * init again re-reads the property.
	 */
	public static InstPoolSync INSTANCE;

	public static void init() {
		if ("false".equals(System.getProperty("WF_STEMP_CHECK"))) {
			INSTANCE = new InstPoolSyncEmpty();
		} else {
			INSTANCE = new InstPoolSync();
		}

	}

	

	static {
		init();
	}

	/**
	 * 执行状态的检测并更新updateversion。
	 * 
	 * @param procInstID
	 */
	public void syncAndUpdateVersion(long procInstID) {
		try{
			syncInner(procInstID, true);
		}
		catch(RuntimeException th){
			// Runtime exceptions are logged and rethrown unchanged. Any other Throwable, such as
			// an Error, is logged and wrapped in WFRuntimeException with the process instance ID
			// as its argument.
			syslogger.log(40000, "sync runtime Exception ,pid:"+procInstID,th);
			throw th;
		}
		catch (Throwable th) {
			syslogger.log(40000, "sync error ,pid:"+procInstID,th);
			throw new WFRuntimeException(
					21060031,
					new Object[] { procInstID },th);
		}

	}

	public void syncByActInstID(String actInstID) {
		if (actInstID == null || "".equals(actInstID)) {
			return;
		}
		// Unlike sync(String), the ID is not trimmed, and a non-numeric value throws
		// NumberFormatException from Long.parseLong.
		syncByActInstID(Long.parseLong(actInstID));
	}

	public void syncByActInstID(long actInstID) {
		long procInstID = WFServiceFactory.getService(
				WFKeyTranslatorService.class).getProcessInstIDByActInstID(
				actInstID);
		if (procInstID > 0) {
			sync(procInstID);
		}
	}

	public void syncByWorkItemID(String wid) {
		if (wid == null || "".equals(wid)) {
			return;
		}
		syncByWorkItemID(Long.parseLong(wid));
	}

	public void syncByWorkItemID(long workItemID) {

		WIIDMap wiidmap = WFServiceFactory.getService(
				WFKeyTranslatorService.class).findWIIDMapByWorkItemID(
				workItemID);
		if (wiidmap != null) {
			sync(wiidmap.getProcessInstID());
		}
	}

	public void sync(String processInstID) {
		if (processInstID == null || "".equals(processInstID.trim())) {
			return;
		}

		sync(Long.parseLong(processInstID.trim()));
	}

	public void sync(long procInstID) {
		try{
			syncInner(procInstID, false);
		}
		catch(RuntimeException th){
			syslogger.log(40000, "sync runtime Exception ,pid:"+procInstID,th);
			throw th;
		}
		catch (Throwable th) {
			syslogger.log(40000, "sync error ,pid:"+procInstID,th);
			throw new WFRuntimeException(
					21060031,
					new Object[] { procInstID },th);
		}

	}

	private void syncInner(long procInstID, boolean update) {

		WFProcessInstInternal pi = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(procInstID);
		// Instances absent from the pool or not persistent are skipped without querying the DB.
		if (pi == null) {
			return;
		}
		if (!pi.isPersistent()) {
			return;
		}

		String versionFromDB = queryVersionFromDB(procInstID);
		String versionFromCache = queryVersionFromCache(pi);

		// A missing DB row only logs a warning. The cache is neither invalidated nor given a new
		// version, even when update is true.
		if (versionFromDB == null) {
			syslogger.log(
					30000,
					"version not found in db,verson_from_cache="
							+ versionFromCache + "[@PROCINST]["
							+ pi.getProcessInstID() + "]");
			return;
		}
		int versionMatch = VersionUtil.versionMatch(versionFromCache,
				versionFromDB);
				
			// A negative result means the DB is ahead. A cached "a$3" against a DB "b$5" gives -2,
			// so the cached instance is invalidated.
			if (versionMatch < 0) {
				String currenttx = WFServiceFactory.getService(IWFInstancePool.class).getCurrentTxString();
	
				syslogger.log(40000, "version missmatch: version_from_db="
						+ versionFromDB + " verson_from_cache="
						+ versionFromCache  + " currentTx="+currenttx+ "[@PROCINST]["
						+ pi.getProcessInstID() + "]");
				WFServiceFactory.getService(IWFInstancePool.class)
						.invalidateProcessInstance(procInstID);
			

		}
		// Versions are bumped only when the cache matched or was just invalidated. A cache ahead
		// of the DB keeps its version.
		if (update && versionMatch <= 0) {
			// 只有事务处于活动或标记回滚状态时才更新版本
			TransactionService.Status status = WFServiceFactory.getService(
					TransactionService.class).getStatus();
			if (status == TransactionService.Status.STATUS_ACTIVE
					|| status == TransactionService.Status.STATUS_MARKED_ROLLBACK) {
				// Fetched again so the new version lands on whatever the pool now holds, not on
				// the copy invalidated above. A cached "t$4" becomes the current transaction
				// string plus "$5".
				pi = WFServiceFactory.getService(IWFInstancePool.class)
						.findProcessInstanceByID(procInstID);
				pi.setUpdateVersion(VersionUtil
						.getNextVersion(queryVersionFromCache(pi)));

			} else {
				syslogger.log(30000, "can't update version,txstate error:txstate ="
						+status+
								" version_from_db=" + versionFromDB
								+ " verson_from_cache=" + versionFromCache
								+ "[@PROCINST][" + pi.getProcessInstID() + "]");
			}
		}

	}

	
	/**
	 * Null or blank cache versions become "", which VersionUtil reads as version 0.
	 */
	private String queryVersionFromCache(WFProcessInstInternal pi) {
		String version=pi.getUpdateVersion();
		if (version==null || version.trim().equals("")) return "";
		else return version;
	}

	/**
	 * 从DB查询流程实例的updateVersion，查不到记录时返回null。
	 */
	private String queryVersionFromDB(long procInstID) {

		ArrayList<Long> list = new ArrayList<Long>(1);
		list.add(new Long(procInstID));
		String[] resultArr = SQLTemplate.queryOneRow(
				"SELECT updateVersion FROM WFProcessInst WHERE processInstID=?",
				list);

		if (resultArr == null) {
			return null;
		}
		// A null or blank column also becomes "", so only a missing row yields null.
		String version=resultArr[0];
		if (version==null || version.trim().equals("")) return "";
		else return version;

	}

}
