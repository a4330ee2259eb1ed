/*
 * Holds one accessor account's name, password and description, all set in the constructor and read
 * through getters, and lists all three through ToStringHelp in toString. UserList stores these
 * objects, and UserConfig compares the stored password with a supplied one.
 */
package com.peldelia.workflow.deploy.usrcfg;

import com.peldelia.workflow.commons.utility.ToStringHelp;

public class User {
	String name;
	String password;
	String desc;

	public User(String name, String pwd, String desc) {
		this.name 		= name;
		this.password 	= pwd;
		this.desc 		= desc;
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

	public String toString()
	{
	    String ret = ToStringHelp.getPreLineString() + "User:   ";
	    ret += ToStringHelp.getFieldString("name",name);
	    ret += ToStringHelp.getFieldString("password",password);
	    ret += ToStringHelp.getFieldString("desc",desc);
	    return ret;
	}
}
