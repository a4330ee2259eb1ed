/*
 * Periodically writes finished transactions to a rolling log file. start binds the monitor and
 * replaces any running timer. On first use it also sets up a Log4j logger that writes only to a
 * log file under the application work path. The timer task then moves each queued TxRecord from
 * the monitor's finishedTxList into that log.
 */
package com.peldelia.workflow.commons.sql.monitor;

import com.allavan.runtime.core.ApplicationContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class TxmRecord {
	TransactionMonitor tm;
	static  int interval = 100 ;  //milliseconds
	
	private  Timer timer ; 
	
	
	private  Logger logInstance;
	public void cancel() {
		if(timer != null) {
			try{
				timer.cancel();
			}catch(Exception e) {
				
			}
		}
		timer=null;
	}
	public void start( TransactionMonitor monitor) {
		this.tm = monitor;
		cancel();
		
		if(logInstance == null) {
			logInstance = LogManager.getLogger("EOSSQLMON.EOSTX");
	        RollingFileAppender rfa = new RollingFileAppender();
	        rfa.setFile(getLogFileName());
	
	        rfa.setMaximumFileSize(5000000);
	        rfa.setMaxBackupIndex(50);
	        PatternLayout pl=new PatternLayout("%m\n");
	        rfa.setLayout(pl);
	        // Files roll over at 5000000 bytes with up to 50 backups, and each line holds the bare
	        // message. Turning additivity off keeps entries out of parent appenders, and level
	        // DEBUG lets info and error entries through.
	        rfa.activateOptions();
	        logInstance.addAppender(rfa);
	        logInstance.setAdditivity(false);
	        logInstance.setLevel(Level.DEBUG);
		}
		
		timer = new Timer();
		TimerTask mtask = new MyTimerTask();
		// The first run comes after 1000 ms, then one every interval (100) ms.
		timer.schedule(mtask,1000,interval);
	}
    private  String getLogFileName() {
        String eoshome= ApplicationContext.getInstance().getApplicationWorkPath();
        return eoshome + "/logs/eostxlist.log";
    }
	
	
	class MyTimerTask extends TimerTask{
		
		List rmList = new LinkedList();
		public void run() {
			
			rmList.clear();
			// The size is read once, so records queued during this pass wait for the next one.
			// Afterwards they are removed by object rather than by index.
			int size = tm.finishedTxList.size();
			for(int i=0; i<size; i++) {
				TransactionMonitor.TxRecord cr = (TransactionMonitor.TxRecord)tm.finishedTxList.get(i);

				log(cr);
				rmList.add(cr);
			}
			for (Iterator it = rmList.iterator();it.hasNext();) {
				tm.finishedTxList.remove(it.next());
			}

		}
		private void log(TransactionMonitor.TxRecord cr) {
			// Records that carry a throwable are logged at error level with it; all others are
			// logged at info level.
			if(cr.getThrowable() == null) {
				logInstance.info(cr.toString());
			}
			else {
				logInstance.error(cr.toString(),cr.getThrowable() );
			}
		}
		
	}
	

}
