/*
 * Implements activity instance operations by delegating each call to the activity instance manager
 * obtained from EngineService. Each method gets a session handle from WFBizletUtil, usually tags
 * it with its own name, calls the engine and releases the handle in a finally block. Engine
 * records come back either as WFActivityInst user objects through getUserObject or as SDO
 * DataObjects through convert2DataObject. WFServiceException passes through unchanged, while a
 * caught WFReasonableException is wrapped in a new WFServiceException. No state is kept between
 * calls; each handle lives for one method call.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFActivityInstManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityInst;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动实例管理的接口实现类
 */
public class WFActivityInstManager implements IWFActivityInstManager {
    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#activateActivityInstance(long)
     */
    public void activateActivityInstance(long activityInstID)
            throws WFServiceException {
        // Declared before the try so the finally block can reach it; it is still null there if
        // getSessionHandle throws.
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            // Tags the session with the API method it serves before the engine uses the handle.
            handle.setMethodName("activateActivityInstance");
            EngineService.getActivityInstManager().activateActInst(handle,
                    activityInstID);
        } catch (WFReasonableException ex) {
            // Wrapped with an empty message, so callers see only WFServiceException, with the
            // engine's exception as the cause.
            throw new WFServiceException(ex, "");
        } catch (WFServiceException ex) {
            // Rethrown as is, so the caller gets the engine's own exception object rather than a
            // wrapper.
            throw ex;
        } finally {
            // Runs on success and on every exception path, so exactly one disConnect follows each
            // getSessionHandle attempt.
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#changeActivityInstState(long,
     *      int)
     */
    public void changeActivityInstState(long actInstID, int destState)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("changeActivityInstState");
            // destState is passed to the engine unchanged; nothing here checks it against the
            // values that getActivityInstNextStateList reports.
            EngineService.getActivityInstManager().changeActivityInstanceState(
                    handle, actInstID, destState);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            // Unlike the empty message used elsewhere, this wrapper carries a short description of
            // the failed state change.
            throw new WFServiceException(e, " change activity state error ");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#createAndStartActivityInstance(long,
     *      java.lang.String)
     */
    public long createAndStartActivityInstance(long processInstID,
            String activityDefID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartActivityInstance");
            // The engine's long result goes back to the caller unchanged; only WFServiceException
            // is caught, so any other exception leaves after the finally block runs.
            return EngineService.getActivityInstManager().startActInst(handle,
                    processInstID, activityDefID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#executeRollbackAction(long)
     */
    public void executeRollbackAction(long activityInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("executeRollbackAction");
            // Delegates to the engine's rollback for this activity instance; WFReasonableException
            // from it is wrapped below.
            EngineService.getActivityInstManager()
                    .execRollBackAction(handle, activityInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException ex) {
            throw new WFServiceException(ex, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#findLastActivityInstByActivityID(long,
     *      java.lang.String)
     */
    public WFActivityInst findLastActivityInstByActivityID(long procInstID,
            String activityDefID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("findLastActivityInstByActivityID");
            WFActivityInstInternal activityInstInternal = EngineService
                    .getActivityInstManager().findLastActInstByDefID(handle,
                            procInstID, activityDefID);
            // An absent match yields null to the caller rather than an exception.
            if (activityInstInternal == null) {
                return null;
            }
            // getUserObject gives the WFActivityInst form of the engine record, the type this
            // interface exposes.
            return activityInstInternal.getUserObject();
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#finishActivityInstance(long)
     */
    public void finishActivityInstance(long activityInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("finishActivityInstance");
            // Finishes the instance identified by its own id; finishActivityInstAlone below calls
            // a different engine method, finishActivityAlone, with the same argument.
            EngineService.getActivityInstManager().finishActivity(handle,
                    activityInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException ex) {
            throw new WFServiceException(ex, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#finishActivityInstAlone(long)
     */
    public void finishActivityInstAlone(long activityInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("finishActivityInstAlone");
            EngineService.getActivityInstManager().finishActivityAlone(handle,
                    activityInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException ex) {
            throw new WFServiceException(ex, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Identifies the activity by process instance id and activity definition id instead of by
     * activity instance id, and leaves it to the engine to resolve which instance to finish.
     */
    public void finishActivityInstByActivityID(long processInstID,
            String activityDefID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("finishActivityInstByActivityID");
            EngineService.getActivityInstManager().finishActivityByDefID(
                    handle, processInstID, activityDefID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException ex) {
            throw new WFServiceException(ex, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#getActivityInstState(long)
     */
    public int getActivityInstState(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getActivityInstState");
            // The int state from the engine is returned without translation.
            return EngineService.getActivityInstManager()
                    .queryActivityInstanceState(handle, actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#queryActivityInstsByActivityID(long,
     *      java.lang.String, com.peldelia.workflow.api.PageCond)
     */
    public List<WFActivityInst> queryActivityInstsByActivityID(
            long processInstID, String activityDefID, PageCond pageCond)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryActivityInstsByActivityID");
            // pageCond goes to the engine as given; this variant does not copy any paging state
            // back, unlike the SDO variant below.
            List<WFActivityInstInternal> actinsts = EngineService
                    .getActivityInstManager()
                    .queryActivityInstancesByActivityDefID(handle,
                            processInstID, activityDefID, pageCond);
            List<WFActivityInst> retList = new ArrayList<WFActivityInst>();
            // Converted one by one in engine order, e.g. three records give a three-element list
            // in the same order; an empty engine result gives an empty list.
            for (WFActivityInstInternal internal : actinsts) {
                retList.add(internal.getUserObject());
            }
            return retList;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#queryActivityInstsByProcessInstID(long,
     *      com.peldelia.workflow.api.PageCond)
     */
    public List<WFActivityInst> queryActivityInstsByProcessInstID(
            long processInstID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryActivityInstsByProcessInstID");
            // Same conversion pattern as the query above, but scoped to every activity instance of
            // one process instance, paged by pageCond.
            List<WFActivityInstInternal> actinsts = EngineService
                    .getActivityInstManager().queryActInstsByProcInstID(handle,
                            processInstID, pageCond);
            List<WFActivityInst> retList = new ArrayList<WFActivityInst>();
            for (WFActivityInstInternal internal : actinsts) {
                retList.add(internal.getUserObject());
            }
            return retList;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public List<WFActivityInst> queryPreviousActivityInstances(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryPreviousActivityInstances");
            // The engine returns a List here, which is copied into a new list of user objects.
            List<WFActivityInstInternal> actinsts = EngineService
                    .getActivityInstManager().queryPreviousActInsts(handle,
                            actInstID);
            List<WFActivityInst> retList = new ArrayList<WFActivityInst>();
            for (WFActivityInstInternal internal : actinsts) {
                retList.add(internal.getUserObject());
            }
            return retList;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public List<WFActivityInst> queryNextActInsts(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            // This engine call returns an array rather than a list; the loop copies it into a new
            // list in array order.
            WFActivityInstInternal[] actinsts = EngineService
                    .getActivityInstManager().queryNextActInsts(handle,
                            actInstID);
            List<WFActivityInst> retList = new ArrayList<WFActivityInst>();
            for (WFActivityInstInternal internal : actinsts) {
                retList.add(internal.getUserObject());
            }
            return retList;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#restartActivityInstance(long)
     */
    public void restartActivityInstance(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("restartActivityInstance");
            // Restarts the given instance through the engine; the catch blocks below apply the
            // usual rethrow-or-wrap rule.
            EngineService.getActivityInstManager().restartActInst(handle,
                    actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            // Prints the stack trace to standard error before wrapping, so the failure is visible
            // even if the caller discards the exception.
            e.printStackTrace();
            throw new WFServiceException(e, "restart activity error ");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#resumeActivityInstance(long)
     */
    public void resumeActivityInstance(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("resumeActivityInstance");
            // Resumes the given instance through the engine, with the same exception handling as
            // restartActivityInstance.
            EngineService.getActivityInstManager().resumeActivityInstance(
                    handle, actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            e.printStackTrace();
            throw new WFServiceException(e, "restart activity error ");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#suspendActivityInstance(long)
     */
    public void suspendActivityInstance(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("suspendActivityInstance");
            // Suspends the given instance through the engine, with the same exception handling as
            // restartActivityInstance.
            EngineService.getActivityInstManager().suspendActivityInstance(
                    handle, actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            e.printStackTrace();
            throw new WFServiceException(e, "restart activity error ");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#terminateActivityInstance(long)
     */
    public void terminateActivityInstance(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("terminateActivityInstance");
            // Terminates the given instance through the engine, with the same exception handling
            // as restartActivityInstance.
            EngineService.getActivityInstManager().terminateActivity(handle,
                    actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            e.printStackTrace();
            throw new WFServiceException(e, "restart activity error ");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /************ SDO interface ****************************************************************************************/

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#findLastActivityInstByActivityID4SDO(long
     *      procInstID, String activityDefID)
     */
    public DataObject findLastActivityInstByActivityID4SDO(long procInstID,
            String activityDefID) throws WFServiceException {
        // Does the same lookup as findLastActivityInstByActivityID, but returns the record as a
        // DataObject; null still means no match.
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("findLastActivityInstByActivityID4SDO");
            WFActivityInstInternal activityInstInternal = EngineService
                    .getActivityInstManager().findLastActInstByDefID(handle,
                            procInstID, activityDefID);
            if (activityInstInternal == null) {
                return null;
            }
            return activityInstInternal.convert2DataObject();
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#queryActivityInstsByActivityID4SDO(long
     *      processInstID, String activityDefID, DataObject pageCond)
     */
    public DataObject[] queryActivityInstsByActivityID4SDO(long processInstID,
            String activityDefID, DataObject pageCond)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryActivityInstsByActivityID4SDO");
            // The engine query takes a PageCond, so one is built from the caller's SDO paging
            // object.
            PageCond pc = new PageCond(pageCond);
            List<WFActivityInstInternal> actInstBean = EngineService
                    .getActivityInstManager()
                    .queryActivityInstancesByActivityDefID(handle,
                            processInstID, activityDefID, pc);
            // Writes the PageCond state back into the caller's DataObject, so paging values set
            // during the query reach the caller; this only works because it runs after the query.
            pc.reSetPageCond(pageCond);
            // The array is sized from the result, e.g. three records give DataObject[3], filled at
            // indexes 0 to 2 in engine order.
            DataObject[] datas = new DataObject[actInstBean.size()];
            for (int i = 0; i < datas.length; i++) {
                datas[i] = actInstBean.get(i).convert2DataObject();
            }
            return datas;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * @see com.allavan.workflow.api.IWFActivityInstManager#queryActivityInstsByProcessInstID4SDO(long
     *      processInstID, DataObject pageCond)
     */
    public DataObject[] queryActivityInstsByProcessInstID4SDO(
            long processInstID, DataObject pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryActivityInstsByProcessInstID4SDO");
            // Uses the same wrap, query and write-back sequence as
            // queryActivityInstsByActivityID4SDO, scoped to one process instance.
            PageCond pc = new PageCond(pageCond);
            List<WFActivityInstInternal> actInstBean = EngineService
                    .getActivityInstManager().queryActInstsByProcInstID(handle,
                            processInstID, pc);
            pc.reSetPageCond(pageCond);
            DataObject[] datas = new DataObject[actInstBean.size()];
            for (int i = 0; i < datas.length; i++) {
                datas[i] = actInstBean.get(i).convert2DataObject();
            }
            return datas;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public List<Integer> getActivityInstNextStateList(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getActivityInstNextStateList");
            // The engine's list of integer states is handed back as is, without conversion.
            return EngineService.getActivityInstManager()
                    .getActivityInstanceNextStateList(handle, actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public WFActivityInst findActivityInstByActivityInstID(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("findActivityInstByActivityInstID");
            WFActivityInstInternal actInst = EngineService
                    .getActivityInstManager().queryActivityInstByActivityInstID(
                            handle, actInstID);
            // A null engine result stays null; otherwise the record is returned in its
            // WFActivityInst form.
            return actInst == null ? null : actInst.getUserObject();
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public DataObject findActivityInstByActivityInstID4SDO(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("findActivityInstByActivityInstID4SDO");
            WFActivityInstInternal actInst = EngineService
                    .getActivityInstManager().queryActivityInstByActivityInstID(
                            handle, actInstID);
            // SDO counterpart of findActivityInstByActivityInstID: same engine lookup, DataObject
            // form, null kept as null.
            return actInst == null ? null : actInst.convert2DataObject();
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public int removeActivityInstance(long actInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("removeActivityInstance");
            // The int the engine returns for the removal is passed through unchanged.
            return EngineService.getActivityInstManager()
                    .removeActivityInstance(handle, actInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public DataObject[] queryNextActInsts4SDO(long activityInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextActInsts4SDO");
            WFActivityInstInternal[] result = EngineService
                    .getActivityInstManager().queryNextActInsts(handle,
                            activityInstID);
            // Stays null when the engine returns null, so callers must tell a null result apart
            // from an empty array, which is returned when the engine returns no instances.
            DataObject[] activityInsts = null;
            if (result != null) {
                activityInsts = new DataObject[result.length];
                for (int i = 0; i < result.length; i++) {
                    activityInsts[i] = result[i].convert2DataObject();
                }
            }
            return activityInsts;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public DataObject[] queryPreviousActivityInstance4SDO(long activityInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryPreviousActivityInstance4SDO");
            List<WFActivityInstInternal> result = EngineService
                    .getActivityInstManager().queryPreviousActInsts(handle,
                            activityInstID);
            // Same null rule as queryNextActInsts4SDO: a null engine list gives a null array, an
            // empty list an empty array.
            DataObject[] activityInsts = null;
            if (result != null) {
                activityInsts = new DataObject[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    activityInsts[i] = result.get(i).convert2DataObject();
                }
            }
            return activityInsts;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
}
