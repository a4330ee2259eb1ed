/*
 * Checks a tenant ID and token pair against the stored tenant record, which it loads through the
 * data access service from WFServiceFactory. The answer is always a non-null Boolean, and it is
 * TRUE only when a record exists and its token matches.
 */
package com.peldelia.bps.multitenancy.service;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.MultiTenancyBean;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 * 
 * 多租户Helper类.
 *
 */
public class MultiTenancyHelper {
	
	
	/**
	 * 用户与token 验证 
	 * @param tenant_id 
	 * @param token
	 * @return
	 */
	public  static Boolean validate(String tenant_id,String token){
		Boolean result = Boolean.FALSE;
		// Null or whitespace-only inputs return FALSE without a lookup. Trimming is used only for
		// this check, so the token compared later keeps any spaces.
		if(null==tenant_id || "".equals(tenant_id.trim())|| null==token ||"".equals(token.trim())){
			return result ;
		} 
		try{
			PageCond pageCond = new PageCond(1);
			MultiTenancyBean condition = new MultiTenancyBean();
			condition.setTenantID(tenant_id);
			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			List<MultiTenancyBean> list = das.findBeanList(condition, pageCond);
			MultiTenancyBean mt = null;
		
			if (null != list && list.size() > 0) {
				mt = list.get(0);
			}
			
			if(null != mt){
				// 根据tenant_id,查询token
				String tokenDB = mt.getToken();
				// The match is exact and case-sensitive. A record with a null token never matches,
				// because token is known to be non-null here.
				if(token.equals(tokenDB)){
					result = Boolean.TRUE;
				} 
			}
			
		}catch(Throwable e){
			// Any failure, including runtime errors, is printed and leaves the result FALSE.
			e.printStackTrace();
		}
		return result;
	}

}
