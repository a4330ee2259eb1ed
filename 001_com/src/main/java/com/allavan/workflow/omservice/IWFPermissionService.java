package com.allavan.workflow.omservice;

import java.util.List;
import java.util.Map;

/**
 * 工作流引擎权限检查接口
 */
public interface IWFPermissionService {

	/**特殊权限BPSClient */
	public static final String PERM_BPSCLIENT="bpsclient";
	
	/**特殊权限BPMManager*/
	public static final String PERM_BPMMANAGER="bpsmanager";
	
	/**
	 * 验证某特权
	 * @param permission 特权名
	 * @param userId 要验证的用户ID
	 * @param context 验证所使用的上下文
	 */
	public boolean validate(String permission,String userId,Map context);
	
	/**
	 * 验证某特权
	 * @param userId
	 * @param permission
	 */
	public boolean hasPermission(String userId,String permission);

	/** 旧名称，同 {@link #hasPermission(String, String)} */
	public default boolean hasPersimmion(String userId,String permission) {
		return hasPermission(userId, permission);
	}
	/**
	 * 获得某人所有的特权列表
	 * @param userId 用户ID
	 */
	public List<String>getPermissionList(String userId);
}
