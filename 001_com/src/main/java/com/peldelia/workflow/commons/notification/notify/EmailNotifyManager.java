/*
 * Throttles status emails. A shared Timer ticks once a minute. After a five-minute grace period,
 * the first tick sends the start-up report, and each later tick sends at most one email, of the
 * most recently requested type. Requests made before that first check are dropped, and several
 * requests within one minute collapse into one email.
 */
package com.peldelia.workflow.commons.notification.notify;

import java.util.Timer;
import java.util.TimerTask;

public class EmailNotifyManager
{
	private long startTime;
	private boolean needSendStartReport=true;
	private boolean firstCheck=true;
	private boolean needSend=false;
	/**
	 * 60000 ms, one minute between ticks.
	 */
	private static long period=1L*60L*1000L;
	private static Timer click;
	private static EmailNotifyManager emailNotifier=null;
	private int emailType=-1;
	private EmailNotifyManager()
	{		
	}
	public static EmailNotifyManager getInstance()
	{
		if (emailNotifier==null)
		{
			emailNotifier=new EmailNotifyManager();
		}
		return emailNotifier;
	}
	public void sendEmailReport(int emailType)
	{
		this.emailType=emailType;
		if (!firstCheck)
		{
			needSend=true;
		}
	}
	public void startReportTimer()
	{
		// Only the first call schedules the timer, because click is static.
		if (click==null)
		{
			startTime=System.currentTimeMillis();
			click=new Timer();
			click.schedule(new MyTimerTask(),0,this.period);
		}
	}
	
	class MyTimerTask extends TimerTask
    {
		 public void run()
		 {
			 // no report is sent during the first five minutes after the timer started
			 long dural=System.currentTimeMillis()-startTime;
			 if (dural>300000L)
			 {
				 if (firstCheck)
				 {
					 firstCheck=false;
					 if (needSendStartReport)
					 {
						 send(0);
					 }
				 }
				 else
				 {
					 if (needSend)
					 {
						 needSend=false;
						 send(emailType);
					 }
				 }
			 }
			 
		 }
		 private void send(int type)
		 {
			 try
			 {
				 com.peldelia.workflow.commons.notification.notify.EmailNotifier.sendEmail(type);
			 }
			 catch (Throwable e)
			 {
				 WFMessageLog.getWFMessageLogger(this.getClass()).log(40000,"Email send failed ! ",e);
			 }
		 }
    }
}
