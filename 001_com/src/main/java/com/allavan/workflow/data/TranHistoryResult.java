/*
 * Bean reporting the progress and outcome of a transfer-to-history run: two status strings, a
 * message, begin and end times, and three counters.
 */
package com.allavan.workflow.data;

/**
 * 转历史操作的结果。
 */
public class TranHistoryResult extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String status;
	private String tranStatus;
	private String message;
	/**
	 * Begin and end times are kept as plain strings; this class imposes no format and does no
	 * parsing.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * The three counters default to 0 and each is set on its own. The bean does no cross-check, so
	 * no relation between total, current and success counts holds unless the producer keeps it.
	 */
	private int totalNumber;
	private int currentNumber;
	private int successNumber;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTranStatus() {
		return tranStatus;
	}

	public void setTranStatus(String tranStatus) {
		this.tranStatus = tranStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public int getCurrentNumber() {
		return currentNumber;
	}

	public void setCurrentNumber(int currentNumber) {
		this.currentNumber = currentNumber;
	}

	public int getSuccessNumber() {
		return successNumber;
	}

	public void setSuccessNumber(int successNumber) {
		this.successNumber = successNumber;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
