/*
 * Compares a cached process instance's update version with the updateVersion column of
 * WFProcessInst and evicts the cached instance when its version is lower. syncAndUpdateVersion
 * also stamps a new version on the cached instance inside an active transaction. Lookups by
 * activity instance ID, work item ID or process instance string all resolve to a process instance
 * ID and then call sync. Runtime exceptions are logged and rethrown unchanged, and other
 * throwables are logged and wrapped in a WFRuntimeException with code 21060031.
 */
package com.peldelia.workflow.instpool.versionsync;

import com.peldelia.workflow.api.SQLTemplate;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.idtrans.WIIDMap;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;

import java.util.ArrayList;

public class InstPoolSync {
	private WFSysLogger syslogger = WFSysLogger.getWFSysLogger(InstPoolSync.class);
	public static InstPoolSync INSTANCE;
	static {
		init();
	}
	/**
	 * Runs at class load and may be called again to re-read the property: only the exact value
	 * "false" selects InstPoolSyncEmpty, while an unset or any other value selects this class.
	 */
	public static void init(){
		if("false".equals(System.getProperty("WF_STEMP_CHECK"))){
			INSTANCE = new InstPoolSyncEmpty();
		}else{
			INSTANCE = new InstPoolSync();
		}	
	}

	public void syncAndUpdateVersion(long procInstID) {
		try {
			sync_inner(procInstID,true);
		} catch (RuntimeException th) {
			syslogger.log(40000, "sync runtime Exception ,pid:" + procInstID, th);
			throw th;
		} catch (Throwable th) {
			syslogger.log(40000, "sync error ,pid:" + procInstID, th);
			throw new WFRuntimeException(21060031, new Object[] { procInstID }, th);
		}
	}

	public void syncByActInstID(String actInstID) {
		if (actInstID == null || "".equals(actInstID)) {
			return;
		}
		// Null or empty input is ignored, but a non-numeric ID throws NumberFormatException from
		// parseLong.
		syncByActInstID(Long.parseLong(actInstID));
	}

	public void syncByActInstID(long actInstID) {
		long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
		// A result of zero or less is taken to mean no process instance was found, so nothing is
		// synced.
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
		WIIDMap wiidmap = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(workItemID);
		// An unknown work item yields no map, and nothing is synced.
		if (wiidmap != null) {
			sync(wiidmap.getProcessInstID());
		}
	}

	public void sync(String processInstID) {
		if (processInstID == null || "".equals(processInstID.trim())) {
			return;
		}
		// The trimmed string is parsed, so " 42 " syncs process 42.
		sync(Long.parseLong(processInstID.trim()));
	}

	/**
	 * @param procInstID 流程实例ID
	 */
	public void sync(long procInstID) {
		try {
			sync_inner(procInstID,false);
		} catch (RuntimeException th) {
			syslogger.log(40000, "sync runtime Exception ,pid:" + procInstID, th);
			throw th;
		} catch (Throwable th) {
			syslogger.log(40000, "sync error ,pid:" + procInstID, th);
			throw new WFRuntimeException(21060031, new Object[] { procInstID }, th);
		}
	}
	
	/**
	 * 比较缓存与数据库中的版本，缓存过期时清除；update为true时更新缓存中的版本
	 * @param procInstID
	 * @param update
	 */
	private void sync_inner(long procInstID,boolean update) {
		WFProcessInstInternal pi;
		pi = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		// An instance not in the pool, or one created in this transaction and not yet persistent,
		// has no database version to compare.
		if (pi == null) {
			return;
		}
		
		if (!pi.isPersistent()) {
			return; // 新创建的流程实例
		}

		String versionFromDB = queryVersionFromDB(procInstID);
		String versionFromCache = queryVersionFromCache(pi);

		// A null value means the row was not found, which is logged and left alone; a blank column
		// comes back as "" and counts as version 0.
		if (versionFromDB == null) {
			syslogger.log(
				30000,
				"version not found in db,verson_from_cache=" + versionFromCache + "[@PROCINST][" + pi.getProcessInstID() + "]");
			return;
		}
		int versionMatch = VersionUtil.versionMatch(versionFromCache, versionFromDB);
		// For example, cache "t$3" against database "t$5" gives -2, so the instance is evicted.
		if (versionMatch < 0) {// 缓存版本比数据库中小，说明读过期数据
			String currenttx = ServiceFactory.getInstancePool().getCurrentTxString();
			syslogger.log(40000, "version missmatch: version_from_db="
				+ versionFromDB + " verson_from_cache=" + versionFromCache+" currentTx="+currenttx+"[@PROCINST][" + pi.getProcessInstID() + "]");
			ServiceFactory.getInstancePool().invalidateProcessInstance(procInstID);
		}
		if(update){
			// A positive match means the cache is newer, so it gets no new version.
			if(versionMatch<=0){
				TransactionService.Status txstate = ServiceFactory.getTransactionServie().getStatus();
				if (txstate == TransactionService.Status.STATUS_ACTIVE || txstate == TransactionService.Status.STATUS_MARKED_ROLLBACK) {
					// The instance is fetched again because the one read above may just have been
					// invalidated; for an equal version "a$5" in transaction T, the new version
					// becomes "T$6".
					pi = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
					pi.setUpdateVersion(VersionUtil.getNextVersion(queryVersionFromCache(pi)));
				}else{
					syslogger.log(30000, "can't update version,txstate error:txstate ="+txstate+" version_from_db="
						+ versionFromDB + " verson_from_cache=" + versionFromCache+"[@PROCINST][" + pi.getProcessInstID() + "]");
				}
			}
		}		
	}

	private String queryVersionFromCache(WFProcessInstInternal pi) {
		String version = pi.getUpdateVersion();
		// Null or blank becomes "", which getIntVersion reads as 0.
		if (version == null || version.trim().equals("")) {
			return "";
		}
		return version;
	}

	private String queryVersionFromDB(long procInstID) {
		ArrayList<Long> list = new ArrayList<Long>(1);
		list.add(new Long(procInstID));
		String[] resultArr = SQLTemplate.queryOneRow("SELECT updateVersion FROM WFProcessInst WHERE processInstID=?", list);
		// A null array means no row matched, unlike a blank column, which gives "".
		if (resultArr == null) {
			return null;
		}
		String version = resultArr[0];
		if (version == null || version.trim().equals("")) {
			return "";
		}
		return version;
	}

}
