/*
 * Generates numeric keys from one in-memory counter. The first getInstance call seeds the counter
 * with the largest key in the tables listed in meta, querying them one by one through getMaxValue.
 * Each getNextKey call then returns the counter plus one under the instance lock. Nothing here
 * writes the counter back, so a new JVM reseeds it from the tables.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class NextKeyHelper {

	private static NextKeyHelper instance = null;

	private int unique;

	public static synchronized NextKeyHelper getInstance() {
		if (instance == null) {
			instance = new NextKeyHelper();
			// Seeding touches every table in meta once, on the first call only; the lazy creation
			// is synchronized.
			instance.unique = getMaxIndex();
		}
		return instance;
	}
	/**
	 * Each row pairs a table with its key column, read as meta[i][0] and meta[i][1]; adding a row
	 * adds that column's maximum to the seed.
	 */
	static String[][] meta = new String[][] {
		{"WFProcessInst","processInstID"},
		{"WFActivityInst","activityInstID"},
		{"WFWorkItem","workitemID"},
		{"WFWIParticipant","wiparticID"},
		{"WFTimer","timerID"},
		{"WFAuditRecord","auditRecordID"},
		{"WFAgentScope","agentScopeID"},
		{"WFAgent","agentID"},
		{"WFAgentItem","agentItemID"},
		{"WF_H_WorkItem","workItemID"},
		{"WF_H_WIParticipant","wiparticID"}
	};
	private static int getMaxIndex()
	{
		int maxkey = 0;
		int temp=0;
		for(int i=0;i<meta.length;i++)
		{
			temp = getMaxValue(meta[i][0],meta[i][1]);
			// For example, per-table maxima of 40, 120 and 7 give a seed of 120, so the first key
			// handed out is 121.
			if(temp>maxkey)
				maxkey=temp;
		}
		return maxkey;	
	}
	private static int getMaxValue(String tb,String field)
	{

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		String sql = "SELECT MAX("+field+") FROM "+tb;
		int maxkey = 0;
		try {
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			stmt = conn.prepareStatement(sql);
			resultSet = stmt.executeQuery();
			// MAX over an empty table returns SQL NULL, which getInt reads as 0, so an empty table
			// never raises the seed.
			if (resultSet.next()) {
				maxkey = resultSet.getInt(1);
			}
			return maxkey;
		} catch (Exception e) {
			// Any failure is rethrown as an unchecked WFRuntimeException.
			throw new WFRuntimeException(e);
		} finally {
			// Resources close in the reverse order of opening, and each close failure is ignored
			// so the remaining closes still run.
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (Exception e3) {
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e2) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (Exception e1) {
				}
		}
	}
	/**
	 * The increment and read happen under the instance lock, so concurrent callers never receive
	 * the same value.
	 */
	public synchronized int getNextKey(String name) {
		return ++unique;
	}
}
