package com.peldelia.workflow.model.definition.biz;

import com.peldelia.workflow.model.definition.WFParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A business operation an activity calls: the operation (a business resource) and the
 * parameters passed to it.
 */
public class BizOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set.
	 */
	private BizResource businessOperation;

	/**
	 * Starts empty and has no setter, so callers add parameters to the returned list itself.
	 */
	private List<WFParameter> parameters = new ArrayList<WFParameter>();

	public BizResource getBusinessOperation() {
		return businessOperation;
	}

	public void setBusinessOperation(BizResource businessOperation) {
		this.businessOperation = businessOperation;
	}

	public List<WFParameter> getParameters() {
		return parameters;
	}
}
