/*
 * Builds typed JMX proxies for management beans reached over an RMI JMX service URL made from an
 * IP and port. Every connection goes through the four-argument getMbeanServerConnection. The
 * no-argument form targets this server's local IP and admin port without credentials, while the
 * generic getMBean helper reads a user and password from the governor/jmx section of the workflow
 * configuration. Bean names come from JMXHelper patterns resolved on the server, from
 * ObjectNameFactory, or from a fixed string. Most lookups print the stack trace of a failure and
 * return null, so callers must check for null.
 */
package com.peldelia.governor.mbean;

import com.allavan.common.config.mbean.SpecialMethodMBean;
import com.allavan.infra.config.Configuration;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.application.mbean.ApplicationDeployerMBean;
import com.allavan.system.application.mbean.ApplicationMBean;
import com.allavan.system.dbtools.dbinit.mbean.DatabaseInitializerMBean;
import com.allavan.system.domain.mbean.DomainMBean;
import com.allavan.system.group.mbean.GroupMBean;
import com.allavan.system.management.MBeanServerAccessor;
import com.allavan.system.management.MBeanServerFactory;
import com.allavan.system.server.mbean.ServerDeployerMBean;
import com.allavan.system.server.mbean.ServerMBean;
import com.peldelia.ext.system.management.JmxServiceUrlHelper;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

@Bizlet
public class MbeanFactory {

	/**
	 * Any Throwable from the factory is swallowed, including errors as well as exceptions, so the
	 * answer is true only when a non-null connection came back.
	 */
	@Bizlet("判断能否取得mbeanserver连接")
	public static boolean canGetMbeanServerConnection(String ip, int port) {
		MBeanServerConnection mbsc = null;
		try {
			mbsc = MBeanServerFactory.getMBeanServer(ip, port);
		} catch (Throwable ignore) {
		}
		return mbsc != null;
	}

	@Bizlet("获取mbeanserver连接")
	public static MBeanServerConnection getMbeanServerConnection() {
		// The admin port is turned into a String here only to be parsed back by the two-string
		// overload, which connects with null credentials.
		return getMbeanServerConnection(ServerContext.getInstance().getLocalIP(),
				String.valueOf(ServerContext.getInstance().getAdminPort()));
	}

	@Bizlet("获取mbeanserver连接")
	public static MBeanServerConnection getMbeanServerConnection(String ip, String port) {
		// Zero stays when the port text does not parse, for example "80a" or null, so the URL is
		// built with port 0 instead of this method throwing.
		int _port = 0;
		try {
			_port = Integer.parseInt(port);
		} catch (Exception ignore) {
		}
		return getMbeanServerConnection(ip, _port, null, null);
	}

	@Bizlet("获取mbeanserver连接")
	public static MBeanServerConnection getMbeanServerConnection(String ip, int port, String userName, String password) {
		// This class's loader goes to the factory together with the URL and the credentials, and
		// null user and password are passed through unchanged.
		ClassLoader defaultClassLoader = MbeanFactory.class.getClassLoader();
		String url = JmxServiceUrlHelper.buildServiceUrl("rmi", ip, port, null);
		return MBeanServerFactory.getMBeanServer(url, userName, password, defaultClassLoader, null);
	}

	@Bizlet("获取默认的domainMBean")
	public static DomainMBean getDomainMbean() {
		// The connection is made before the try, so an unchecked exception while connecting
		// reaches the caller; only failures in name lookup and proxy creation are printed and
		// turned into null.
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			// findObjectName resolves the default domain name pattern from JMXHelper against the
			// live server, and the result is wrapped as a DomainMBean proxy whose calls go over
			// mbs.
			javax.management.ObjectName objName = com.peldelia.system.impl.helper.JMXHelper.findObjectName(mbs,
					com.peldelia.system.impl.helper.JMXHelper.newDefaultDomainObjName());
			DomainMBean domainMbean = (DomainMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, DomainMBean.class);
			return domainMbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Bizlet("获取groupMbean")
	public static GroupMBean getGroupMbean(String groupName) {
		// Same shape as getDomainMbean, with the name keyed by groupName and the same local admin
		// connection.
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			javax.management.ObjectName objName = com.peldelia.system.impl.helper.JMXHelper.findObjectName(mbs,
					com.peldelia.system.impl.helper.JMXHelper.newGroupObjName(groupName));
			GroupMBean groupMbean = (GroupMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, GroupMBean.class);
			return groupMbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Bizlet("获取serverMbean")
	public static ServerMBean getServerMbean(String serverName) {
		// Same shape again, keyed by serverName on the local admin connection.
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			javax.management.ObjectName objName = com.peldelia.system.impl.helper.JMXHelper.findObjectName(mbs,
					com.peldelia.system.impl.helper.JMXHelper.newServerObjName(serverName));
			ServerMBean serverMBean = (ServerMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, ServerMBean.class);
			return serverMBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Bizlet("获取serverDeployerMbean")
	public static ServerDeployerMBean getServerDeployerMbean(String ip, String port) {
		// Connects to the given IP and port text without credentials; a port that does not parse
		// falls back to 0 as in the two-string overload.
		MBeanServerConnection mbs = getMbeanServerConnection(ip, port);
		try {
			javax.management.ObjectName objName = com.peldelia.system.impl.helper.JMXHelper.findObjectName(mbs,
					com.peldelia.system.impl.helper.JMXHelper.newServerDeployerObjName());
			ServerDeployerMBean serverDeployerMBean = (ServerDeployerMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, ServerDeployerMBean.class);
			return serverDeployerMBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Bizlet("获取applicationMbean")
	public static ApplicationDeployerMBean getApplicationDeployerMbean(String ip, int port, String appName) {
		// Uses null credentials, unlike getMBean, which supplies the configured governor/jmx
		// account.
		MBeanServerConnection mbs = getMbeanServerConnection(ip, port, null, null);
		try {
			javax.management.ObjectName objName = com.peldelia.system.impl.helper.JMXHelper.findObjectName(mbs,
					com.peldelia.system.impl.helper.JMXHelper.newAppDeployerObjName(ServerContext.getInstance().isEmbedded() ? "default" : appName));
			ApplicationDeployerMBean applicationMBean = (ApplicationDeployerMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, ApplicationDeployerMBean.class);
			return applicationMBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Bizlet("获取applicationMbean")
	public static ApplicationMBean getApplicationMbean(String targetName, boolean isGroup, String appName) {
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			javax.management.ObjectName objName = com.peldelia.system.impl.helper.JMXHelper.findObjectName(mbs,
					com.peldelia.system.impl.helper.JMXHelper.newAppObjName(targetName, isGroup, ServerContext.getInstance().isEmbedded() ? "default" : appName)); //$NON-NLS-1$
			ApplicationMBean applicationMBean = (ApplicationMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, ApplicationMBean.class);
			return applicationMBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Bizlet("获取配置管理MBean")
	public static ConfigManagementMBean getConfigManagementMBean(){
		// Uses this server's own IP with the admin port, while the target property bean below uses
		// the admin server's IP instead.
		String ip = ServerContext.getInstance().getLocalIP();
		return getMBean(ip, ServerContext.getInstance().getAdminPort(), "management", ApplicationContext.getInstance().getAppName(), "com.peldelia.workflow.core", "ConfigManagementBean", ConfigManagementMBean.class); //$NON-NLS-1$
	}
	
	@Bizlet("获取目标属性管理MBean")
	public static TargetPropertyManagementMBean getTargetPropertyManagementMBean(){
		return getMBean(ServerContext.getInstance().getAdminServerIP(), ServerContext.getInstance().getAdminPort(), "management", ApplicationContext.getInstance().getAppName(), "com.peldelia.workflow.core", "TargetPropertyManagementBean", TargetPropertyManagementMBean.class); //$NON-NLS-1$
	}
	
	@Bizlet("获取Schedule管理MBean")
	public static com.allavan.common.schedule.mbean.ScheduleManagerMBean getScheduleManagementMBean(String ip, int port, String appName) {
		// The schedule, dictionary and service register lookups pass type "management" and a null
		// contribution name; only the config and target property beans name a contribution.
		return getMBean(ip, port, "management", appName, null, "ScehduleManageMBean", com.allavan.common.schedule.mbean.ScheduleManagerMBean.class);
	}
	
	@Bizlet("获取ScheduleTask管理MBean")
	public static com.allavan.common.schedule.mbean.TaskFactoryMBean getScheduleTaskManagementMBean(String ip, int port, String appName) {
		return getMBean(ip, port, "management", appName, null, "ScheduleTaskFactoryMBean", com.allavan.common.schedule.mbean.TaskFactoryMBean.class);
	}
	
	@Bizlet("获取ScheduleTrigger管理MBean")
	public static com.allavan.common.schedule.mbean.TriggerFactoryMBean getScheduleTriggerManagementMBean(String ip, int port, String appName) {
		return getMBean(ip, port, "management", appName, null, "ScheduleTriggerFactoryMBean", com.allavan.common.schedule.mbean.TriggerFactoryMBean.class);
	}
	
	@Bizlet("获取UDDI服务管理MBean")
	public static com.allavan.access.client.mbean.ServiceRegisterMBean getServiceRegisterManagementMBean(String ip, int port, String appName) {
		return getMBean(ip, port, "management", appName, null, "ServiceRegisterMBean", com.allavan.access.client.mbean.ServiceRegisterMBean.class);
	}
	
	@Bizlet("获取业务字典管理MBean")
	public static com.allavan.server.dict.config.DictManagerMBean getDictManagementMBean(String ip, int port, String appName) {
		return getMBean(ip, port, "management", appName, null, "DictManagerMBean", com.allavan.server.dict.config.DictManagerMBean.class);
	}
	
	@Bizlet("获取数据库初始化管理MBean")
	public static DatabaseInitializerMBean getDbInitManagementMBean(){
		try {
			// The name is fixed and not built through ObjectNameFactory, so the embedded "default"
			// rule does not apply; a malformed name would throw inside the try and give null.
			ObjectName objName = ObjectName.getInstance("eos:type=management,name=DBInitBean");
			// Goes through the local, unauthenticated connection of the no-argument overload.
			return getMBean(objName, DatabaseInitializerMBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Bizlet("获取远程应用服务器管理MBean")
	public static DatabaseInitializerMBean getDbInitManagementMBean(String ip, int port){
		try {
			ObjectName objName = ObjectName.getInstance("eos:type=management,name=DBInitBean");
			// The remote form connects with the account of governor/jmx (user, password) in
			// wfengine-config.xml, as the generic lookup does, not the unauthenticated connection.
			Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
			MBeanServerConnection mbs = getMbeanServerConnection(ip, port, conf.getConfigValue("governor", "jmx", "user"), conf.getConfigValue("governor", "jmx", "password"));
			DatabaseInitializerMBean mbean = (DatabaseInitializerMBean) MBeanServerAccessor.newProxyInstance(mbs, objName, DatabaseInitializerMBean.class);
			return mbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Bizlet("获取统计监控MBean")
	public static com.allavan.common.statistic.mbean.StatisticMBean getStatisticMonitorMBean(String ip, int port, String appName) {
		// Monitoring beans use type "monitor" and SpecialMethodMBean uses "other"; the type is the
		// first part passed to ObjectNameFactory.
		return getMBean(ip, port, "monitor", appName, null, "StatisticMBean", com.allavan.common.statistic.mbean.StatisticMBean.class);
	}
	
	@Bizlet("获取统计监控SqlMBean")
	public static com.allavan.common.connection.mbean.StatisticManagerMBean getStatisticSqlMBean(String ip, int port, String appName) {
		return getMBean(ip, port, "monitor", appName, null, "ConnectionStatMBean", com.allavan.common.connection.mbean.StatisticManagerMBean.class);
	}
	
	@Bizlet("获取SpecialMethodMBean")
	public static SpecialMethodMBean getSpecialMethodMBean(String ip, int port, String appName) {
		return getMBean(ip, port, "other", appName, null, "SpecialMethodMBean", SpecialMethodMBean.class);
	}

	
	/**
	 * Central lookup for named beans. It builds the name from type, application ("default" when
	 * embedded), contribution and bean name, reads credentials, connects, and wraps a proxy. Every
	 * step is inside the try, so configuration, naming or connection failures all print and return
	 * null.
	 */
	private static <M> M getMBean(String ip, int port, String type, String appName, String contributionName, String mbeanName, Class<M> clazz) {
		try {
			javax.management.ObjectName objName = com.allavan.system.management.ObjectNameFactory.buildObjectName(type, ServerContext.getInstance().isEmbedded() ? "default" : appName, contributionName, mbeanName);
			// The configuration is read again on each call here, and user and password come from
			// the same governor/jmx section.
			Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
			MBeanServerConnection mbs = getMbeanServerConnection(ip, port, conf.getConfigValue("governor", "jmx", "user"), conf.getConfigValue("governor", "jmx", "password"));
			M mbean = (M) MBeanServerAccessor.newProxyInstance(mbs, objName, clazz);
			return mbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static <M> M getMBean(javax.management.ObjectName objName, Class<M> clazz){
		// Here the connection is opened outside the try, so connection failures propagate to
		// getDbInitManagementMBean, whose own catch then turns them into null.
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			M mbean = (M) MBeanServerAccessor.newProxyInstance(mbs, objName, clazz);
			return mbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
