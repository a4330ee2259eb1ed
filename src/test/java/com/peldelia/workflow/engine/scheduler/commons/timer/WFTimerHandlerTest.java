package com.peldelia.workflow.engine.scheduler.commons.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.common.engproc.TestSessions;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An activity with a time limit (one hour, reminded 30 minutes before; timelimit.xml): its work
 * item gets a final and a remind time and one timer of each kind; handed to the engine's timer
 * handler as the timer service hands due timers on, the remind timer records how far before the
 * deadline it fired and the overtime timer marks the work item timed out. A time limit set on an
 * instance of a definition without one (approve.xml) counts in the engine's default calendar. A
 * time limit and remind time set on a work item or an instance: the remind time counts back from
 * the deadline.
 */
public class WFTimerHandlerTest {

	/**
	 * One hour in milliseconds; the L makes the product a long.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
	}

	@Test
	public void dueTimersRemindAndTimeOutTheWorkItem() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.timelimit", "timelimit.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.timelimit");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();

		WFWorkItemInternal wi = EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID);
		long start = CalenderUtil.getTime(wi.getStartTime());
		// With a one-hour limit reminded 30 minutes before, the final time is start + 3,600,000 ms
		// and the remind time is start + 1,800,000 ms.
		assertEquals(start + HOUR, CalenderUtil.getTime(wi.getFinalTime()));
		assertEquals(start + HOUR / 2, CalenderUtil.getTime(wi.getRemindTime()));
		// Stays "N" until the overtime timer has fired.
		assertEquals("N", wi.getIsTimeOut());

		// The handler runs under the engine's internal session, opened past the licence check.
		WFSessionHandle replaced = TestSessions.useAsInternal(TestSessions.open("internal"));
		try {
			// The stored timer is fetched rather than built here, so the handler gets the fields
			// that creation registered.
			new WFTimerHandler().handlerTimer(timer("WI_PRE_REMIND", workItemID));
			// The remind fired half an hour before the deadline, recorded as -1,800,000 ms.
			assertEquals(-HOUR / 2, EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID).getTimeOutNum());

			new WFTimerHandler().handlerTimer(timer("WI_OVERTIME_REMIND", workItemID));
		} finally {
			TestSessions.useAsInternal(replaced);
		}
		// Read after the internal session is restored, under tiger's session.
		assertEquals("Y", EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID).getIsTimeOut());
	}

	@Test
	public void timeLimitOnAnInstanceOfADefinitionWithoutOne() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.nolimit", "approve.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.nolimit");

		WFTimePeriod oneHour = new WFTimePeriod();
		oneHour.setHour(1);
		// Only a limit is given; the null leaves the remind period unset.
		EngineTestSupport.processes().setProcessInstanceTimeLimit(session, procInstID, oneHour, null);
		WFProcessInstInternal procInst = EngineTestSupport.processes().queryProcInstance(session, procInstID);
		assertEquals(HOUR, procInst.getLimitNum());
		// Only a lower bound is checked: counted in the default calendar, the deadline need not be
		// exactly start + 1 hour.
		assertTrue(CalenderUtil.getTime(procInst.getFinalTime()) >= CalenderUtil.getTime(procInst.getStartTime()) + HOUR);
	}

	@Test
	public void remindTimeCountsBackFromTheDeadline() throws Exception {
		WFSessionHandle session = EngineTestSupport.session("tiger");
		EngineTestSupport.publish(session, "test.wilimit", "timelimit.xml");
		long procInstID = EngineTestSupport.startInstance(session, "test.wilimit");
		long workItemID = EngineTestSupport.nextWorkItem(session, procInstID).getWorkItemID();

		WFTimePeriod eightHours = new WFTimePeriod();
		eightHours.setHour(8);
		WFTimePeriod oneHour = new WFTimePeriod();
		oneHour.setHour(1);
		// An 8-hour limit with a 1-hour remind: final = start + 28,800,000 ms and remind = final -
		// 3,600,000 ms.
		EngineTestSupport.workItems().setWorkItemTimeLimit(session, workItemID, eightHours, oneHour);
		WFWorkItemInternal wi = EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID);
		long deadline = CalenderUtil.getTime(wi.getFinalTime());
		assertEquals(CalenderUtil.getTime(wi.getStartTime()) + 8 * HOUR, deadline);
		assertEquals(deadline - HOUR, CalenderUtil.getTime(wi.getRemindTime()));

		// A remind time alone keeps the deadline.
		WFTimePeriod twoHours = new WFTimePeriod();
		twoHours.setHour(2);
		// A null limit with a new two-hour remind period.
		EngineTestSupport.workItems().setWorkItemTimeLimit(session, workItemID, null, twoHours);
		wi = EngineTestSupport.workItems().queryWorkItemDetail(session, workItemID);
		assertEquals(deadline, CalenderUtil.getTime(wi.getFinalTime()));
		assertEquals(deadline - 2 * HOUR, CalenderUtil.getTime(wi.getRemindTime()));

		// The same on the process instance.
		EngineTestSupport.processes().setProcessInstanceTimeLimit(session, procInstID, eightHours, oneHour);
		WFProcessInstInternal procInst = EngineTestSupport.processes().queryProcInstance(session, procInstID);
		assertEquals(CalenderUtil.getTime(procInst.getFinalTime()) - HOUR, CalenderUtil.getTime(procInst.getRemindTime()));
	}

	/** A work item timer that fires after its work item is gone is skipped. */
	@Test
	public void aTimerOfARemovedWorkItemIsSkipped() throws Exception {
		// The test passes if handlerTimer returns without throwing for an object ID that has no
		// work item.
		WFTimer timer = new WFTimer();
		timer.setTimerKind("WI_OVERTIME_REMIND");
		timer.setObjectID("987654321");
		WFSessionHandle replaced = TestSessions.useAsInternal(TestSessions.open("internal"));
		try {
			new WFTimerHandler().handlerTimer(timer);
		} finally {
			TestSessions.useAsInternal(replaced);
		}
	}

	/** The one timer of that kind the work item's creation registered. */
	private static WFTimer timer(String kind, long workItemID) throws Exception {
		WFTimer criteria = new WFTimer();
		criteria.setTimerKind(kind);
		criteria.setObjectID(String.valueOf(workItemID));
		// Matched on timer kind and object ID.
		List<?> timers = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, null);
		// Exactly one timer of the kind must exist; the kind is the failure message.
		assertEquals(kind, 1, timers.size());
		return (WFTimer) timers.get(0);
	}
}
