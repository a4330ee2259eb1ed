/*
 * Runs one background timer that, 30 seconds after start and then every 5 seconds, reads
 * last_etl_time from WF_ETL_CONFIG and clears the OLAP query cache when that time has moved past
 * the one last seen. The singleton picks its data source at construction, falling back to the OLAP
 * client's configured defaultDataSource. start does nothing unless the statistics module is
 * present and a data source was found. Because lastUpdateTime starts at 0, the first poll that
 * yields a parseable time clears the cache.
 */
package com.peldelia.bps.statistics.olap;

import com.allavan.common.connection.DataSourceHelper;
import com.allavan.system.log.LogFactory;
import com.allavan.system.logging.Logger;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.sql.DataSource;

/**
 * 
 * 启动定时器：<br>
 * 		延迟30秒后，每5秒轮询数据库中的时间表<br>
 * 		数据不变则什么都不做<br>
 * 		数据更新则：清空OLAP查询的数据缓存
 */
public class OLAPCacheCtrl {
	
	private static final Logger log = LogFactory.getLogger(OLAPCacheCtrl.class);
	
	public static OLAPCacheCtrl Instance = new OLAPCacheCtrl();
	
	/**
	 * Epoch milliseconds of the last ETL time seen; only replaced by a larger value.
	 */
	private long lastUpdateTime = 0;
	private DataSource ds = null;
	
	private OLAPCacheCtrl() {
		ds = DataSourceHelper.getDataSource();
		if (ds==null) {
			ds = OLAPQueryClient.Instance.getConfigedDataSource("defaultDataSource");
			if (ds==null) {
				log.error("DefaultDataSource not found.");
			}
		}
	}
	
	private Timer timer = null;
	public synchronized void start() {
		long delay = 1000l * 30;
		long period = 1000l * 5;
		if(BPSEngineModuleManager.hasBizProcessStatisticsModule() && ds!=null){
			timer = new Timer("olap-cache-ctrl-timer");
			TimerTask task = new MyTask();
			timer.schedule(task, delay, period);
			
			log.info("OLAPCacheCtrl start .");
		}
		
	}
	/**
	 * Cancelling ends future polls; a later start builds a new timer.
	 */
	public synchronized void stop() {
		if (timer!=null) {
			timer.cancel();
			
			log.info("OLAPCacheCtrl stopped .");
		}
	}

	class MyTask extends TimerTask{
		public void run() {
			
			try {
				long newTime = getNewUptTime();
				// Read failures, a missing row or an unparseable value yield 0, which is never
				// greater than the stored time, so they leave the cache alone.
				if (newTime > lastUpdateTime) {
					lastUpdateTime = newTime;
					
					clearCache();			
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		private void clearCache() {
					
			OLAPQueryClient.Instance.clearCache();
		}
		
		private long getNewUptTime() {
			
			Connection conn=null;
			Statement st=null;
			ResultSet rs=null;
			try {
				conn=ds.getConnection();
				String sql=" select configValue from WF_ETL_CONFIG where configKey = 'last_etl_time' ";
				st=conn.createStatement();
				rs=st.executeQuery(sql);
				if(rs.next()){
					String timeStr = rs.getString("configValue");
					if (timeStr!=null) {
						
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Parsing with a ParsePosition returns null instead of throwing when the
						// text does not fit the pattern, and that case maps to 0.
						Date dt = df.parse(timeStr, new ParsePosition(0));
						if (dt!=null) {
							return dt.getTime();
						}
						return 0l;
					}
					return 0l;
				}
				return 0l;
				
			} catch (SQLException e) {
				log.error(e);
				return 0l;
			}finally{
				if(rs!=null){
					try {
						rs.close();
					} catch (SQLException e) {
						log.error(e);
					}
				}
				if(st!=null){
					
					try {
						st.close();
					} catch (SQLException e) {
						log.error(e);
					}
				}
				if(conn!=null){
					try {
						conn.close();
					} catch (SQLException e) {
						log.error(e);
					}
				}
			}
		}
	}
	
	
	

	
	
	
}
