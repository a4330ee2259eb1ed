/*
 * Integer codes for a message's life cycle, running from 1 for new to 5 for delegate.
 */
package com.peldelia.workflow.message.basic;

public class BPSMessageState {
	
	public static final int STATE_NEW      = 1;    //new Message
	public static final int STATE_WORKING  = 2;    //executing
	public static final int STATE_COMPLETE = 3;    //complete
	public static final int STATE_ERROR    = 4;   //error
	public static final int STATE_DELEGATE = 5;//delegate

}
