/*
 * Named unit that can be refreshed; refresh returns error text, or null or empty on success.
 */
package com.peldelia.workflow.commons.notification.mgr;

public interface ChannelManagerUnit
{
	public String refresh();
	public String getName();
	public String getStatusString();
}
