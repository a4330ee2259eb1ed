/*
 * Builds typed JMX proxies for the schedule manager, task factory and trigger factory MBeans of a
 * named application. Each getter first calls getMbeanServerConnection, which opens an RMI
 * connection to the local server's admin port. It then builds an ObjectName from the literal
 * "management", the application name and one of the three name constants. Finally it wraps the
 * remote MBean in a proxy of the matching interface. Nothing here caches the connection or the
 * proxies, and a failure while naming or proxying turns into a null return.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.common.schedule.mbean.ScheduleManagerMBean;
import com.allavan.common.schedule.mbean.TaskFactoryMBean;
import com.allavan.common.schedule.mbean.TriggerFactoryMBean;
import com.allavan.system.ServerContext;
import com.allavan.system.management.MBeanServerAccessor;
import com.allavan.system.management.MBeanServerFactory;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.ext.system.management.JmxServiceUrlHelper;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public class EOSMBeanFactory {

	/**
	 * The three name constants form the last part of the ObjectName each getter builds, so they
	 * must match the registered MBean names exactly, character for character.
	 */
	public final static String SCHEDULE_MANAGEMENT_MBEAN_NAME = "ScehduleManageMBean";

	public final static String SCHEDULE_TASK_MANAGEMENT_MBEAN_NAME = "ScheduleTaskFactoryMBean";

	public final static String SCHEDULE_TRGGER_MANAGEMENT_MBEAN_NAME = "ScheduleTriggerFactoryMBean";


	@Deprecated
	public static MBeanServerConnection getMbeanServerConnection(){
		ServerContext sc = ServerContext.getInstance();
		String ip = sc.getLocalIP();
		int port = sc.getAdminPort();
		// The loader of this class is set as the JMX remote default class loader, so objects
		// returned over RMI are deserialized with classes visible to this module.
		ClassLoader defaultClassLoader = EOSMBeanFactory.class.getClassLoader();
		Map<String, Object> env = new HashMap<String, Object>();
		env.put("jmx.remote.default.class.loader", defaultClassLoader);
		// The service URL is built for the rmi protocol from the local IP and admin port read just
		// above.
		String url = JmxServiceUrlHelper.buildServiceUrl("rmi",ip,port,null);
		MBeanServerConnection conn = MBeanServerFactory.getMBeanServer(url, null, null, null, env);
		return conn;
	}
	
	/**
	 * 获得 ScheduleManagement MBean
	 * @param appName 应用名
	 * @return MBean
	 */
	@Deprecated
	public static ScheduleManagerMBean getScheduleManagementMBean(String appName){
		// The connection is opened before the try block, so a failure to connect is not caught
		// here and propagates to the caller instead of becoming null.
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			ObjectName objName = ObjectNameFactory.buildObjectName("management", appName, SCHEDULE_MANAGEMENT_MBEAN_NAME);
			ScheduleManagerMBean mbean = (ScheduleManagerMBean)MBeanServerAccessor.newProxyInstance(mbs, objName, ScheduleManagerMBean.class);
			return mbean;
		} catch (Exception e) {
			// Errors while building the name or proxy are only printed; control falls through to
			// return null, so every caller must check for null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得 ScheduleTaskFactory MBean
	 * @param appName 应用名
	 * @return MBean
	 */
	@Deprecated
	public static TaskFactoryMBean getScheduleTaskManagementMBean(String appName){
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			ObjectName objName = ObjectNameFactory.buildObjectName("management", appName, SCHEDULE_TASK_MANAGEMENT_MBEAN_NAME);
			TaskFactoryMBean mbean = (TaskFactoryMBean)MBeanServerAccessor.newProxyInstance(mbs, objName, TaskFactoryMBean.class);
			return mbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得 ScheduleTriggerFactory MBean
	 * @param appName 应用名
	 * @return MBean
	 */
	@Deprecated
	public static TriggerFactoryMBean getScheduleTriggerManagementMBean(String appName){
		MBeanServerConnection mbs = getMbeanServerConnection();
		try {
			ObjectName objName = ObjectNameFactory.buildObjectName("management", appName, SCHEDULE_TRGGER_MANAGEMENT_MBEAN_NAME);
			TriggerFactoryMBean mbean = (TriggerFactoryMBean)MBeanServerAccessor.newProxyInstance(mbs, objName, TriggerFactoryMBean.class);
			return mbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
