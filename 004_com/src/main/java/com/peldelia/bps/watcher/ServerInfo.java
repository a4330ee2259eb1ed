/*
 * Holds one server's record as a mutable bean: name, group, status and time strings, heartbeat
 * timing, and a free-form string map. The map travels as text: getPropertiesString renders it with
 * HashMap.toString, and setPropertiesString parses that "{k=v, k2=v2}" form back. Parsing adds
 * entries to the existing map rather than replacing it. ServerInstance, ServersWatcher and
 * StoppedServerHandler read and write these fields when storing, checking and claiming servers.
 */
package com.peldelia.bps.watcher;

import java.util.HashMap;

public class ServerInfo {

	private String serverName ;
	private String groupID ;
	private String status ;
	private String startTime ;
	private String assistant;
	private String assistedTime;
	
	/**
	 * ServersWatcher compares this against DBTimeUtil.getDBCurrentTime minus judgmentDownTime, so
	 * it is on the database clock's scale. It stays 0 until a heartbeat is set.
	 */
	private long heartbeatTime;
	private long heartbeatInterval;
	private long heartbeatDelay;
	

	public long getHeartbeatDelay() {
		return heartbeatDelay;
	}
	
	public void setHeartbeatDelay(long hearbeatDelay) {
		this.heartbeatDelay = hearbeatDelay;
	}

	private HashMap<String, String> properties = new HashMap<String, String>();




	public String getAssistedTime() {
		return assistedTime;
	}

	public void setAssistedTime(String assistedTime) {
		this.assistedTime = assistedTime;
	}

	public void setProperty(String key,String value){
		properties.put(key, value);
	}
	
	public String getAssistant() {
		return assistant;
	}

	public void setAssistant(String assistant) {
		this.assistant = assistant;
	}

	public String getProperty(String key){
		return properties.get(key);
	}
	
	/**
	 * A key mapped to null also falls back to defaultValue, since get returns null in both cases.
	 */
	public String getProperty(String key , String defaultValue){
		String value = properties.get(key);
		return (value!=null)?value:defaultValue;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getHeartbeatTime() {
		return heartbeatTime;
	}

	public void setHeartbeatTime(long hearbeatTime) {
		this.heartbeatTime = hearbeatTime;
	} 
	

	public String  getPropertiesString() {
		String string = properties.toString();
		return string;
	}

	public void setPropertiesString(String propertiesString) {
		parseProperties(propertiesString);
		
		
	}

	/**
	 * Drops the first and last characters as braces, then splits on commas and on '='. A pair is
	 * kept only when it splits into exactly two parts, so "a=b=c" or "a=" is skipped. Example: "{
	 * x=1 , y=2}" yields x→1 and y→2 after trimming. The input must have at least two characters
	 * for the substring call.
	 */
	private void parseProperties(String propertiesString) {
		propertiesString = propertiesString.trim();
		propertiesString = propertiesString.substring(1, propertiesString.length()-1);
		String strs[] =  propertiesString.split(",");
		
		for(String s:strs){
			String[] arr = s.split("=");
			if(arr.length==2){
				properties.put(arr[0].trim(), arr[1].trim());
			}
		}
	}
	
	
	/**
	 * Demo round trip; the printed order follows HashMap iteration, not the input order.
	 */
	public static void main (String args[]){
		String s= "{ sdfff=fffff,sdf=2 , sdf2=3 ,sdf3=4, asdf=5}";
		ServerInfo serverBean=new ServerInfo();
		serverBean.setPropertiesString(s);
		System.out.println(serverBean.getPropertiesString());
	}

	public long getHearbeatInterval() {
		return heartbeatInterval;
	}

	public void setHearbeatInterval(long hearbeatInterval) {
		this.heartbeatInterval = hearbeatInterval;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
