/*
 * Starts the engine, sets admin and secret as the configured governor account, and opens a local
 * JMX connector over an RMI registry. The connector's MBean server holds one RuntimeConfig bean,
 * and its authenticator accepts only that account. The test then checks that
 * ConfigManagement.loadRemote reaches the bean using only IP, port and bean naming, and restores
 * the account and shuts everything down in finally.
 */
package com.peldelia.governor.mbean;

import static org.junit.Assert.assertEquals;

import com.allavan.common.config.mbean.Config;
import com.allavan.common.config.mbean.ConfigMBean;
import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.RuntimeConfigModel;
import com.allavan.infra.config.Configuration;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.junit.Test;

/**
 * Remote config operations connect to a server's settings bean with the account of
 * wfengine-config.xml (governor/jmx: user, password).
 */
public class ConfigManagementTest {

	@Test
	public void remoteLoadConnectsWithTheAccountOfTheSettings() throws Exception {
		EngineTestSupport.start();
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		String user = conf.getConfigValue("governor", "jmx", "user");
		String password = conf.getConfigValue("governor", "jmx", "password");
		// The original user and password were read just above, so the finally block can put them
		// back.
		conf.setValue("governor", "jmx", "user", "admin");
		conf.setValue("governor", "jmx", "password", "secret");
		// The port is 11000 offset by the low digits of nanoTime, which makes a clash with a
		// registry left open by another run less likely.
		int port = 11000 + (int) (System.nanoTime() % 1000);
		MBeanServer mbs = javax.management.MBeanServerFactory.newMBeanServer();
		// On a separate MBean server, the handler's load returns a new empty model and save and
		// apply do nothing. The bean's name is built from management, workflow and RuntimeConfig,
		// the same values set on the target property below.
		mbs.registerMBean(new StandardMBean(new Config(new IConfigHandler<RuntimeConfigModel>() {
			public RuntimeConfigModel load() {
				return new RuntimeConfigModel();
			}

			public void save(RuntimeConfigModel model) {
			}

			public void apply(RuntimeConfigModel model) {
			}
		}), ConfigMBean.class), ObjectNameFactory.buildObjectName("management", "workflow", null, "RuntimeConfig"));
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
			public Subject authenticate(Object credentials) {
				// Remote JMX clients send credentials as a String array holding user and password.
				// Any other pair is refused, so loadRemote succeeds only if it uses the configured
				// account.
				if (!Arrays.equals(new String[] { "admin", "secret" }, (Object[]) credentials)) {
					throw new SecurityException("refused");
				}
				return new Subject();
			}
		});
		Registry registry = LocateRegistry.createRegistry(port);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, mbs);
		server.start();
		try {
			TargetMBeanProperty<RuntimeConfigModel> property = new TargetMBeanProperty<RuntimeConfigModel>();
			property.setServerIP("127.0.0.1");
			property.setServerAdminPort(port);
			property.setType("management");
			property.setAppName("workflow");
			property.setMbeanName("RuntimeConfig");

			// loadRemote must return exactly one entry, read from the single reachable bean.
			assertEquals(1, new ConfigManagement().loadRemote(property).size());
		} finally {
			conf.setValue("governor", "jmx", "user", user);
			conf.setValue("governor", "jmx", "password", password);
			server.stop();
			// Stopping the connector does not close the registry. Unexporting the registry
			// releases its port.
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
