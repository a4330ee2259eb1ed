/*
 * Holds an in-memory workflow process definition: its activities, the transitions between them,
 * trigger events, starter participants and business extras. It also offers lookups and editing
 * helpers over these. Transitions name activities only by id strings, so findActivity,
 * getNextTransitions, getPreviousTransitions and findTransition all match on those ids, and the
 * start and end activities are found through startActivityID and endActivityID. Outgoing and
 * incoming transition arrays are built on the first request for an activity id and then kept in
 * Hashtable caches. The add and remove helpers edit the lists that the getters create on demand,
 * and cloneNewProcess copies the whole definition by writing it to XML and parsing that XML back
 * through the parser service.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.util.ToStringHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class WFProcess {
	String id = "";

	String name = "";

	String priority = "";

	String author = "";

	String description = "";

	String accessLevel = "";

	/**
	 * Default unit string returned by getDurationUnit; this class has no setter for it, but code
	 * in the same package can assign the field directly.
	 */
	String durationUnit = "MS";

	String startActivityID = "";

	String endActivityID = "";

	/**
	 * Starts null; getTransitions creates the list on first call, while findTransition and the
	 * transition lookups read the field directly.
	 */
	List<Transition> transitions;

	/**
	 * Starts null until getActivitys is called; findActivity iterates this field directly.
	 */
	List<Activity> activitys;

	List<WFNote> notes;

	/**
	 * Created eagerly, unlike the other lists, so getTriggerEvents(String) can iterate it straight
	 * away.
	 */
	List<TriggerEvent> triggerEvents = new ArrayList<TriggerEvent>();

	TimeLimitInfo timeLimitInfo = new TimeLimitInfo();

	HashMap<String, Object> extendAttribute;

	/**
	 * Default starter type; setProcStarter replaces it with "organization-list".
	 */
	String processStarterType = "all";

	List<Participant> participants;

	Hashtable<String, Activity> nextActivityCache = new Hashtable<String, Activity>();

	/**
	 * Incoming transitions per target activity id, filled by getPreviousTransitions.
	 */
	Hashtable<String, Transition[]> priviouseTransCache = new Hashtable<String, Transition[]>();

	/**
	 * Outgoing transitions per source activity id, filled by getNextTransitions.
	 */
	Hashtable<String, Transition[]> nextTransCache = new Hashtable<String, Transition[]>();
	
	//相关业务数据
	private List<RelativeDataField> relativeDataFields;
	private ProcessParameter processParameter = new ProcessParameter();
	private String department = "";

	// 是否要按事务分隔
	private boolean splitTransaction = false;

	// 扩展的属性
	private String productVersion = "";

	private String bizEntityName = "";

	private String bizEntityRelevantKey = "";

	//支持的事件类型，在构造中初始化。
	private HashSet<String> supportEventType = new HashSet<String>();

	public WFProcess() {
		// Fills supportEventType, so every instance accepts the same event names from the moment
		// it is built.
		init();
	}

	private void init() {
		supportEventType.add("before-start-proc");
		supportEventType.add("after-start-proc");
		supportEventType.add("before-finish-proc");
		supportEventType.add("after-finish-proc");
		supportEventType.add("after-suspend-proc");
		supportEventType.add("after-resume-proc");
		supportEventType.add("after-timeout-proc");
		supportEventType.add("after-remind-proc");
	}

	public List<RelativeDataField> getRelativeDataFields() {
		if (relativeDataFields != null) {
			return relativeDataFields;
		}
		relativeDataFields = new ArrayList<RelativeDataField>();
		return relativeDataFields;
	}

	@Override
	public String toString() {
		String ret = ToStringHelp.getPreLineString() + "WFProcess:  ";

		ret += ToStringHelp.getFieldString("id", id);
		ret += ToStringHelp.getFieldString("name", name);
		ret += ToStringHelp.getFieldString("description", description);
		ret += ToStringHelp.getFieldString("author", author);
		ret += ToStringHelp.getFieldString("accessLevel", accessLevel);
		ret += ToStringHelp.getFieldString("startActivityID", startActivityID);
		ret += ToStringHelp.getFieldString("endActivityID", endActivityID);
		ret += ToStringHelp.getFieldString("accessLevel", accessLevel);
		ret += ToStringHelp.getFieldString("accessLevel", accessLevel);
		ret += timeLimitInfo.getRemindInfo();
		ret += ToStringHelp.getListStringPro("activitys", activitys);
		ret += ToStringHelp.getListStringPro("transitions", transitions);
		ret += ToStringHelp.getListStringPro("triggerEvents", triggerEvents);
		return ret;
	}

	/**
	 * Linear scan that returns the first activity whose id equals actID, or null when none does.
	 */
	public Activity findActivity(String actID) {
		for (int i = 0; i < activitys.size(); i++) {
			if (activitys.get(i).getId().equals(actID) ) {
				return activitys.get(i);
			}
		}
		return null;
	}

	/**
	 * Turns a null from findActivity into a WFDefinitionException, so callers get either the start
	 * activity or an error.
	 */
	public Activity getStartActivity() throws WFDefinitionException {
		Activity act = findActivity(startActivityID);
		if (act != null) {
			return act;
		}
		throw new WFDefinitionException("can't find the start activity");
	}

	public Activity getEndActivity() throws WFDefinitionException {
		Activity act = findActivity(endActivityID);
		if (act != null) {
			return act;
		}
		throw new WFDefinitionException("can't find the end activity");
	}

	/**
	 * Builds a "toolapp" activity bound to this process but does not add it to the activity list;
	 * the caller must add it.
	 */
	public Activity createAutoActivity(String aid, String apptype, String appid) {
		Activity act = new Activity(this);
		act.setId(aid);
		act.setType("toolapp");
		act.getToolAppInfo().setAppType5x(apptype);
		act.getToolAppInfo().setAppID5x(appid);
		return act;

	}

	// 取得提交后的下一个转移
	public Transition[] getNextTransitions(String aid) {
		// The cached array is returned as the same instance to every caller, so writing into it
		// changes what later calls see.
		Transition[] arr = nextTransCache.get(aid);
		if (arr == null) {
			synchronized (this) {
				if (arr == null) {
					// On a miss, all transitions are scanned in list order. For example, with
					// A->B, A->C and B->C, the call for "A" yields [A->B, A->C]. An activity with
					// no outgoing transitions gets an empty array, which is cached as well.
					List<Transition> list = new ArrayList<Transition>(5);
					for (Iterator it = transitions.iterator(); it.hasNext();) {
						Transition trans = (Transition) it.next();
						if (trans.getFrom().equals(aid)) {
							list.add(trans);
						}
					}
					arr = new Transition[list.size()];
					for (int i = 0; i < arr.length; i++) {
						arr[i] = list.get(i);
					}
					nextTransCache.put(aid, arr);
				}
			}
		}
		return arr;
	}

	// 取得上一个转移
	public Transition[] getPreviousTransitions(String aid) {
		// Mirror of getNextTransitions matched on the target id: with A->B, A->C and B->C, the
		// call for "C" yields [A->C, B->C], and that array is stored under "C".
		Transition[] arr = priviouseTransCache.get(aid);
		if (arr == null) {
			synchronized (this) {
				if (arr == null) {
					List<Transition> list = new ArrayList<Transition>(5);
					for (Iterator<Transition> it = transitions.iterator(); it.hasNext();) {
						Transition trans = it.next();
						if (trans.getTo().equals(aid)) {
							list.add(trans);
						}
					}
					arr = new Transition[list.size()];
					for (int i = 0; i < arr.length; i++) {
						arr[i] = list.get(i);
					}
					priviouseTransCache.put(aid, arr);
				}
			}
		}
		return arr;
	}

	// 是否设有指定触发事件
	public boolean hasTriggerEvent(String trigType) throws WFDefinitionException {
		// Goes through getTriggerEvents, so an unsupported type throws instead of returning false.
		if (getTriggerEvents(trigType).size() == 0) {
			return false;
		}
		return true;
	}

	// 是否支持指定类型的trigtype
	public boolean isSupportEventType(String eventType) {
		return supportEventType.contains(eventType);
	}

	// 获取指定触发事件
	public List<TriggerEvent> getTriggerEvents(String eventType) throws WFDefinitionException {
		List<TriggerEvent> list = new ArrayList<TriggerEvent>();
		// Only names listed in supportEventType are searched; any other name is reported as an
		// error rather than returning an empty list.
		if (isSupportEventType(eventType)) {
			for (int i = 0; i < triggerEvents.size(); i++) {
				if (triggerEvents.get(i).getEventType().equals(eventType)) {
					list.add(triggerEvents.get(i));
				}
			}
		} else {
			throw new WFDefinitionException("Error trigType :" + eventType);
		}
		return list;
	}

	public String getAccessLevel() {
		return accessLevel;
	}

	public List<Activity> getActivitys() {
		if (activitys != null) {
			return activitys;
		}
		activitys = new ArrayList<Activity>();
		return activitys;
	}

	public List<WFNote> getNotes() {
		if (notes != null) {
			return notes;
		}
		notes = new ArrayList<WFNote>();
		return notes;
	}

	public String getDescription() {
		return description;
	}

	public String getDurationUnit() {
		return durationUnit;
	}

	public String getEndActivityID() {
		return endActivityID;
	}

	public HashMap<String, Object> getExtendAttribute() {
		if (extendAttribute != null) {
			return extendAttribute;
		}
		extendAttribute = new HashMap<String, Object>();
		return extendAttribute;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPriority() {
		return priority;
	}

	public String getStartActivityID() {
		return startActivityID;
	}

	public List<Transition> getTransitions() {
		if (transitions != null) {
			return transitions;
		}
		transitions = new ArrayList<Transition>();
		return transitions;
	}

	public List<TriggerEvent> getTriggerEvents() {
		if (triggerEvents != null) {
			return triggerEvents;
		}
		triggerEvents = new ArrayList<TriggerEvent>();
		return triggerEvents;
	}

	public String getAuthor() {
		return author;
	}

	public TimeLimitInfo getTimeLimitInfo() {
		return timeLimitInfo;
	}

	/**
	 * Scans from the end, so when the same from/to pair was added more than once, the most
	 * recently added transition wins. For example, with A->B at index 0 and again at index 3, the
	 * one at index 3 is returned.
	 */
	public Transition findTransition(String srcActDefID, String destActDefID) {
		for (int i = transitions.size() - 1; i >= 0; i--) {
			Transition tmp = (Transition) transitions.get(i);
			if (tmp.getFrom().equals(srcActDefID) && tmp.getTo().equals(destActDefID)) {
				return tmp;
			}
		}
		return null;
	}

	public List<Participant> getParticipants() {
		if (participants != null) {
			return participants;
		}
		participants = new ArrayList<Participant>();
		return participants;
	}

	public String getProcessStarterType() {
		return processStarterType;
	}

	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndActivityID(String endActivityID) {
		this.endActivityID = endActivityID;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setProcessStarterType(String processStarterType) {
		this.processStarterType = processStarterType;
	}

	public void setStartActivityID(String startActivityID) {
		this.startActivityID = startActivityID;
	}

	/**
	 * Does not read or change this instance; it returns a new process whose id and name are both
	 * procDefName and which has one "start" activity (AND split) and one "finish" activity (AND
	 * join). No transition links the two, so the caller must add one.
	 */
	public WFProcess createWFProcess(String procDefName, String desc) {
		WFProcess process = new WFProcess();

		process.description = desc;
		process.id = procDefName;
		process.name = procDefName;
		List<Activity> actList = process.getActivitys();

		// The new activities are bound to the returned process, whose list holds them.
		Activity startAct = new Activity(process);
		startAct.setId("StartActivity");
		startAct.setName("开始活动");
		startAct.setType("start");
		startAct.setSplitMode("AND");
		actList.add(startAct);

		Activity endAct = new Activity(process);
		endAct.setId("EndActivity");
		endAct.setName("结束活动");
		endAct.setType("finish");
		endAct.setJoinMode("AND");
		actList.add(endAct);
		process.startActivityID = startAct.getId();
		process.endActivityID = endAct.getId();
		return process;
	}

	/**
	 * Works on the process passed in, not on this one.
	 */
	public void setProcStarter(WFProcess process, String id, String type, String name) throws WFDefinitionException {

		// The starter type is set before the type check below, so a rejected type still leaves
		// processStarterType as "organization-list" even though no participant is added.
		process.setProcessStarterType("organization-list");
		List<Participant> procStarterList = process.getParticipants();


		Participant procStarter = new Participant();

		procStarter.setParticipantID(id);
		procStarter.setParticipantName(name);
		// The type is accepted only when the organization service returns a non-null participant
		// type for it.
		if (WFServiceFactory.getService(IWFOMService.class).getParticipantType(type) != null) {
			procStarter.setParticipantType(type);
			procStarterList.add(procStarter);
		} else {
			throw new WFDefinitionException("Error type: type=" + type);
		}

	}

	public Activity addActivity(String actID, String actName, String actType)
			throws WFDefinitionException {
		// Start and finish activities cannot be added here; they come from createWFProcess.
		if (actType.equals("start")
				|| actType.equals("finish")) {
			throw new WFDefinitionException(
					"Can't add this activity which the type of 'start' or 'end'! ");
		}

		Activity act = new Activity(this);
		act.setId(actID);
		act.setName(actName);
		act.setType(actType);
		this.getActivitys().add(act);

		// A new manual activity defaults to having the process starter as its participant.
		if(actType.equals("manual")){
			act.getManualInfo().getParticipantInfo().setParticipantType("process-starter");
		}

		return act;

	}

	public void removeActivity(String actID) throws WFDefinitionException {
		List<Activity> actList = this.getActivitys();
		// There are three error cases: an empty activity list, a match whose type is start or
		// finish, and no id match at all, which is counted by j.
		if (actList.size() > 0) {
			int j = 0;
			for (int i = 0; i < actList.size(); i++) {
				Activity tempAct = (Activity) actList.get(i);
				if (tempAct.getId().equals(actID)) {
					if (tempAct.getType().equals("start")
							|| tempAct.getType().equals("finish") ) {
						throw new WFDefinitionException(
								"Start activity or End activity can't be removed! ");
					}
					actList.remove(tempAct);
					j++;
				}
			}
			if (j == 0) {
				throw new WFDefinitionException(
						"This activity doesn't exist.activityID= " + actID);
			}
		} else {
			throw new WFDefinitionException(
					"This process hasn't any activity!");
		}
	}

	/**
	 * Sets from and to without checking that the activities belong to this process, and adds
	 * duplicates as they come.
	 */
	public void addTransition(Activity fromAct, Activity toAct) {
		Transition trans = new Transition(this);
		trans.from = fromAct.getId();
		trans.to = toAct.getId();
		this.getTransitions().add(trans);

	}

	/**
	 * Same as the Activity overload, but with raw ids, so an id that has no activity is stored as
	 * given.
	 */
	public void addTransition(String fromActID, String toActID) {
		Transition trans = new Transition(this);
		trans.from = fromActID;
		trans.to = toActID;
		this.getTransitions().add(trans);

	}

	public void removeTransition(Activity fromAct, Activity toAct) throws WFDefinitionException {
		List<Transition> transList = this.getTransitions();
		if (transList.size() > 0) {
			int j = 0;
			// Every matching transition is removed. With [A->B, A->B, B->C], the first removal at
			// index 0 moves the second A->B into slot 0, the decrement re-checks that slot, and
			// both copies are removed with j = 2.
			for (int i = 0; i < transList.size(); i++) {
				Transition trans = (Transition) transList.get(i);
				if (trans.getFrom().equals(fromAct.getId())
						&& trans.getTo().equals(toAct.getId())) {
					transList.remove(i);
					// 删除后后续元素前移，需重新检查当前位置
					i--;
					j++;
				}
			}
			// Throws when no pair matched, even though the list itself was not empty.
			if (j == 0){
				throw new WFDefinitionException(
						"Doesn't find this transition.from" + fromAct.getId()
								+ "to" + toAct.getId());
			}
		} else{
			throw new WFDefinitionException(
					"This process hasn't any transition!");
		}

	}

	public Participant addManualActParticipant(Activity activity, String id, String type, String name) {

		// Adding an explicit participant also switches the activity's participant type to an
		// organization list, replacing any earlier type such as "process-starter".
		activity.getManualInfo().getParticipantInfo().setParticipantType(
				"organization-list");
		Participant p = new Participant(id, type, name);
		activity.getManualInfo().getParticipantInfo().getParticipants()
				.add(p);

		return p;
	}

	public void setManualActPartiListType(Activity act,String type){
		act.getManualInfo().getParticipantInfo().setParticipantType(type);
	}

	/**
	 * Adds the given activity without the start/finish type check of addActivity(String, String,
	 * String). It then links act_before->act and act->act_after, skipping either side when that
	 * side is null; with both non-null it inserts act as X->act->Y, and any existing X->Y
	 * transition stays.
	 */
	public void addActivity(Activity act_before,Activity act,Activity act_after)
			throws WFDefinitionException{
		this.getActivitys().add(act);
		if(act_before!=null)this.addTransition(act_before,act);
		if(act_after!=null)this.addTransition(act,act_after);

	}

	/**
	 * Uses actid as both the id and the name, and inherits the start/finish rejection and the
	 * manual default from addActivity(String, String, String).
	 */
	public Activity addActivity(Activity act_before, String actid,
			String acttype, Activity act_after) throws WFDefinitionException {
		Activity act = this.addActivity(actid, actid, acttype);
		if(act_before!=null)this.addTransition(act_before,act);
		if(act_after!=null)this.addTransition(act,act_after);
		return act;
	}

	/**
	 * Creates a "manual" activity whose participant type ends up as "process-starter", then links
	 * it to the neighbours that are not null.
	 */
	public Activity addManualActivity(Activity act_before, String actid, Activity act_after) throws WFDefinitionException {
		Activity act = this.addActivity(actid, actid, "manual");
		this.setManualActPartiListType(act,"process-starter");
		if(act_before!=null)this.addTransition(act_before,act);
		if(act_after!=null)this.addTransition(act,act_after);
		return act;
	}

	/**
	 * The event type is not checked against supportEventType here, so an unsupported name is
	 * stored but can only be reached through getTriggerEvents(), because getTriggerEvents(String)
	 * throws for it.
	 */
	public void addTriggerEvent(String eventtype, String apptype, String appid) {
		TriggerEvent te = new TriggerEvent();
		te.setEventType(eventtype);
		te.getToolAppInfo().setAppID5x(appid);
		te.getToolAppInfo().setAppType5x(apptype);
		this.getTriggerEvents().add(te);
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * Starts as an empty ProcessParameter rather than null; the setter can replace it, including
	 * with null.
	 */
	public ProcessParameter getProcessParameter() {
		return processParameter;
	}

	public void setProcessParameter(ProcessParameter processParameter) {
		this.processParameter = processParameter;
	}


	public boolean isSplitTransaction() {
		return splitTransaction;
	}

	public void setSplitTransaction(boolean splitTransaction) {
		this.splitTransaction = splitTransaction;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getBizEntityName() {
		return bizEntityName;
	}

	public void setBizEntityName(String bizEntityName) {
		this.bizEntityName = bizEntityName;
	}

	public String getBizEntityRelevantKey() {
		return bizEntityRelevantKey;
	}

	public void setBizEntityRelevantKey(String bizEntityRelevantKey) {
		this.bizEntityRelevantKey = bizEntityRelevantKey;
	}

	/**
	 * 从当前流程定义克隆一个流程定义
	 * 先将本流程定义生成XML字符串。
	 * 将该字符串重新生成流程定义。
	 * @return 克隆出的流程定义
	 * @throws WFDefinitionException 当生成XML流程定义过程出现问题
	 */
	public WFProcess cloneNewProcess() throws WFDefinitionException{
		WFProcess newProcess = null;
		// The copy holds only what the XML writer emits and the parser reads back, so fields left
		// out of the XML are not carried into the new process.
		String xmlContent = WFServiceFactory.getService(DefinationParserService.class).parseWFProcessToXMLString(this);
		newProcess = WFServiceFactory.getService(DefinationParserService.class).parseDefinition(xmlContent);
		return newProcess;
	}

	private Hashtable<String, BizRule> bizRules = new Hashtable<String, BizRule>();

	private Hashtable<String, BizVariable> bizVariables = new Hashtable<String, BizVariable>();

	private List<BizResource> referneceList = new ArrayList<BizResource>();

	/**
	 * Null until setCalendarInfo is called.
	 */
	private BizResource calendarInfo;

	/**
	 * Defaults to false until setLongProcess is called.
	 */
	private boolean longProcess = false;

	/**
	 * The business rules of the process, by rule UUID.
	 */
	public Hashtable<String, BizRule> getBizRules() {
		// Returns the live table rather than a copy, so callers add and remove rules in place.
		return bizRules;
	}

	/**
	 * The business variables of the process, by variable UUID.
	 */
	public Hashtable<String, BizVariable> getBizVariables() {
		return bizVariables;
	}

	/**
	 * The business resources the definition refers to, each once.
	 */
	public List<BizResource> getReferneceList() {
		// Returns the live list; callers are the ones who add resources to it.
		return referneceList;
	}

	/**
	 * The business calendar of the process.
	 */
	public BizResource getCalendarInfo() {
		return calendarInfo;
	}

	public void setCalendarInfo(BizResource calendarInfo) {
		this.calendarInfo = calendarInfo;
	}

	public boolean isLongProcess() {
		return longProcess;
	}

	public void setLongProcess(boolean longProcess) {
		this.longProcess = longProcess;
	}
}
