/*
 * Extends the base activity definition with settings for a step done by people. These cover the
 * page it opens (normally and on restart), the agent and appointment flags, multi-work-item rules,
 * participant choice, free-activity data, a bound task and a work-item notification. The
 * constructor sets the type to "manual" and makes the process starter the default participant.
 * getUserBean and getDataObject start from what the parent exports and then add the manual fields
 * on top. clone copies the page settings and deep-copies the multi-work-item and participant
 * objects.
 */
package com.peldelia.workflow.model.definition;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.commons.utility.ToStringHelp;
import com.peldelia.workflow.model.definition.biz.BizResource;

import commonj.sdo.DataObject;

public class ManualActivity extends Activity {
	private String urlType = "";

	private String urlID = "";

	private boolean isSpecifyURL = false;

	private boolean allowAgent = false;

	/**
	 * This and the next two nested settings are created at construction and have no setters, so
	 * their getters return a live object that callers edit in place.
	 */
	private MultiWorkItemInfo multiWorkItemInfo = new MultiWorkItemInfo();

	private ParticipantInfo participantInfo = new ParticipantInfo();

	private FreeActivityInfo freeActivityInfo = new FreeActivityInfo();

	private boolean isAllowAppointParticipants = false;

	// 再启动时选择环节的参与者策略：originalParticipant 按原有的参与者
	private String reStratParticipantStrategy = "originalParticipant";

	// 再启动时是否重置环节URL
	private boolean isResetUrl = false;

	// 再启动时环节的URL
	private String restartUrl = "";

	// 再启动时环节的URLType
	private String restartUrlType = "";
	
	// 任务绑定
	private BizResource manualTask;

	// 工作项通知
	private NotificationDef notificationDef = new NotificationDef();

	/**
	 * The parent constructor runs first and fills in the supported event types. Only after that is
	 * the type overwritten from the parent's empty default to "manual".
	 */
	public ManualActivity() {
		super();
		this.setType("manual");

		// 默认参与者为流程启动者
		this.participantInfo.setParticipantType("process-starter");
	}

	public String toString() {
		String ret = super.toString();
		ret += ToStringHelp.getPreLineString() + "ManualInfo:  ";
		ret += ToStringHelp.getFieldString("urlType", this.urlType);
		ret += ToStringHelp.getFieldString("urlID", this.urlID);
		// The nested objects are appended through their own toString, so their text follows the
		// activity's fields.
		ret += multiWorkItemInfo;
		ret += participantInfo;
		return ret;
	}

	/**
	 * The copy starts from a fresh instance, so every field not listed here keeps the constructor
	 * defaults. For example, the id is "", the participant type is "process-starter" until the
	 * participant copy replaces it, and allowAgent is false. The two nested objects get their own
	 * clones, so changing the copy's participants leaves the source unchanged.
	 */
	public Object clone() {
		ManualActivity mi = new ManualActivity();
		mi.urlID = this.urlID;
		mi.urlType = this.urlType;

		mi.multiWorkItemInfo = (MultiWorkItemInfo) this.multiWorkItemInfo
				.clone();
		mi.participantInfo = (ParticipantInfo) this.participantInfo.clone();

		return mi;
	}

	/**
	 * @return Returns the multiWorkItemInfo.
	 */
	public MultiWorkItemInfo getMultiWorkItemInfo() {
		return multiWorkItemInfo;
	}

	/**
	 * @return Returns the participantInfo.
	 */
	public ParticipantInfo getParticipantInfo() {
		return participantInfo;
	}

	/**
	 * @return Returns the urlID.
	 */
	public String getUrlID() {
		return urlID;
	}

	/**
	 * @return Returns the urlType.
	 */
	public String getUrlType() {
		return urlType;
	}

	/**
	 * @return Returns the isSpecifyURL.
	 */
	public boolean isSpecifyURL() {
		return isSpecifyURL;
	}

	/**
	 * @return Returns the freeActivityInfo.
	 */
	public FreeActivityInfo getFreeActivityInfo() {
		return freeActivityInfo;
	}

	/**
	 * @return Returns the isAllowAppointParticipants.
	 */
	public boolean isAllowAppointParticipants() {
		return isAllowAppointParticipants;
	}

	/**
	 * @param isAllowAppointParticipants
	 *            The isAllowAppointParticipants to set.
	 */
	public void setAllowAppointParticipants(boolean isAllowAppointParticipants) {
		this.isAllowAppointParticipants = isAllowAppointParticipants;
	}

	/**
	 * @param isSpecifyURL
	 *            The isSpecifyURL to set.
	 */
	public void setSpecifyURL(boolean isSpecifyURL) {
		this.isSpecifyURL = isSpecifyURL;
	}

	/**
	 * @param urlID
	 *            The urlID to set.
	 */
	public void setUrlID(String urlID) {
		this.urlID = urlID;
	}

	/**
	 * @param urlType
	 *            The urlType to set.
	 */
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public boolean isAllowAgent() {
		return allowAgent;
	}

	/**
	 * 设置是否允许被代办
	 * 
	 * @param isAllow
	 */
	public void setAllowAgent(boolean isAllow) {
		this.allowAgent = isAllow;
	}

	public boolean isResetUrl() {
		return isResetUrl;
	}

	public void setResetUrl(boolean isResetUrl) {
		this.isResetUrl = isResetUrl;
	}

	public String getRestartUrl() {
		return restartUrl;
	}

	public void setRestartUrl(String restartUrl) {
		this.restartUrl = restartUrl;
	}

	public String getRestartUrlType() {
		return restartUrlType;
	}

	public void setRestartUrlType(String restartUrlType) {
		this.restartUrlType = restartUrlType;
	}

	/**
	 * 取环节再启动时的参与者选择策略
	 * 
	 * @return String
	 */
	public String getReStratParticipantStrategy() {
		return reStratParticipantStrategy;
	}

	/**
	 * 设置环节再启动时的参与者选择策略
	 * 
	 * @param reStratParticipantStrategy
	 */
	public void setReStratParticipantStrategy(String reStratParticipantStrategy) {
		this.reStratParticipantStrategy = reStratParticipantStrategy;
	}
	

	/**
	 * Adds the manual-step fields to the bean the parent builds from id, name, type, priority and
	 * the join and split modes. The agent flag is passed as the text "true" or "false", while the
	 * appointment flag is passed as a boolean.
	 */
	public WFActivityDefine getUserBean() {
		WFActivityDefine activity = super.getUserBean();
		activity.setMultiWorkItem(getMultiWorkItemInfo().isMulWIValid());

		activity.setParticipants(getParticipantInfo().getParticipants());
		activity.setParticipantType(getParticipantInfo().getParticipantType());
		// 环节url访问信息
		activity.setSpecifyURL(isSpecifyURL());
		activity.setUrlID(getUrlID());
		activity.setUrlType(getUrlType());
		// 重启时的url访问信息
		activity.setReStartUrlID(getRestartUrl());
		activity.setReStartUrlType(getRestartUrlType());
		activity.setAllowAgent(""+allowAgent);
		activity.setAllowAppoint(isAllowAppointParticipants);
		return activity;
	}

	/**
	 * Sets a smaller set of fields than getUserBean. The restart URL fields and the appointment
	 * flag are not written to the data object.
	 */
	public DataObject getDataObject() {
		DataObject data = super.getDataObject();
		data.set("participants", getParticipantInfo().getParticipants());
		data.setString("participantType", getParticipantInfo()
				.getParticipantType());

		// Joining with "" turns the boolean into the text "true" or "false". For example, a step
		// with a specified URL stores "true".
		data.setString("isSpecifyUrl", isSpecifyURL() + "");

		data.setString("urlID", getUrlID());
		data.setString("urlType", getUrlType());
		data.setBoolean("multiWorkItem", getMultiWorkItemInfo()
				.isMulWIValid());
		data.setString("allowAgent",""+allowAgent);
		return data;
	}

	/**
	 * A null task, from the start or after setManualTask(null), is replaced by a new empty
	 * BizResource. That object is stored, so the next calls return the same one.
	 */
	public BizResource getManualTask() {
		if (manualTask != null) {
			return manualTask;
		} else {
			return manualTask = new BizResource();
		}
	}

	public void setManualTask(BizResource manualTask) {
		this.manualTask = manualTask;
	}

	/**
	 * The notification sent with the activity's work items; never null.
	 */
	public NotificationDef getNotificationDef() {
		return notificationDef;
	}
	
}
