/*
 * Stores and reads named string attributes of a process instance, keyed by procInstID; idIndex 1
 * points at that argument, counting from zero with the handle at 0.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;

/**
 * 进程实例专用属性表,用来存放
 * 流程流程属性和流程变量等附加信息
 */

public interface WFProcInstAttrManager {
    
    @WFEngine(actionDesc="Set process instance attribute ",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.PROCINST_ID,
            idIndex = 1
            )
    public void setProcessAttribute(WFSessionHandle handle,
            long procInstID, String name, String value) throws WFServiceException;

    /**
     * Query counterpart of setProcessAttribute: name selects the attribute stored for that
     * procInstID.
     */
    @WFEngine(actionDesc="Get process instance attribute ",
            methodType = MethodType.QRY,
            idType = WFEngine.IDType.PROCINST_ID,
            idIndex = 1
            )
    public String getProcessAttribute(WFSessionHandle handle,
            long procInstID, String name) throws WFServiceException;
}
