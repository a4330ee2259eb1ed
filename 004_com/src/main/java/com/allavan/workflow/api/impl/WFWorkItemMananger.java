/*
 * Exposes the workflow engine's work-item operations through IWFWorkItemManager, with one public
 * method per engine operation. Each method obtains a session handle from WFBizletUtil, labels it
 * with an operation name, forwards its arguments to EngineService.getWorkItemManager(), and then
 * passes the handle to WFBizletUtil.disConnect, in most methods from a finally block. Results are
 * converted on the way out: internal work-item records become WFWorkItem objects or SDO
 * DataObjects, and the engine's integer delay becomes a WFTimePeriod. The 4SDO variants also
 * convert DataObject arguments into WFParticipant, PageCond or WFTimePeriod before calling the
 * engine. The class keeps no fields, and the only shared state it reads is the current data
 * context, which is consulted when choosing the ID for a new work item.
 */
package com.allavan.workflow.api.impl;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.workflow.api.IWFWorkItemManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.helper.BPSDataFactory;
import com.allavan.workflow.helper.ResultList;
import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.consts.RunTimeConst;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WFWorkItemMananger implements IWFWorkItemManager {

    /**
     * Passes the activity instance ID and the participant array to the engine unchanged. Because
     * disConnect sits in the finally block, the handle is released whether the engine call returns
     * or throws.
     */
    public void addWorkItem(long actInstID, WFParticipant[] participant) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        // Each method labels the handle with its own operation name straight after obtaining it
        // and before any engine call, so the label is already in place for the whole call.
        handle.setMethodName("addWorkItem");
        try {
            EngineService.getWorkItemManager().addWorkItem(handle, actInstID, participant);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * The engine call returns nothing to this method, so the constant 1 is returned whenever
     * removeWorkitem completes. A failure arrives as WFServiceException instead, so this method
     * never returns any number other than 1.
     */
    public int removeWorkItem(long workitemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("removeWorkItem");
        try {
            EngineService.getWorkItemManager().removeWorkitem(handle, workitemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return 1;
    }

    public void addWorkItemParticipant(long workItemID, WFParticipant participant) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("addWorkItemParticipant");
        EngineService.getWorkItemManager().addWorkItemParticipant(handle, workItemID, participant);
        WFBizletUtil.disConnect(handle);
    }

    /**
     * The engine method takes the person ID before the work item ID, which is the reverse of this
     * method's parameter order. The engine's WFReasonableException is wrapped into a
     * WFServiceException with an empty message, so callers only have to handle the one checked
     * type this method declares.
     */
    public void assignWorkItemToPerson(long workItemID, String personID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("assignWorkItemToPerson");
        try {
            EngineService.getWorkItemManager().getWorkItemToPerson(handle, personID, workItemID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Uses the same wrapping as assignWorkItemToPerson. The engine receives only the handle and
     * the ID, so who counts as "self" is left to the engine and the session behind the handle.
     */
    public void assignWorkItemToSelf(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("assignWorkItemToSelf");
        try {
            EngineService.getWorkItemManager().getWorkItemToSelf(handle, workItemID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Returns the count the engine reports for the removal unchanged, with no check or adjustment
     * here.
     */
    public int clearWorkItemParticipant(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("clearWorkItemParticipant");
        int removeNum = EngineService.getWorkItemManager().clearWorkItemParticipant(handle, workItemID);
        WFBizletUtil.disConnect(handle);
        return removeNum;
    }

    /**
     * Unlike the assign and reassign methods, this lets both WFServiceException and
     * WFReasonableException propagate as thrown. transactionSpan is forwarded to the engine
     * untouched.
     */
    public void finishWorkItem(long workItemID, boolean transactionSpan) throws WFServiceException,
            WFReasonableException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("finishWorkItem");
        try {
            EngineService.getWorkItemManager().finishWorkItem(handle, workItemID, transactionSpan);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Has the same shape as finishWorkItem but calls the engine's finishWorkItem4Person, with the
     * same pass-through of both checked exceptions.
     */
    public void finishWorkItem4Person(long workItemID, boolean transactionSpan) throws WFServiceException,
            WFReasonableException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("finishWorkItem4Person");
        try {
            EngineService.getWorkItemManager().finishWorkItem4Person(handle, workItemID, transactionSpan);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Finishes each ID in array order on one shared handle. An empty array makes no engine calls
     * but still opens and releases a handle. A WFReasonableException is not caught inside the
     * loop, so it ends the batch in either mode.
     */
    public void finishWorkItemBatch(long[] workItemIDArr, boolean transactionSpan) throws WFServiceException,
            WFReasonableException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("finishWorkItemBatch");
        try {
            for (long workItemID : workItemIDArr) {
                try {
                    // Example with IDs {11, 12, 13} where 12 fails with WFServiceException: if
                    // transactionSpan is true, 11 and 13 are both attempted and the method returns
                    // normally; if false, the engine call for 11 has already returned, 12's
                    // failure is rethrown, and 13 is never attempted.
                    EngineService.getWorkItemManager().finishWorkItem(handle, workItemID, transactionSpan);
                } catch (WFServiceException e) {
                    // The stack trace is printed to standard error before the transactionSpan
                    // check, so it appears in both modes, including the one where the error is
                    // otherwise swallowed.
                    e.printStackTrace();
                    if (!transactionSpan) {
                        // The wrapping exception leaves the inner try and the loop. The outer
                        // finally still releases the shared handle.
                        throw new WFServiceException(e);
                    }
                }
            }
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Returns the engine's list as is, without copying or wrapping it.
     */
    public List<String> getNextActionList(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("getNextActionList");
        List<String> retList = EngineService.getWorkItemManager().getNextActionList(handle, workItemID);
        WFBizletUtil.disConnect(handle);
        return retList;
    }

    public String queryWorkItemUrl(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemUrl");
        try {
            // Because the return is inside the try, the finally block releases the handle after
            // the URL has been fetched and before the caller receives it.
            return EngineService.getWorkItemManager().queryTaskURL(handle, workItemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public WFTimePeriod queryWorkItemDelay(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemDelay");
        // The engine reports the delay as a plain int. The conversion below needs no session, so
        // it runs after the handle has already been released.
        int time = EngineService.getWorkItemManager().queryWorkItemDelay(handle, workItemID);
        WFBizletUtil.disConnect(handle);

        return WFCalenderUtil.getTimePeriod(time);
    }

    public WFWorkItem queryWorkItemDetail(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemDetail");
        WFWorkItemInternal wi = EngineService.getWorkItemManager().queryWorkItemDetail(handle, workItemID);
        WFBizletUtil.disConnect(handle);

        // Returns the WFWorkItem view of the internal record. queryWorkItemDetail4SDO fetches the
        // same record but converts it to a DataObject instead.
        return wi.getUserObject();
    }

    public List<WFWorkItem> queryWorkItemsByActivityInstID(long actInstID, PageCond pc) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemsByActivityInstID");
        // A null page condition is replaced with one built from Integer.MAX_VALUE, so the engine
        // always receives a non-null PageCond.
        if (pc == null) {
            pc = new PageCond(Integer.MAX_VALUE);
        }
        try {
            WFWorkItemInternal[] wiArr = EngineService.getWorkItemManager().queryWorkItemsByActInstID(handle, actInstID, pc);
            List<WFWorkItem> list = new ArrayList<WFWorkItem>();
            // Produces one WFWorkItem per internal record, keeping the engine's order.
            for (WFWorkItemInternal it : wiArr) {
                list.add(it.getUserObject());
            }
            // ResultList carries the items together with the same PageCond instance that was
            // handed to the engine, so the caller gets back the condition used for the query
            // alongside its results.
            return new ResultList<WFWorkItem>(list, pc);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * The engine method again takes the person ID before the work item ID. WFReasonableException
     * is wrapped with an empty message, as in the assign methods.
     */
    public void reassignWorkItem(long workItemID, String personID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("reassignWorkItem");
        try {
            EngineService.getWorkItemManager().reassignWorkItem(handle, personID, workItemID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * The Ex variant takes a participant array instead of a single person ID. It catches nothing,
     * so only the engine's WFServiceException can reach the caller.
     */
    public void reassignWorkItemEx(long workItemID, WFParticipant[] participantArr) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("reassignWorkItemEx");
        try {
            EngineService.getWorkItemManager().reassignWorkItemEx(handle, workItemID, participantArr);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Calls the engine's reassignWorkItemAndUpdateStartTime with the person ID first and wraps
     * WFReasonableException in the same way as reassignWorkItem.
     */
    public void reassignWorkItemAndUpdateStartTime(long workItemID, String personID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("reassignWorkItemAndUpdateStartTime");
        try {
            EngineService.getWorkItemManager().reassignWorkItemAndUpdateStartTime(handle, personID, workItemID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Passes the participant array through unchanged and, like reassignWorkItemEx, does no
     * exception wrapping.
     */
    public void reassignWorkItemAndUpdateStartTimeEx(long workItemID, WFParticipant[] participantArr)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("reassignWorkItemAndUpdateStartTimeEx");
        try {
            EngineService.getWorkItemManager().reassignWorkItemAndUpdateStartTimeEx(handle, workItemID, participantArr);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public int removeWorkItemParticipant(long workItemID, WFParticipant participant) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("removeWorkItemParticipant");
        // The engine's return value is handed back unchanged as this method's result.
        int ret = EngineService.getWorkItemManager().removeWorkItemParticipant(handle, workItemID, participant);
        WFBizletUtil.disConnect(handle);
        return ret;

    }

    /**
     * Terminating a work item can raise WFReasonableException in the engine. Here it is converted
     * to WFServiceException with an empty message.
     */
    public void terminateWorkItem(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("terminateWorkItem");
        try {
            EngineService.getWorkItemManager().terminateWorkItem(handle, workItemID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Calls the engine's withDrawWorkItem and applies the same empty-message wrapping used by
     * terminateWorkItem.
     */
    public void withdrawWorkItem(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("withdrawWorkItem");
        try {
            EngineService.getWorkItemManager().withDrawWorkItem(handle, workItemID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 针对SDO时的新增接口添加WorkItem
     */
    public void addWorkItem4SDO(long activityInstID, DataObject[] participant) throws WFServiceException {
        // Every SDO participant is converted before the handle is obtained, so a failing
        // conversion throws without any handle having been opened. A null array fails at
        // participant.length, and an empty array sends an empty WFParticipant array to the engine.
        WFParticipant[] wfp = new WFParticipant[participant.length];
        for (int i = 0; i < participant.length; i++) {
            wfp[i] = new WFParticipant(participant[i]);
        }
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("addWorkItem4SDO");
        try {
            EngineService.getWorkItemManager().addWorkItem(handle, activityInstID, wfp);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 针对SDO时的新增接口添加扩展参与人
     */
    public void addWorkItemParticipant4SDO(long workItem, DataObject participant) throws WFServiceException {
        // Builds the participant by hand and copies only the id, name and typeCode properties,
        // each read as a string. Any other property on the DataObject is not passed to the engine.
        WFParticipant wfp = new WFParticipant();
        wfp.setId(participant.getString("id"));
        wfp.setName(participant.getString("name"));
        wfp.setTypeCode(participant.getString("typeCode"));
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("addWorkItemParticipant4SDO");
        EngineService.getWorkItemManager().addWorkItemParticipant(handle, workItem, wfp);
        WFBizletUtil.disConnect(handle);
    }

    /**
     * 针对SDO时的新增接口查询WorkItem的详细信息
     */
    public DataObject queryWorkItemDetail4SDO(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemDetail4SDO");
        // Fetches the same internal record as queryWorkItemDetail. The conversion to a DataObject
        // runs after the handle is released.
        WFWorkItemInternal wi = EngineService.getWorkItemManager().queryWorkItemDetail(handle, workItemID);
        WFBizletUtil.disConnect(handle);

        return wi.convert2DataObject();
    }

    /**
     * 针对SDO时的新增接口获取WorkItem列表
     */
    public DataObject[] queryWorkItemsByActivityInstID4SDO(long actInstID, DataObject pc) throws WFServiceException {
        // The SDO page condition is turned into a PageCond before the handle is obtained, so the
        // engine works on this object and not on the DataObject itself.
        PageCond pageCond = new PageCond(pc);
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemsByActivityInstID4SDO");
        WFWorkItemInternal[] wiArr;
        try {
            wiArr = EngineService.getWorkItemManager().queryWorkItemsByActInstID(handle, actInstID,
                    pageCond);
            // reSetPageCond is called with the caller's SDO only after the query returns and while
            // the handle is still open. If the query throws, this call is skipped.
            pageCond.reSetPageCond(pc);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        // Conversion to DataObjects happens outside the try block, after the handle has been
        // released.
        DataObject[] result = new DataObject[wiArr.length];
        for (int i = 0; i < wiArr.length; i++) {
            result[i] = wiArr[i].convert2DataObject();
        }
        // The caller's page-condition SDO is attached only to the first result, under "_pageCond".
        // For example, with three records result[0] carries it and result[1] and result[2] do not;
        // with no records the array is empty and nothing carries it.
        if (result.length > 0) {
            result[0].set("_pageCond", pc);
        }
        return result;
    }

    /**
     * 针对SDO时的新增接口复配工作项处理人扩展
     */
    public void reassignWorkItemEx4SDO(long workItemID, DataObject[] participant) throws WFServiceException {
        // Converts the participants up front with the WFParticipant(DataObject) constructor, as
        // addWorkItem4SDO does, before any handle is opened.
        WFParticipant[] wfps = new WFParticipant[participant.length];
        for (int i = 0; i < participant.length; i++) {
            wfps[i] = new WFParticipant(participant[i]);
        }
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("reassignWorkItemEx4SDO");
        try {
            EngineService.getWorkItemManager().reassignWorkItemEx(handle, workItemID, wfps);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 针对SDO时的新增接口删除工作项处理人扩展
     */
    public int removeWorkItemParticipant4SDO(long workItemID, DataObject participant) throws WFServiceException {
        // Converts the SDO with the WFParticipant(DataObject) constructor, unlike
        // addWorkItemParticipant4SDO, which copies three properties by hand.
        WFParticipant wfp = new WFParticipant(participant);
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("removeWorkItemParticipant4SDO");
        int ret = EngineService.getWorkItemManager()
                .removeWorkItemParticipant(handle,
                                           workItemID,
                                           wfp);
        WFBizletUtil.disConnect(handle);
        return ret;
    }

    /**
     * 修改工作项的名称
     */
    public int modifyWorkItemName(long workItemID, String name) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("modifyWorkItemName");
        EngineService.getWorkItemManager().modifyWorkitemName(handle, workItemID, name);
        WFBizletUtil.disConnect(handle);
        return 1;

    }

    /**
     * 修改工作项的URL
     */
    public int modifyWorkItemUrl(long workItemID, String urlType, String url) throws WFServiceException {
        // Forwards urlType and url together in one engine call and returns the constant 1, as the
        // other modify methods do.
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("modifyWorkItemUrl");
        EngineService.getWorkItemManager().modifyWorkitemUrl(handle, workItemID, urlType, url);
        WFBizletUtil.disConnect(handle);
        return 1;
    }

    /**
     * 修改工作项所属流程的名称
     */
    public int modifyProcessInstName(long workItemID, String processInstName) throws WFServiceException {
        // The name change is addressed through the work item ID; the engine resolves which process
        // instance it belongs to.
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("modifyProcessInstName");
        EngineService.getWorkItemManager().modifyProcessInstName(handle, workItemID, processInstName);
        WFBizletUtil.disConnect(handle);
        return 1;
    };

    public List<WIParticipantInfo> queryWorkItemParticipantInfo(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemParticipantInfo");
        // Returns the engine's participant-info list unchanged.
        List<WIParticipantInfo> temp = EngineService.getWorkItemManager()
                .queryWorkItemParticipantInfo(handle, workItemID);
        WFBizletUtil.disConnect(handle);
        return temp;
    }

    /**
     * 针对SDO时的新增接口查询工作项处理人明细
     */
    public DataObject[] queryWorkItemParticipantInfo4SDO(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("queryWorkItemParticipantInfo4SDO");
        List<WIParticipantInfo> temp = EngineService.getWorkItemManager()
                .queryWorkItemParticipantInfo(handle, workItemID);
        WFBizletUtil.disConnect(handle);
        // Each WIParticipantInfo becomes its DataObject, in list order, after the handle has been
        // released. An empty list yields an empty array.
        DataObject[] result = new DataObject[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            result[i] = temp.get(i).getDataObject();
        }
        return result;
    };

    /**
     * 为工作项设置时限
     */
    public int setWorkItemTimeLimit(long workItemID, WFTimePeriod timeLimit, WFTimePeriod remindTime)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("setWorkItemTimeLimit");
        // The two WFTimePeriod arguments go to the engine unchanged, and the method then returns
        // the constant 1.
        EngineService.getWorkItemManager().setWorkItemTimeLimit(handle, workItemID, timeLimit, remindTime);
        WFBizletUtil.disConnect(handle);
        return 1;
    }

    public int clearWorkItemTimeLimit(long workItemID, String strategy) throws WFServiceException {
        // The handle is declared as null and obtained inside the try, so the finally block also
        // runs when getSessionHandle itself throws; in that case disConnect receives null.
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("clearWorkItemTimeLimit");
            EngineService.getWorkItemManager().clearWorkItemTimeLimit(handle, workItemID, strategy);
            // The 1 is returned from inside the try, so the finally block releases the handle
            // before the value reaches the caller.
            return 1;
        } finally {
            WFBizletUtil.disConnect(handle);
        }

    }

    /**
     * 查询流程的下一步工作项
     */
    public List<WFWorkItem> queryNextWorkItemsByProcessInstID(long processInstID, boolean fetchParticipant)
            throws WFServiceException {
        // Uses the same null-initialised handle pattern as clearWorkItemTimeLimit. The list is
        // converted inside the try, so the handle stays open until the conversion finishes.
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextWorkItemsByProcessInstID");
            List<WFWorkItemInternal> list = EngineService.getWorkItemManager().queryNextWorkItemsByProcessInstID(handle,
                    processInstID, fetchParticipant);
            List<WFWorkItem> ret = new ArrayList<WFWorkItem>();
            for (WFWorkItemInternal internal : list) {
                // Produces one WFWorkItem per internal record, in the engine's order.
                ret.add(internal.getUserObject());
            }
            return ret;
        } finally {
            WFBizletUtil.disConnect(handle);
        }

    }

    public DataObject[] queryNextWorkItemsByProcessInstID4SDO(long processInstID, boolean fetchParticipant)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextWorkItemsByProcessInstID4SDO");
            List<WFWorkItemInternal> list = EngineService.getWorkItemManager().queryNextWorkItemsByProcessInstID(handle,
                    processInstID, fetchParticipant);
            // The array is sized from the list, and each entry is filled by convert2DataObject at
            // the same index, so the order is preserved.
            DataObject[] ret = new DataObject[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ret[i] = list.get(i).convert2DataObject();
            }
            return ret;
        } finally {
            WFBizletUtil.disConnect(handle);
        }

    }

    /**
     * 查询环节的下一步工作项
     */
    public List<WFWorkItem> queryNextWorkItemsByActivityInstID(long actInstID, boolean fetchParticipant)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextWorkItemsByActivityInstID");
            // Queries the next work items by activity instance rather than by process instance.
            // fetchParticipant is forwarded unchanged.
            List<WFWorkItemInternal> list = EngineService.getWorkItemManager().queryNextWorkItemsByActivityInstID(
                    handle, actInstID, fetchParticipant);
            List<WFWorkItem> ret = new ArrayList<WFWorkItem>();
            for (WFWorkItemInternal internal : list) {
                ret.add(internal.getUserObject());
            }
            return ret;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public DataObject[] queryNextWorkItemsByActivityInstID4SDO(long actInstID, boolean fetchParticipant)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextWorkItemsByActivityInstID4SDO");
            // Runs the same engine query as queryNextWorkItemsByActivityInstID, but converts each
            // record to a DataObject in list order.
            List<WFWorkItemInternal> list = EngineService.getWorkItemManager().queryNextWorkItemsByActivityInstID(
                    handle, actInstID, fetchParticipant);
            DataObject[] ret = new DataObject[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ret[i] = list.get(i).convert2DataObject();
            }
            return ret;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询工作项的下一步工作项
     */
    public List<WFWorkItem> queryNextWorkItemsByWorkItemID(long workItemID, boolean fetchParticipant)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextWorkItemsByActivityInstID");
            // Queries next work items starting from a single work item. The result is converted
            // inside the try, as in the other next-item queries.
            List<WFWorkItemInternal> list = EngineService.getWorkItemManager().queryNextWorkItemsByWorkItemID(handle,
                    workItemID, fetchParticipant);
            List<WFWorkItem> ret = new ArrayList<WFWorkItem>();
            for (WFWorkItemInternal internal : list) {
                ret.add(internal.getUserObject());
            }
            return ret;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public DataObject[] queryNextWorkItemsByWorkItemID4SDO(long workItemID, boolean fetchParticipant)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryNextWorkItemsByActivityInstID4SDO");
            // The DataObject variant of queryNextWorkItemsByWorkItemID, with index-for-index
            // conversion of each record.
            List<WFWorkItemInternal> list = EngineService.getWorkItemManager().queryNextWorkItemsByWorkItemID(handle,
                    workItemID, fetchParticipant);
            DataObject[] ret = new DataObject[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ret[i] = list.get(i).convert2DataObject();
            }
            return ret;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Performs the same delay lookup as queryWorkItemDelay, but returns an SDO built for the
     * WFTimePeriod type. The SDO is created and filled before the finally block releases the
     * handle.
     */
    public DataObject queryWorkItemDelay4SDO(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("queryWorkItemDelay4SDO");
            int time = EngineService.getWorkItemManager().queryWorkItemDelay(handle, workItemID);
            WFTimePeriod timePeriod = WFCalenderUtil.getTimePeriod(time);
            DataObject timePeriodSDO = BPSDataFactory.createWFDataObject(WFTimePeriod.class);
            // Only the day, hour and minute values are copied from the converted period into the
            // SDO.
            timePeriodSDO.set("day", timePeriod.getDay());
            timePeriodSDO.set("hour", timePeriod.getHour());
            timePeriodSDO.set("minute", timePeriod.getMinute());
            return timePeriodSDO;
        } finally {
            WFBizletUtil.disConnect(handle);
        }

    };

    public int setWorkItemTimeLimit4SDO(long workItemID, DataObject timeLimit, DataObject remindTime)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("setWorkItemTimeLimit4SDO");
        // Both SDO arguments are wrapped with the WFTimePeriod(DataObject) constructor after the
        // handle has been obtained, inside the engine call's argument list. The method then
        // returns the constant 1.
        EngineService.getWorkItemManager().setWorkItemTimeLimit(handle, workItemID, new WFTimePeriod(timeLimit),
                new WFTimePeriod(remindTime));
        WFBizletUtil.disConnect(handle);
        return 1;
    }

    /**
     * Calls the engine's finishWorkItemDirectly and lets both checked exceptions propagate
     * unchanged.
     */
    public void finishWorkItemDirectly(long workItemID, boolean transactionSpan) throws WFServiceException,
            WFReasonableException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("finishWorkItemDirectly");
            EngineService.getWorkItemManager().finishWorkItemDirectly(handle, workItemID, transactionSpan);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public void finishWorkItemWithRelativeData(long workItemID, Map<String, Object> map, boolean transactionSpan)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("finishWorkItemWithRelativeData");
            // The relative-data map is forwarded as given. This method catches nothing and
            // declares only WFServiceException.
            EngineService.getWorkItemManager().finishWorkItemWithRelativeData(handle, workItemID, map, transactionSpan);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * The option map and the data map are both passed to the engine unchanged. How they are read
     * is left to the engine's finishWorkItemWithOption.
     */
    public void finishWorkItemWithOption(long workItemID, Map<String, Object> option, Map<String, Object> map)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("finishWorkItemWithOption");
            EngineService.getWorkItemManager().finishWorkItemWithOption(handle, workItemID, option, map);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Takes the same arguments as finishWorkItemWithOption but calls the engine's
     * saveWorkItemWithOption instead.
     */
    public void saveWorkItemWithOption(long workItemID, Map<String, Object> option, Map<String, Object> map)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("saveWorkItemWithOption");
            EngineService.getWorkItemManager().saveWorkItemWithOption(handle, workItemID, option, map);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Works out the ID first and then creates the work item under that exact ID, so the returned
     * value is the one the engine stored. The handle is opened before the ID is chosen and is
     * released in a finally block.
     */
    public long createWorkitem(long activityInstID, WFParticipant[] participant) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("createWorkitem");
        try {
            // getWorkItemID reads the current data context, so a caller that has placed an ID
            // under RunTimeConst.WORKITEM_ID gets that ID back rather than a freshly generated
            // one.
            long workItemID = getWorkItemID();
            EngineService.getWorkItemManager().createWorkItemWithID(handle, activityInstID, participant, workItemID);
            return workItemID;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * The caller supplies the ID, so neither the data context nor the unique service is consulted.
     * Nothing is returned because the caller already knows the ID.
     */
    public void createWorkitemWithID(long activityInstID, WFParticipant[] participant, long workItemID)
            throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("createWorkitemWithID");
        try {
            EngineService.getWorkItemManager().createWorkItemWithID(handle, activityInstID, participant, workItemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    };

    /**
     * Prefers the ID stored in the current DataContextManager context under
     * RunTimeConst.WORKITEM_ID and otherwise draws a new one from generateWorkItemID. The initial
     * literal is overwritten on both branches, so it is never returned. The stored value is cast
     * to Long, so a value of any other type throws ClassCastException.
     */
    private long getWorkItemID() {
        long workItemID = -2147483647L;
        Long workItemIDWrapper = (Long) DataContextManager.current().get(RunTimeConst.WORKITEM_ID);
        // For example, if the context holds 42L, the method returns 42 and draws no key; if the
        // entry is absent, it returns the unique service's next value for "workItemID".
        if (workItemIDWrapper != null) {
            workItemID = workItemIDWrapper;
        } else {
            workItemID = generateWorkItemID();
        }
        return workItemID;
    }

    /**
     * Obtains the handle inside the try, as clearWorkItemTimeLimit does. elapsedTime starts at 0
     * but is returned only after the query succeeds. The catch rethrows the same exception object,
     * so the method behaves as if there were no catch at all.
     */
    public long getWorkItemElapsedTime(long processInstID, long workItemID) throws WFServiceException {
        WFSessionHandle handle = null;
        long elapsedTime = 0l;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getWorkItemElapsedTime");
            elapsedTime = EngineService.getWorkItemManager().queryWorkItemElapsedTime(handle, processInstID, workItemID);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return elapsedTime;

    }

    /**
     * Restarts the work item through the engine and releases the handle in the finally block, like
     * the other single-call wrappers.
     */
    public void restartWorkItem(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("restartWorkItem");
            EngineService.getWorkItemManager().restartWorkItem(handle, workItemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Draws the next value for the key "workItemID" from the IUniqueService obtained through
     * WFServiceFactory, without opening any session handle. Because it is public, a caller can
     * reserve an ID first and then pass it to createWorkitemWithID.
     */
    public long generateWorkItemID() {
        return WFServiceFactory.getService(IUniqueService.class).getNextKeyValue("workItemID");
    }

    /**
     * 查询并发其他路所有剩余工作项数量
     */
    public int queryRestWorkItemsCountByWorkItemID(long workItemID) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("queryRestWorkItemsCountByWorkItemID");
            // The engine's count is returned from inside the try, and the handle is released by
            // the finally block before the value reaches the caller.
            return EngineService.getWorkItemManager().queryRestWorkItemsCountByWorkItemID(handle, workItemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }

    }

    /**
     * 挂起工作项
     */
    public void suspendWorkitem(long workitemID) throws WFServiceException, WFReasonableException {
        // Suspends the work item through the engine and lets both checked exceptions propagate
        // unchanged.
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("suspendWorkitem");
            EngineService.getWorkItemManager().suspendWorkitem(handle, workitemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 解挂工作项
     */
    public void resumeWorkItem(long workitemID) throws WFServiceException, WFReasonableException {
        // The counterpart of suspendWorkitem, with the same pass-through of both checked
        // exceptions.
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("resumeWorkItem");
            EngineService.getWorkItemManager().resumeWorkItem(handle, workitemID);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 执行工作项催办执行
     */
    public void excutePressTask(long workItemID, String pressReason) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("excutePressTask");
            // The reason text is forwarded to the engine as given, with no null or empty check
            // here.
            EngineService.getWorkItemManager().excutePressTask(handle, workItemID, pressReason);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 工作项批注
     */
    public void excuteAnnotateTask(long workItemID, String annotateInfo) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("excuteAnnotateTask");
            // The annotation text is forwarded to the engine unchanged.
            EngineService.getWorkItemManager().excuteAnnotateTask(handle, workItemID, annotateInfo);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 获取工作项的催办信息
     */
    public List<WFOptMsg> queryPressListByTaskID(long workItemID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("queryPressListByTaskID");
            // pageCond goes to the engine as given. Unlike queryWorkItemsByActivityInstID, no
            // default is substituted when it is null.
            return EngineService.getWorkItemManager().queryPressListByTaskID(handle, workItemID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 获取工作项的批注信息
     */
    public List<WFOptMsg> queryAnnotateListByTaskID(long workItemID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("queryAnnotateListByTaskID");
            // Has the same shape as queryPressListByTaskID but reads annotations, and likewise
            // passes pageCond through without a null default.
            return EngineService.getWorkItemManager().queryAnnotateListByTaskID(handle, workItemID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 添加审批意见
     */
    public void addApprovalMsg(long workItemID, String approvalMsg) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("addApprovalMsg");
            // Passes the approval message text to the engine, which records it against the work
            // item.
            EngineService.getWorkItemManager().addApprovalMsg(handle, workItemID, approvalMsg);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 修改审批意见
     */
    public void updateApprovalMsg(long workItemID, long messageID, String approvalMsg) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("updateApprovalMsg");
            // The existing message is identified by both the work item ID and the message ID, and
            // the new text is passed alongside them.
            EngineService.getWorkItemManager().updateApprovalMsg(handle, workItemID, messageID, approvalMsg);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 获取工作项的审批意见
     */
    public List<WFOptMsg> getApprovalMsgByTaskID(long workItemID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("getApprovalMsgByTaskID");
            // Returns the engine's list of approval messages, with pageCond passed through
            // unchanged.
            return EngineService.getWorkItemManager().getApprovalMsgByTaskID(handle, workItemID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Same as the two-argument finishWorkItem, but also passes submitReason to the engine; the
     * handle is released even if the engine throws.
     */
    public void finishWorkItem(long workItemID, boolean transactionSpan, String submitReason)
            throws WFServiceException, WFReasonableException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        handle.setMethodName("finishWorkItem");
        try {
            EngineService.getWorkItemManager().finishWorkItem(handle, workItemID, transactionSpan, submitReason);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    public List<WFOptMsg> queryOptMsgByTaskID(long workItemID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("queryOptMsgByTaskID");
            // Follows the same pattern as the other WFOptMsg queries, returning the engine's list
            // from inside the try so the handle is released before the caller receives it.
            return EngineService.getWorkItemManager().queryOptMsgByTaskID(handle, workItemID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

}
