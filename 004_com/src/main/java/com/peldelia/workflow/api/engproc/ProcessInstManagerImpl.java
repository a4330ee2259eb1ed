/*
 * Implements the ProcessInstManager API by forwarding every call, with its arguments unchanged, to
 * one of two engine objects. Methods whose names start with query, plus getProbableParticipants,
 * go to IWFProcessInstQuery.INSTANCE. Every other method goes to IWFProcessInstOperate.INSTANCE.
 * The class adds no checks, catching, caching or conversion, so each result and each exception a
 * caller sees is exactly the delegate's. Any required order of calls, such as creating an instance
 * before starting it, is left to the delegates; nothing here enforces one.
 */
package com.peldelia.workflow.api.engproc;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstQuery;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.List;
import java.util.Map;

/**
 * Has no fields and no explicit constructor, so every instance behaves the same. INSTANCE is read
 * through the interface name, and interface fields are implicitly static and final, so all
 * instances reach the same two delegate objects.
 */
public class ProcessInstManagerImpl implements ProcessInstManager {

	/**
	 * Returns whatever entity the query delegate yields for the ID, null included if that is what
	 * it returns; no lookup or check happens here.
	 */
	@Override
	public WFProcessInstInternal queryProcInstance(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcInstance(sessionHandle, processInstID);
	}

	/**
	 * The int state code comes straight from the delegate; this class defines no constants or
	 * mapping for it.
	 */
	@Override
	public int queryProcInstanceState(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcInstanceState(sessionHandle, processInstID);
	}

	/**
	 * The PageCond is handed to the delegate without being read here, so paging, and what a null
	 * PageCond means, is decided entirely by the delegate.
	 */
	@Override
	public List<WFProcessInstInternal> queryProcInstancesByProcessDefID(WFSessionHandle sessionHandle, long processDefID,
	        PageCond pageCond) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcInstancesByProcessDefID(sessionHandle, processDefID, pageCond);
	}

	/**
	 * The filters are forwarded in their declared order, and processDefID, activityID and
	 * instanceState reach the delegate unvalidated.
	 */
	@Override
	public List<WFProcessInstInternal> queryProcInstsByActivityIDState(WFSessionHandle sessionHandle, long processDefID,
	        String activityID, int instanceState, PageCond pageCond) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcInstsByActivityIDState(sessionHandle, processDefID, activityID,
		        instanceState, pageCond);
	}

	/**
	 * Returns the delegate's List<Integer> object itself, not a copy made here.
	 */
	@Override
	public List<Integer> queryProcessInstanceNextStateList(WFSessionHandle sessionHandle, long processInstID)
	        throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcessInstanceNextStateList(sessionHandle, processInstID);
	}

	/**
	 * The long[] result is the delegate's own array, returned without copying.
	 */
	@Override
	public long[] querySubProcInstIDsByActInstID(WFSessionHandle sessionHandle, long activityInstID) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.querySubProcInstIDsByActInstID(sessionHandle, activityInstID);
	}

	/**
	 * The boolean is returned untouched; this class gives no meaning to true or false.
	 */
	@Override
	public boolean changeProcessDefine(WFSessionHandle sessionHandle, long processInstID, long processDefID)
	        throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.changeProcessDefine(sessionHandle, processInstID, processDefID);
	}

	/**
	 * Declares WFReasonableException as well as WFServiceException, so callers must handle both;
	 * the state value is forwarded without any range check.
	 */
	@Override
	public void changeProcessInstanceState(WFSessionHandle sessionHandle, long processInstID, int state)
	        throws WFServiceException, WFReasonableException {
		IWFProcessInstOperate.INSTANCE.changeProcessInstanceState(sessionHandle, processInstID, state);
	}

	/**
	 * The handling mode is a plain String forwarded as is, and only WFServiceException is declared
	 * here.
	 */
	@Override
	public void clearProcessInstanceTimeLimit(WFSessionHandle sessionHandle, long processInstID, String timeLimitHandleMode)
	        throws WFServiceException {
		IWFProcessInstOperate.INSTANCE.clearProcessInstanceTimeLimit(sessionHandle, processInstID, timeLimitHandleMode);
	}

	/**
	 * First of three createAndStartProcInst overloads. The compiler picks the delegate overload by
	 * argument count, so this one reaches the four-argument form and passes no transaction flag or
	 * participants.
	 */
	@Override
	public long createAndStartProcInst(WFSessionHandle sessionHandle, String processDefName, String procInstName,
	        String procInstDesc) throws WFServiceException, WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcInst(sessionHandle, processDefName, procInstName, procInstDesc);
	}

	/**
	 * Adds isInTransaction as the fifth argument, which binds to the delegate's five-argument
	 * overload.
	 */
	@Override
	public long createAndStartProcInst(WFSessionHandle sessionHandle, String processDefName, String defaultProcInstName,
	        String procInstDesc, boolean isInTransaction) throws WFServiceException, WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcInst(sessionHandle, processDefName, defaultProcInstName,
		        procInstDesc, isInTransaction);
	}

	/**
	 * Participants are an untyped Object[] passed by reference; nothing here checks element types,
	 * null elements or an empty array.
	 */
	@Override
	public long createAndStartProcInst(WFSessionHandle sessionHandle, String processDefName, String defaultProcInstName,
	        String procInstDesc, boolean isInTransaction, Object[] participants) throws WFServiceException,
	        WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcInst(sessionHandle, processDefName, defaultProcInstName,
		        procInstDesc, isInTransaction, participants);
	}

	/**
	 * relativeData is handed over as the same Map object; this method does not copy or filter it.
	 */
	@Override
	public long createAndStartProcInstAndSetRelativeData(WFSessionHandle sessionHandle, String processDefName,
	        String procInstName, String procInstDesc, boolean isInTransaction, Map<String, Object> relativeData)
	        throws WFServiceException, WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcInstAndSetRelativeData(sessionHandle, processDefName,
		        procInstName, procInstDesc, isInTransaction, relativeData);
	}

	/**
	 * Nine arguments are forwarded by position. parentProcInstID, parentActivityInstID and
	 * assignProcInstID are all long, so swapping two of them at a call site still compiles; keep
	 * the order identical to the delegate's signature.
	 */
	@Override
	public long createAndStartProcessWithParentActivityInstID(WFSessionHandle sessionHandle, String processDefName,
	        String procInstName, String procInstDesc, long parentProcInstID, long parentActivityInstID,
	        boolean isInTransaction, Object[] participants, long assignProcInstID) throws WFServiceException,
	        WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcessWithParentActivityInstID(sessionHandle, processDefName,
		        procInstName, procInstDesc, parentProcInstID, parentActivityInstID, isInTransaction, participants,
		        assignProcInstID);
	}

	/**
	 * Declares only WFServiceException, unlike the createAndStart variants above, which also
	 * declare WFReasonableException.
	 */
	@Override
	public long createProcessInstance(WFSessionHandle sessionHandle, String processDefName, String procInstName,
	        String procInstDesc) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.createProcessInstance(sessionHandle, processDefName, procInstName, procInstDesc);
	}

	@Override
	public int delProcessInsanceByInstanceID(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.delProcessInsanceByInstanceID(sessionHandle, processInstID);
	}

	/**
	 * The ID array goes to the delegate as is, so how an empty or null array is handled is up to
	 * the delegate alone.
	 */
	@Override
	public int delProcessInstanceBatch(WFSessionHandle sessionHandle, long[] processInstIDs) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.delProcessInstanceBatch(sessionHandle, processInstIDs);
	}

	/**
	 * The by-ID and by-name deletions below call separate delegate methods; neither resolves one
	 * form into the other here.
	 */
	@Override
	public int delProcessInstanceByDefID(WFSessionHandle sessionHandle, long processDefID) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.delProcessInstanceByDefID(sessionHandle, processDefID);
	}

	@Override
	public int delProcessInstanceByDefName(WFSessionHandle sessionHandle, String processDefName) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.delProcessInstanceByDefName(sessionHandle, processDefName);
	}

	/**
	 * The only method here with no throws clause. It compiles only while the delegate's
	 * lockProcInst declares no checked exceptions, so only unchecked ones can pass through it.
	 */
	@Override
	public void lockProcInst(WFSessionHandle sessionHandle, long processInstID) {
		IWFProcessInstOperate.INSTANCE.lockProcInst(sessionHandle, processInstID);
	}

	/**
	 * Resume, suspend and terminate forward just the session and ID and declare both checked
	 * exception types. Any rule on which state may follow which is up to the delegate.
	 */
	@Override
	public void resumeProcessInstance(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException,
	        WFReasonableException {
		IWFProcessInstOperate.INSTANCE.resumeProcessInstance(sessionHandle, processInstID);
	}

	/**
	 * The String-keyed attribute map is passed on as the same object, with no keys dropped or
	 * checked.
	 */
	@Override
	public void setProcInstAttributeBatch(WFSessionHandle sessionHandle, long procInstID, Map<String, Object> properties)
	        throws WFServiceException {
		IWFProcessInstOperate.INSTANCE.setProcInstAttributeBatch(sessionHandle, procInstID, properties);
	}

	/**
	 * Both WFTimePeriod values are forwarded unchecked, so a null remindTime reaches the delegate
	 * as null.
	 */
	@Override
	public void setProcessInstanceTimeLimit(WFSessionHandle sessionHandle, long processInstID, WFTimePeriod timeLimit,
	        WFTimePeriod remindTime) throws WFServiceException {
		IWFProcessInstOperate.INSTANCE.setProcessInstanceTimeLimit(sessionHandle, processInstID, timeLimit, remindTime);
	}

	/**
	 * This overload and the next two mirror the delegate's: the compiler maps two, three and four
	 * arguments to the delegate method of the same arity.
	 */
	@Override
	public void startProcessInstance(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException,
	        WFReasonableException {
		IWFProcessInstOperate.INSTANCE.startProcessInstance(sessionHandle, processInstID);
	}

	@Override
	public void startProcessInstance(WFSessionHandle sessionHandle, long processInstID, boolean isInTransaction)
	        throws WFServiceException, WFReasonableException {
		IWFProcessInstOperate.INSTANCE.startProcessInstance(sessionHandle, processInstID, isInTransaction);
	}

	@Override
	public void startProcessInstance(WFSessionHandle sessionHandle, long processInstID, boolean isInTransaction,
	        Object[] participants) throws WFServiceException, WFReasonableException {
		IWFProcessInstOperate.INSTANCE.startProcessInstance(sessionHandle, processInstID, isInTransaction, participants);
	}

	/**
	 * Takes the same arguments as the four-argument startProcessInstance but calls a different
	 * delegate method, so the two are not interchangeable.
	 */
	@Override
	public void startProcessInstanceAndFinishFirstWorkItem(WFSessionHandle sessionHandle, long processInstID,
	        boolean isInTransaction, Object[] participants) throws WFServiceException, WFReasonableException {
		IWFProcessInstOperate.INSTANCE.startProcessInstanceAndFinishFirstWorkItem(sessionHandle, processInstID, isInTransaction,
		        participants);
	}

	@Override
	public void suspendProcessInstance(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException,
	        WFReasonableException {
		IWFProcessInstOperate.INSTANCE.suspendProcessInstance(sessionHandle, processInstID);
	}

	@Override
	public void terminateProcessInstance(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException,
	        WFReasonableException {
		IWFProcessInstOperate.INSTANCE.terminateProcessInstance(sessionHandle, processInstID);
	}

	/**
	 * Returns the delegate's boolean unchanged.
	 */
	@Override
	public boolean upgradeProcessInstance(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException,
	        WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.upgradeProcessInstance(sessionHandle, processInstID);
	}

	/**
	 * bizInfoTableName and bizInfoInitData follow the usual start arguments in that order;
	 * deleteBizInfo and updateBizInfo below take only the process instance ID and no table name.
	 */
	@Override
	public void startProcessInstanceWithBizInfo(WFSessionHandle sessionHandle, long processInstID, boolean isInTransaction,
	        Object[] participants, String bizInfoTableName, Map<String, Object> bizInfoInitData) throws WFServiceException,
	        WFReasonableException {
		IWFProcessInstOperate.INSTANCE.startProcessInstanceWithBizInfo(sessionHandle, processInstID, isInTransaction,
		        participants, bizInfoTableName, bizInfoInitData);
	}

	@Override
	public void deleteBizInfo(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException, WFReasonableException {
		IWFProcessInstOperate.INSTANCE.deleteBizInfo(sessionHandle, processInstID);
	}

	@Override
	public void updateBizInfo(WFSessionHandle sessionHandle, long processInstID, Map<String, Object> bizVariables)
	        throws WFServiceException, WFReasonableException {
		IWFProcessInstOperate.INSTANCE.updateBizInfo(sessionHandle, processInstID, bizVariables);
	}

	/**
	 * Calls a different delegate method from terminateProcessInstance, and declares only
	 * WFServiceException.
	 */
	@Override
	public void terminateProcessInstanceAndCompensate(WFSessionHandle sessionHandle, long processInstID)
	        throws WFServiceException {
		IWFProcessInstOperate.INSTANCE.terminateProcessInstanceAndCompensate(sessionHandle, processInstID);
	}

	/**
	 * Although not named query, this goes to the query delegate; when adding a method, pick the
	 * delegate that matches this split.
	 */
	@Override
	public List<WFParticipant> getProbableParticipants(WFSessionHandle sessionHandle, long processInstID, String activityDefID)
	        throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.getProbableParticipants(sessionHandle, processInstID, activityDefID);
	}

	@Override
	public List<WFProcessInstInternal> queryProcInstsByCatalogUUID(WFSessionHandle sessionHandle, String catalogUUID,
	        PageCond pageCond) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcInstsByCatalogUUID(sessionHandle, catalogUUID, pageCond);
	}

	/**
	 * Takes an array of catalog UUIDs and calls a distinct delegate method from the single-UUID
	 * form above.
	 */
	@Override
	public List<WFProcessInstInternal> queryProcInstsByCatalogUUIDs(WFSessionHandle sessionHandle, String[] catalogUUIDs,
	        PageCond pageCond) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcInstsByCatalogUUIDs(sessionHandle, catalogUUIDs, pageCond);
	}

	/**
	 * Overload of createProcessInstance with processDefVersion as a String fifth argument, bound
	 * to the delegate's five-argument form.
	 */
	@Override
	public long createProcessInstance(WFSessionHandle sessionHandle, String processDefName, String procInstName,
	        String procInstDesc, String processDefVersion) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.createProcessInstance(sessionHandle, processDefName, procInstName, procInstDesc,
		        processDefVersion);
	}

	/**
	 * Version-aware variant: processDefVersion sits between procInstDesc and isInTransaction, and
	 * all three are String or boolean positions the compiler will not distinguish by meaning.
	 */
	@Override
	public long createAndStartProcInstByVersion(WFSessionHandle sessionHandle, String processDefName, String defaultProcInstName,
	        String procInstDesc, String processDefVersion, boolean isInTransaction, Object[] participants)
	        throws WFServiceException, WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcInstByVersion(sessionHandle, processDefName, defaultProcInstName,
		        procInstDesc, processDefVersion, isInTransaction, participants);
	}

	/**
	 * Same argument layout as the version-aware create above, except that relativeData replaces
	 * participants as the last argument.
	 */
	@Override
	public long createAndStartProcInstByVersionAndSetRelativeData(WFSessionHandle sessionHandle, String processDefName,
	        String procInstName, String procInstDesc, String processDefVersion, boolean isInTransaction,
	        Map<String, Object> relativeData) throws WFServiceException, WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.createAndStartProcInstByVersionAndSetRelativeData(sessionHandle, processDefName,
		        procInstName, procInstDesc, processDefVersion, isInTransaction, relativeData);
	}

	/**
	 * The long is returned as the delegate computed it; no unit conversion happens here.
	 */
	@Override
	public long queryProcessInstElapsedTime(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException {
		return IWFProcessInstQuery.INSTANCE.queryProcessInstElapsedTime(sessionHandle, processInstID);
	}

	/**
	 * assignProcInstID is a caller-supplied long forwarded last; it is not compared with any
	 * existing ID here.
	 */
	@Override
	public long createAssignIDProcessInstance(WFSessionHandle sessionHandle, String processDefName, String procInstName,
	        String procInstDesc, String processDefVersion, long assignProcInstID) throws WFServiceException {
		return IWFProcessInstOperate.INSTANCE.createAssignIDProcessInstance(sessionHandle, processDefName, procInstName,
		        procInstDesc, processDefVersion, assignProcInstID);
	}

	/**
	 * One delegate call takes the version, transaction flag, participants, relativeData and
	 * assignProcInstID that the narrower create methods take separately. With several String
	 * positions in a row, argument order matters.
	 */
	@Override
	public long superCreateAndStartProcessInst(WFSessionHandle sessionHandle, String processDefName, String defaultProcInstName,
	        String procInstDesc, String processDefVersion, boolean isInTransaction, Object[] participants,
	        Map<String, Object> relativeData, long assignProcInstID) throws WFServiceException, WFReasonableException {
		return IWFProcessInstOperate.INSTANCE.superCreateAndStartProcessInst(sessionHandle, processDefName, defaultProcInstName,
		        procInstDesc, processDefVersion, isInTransaction, participants, relativeData, assignProcInstID);
	}

	/**
	 * Although it only refreshes, this goes to the operate delegate and returns its boolean
	 * unchanged.
	 */
	@Override
	public boolean refreshProcessInstCache(WFSessionHandle sessionHandle, long[] processInstIDs) throws WFServiceException {
	    return IWFProcessInstOperate.INSTANCE.refreshProcessInstCache(sessionHandle, processInstIDs);
    }

	/**
	 * The two restartFinishedProcessInst overloads differ in return type: this one returns the
	 * delegate's long, the two-argument one returns nothing. participants is a String here while
	 * wfparticipants is a WFParticipant array; both are forwarded.
	 */
	@Override
	public long restartFinishedProcessInst(WFSessionHandle sessionHandle, long processInstID, String participants,
	        WFParticipant[] wfparticipants) throws WFServiceException, WFReasonableException {
	    return IWFProcessInstOperate.INSTANCE.restartFinishedProcessInst(sessionHandle,processInstID,participants,wfparticipants);
    }

	@Override
	public void restartFinishedProcessInst(WFSessionHandle sessionHandle, long processInstID) throws WFServiceException,
	        WFReasonableException {
		IWFProcessInstOperate.INSTANCE.restartFinishedProcessInst(sessionHandle,processInstID);
    }

	/**
	 * Press and annotate messages go to the operate delegate, while the matching list reads below
	 * go to the query delegate.
	 */
	@Override
	public void excutePressProcessInstance(WFSessionHandle sessionHandle, long processInstID,
	        String pressMessage) throws WFServiceException {
	    IWFProcessInstOperate.INSTANCE.excutePressProcessInstance(sessionHandle,processInstID,pressMessage);
    }

	@Override
	public void excuteAnnotateProcessInstance(WFSessionHandle sessionHandle, long processInstID,
	        String annotateMessage) throws WFServiceException {
	    IWFProcessInstOperate.INSTANCE.excuteAnnotateProcessInstance(sessionHandle,processInstID,annotateMessage);
    }

	/**
	 * This and the next two reads share the shape of session, instance ID and PageCond, and return
	 * the delegate's List<WFOptMsg> as it built it.
	 */
	@Override
	public List<WFOptMsg> queryPressListByProcessInstID(WFSessionHandle sessionHandle,
	        long processInstID, PageCond pageCond) throws WFServiceException {
	    return IWFProcessInstQuery.INSTANCE.queryPressListByProcessInstID(sessionHandle,processInstID,pageCond);
    }

	@Override
	public List<WFOptMsg> queryAnnotateListByProcessInstID(WFSessionHandle sessionHandle,
	        long processInstID, PageCond pageCond) throws WFServiceException {
	    return IWFProcessInstQuery.INSTANCE.queryAnnotateListByProcessInstID(sessionHandle,processInstID,pageCond);
    }

	@Override
	public List<WFOptMsg> queryApprovalMsgByProcessInstID(WFSessionHandle sessionHandle,
	        long processInstID, PageCond pageCond) throws WFServiceException {
	    return IWFProcessInstQuery.INSTANCE.queryApprovalMsgByProcessInstID(sessionHandle,processInstID,pageCond);
    }

}
