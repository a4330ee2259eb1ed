/*
 * Declares a string-based tool interface for workflow definitions on an engine. connect opens a
 * session for a protocol, ip and port and returns a token, which disConnect takes back. The other
 * methods query packages, processes and versions, deploy processes, check deployment status,
 * delete processes and read participant data. Every method returns its result as a String and may
 * throw Exception. Many methods name their target with a condition keyword and a packageId, and
 * none of them takes the token.
 */
package com.peldelia.workflow.api;

public interface DefineToolService {

	/****
	 *根据protocol、ip、port建立连接，并获取一个token令牌
	 * @throws Exception 
	 */
	public String connect(final String protocol, final String ip, final String port) throws Exception;
	
	/****
	 *根据token令牌断开连接 
	 */
	public String disConnect(String token) throws Exception;
	
	/***
	 * 根据包的关键字和类型获取符合要求process简要信息
	 */
	public String getProcessByName(String condition,final String packageId) throws Exception;
	
	/***
	 * 查询包中含有的包的信息
	 * 
	 */
	public String getWFPackages(final String condition) throws Exception;
	
	/***
	 * 根据包的ID和Process关键字查询包中所含的Process简要信息
	 * 
	 */
	public String getPackageProcesses(final String condition,final String packageId) throws Exception;

	/***
	 * 根据包的ID和Process关键字查询包中所含的Process最新版本号
	 * 
	 */
	public String getProcessVersion(final String condition,final String packageId) throws Exception;
	
	/***
	 * 根据包的ID和Process关键字查询包中含有的process的版本号以及每个版本的描述
	 * 
	 * @throws Exception 
	 */
	public String getVersionListOfProcess(final String condition,final String packageId) throws Exception;
	
	/****
	 * 获取包中流程的最大版本数
	 * 
	 */
	public String getNewVersion(final String condition,final String packageId) throws Exception;
	
	/** **
	 * 根据相关参数部署流程
	 */
	public String deployProcess(final String condition,final String packageId,
			final String name, final String definition,
			final String deployID, final String optOwner,
			final String version, final boolean override) throws Exception;
	
	/*****
	 * 根据相关参数部署流程，force指定是否强制部署
	 */
	public String deployProcess(final String condition,final String packageId,
			final String name, final String definition,
			final String deployID, final String optOwner,
			final String version, final boolean override,
			final boolean force) throws Exception;
	
	/*****
	 * 获取流程的部署状态
	 * 
	 */
	public String checkDeployStatus(final String condition, final String version, final String operator) throws Exception;
	
	/****
	 * 根据包的ID和Process关键字以及版本号删除对应的流程,force为true，删除相关流程实例；false反之
	 * 
	 */
	public String deleteProcess(final String condition,final String version, boolean force) throws Exception;
	
	/**
	 * Takes a single request string instead of the condition and packageId pair. The paged variant
	 * below also receives its page index and size as strings.
	 */
	public String getParticipantTree(String request) throws Exception;
	
	/***
	 * 分页获取参与者下级节点
	 * @throws Exception
	 */
	public String getParticipantNode(final String condition, final String pageIndex, final String pageSize) throws Exception;
	
	/** **
	 * 根据流程名称和包ID获取指定版本的流程定义
	 */
	public String getProcessByVersion(final String condition,final String packageId,
			final String processVersion) throws Exception;
}
