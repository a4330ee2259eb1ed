/*
 * Holds one configured user's name, password and description, set in the constructor and read
 * through getters; UserConfigService builds one per user element, and UserList.findUser matches on
 * the name.
 */
package com.peldelia.workflow.process.service.dts.usrcfg;

import com.peldelia.workflow.util.ToStringHelp;

public class User {

	String name;
	String password;
	String desc;


	public User(String name,String pwd,String desc){
		this.name=name;
		password=pwd;
		this.desc=desc;
	}


	public String getDesc() {
		return desc;
	}


	public String getName() {
		return name;
	}


	public String getPassword() {
		return password;
	}
	
	/**
	 * Each field goes through ToStringHelp after the shared line prefix, with the password
	 * included in the output.
	 */
	public String toString() 
	{ 
		String ret = ToStringHelp.getPreLineString() + "User:   ";
		ret+= ToStringHelp.getFieldString("name",name); 
		ret+= ToStringHelp.getFieldString("password",password); 
		ret+= ToStringHelp.getFieldString("desc",desc); 
		return ret;
	} 


}
