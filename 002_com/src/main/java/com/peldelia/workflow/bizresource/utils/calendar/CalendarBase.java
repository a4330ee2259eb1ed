/*
 * Loads working calendars from the WFBIZ_CALENDAR_INFO and WFBIZ_CALENDAR_DETAIL tables and builds
 * CalendarDefine objects from a calendar's default periods plus per-date overrides. Loaded
 * calendars are cached by id in a static map. An id that is not found falls back to the calendar
 * marked ISDEFAULT=1, and when none is marked, to a built-in 00:00–23:59 calendar. All database
 * reads go through queryAsArray2, which turns any failure into an empty array, so a query error
 * looks the same as a missing row.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提供日历数据.
 * 
 * 
 */
public class CalendarBase {

	/**
	 * Caches below are plain static fields and a HashMap locked only around each access, so concurrent first
	 * calls may each query the database and build their own instance.
	 */
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(CalendarBase.class);

	/**
	 * Set on the first successful lookup of the ISDEFAULT row; destroyCache does not clear it.
	 */
	private static CalendarDefine defaultCalendarDefine = null;

	private static CalendarDefine the24hoursCalendar = null;

	// 缓存
	private static HashMap calenderMap = new HashMap();

	/**
	 * 
	 * 获取缺省日历定义，如缺省日历不存在，则获得24小时的日历.
	 */
	public static CalendarDefine getDefaultCalendarDefine() {
		// When no row is marked default this field stays null, so every later call queries the
		// database again.
		if (defaultCalendarDefine == null) {
			String sql = "select CALENDARUUID from WFBIZ_CALENDAR_INFO where ISDEFAULT=?";
			String[][] arr = queryAsArray2(sql, "1");
			if (arr.length == 0) {
				if (the24hoursCalendar == null) {
					the24hoursCalendar = create24hoursCalendar();
				}
				return the24hoursCalendar;
			} else {
				String calId = arr[0][0];
				defaultCalendarDefine = getCalendarDefine(calId);
			}
		}
		return defaultCalendarDefine;
	}

	// 该API作为没有定义缺省日历情况下的处理
	private static CalendarDefine create24hoursCalendar() {
		// Eight columns match the period-column layout; the six left null are skipped by
		// convertToPeriodDefine, leaving one period.
		String[][] arrDef = new String[1][8];
		arrDef[0][0] = "00:00";
		arrDef[0][1] = "23:59";
		CalendarDefine calDef = new CalendarDefine("-1", convertToPeriodDefine(arrDef, 0));
		return calDef;
	}

	/**
	 * 从缓存中返回日历定义，返回的日历定义中应指定实际日期的工时定义
	 * 
	 * @param calendarId
	 *            日历编号
	 */
	public static CalendarDefine getCalendarDefine(String calendarId) {
		// 被缓存则直接返回
		CalendarDefine calDef;
		synchronized (calenderMap) {
			calDef = (CalendarDefine) calenderMap.get(calendarId);
		}
		// A calendar that fails to load is not cached, so its id is queried again on each call
		// while the default is returned.
		if (calDef == null) {
			calDef = loadCalendarDefine(calendarId);
			if (calDef != null) {
				synchronized (calenderMap) {
					calenderMap.put(calendarId, calDef);
				}
			} else {
				// 如果取不到就取缺省日历
				calDef = getDefaultCalendarDefine();
			}
		}
		return calDef;
	}

	public static void destroyCache(String calendarId) {
		synchronized (calenderMap) {
			calenderMap.remove(calendarId);
		}
	}

	/**
	 * if cannot found , return null
	 */
	private static CalendarDefine loadCalendarDefine(String calendarId) {
		// 先查日历的缺省工作时间段
		String sqlDef = "SELECT PERIOD1BEGIN,PERIOD1END,PERIOD2BEGIN,PERIOD2END,PERIOD3BEGIN,PERIOD3END,PERIOD4BEGIN,PERIOD4END FROM WFBIZ_CALENDAR_INFO WHERE CALENDARUUID =?";
		// A query error also yields an empty array here, so it is reported as not found.
		String[][] arrDef = queryAsArray2(sqlDef, calendarId);
		if (arrDef.length == 0) { // 未找到
			return null;
		}

		// this is defaultPeriodDefine
		CalendarDefine calDef = new CalendarDefine(calendarId, convertToPeriodDefine(arrDef, 0));
		// 开始处理细节，对于特殊日期
		String sqlDetail = "SELECT T.PERIOD1BEGIN,T.PERIOD1END,T.PERIOD2BEGIN,T.PERIOD2END,"
				+ "T.PERIOD3BEGIN,T.PERIOD3END,T.PERIOD4BEGIN,T.PERIOD4END,"
				+ " T.CALDATE, T.CALDATETYPE" + " FROM WFBIZ_CALENDAR_INFO F, WFBIZ_CALENDAR_DETAIL T"
				+ " WHERE F.CALENDARUUID = T.CALENDARUUID AND " + " T.CALENDARUUID =?";

		String[][] arrDetail = queryAsArray2(sqlDetail, calendarId);
		int len = arrDetail.length;
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				String strDate = arrDetail[i][8];
				String dateFlag = arrDetail[i][9];
				// CALDATE is parsed with the same yyyyMMdd pattern TimeCalcHelper uses for its day
				// keys, so flags and periods are stored under the value later lookups ask for.
				long lDate = DateUtil.parse(strDate, "yyyyMMdd").getTime();
				calDef.setDateFlag(lDate, dateFlag);
				// A detail row with all period columns blank stores an empty array, which
				// CalendarDefine.getPeriodDefine treats as absent and replaces with the default
				// periods.
				calDef.setPeriodDefineOfDate(lDate, convertToPeriodDefine(arrDetail, i));
			}
		}
		return calDef;
	}

	// 将一行中最多4对起止时间转换为工作时间段，起止任一为空的跳过
	private static PeriodDefine[] convertToPeriodDefine(String[][] arrPeriodMargin,
			int rowIndex) {
		ArrayList al = new ArrayList();
		// Columns 0–7 are read as pairs (0,1),(2,3),(4,5),(6,7); detail rows carry CALDATE and
		// CALDATETYPE in columns 8 and 9, which are ignored here. Example: a row
		// 09:00,12:00,,,13:00,18:00,, yields two periods.
		for (int i = 0; i <= 6; i += 2) {
			String periodBegin = arrPeriodMargin[rowIndex][i];
			String periodEnd = arrPeriodMargin[rowIndex][i + 1];
			if (isBlankOrNull(periodBegin) || isBlankOrNull(periodEnd)) {
				continue;
			}
			al.add(new PeriodDefine(periodBegin, periodEnd));
		}

		PeriodDefine[] rtnArr = new PeriodDefine[al.size()];
		al.toArray(rtnArr);
		return rtnArr;
	}

	private static boolean isBlankOrNull(String text) {
		return (text == null || text.trim().length() == 0);
	}

	private static String[][] queryAsArray2(String sql, String param) {
		ArrayList al = new ArrayList();
		Connection conn = ConnectionHelper.getConnection();
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.prepareStatement(sql);
			stat.setString(1, param);
			rs = stat.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCnt = rsmd.getColumnCount();
			while (rs.next()) {
				String[] arr = new String[colCnt];
				for (int i = 1; i <= colCnt; i++) {
					arr[i - 1] = rs.getString(i);
					if (arr[i - 1] == null) {
						// SQL NULLs become empty strings, so every cell of the returned array is
						// non-null.
						arr[i - 1] = "";
					}
				}
				al.add(arr);
			}
			String[][] arr2 = new String[al.size()][colCnt];
			al.toArray(arr2);
			return arr2;
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000,
					"QUERYSQL error!SQL=[" + sql + "],PARAM=[" + param + "]");
			// Each failure is logged and returned as an empty array rather than thrown.
			return new String[0][0];
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stat != null) {
					stat.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
