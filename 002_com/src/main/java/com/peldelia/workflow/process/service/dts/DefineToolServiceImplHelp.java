/*
 * Keeps the deployment-tool session registry and the user check that DefineToolServiceImp relies
 * on. Sessions are random UUID strings held in one static set shared by all threads. newSessionID
 * adds ids and isSessionValid tests membership, and both lock on the set while they work.
 */
package com.peldelia.workflow.process.service.dts;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.deploy.usrcfg.UserConfig;
import com.peldelia.workflow.deploy.usrcfg.UserConfigService;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 实现各种公共的方法
 * 
 */

public class DefineToolServiceImplHelp {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(DefineToolServiceImplHelp.class);
	
	// 会话数量超过该值时清空全部会话
	public static final int MAX_SESSION_SIZE = 101;

	/***************************************************************
	 * 判断连接是否有效
	 * 
	 * @param identifier
	 * @param string
	 * @return
	 */
	public static boolean isSessionValid(String identifier, String string) {
		// 判断Session是否有效
		synchronized (sessionSet) {
			logger.log(10000, "Calling isSessionValid:session size="+sessionSet.size());
			// The second argument plays no part in the result.
			if ( sessionSet.contains(identifier) ) {
				return true;
			}
			else {
				return false;
			}
		}

	}

	/**
	 * 该方法用户判断用户名，密码是否正确
	 */
	public static boolean validateUser(String userName, String password) {
		logger.log(20000,"Now validate user:username="+userName);
		UserConfig uc = com.peldelia.workflow.deploy.usrcfg.UserConfigService.getUserConfig();
		// A missing user name is only logged and is still passed to UserConfig.validateUser. When
		// no user configuration exists, every login is rejected.
		if ( StringUtil.isNull(userName) ) {
			logger.log(30000,"UserName IS null");
		}
		if ( uc == null ) {
			return false;
		}
		if ( uc.validateUser(userName, password) ) {
			logger.log(20000,"validate user true:username="+userName);
			return true;
		}
		else{
			logger.log(20000,"validate user false:username="+userName);
			return false;
		}
	}

	/**
	 * Public and static, so DefineToolServiceImp.disConnect removes entries from it directly.
	 */
	public static Set<String> sessionSet  = new HashSet<String>();

	/**
	 * 生成一个SessionID
	 */
	public static String newSessionID() {
		// 使用安全随机数生成的UUID作为会话ID
		String sess = UUID.randomUUID().toString();
		synchronized (sessionSet) {
			logger.log(20000,"Create new Session");
			// With a limit of 101, the set is cleared when a new id is requested while it holds
			// 102 ids. Every earlier identifier then fails isSessionValid, and those clients must
			// connect again.
			if ( sessionSet.size() > MAX_SESSION_SIZE ) {
				logger.log(30000,"Session is more than "+MAX_SESSION_SIZE+"  Now to clear it!");
				sessionSet.clear();
			}
			// A repeated UUID is logged and null is returned, and the duplicate is not added.
			if ( sessionSet.contains(sess) ) {// GUID重复，引发异常
				Exception e = new Exception("Guid ERROR:" + sess);
				logger.log(50000, e.getMessage(),e);
				return null;
			}
			else {
				logger.log(20000,"return new Session");
				sessionSet.add(sess);
				return sess;
			}
		}
	}
}
