package com.peldelia.workflow.model.definition;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.commons.utility.ToStringHelp;
import com.peldelia.workflow.model.WFDefinitionException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 流程环节 <br>
 */
public class Activity implements Serializable {
	private static final long serialVersionUID = -4288008092179330659L;

	// 环节ID
	private String id = "";

	// 环节名称
	private String name = "";

	// 环节类型
	private String type = "";

	// 环节的参与者描述
	private String performer = "";

	// 环节优先级
	private String priority = "";

	// 环节描述
	private String description = "";

	// 启动模式:auto(自动),manual(手动)
	private String startMode = "auto";

	// 完成模式:auto(自动),manual(手动)
	private String finishMode = "auto";

	// 是否为默认环节
	private boolean isDefault = false;

	// 回退信息
	private RollBackInfo rollbackInfo = new RollBackInfo();

	/* 分支规则 */
	/* 输出分离分支列表，IDS */
	private List<String> splitTransitionIDS;

	// 分支类型AND or OR
	private String splitMode = "AND";

	// 同步类型AND or OR
	private String joinMode = "AND";

	// 触发事件集合
	private List<TriggerEvent> triggerEvents = new ArrayList<TriggerEvent>();

	// 支持的触发事件类型
	private HashSet<String> supportEventType = new HashSet<String>();

	// 扩展属性
	private HashMap<String, Object> extendAttribute;

	// 环节表单 数据项集合
	private List<FormField> formFields;

	// 时限信息
	private TimeLimitInfo timeLimitInfo = new TimeLimitInfo();

	// 开始环节策略
	private StartActivityStrategy startActivityStrategy = new StartActivityStrategy(
			this);

	// 是否在分支处分事务
	private boolean splitTransaction = false;

	/**
	 * Back reference to the owning process; it starts null until the process sets it.
	 */
	private WFProcess process = null;

	public Activity() {
		init();
	}

	/**
	 * Fills the whitelist that getTriggerEvents checks; a trigger whose event type is not added
	 * here can be stored but never looked up, because lookup throws instead.
	 */
	private void init() {
		// 环节相关的触发类型
		supportEventType.add("before-start-act");
		supportEventType.add("after-start-act");
		supportEventType.add("before-finish-act");
		supportEventType.add("after-finish-act");
		supportEventType.add("after-suspend-act");
		supportEventType.add("after-resume-act");
		supportEventType.add("after-create-wi");
		supportEventType.add("after-cancel-wi");
		supportEventType.add("after-get-wi");
		supportEventType.add("after-suspend-wi");
		supportEventType.add("after-resume-wi");
		supportEventType.add("after-timeout-wi");
		supportEventType.add("after-remind-wi");
		supportEventType.add("before-finish-wi");
		supportEventType.add("after-finish-wi");
	}

	public WFProcess getProcess() {
		return process;
	}

	public void setProcess(WFProcess process) {
		this.process = process;
	}

	public String toString() {
		String ret = ToStringHelp.getPreLineString() + "Activity:   ";
		ret += ToStringHelp.getFieldString("id", this.id);
		ret += ToStringHelp.getFieldString("name", this.name);
		ret += ToStringHelp.getFieldString("type", this.type);
		ret += ToStringHelp.getFieldString("performer", this.performer);
		ret += ToStringHelp.getFieldString("priority", this.priority);
		return ret;
	}

	/**
	 * 环节是否含有该事件类型集合 <br>
	 * 
	 * @param EventType
	 * @return
	 * @throws WFDefinitionException
	 */
	public boolean hasTriggerEvent(String EventType)
			throws WFDefinitionException {
		// Propagates the WFDefinitionException for an unsupported type, so an unknown type throws
		// rather than reporting false.
		if (this.getTriggerEvents(EventType).size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否支持该类型的事件 <br>
	 * 
	 * @param eventType
	 * @return
	 */
	public boolean isSupportEventType(String eventType) {
		return supportEventType.contains(eventType);
	}

	/**
	 * 按事件类型取触发集合 <br>
	 * 
	 * @param eventType
	 * @return
	 * @throws WFDefinitionException
	 */
	public List<TriggerEvent> getTriggerEvents(String eventType)
			throws WFDefinitionException {

		// A fresh list is built on every call, so callers may modify the result without touching
		// the stored triggers.
		List<TriggerEvent> list = new ArrayList<TriggerEvent>();

		// Only whitelisted event types are searched; anything else, including null, ends in a
		// WFDefinitionException instead of an empty list.
		if (isSupportEventType(eventType)) {
			for (int i = 0; i < triggerEvents.size(); i++) {
				// Calls equals on the stored trigger's type, so a trigger with a null event type
				// throws NullPointerException here.
				if (triggerEvents.get(i).getEventType().equals(eventType)) {
					list.add(triggerEvents.get(i));
				}
			}
			return list;
		} else {
			// The message carries the rejected type so a bad definition can be traced.
			throw new WFDefinitionException("Error EventType :" + eventType);
		}
	}

	/**
	 * 取描述
	 * 
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 取完成模式
	 * 
	 * @return Returns the finishMode.
	 */
	public String getFinishMode() {
		return finishMode;
	}

	/**
	 * 取主键
	 * 
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * 取输入模式
	 * 
	 * @return Returns the joinMode.
	 */
	public String getJoinMode() {
		return joinMode;
	}

	/**
	 * 取参与者描述
	 * 
	 * @return Returns the performer.
	 */
	public String getPerformer() {
		return performer;
	}

	/**
	 * 取环节优先级
	 * 
	 * @return Returns the priority.
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * 取回退信息
	 * 
	 * @return Returns the rollbackInfo.
	 */
	public RollBackInfo getRollbackInfo() {
		return rollbackInfo;
	}

	/**
	 * 取输出模式
	 * 
	 * @return Returns the splitMode.
	 */
	public String getSplitMode() {
		return splitMode;
	}

	/**
	 * 取分支
	 * 
	 * @return Returns the splitTransitionIDS.
	 */
	public List<String> getSplitTransitionIDS() {
		// Created lazily and kept, so callers always get the same live list and may add IDs to it
		// directly.
		if (this.splitTransitionIDS != null) {
			return splitTransitionIDS;
		}
		splitTransitionIDS = new ArrayList<String>();
		return splitTransitionIDS;
	}

	/**
	 * 取开始模式：auto,manual
	 * 
	 * @return Returns the startMode.
	 */
	public String getStartMode() {
		return startMode;
	}

	/**
	 * 取触发事件集合
	 * 
	 * @return Returns the triggerEvents.
	 */
	public List<TriggerEvent> getTriggerEvents() {
		return triggerEvents;
	}

	/**
	 * 取类型
	 * 
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * 取扩展属性
	 * 
	 * @return Returns the extendAttribute.
	 */
	public HashMap<String, Object> getExtendAttribute() {
		// Lazily creates and keeps the map; callers receive the stored instance, never a copy.
		if (this.extendAttribute != null) {
			return extendAttribute;
		} else {
			extendAttribute = new HashMap<String, Object>();
			return extendAttribute;
		}
	}

	/**
	 * 取环节表单
	 * 
	 * @return Returns the formFields.
	 */
	public List<FormField> getFormFields() {
		// Lazily creates and keeps the list; a later setFormFields(null) resets it so the next
		// call makes a new empty list.
		if (this.formFields != null) {
			return formFields;
		} else {
			formFields = new ArrayList<FormField>();
			return formFields;
		}
	}

	/**
	 * 取名称
	 * 
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 取时限设置信息
	 * 
	 * @return Returns the timeLimitInfo.
	 */
	public TimeLimitInfo getTimeLimitInfo() {
		return timeLimitInfo;
	}

	/**
	 * @return Returns the startActivityStrategy.
	 */
	public StartActivityStrategy getStartActivityStrategy() {
		return startActivityStrategy;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 设置扩展属性
	 * 
	 * @param extendAttribute
	 *            The extendAttribute to set.
	 */
	public void setExtendAttribute(HashMap extendAttribute) {
		// Accepts a raw HashMap, so nothing checks that its keys are strings before later typed
		// reads.
		this.extendAttribute = extendAttribute;
	}

	/**
	 * 设置完成模式:auto,manual
	 * 
	 * @param finishMode
	 *            The finishMode to set.
	 */
	public void setFinishMode(String finishMode) {
		this.finishMode = finishMode;
	}

	/**
	 * 设置表单字段
	 * 
	 * @param formFields
	 *            The formFields to set.
	 */
	public void setFormFields(List<FormField> formFields) {
		this.formFields = formFields;
	}

	/**
	 * 设置主键
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置输入模式:AND,OR
	 * 
	 * @param joinMode
	 *            The joinMode to set.
	 */
	public void setJoinMode(String joinMode) {
		this.joinMode = joinMode;
	}

	/**
	 * 设置参与者字符串
	 * 
	 * @param performer
	 *            The performer to set.
	 */
	public void setPerformer(String performer) {
		this.performer = performer;
	}

	/**
	 * 设置环节优先级
	 * 
	 * @param priority
	 *            The priority to set.
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * 设置输出模式：OR/AND
	 * 
	 * @param splitMode
	 *            The splitMode to set.
	 */
	public void setSplitMode(String splitMode) {
		this.splitMode = splitMode;
	}

	/**
	 * 设置开始模式：auto/manual
	 * 
	 * @param startMode
	 *            The startMode to set.
	 */
	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}

	/**
	 * 设置环节是否为默认的（true:默认）
	 * 
	 * @param isDefault
	 */
	public void setDefalutState(boolean isDefault) {
		// Backs getDefaultState; both names must be kept in step because they work on the same
		// flag.
		this.isDefault = isDefault;
	}

	/**
	 * 取环节是否为默认的
	 * 
	 * @return
	 */
	public boolean getDefaultState() {
		return this.isDefault;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public boolean isSplitTransaction() {
		return splitTransaction;
	}

	public void setSplitTransaction(boolean splitTransaction) {
		this.splitTransaction = splitTransaction;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param rollbackInfo
	 *            The rollbackInfo to set.
	 */
	public void setRollbackInfo(RollBackInfo rollbackInfo) {
		this.rollbackInfo = rollbackInfo;
	}

	/**
	 * @param startActivityStrategy
	 *            The startActivityStrategy to set.
	 */
	public void setStartActivityStrategy(
			StartActivityStrategy startActivityStrategy) {
		this.startActivityStrategy = startActivityStrategy;
	}

	/**
	 * @param timeLimitInfo
	 *            The timeLimitInfo to set.
	 */
	public void setTimeLimitInfo(TimeLimitInfo timeLimitInfo) {
		this.timeLimitInfo = timeLimitInfo;
	}

	/**
	 * Copies only the common activity fields into the bean; subclasses extend this through super
	 * and add their own.
	 */
	public WFActivityDefine getUserBean() {
		WFActivityDefine activity = new WFActivityDefine();
		activity.setId(id);
		activity.setName(name);
		activity.setType(type);
		activity.setPriority(priority);
		activity.setJoinMode(joinMode);
		activity.setSplitMode(splitMode);
		return activity;
	}

	/**
	 * The type URI and name must match the SDO type registered for WFActivityDefine, or the
	 * factory cannot create the object.
	 */
	public DataObject getDataObject() {
		DataObject data = DataFactory.INSTANCE.create(
				"com.allavan.workflow.data", "WFActivityDefine");
		data.setString("id", this.id);
		data.setString("name", this.name);
		data.setString("type", this.type);
		data.setString("priority", this.priority);
		data.setString("joinMode", this.joinMode);
		data.setString("splitMode", this.splitMode);
		return data;
	}
}
