/* Stand-in for the hosting application platform: the data context of a running page flow, which holds the flow's own context. This host runs no page flows. */
package com.peldelia.engine.core.impl.context;

import com.allavan.data.datacontext.IDataContext;

public interface PageflowRuntimeContext extends IDataContext {

	IDataContext getFlowContext();
}
