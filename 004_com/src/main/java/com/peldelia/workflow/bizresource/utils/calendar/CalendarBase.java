/*
 * Loads working-calendar definitions from WFBIZ_CALENDAR_INFO and WFBIZ_CALENDAR_DETAIL and keeps
 * them in static caches. getCalendarDefine serves from calenderMap or loads through
 * loadCalendarDefine, and falls back to the default calendar when no row exists.
 * getDefaultCalendarDefine finds the ISDEFAULT row; when there is none, it returns a built-in
 * all-day calendar. Every query runs through queryAsArray2, and convertToPeriodDefine turns the
 * eight period columns of a row into PeriodDefine objects.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 装载并且通过一个HashMap来缓存Calendar定义
 */
public class CalendarBase {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(CalendarBase.class);
	
	// 默认为null
	private static CalendarDefine defaultCalendarDefine = null;
	// 24小时工作日历
	private static CalendarDefine the24hoursCalendar = null;
	/**
	 * Synchronized map shared by all threads; keyed by calendar UUID.
	 */
	private static Map calenderMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * 获得默认日历
	 * @return
	 */
	public static CalendarDefine getDefaultCalendarDefine()
	{
		// 租户: a tenant's default is read on each call and not kept in the shared field.
		String tenantID = EngineContextManager.current().getTenantID();
		// Outside a tenant, the query runs only until a default is found. From then on
		// defaultCalendarDefine is returned as is, and destroyCache does not reset it.
		if(defaultCalendarDefine == null || tenantID != null)
		{
			String strsql = "select CALENDARUUID from WFBIZ_CALENDAR_INFO where ISDEFAULT=?";
			
			String[][] arr = null;
			
			if ( tenantID != null )
			{
				arr = queryAsArray2( strsql + " AND tenant_id=? " ,"1" ,tenantID);
			}
			else
				arr = queryAsArray2( strsql,"1");
			
			// No default row, or a failed query (which queryAsArray2 reports as zero rows), yields
			// the all-day calendar. It is built once and returned to every tenant alike.
			if(arr.length == 0)
			{
				// 创建默认的24小时工作日历返回
				if ( the24hoursCalendar == null )
					the24hoursCalendar = create24hoursCalendar();
				
				return the24hoursCalendar;
			}
			CalendarDefine calDef = CalendarBase.getCalendarDefine(arr[0][0]);
			if ( tenantID != null )
				return calDef;
			defaultCalendarDefine = calDef;
		}
		return defaultCalendarDefine;
	}
	
	/**
	 * 创建一个全天(00:00:00-23:59:59)工作的日历
	 * @return
	 */
	private static CalendarDefine create24hoursCalendar()
	{
		// The eight columns mirror the period layout of a database row. Only the first pair is
		// set, and convertToPeriodDefine skips the null pairs, so the result is a single period
		// under the ID "-1".
		String[][] arrDef = new String[1][ 8 ];
		arrDef[0][0] = "00:00:00";
		arrDef[0][1] = "23:59:59";
		
		CalendarDefine calDef = new CalendarDefine( "-1",convertToPeriodDefine(arrDef,0));
		
		return calDef;
	}
	
	/**
	 * 根据日历ID取得日历定义
	 * @param calendarId
	 * @return
	 */
	public static CalendarDefine getCalendarDefine(String calendarId)
	{
		CalendarDefine calDef = (CalendarDefine)calenderMap.get(calendarId);
		// A missing row is not cached. Its ID is looked up again on the next call, and meanwhile
		// the default calendar is returned in its place.
		if(calDef == null)
		{
			calDef = loadCalendarDefine(calendarId);
			if(calDef != null)
				calenderMap.put(calendarId,calDef);
			else
				calDef = getDefaultCalendarDefine();
		}
		return calDef;
	}
	
	/**
	 * 销毁对应calendarUUID的Cache
	 * @param calendarId
	 */
	public static void destroyCache(String calendarId)
	{
		calenderMap.remove(calendarId);
	}
	
	/**
	 * 根据日历ID来装载日历定义
	 * @param calendarId
	 * @return
	 */
	private static CalendarDefine loadCalendarDefine(String calendarId)
	{
		String sqlDef = "SELECT PERIOD1BEGIN,PERIOD1END,PERIOD2BEGIN,PERIOD2END,PERIOD3BEGIN,PERIOD3END,PERIOD4BEGIN,PERIOD4END"
				+ " FROM WFBIZ_CALENDAR_INFO WHERE CALENDARUUID =?";
		String[][] arrDef = queryAsArray2( sqlDef,calendarId);
		if(arrDef.length == 0)
			return null;
		CalendarDefine calDef = new CalendarDefine( calendarId,convertToPeriodDefine(arrDef,0));
		
		String sqlDetail = "SELECT T.PERIOD1BEGIN,T.PERIOD1END,T.PERIOD2BEGIN,T.PERIOD2END,T.PERIOD3BEGIN,T.PERIOD3END,T.PERIOD4BEGIN,T.PERIOD4END,"
				+ " T.CALDATE, T.CALDATETYPE FROM WFBIZ_CALENDAR_INFO F, WFBIZ_CALENDAR_DETAIL T"
				+ " WHERE F.CALENDARUUID = T.CALENDARUUID AND  T.CALENDARUUID =?";
		String[][] arrDetail = queryAsArray2( sqlDetail,calendarId);
		int len = arrDetail.length;
		if(len > 0)
		{
			// Each detail row sets one date. Columns 0 to 7 are that date's period bounds. Column
			// 8, CALDATE, is parsed with the same yyyyMMdd pattern TimeCalcHelper uses for its day
			// keys. Column 9, CALDATETYPE, is stored through setDateFlag.
			for(int i = 0; i < len; i++)
			{
				String strDate = arrDetail[i][8];
				String dateFlag = arrDetail[i][9];
				long lDate = DateUtil.parse(strDate,"yyyyMMdd").getTime();
				calDef.setDateFlag( lDate,dateFlag);
				calDef.setPeriodDefineOfDate( lDate,convertToPeriodDefine(arrDetail,i));
			}
		}
		return calDef;
	}
	
	/**
	 * 根据数据库中的一行记录，生成对应的PeriodDefine[]
	 * @param arrPeriodMargin
	 * @param rowIndex
	 * @return
	 */
	private static PeriodDefine[] convertToPeriodDefine(String[][] arrPeriodMargin,int rowIndex)
	{
		ArrayList al = new ArrayList();
		
		// Walks the column pairs (0,1), (2,3), (4,5) and (6,7), keeping a pair only when both
		// bounds are non-blank. A row whose period 2 is empty therefore gives three objects, for
		// periods 1, 3 and 4.
		for ( int i = 0 ; i <= 6  ;i+=2 )
		{
			String periodBegin = arrPeriodMargin[rowIndex][i];
			String periodEnd = arrPeriodMargin[rowIndex][i+1];
			
			if ( !isBlankOrNull(periodBegin) && !isBlankOrNull(periodEnd) )
			{				
				al.add( new PeriodDefine(periodBegin,periodEnd));
			}
		}
		PeriodDefine[] rtnArr = new PeriodDefine[al.size()];
		al.toArray(rtnArr);
		return rtnArr;
	}
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	private static boolean isBlankOrNull( String str )
	{
		return str == null || str.trim().length() == 0;
	}
	
	/**
	 * 执行SQL语句
	 * @param sql
	 * @param param
	 * @return
	 */
	private static String[][] queryAsArray2( String sql,String...param)	{
		ArrayList al = new ArrayList();
		Connection		conn    = null;
		PreparedStatement stat 	= null;
		ResultSet 		rs 		= null;
		
		try
		{
			DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
			conn = das.getDBConnection();
			stat = conn.prepareStatement(sql);
			for(int i = 0 ; i < param.length; i++)
			{
				stat.setString(i+1,param[i]);
			}
			
			rs = stat.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCnt = rsmd.getColumnCount();
			while ( rs.next())
			{
				String[] arr = new String[colCnt];
				for ( int i = 1 ; i <= colCnt ; i++ )
				{
					arr[i-1] = rs.getString(i);
					// SQL NULL becomes an empty string, which isBlankOrNull later treats as an
					// unset period bound.
					if(arr[i-1] == null)
						arr[i-1] = "";
				}
				al.add(arr);
			}
			
			
			String[][] arr2 = new String[al.size()][colCnt];
			al.toArray(arr2);
			return arr2;
		}catch( Exception ex )
		{
			// Any failure is logged under code 40000 and returned as an empty array, so callers
			// cannot tell a query error from zero matching rows.
			ex.printStackTrace();			
			logger.log(40000, "QUERYSQL error!SQL=[" + sql + "],PARAM=[" + param + "]");
			return new String[0][0];
		}
		finally
		{
			try
			{
				if ( rs != null )
				{
					rs.close();
				}
				
				if ( stat != null )
				{
					stat.close();
				}
				
				if (conn!=null)
				{
					conn.close();
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
