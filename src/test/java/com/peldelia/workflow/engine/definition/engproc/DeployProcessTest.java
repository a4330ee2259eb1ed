package com.peldelia.workflow.engine.definition.engproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.consts.DefineConst;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deploying a definition stores it and parsing it back gives its activities; publishing makes it
 * the one that new instances of its name are created from.
 */
public class DeployProcessTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void deployedAndPublishedDefinitionIsTheOneInstancesStartFrom() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		long defID = EngineTestSupport.publish(session, "test.deploy", "approve.xml");

		WFProcessDefineInternal stored = EngineTestSupport.definitions().queryProcDefineByID(session, defID);
		assertEquals(DefineConst.WFPRO_CURRENTSTATE_PUBLISH, stored.getCurrentState().intValue());
		DefinationCatcheService cache = WFServiceFactory.getService(DefinationCatcheService.class);
		assertEquals(defID, cache.getPublishedProcessDefineID("test.deploy"));
		WFProcess process = cache.getProcessDefine(defID);
		assertEquals("start", process.getStartActivityID());
		assertEquals("finish", process.getEndActivityID());
		assertEquals(3, process.getActivitys().size());
	}

	/** A deploy that names a version newer than any stored one stores the definition under it. */
	@Test
	public void givenNewVersionIsTheOneStored() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		assertEquals("", EngineTestSupport.definitions().deployProcess(session, EngineTestSupport.definition("approve.xml"),
				"test", "test", "test.version", "2.0", "", false, false, true));

		assertEquals("2.0", EngineTestSupport.definitions().queryProcDefinesByName(session, "test.version", "all",
				new PageCond())[0].getVersionSign());
	}

	/** A time limit that names no calendar counts on the engine's default calendar. */
	@Test
	public void timeLimitWithoutCalendarDeploys() throws Exception {
		String xml = EngineTestSupport.definition("timelimit.xml").replaceAll("(?s)<calendarSet>.*</calendarSet>", "");

		assertEquals("", EngineTestSupport.definitions().deployProcess(EngineTestSupport.session("tiger"), xml,
				"test", "test", "test.defaultcalendar", "", "", false, false, true));
	}

	/** A manual activity whose participants come from a participant rule keeps the rule when written out. */
	@Test
	public void participantRuleIsWrittenOut() throws Exception {
		String xml = EngineTestSupport.definition("approve.xml").replaceFirst("(?s)<participantType>.*</organization>",
				"<participantType>participant-rule</participantType><participantRule><resourceID>rule.approvers</resourceID>"
						+ "<resourceName>Approvers</resourceName><resourceType>participant-rule</resourceType></participantRule>");
		DefinationParserService parser = WFServiceFactory.getService(DefinationParserService.class);

		String written = parser.parseWFProcessToXMLString(parser.parseDefinition(xml));
		assertTrue(written, written.replaceAll("\\s", "").contains("<participantRule><resourceID>rule.approvers</resourceID>"));
	}
}
