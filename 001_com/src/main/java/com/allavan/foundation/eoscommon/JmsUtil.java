/*
 * Sends a message taken from a DataObject to a JMS queue or topic that is found by JNDI name. Both
 * public entry points read the connection factory name, the destination name and the message, and
 * build optional JNDI environment properties with getJndiEnvProp. They then hand off to
 * sendMessage with the queue or topic template. sendMessage opens an InitialContext, resolves both
 * names through lookup, which retries with the "java:comp/env/" prefix toggled, and sends while
 * holding a lock on the template. The two JmsTemplate instances are static and shared by all
 * callers, which is why the connection factory is set and used under that lock.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.system.annotation.Bizlet;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.List;
import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.springframework.jms.core.JmsTemplate;

public class JmsUtil {

	private static final String CONNECTION_FACTORY_NAME = "connectionFactoryJndiName";
	private static final String DESTINATION_NAME = "destinationJndiName";
	private static final String MESSAGE = "message";

	/**
	 * 向Queue发送消息
	 * 该方法发送消息到缺省queue和connectionFactory
	 * destination和connectionFactory在组件中配置，
	 * 本方法通过BC调用，参数类型只能用DataObject
	 * 本方法如果传入的JNDI名称如果组件中没有，发送会失败
	 * JNDI名是大小写敏感的，请确保配置对
	 * @param jmsInfo
	 * <p><strong>jndiEnvInfo：</strong>jndi env参数
	 * <li>　java.naming.factory.initial: jndi的初始Context Factory，在组件中使用可以留空
	 * <li>　java.naming.provider.url: jndi的url，在组件中使用可以留空
	 * <li>　如果JBOSS的配置，环境参数如下：
	 * <li>　java.naming.factory.initial=org.jnp.interfaces.NamingContextFactory
	 * <li>　java.naming.provider.url=jndi-host.example:1099(具体IP和端口以实际情况为准)
	 */
	@Bizlet("向Queue发送消息")
	public static void sendMessageToQueue(DataObject jmsInfo) throws Exception {
		String connectionFactoryName = jmsInfo.getString(CONNECTION_FACTORY_NAME);
		String queueName = jmsInfo.getString(DESTINATION_NAME);
		Object message = jmsInfo.get(MESSAGE);
		Properties jndiEnvironment = getJndiEnvProp(jmsInfo);
		sendMessage(jmsQueueTemplate, jndiEnvironment, connectionFactoryName, queueName, message);
	}

	/**
	 * 向topic发送消息
	 * 该方法发送消息到缺省topic和connectionFactory
	 * destination和connectionFactory在组件中配置，
	 * 本方法通过BC调用，参数类型只能用DataObject
	 * 本方法如果传入的JNDI名称如果组件中没有，发送会失败
	 * JNDI名是大小写敏感的，请确保配置对
	 * @param jmsInfo
	 * <p><strong>jndiEnvInfo：</strong>jndi env参数
	 * <li>　java.naming.factory.initial: jndi的初始Context Factory，在组件中使用可以留空
	 * <li>　java.naming.provider.url: jndi的url，在组件中使用可以留空
	 * <li>　如果JBOSS的配置，环境参数如下：
	 * <li>　java.naming.factory.initial=org.jnp.interfaces.NamingContextFactory
	 * <li>　java.naming.provider.url=jndi-host.example:1099(具体IP和端口以实际情况为准)
	 */
	@Bizlet("向topic发送消息")
	public static void sendMessageToTopic(DataObject jmsInfo) throws Exception {
		String connectionFactoryName = jmsInfo.getString(CONNECTION_FACTORY_NAME);
		String topicName = jmsInfo.getString(DESTINATION_NAME);
		Object message = jmsInfo.get(MESSAGE);
		Properties jndiEnvironment = getJndiEnvProp(jmsInfo);
		sendMessage(jmsTopicTemplate, jndiEnvironment, connectionFactoryName, topicName, message);
	}

	/**
	 * Shared by every thread; the connection factory is their only per-call setting, and it is
	 * only changed inside sendMessage's synchronized block.
	 */
	private static JmsTemplate jmsQueueTemplate = new JmsTemplate();
	private static JmsTemplate jmsTopicTemplate = new JmsTemplate();
	private static final String JNDI_PREFIX = "java:comp/env/";
	static {
		// Spring's pubSubDomain flag: false makes this template resolve point-to-point
		// destinations (queues), true makes the other one publish/subscribe (topics).
		jmsQueueTemplate.setPubSubDomain(false);
		jmsTopicTemplate.setPubSubDomain(true);
	}

	private static Properties getJndiEnvProp(DataObject jmsInfo) {
		DataObject jndiEnvInfo = jmsInfo.getDataObject("jndiEnvInfo");
		// Without a jndiEnvInfo object, null is returned and the InitialContext is created with no
		// explicit environment, so the container's default naming context is used.
		if (jndiEnvInfo == null)
			return null;
		Properties props = new Properties();
		// The two short keys are mapped to the standard Context.INITIAL_CONTEXT_FACTORY and
		// Context.PROVIDER_URL constants.
		if (jndiEnvInfo.getString("initialContextFactory") != null)
			props.put(Context.INITIAL_CONTEXT_FACTORY, jndiEnvInfo.getString("initialContextFactory"));
		if (jndiEnvInfo.getString("providerUrl") != null)
			props.put(Context.PROVIDER_URL, jndiEnvInfo.getString("providerUrl"));
		@SuppressWarnings("rawtypes")
		List list = jndiEnvInfo.getInstanceProperties();
		// Every other non-null instance property is copied under its own name, so any extra JNDI
		// setting can be passed through. For example, an entry "java.naming.security.principal"
		// with value "u" lands in props unchanged. The two keys mapped above are skipped so they
		// are not added a second time under their short names.
		for (Object object : list) {
			Property p = (Property) object;
			String key = p.getName();
			if (jndiEnvInfo.get(key) != null && !"initialContextFactory".equals(key) && !"providerUrl".equals(key)) {
				props.put(key, jndiEnvInfo.get(key));
			}
		}
		return props;
	}

	private static void sendMessage(JmsTemplate jmsTemplate, Properties jndiEnvironment, String connectionFactoryJndiName, String destinationJndiName,
			Object message) throws Exception {
		InitialContext iniCtx = null;
		try {
			iniCtx = new InitialContext(jndiEnvironment);
			// The lock makes setting the connection factory and sending one unit, so two
			// concurrent sends on the same template cannot use each other's factory.
			synchronized (jmsTemplate) {
				jmsTemplate.setConnectionFactory((ConnectionFactory) lookup(iniCtx, JNDI_PREFIX, connectionFactoryJndiName));
				jmsTemplate.convertAndSend((Destination) lookup(iniCtx, JNDI_PREFIX, destinationJndiName), message);
			}
		} finally {
			try {
				if (iniCtx != null)
					iniCtx.close();
			} catch (NamingException ignore) {
			}
		}
	}

	/**
	 * 查找JNDI对象，失败时加上或去掉前缀后重试
	 */
	@SuppressWarnings("unchecked")
	private static <T> T lookup(InitialContext iniCtx, String prefix, String name) throws Exception {
		T t = null;
		try {
			t = (T) iniCtx.lookup(name);
			if (t == null)
				throw new RuntimeException("not exist.");
		} catch (Exception e) {
			// If the first lookup throws or yields null, the prefix is toggled and the lookup is
			// tried exactly once more. For example, "jms/Q" becomes "java:comp/env/jms/Q", and
			// "java:comp/env/jms/Q" becomes "jms/Q". An exception from this second try propagates
			// to the caller.
			if (name.startsWith(prefix))
				name = name.substring(prefix.length());
			else
				name = prefix + name;
			t = (T) iniCtx.lookup(name);
		}
		return t;
	}

	public static void main(String[] args) {
		String test = "java:comp/env/abdc";
		System.out.println(test.substring(JNDI_PREFIX.length()));

	}
}
