/*
 * Holds the settings of a manual activity: URL type and ID, whether the URL was specified, agent
 * and appoint-participant options, restart-URL values and the restart participant strategy. It
 * also holds three nested setting objects for multiple work items, participants and free flow.
 * These nested objects are created with the instance, and clone only ever replaces two of them
 * with non-null copies, so their getters never return null. The owning Activity comes in through
 * the constructor or setActivity.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.util.ToStringHelp;

/**
 * @stereotype business, depict
 * @exclude
 */


public class ManualInfo {
	private String urlType = "";
	private String urlID = "";
	//true--在Setup时指定了路由ID。而ExecutionInfo中可能有动态变化的中间路由信息
	private boolean isSpecifyURL = false;

	private boolean allowAgent = false;

	/**
	 * The three nested objects have no setters. Callers change them through the references the
	 * getters return.
	 */
	private MultiWorkItemInfo multiWorkItemInfo = new MultiWorkItemInfo();
	private ParticipantInfo participantInfo = new ParticipantInfo();
	private FreeActivityInfo freeActivityInfo = new FreeActivityInfo();
	// true--true 表示审批时可以指定 WI 的参与者 false--表示审批时不可以指定 WI 的参与者（缺省值）
	private boolean isAllowAppointParticipants = false;
	
	/**
	 * 重开URL时候的参与者分配策略，Urgent/Normal中无法这样，所以并没有配置，默认继承原始的参与者
	 */
	private String reStratParticipantStrategy = "originalParticipant";
	
	private boolean isResetUrl = false;
	private String restartUrl="";
	private String restartUrlType = "";
	private Activity activity;
	
	
	/**
	 * The Activity may be null here, as clone shows; nothing in this class reads it apart from
	 * getActivity.
	 */
	public ManualInfo(Activity activity){
		this.activity = activity;
	}
	/** @exclude */
	public String toString() {
		// Starts a new line through ToStringHelp and adds the two URL fields. It then appends the
		// nested multi-work-item and participant settings through their own toString methods.
		String ret = ToStringHelp.getPreLineString() + "ManualInfo:  ";
		ret += ToStringHelp.getFieldString("urlType", urlType);
		ret += ToStringHelp.getFieldString("urlID", urlID);
		ret += multiWorkItemInfo;
		ret += participantInfo;
		return ret;
	}

	/** @exclude */
	public Object clone() {
		// The copy is built with a null Activity, so a caller that needs the back-reference must
		// set it through setActivity. It takes the same URL type and ID. Its multi-work-item and
		// participant settings are new objects made by the clone methods of those classes, so
		// replacing values on the copy's nested objects does not change the fields of this
		// instance's nested objects.
		ManualInfo mi = new ManualInfo(null);
		mi.urlID = this.urlID;
		mi.urlType = this.urlType;
		mi.multiWorkItemInfo = (MultiWorkItemInfo) this.multiWorkItemInfo.clone();
		mi.participantInfo = (ParticipantInfo) this.participantInfo.clone();
		return mi;
	}
	/**
	 * @return the multiWorkItemInfo
	 */
	public MultiWorkItemInfo getMultiWorkItemInfo() {
		return multiWorkItemInfo;
	}
	/**
	 * @return the participantInfo
	 */
	public ParticipantInfo getParticipantInfo() {
		return participantInfo;
	}
	/**
	 * @return the urlID
	 */
	public String getUrlID() {
		return urlID;
	}
	/**
	 * @return the urlType
	 */
	public String getUrlType() {
		return urlType;
	}
	/**
	 * @return the isSpecifyURL
	 */
	public boolean isSpecifyURL() {
		return isSpecifyURL;
	}
	/**
	 * @return the freeActivityInfo
	 */
	public FreeActivityInfo getFreeActivityInfo() {
		return freeActivityInfo;
	}
	/**
	 * @return the isAllowAppointParticipants
	 */
	public boolean isAllowAppointParticipants() {
		return isAllowAppointParticipants;
	}
	/**
	 * @param isAllowAppointParticipants the isAllowAppointParticipants to set
	 */
	public void setAllowAppointParticipants(boolean isAllowAppointParticipants) {
		this.isAllowAppointParticipants = isAllowAppointParticipants;
	}
	public void setSpecifyURL(boolean isSpecifyURL) {
		this.isSpecifyURL = isSpecifyURL;
	}
	public void setUrlID(String urlID) {
		this.urlID = urlID;
	}
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
	public boolean isAllowAgent() {
		return allowAgent;
	}
	/**
	 * The field is named allowAgent without the is prefix, while its accessors are isAllowAgent
	 * and setAllowAgent.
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
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public String getReStratParticipantStrategy() {
		return reStratParticipantStrategy;
	}
	public void setReStratParticipantStrategy(String reStratParticipantStrategy) {
		this.reStratParticipantStrategy = reStratParticipantStrategy;
	}
	
}
