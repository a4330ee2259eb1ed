package com.allavan.workflow.data;

import com.peldelia.workflow.model.definition.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity definition data object. Equality compares id, name, type, priority, allowAgent, URL
 * fields, participant lists, processDefId and isSpecifyURL.
 */
public class WFActivityDefine extends WFUserObject{
	private static final long	serialVersionUID	= -3236952749923057941L;

	/** 活动定义ID */
	String	id						= "";

	/** 活动名称 */
	String	name					= "";

	/** 活动类型 */
	String	type					= "";

	/**
	 * This field has no default and starts at 0. It is compared in equals.
	 */
	long	processDefId;
	/** 活动Split模式 */
	String	splitMode				= "AND";

	/** 活动Join模式 */
	String	joinMode				= "AND";

	/** 活动优先级 */
	String	priority				= "";

	/** 活动允许代理 */
	String	allowAgent				= "";

	/** 参与者种类 */
	String	participantType			= "organization-list";

	/**
	 * Unlike appointedParticipants, this list starts as null until it is set.
	 */
	List<Participant>	participants;

	/** URL Category */
	String	urlType					= "";

	/**
	 * 活动URL
	 */
	String	urlID					= "";
	
	/**
	 * 活动回退时重启调用的URL Category
	 */
	String	reStartUrlType		= "";
	
	/**
	 * 活动回退时重启URL
	 */
	String	reStartUrlID			= "";

	/**
	 * 是否指定URL
	 */
	boolean	isSpecifyURL		= false;

	/**
	 * 转办参与者
	 */
	List<Participant> appointedParticipants = new ArrayList<Participant>();

	/** 活动定义转办允许判断标志位 */
	boolean allowAppoint;

	/** 活动定义是否允许一人分配多工作项判断标志位 */
	boolean multiWorkItem;

	/**
	 * 获取reStartUrlID
	 * @return 返回reStartUrlID
	 */
	public String getReStartUrlID() {
		return reStartUrlID;
	}

	/**
	 * 设置reStartUrlID
	 * @param reStartUrlID 要设置的reStartUrlID
	 */
	public void setReStartUrlID(String reStartUrlID) {
		this.reStartUrlID = reStartUrlID;
	}

	/**
	 * 获取reStartUrlType
	 * @return 返回reStartUrlType
	 */
	public String getReStartUrlType() {
		return reStartUrlType;
	}

	/**
	 * 设置reStartUrlType
	 * @param reStartUrlType 要设置的reStartUrlType
	 */
	public void setReStartUrlType(String reStartUrlType) {
		this.reStartUrlType = reStartUrlType;
	}
	
	/**
	 * @return Returns the allowAppoint.
	 */
	public boolean isAllowAppoint() {
		return allowAppoint;
	}

	/**
	 * @param allowAppoint The allowAppoint to set.
	 */
	public void setAllowAppoint(boolean allowAppoint) {
		this.allowAppoint = allowAppoint;
	}

	public List<Participant> getAppointedParticipants() {
		return appointedParticipants;
	}

	public void setAppointedParticipants(List<Participant> appointedParticipants) {
		this.appointedParticipants = appointedParticipants;
	}

	/**
	 * @return Returns the allowAgent.
	 */
	public String getAllowAgent() {
		return allowAgent;
	}

	/**
	 * @param allowAgent
	 *            The allowAgent to set.
	 */
	public void setAllowAgent(String allowAgent) {
		this.allowAgent = allowAgent;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Returns the isSpecifyURL.
	 */
	public boolean isSpecifyURL() {
		return isSpecifyURL;
	}

	/**
	 * @param isSpecifyURL
	 *            The isSpecifyURL to set.
	 */
	public void setSpecifyURL(boolean isSpecifyURL) {
		this.isSpecifyURL = isSpecifyURL;
	}

	/**
	 * @return Returns the joinMode.
	 */
	public String getJoinMode() {
		return joinMode;
	}

	/**
	 * @param joinMode
	 *            The joinMode to set.
	 */
	public void setJoinMode(String joinMode) {
		this.joinMode = joinMode;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the participants.
	 */
	public List<Participant> getParticipants() {
		return participants;
	}

	/**
	 * @param participants
	 *            The participants to set.
	 */
	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	/**
	 * @return Returns the participantType.
	 */
	public String getParticipantType() {
		return participantType;
	}

	/**
	 * @param participantType
	 *            The participantType to set.
	 */
	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}

	/**
	 * @return Returns the priority.
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @param priority
	 *            The priority to set.
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * @return Returns the splitMode.
	 */
	public String getSplitMode() {
		return splitMode;
	}

	/**
	 * @param splitMode
	 *            The splitMode to set.
	 */
	public void setSplitMode(String splitMode) {
		this.splitMode = splitMode;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return Returns the urlID.
	 */
	public String getUrlID() {
		return urlID;
	}

	/**
	 * @param urlID
	 *            The urlID to set.
	 */
	public void setUrlID(String urlID) {
		this.urlID = urlID;
	}

	/**
	 * @return Returns the urlType.
	 */
	public String getUrlType() {
		return urlType;
	}

	/**
	 * @param urlType
	 *            The urlType to set.
	 */
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	/**
	 * 重载equals
	 * 
	 * @param obj
	 *            WFActivityDefine
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		// The exact class must match, so a subclass instance never equals a base instance.
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		WFActivityDefine definition = (WFActivityDefine) obj;
		if (this.id == null) {
			if (definition.getId() != null) {
				return false;
			}
		} else {
			if (!this.id.equals(definition.getId())) {
				return false;
			}
		}

		if (this.name == null) {
			if (definition.getName() != null) {
				return false;
			}
		} else {
			if (!this.name.equals(definition.getName())) {
				return false;
			}
		}

		if (this.type == null) {
			if (definition.getType() != null) {
				return false;
			}
		} else {
			if (!this.type.equals(definition.getType())) {
				return false;
			}
		}

		if (this.priority == null) {
			if (definition.getPriority() != null) {
				return false;
			}
		} else {
			if (!this.priority.equals(definition.getPriority())) {
				return false;
			}
		}

		if (this.allowAgent == null) {
			if (definition.getAllowAgent() != null) {
				return false;
			}
		} else {
			if (!this.allowAgent.equals(definition.getAllowAgent())) {
				return false;
			}
		}

		if (this.urlType == null) {
			if (definition.getUrlType() != null) {
				return false;
			}
		} else {
			if (!this.urlType.equals(definition.getUrlType())) {
				return false;
			}
		}

		if (this.urlID == null) {
			if (definition.getUrlID() != null) {
				return false;
			}
		} else {
			if (!this.urlID.equals(definition.getUrlID())) {
				return false;
			}
		}

		if (this.participants == null) {
			if (definition.getParticipants() != null) {
				return false;
			}
		} else {
			// The participant lists are compared with containsAll in both directions. Order and
			// duplicates are ignored.
			if (definition.getParticipants() == null || !this.participants.containsAll(definition.getParticipants())
					|| !definition.getParticipants().containsAll(this.participants)) {
				return false;
			}
		}

		if (this.appointedParticipants == null) {
			if (definition.getAppointedParticipants() != null) {
				return false;
			}
		} else {
			// This is the same two-way containment check as for participants, applied to
			// appointed participants.
			if (definition.getAppointedParticipants() == null || !this.appointedParticipants.containsAll(definition .getAppointedParticipants())
					|| !definition.getAppointedParticipants().containsAll(this.appointedParticipants)) {
				return false;
			}
		}

		// The primitive fields are compared last, after all the reference fields have matched.
		return processDefId == definition.getProcessDefId() && this.isSpecifyURL == definition.isSpecifyURL();
	}

	public boolean isMultiWorkItem() {
		return multiWorkItem;
	}

	public void setMultiWorkItem(boolean multiWorkItem) {
		this.multiWorkItem = multiWorkItem;
	}

	/**
	 * 获取processDefId
	 * @return 返回processDefId
	 */
	public long getProcessDefId() {
		return processDefId;
	}

	/**
	 * 设置processDefId
	 * @param processDefId 要设置的processDefId
	 */
	public void setProcessDefId(long processDefId) {
		this.processDefId = processDefId;
	}
}
