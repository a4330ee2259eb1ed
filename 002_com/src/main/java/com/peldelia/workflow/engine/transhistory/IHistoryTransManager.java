/*
 * Declares the operations for moving process instance data into history: a transport over a range
 * of process instance IDs, a start call in plain and extended form, and a query for the result.
 * Each method carries a WFEngine annotation with no ID type. getTransportResult is marked as a
 * query and the others as operations.
 */
package com.peldelia.workflow.engine.transhistory;

import com.allavan.workflow.data.TranHistoryResult;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;

/**
 * 历史数据迁移管理
 * 
 * 
 */
public interface IHistoryTransManager {

    /**
     * These are distinct int codes from 1 to 5; startTransport is the only method here that
     * returns an int.
     */
    int START_TRANS_OK = 1;

    int START_TRANS_ALREADY_WORKING = 2;

    int START_TRANS_FORBIDDEN = 3;

    int START_TRANS_ERROR = 4;

    int START_TRANS_NOFINISHED = 5;

    /**
     * The current status takes IDLE or WORKING, and the last status below takes SUCCESS, ERROR or
     * NO.
     */
    String TRANSPORT_CURR_STATUS_IDLE = "IDLE";

    String TRANSPORT_CURR_STATUS_WORKING = "WORKING";

    String TRANSPORT_LAST_STATUS_SUCCESS = "SUCCESS";

    String TRANSPORT_LAST_STATUS_ERROR = "ERROR";

    String TRANSPORT_LAST_STATUS_NO = "NO";

    /**
     * 流程迁移
     * 
     * @param sessionHandle
     * @param result
     * @param startProcInstID
     * @param endProcInstID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Transport process instance", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public void transportToHistory(WFSessionHandle sessionHandle, TransHistoryResult result, int startProcInstID, int endProcInstID)
            throws WFServiceException;

    @WFEngine(actionDesc = "Transport to history", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public int startTransport(WFSessionHandle sessionHandle);

    @WFEngine(actionDesc = "Transport to history", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public TranHistoryResult startTransportEx(WFSessionHandle sessionHandle);

    @WFEngine(actionDesc = "get transport result", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public TranHistoryResult getTransportResult(WFSessionHandle sessionHandle);

}
