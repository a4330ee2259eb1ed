/*
 * Orders business resources for display, first by a type rank with higher ranks first, then by
 * name using the default locale's Collator. The ranks are business operation 32, manual task 16,
 * participant rule 8, transition rule 4, parameter 2, and -1 for anything else.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;

import java.text.Collator;
import java.util.Comparator;

public class WFBizResourceComparator implements Comparator {
	
	private static final int NORMAL = -1; //默认
	private static final int CATALOG = 0; //文件目录
	private static final int BIZ_CALENDAR =1; //日历
	private static final int BIZ_PARAMETER = 2; //参数
	private static final int BIZ_TRANSITION_RULE = 4; //迁移规则
	private static final int BIZ_PARTICIPANT_RULE = 8; //参与者规则
	private static final int BIZ_MANUAL_TASK = 16; //手工任务	
	private static final int BIZ_OPERATE = 32; //业务操作
	private static final int RELY = 64; 			//依赖关系
	private Collator collator = Collator.getInstance();
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object e1, Object e2) {
		int eOrder1 = getTypeOrder(e1);
		int eOrder2 = getTypeOrder(e2);
		if (eOrder1 == eOrder2) {
			return collator.compare(getName(e1), getName(e2));
		} else {
			return eOrder2 - eOrder1;
		}
	}
	private int getTypeOrder(Object value) {
		// Rule type "02" ranks as a participant rule and "01" as a transition rule; any other code
		// falls through to NORMAL.
		if(value instanceof WFBizRule){
			WFBizRule rule = (WFBizRule)value;
			String ruleType =  rule.getBusiruleType();
			if("02".equals(ruleType)){
				return BIZ_PARTICIPANT_RULE;//参与者规则
			}else if("01".equals(ruleType)){
				return BIZ_TRANSITION_RULE;//迁移规则
			}
		}else if(value instanceof WFBizHumantask){
			return BIZ_MANUAL_TASK;//手工任务
		}else if(value instanceof WFBizOperation){
			return  BIZ_OPERATE; //业务操作
		}else if (value instanceof WFBizVar){
			return  BIZ_PARAMETER; //参数
		}
		return NORMAL;
	}
	private String getName(Object value) {
		if(value instanceof WFBizRule){
			WFBizRule rule = (WFBizRule)value;
			return rule.getBusiruleName();
		}else if(value instanceof WFBizHumantask){
			WFBizHumantask task = (WFBizHumantask)value;
			return task.getHumantaskName();
		}else if(value instanceof WFBizOperation){
			WFBizOperation opt = (WFBizOperation) value;
			return opt.getBusioptName();
		}else if (value instanceof WFBizVar){
			WFBizVar var = (WFBizVar)value;
			return var.getBusivarName();
		}
		// Unrecognised objects get an empty name, so two of them compare as equal.
		return "";
	}
}
