/*
 * Parses a comma-separated list of task source kinds into a set and answers whether a kind is
 * included. The kinds are ALL, SELF, AGENT, DELEG and HELP, and ALL implies every other kind.
 * parse must run before any is method, because the set is only created there, and an unknown token
 * raises WFRuntimeException.
 */
package com.peldelia.workflow.task.api.sql;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class TaskSource {
	public static final String BIZ_ALL = "ALL";
	public static final String BIZ_AGETN = "AGENT";
	public static final String BIZ_DELEG = "DELEG";
	public static final String BIZ_HELP = "HELP";
	public static final String BIZ_SELF = "SELF";
	
	private String condStr;
	private Set condSet;
	
	public void parse(String str){
		this.condStr = str;
		String[] condArr = StringUtil.splitStr(str, ",");
		// Replaced on every parse, so earlier kinds are dropped. A rejected token leaves the
		// tokens accepted before it in the set.
		this.condSet = new HashSet();
		for (int i = 0; i < condArr.length; i++){
			String condi = condArr[i];
			// Matching is exact and case-sensitive against the five constants.
			if (BIZ_ALL.equals(condi) || BIZ_SELF.equals(condi) || BIZ_AGETN.equals(condi) || BIZ_DELEG.equals(condi)|| BIZ_HELP.equals(condi)) condSet.add(condi);
			else {
				throw new WFRuntimeException("Error TaskSource:" + condi);
			}
		}
	}
	
	/**
	 * True only when ALL itself was listed, not when every single kind was listed separately.
	 */
	public boolean isAll(){
		return condSet.contains(BIZ_ALL);
	}
	
	public boolean isAgent(){
		return condSet.contains(BIZ_AGETN) || condSet.contains(BIZ_ALL);
	}
	
	public boolean isDeleg(){
		return condSet.contains(BIZ_DELEG) || condSet.contains(BIZ_ALL);
	}
	
	public boolean isSelf(){
		return condSet.contains(BIZ_SELF) || condSet.contains(BIZ_ALL);
	}
	
	public boolean isHelp(){
		return condSet.contains(BIZ_HELP) || condSet.contains(BIZ_ALL);
	}
}
