/*
 * Holds three history transport settings as plain strings with getters and setters. Nothing here
 * parses or checks them, so each one stays null until its setter runs.
 */
package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

/**
 * Holds the history transport settings as read from configuration.
 */
public class WFTransportHistoryConfigModel implements IConfigModel {

	/**
	 * Kept as raw text. Any meaning given to the strategy value is applied outside this class.
	 */
	private String transStrategy;
	private String timeList;
	private String parti_trans_strategy;

	public String getTransStrategy() {
		return transStrategy;
	}

	public void setTransStrategy(String transStrategy) {
		this.transStrategy = transStrategy;
	}

	public String getTimeList() {
		return timeList;
	}

	public void setTimeList(String timeList) {
		this.timeList = timeList;
	}

	public String getParti_trans_strategy() {
		return parti_trans_strategy;
	}

	public void setParti_trans_strategy(String parti_trans_strategy) {
		this.parti_trans_strategy = parti_trans_strategy;
	}
}
