/*
 * Looks up the implementation of a manual task resource by id through the business resource data
 * access service. It returns the implementation URL and type together in a read-only holder, or
 * null when no record is found. Data access failures are rethrown as BizResourceRuntimeException.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.bizresource.runtime.BizResourceRuntimeException;
import com.peldelia.workflow.service.bizresource.runtime.IManualTaskResolver;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class ManualTaskResolver implements IManualTaskResolver {
    
    /*
     * (non-Javadoc)
     * 
     * @see com.peldelia.workflow.service.bizresource.runtime.IManualTaskResolver#getImplementationURL(java.lang.String)
     */
    public ManualTaskImplementation getImplementationURL(String resourceId) {
        IBizResourceDataAccessService bizResDAS =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        
        WFBizHumantaskInst entity = null;
        try {
            entity =
                (WFBizHumantaskInst) bizResDAS.findBizResourceByResourceID(resourceId,
                    WFBizHumantaskInst.class);
        } catch (BizResDataAccessException e) {
            throw new BizResourceRuntimeException(e);
        }
        
        // A missing record yields null rather than a holder with empty fields.
        if (entity == null)
            return null;
            
        return new ManualTaskImplementation(entity.getHumantaskImpl(), entity.getHumantaskType());
    }
    
    /**
     * Value pair built only by getImplementationURL, since its constructor is private; both fields
     * have no setters and keep the record's values.
     */
    public static class ManualTaskImplementation {
        
        private String implementationURL = null;
        
        private String implementationType = null;
        
        private ManualTaskImplementation(String url, String type) {
            this.implementationURL = url;
            this.implementationType = type;
        }
        
        public String getImplementationURL() {
            return implementationURL;
        }
        
        public String getImplementationType() {
            return implementationType;
        }
    }
    
}
