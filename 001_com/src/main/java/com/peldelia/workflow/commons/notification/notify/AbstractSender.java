/*
 * Sends a serializable message to a remote member at an IP and port; createInstance always returns
 * the MBean-based implementation. That implementation delivers each message by calling process on
 * the remote MessageConsumerMBean, and its start and stop only write log lines. Failures propagate
 * as exceptions to the caller, which MemberManager uses to mark a member as down.
 */
package com.peldelia.workflow.commons.notification.notify;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.management.MBeanServerAccessor;
import com.allavan.system.management.MBeanServerFactory;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.workflow.api.EngineGroupManager;

import java.io.Serializable;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public abstract class AbstractSender
{
	public static AbstractSender createInstance(String ip,int port)
	{
		return new EOSMBeanCaller(ip,port);
	}
	
	public abstract void sendMessage(Serializable message);
	
	public abstract void start();
	public abstract void stop();
    
	
    static class EOSMBeanCaller extends AbstractSender
    {
    	String ip;
    	int port;
    	
    	public EOSMBeanCaller(String aIp,int aPort)
    	{
    		super();
    		ip=aIp;
    		port=aPort;
    	}
    	
		public void sendMessage(Serializable msg)
		{
			if (msg==null) return;
			// The connection and proxy are obtained on every call; the MBean name uses the
			// application name "default" when the engine is embedded, otherwise the current
			// application's name.
			MBeanServerConnection mbsc = MBeanServerFactory.getMBeanServer(ip,port);
			String appName = "default";
			if(!EngineGroupManager.isEmbedded){
				appName = ApplicationContext.getInstance().getAppName();
			}
			ObjectName configName = ObjectNameFactory.buildObjectName(
					"other", appName, "com.peldelia.workflow.core",
					"MessageConsumerMBean");
			MessageConsumerMBean configMBean = (MessageConsumerMBean) MBeanServerAccessor
					.newProxyInstance(mbsc, configName,
							MessageConsumerMBean.class);
			configMBean.process(msg);
		}

		public void start()
		{	
			WFMessageLog.getWFMessageLogger(getClass()).log(" EOSMBeanCaller start successfully . ");
		}

		public void stop()
		{
			WFMessageLog.getWFMessageLogger(getClass()).log(" EOSMBeanCaller Send finished . ");
		}
    }
}
