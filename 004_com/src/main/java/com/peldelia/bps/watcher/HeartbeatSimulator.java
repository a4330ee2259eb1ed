/*
 * Runs a repeating action on its own java.util.Timer thread. The constructor creates the named
 * timer and picks the action, run() schedules it once with the initial delay and period, and
 * cancel() stops the timer. When no action is given, the default prints the current date to
 * standard output. The running flag keeps run() and cancel() from acting twice.
 */
package com.peldelia.bps.watcher;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatSimulator {
	
	private long heartbeatInterval;
	private boolean running = false;;

	private Timer timer;
	private HearbeatAction  heartbeatAction = null;
	private long delay ;
	
	
	public HeartbeatSimulator(String namePrifix,HearbeatAction action, long delay,long period) {
		timer = new Timer(namePrifix+"-Heartbeat-simulator");
		this.delay = delay;
		this.heartbeatInterval = period;
		if(action!=null)
			heartbeatAction = action;
		else
			heartbeatAction=new HearbeatAction() {

				public void run() {
					System.out.println("Hearbeat : " + new Date());
				}};
		
	}
	
	public HeartbeatSimulator(String namePrifix){
		// Default settings: the built-in printing action, with the first beat at once and then
		// every 3000 ms.
		this(namePrifix,null,0,3000);
	}

	public void run(){
		if(!running){
			running =true;
			
			TimerTask task = new TimerTask() {
				public void run() {
					heartbeatAction.run();
				}
			};
			
			// This is fixed-delay scheduling, so a late beat pushes later beats back instead of
			// catching up. Changing heartbeatInterval after this call does not change the task
			// that is already scheduled.
			timer.schedule(task, delay,heartbeatInterval);
		}
	}

	public void cancel(){
		if(running){
			running=false;
			// Timer.cancel ends the timer thread, and this Timer cannot schedule tasks again
			// afterwards.
			timer.cancel();
		}
	}

	public boolean isRunning(){
		return running;
	}
	
	public static void main(String args[]){
		// Demo: it beats every 3 s for 30 s, then cancels, and isRunning then reports false.
		HeartbeatSimulator hs= new HeartbeatSimulator("test");
		hs.run();
		System.out.println(" start test " + hs.isRunning());
		try {
			Thread.sleep(1000*30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		hs.cancel();
		
		try {
			Thread.sleep(1000*5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(" test end " + hs.isRunning());

	}	
	
	
	public interface HearbeatAction{
		public void run();
	}

	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}
}
