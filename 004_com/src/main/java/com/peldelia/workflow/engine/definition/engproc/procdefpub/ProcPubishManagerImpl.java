/*
 * Moves process definitions between the published state 3 and the unpublished state 1 in the data
 * store and pages through published definitions. Publishing first asks the definition cache which
 * definition is published under the same name and unpublishes it if it is a different ID. Every
 * state change is saved through DataAccessService before anyone is notified. The change notifier
 * then gets a map holding the cached definition under "process-object", and the cache is told
 * which ID changed and, last, which name changed its publish state.
 */
package com.peldelia.workflow.engine.definition.engproc.procdefpub;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.definition.ProcPublishManager;
import com.peldelia.workflow.engine.definition.engproc.ProcStarterAuthManagerHelper;
import com.peldelia.workflow.engine.definition.listener.deployee.IProcessChangeNotifier;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程定义发布管理实现
 */
public class ProcPubishManagerImpl implements ProcPublishManager {
	/**
	 * Used to log a missing definition or a wrong state just before the matching
	 * WFServiceException is thrown.
	 */
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ProcPubishManagerImpl.class);

	/**
	 * 发布一个存在的Process Define
	 * 
	 * @param sessHand
	 * @param procDefID
	 * @throws WFServiceException
	 */
	public void publishProcessDefineByID(WFSessionHandle sessHand,
			long procDefID) throws WFServiceException {
		// step 1: get
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		// The target record is read from the data store, but the published sibling found below
		// comes from the definition cache.
		WFProcessDefineInternal wfp = das.findProcessDefineByID(procDefID);
		DefinationCatcheService service = WFServiceFactory.getService(DefinationCatcheService.class);
		// An unknown ID is logged and rejected with the ID as the message argument, and nothing is
		// updated or notified.
		if (wfp == null) {
			logger.log(40000,
					"This processDefine is not exist in the DB!procDefID:"
							+ procDefID);
			throw new WFServiceException(
					21040001,
					new Object[] { Long.valueOf(procDefID) });
		}

		// The name is the key both for finding the currently published definition and for the
		// final name-level notice.
		String procDefName = wfp.getProcessDefName();
		// step 2:设置DB中的发布的状态,同名的都要置成 1
		// 原来的同名的已发布的流程定义状态置成未发布状态
		if (isHasPublishedProcessDefine(null, procDefName)) {
			// This ID lookup goes through the cache again, the same way
			// isHasPublishedProcessDefine does just above.
			WFProcessDefineInternal wfp_tmp = getPubProcDefByDefName(procDefName);
			// If the published definition is this same ID, it is left as it is, so republishing
			// only saves the record again and resends the notices.
			if (wfp_tmp.getProcessDefID().longValue() != procDefID) {
				// The displaced definition is set to state 1 and saved before its notice is built,
				// so listeners see it already unpublished.
				wfp_tmp.setCurrentState(1);
				das.updateObject(wfp_tmp);
				// 取消原发布，通知其他地方进行更新
				Map map = new HashMap();
				map.put("process-object", service
						.getProcessDefine(wfp_tmp.getProcessDefID()));
				IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(wfp_tmp.getUserObject(), "", map);
				// The old ID is reported to the cache only after its notifier call, the same order
				// used for the new one below.
				service.definitionChanged(wfp_tmp.getProcessDefID());
			}
		}

		// State 3 is the value the published queries filter on, but the record is saved by the
		// next line whether or not the state changed.
		if (wfp.getCurrentState().intValue() != 3) {
			wfp.setCurrentState(3);
		}
		das.updateObject(wfp);
		// 该进程发布要通知
		Map map = new HashMap();
		// Built only after the update, so the notifier and cache work with the newly published
		// record.
		map.put("process-object", service.getProcessDefine(wfp
				.getProcessDefID()));
		IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(wfp.getUserObject(), "", map);
		// The ID-level change is reported before publishStateChanged, which is keyed by name
		// because the published definition for that name has changed.
		service.definitionChanged(wfp.getProcessDefID());
		// 发Name的状态变更的通知
		service.publishStateChanged(wfp.getProcessDefName());
	}

	/**
	 * 取消一个进程的发布,设置DB中的发布的状态
	 * <p>
	 * 更改为 1
	 * 
	 * @param sessHand
	 * @param procDefID
	 * @throws WFServiceException
	 */
	public void freezeProcessDefineByID(WFSessionHandle sessHand,
			long procDefID) throws WFServiceException {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		DefinationCatcheService service = WFServiceFactory.getService(DefinationCatcheService.class);
		WFProcessDefineInternal wfp = das.findProcessDefineByID(procDefID);
		if (wfp == null) {
			logger.log(40000,
					"This processDefine is not exist in the DB!procDefID:"
							+ procDefID);
			throw new WFServiceException(
					21040001,
					new Object[] { Long.valueOf(procDefID) });
		}
		// Only a definition in state 3 can be frozen; for example one already in state 1 fails
		// with 21042000, and nothing is saved or notified.
		if (wfp.getCurrentState().intValue() != 3) {
			String message = "This processDefine already is not publish state!procDefID:";
			logger.log(40000, message + procDefID);
			throw new WFServiceException(
					21042000, message,
					new Object[] { Long.valueOf(procDefID) });
		}

		// Unlike publishing, freezing never touches other definitions with the same name.
		wfp.setCurrentState(1);
		das.updateObject(wfp);
		// 取消发布，通知其他地方进行更新
		Map map = new HashMap();
		map.put("process-object", service
				.getProcessDefine(wfp.getProcessDefID()));
		// After the notifier, the same two cache calls as in publishing follow: first
		// definitionChanged for the ID, then publishStateChanged for the name.
		IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(wfp.getUserObject(), "", map);
		// 通知定义变更
		WFServiceFactory.getService(DefinationCatcheService.class)
				.definitionChanged(wfp.getProcessDefID());
		// 发Name的状态变更的通知
		WFServiceFactory.getService(DefinationCatcheService.class)
				.publishStateChanged(wfp.getProcessDefName());

	}

	/**
	 * 通过分页条件查找已发布的
	 * 
	 * @param handle
	 *            WFSessionHandle
	 * @param pc
	 *            PageCond
	 * @throws WFServiceException
	 * @return WFProcessDefineInternal[]
	 */
	public WFProcessDefineInternal[] queryPublishedProcessDefines(
			WFSessionHandle handle, PageCond pc) throws WFServiceException {

		// A bean with only the state set is passed to findBeanList with the page condition, and
		// the result list is copied into a typed array of the same length, so an empty page gives
		// an empty array.
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setCurrentState(3);

		List rs = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, pc);
		WFProcessDefineInternal[] arr = new WFProcessDefineInternal[rs.size()];
		for (int i = 0; i < rs.size(); i++) {
			arr[i] = (WFProcessDefineInternal) rs.get(i);
		}
		return arr;
	}

	public WFProcessDefineInternal[] queryPublishedProcessDefinesWithCatalog(
			WFSessionHandle handle, PageCond pc, String catalogUUID)
			throws WFServiceException {
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setCurrentState(3);
		bean.setCatalogUUID(catalogUUID);

		// The rows come from this helper, keyed by the session user's ID, the catalog UUID and
		// state 3, so handle and its private info must be non-null.
		List rs = ProcStarterAuthManagerHelper.queryAvlStartProcessDefines(
				handle.getPrivateInfo().getUserID(), catalogUUID,
				3, pc);
		WFProcessDefineInternal[] arr = new WFProcessDefineInternal[rs.size()];
		for (int i = 0; i < rs.size(); i++)
			arr[i] = (WFProcessDefineInternal) rs.get(i);
		return arr;
	}

	/**
	 * 是否存在已发布的 进程定义
	 * 
	 * @param handle
	 * @param procDefName
	 * @throws WFServiceException
	 * @return true :有
	 */
	public boolean isHasPublishedProcessDefine(WFSessionHandle handle,
			String procDefName) throws WFServiceException {

		// get defID from cache
		long defID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(procDefName);

		// Any ID of zero or below from the cache counts as no published definition; handle is not
		// read, which is why publishing can pass null.
		return (defID > 0);
	}

	/**
	 * Resolves the ID and then the full object through the cache, and returns null when the ID is
	 * zero or below.
	 */
	private WFProcessDefineInternal getPubProcDefByDefName(String procDefName)
			throws WFServiceException {
		// get procDefID
		long defID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(procDefName);

		WFProcessDefineInternal process = null;
		if (defID > 0) {
			// get proc
			process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefineObject(defID);
		}
		return process;
	}

	/**
	 * Returns null when no definition with this name is published.
	 */
	public WFProcessDefineInternal queryPublishedProcessDefine(
			WFSessionHandle handle, String processDefName)
			throws WFServiceException {

		WFProcessDefineInternal process = getPubProcDefByDefName(processDefName);

		return process;
	}
}
