/*
 * Mutable holder for one Throwable, read and replaced through its getter and setter.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

class ThrowableRef {
	private Throwable	th;
	public Throwable getThrowable(){return th;}
	public void setThrowable(Throwable t){th=t;}
}
