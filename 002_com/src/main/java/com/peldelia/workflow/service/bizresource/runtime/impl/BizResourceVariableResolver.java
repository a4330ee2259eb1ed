/*
 * Resolves business variables against a data context. A resource id is first looked up through the
 * business resource data access service as a WFBizVarInst record. The record's stored
 * implementation value is then used as the key into the context. A BizVariable taken from a
 * process definition supplies its XPath as that key directly. The ForUpdate variants return a deep
 * copy produced by the variable type matched to the fetched value.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceVariableResolver;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 业务资源运行时实现类
 * 
 */
public class BizResourceVariableResolver implements IBizResourceVariableResolver {
    
    /**
     * Returns null when no record is found for the id; data access failures become
     * WFRuntimeException.
     */
    public Object getBizVariable(String resourceId, IDataContext context) {
        
        WFBizVarInst entity;
        try {
            entity = getWFBizVarInst(resourceId);
        } catch (BizResDataAccessException e) {
            throw new WFRuntimeException(e);
        }
        
        if (entity == null) {
            return null;
        }
        
        return context.get(entity.getBusivarImpl());
    }
    
    /**
     * Fetches the data access service from WFServiceFactory on each call; callers treat a null
     * result as no such resource.
     */
    private WFBizVarInst getWFBizVarInst(String resourceId) throws BizResDataAccessException {
        IBizResourceDataAccessService bizResDAS =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        
        WFBizVarInst entity = null;
        try {
            entity =
                (WFBizVarInst) bizResDAS.findBizResourceByResourceID(resourceId,
                    WFBizVarInst.class);
        } catch (BizResDataAccessException e) {
            throw e;
        }
        return entity;
    }
    
    public Object getBizVariableForUpdate(String resourceId, IDataContext context) {
        Object varObj = getBizVariable(resourceId, context);
        // The type is chosen from the runtime value itself, so the copy follows whatever kind of
        // object the context held.
        IWFVariableType varType = WFVariableTypeFactory.createVariableAutoMatch(varObj);
        Object cloneVarObj = varType.deepCopy(varObj);
        return cloneVarObj;
    }

    public Object getBizVariableForUpdate(BizVariable resource, IDataContext context) {
        Object varObj = getBizVariable(resource,context);
        IWFVariableType varType = WFVariableTypeFactory.createVariableAutoMatch(varObj);
        Object cloneVarObj = varType.deepCopy(varObj); 
        return cloneVarObj;
    }

    public Object getBizVariable(BizVariable resource, IDataContext context) {
        return context.get(resource.getXpath());
    }

    /**
     * Same lookup as getBizVariable, but returns the stored key instead of reading the context, or
     * null when no record exists.
     */
    public String getBizVariableXPath(String resourceId) {
        WFBizVarInst entity;
        try {
            entity = getWFBizVarInst(resourceId);
        } catch (BizResDataAccessException e) {
            throw new WFRuntimeException(e);
        }
        if (entity == null) {
            return null;
        }
        return entity.getBusivarImpl();
    }
    
}
