/*
 * Checks whether access is allowed to a process definition or a work item. It also lists the
 * process definitions that may be started, either for a named person or, with no person argument,
 * for the caller alone. Both listings are paged by a page condition, and the 4SDO variants take
 * that condition and return results as DataObjects.
 */
package com.allavan.workflow.api;

import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import commonj.sdo.DataObject;
import java.util.List;

/**
 * 权限判断接口。
 */
public interface IWFSecurityManager {

	public boolean hasAccessProcessPermission(long processDefID) throws WFServiceException;

	public boolean hasAccessWorkItemPermission(long workItemID) throws WFServiceException;

	public List<WFProcessDefine> queryPersonStartableProcesses( String personID, PageCond pageCond) throws WFServiceException;

	public DataObject[] queryPersonStartableProcesses4SDO( String personID, DataObject pageCond) throws WFServiceException;

	public List<WFProcessDefine> querySelfStartableProcesses(PageCond pageCond) throws WFServiceException;

	public DataObject[] querySelfStartableProcesses4SDO(DataObject pageCond) throws WFServiceException;
}

