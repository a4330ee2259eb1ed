/*
 * Package-private holder of user identity exposed through WFPrivateInfo. The constructor fixes the
 * ID, name, profile and attribute map, and the getters return them. The constructor does not set
 * userRemoteIP, so it stays null unless code in this package assigns the field directly.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.model.engine.WFPrivateInfo;

import java.util.HashMap;

class WFPrivateInfoImpl implements WFPrivateInfo{

	String userName;
	String userID;
	String userProfile;
	String userRemoteIP;
	HashMap userAttributes;

	/**
	 * The parameters take the ID before the name, the reverse of the field order. The attribute
	 * map is stored as passed, not copied.
	 */
	WFPrivateInfoImpl(String userID,String userName,String userProfile,HashMap hmattr){
		this.userName = userName;
		this.userID = userID;
		this.userProfile = userProfile;
		this.userAttributes = hmattr;
	}

	public String getUserID(){
		return userID;
	}
	
	public String getUserProfile(){
		return userProfile;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public HashMap getUserAttributes(){
		return userAttributes;
	}
	
	public String getUserRemoteIP() {
		return userRemoteIP;
	}
}
