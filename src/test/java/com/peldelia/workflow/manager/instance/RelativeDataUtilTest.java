package com.peldelia.workflow.manager.instance;

import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;

import org.junit.Test;

/**
 * The instance monitor's view of a process instance's relative data: the engine's data of a
 * running instance, as XML under one root, quoted for the page.
 */
public class RelativeDataUtilTest {

	@Test
	public void showsTheRelativeDataOfARunningInstance() throws Exception {
		EngineTestSupport.start();
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.reladata", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.reladata");
		// The data is set through the engine's proxy, past the licence check.
		EngineTestSupport.engine(IRelativeDataManager.class, IRelativeDataManager.INSTANCE)
				.setRelativeData(session, procInstID, "orderNo", "A-17");

		String xml = new RelativeDataUtil().loadRelativeDataXml(procInstID);

		// endsWith, so whatever the method puts before the root is not pinned.
		assertTrue(xml, xml.endsWith("<root><orderNo>A-17</orderNo></root>"));
		// Quoted for the page's script: no bare double quote, no line break.
		assertTrue(xml, xml.replace("\\\"", "").indexOf('"') < 0 && xml.indexOf('\n') < 0);
	}
}
