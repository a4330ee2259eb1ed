package com.peldelia.workflow.commons.config;

/**
 * 
 * <pre>
 * 系统配置项的访问接口，包括：
 *     1.集群相关的设置。
 *     2.RMI远程访问相关的设置。
 * </pre>
 * 
 */
public interface IWFSysConfiguration extends IWFConfigConst {
	/**
	 * Persists the system settings, kept separate from the default settings.
	 */
	public void save();
	
	/**
	 * 集群系统启动属性。定义数据的缓存策略。<br>
	 * 
	 * @return
	 */
	public String getClusterDefStoreStrategy();
	
	/**
	 * 集群系统启动属性。最大消息缓存数据。<br>
	 * 
	 * @return
	 */
	public String getClusterMaxMessageCacheSize();

	/**
	 * 集群系统启动属性。心跳间隔。<br>
	 * 
	 * @return
	 */
	public String getClusterHearbeatInterval();

	/**
	 * 需要远程认证吗？
	 * 
	 * @return 是否需要远程服务访问的权限检查。
	 */
	public boolean needRMIAuthorValidate();

	/**
	 * 允许外部访问吗？
	 * 
	 * @return 是否允许远程服务访问。
	 */
	public boolean allowRMIAccess();

	/**
	 * 获得允许远程访问的用户名
	 * 
	 * @return
	 */
	public String getAccessorName();

	/**
	 * 获得远程访问的密码。<br>
	 * 
	 * @return
	 */
	public String getAccessorPassword();

	/**
	 * 设置远程访问的密码。<br>
	 * 
	 * @param configValue
	 */
	public void setAccessPassword(String configValue);

}
