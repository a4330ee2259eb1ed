/*
 * Periodically refills OnceTimer from the WFTimer table. start schedules load on its own
 * java.util.Timer. Each load clears OnceTimer's list, queries active timers due before the next
 * load plus a margin, and registers each one by ID and first trigger time. Between loads OnceTimer
 * fires only from what it holds, so the list is rebuilt from the table every period.
 */
package com.peldelia.workflow.service.timer.bps;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.group.EngineGroupManager;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此类用于load数据库内的定时器
 */
public class TimerLoader {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerLoader.class);
	
	OnceTimer onceTimer;

	Timer loadTimer;
	
	boolean first=true;

	/**
	 * Integer.MAX_VALUE widened to long, kept until the first load sets it.
	 */
	long nextLoadTime=Integer.MAX_VALUE;
	
	public long getNextLoadTime(){
		return nextLoadTime;
	}

	public TimerLoader(OnceTimer oncetimer) {
		this.onceTimer = oncetimer;
	}

	public void start() {
		loadTimer = new Timer();

		loadTimer.schedule(new TimerTask() {
			public void run() {
				// Caught and logged here so the load timer's thread stays alive for later periods.
				try {
					load();
				} catch (DataAccessException e) {
					e.printStackTrace();
					logger.log(40000,"Error when load timer!",e);
				}
			}

		}, TimerConfig.getFirstLoadDelay(),TimerConfig.getLoadPeriod());
	}

	
	void load() throws DataAccessException {
		if(first){
			logger.log(20000,"Load Timer first:"+TimerConfig.getFirstLoadDelay()+" "+TimerConfig.getLoadPeriod());	
			first=false;
		}
		
		logger.log(20000,"timer remains "+
				onceTimer.size()+" when load");		
		// The list is emptied before the query runs, so if the query fails it stays empty until
		// the next successful load.
		onceTimer.clear();
		
		long now = System.currentTimeMillis();
		// The window reaches 5 s past the next load. With the release period of 600000 ms, timers
		// due up to now+605000 are loaded, so each window overlaps the next load by 5 s.
		nextLoadTime=now+TimerConfig.getLoadPeriod()+5000;
		
		try {
			load(nextLoadTime);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000,"Load error!",e);
		}
	}

	void load(long beforetime)  throws DataAccessException,SQLException
	{
		List list=executeSql(beforetime);
		
		Iterator it = list.iterator();
		while(it.hasNext()){
			TrigRecord tr=(TrigRecord)it.next();
			onceTimer.registeTimer(tr.timerID, tr.firstTrigTime);
			
		}
		logger.log(20000," loads "+list.size()+" timers! ");

		
	}
	
	
	List executeSql(long firstTrigTime)  throws SQLException,DataAccessException{
		// Selects rows with timerType '0' and currentState '1' that are due by the window end and
		// whose extend1 is null, empty or the current engine group name. A null group name is
		// bound as a blank string. Ascending order sets the order in which OnceTimer scans and
		// fires entries.
		String sql = "SELECT timerID,firstTriggeTime FROM WFTimer "
				+ "WHERE timerType=? AND firstTriggeTime<=? AND currentState=? " 
				+" AND ( extend1 IS NULL OR extend1=? OR extend1='') "// 只加载属于当前引擎组或未指定引擎组的定时器
				+ " ORDER BY firstTriggeTime ASC";
		
		List ret=new LinkedList();
		
        Connection conn=null;
        
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try{
			DataAccessService dasService = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
			conn = dasService.getDBConnection();
			stmt=conn.prepareStatement(sql);
			
			stmt.setString(1,"0");
			stmt.setLong(2,firstTrigTime);
			stmt.setString(3,"1");
			
			String engineName=EngineGroupManager.getInstance().getCurrentGroupName();
			stmt.setString(4,StringUtil.ifNullToBlank(engineName));
			rs=stmt.executeQuery();
			while(rs.next()){
				TrigRecord tr=new TrigRecord();
				tr.timerID=rs.getLong("timerID");
				tr.firstTrigTime=rs.getLong("firstTriggeTime");
				ret.add(tr);
			}
		}finally{
			// Each close is tried on its own, so one failure does not skip the others.
			if(rs!=null)try{rs.close();}catch(Exception ex){}
			if(stmt!=null)try{stmt.close();}catch(Exception ex){}
			if(conn!=null)try{conn.close();}catch(Exception ex){}
			
		}
		return ret;
	}
	
	static class TrigRecord{
		long timerID;
		long firstTrigTime;
	}


	/**
	 * Stops both the firing timer and the load timer. start must have been called first, because
	 * loadTimer is set only there.
	 */
	public void stop() {
		onceTimer.stop();
		loadTimer.cancel();
	}
}
