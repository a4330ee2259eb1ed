/*
 * Refills OnceTimer from the WFTimer table on its own java.util.Timer. Each load clears
 * OnceTimer's list and queries timers due before now plus one load period plus 5 s. It then
 * registers each result, so everything due before the next load is in memory. stop stops both this
 * timer and the OnceTimer.
 */
package com.peldelia.workflow.commons.timer;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.EngineGroupManager;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimerLoader {
			
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerLoader.class);

	
	OnceTimer onceTimer ;
	
	Timer loadTimer ;
	
	
	boolean first =true;
	
	
	
	public TimerLoader(OnceTimer oncetimer){
		this.onceTimer = oncetimer;
	}
	
	
	/**
	 * Holds Integer.MAX_VALUE until the first load, and the last load's cutoff after that.
	 */
	long nextLoadTime = Integer.MAX_VALUE;

	public long getNextLoadTime() {
		return nextLoadTime;
	}
	
	public void start(){
		loadTimer = new Timer();
		// Requires TimerConfig to be initialized, since a period of 0 makes schedule throw
		// IllegalArgumentException.
		loadTimer.schedule(new TimerTask(){
			public void run(){
				try {
					load();
				} catch (DataAccessException e) {
					e.printStackTrace();
					logger.log(40000,"Error when load timer!",e);
				}
			}			
		},TimerConfig.getFirstLoadDelay(),TimerConfig.getLoadPeriod());
	}
	
	void load() throws DataAccessException{
		if (first){
			WFSysLogger.getWFSysLogger(getClass()).log(20000,"Load Timer first:"+TimerConfig.getFirstLoadDelay() +" "+TimerConfig.getLoadPeriod());
			first = false;
		}
		logger.log(20000,"timer remains "+onceTimer.size()+" when load");
		// Clearing first drops entries that were removed from the table since the last load. If
		// the query then fails, the list stays empty until the next successful load.
		onceTimer.clear();
		long now = System.currentTimeMillis();
		// With init, 600000 + 5000 gives a cutoff 605000 ms after now. The extra 5 s overlaps the
		// next load, so timers due right around the reload are still in memory.
		nextLoadTime = now + TimerConfig.getLoadPeriod() + 5000L;
		try{
			 load(nextLoadTime);
		}catch (Exception e){
			e.printStackTrace();
			logger.log(40000,"Load error!",e);
		}
	}
	
	void load(long beforetime) throws DataAccessException, SQLException{
		List list = executeSql(beforetime);
		Iterator it = list.iterator();
		while (it.hasNext()){
			TrigRecord tr = (TrigRecord)it.next();
			onceTimer.registeTimer(tr.timerID,tr.firstTrigTime);
		}
		logger.log(20000," loads "+list.size() + " timers! ");
	}
	List executeSql(long firstTrigTime) throws SQLException, DataAccessException{
		// Results come in ascending trigger-time order, so after a load OnceTimer's list is
		// time-ordered. The extend1 condition matches null, blank, or the current engine group
		// name.
		String sql = "SELECT timerID,firstTriggeTime FROM WFTimer WHERE timerType=? AND firstTriggeTime<=? AND currentState=?  AND ( extend1 IS NULL OR extend1=? OR extend1='')  ORDER BY firstTriggeTime ASC";
		List ret = new LinkedList();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,"0");
			stmt.setLong(2,firstTrigTime);
			stmt.setString(3,"1");
			
			String engineName = EngineGroupManager.getInstance().getCurrentGroupName();
			stmt.setString(4, StringUtil.ifNullToBlank(engineName));
			rs = stmt.executeQuery();
			while (rs.next()){
				TrigRecord tr = new TrigRecord();
				tr.timerID = rs.getLong("timerID");
				tr.firstTrigTime=rs.getLong("firstTriggeTime");
				ret.add(tr);
			}
		}finally{
			// Each resource is closed on its own with errors ignored, so a failing close does not
			// keep the others open.
			if (rs!=null) try{ rs.close();}catch (Exception e){}
			if (stmt!=null) try{ stmt.close();}catch (Exception e){}
			if (conn!=null) try{ conn.close();}catch (Exception e){}
		}
		return ret;
	}
	
	
	
	static class TrigRecord{
		long timerID;
		long firstTrigTime;
	}


	public void stop() {
		onceTimer.stop();
		loadTimer.cancel();
	}
	
}
