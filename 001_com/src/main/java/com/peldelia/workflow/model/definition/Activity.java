/*
 * Models one activity of a workflow process definition: its identity, performer, start and finish
 * modes, split and join rules and trigger events. It also holds detail objects for manual work,
 * automatic applications, subflows, rollback, time limits and start strategy. The detail objects
 * are created with this activity as owner when the activity is built, and setters can replace
 * them. Collections that may be absent are created on first read, so their getters return an empty
 * list or map instead of null unless a setter stored null. getUserBean and getDataObject flatten
 * the common fields into the engine's activity definition types, adding participant and URL data
 * for manual activities.
 */
package com.peldelia.workflow.model.definition;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.util.ToStringHelp;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Activity {
	private String id = "";

	private String name = "";

	private String type = "";

	private String performer = "";

	private String priority = "";

	private String description = "";

	/**
	 * Defaults to "auto"; setStartMode and setFinishMode store whatever string they are given
	 * without checking it.
	 */
	private String startMode = "auto"; // 自动or手动打开工作项

	private String finishMode = "auto"; // 自动or手动结束工作项

	private boolean isDefault = false;
	
	/**
	 * These detail objects receive this activity in their constructors, so each one starts out
	 * tied to this activity; objects passed to the matching setters are stored without being
	 * re-linked.
	 */
	private ManualInfo manualInfo = new ManualInfo(this);

	private AutoActivityInfo autoActInfo = new AutoActivityInfo(this); // 缺省

	private SubFlow subFlowInfo = new SubFlow(this); // 缺省

	private RollBackInfo rollbackInfo = new RollBackInfo();

	/**
	 * Stays null until getSplitTransitionIDS creates it, so read it only through that getter.
	 */
	private List<String> splitTransitionIDS;

	/**
	 * Split and join modes both default to "AND".
	 */
	private String splitMode = "AND";

	private String joinMode = "AND";

	private List<TriggerEvent> triggerEvents = new ArrayList<TriggerEvent>();

	/**
	 * Filled once by init with the fifteen event names that getTriggerEvents accepts.
	 */
	private HashSet<String> supportEventType = new HashSet<String>();

	private HashMap<String, Object> extendAttribute;

	private List<FormField> formFields;

	private TimeLimitInfo timeLimitInfo = new TimeLimitInfo(); // 缺省

	private StartActivityStrategy startActivityStrategy = new StartActivityStrategy(this);

	private String allowAgent = "";
	
	private boolean splitTransaction = false;
	
	/**
	 * The owning process; null when built with the no-argument constructor until setProcess is
	 * called.
	 */
	private WFProcess process = null;
	
	public Activity(WFProcess process) {
		// Delegates to the no-argument constructor first, so init fills the supported event types
		// before the process is stored.
		this();
		this.process = process;
	}

	public Activity() {
		super();
		init();
	}

	private void init() {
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

	/**
	 * Prints only id, name, type, performer and priority, followed by manualInfo's own string
	 * form; every other field is left out.
	 */
	public String toString() {
		String ret = ToStringHelp.getPreLineString() + "Activity:   ";
		ret += ToStringHelp.getFieldString("id", id);
		ret += ToStringHelp.getFieldString("name", name);
		ret += ToStringHelp.getFieldString("type", type);
		ret += ToStringHelp.getFieldString("performer", performer);
		ret += ToStringHelp.getFieldString("priority", priority);
		ret += this.manualInfo;
		return ret;
	}

	public boolean hasTriggerEvent(String EventType)
			throws WFDefinitionException {
		// An unsupported event type throws WFDefinitionException here through getTriggerEvents
		// rather than returning false.
		if (getTriggerEvents(EventType).size() == 0)
			return false;
		else
			return true;
	}
	
	public boolean isSupportEventType(String eventType) {
		return supportEventType.contains(eventType);
	}

	/**
	 * Checks the type against the supported set first, then returns a new list of the matching
	 * trigger events in stored order; changing that list does not change triggerEvents. For
	 * example, stored events of types after-create-wi, before-start-act and after-create-wi give a
	 * two-item list for after-create-wi.
	 */
	public List<TriggerEvent> getTriggerEvents(String eventType)
			throws WFDefinitionException {
		List<TriggerEvent> list = new ArrayList<TriggerEvent>();
		if (!isSupportEventType(eventType)) {
			throw new WFDefinitionException("Error EventType :" + eventType);
		} else {
			for (int i = 0; i < this.triggerEvents.size(); i++) {
				if (triggerEvents.get(i).getEventType().equals(eventType))
					list.add(triggerEvents.get(i));
			}
		}
		return list;
	}

	public String getDescription() {
		return description;
	}

	public String getFinishMode() {
		return finishMode;
	}

	public String getId() {
		return id;
	}

	public String getJoinMode() {
		return joinMode;
	}

	public ManualInfo getManualInfo() {
		return manualInfo;
	}

	public String getPerformer() {
		return performer;
	}

	public String getPriority() {
		return priority;
	}

	public RollBackInfo getRollbackInfo() {
		return this.rollbackInfo;
	}

	public String getSplitMode() {
		return splitMode;
	}

	/**
	 * Creates and keeps the list on first call, so additions made to the returned list are seen on
	 * the next call.
	 */
	public List<String> getSplitTransitionIDS() {
		if (this.splitTransitionIDS != null)
			return this.splitTransitionIDS;
		else {
			this.splitTransitionIDS = new ArrayList<String>();
			return this.splitTransitionIDS;
		}
	}

	public String getStartMode() {
		return startMode;
	}

	public SubFlow getSubFlowInfo() {
		return subFlowInfo;
	}

	/**
	 * Delegates to the current autoActInfo; setToolAppInfo writes into that same object, so
	 * replacing it through setAutoActInfo also changes which tool information is returned.
	 */
	public ToolAppInfo getToolAppInfo() {
		return autoActInfo.getToolAppInfo();
	}

	public List<TriggerEvent> getTriggerEvents() {
		return this.triggerEvents;
	}

	public String getType() {
		return type;
	}

	/**
	 * Same lazy creation as getSplitTransitionIDS, and likewise for getFormFields below.
	 */
	public HashMap<String, Object> getExtendAttribute() {
		if (this.extendAttribute != null)
			return this.extendAttribute;
		else {
			this.extendAttribute = new HashMap<String, Object>();
			return this.extendAttribute;
		}
	}

	public List<FormField> getFormFields() {
		if (this.formFields != null)
			return this.formFields;
		else {
			this.formFields = new ArrayList<FormField>();
			return this.formFields;
		}
	}

	public String getName() {
		return this.name;
	}

	public TimeLimitInfo getTimeLimitInfo() {
		return this.timeLimitInfo;
	}

	public StartActivityStrategy getStartActivityStrategy() {
		return this.startActivityStrategy;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Takes a raw HashMap and stores it as the typed field without checking its contents.
	 */
	public void setExtendAttribute(HashMap extendAttribute) {
		this.extendAttribute = extendAttribute;
	}

	/*
	 * 执行结束时,是否手工操作标志
	 */
	public void setFinishMode(String finishMode) {
		this.finishMode = finishMode;
	}

	public void setFormFields(List<FormField> formFields) {
		this.formFields = formFields;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJoinMode(String joinMode) {
		this.joinMode = joinMode;
	}

	public void setManualInfo(ManualInfo manualInfo) {
		this.manualInfo = manualInfo;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setSplitMode(String splitMode) {
		this.splitMode = splitMode;
	}

	/*
	 * 执行开始时,是否手工操作标志
	 */
	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}

	public String getAllowAgent() {
		return allowAgent;
	}

	public void setAllowAgent(String allowAgent) {
		this.allowAgent = allowAgent;
	}
	
	public void setDefalutState(boolean isDefault){
		this.isDefault = isDefault;
	}
	
	public boolean getDefaultState(){
		return isDefault;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSplitTransaction() {
		return splitTransaction;
	}

	public void setSplitTransaction(boolean splitTransaction) {
		this.splitTransaction = splitTransaction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRollbackInfo(RollBackInfo rollbackInfo) {
		this.rollbackInfo = rollbackInfo;
	}

	public void setStartActivityStrategy(StartActivityStrategy itsStartActivityStrategy) {
		this.startActivityStrategy = itsStartActivityStrategy;
	}

	public void setSubFlowInfo(SubFlow subFlowInfo) {
		this.subFlowInfo = subFlowInfo;
	}

	public void setTimeLimitInfo(TimeLimitInfo itsTimeLimitInfo) {
		this.timeLimitInfo = itsTimeLimitInfo;
	}

	public void setToolAppInfo(ToolAppInfo itsToolAppInfo) {
		this.autoActInfo.setToolAppInfo(itsToolAppInfo);
	}

	/**
	 * Copies the common fields into a new WFActivityDefine. Only when type is "manual" does it
	 * also copy the multiple work item flag, participants, participant type, URL and restart URL
	 * settings from manualInfo. type must be non-null, since equals is called on it.
	 */
	public WFActivityDefine getUserBean() {
		WFActivityDefine activity = new WFActivityDefine();
		activity.setId(this.id);
		activity.setName(this.name);
		activity.setType(this.type);
		activity.setPriority(this.priority);
		activity.setJoinMode(this.joinMode);
		activity.setSplitMode(this.splitMode);
		activity.setAllowAgent(allowAgent);
		if (getType().equals("manual")) {
			activity.setMultiWorkItem(getManualInfo().getMultiWorkItemInfo().isMulWIValid());
		}
		if (this.type.equals("manual")) {
			activity.setParticipants(this.manualInfo.getParticipantInfo().getParticipants());
			activity.setParticipantType(this.manualInfo.getParticipantInfo().getParticipantType());
			activity.setSpecifyURL(manualInfo.isSpecifyURL());
			activity.setUrlID(manualInfo.getUrlID());
			activity.setUrlType(manualInfo.getUrlType());
			activity.setReStartUrlID(manualInfo.getRestartUrl());
			activity.setReStartUrlType(manualInfo.getRestartUrlType());
		}
		return activity;
	}

	/**
	 * Builds the same kind of definition as an SDO DataObject, created by namespace
	 * "com.allavan.workflow.data" and type "WFActivityDefine". For manual activities it adds
	 * participant and URL data; the restart URL fields that getUserBean sets are not set here.
	 */
	public DataObject getDataObject() {
		DataObject data = DataFactory.INSTANCE.create("com.allavan.workflow.data",
				"WFActivityDefine");

		data.setString("id", this.id);
		data.setString("name", this.name);
		data.setString("type", this.type);
		data.setString("priority", this.priority);
		data.setString("joinMode", this.joinMode);
		data.setString("splitMode", this.splitMode);
		data.setString("allowAgent", this.allowAgent);
		if (this.type.equals("manual")) {
			data.set("participants",
					this.manualInfo.getParticipantInfo().getParticipants());
			data.setString("participantType",
					this.manualInfo.getParticipantInfo().getParticipantType());
			// Stored as the text "true" or "false" by appending an empty string to the boolean.
			data.setString("isSpecifyUrl", this.manualInfo.isSpecifyURL()
					+ "");
			data.setString("urlID", this.manualInfo.getUrlID());
			data.setString("urlType", this.manualInfo.getUrlType());
			data.setBoolean("multiWorkItem",
					manualInfo.getMultiWorkItemInfo().isMulWIValid());
		}
		return data;
	}

	public AutoActivityInfo getAutoActInfo() {
		return autoActInfo;
	}

	public void setAutoActInfo(AutoActivityInfo autoActInfo) {
		this.autoActInfo = autoActInfo;
	}

	private Forms forms;

	private boolean startActivity = false;

	/**
	 * The activity's form: its fields (the same list as getFormFields) or a referenced form.
	 */
	public Forms getForms() {
		// Built once from the list getFormFields returns and then cached, so a list stored later
		// with setFormFields is not picked up by a Forms object that already exists.
		if (this.forms == null) {
			this.forms = new Forms(getFormFields());
		}
		return this.forms;
	}

	public boolean isStartActivity() {
		return startActivity;
	}

	public void setStartActivity(boolean startActivity) {
		this.startActivity = startActivity;
	}
}
