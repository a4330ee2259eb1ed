/*
 * Static registry of ChannelManagerUnit instances that refreshes one unit by name or all units,
 * and reports their status as text. Each unit is wrapped in a ChannelRecord, which turns a refresh
 * result or exception into a success or "Error:" message and logs it. Callers therefore receive
 * these strings instead of exceptions.
 */
package com.peldelia.workflow.commons.notification.mgr;

import com.peldelia.workflow.commons.log.WFSysLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ChannelMemberManager 
{
	static WFSysLogger syslog=WFSysLogger.getWFSysLogger(ChannelMemberManager.class);
	
	static class ChannelRecord
	{
		ChannelManagerUnit unit;
		String name;
		
		ChannelRecord(String nm,ChannelManagerUnit u)
		{
			name=nm;
			unit=u;
		}
		
		public String toString()
		{
			StringBuffer sb=new StringBuffer();
			sb.append("["+name+"]\n");	
			sb.append(unit.getStatusString());
			sb.append("\n");
			return sb.toString();
		}
		
		public String refresh()
		{
			try
			{
				String err=unit.refresh();
				// A null or empty result counts as success; any other text is appended to the
				// error, e.g. unit A returning timeout gives "Error:Unit A refresh Error.timeout".
				if (err==null||err.equals(""))
				{
					String msg="Unit "+name+" refresh Success";
					syslog.log(msg);
					return msg;
				}
				else
				{
					String msg="Error:"+"Unit "+name+" refresh Error.";
					msg+=err;
					syslog.log(40000,msg);
					return msg;
				}
			}
			catch (Exception e)
			{
				syslog.log(40000,"Unit "+name+" refresh Error",e);
				return "Error:"+"Unit "+name+" refresh Error"+e.getMessage();
			}
		}
	}
	
	static List<ChannelRecord> memberList=new Vector<ChannelRecord>();
	public synchronized static void addUnit(ChannelManagerUnit unit)
	{
		// Registration stops silently once more than 1000 units are held, so at most 1001 are
		// kept.
		if (memberList.size()>1000) return;
		memberList.add(new ChannelRecord(unit.getName(),unit));
	}


	public synchronized static ChannelRecord findRecord(String name)
	{
		for (int i=0;i<memberList.size();i++)
		{
			ChannelRecord cr=(ChannelRecord)memberList.get(i);
			// Names need not be unique; the first record added under a name wins.
			if (name.equals(cr.name)) return cr;
		}
		return null;
	}
	
	public static String refresh(String nm)
	{
		// Checked here because findRecord calls equals on the name.
		if(nm == null){
			return "Refresh ["+nm+"] error! name is null";
		}
		ChannelRecord crRefresh = findRecord(nm);
		if (crRefresh==null) {
			return "Refresh ["+nm+"] error,can't find the channel!";
		}
		syslog.log(20000, "Now to refresh:" + nm);
		return crRefresh.refresh();
	}
	
	public static String refreshAll()
	{
		StringBuffer result = new StringBuffer();
		for (Iterator it=memberList.iterator(); it.hasNext();)
		{
			ChannelRecord rec = (ChannelRecord)it.next();
			result.append("\n");
			result.append(rec.refresh());
		}
		return result.toString();
	}

	public static Vector getNameList()
	{
		Vector v=new Vector();
		for (Iterator it=memberList.iterator(); it.hasNext();)
		{
			ChannelRecord rec = (ChannelRecord)it.next();
			v.add(rec.name);
		}
		return v;
	}
	
	public static String printStatus()
	{
		StringBuffer sb=new StringBuffer();
		for (Iterator it=memberList.iterator(); it.hasNext();)
		{
			ChannelRecord rec=(ChannelRecord)it.next();
			sb.append(rec.toString());
			sb.append("\n\n");
		}
		return sb.toString();
	}
	
}
