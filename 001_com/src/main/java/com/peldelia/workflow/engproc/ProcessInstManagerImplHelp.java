/*
 * Creates and registers a new process instance for the published definition with a given name and
 * returns its new ID. The published definition ID is resolved through the definition cache. A
 * WFProcessInstInternal is filled with defaults from the definition and the session. The new ID is
 * locked through the lock service, the instance is added to the instance pool, and finally its
 * relative data defaults are initialised.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.DefineConstUtil;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;

/**
 * 用于辅助ProcessInstManagerImpl。
 */

public class ProcessInstManagerImplHelp {

	public static long createProcessInstance(WFSessionHandle handle, String processDefName, String processInstName,
			String processInstDesc) throws WFServiceException {
		if(StringUtil.isNullOrBlank(processDefName)){
			throw new WFEngineException("传入的processDefName 不能为空");
		}
		

		WFProcessInstInternal  pi = new WFProcessInstInternal();

		long procDefID = ServiceFactory.getDefCatcheService().getPublishedProcessDefineID(processDefName);
		// A result of -1 means no published definition was found, and the name is passed into the
		// error as its argument.
		if(procDefID== -1){
			throw new WFEngineException(21040007, new Object[]{processDefName});
		}
		WFProcess  proc ;
		try {
			proc = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
		} catch (WFServiceException e) {
			throw new WFEngineException(e,"Exception while getProcessDefine in DefCatcheService");
		}

		pi.setProcessDefID(procDefID);
		long nextProcessInstID = ServiceFactory.getUniqueService().getNextProcessInstID();
		pi.setProcessInstID(nextProcessInstID);
		// A null name or description falls back to the definition's name or an empty string; an
		// empty but non-null value is kept as given.
		if (processInstName != null) {
			pi.setProcessInstName(processInstName);
		} else {
			pi.setProcessInstName(proc.getName());
		}
		if (processInstDesc != null) {
			pi.setProcessInstDesc(processInstDesc);
		} else {
			pi.setProcessInstDesc("");
		}

		pi.setCreator(handle.getPrivateInfo().getUserID());
		pi.setOwner(proc.getAuthor());
		// Every new instance starts in state 1 with parent process and activity IDs of 0, timeout
		// off and a limit of 0.
		pi.setCurrentState(1);
		pi.setPriority(changePrivority(proc.getPriority()));

		pi.setCreateTime(CalenderUtil.getCurrentTimeString());
		pi.setEndTime(null);
		pi.setParentProcID(0);
		pi.setParentActID(0);
		pi.setIsTimeOut("N");
		pi.setTimeOutNum(0);
		pi.setCreator(handle.getPrivateInfo().getUserID());
		pi.setLimitNum(0); 
		pi.setProcessDefName(proc.getId());
		
		try {
			// The lock is taken before the instance is pooled and its data defaults are
			// initialised. An InterruptedException here is wrapped in WFEngineException, and the
			// instance is then never added to the pool.
			ServiceFactory.getLockService().lockProcInstance(nextProcessInstID, " lock , create processinstance");
		} catch (InterruptedException e) {
			throw new WFEngineException(e);
		}
		ServiceFactory.getInstancePool().addProcessInstance(pi);
		
		
		pi.getProcessInstContext().getRelativeDataContextEntity().initDefaultValue();

		return pi.getProcessInstID();
	}

	/**
	 * Maps the definition's priority text to its integer code through DefineConstUtil.
	 */
	private static int changePrivority(String s) {

		return DefineConstUtil.getPriorityInt(s);
	}


}
