/*
 * Adds workflow lookups to the data context: the map of relative data, the owning process-instance
 * ID, and three overloads that return a workflow data context for a process-instance ID, an
 * activity instance or a work item.
 */
package com.peldelia.workflow.model.rt.das.entity;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;

import java.util.Map;

public interface IWFDataContext extends IDataContext {

    public Map<String, Object> getRelativeDataMap();

    /**
     * 获取Process实例标识
     * 
     * @return
     */
    public long getProcessInstID();

    public IWFDataContext getWFDataContext(long processInstID);

    public IWFDataContext getWFDataContext(WFActivityInstInternal actInst);

    public IWFDataContext getWFDataContext(WFWorkItemInternal wi);

}
