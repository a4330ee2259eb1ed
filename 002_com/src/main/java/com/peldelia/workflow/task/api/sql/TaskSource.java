/*
 * Parses a comma-separated filter of task origins (ALL, SELF, AGENT, DELEG, HELP) into a set. Each
 * isX method reports whether that origin is requested, and ALL implies every origin. Call parse
 * first, because condSet stays null until then.
 */
package com.peldelia.workflow.task.api.sql;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class TaskSource {

	//查询全部的任务
	public static final String BIZ_ALL = "ALL";

	//查询委托的任务
	public static final String BIZ_AGETN = "AGENT";

	//查询依托的任务
	public static final String BIZ_DELEG = "DELEG";

	//查询协助的任务
	public static final String BIZ_HELP = "HELP";

	//查询自己的任务
	public static final String BIZ_SELF = "SELF";

	private String condStr;

	private Set condSet;

	public void parse(String str) {
		this.condStr = str;
		String[] condArr = StringUtil.splitStr(str,",");
		this.condSet = new HashSet();

		for(int i=0;i<condArr.length;i++){
			String condi = condArr[i];
			// Tokens must equal a constant exactly, including case. The first unknown token throws
			// WFRuntimeException, and condSet keeps only the tokens accepted before it.
			if(BIZ_ALL.equals(condi)||
					BIZ_SELF.equals(condi)||
					BIZ_AGETN.equals(condi)||
					BIZ_DELEG.equals(condi)||
					BIZ_HELP.equals(condi)){
				condSet.add(condi);
			}else{
				throw new WFRuntimeException("Error TaskSource:"+condi);
			}
		}
	}

	/**
	 * Only the literal ALL token counts here: "SELF,AGENT,DELEG,HELP" still returns false, unlike
	 * TaskProperty.isAll.
	 */
	public boolean isAll(){
		return condSet.contains(BIZ_ALL);
	}

	public boolean isAgent(){
		return condSet.contains(BIZ_AGETN)||condSet.contains(BIZ_ALL);
	}

	public boolean isDeleg(){
		return condSet.contains(BIZ_DELEG)||condSet.contains(BIZ_ALL);
	}

	public boolean isSelf(){
		return condSet.contains(BIZ_SELF)||condSet.contains(BIZ_ALL);
	}

	public boolean isHelp(){
		return condSet.contains(BIZ_HELP)||condSet.contains(BIZ_ALL);
	}

}
