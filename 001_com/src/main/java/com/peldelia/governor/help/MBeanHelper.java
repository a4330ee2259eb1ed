/*
 * Turns a TargetMBeanProperty (target name and type, app name, contribution name) into the
 * matching server or group model, application model, contribution jar path and temp unzip
 * directory. isGroup is the shared switch: any target type other than "server" counts as a group,
 * and it drives both getApplicationModel and getContributionJarFilePath. The remaining entry
 * points are independent: they ask a server's special-method bean for its application server type,
 * check the "managermodel" component's validity, or read the cached server list.
 */
package com.peldelia.governor.help;

import com.allavan.common.cache.CacheFactory;
import com.allavan.common.cache.ICache;
import com.allavan.common.config.mbean.SpecialMethodMBean;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.ServerContext;
import com.allavan.system.TargetEnv;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.application.mbean.ApplicationModel;
import com.allavan.system.application.mbean.ContributionModel;
import com.allavan.system.group.mbean.GroupModel;
import com.allavan.system.server.mbean.ServerModel;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.common.l7e.ImprimaturModel;
import com.peldelia.ext.system.helper.ApplicationHelper;
import com.peldelia.ext.system.helper.DomainHelper;
import com.peldelia.ext.system.helper.SystemHelper;
import com.peldelia.governor.mbean.MbeanFactory;
import com.peldelia.governor.mbean.TargetMBeanProperty;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 服务器MBean助手类
 * 
 */
public class MBeanHelper {

	/**
	 * 获取contribution jar文件路径
	 * ({repositoryDir}\{jarNameInRepository})，contribution名为空时返回null
	 * 
	 * @param beanPropety
	 * @return
	 */
	public static String getContributionJarFilePath(
			TargetMBeanProperty beanPropety) {
		String contributionName = beanPropety.getContributionName();
		if (StringUtil.isNotNull(contributionName)) {
			// Finds the contribution by name in the target's application; its model supplies both
			// the jar file name and the system flag used below.
			ContributionModel contribution = getApplicationModel(beanPropety)
					.getContribution(contributionName);
			String jarContributionFileName = contribution
					.getJarNameInRepository();
			TargetEnv env = null;
			// Builds a GroupModel or a ServerModel from the same target name. The repository
			// directory depends on this env, the app name and whether the contribution is a system
			// one.
			if (isGroup(beanPropety))
				env = new GroupModel(beanPropety.getTargetName());
			else
				env = new ServerModel(beanPropety.getTargetName());
			String repositoryDir = SystemHelper.getInstance()
					.getContributionsRepositoryDir(env, beanPropety.getAppName(),contribution.isSystem());
			// For example, repository dir "/repo" and jar "c.jar" give the absolute path
			// "/repo/c.jar".
			return new File(repositoryDir, jarContributionFileName)
					.getAbsolutePath();
		}
		return null;
	}

	public static String getJarUnzipTempDir(TargetMBeanProperty beanPropety) {
		// Joins temp dir, target, app and contribution with the platform separator. For example,
		// "/tmp", "s1", "a", "c" give "/tmp/s1/a/c" on Unix.
		StringBuffer tempDirBuffer = new StringBuffer(SystemHelper
				.getInstance().getTempDir());
		tempDirBuffer.append(File.separator).append(
				beanPropety.getTargetName());
		tempDirBuffer.append(File.separator).append(beanPropety.getAppName());
		tempDirBuffer.append(File.separator).append(
				beanPropety.getContributionName());
		return tempDirBuffer.toString();
	}

	public static boolean isGroup(TargetMBeanProperty beanPropety) {
		// Defaults to true, so a null type or any value other than exactly "server" counts as a
		// group; "server".equals also copes with a null type.
		boolean isGroup = true;

		if ("server".equals(beanPropety.getTargetType()))
			isGroup = false;

		return isGroup;
	}

	public static ApplicationModel getApplicationModel(
			TargetMBeanProperty beanPropety) {
		// DomainHelper resolves the server or group by name and group flag, and the application is
		// then looked up on it by app name.
		ApplicationModel appModel = ApplicationHelper.findApplication(
				DomainHelper.getTarget(beanPropety.getTargetName(),
						isGroup(beanPropety)), beanPropety.getAppName());
		return appModel;
	}
	
	
	@Bizlet("")
	public static boolean ckGovL(){
		// Returns the validity of the component model checked under the name "managermodel".
		ImprimaturModel model = ImprimaturMgr.checkComponentModel("managermodel");
		return model.isValidate();
		
	}

	@Bizlet("")
	public static String getAppServerType(String ip,int port,String appName){
		// Queries the special-method bean registered for this IP, port and application.
		SpecialMethodMBean mbean = MbeanFactory.getSpecialMethodMBean(ip, port, appName);
		return mbean.serverContext().getAppServerType();
	}

	@Bizlet("getAppServerType")
	public static String getAppServerType(){
		// Uses the local IP, the local admin port and the current application name, so this
		// reports the type for the server this code runs on.
		String ip = ServerContext.getInstance().getLocalIP();
		int port =  ServerContext.getInstance().getAdminPort();
		String appName = ApplicationContext.getInstance().getAppName();
		SpecialMethodMBean mbean = MbeanFactory.getSpecialMethodMBean(ip, port, appName);
		return mbean.serverContext().getAppServerType();
	}

	@Bizlet("")
	public static List<Map<String, String>> getServerList(){
		// Reads whatever is stored under "SERVER_LIST" in the embedded manage-server cache. The
		// cast is unchecked, so whatever stores it there must store a List<Map<String, String>>.
		ICache cache=  CacheFactory.getInstance().findCache("EMBEDDED_MANAGE_SERVER_CACHE");
		return (List<Map<String, String>>) cache.get("SERVER_LIST");
	}
	
	
}
