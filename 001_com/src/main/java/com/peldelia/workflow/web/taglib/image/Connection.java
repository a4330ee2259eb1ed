/*
 * A line joining two states of the process graph, exposing its endpoints, causing activity
 * instance, description and a progress type taken from the three constants below.
 */
package com.peldelia.workflow.web.taglib.image;

public interface Connection {
	
	public static final int TP_UNSTART = 0;
	
	public static final int TP_FINISHED = 1;
	
	public static final int TP_JUSTSTART = 2;

	public StateImpl getFromState();

	public StateImpl getToState();

	public Point getMidPoints();

	public int getCauseActInstID();
	
	/**
	 * @return 连接线类型，取值为 TP_UNSTART、TP_FINISHED 或 TP_JUSTSTART
	 */
	public int getType();

	public void setType(int type);
	
	public String getDescription();
}
