/*
 * Holds the outcome of a business-resource operation: a success flag, a message, a result object
 * and a free extension object. The combined setters set the flag together with a message or a
 * result, so a single call records the whole outcome.
 */
package com.peldelia.workflow.bizresource.manager.model;

import java.io.Serializable;

public class WFBizResponse implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible; changing it makes previously serialized
	 * responses fail to deserialize.
	 */
	private static final long serialVersionUID = 8036764832512790193L;
	public static final String MSG_SUCCESS_CanInsert = "CanInsert";
	public static final String MSG_SUCCESS_CanUpdate = "CanUpdate";
	public static final String MSG_ERROR_2CLOG = "操作发生异常，请查看日志信息!";
	public static final String MSG_DB_RecordExist = "记录已存在!";
	public static final String MSG_DELWARN_ReferenceExist = "资源已被引用,不能删除";
	/**
	 * Starts false, so a fresh response reads as a failure until a success setter runs.
	 */
	private boolean success = false;
	private String msg = null;
	private Object result = null;
	/**
	 * 仅和扩展接口一起使用，用户可以通过该字段返回一些其他信息
	 * */
	private Object extend = null;

	public WFBizResponse() {
		super();
	}

	/**
	 * @return the message for a failure whose details are in the log
	 */
	public static String MSG_ERROR_2CLOG() {
		return MSG_ERROR_2CLOG;
	}

	/**
	 * @return the message for a record that already exists
	 */
	public static String MSG_DB_RecordExist() {
		return MSG_DB_RecordExist;
	}

	/**
	 * @return the message for a resource that cannot be deleted while it is referenced
	 */
	public static String MSG_DELWARN_ReferenceExist() {
		return MSG_DELWARN_ReferenceExist;
	}

	public boolean isSuccess() {
		return this.success;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getResult() {
		return this.result;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setSuccessMsg(String msg) {
		this.success = true;
		this.msg = msg;
	}

	public void setFailureMsg(String msg) {
		this.success = false;
		this.msg = msg;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * Leaves msg as it was, so a message set earlier stays next to the successful result.
	 */
	public void setSuccessResponse(Object result) {
		this.result = result;
		this.success = true;
	}

	/**
	 * Overwrites result, message and flag together, so nothing from an earlier outcome survives.
	 */
	public void setFailureResponse(Object result, String msg) {
		this.result = result;
		this.msg = msg;
		this.success = false;
	}

	public Object getExtend() {
		return extend;
	}

	public void setExtend(Object extend) {
		this.extend = extend;
	}
}
