/*
 * Queues outgoing messages for one remote member and delivers them from a dedicated SenderThread
 * through an AbstractSender. addMessage appends and wakes the thread. The thread sends the queue
 * as one list while the member is alive, and sends heartbeats when the member is down or the queue
 * is empty. alive, unSynchronize and stopped are shared between callers and the thread, which
 * waits on its own monitor for up to heartBeatInterval between rounds. start can run only once,
 * since a Thread cannot be restarted; stop ends the loop once the thread wakes.
 */
package com.peldelia.workflow.commons.notification.notify;

import java.util.ArrayList;
import java.util.Vector;

public class MemberManager
{
	private String destIp;
	private int destPort;
	private int maxMessageSize;
	private int heartBeatInterval;
	private Vector<Object> messagesToSend;
	private SenderThread senderThread;

	private boolean alive = false;
	private boolean unSynchronize = false;
	
	boolean stopped=false;
	
	AbstractSender sender;

	public MemberManager(String ip, int port, int maxSize, int interval)
	{
		this.destIp = ip;
		this.destPort = port;
		this.maxMessageSize = maxSize;
		this.heartBeatInterval = interval;
		sender = AbstractSender.createInstance(destIp,destPort);

		messagesToSend = new Vector<Object>(maxSize);
		senderThread = new SenderThread();
	}

	public synchronized void start()
	{
		sender.start();
		senderThread.start();
		this.active();
	}
	
	public synchronized void stop()
	{
		synchronized(senderThread)
		{
			stopped=true;
			senderThread.notifyAll();
			sender.stop();
		}
	}


	public synchronized void addMessage(Object message)
	{
		if (unSynchronize)
		{
			return;
		}

		// A full queue drops the new message. If the member is alive, the code logs and requests
		// an overflow email. If it is down, it marks the member unsynchronized; the thread then
		// clears the queue, and addMessage ignores everything until a heartbeat succeeds or
		// active() is called. E.g. with maxSize 300 and a dead member, the 301st message triggers
		// this.
		if (messagesToSend.size() >= maxMessageSize)
		{
			if (alive)
			{
				WFMessageLog.getWFMessageLogger(getClass()).log(40000,getNameString()+", Message size overflow ! Message List :  " +messagesToSend.toString());
				EmailNotifyManager.getInstance().sendEmailReport(EmailNotifier.key_msg_overflow);
			}
			else
			{
				unSynchronize = true;
				WFMessageLog.getWFMessageLogger(getClass()).log(40000,getNameString()+", Message is unsynchronize ! Message size : " + messagesToSend.size());
				WFMessageLog.getWFMessageLogger(getClass()).log(40000," Current message ["+message+"], Message List :  " + messagesToSend.toString());
				
				synchronized(senderThread)
				{
					senderThread.notifyAll();
				}
			}
		} else
		{
			messagesToSend.add(message);
			synchronized(senderThread)
			{
				senderThread.notifyAll();
			}
		}
	}

	class SenderThread extends Thread
	{
		public void run()
		{
			while (!stopped)
			{				
				try
				{
					if (unSynchronize)
					{
						messagesToSend.clear();
					}

					// probe the member with a heartbeat when it is down or there is nothing to send
					if (!alive||messagesToSend.size()==0)
					{
						try
						{
							sender.sendMessage("heartbeat");
							if (!alive)
							{
								alive=true;
								unSynchronize = false;
							}
						} catch (Throwable e)
						{
							alive=false;
							WFMessageLog.getWFMessageLogger(getClass()).log(40000,getNameString()+", Hertbeat check failed : " + e.getMessage());
						}
					}
			
					if (alive&&messagesToSend.size() >0)
					{
						// Only the first size messages are sent, then removed from the head, so
						// messages added during the send stay queued for the next round; on
						// failure all of them stay and the member is marked down.
						int size=messagesToSend.size();
						ArrayList listToSend=new ArrayList(size);
						for (int i=0;i<size;i++)
						{
							listToSend.add(messagesToSend.get(i));
						}
						try
						{
							sender.sendMessage(listToSend);
							WFMessageLog.getWFMessageLogger(getClass()).log(getNameString()+"#[SEND]"+String.valueOf(listToSend));
							for (int i=0;i<size;i++)
							{
								messagesToSend.remove(0);
							}
						} catch (Throwable e)
						{
							alive = false;
							EmailNotifyManager.getInstance().sendEmailReport(EmailNotifier.key_send_error);
							WFMessageLog.getWFMessageLogger(getClass()).log(40000,getNameString()+", Message send failed ! ",e);
						}
					}
				}catch(Throwable th)
				{
					WFMessageLog.getWFMessageLogger(getClass()).log(40000,getNameString(),th);				
				}
				// With more to send to a live member, the loop repeats at once instead of waiting.
				if (messagesToSend.size()>0&&alive) continue;
				
				synchronized(senderThread)
				{
					try
					{
						senderThread.wait(heartBeatInterval);
					}catch (Throwable e)
					{
					}
				}
			}
		}
	}

	public synchronized void active()
	{
		if (alive)
		{
			return;
		}

		unSynchronize = false;
		synchronized(senderThread)
		{
			senderThread.notifyAll();
		}
	}

	public String getDestIp()
	{
		return destIp;
	}

	public int getDestPort()
	{
		return destPort;
	}

	public boolean isAlive()
	{
		return alive;
	}
	
	public String getNameString()
	{
		return "@IP=["+destIp+"],port=["+destPort+"],state=["+alive+"]";
	}

}
