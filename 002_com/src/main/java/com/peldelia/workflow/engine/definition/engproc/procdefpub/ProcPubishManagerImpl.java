/*
 * Publishes and freezes process definitions by writing a state code to the stored definition
 * through DataAccessService, where 3 means published and 1 frozen. Each state change runs in the
 * same order: save the entity, tell IProcessChangeNotifier.INSTANCE listeners with the definition
 * taken from DefinationCatcheService under KEY_DEFINE_OBJECT, then refresh that cache by ID and by
 * name. Lookups of the published definition for a name all go through the cache's published-ID
 * query. Before a definition is published, any other published definition with the same name is
 * frozen, which keeps one published version per name.
 */
package com.peldelia.workflow.engine.definition.engproc.procdefpub;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.definition.ProcPublishManager;
import com.peldelia.workflow.engine.definition.listener.deployee.IProcessChangeNotifier;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcPubishManagerImpl implements ProcPublishManager {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcPubishManagerImpl.class);

	/*
	 * 发布给定processDefine
	 */
	public void publishProcessDefineByID(WFSessionHandle sessHand, long procDefID) throws WFServiceException {
		// Loads the definition first and fails with error 21040001 when the ID is unknown, so
		// nothing is written for a missing ID.
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFProcessDefineInternal wfp = das.findProcessDefineByID(procDefID);
		DefinationCatcheService service = WFServiceFactory.getService(DefinationCatcheService.class);
		if (wfp == null) {
			logger.log(40000, "This processDefine is not exist in the DB!procDefID:" + procDefID);
			throw new WFServiceException(21040001, new Object[] { Long.valueOf(procDefID) });
		}
		String procDefName = wfp.getProcessDefName();
		// A published ID above zero in the cache means the name is already published; the session
		// handle is not used by the check, so null is passed.
		if (isHasPublishedProcessDefine(null, procDefName)) {
			// 如果已经有发布过的同一个流程定义,则做冻结处理
			WFProcessDefineInternal wfp_tmp = getPubProcDefByDefName(procDefName);
			// 如果新发布流程定义不是之前已发布的,则将之前发布的freeze
			if (wfp_tmp.getProcessDefID().longValue() != procDefID) {
				wfp_tmp.setCurrentState(1);// freeze
				das.updateObject(wfp_tmp);
				
				
				Map map = new HashMap();
				map.put(IProcessChangeNotifier.KEY_DEFINE_OBJECT, service.getProcessDefine(wfp_tmp.getProcessDefID()));
				IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(wfp_tmp.getUserObject(), "", map);
				
				
				service.definitionChanged(wfp_tmp.getProcessDefID());
			}
		}
		if (wfp.getCurrentState().intValue() != 3) {
			wfp.setCurrentState(3);// publish
		}
		// Saved even when the state was already 3, so the notify and cache steps run on every
		// call.
		das.updateObject(wfp);
		
		
		Map map = new HashMap();
		map.put(IProcessChangeNotifier.KEY_DEFINE_OBJECT,service.getProcessDefine(wfp.getProcessDefID()) );
		IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(wfp.getUserObject(), "", map);
		// 更新缓存
		service.definitionChanged(wfp.getProcessDefID());
		// The per-name refresh follows the per-ID one, so later name lookups resolve to this
		// definition's ID.
		service.publishStateChanged(wfp.getProcessDefName());
	}

	/*
	 * 冻结给定processDefine
	 */
	public void freezeProcessDefineByID(WFSessionHandle sessHand, long procDefID) throws WFServiceException {
		// Only a definition now in state 3 can be frozen; any other state raises 21042000 with no
		// write, and an unknown ID raises 21040001 as in publishing.
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		DefinationCatcheService service = WFServiceFactory.getService(DefinationCatcheService.class);
		WFProcessDefineInternal wfp = das.findProcessDefineByID(procDefID);
		if (wfp == null) {
			logger.log(40000, "This processDefine is not exist in the DB!procDefID:" + procDefID);
			throw new WFServiceException(21040001, new Object[] { Long.valueOf(procDefID) });
		}
		if (wfp.getCurrentState().intValue() != 3) {
			String message = "This processDefine already is not publish state!procDefID:";
			logger.log(40000, message + procDefID);
			throw new WFServiceException(21042000, message, new Object[] { Long.valueOf(procDefID) });
		}
		wfp.setCurrentState(1);
		das.updateObject(wfp);
		
		Map map = new HashMap();
		map.put(IProcessChangeNotifier.KEY_DEFINE_OBJECT,service.getProcessDefine(wfp.getProcessDefID()));
		IProcessChangeNotifier.INSTANCE.notifyUpdateProcess(wfp.getUserObject(), "", map);
		// 更新缓存
		WFServiceFactory.getService(DefinationCatcheService.class).definitionChanged(wfp.getProcessDefID());
		WFServiceFactory.getService(DefinationCatcheService.class).publishStateChanged(wfp.getProcessDefName());
	}

	/*
	 * 得到所有的已发布的流程定义
	 */
	public WFProcessDefineInternal[] queryPublishedProcessDefines(WFSessionHandle handle, PageCond pc) throws WFServiceException {
		// Query by example: an entity whose only set field is state 3 selects the published rows,
		// paged by pc; an empty result gives a zero-length array.
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setCurrentState(3);
		List rs = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, pc);
		WFProcessDefineInternal[] arr = new WFProcessDefineInternal[rs.size()];
		for (int i = 0; i < rs.size(); i++) {
			arr[i] = (WFProcessDefineInternal) rs.get(i);
		}
		return arr;
	}

	/*
	 * 根据流程定义名称，判断是否有已发布的流程定义
	 */
	public boolean isHasPublishedProcessDefine(WFSessionHandle handle, String procDefName) throws WFServiceException {
		long defID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(procDefName);
		return defID > 0L;
	}

	/*
	 * 根据流程定义名称,获得已发布的流程定义
	 */
	private WFProcessDefineInternal getPubProcDefByDefName(String procDefName) throws WFServiceException {
		// Returns null when the cache has no published ID for the name, and
		// queryPublishedProcessDefine passes that null straight to its caller.
		long defID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(procDefName);
		WFProcessDefineInternal process = null;
		if (defID > 0L) {
			process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefineObject(defID);
		}
		return process;
	}

	public WFProcessDefineInternal queryPublishedProcessDefine(WFSessionHandle handle, String processDefName) throws WFServiceException {
		WFProcessDefineInternal process = getPubProcDefByDefName(processDefName);
		return process;
	}
}
