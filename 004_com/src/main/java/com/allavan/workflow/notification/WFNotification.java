package com.allavan.workflow.notification;

import com.allavan.workflow.data.WFNotificationInst;

import java.io.Serializable;

/**
 * 通知: a title and a message about one entity (for a task notification, a work item). Each
 * kind names its type and copies what it knows of its entity into the stored instance.
 */
public abstract class WFNotification<T> implements Serializable {

	/**
	 * entity is a non-transient field, so a notification serializes only when its entity does.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 通知标题
	 */
	private String title;

	/**
	 * 通知内容
	 */
	private String message;

	/**
	 * 通知所关联的实体
	 */
	protected T entity;

	/**
	 * @param title 通知标题
	 * @param msg 通知内容
	 * @param obj 通知所关联的实体
	 */
	public WFNotification(String title, String msg, T obj) {
		this.title = title;
		this.message = msg;
		// entity is protected so that subclasses can read it in fillInst.
		this.entity = obj;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public T getEntity() {
		return entity;
	}

	/**
	 * @return 通知类型
	 */
	public abstract String getType();

	/**
	 * Copies this notification's type, title, message and entity fields into the instance that
	 * is stored.
	 */
	public abstract void fillInst(WFNotificationInst inst);
}
