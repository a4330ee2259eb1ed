/*
 * Saves a mixed list of operations and human tasks, one element at a time, through their own
 * managers and returns a list of "1"/"0" flags for each saved item.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCommResourceManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务资源(操作、人工任务)统一存储接口管理.
 */
public class WFBizCommResourceManager implements IWFBizCommResourceManager{

    /**
     * @see com.peldelia.workflow.bizresource.manager.api.IWFBizCommResourceManager#saveCommBizResource(List)
     */
    public WFBizResponse saveCommBizResource(List resList) 
    {
    	WFBizResponse response = new WFBizResponse();
    	List<String> result = new ArrayList<String>();
    	WFBizOperationManager optManager = new WFBizOperationManager();
    	WFBizHumantaskManager humanManager = new WFBizHumantaskManager();
    	// Elements of any other type are skipped and add no flag. The flag positions match the
    	// input positions only when every element is an operation or a human task.
    	for (Object object : resList) {
    		if(object instanceof WFBizOperation){
    			WFBizResponse resp = optManager.saveBizOperation4Inner((WFBizOperation)object);
    			if(resp.isSuccess()){
    				result.add("1");
    			}else{
    				result.add("0");
    			}
    		}else if(object instanceof WFBizHumantask){
    			WFBizResponse resp = humanManager.saveBizHumantask4Inner((WFBizHumantask)object);
    			if(resp.isSuccess()){
    				result.add("1");
    			}else{
    				result.add("0");
    			}
    		}
		}
    	// The overall response reports success even when individual saves fail. Callers must
    	// inspect the flags.
    	response.setSuccessResponse(result);
        return response;
    }

}
