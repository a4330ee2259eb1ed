/*
 * Declares setting and reading named string attributes on a process instance, both keyed by
 * process instance ID and annotated as an operation and a query respectively.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

public interface WFProcInstAttrManager {

    @WFEngine(actionDesc = "Set process instance attribute ", methodType = MethodType.OPT, idType = IDType.PROCINST_ID, idIndex = 1)
    void setProcessAttribute(WFSessionHandle session, long procInstID, String name, String value)
        throws WFServiceException;

    /**
     * Looks up one attribute by name and returns its value as a String.
     */
    @WFEngine(actionDesc = "Get process instance attribute ", methodType = MethodType.QRY, idType = IDType.PROCINST_ID, idIndex = 1)
    String getProcessAttribute(WFSessionHandle session, long procInstID, String name) throws WFServiceException;

}
