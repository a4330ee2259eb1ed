/*
 * Declares setters for a subset of configuration values: transport strategy and time list, mail
 * settings, the varchar limit, the OM service class, the cluster switch and the engine name. Every
 * setter takes a String, even numeric ones, and save() is declared separately. It does not extend
 * IWFConfiguration.
 */
package com.peldelia.workflow.commons.config;

public interface IWFUpdateableConfiguration{
	public void setTransportStategy(String strategy);
	
	public void setTransportTimeList(String time_list);
	
	public void setMailUserName(String username);
	
	public void setMailPassword(String password);
	
	public void setMailPort(String port);
	
	public void setMailServer(String server);
	
	public void setMailFrom(String mailFrom);
	
	public void setMailFromName(String mailFromName);
	
	public void setMailAuthLogin(String authlogin);
	
	public void setVarcharMax(String in_number);
	
	public void setOMServiceProvider(String in_classname);
	
	public void save();
	
	public void setClusterEnabled(String enabled);
	public void setEngineName(String name);
}
