/*
 * Holds string checks for fetch-work-list attributes. Paging values must be numeric as judged by
 * VUtils, while task source, task property and work-list type must name one of a fixed set,
 * compared case-insensitively. Each method answers with a boolean for the caller to act on.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.VUtils;

public class VFetchWorkListStrategy {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(VFetchWorkListStrategy.class);

	/**
	 * 任务来源：
	 * <ul>
	 * <li>ALL: 全部来源</li>
	 * <li>AGENT:被委托人的任务</li>
	 * <li>DELEG:任务的执行人把任务交给其他人处理</li>
	 * <li>HELP:任务的执行人把任务交给协助人处理</li>
	 * <li>SELF:自己的任务</li>
	 * </ul>
	 */
	protected enum TASK_SOURCE {
		ALL, AGENT, DELEG, HELP, SELF
	}

	/**
	 * 任务性质：
	 * <ul>
	 * <li>ALL:全部类型</li>
	 * <li>PUBLIC:公共任务</li>
	 * <li>PRIVATE:私人任务</li>
	 * </ul>
	 */
	protected enum TASK_PROPERTY {
		ALL, PUBLIC, PRIVATE
	}

	public boolean validatePageBegin(String value) {
		return VUtils.isNumeric(value);

	}

	public boolean validatePageLength(String value) {
		return VUtils.isNumeric(value);
	}

	public boolean validatePageCount(String value) {
		return VUtils.isNumeric(value);
	}

	public boolean validateTaskSource(String value) {
		try {
			// Upper-casing first makes the match case-insensitive, so "self" becomes SELF and
			// passes. An unknown name makes valueOf throw, which is logged and turned into false.
			TASK_SOURCE.valueOf(value.toUpperCase());
			return true;
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, ex);
			}
			return false;
		}
	}

	public boolean validateTaskPropery(String value) {
		try {
			TASK_PROPERTY.valueOf(value.toUpperCase());
			return true;
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, ex);
			}
			return false;
		}

	}

	public boolean validateWorkListType(String value) {
		String wkType = value.toUpperCase();
		// Only ALL, FINISHED, ENTRUST or EFINISHED pass after upper-casing, so "finished" is
		// accepted. These names are compared directly instead of through an enum.
		if (wkType.equals("ALL") == false && wkType.equals("FINISHED") == false
				&& wkType.equals("ENTRUST") == false && wkType.equals("EFINISHED") == false) {
			return false;
		}
		return true;
	}
}
