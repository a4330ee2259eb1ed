package com.peldelia.workflow.engine.scheduler.engproc;

import static org.junit.Assert.assertEquals;

import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.appointparti.WFAppointParticipantManagerImpl;
import com.peldelia.workflow.api.engine.WFAppointParticipantManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The participant that tiger appoints for the next activity before finishing his work item
 * (WFAppointParticipantOperatImpl, read back by ActivityExecuterAction) gets that activity's
 * work item instead of the participant its definition names (lion); once the appointment is
 * cleared, the definition's participant has it again. A second appointment in the same instance
 * (for another activity) is saved beside the first.
 */
public class AppointParticipantTest {

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		// In approve-review.xml tiger's approve is followed by review, which the definition gives
		// to lion.
		EngineTestSupport.publish(EngineTestSupport.session("tiger"), "test.appoint", "approve-review.xml");
	}

	/**
	 * JUnit creates a new instance for each test method; each test also starts its own process
	 * instance, so appointments do not carry over.
	 */
	private final WFSessionHandle session = EngineTestSupport.session("tiger");

	private final WFAppointParticipantManager appoint = EngineTestSupport.engine(WFAppointParticipantManager.class,
			new WFAppointParticipantManagerImpl());

	@Test
	public void appointedParticipantGetsTheNextWorkItem() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.appoint");
		long workItemID = appointTiger(procInstID);

		EngineTestSupport.finishWorkItem(session, workItemID);

		// activitiesOf gives the person's activities in this instance as a list string; lion must
		// have none.
		assertEquals("[review]", EngineTestSupport.activitiesOf(session, "tiger", procInstID));
		assertEquals("[]", EngineTestSupport.activitiesOf(session, "lion", procInstID));
	}

	@Test
	public void clearedAppointmentLeavesTheDefinitionsParticipant() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.appoint");
		long workItemID = appointTiger(procInstID);

		// Only the appointment for review is cleared, before the work item is finished.
		appoint.clearAppointedNextActParticipant(session, workItemID, "review");
		EngineTestSupport.finishWorkItem(session, workItemID);

		assertEquals("[review]", EngineTestSupport.activitiesOf(session, "lion", procInstID));
	}

	@Test
	public void secondAppointmentInTheInstanceIsSaved() throws Exception {
		long procInstID = EngineTestSupport.startInstance(session, "test.appoint");
		long workItemID = appointTiger(procInstID);

		// A second appointment, for approve, in the same instance; the review appointment to tiger
		// must survive it.
		appoint.appointNextActParticipant(session, workItemID, "approve", participant("lion"));
		EngineTestSupport.finishWorkItem(session, workItemID);

		assertEquals("[review]", EngineTestSupport.activitiesOf(session, "tiger", procInstID));
	}

	/** Appoints tiger for the review of the instance; returns tiger's work item of approve. */
	private long appointTiger(long procInstID) throws Exception {
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();
		appoint.appointNextActParticipant(session, workItemID, "review", participant("tiger"));
		return workItemID;
	}

	private static Element participant(String personID) throws Exception {
		// The appointment is a list element holding Participant entries with id, name and type
		// person.
		return XML.parseString("<list><Participant><id>" + personID + "</id><name>" + personID
				+ "</name><type>person</type></Participant></list>").getDocumentElement();
	}
}
