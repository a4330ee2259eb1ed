package com.peldelia.bps.watcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldelia.bps.watcher.persistence.ServerInfoManager;
import com.peldelia.bps.watcher.persistence.utils.DBTimeUtil;
import com.peldelia.workflow.EngineTestSupport;

import java.util.Collections;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servers watcher over WFSERVERINFO, with the connection provider that the start chain's
 * WFStartUPListener4TaskPool registers: a started server instance registers itself in its group;
 * without a heartbeat within the judgment time it is seen stopped, after a heartbeat on the
 * database's clock (as the cluster heartbeat makes it) it is seen running, and once marked
 * stopped it is seen stopped again. A watcher that claims a stopped server keeps the server's
 * stored heartbeat delay. Cancelling a watcher ends its timer thread, also when
 * downtime processing is off and the watcher scheduled nothing.
 */
public class ServersWatcherTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void aRegisteredServerIsSeenAliveOnlyAfterAHeartbeat() throws Exception {
		String name = "test-server-" + System.currentTimeMillis();
		String group = "test-group-" + System.currentTimeMillis();
		Properties props = new Properties();
		props.setProperty(WatcherConfigContants.JUDGMENT_DOWN_TIME, "600000");
		ServerInstanceFactory.getInstance().createInstance(name, group, props);
		ServerInstance inst = ServerInstanceFactory.getInstance().getServerInstance(name);
		ServersWatcher watcher = ServerInstanceFactory.getInstance().getServersWatcher(name);
		inst.start();
		try {
			ServerInfo stored = watcher.findServerByID(name);
			assertNotNull(stored);
			assertEquals(group, stored.getGroupID());
			assertEquals(ServerInstance.Status.started.name(), stored.getStatus());
			assertEquals(1, watcher.queryAllServersByGroupID(group).size());
			assertEquals(1, watcher.queryStopedServersByGroupID(group, true).size());
			assertTrue(watcher.queryRunningServersByGroupID(group).isEmpty());

			ServerInfo info = inst.getServrInfo();
			info.setHeartbeatTime(DBTimeUtil.getDBCurrentTime());
			ServerInfoManager.INSTANCE.doHeartbeat(info);

			assertEquals(1, watcher.queryRunningServersByGroupID(group).size());
			assertTrue(watcher.queryStopedServersByGroupID(group, true).isEmpty());

			stored = watcher.findServerByID(name);
			stored.setStatus(ServerInstance.Status.stopped.name());
			ServerInfoManager.INSTANCE.updateServerInfo(stored);

			assertTrue(watcher.queryRunningServersByGroupID(group).isEmpty());
			assertEquals(1, watcher.queryStopedServersByGroupID(group, false).size());
		} finally {
			ServerInfoManager.INSTANCE.deleteServerInfo(name);
		}
	}

	@Test
	public void claimingAStoppedServerKeepsItsHeartbeatDelay() throws Exception {
		String name = "test-stopped-" + System.currentTimeMillis();
		String group = "test-group-" + System.currentTimeMillis();
		ServerInstance inst = new ServerInstance(name, group);
		inst.start();
		try {
			new StoppedServerHandler("test-assistant").handle(Collections.singletonList(inst.getServrInfo()));
			ServerInfo stored = ServerInfoManager.INSTANCE.queryServerInfoList(group).get(0);
			assertEquals("test-assistant", stored.getAssistant());
			assertEquals(inst.getServrInfo().getHeartbeatDelay(), stored.getHeartbeatDelay());
		} finally {
			ServerInfoManager.INSTANCE.deleteServerInfo(name);
		}
	}

	@Test
	public void cancelEndsTheWatcherThreadWhenDowntimeProcessingIsOff() throws Exception {
		String name = "test-watcher-" + System.currentTimeMillis();
		ServersWatcher watcher = new ServersWatcher(name, "test-group");
		watcher.run();
		watcher.cancel();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ((name + "-ServerWatcher").equals(thread.getName())) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

}
