/*
 * Parses a comma-separated list of task competition scopes into a set and answers whether a scope
 * applies. The accepted scopes are ALL, PUBLIC and PRIVATE, and ALL counts as both PUBLIC and
 * PRIVATE. parse must run before any is method, because the set is only created there.
 */
package com.peldelia.workflow.task.api.sql;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class TaskProperty {
	public static final String COMPETE_ALL = "ALL";
	public static final String COMPETE_PUBLIC = "PUBLIC";
	public static final String COMPETE_PRIVATE = "PRIVATE";

	private String condStr;
	private Set condSet;
	
	public void parse(String str){
		this.condStr = str;
		String[] condArr = StringUtil.splitStr(str, ",");
		// A fresh set on each call, so a second parse replaces earlier scopes. If a token is
		// rejected, the set keeps the tokens accepted before it.
		this.condSet = new HashSet();
		for (int i = 0; i < condArr.length; i++){
			String condi = condArr[i];
			// Exact, case-sensitive match; any other token aborts with WFRuntimeException.
			if (COMPETE_ALL.equals(condi) || COMPETE_PUBLIC.equals(condi) || COMPETE_PRIVATE.equals(condi)) condSet.add(condi);
			else throw new WFRuntimeException("Error TaskProperty:" + condi);
		}
	}
	
	public boolean isAll(){
		return condSet.contains(COMPETE_ALL);
	}
	
	public boolean isPublic(){
		return condSet.contains(COMPETE_PUBLIC) || condSet.contains(COMPETE_ALL);
	}
	
	public boolean isPrivate(){
		return condSet.contains(COMPETE_PRIVATE) || condSet.contains(COMPETE_ALL); 
	}
}
