package com.peldelia.workflow.model.definition;

import java.io.Serializable;

/**
 * The notification a manual activity sends with its work items: whether to send one, its title
 * and content, the address it points to, when it is due, whom it goes to (optionally expanded
 * to the persons of an organization) and how it is delivered.
 */
public class NotificationDef implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so the setters accept null. The is-getters turn null into false, so this flag and
	 * expandParticipant never read as null.
	 */
	private Boolean sendNotification = Boolean.FALSE;

	private String title;

	private String content;

	private Boolean expandParticipant = Boolean.FALSE;

	/**
	 * A plain boolean, false until set, unlike the two Boolean flags.
	 */
	private boolean specifyURL;

	private String urlType;

	private String urlInfo;

	private String notificationImplType;

	/**
	 * This field and participantInfo have no setters. Each is created with the definition, filled
	 * in place and never null.
	 */
	private TimeLimitInfo timeLimitInfo = new TimeLimitInfo();

	private ParticipantInfo participantInfo = new ParticipantInfo();

	public boolean isSendNotification() {
		return Boolean.TRUE.equals(sendNotification);
	}

	public void setSendNotification(Boolean sendNotification) {
		this.sendNotification = sendNotification;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isExpandParticipant() {
		return Boolean.TRUE.equals(expandParticipant);
	}

	public void setExpandParticipant(Boolean expandParticipant) {
		this.expandParticipant = expandParticipant;
	}

	public boolean isSpecifyURL() {
		return specifyURL;
	}

	public void setSpecifyURL(boolean specifyURL) {
		this.specifyURL = specifyURL;
	}

	public String getUrlType() {
		return urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public String getUrlInfo() {
		return urlInfo;
	}

	public void setUrlInfo(String urlInfo) {
		this.urlInfo = urlInfo;
	}

	public String getNotificationImplType() {
		return notificationImplType;
	}

	public void setNotificationImplType(String notificationImplType) {
		this.notificationImplType = notificationImplType;
	}

	public TimeLimitInfo getTimeLimitInfo() {
		return timeLimitInfo;
	}

	public ParticipantInfo getParticipantInfo() {
		return participantInfo;
	}
}
