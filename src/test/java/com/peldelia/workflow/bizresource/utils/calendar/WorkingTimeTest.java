package com.peldelia.workflow.bizresource.utils.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allavan.common.connection.DataSourceHelper;
import com.peldelia.workflow.EngineTestSupport;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCalepartiManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiVO;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Time limits counted over a business calendar, as the task scheduler counts a work item's
 * (WFCalenderUtil with the configured calculator, BPSTimeLimitCalculator): a calendar working
 * 09:00-12:00 and 13:00-18:00 on weekdays carries a limit over the weekend, reminds back across
 * it and measures only working time between two points.
 */
public class WorkingTimeTest {

	private static final long HOUR = 60 * 60 * 1000L;

	private static final String CALENDAR = "cal" + System.nanoTime();

	@BeforeClass
	public static void start() throws Exception {
		EngineTestSupport.start();
		// A calendar row as the calendar deployer writes it (that manager is licensed off here).
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("insert into WFBIZ_CALENDAR_INFO (calendarUUID, calendarName, isdefault,"
					+ " period1Begin, period1End, period2Begin, period2End) values (?, ?, ?, ?, ?, ?, ?)");
			String[] values = { CALENDAR, CALENDAR, "0", "09:00", "12:00", "13:00", "18:00" };
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
			ps.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			conn.close();
		}
	}

	@Test
	public void limitsRemindsAndElapsedTimeCountWorkingHoursOnly() throws Exception {
		TimeLimitContext ctx = new TimeLimitContextImpl(1, TimeLimitContext.TimeLimitType.WORKITEM, CALENDAR);
		long fridayFive = time("2024-06-07 17:00");

		long deadline = WFCalenderUtil.computeFinalTime(fridayFive, 2 * HOUR, ctx);
		assertEquals(time("2024-06-10 10:00"), deadline);
		assertEquals(time("2024-06-07 17:30"), WFCalenderUtil.computeRemindTime(deadline, 90 * 60 * 1000L, ctx));
		assertEquals(2 * HOUR, WFCalenderUtil.computeElapsedTime(fridayFive, deadline, ctx));
		assertEquals(3 * HOUR, WFCalenderUtil.computeElapsedTime(time("2024-06-10 11:00"), time("2024-06-10 15:00"), ctx));
	}

	/** A period ending at midnight, written with seconds, runs to the end of its day. */
	@Test
	public void aPeriodEndingAtMidnightInSecondsCountsUpToMidnight() throws Exception {
		String night = "night" + System.nanoTime();
		Connection conn = DataSourceHelper.getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("insert into WFBIZ_CALENDAR_INFO (calendarUUID, calendarName, isdefault,"
					+ " period1Begin, period1End) values (?, ?, '0', '18:00:00', '00:00:00')");
			ps.setString(1, night);
			ps.setString(2, night);
			ps.executeUpdate();
			ps.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			conn.close();
		}
		TimeLimitContext ctx = new TimeLimitContextImpl(1, TimeLimitContext.TimeLimitType.WORKITEM, night);
		assertEquals(4 * HOUR, WFCalenderUtil.computeElapsedTime(time("2024-06-07 19:00"), time("2024-06-07 23:00"), ctx));
	}

	/** A participant bound to the calendar is listed and read with the calendar's name. */
	@Test
	public void aBoundParticipantIsListedWithTheCalendarName() {
		WFBizCalepartiManager bindings = new WFBizCalepartiManager();
		WFBizCalepartiVO binding = new WFBizCalepartiVO();
		binding.setCalendarUUID(CALENDAR);
		binding.setPartiID("tiger");
		binding.setPartiName("Tiger");
		binding.setPartiType("person");
		assertTrue(bindings.saveWFBizCaleparti(binding).isSuccess());

		WFBizCalepartiVO query = new WFBizCalepartiVO();
		query.setCalendarName(CALENDAR);
		List<?> listed = (List<?>) bindings.queryWFBizCaleparti(query, new PageCond(10)).getResult();
		assertEquals(1, listed.size());
		assertEquals(CALENDAR, ((WFBizCalepartiVO) bindings.expandWFBizCaleparti(binding).getResult()).getCalendarName());
	}

	private static long time(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
	}
}
