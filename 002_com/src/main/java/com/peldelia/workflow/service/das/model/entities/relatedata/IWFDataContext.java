package com.peldelia.workflow.service.das.model.entities.relatedata;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.Map;

/**
 * Data context bound to one process instance; the relative data map and process instance ID
 * describe that instance.
 */
public interface IWFDataContext extends IDataContext {

    public Map<String, Object> getRelativeDataMap();

    /**
     * 获取Process实例标识
     * 
     * @return
     */
    public long getProcessInstID();

    /**
     * Returns the data context of another process instance, or of the one owning the given
     * activity instance or work item.
     */
    public IWFDataContext getWFDataContext(long processInstID);

    public IWFDataContext getWFDataContext(WFActivityInstInternal actInst);

    public IWFDataContext getWFDataContext(WFWorkItemInternal wi);

}
