/*
 * Queries automatic activity instances that carry exceptions. Filters are activity instance ID,
 * process instance ID, activity definition ID, instance name and a start-time window, with paging.
 * The 4SDO form takes a DataObject page condition and returns DataObjects.
 */
package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityInst;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import commonj.sdo.DataObject;
import java.util.Date;
import java.util.List;

/**
 * 流程监控管理接口。
 */
public interface IWFSupervisionManager {

	public List<WFActivityInst> queryAutoActivityInstsWithException( long actInstID, long procInstID, String actDefID, String actInstName, Date startTimeMin, Date startTimeMax, PageCond pageCond) throws WFServiceException;

	public DataObject[] queryAutoActivityInstsWithException4SDO(long actInstID, long procInstID, String actDefID, String actInstName, Date startTimeMin, Date startTimeMax, DataObject pc) throws WFServiceException;
}

