/*
 * Declares a permission check and agent setup for the workflow engine, both annotated with NO_ID;
 * constants name the ways a user can hold a resource and the access types, and
 * PermissionCheckResult carries a check's outcome.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;

/**
 * 工作流权限控制的接口
 */
public interface WFSecurityManager  {
	// Possess
	public static final int  PERMISSION_POSSESS_TYPE_SELF=0;
	/**
	 * The possession kinds are 0 for self, 1 for delegated and 2 for agent;
	 * PermissionCheckResult.posessType starts at the self value.
	 */
	public static final int	 PERMISSION_POSSESS_TYPE_DELG=1;
	public static final int  PERMISSION_POSSESS_TYPE_AGENT=2;
	//check Result key
	public static final String PERMISSION_CHECK_RESULT_KEY="_PERMISSION_RESULT";
	/**
	 * These access-type strings are passed as accessType to isHasAccessPermission; the string
	 * values differ from the constant names, for example ACCESSTYPE_FINISH_WORKITEM is
	 * "executeWorkItem", so match on the constant and not on the name.
	 */
	public static final String ACCESSTYPE_FINISH_WORKITEM="executeWorkItem";
	public static final String ACCESSTYPE_AVAIABLE_WORKITEM="avaiableWorkItem";
	public static final String ACCESSTYPE_STARTUP_PROCESS="startProcess";
	public static final String ACCESSTYPE_ALL_WORKITEM="allWorkItem";
	 /**
     * 判断user是否拥有对某种资源的某种动作
     * @param userID 用户ID
     * @param accessType 资源的类型如WFItem等
     * @param resourceKey 资源的id
     * @return 对资源是否有权限
     * @throws DataAccessException 执行过程中的错误或异常
     * @throws WFOMException 执行过程中的错误或异常
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(actionDesc = "Is has access permission ",
            methodType = MethodType.QRY,
            idType = WFEngine.IDType.NO_ID
            )
    public boolean isHasAccessPermission(WFSessionHandle handle, String userID,
            String accessType, String resourceKey) throws DataAccessException, WFOMException, WFServiceException;

    /**
     * 设置授权,agentID为空则是取消代理关系
     * @param handle 引用使用者会话句柄
     * @param personID 给谁授权
     * @param agentID 被授权者ID
     * @param agentType 授权种类
     * @throws DataAccessException 执行过程中的错误或异常
     * @throws WFOMException 执行过程中的错误或异常
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(actionDesc = "Set agent permission ",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.NO_ID
            )
    public void setAgentPermission(WFSessionHandle handle, String personID, String agentID, String agentType
                                                                                                            ) 
        throws DataAccessException, WFOMException, WFServiceException;
	/**
	 * Holds the outcome of one permission check; it defaults to granted, with self possession and
	 * no premier person, so a result whose fields are never set reads as allowed for the user
	 * themself.
	 */
	public static class PermissionCheckResult{
		/**
		 * Starts true, so a denial needs an explicit setHasPermission(false).
		 */
		private boolean hasPermission =true;
		/**
		 * Holds one of the PERMISSION_POSSESS_TYPE values; 0 matches SELF.
		 */
		private int posessType=0;
		private String premierPersonID;
	
		public boolean isHasPermission() {
			return hasPermission;
		}
		public void setHasPermission(boolean hasPermission) {
			this.hasPermission = hasPermission;
		}
		public String getPremierPersonID() {
			return premierPersonID;
		}
		public void setPremierPersonID(String premierPersonID) {
			this.premierPersonID = premierPersonID;
		}
		public int getPosessType() {
			return posessType;
		}
		public void setPosessType(int posessType) {
			this.posessType = posessType;
		}	
	}
}
