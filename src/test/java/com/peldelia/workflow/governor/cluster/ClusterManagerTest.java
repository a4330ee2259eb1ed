package com.peldelia.workflow.governor.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.governor.util.WSServiceClientFacade;
import com.peldelia.workflow.manager.api.Cluster;
import com.peldelia.workflow.manager.api.IBPSClusterManager;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;

import java.util.List;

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
		// The port varies per run, so this member does not clash with one that an earlier run left
		// in the engine's cluster table.
		String port = String.valueOf(7000 + (int) (System.nanoTime() % 1000));
		mgr.addClusterMember("127.0.0.2", port);

		List<WFSystemInfo> rows = mgr.queryClusterList();
		List<Cluster> clusters = new ClusterManager().queryCluster(rows.toArray(new WFSystemInfo[rows.size()]));

		Cluster added = null;
		for (Cluster c : clusters) {
			if ("127.0.0.2".equals(c.getIP()) && port.equals(c.getPort())) {
				added = c;
			}
		}
		// The failure message carries the listed rows, so a miss shows what the table held.
		assertTrue(String.valueOf(rows), added != null);
		assertTrue(added.getConfigKey().length() > 0);
		// "0" is the page's value for an engine that is not started, which is the state the
		// licence leaves it in.
		assertEquals("0", new ClusterManager().startSuccess());
	}

	/** A member added twice is refused with the page's message, and listed once. */
	@Test
	public void aMemberIsNotAddedTwice() throws Exception {
		EngineTestSupport.start();
		IBPSClusterManager mgr = WSServiceClientFacade.getBPSClusterManager();
		String port = String.valueOf(8000 + (int) (System.nanoTime() % 1000));
		// Slot 1 of the answer holds the page's message, and it is null when the add succeeds.
		assertNull(mgr.addClusterMember("127.0.0.3", port)[1]);

		String[] again = mgr.addClusterMember("127.0.0.3", port);

		// The repeated add must answer with a message, not null or empty.
		assertTrue(String.valueOf(again[1]), again[1] != null && again[1].length() > 0);
		int listed = 0;
		for (WFSystemInfo row : mgr.queryClusterList()) {
			if (("127.0.0.3:" + port).equals(row.getConfigValue())) {
				listed++;
			}
		}
		assertEquals(1, listed);
	}
}
