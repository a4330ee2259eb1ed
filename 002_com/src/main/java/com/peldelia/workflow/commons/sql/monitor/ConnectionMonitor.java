/*
 * Tracks which connections are currently held, for diagnostics. While isMonitor is true, get
 * stores a ConnRecord keyed by the connection object, with the caller's message, start time and
 * thread name. free stamps the record's end time and drops it from the shared map, so the map
 * holds only connections that were taken and not yet freed. getString renders those open records
 * one per line, ordered by start time, and clear empties the map. One process-wide instance is
 * reached through getInstance.
 */
package com.peldelia.workflow.commons.sql.monitor;

import com.peldelia.workflow.commons.utility.ext.SyncMapFactory;
import com.peldelia.workflow.commons.utility.sort.Comparor;
import com.peldelia.workflow.commons.utility.sort.SortUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectionMonitor{
    static ConnectionMonitor instance = null;
    static Object lock = new Object();
    boolean locked = false;
    /**
     * Keyed by connection object, so a second get for the same connection replaces the earlier
     * record and its start time.
     */
    Map hm = SyncMapFactory.getMapInstance();
    public boolean isMonitor = false;
    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionMonitor();
                }
            }
        }
        return instance;
    }
    public void get(Object conn, String message) {
    	if(isMonitor) {
	        hm.put(conn ,new ConnRecord(conn,message));
    	}
    }
    public void free(Object conn) {
    	if(isMonitor) {
	        ConnRecord r = (ConnRecord)hm.get(conn);
	        if (r!= null) {
	            r.freeed();
	            log(r);
	            hm.remove(conn);
	        }
    	}
    }
    public String getString() {
    	List list = new ArrayList();
		// The loop runs over a copy of the key set so that concurrent get and free calls do not
		// disturb it. Values are still read from the live map, so a key freed in between yields
		// null and is skipped.
		Map hmtmp = SyncMapFactory.cloneMap(hm); 
		for (Iterator it = hmtmp.keySet().iterator(); it.hasNext();) {
			Object obj = hm.get(it.next());
			if(obj != null) {
				list.add(obj);
			}
		}
		ConnRecord[] arr = new ConnRecord[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = (ConnRecord) list.get(i);
		}
		
		// Compares records by beginTime, so the lines come out ordered by when each connection was
		// taken.
		SortUtil.sort(arr, new Comparor() {
			public boolean isGreaterThen(Object o1, Object o2) {
				ConnRecord p = (ConnRecord) o1;
				ConnRecord a = (ConnRecord) o2;
				return p.beginTime > a.beginTime;
			}
		});
		StringBuffer sb = new StringBuffer();
		for(int i =0;i<arr.length;i++) {
			sb.append(arr[i]);
			sb.append("\n");
		}
		
        return  sb.toString();

        
    }
    
    public void clear() {
    	hm.clear();
    }
    
    public static class ConnRecord{
    	Object conn;
    	String msg;
    	long beginTime;
    	long endTime;
    	String threadName;
    	ConnRecord(Object conn, String msg) {
    		this.conn=conn;
    		this.msg=msg;
    		this.beginTime = System.currentTimeMillis();
    		this.threadName = Thread.currentThread().getName();
    	}
    	void  freeed(){
    		this.endTime = System.currentTimeMillis();
    	}
    	public String toString() {
    		StringBuffer sb = new StringBuffer();
    		sb.append("{");
    		sb.append(" msg=" + msg);
    		sb.append(" begin=" + beginTime);
    		sb.append(" end=" + endTime);
    		// endTime stays 0 until freeed runs, so an open record shows the time held so far; for
    		// example, begin 1000 and now 1300 gives dural=300.
    		if(endTime>0) {
    			sb.append(" dural=" + (endTime - beginTime));
    		
    		}
    		else {
    			sb.append(" dural=" + (System.currentTimeMillis() - beginTime));
    			
    		}

    		sb.append(" th=" + threadName);
    		
    		sb.append("}");
    		return sb.toString();
    	}
    }
    private void log(ConnRecord r) {
    	
    }

    public static void main(String[] arg) throws InterruptedException {
    	ConnectionMonitor.getInstance().isMonitor=true;
    	for(int i=0;i<10;i++) {
    		Thread.sleep(10);
    		ConnectionMonitor.getInstance().get("tx"+i, "aaaaa");
    	}
    	System.out.println(ConnectionMonitor.getInstance().getString());
    	
    }

}
