/*
 * Each test starts the engine, reaches the cluster manager through WSServiceClientFacade and adds
 * members by IP and port string. Ports come from System.nanoTime() modulo 1000 in a separate range
 * per test, so reruns against the same store seldom reuse an address. Results are checked through
 * ClusterManager.queryCluster over the stored WFSystemInfo rows, through rows whose config value
 * is "ip:port", and through EngineGroupManager's current members. The last test raises its own JMX
 * connector over a new RMI registry to receive what MessageChannelManager sends a deleted member,
 * and tears it down in finally.
 */
package com.peldelia.workflow.governor.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.commons.notification.notify.MessageConsumerMBean;
import com.peldelia.workflow.engine.group.EngineGroupManager;
import com.peldelia.workflow.engine.group.WFEngineMember;
import com.peldelia.workflow.governor.util.WSServiceClientFacade;
import com.peldelia.workflow.manager.api.Cluster;
import com.peldelia.workflow.manager.api.IBPSClusterManager;
import com.peldelia.workflow.service.notifaction.impl.MessageChannelManager;
import com.peldelia.workflow.service.notifaction.impl.helper.MBeanServiceConfig;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;

import java.io.Serializable;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * The console's cluster page: a member added through the management client is listed with its
 * address and port, and the page shows the engine as not started (the licence refuses).
 */
public class ClusterManagerTest {

	@Test
	public void anAddedMemberIsListedWithItsAddress() throws Exception {
		EngineTestSupport.start();
		IBPSClusterManager mgr = WSServiceClientFacade.getBPSClusterManager();
		// Example: a nanoTime ending in 123 gives "7123"; this test stays in 7000 to 7999, apart
		// from the 8000, 9000 and 10000 ranges of the others.
		String port = String.valueOf(7000 + (int) (System.nanoTime() % 1000));
		mgr.addClusterMember("127.0.0.2", port);

		List<WFSystemInfo> rows = mgr.queryClusterList();
		// queryCluster takes an array, so the rows are copied into a WFSystemInfo array of the
		// list's size.
		List<Cluster> clusters = new ClusterManager().queryCluster(rows.toArray(new WFSystemInfo[rows.size()]));

		Cluster added = null;
		// Only an entry matching both IP and port counts; members left by earlier runs on the same
		// IP but another port are passed over.
		for (Cluster c : clusters) {
			if ("127.0.0.2".equals(c.getIP()) && port.equals(c.getPort())) {
				added = c;
			}
		}
		// The stored rows are the failure message, so a missing member shows what was actually
		// listed.
		assertTrue(String.valueOf(rows), added != null);
		assertTrue(added.getConfigKey().length() > 0);
		assertEquals("0", new ClusterManager().startSuccess());
	}

	/** A member added twice is refused with the page's message, and listed once. */
	@Test
	public void aMemberIsNotAddedTwice() throws Exception {
		EngineTestSupport.start();
		IBPSClusterManager mgr = WSServiceClientFacade.getBPSClusterManager();
		String port = String.valueOf(8000 + (int) (System.nanoTime() % 1000));
		// The second entry of the returned array is null when the add succeeds; the repeated add
		// must fill it with a non-empty message.
		assertNull(mgr.addClusterMember("127.0.0.3", port)[1]);

		String[] again = mgr.addClusterMember("127.0.0.3", port);

		assertTrue(String.valueOf(again[1]), again[1] != null && again[1].length() > 0);
		int listed = 0;
		for (WFSystemInfo row : mgr.queryClusterList()) {
			if (("127.0.0.3:" + port).equals(row.getConfigValue())) {
				listed++;
			}
		}
		assertEquals(1, listed);
	}

	/** On an embedded server the engine group is the members kept in the database. */
	@Test
	public void anAddedMemberIsInTheEngineGroup() throws Exception {
		EngineTestSupport.start();
		String port = String.valueOf(9000 + (int) (System.nanoTime() % 1000));
		WSServiceClientFacade.getBPSClusterManager().addClusterMember("127.0.0.4", port);

		boolean found = false;
		for (WFEngineMember m : EngineGroupManager.getInstance().getCurrentGroupMembers()) {
			// The |= keeps found true once any member matches; the admin port is an int, so the
			// port string is parsed before comparing.
			found |= "127.0.0.4".equals(m.getIp()) && m.getAdminPort() == Integer.parseInt(port);
		}
		assertTrue(found);
	}

	/** A deleted member that is up gets the refresh notice before its channel stops. */
	@Test
	public void aDeletedMemberGetsTheRefreshNotice() throws Exception {
		EngineTestSupport.start();
		IBPSClusterManager mgr = WSServiceClientFacade.getBPSClusterManager();
		int port = 10000 + (int) (System.nanoTime() % 1000);
		final StringBuffer received = new StringBuffer();
		// A new MBeanServer holds an anonymous MessageConsumerMBean that appends each event's
		// string form to received, registered under the object name built for "other" and this
		// application's name.
		MBeanServer mbs = javax.management.MBeanServerFactory.newMBeanServer();
		mbs.registerMBean(new StandardMBean(new MessageConsumerMBean() {
			public void process(Serializable event) {
				received.append(event);
			}
		}, MessageConsumerMBean.class), ObjectNameFactory.buildObjectName("other",
				ApplicationContext.getInstance().getAppName(), "MessageConsumerMBean"));
		Registry registry = LocateRegistry.createRegistry(port);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null, mbs);
		server.start();
		MessageChannelManager channel = new MessageChannelManager();
		try {
			// The local engine is added first, from MBeanServiceConfig's local address and RMI
			// port, then the JMX member; refreshMemberManagerList then loads the members into the
			// channel.
			mgr.addClusterMember(MBeanServiceConfig.LOCAL_IPADRESS, String.valueOf(MBeanServiceConfig.LOCAL_RMIPORT));
			mgr.addClusterMember("127.0.0.1", String.valueOf(port));
			channel.refreshMemberManagerList();
			// Polls at most 100 times, 50 ms apart (about 5 s), for the member's manager to report
			// alive, so deleteMember runs against a connected member; the loop simply ends if it
			// never does.
			for (int i = 0; i < 100 && !channel.findMemberManager("127.0.0.1", port).isAlive(); i++) {
				Thread.sleep(50);
			}
			String key = null;
			for (WFSystemInfo row : mgr.queryClusterList()) {
				if (("127.0.0.1:" + port).equals(row.getConfigValue())) {
					key = row.getConfigKey();
				}
			}

			channel.deleteMember(key);

			// The events must contain "type=" followed by REFRESH_MEMBERS; the received text is
			// the failure message.
			assertTrue(received.toString(), received.indexOf("type=" + MessageChannelManager.REFRESH_MEMBERS) >= 0);
		} finally {
			// Stopping the channel and the connector and unexporting the registry in finally frees
			// the port and RMI threads even when an assertion fails.
			channel.stopService();
			server.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
