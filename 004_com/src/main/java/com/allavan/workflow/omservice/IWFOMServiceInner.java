/*
 * Internal workflow service contract that joins the OM, permission and participant-query
 * interfaces. It adds encoding and decoding of joint IDs, a default agent scope lookup, and
 * accessors for the permission service.
 */
package com.allavan.workflow.omservice;

import java.util.List;

/**
 * 流程服务内部接口
 * 
 */
public interface IWFOMServiceInner extends IWFOMService,
		IWFPermissionService, IWFParticipantQuery {

	/**
	 * 编码联合ID
	 * 
	 * @param userID
	 * @param scopeIDs
	 */
	public String encodeJointID(String userID, List<String> scopeIDs);

	/**
	 * 解码联合ID,userID放在最左边
	 * 
	 * @param jointID
	 * @param sp
	 */
	public List<String> decodeJointID(String jointID, String sp);

	public List<WFParticipant> getDefaultAgentScope(String userID);

	public IWFPermissionService getPermissionSvc();

	/**
	 * Lets callers swap the permission service that getPermissionSvc returns.
	 */
	public void setPermissionSvc(IWFPermissionService permissionSvc);


}
