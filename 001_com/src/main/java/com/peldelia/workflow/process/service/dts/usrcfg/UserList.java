/*
 * Ordered list of User entries backed by a raw ArrayList, filled in document order and searched by
 * name.
 */
package com.peldelia.workflow.process.service.dts.usrcfg;

import com.peldelia.workflow.util.ToStringHelp;

import java.util.ArrayList;

public class UserList {

	ArrayList al = new ArrayList();

	public UserList() {

	}

	public User get(int i) {
		return (User) (al.get(i));
	}

	public boolean add(User usr) {
		return al.add(usr);
	}

	public void add(int pos, User usr) {
		al.add(pos, usr);
	}

	public int size() {
		return al.size();
	}

	/**
	 * Linear scan that returns the first user whose name equals id, or null when none matches. id
	 * must be non-null because equals is called on it.
	 */
	public User findUser(String id){
		for(int i=0;i<size();i++){
			if(id.equals(get(i).getName())){return get(i);}
		}
		return null;
	}
	
	public String toString() {
		String ret = ToStringHelp.getPreLineString() + "UserList:  ";
		ret += ToStringHelp.getListStringPro("al", al);
		return ret;
	}
}
