/*
 * Holds cluster messaging settings loaded once in a static initializer: local IP, the admin port
 * used as the RMI port, the message cache limit and the heartbeat interval. Configured values
 * replace the defaults of 300 and 60000 only when they are numeric strings.
 */
package com.peldelia.workflow.commons.notification.notify;

import com.allavan.system.ServerContext;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.util.StringUtil;

import java.net.InetAddress;

public class MBeanServiceConfig
{
	public static String LOCAL_IPADRESS = "";
	public static int LOCAL_RMIPORT = 0;
	private static int maxMessageSize = 300;
	private static int heartBeatInterval = 60000;
	private static String adminEmail = "";
	
	static
	{
		LOCAL_IPADRESS = getLocalIP();
		LOCAL_RMIPORT = getLocalRMIPort();

		String maxSize=WFConfigurationHelper.retrieveWFConfiguration().getClusterMaxMessageCacheSize();
		if (StringUtil.isNum(maxSize))
		{
			maxMessageSize=Integer.parseInt(maxSize);
		}
		String interval=WFConfigurationHelper.retrieveWFConfiguration().getClusterHearbeatInterval();
		if (StringUtil.isNum(interval))
		{
			heartBeatInterval=Integer.parseInt(interval);
		}
	}
	
	public static String getLocalIP()
	{
		// Tries the server context IP first, then the host's address; any failure is swallowed and
		// keeps whatever value was obtained so far, possibly empty.
		String ip = "";
		try{
			ip = ServerContext.getInstance().getLocalIP();
			if(StringUtil.isNullOrBlank(ip)){
				ip = InetAddress.getLocalHost().getHostAddress();
			}
		}catch(Throwable e)
		{}
		return ip;
	}
	
	public static int getLocalRMIPort()
	{
		return ServerContext.getInstance().getAdminPort();
	}
	
	public static int getMaxMessageSize()
	{
		return maxMessageSize;
	}
	
	public static int getHeartBeatInterval()
	{
		return heartBeatInterval;
	}
	
	public static String getEmailAddress()
	{
		// Read from configuration on every call instead of being cached at class load.
		adminEmail = WFConfigurationHelper.retrieveWFConfiguration().getMailReceiver();
		return adminEmail;
	}

}
