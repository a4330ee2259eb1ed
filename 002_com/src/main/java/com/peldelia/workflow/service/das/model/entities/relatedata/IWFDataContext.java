package com.peldelia.workflow.service.das.model.entities.relatedata;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.Map;

/**
 * Data context bound to one process instance; the relative data map and process instance ID
 * describe that instance.
 */
public interface IWFDataContext extends IDataContext {

	/**
	 * Relative data of the process instance this context is bound to, keyed by String.
	 */
	public Map<String, Object> getRelativeDataMap();

	/**
	 * 获取Process实例标识
	 */
	public long getProcessInstID();

	/**
	 * The data context as seen from the process instance, from the process instance while it
	 * takes a transition, or from an activity instance or work item of it.
	 */
	public IWFDataContext getWFDataContext(WFProcessInstInternal procInst);

	/**
	 * Context for the process instance while it takes trans; the other overloads take no
	 * transition.
	 */
	public IWFDataContext getWFDataContext(WFProcessInstInternal processInst, Transition trans);

	public IWFDataContext getWFDataContext(WFActivityInstInternal actInst);

	public IWFDataContext getWFDataContext(WFWorkItemInternal workItem);
}
