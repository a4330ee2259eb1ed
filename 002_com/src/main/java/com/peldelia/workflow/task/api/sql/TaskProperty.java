/*
 * Parses a comma-separated filter of task visibility (ALL, PUBLIC, PRIVATE) into a set and answers
 * which kinds the filter covers. parse must run first, because until then condSet is null and
 * every query method throws NullPointerException.
 */
package com.peldelia.workflow.task.api.sql;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class TaskProperty {
	
	//查询全部的任务
	public static final String COMPETE_ALL = "ALL";
	
	//查询公共的任务
	public static final String COMPETE_PUBLIC = "PUBLIC";
	
	//查询私有的任务
	public static final String COMPETE_PRIVATE = "PRIVATE";
	
	private String condStr;
	
	private Set condSet;
	
	public void parse(String str) {
		this.condStr = str;
		String[] condArr = StringUtil.splitStr(str,",");
		condSet = new HashSet();
		for(int i=0;i<condArr.length;i++){
			String condi = condArr[i];
			// Matching is exact and case-sensitive, so "public" is rejected. The first bad token
			// throws WFRuntimeException, and condSet keeps only the tokens accepted before it.
			if(COMPETE_ALL.equals(condi)||
					COMPETE_PUBLIC.equals(condi)||
					COMPETE_PRIVATE.equals(condi)){
				condSet.add(condi);
			}else{
				throw new WFRuntimeException("Error TaskProperty:"+condi);
			}
		}
	}
	
	/**
	 * True for ALL, or for PUBLIC and PRIVATE given together: "PUBLIC,PRIVATE" gives true, while
	 * "PUBLIC" alone gives false.
	 */
	public boolean isAll(){
		if(condSet.contains(COMPETE_ALL)){
			return true;
		}else if(condSet.contains(COMPETE_PUBLIC)&&condSet.contains(COMPETE_PRIVATE)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isPublic(){
		return condSet.contains(COMPETE_PUBLIC)||condSet.contains(COMPETE_ALL);
	}
	
	public boolean isPrivate(){
		return condSet.contains(COMPETE_PRIVATE)||condSet.contains(COMPETE_ALL);
	}

}
