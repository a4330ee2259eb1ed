/*
 * Wraps a WFWorkItem user object as a persistent row of table WFWorkItem, keyed by work item id. A
 * wrapper is built empty, copied from another WFWorkItem or from an SDO data object, or given a
 * new id from the unique-id service, and convert2DataObject turns it back into a data object.
 * Every plain getter and setter goes to the wrapped object, and while inCache is set each setter
 * passes the old and new values to logUpdate. Boolean getAllow and setAllow methods read and write
 * single 'Y'/'N' positions of the actionMask string. A send-back flag lives only on the wrapper,
 * and the per-item context is built lazily while cached.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.model.rt.das.ctx.WFWorkItemContext;
import com.peldelia.workflow.model.rt.das.fac.WFDASContextFactory;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ToStringHelp;

import commonj.sdo.DataObject;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 工作项在运行引擎的映射，包装类。
 * 工作项允许的操作保存在 actionMask 中，每一位 'Y' 表示允许：0 取消领取，1 领取，2 提交，3 代办，
 * 4 收回，5 协办，6 拒绝，7 重做。
 */
public class WFWorkItemInternal extends PersistentObject {

	/**
	 * These are zero-based indexes into actionMask, and each getAllow/setAllow pair uses one of
	 * them.
	 */
	private static final int POS_GET = 1;
	private static final int POS_SUBMIT = 2;
	private static final int POS_DELEGATE = 3;
	private static final int POS_WITHDRAW = 4;
	private static final int POS_HELP = 5;
	private static final int POS_REJECT = 6;
	private static final int POS_REDO = 7;
	/**
	 * This is the shortest mask that setActionFlag writes. With eight positions, indexes 0 to 7,
	 * every POS_ value falls inside the mask after padding.
	 */
	private static final int MASK_LENGTH = 8;

	//上下文信息
	public WFWorkItemContext workItemContext;

	/**
	 * Every accessor reads or writes this wrapped object, so it is never null.
	 */
	WFWorkItem userObject = null;

	/** 是否允许发回 */
	private boolean isAllowSendBack;

	/**
	 * Every other constructor starts here, so userObject is set before any accessor runs.
	 */
	public WFWorkItemInternal() {
		this.userObject = new WFWorkItem();
	}

	public WFWorkItemInternal(WFWorkItem userObj) throws IllegalAccessException, InvocationTargetException {
		this();
		// BeanUtils.copyProperties copies each same-named readable property of userObj onto the
		// wrapper's own new instance, so the wrapper never holds the caller's object itself. It
		// throws if a property accessor fails.
		BeanUtils.copyProperties(userObject, userObj);
	}

	/**
	 * Copies the properties that are set on a WFWorkItem data object.
	 */
	public WFWorkItemInternal(DataObject dataObject) throws IllegalAccessException, InvocationTargetException {
		this();
		// Only the properties set on the data object are copied, and date values arrive as
		// yyyyMMddHHmmss strings.
		UserObjectConverter.copyFromDataObject(userObject, dataObject);
	}

	public WFWorkItemInternal(boolean isSetKey) {
		this();
		// When the flag is true, the id is drawn from the unique-id service during construction.
		// When it is false, the id keeps the WFWorkItem default until setWorkItemID is called.
		if (isSetKey) {
			this.setWorkItemID(ServiceFactory.getUniqueService().getNextWorkItemID());
		}
	}

	public WFWorkItem getUserObject() {
		// Returns the wrapped object itself, so values set directly on it skip the logUpdate calls
		// made by the setters below.
		return this.userObject;
	}

	/**
	 * Builds an SDO data object of type WFWorkItem from the wrapped object's fields.
	 */
	public DataObject convert2DataObject() {
		return userObject.getDataObject();
	}

	/**
	 * The summary covers five fields only, joined in this order: state, id, name, activity
	 * instance id, process instance id.
	 */
	public String toString() {
		String ret = "";
		ret += ToStringHelp.getFieldString("currentState", this.getUserObject().getCurrentState());
		ret += ToStringHelp.getFieldString("workItemID", this.getUserObject().getWorkItemID());
		ret += ToStringHelp.getFieldString("workItemName", this.getUserObject().getWorkItemName());
		ret += ToStringHelp.getFieldString("activityInstID", this.getUserObject().getActivityInstID());
		ret += ToStringHelp.getFieldString("processInstID", this.getUserObject().getProcessInstID());
		return ret;
	}

	public long getWorkItemID() {
		return this.getUserObject().getWorkItemID();
	}

	public void setWorkItemID(long workItemID) {
		// Every setter below follows this pattern. When cached, the old value is read before the
		// write so logUpdate gets both. For example, changing the id from 5 to 6 logs
		// ("workItemID", 5, 6). If the old value were read after the write, 6 would be logged
		// twice.
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getWorkItemID());
			this.getUserObject().setWorkItemID(workItemID);
			super.logUpdate("workItemID", oldValue, Long.valueOf(workItemID));
		} else
			this.getUserObject().setWorkItemID(workItemID);
	}

	public String getWorkItemName() {
		// String getters pass the stored value through StringUtil.ifNullToBlank, while numeric
		// getters return the stored value as it is.
		return StringUtil.ifNullToBlank(this.getUserObject().getWorkItemName());
	}

	public void setWorkItemName(String workItemName) {
		if (inCache) {
			// The old value comes straight from the user object, not from the getter, so the log
			// gets the raw stored value rather than the converted one.
			String oldValue = this.getUserObject().getWorkItemName();
			this.getUserObject().setWorkItemName(workItemName);
			super.logUpdate("workItemName", oldValue, workItemName);
		} else
			this.getUserObject().setWorkItemName(workItemName);
	}

	public String getWorkItemType() {
		return StringUtil.ifNullToBlank(this.getUserObject().getWorkItemType());
	}

	public void setWorkItemType(String workItemType) {
		if (inCache) {
			String oldValue = this.getUserObject().getWorkItemType();
			this.getUserObject().setWorkItemType(workItemType);
			super.logUpdate("workItemType", oldValue, workItemType);
		} else
			this.getUserObject().setWorkItemType(workItemType);
	}

	public String getWorkItemDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getWorkItemDesc());
	}

	public void setWorkItemDesc(String workItemDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getWorkItemDesc();
			this.getUserObject().setWorkItemDesc(workItemDesc);
			super.logUpdate("workItemDesc", oldValue, workItemDesc);
		} else
			this.getUserObject().setWorkItemDesc(workItemDesc);
	}

	public int getCurrentState() {
		return this.getUserObject().getCurrentState();
	}

	public void setCurrentState(int currentState) {
		// Int fields are boxed with Integer.valueOf and long fields with Long.valueOf, so
		// logUpdate receives objects for both the old and the new value.
		if (inCache) {
			Integer oldValue = Integer.valueOf(this.getUserObject().getCurrentState());
			this.getUserObject().setCurrentState(currentState);
			super.logUpdate("currentState", oldValue, Integer.valueOf(currentState));
		} else
			this.getUserObject().setCurrentState(currentState);
	}

	public int getBizState() {
		return this.getUserObject().getBizState();
	}

	public void setBizState(int bizState) {
		if (inCache) {
			Integer oldValue = Integer.valueOf(this.getUserObject().getBizState());
			this.getUserObject().setBizState(bizState);
			super.logUpdate("bizState", oldValue, Integer.valueOf(bizState));
		} else
			this.getUserObject().setBizState(bizState);
	}

	public String getParticipant() {
		return StringUtil.ifNullToBlank(this.getUserObject().getParticipant());
	}

	public void setParticipant(String participant) {
		if (inCache) {
			String oldValue = this.getUserObject().getParticipant();
			this.getUserObject().setParticipant(participant);
			super.logUpdate("participant", oldValue, participant);
		} else
			this.getUserObject().setParticipant(participant);
	}

	public String getPartiName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getPartiName());
	}

	public void setPartiName(String partiName) {
		if (inCache) {
			String oldValue = this.getUserObject().getPartiName();
			this.getUserObject().setPartiName(partiName);
			super.logUpdate("partiName", oldValue, partiName);
		} else
			this.getUserObject().setPartiName(partiName);
	}

	public int getPriority() {
		return this.getUserObject().getPriority();
	}

	public void setPriority(int priority) {
		if (inCache) {
			Integer oldValue = Integer.valueOf(this.getUserObject().getPriority());
			this.getUserObject().setPriority(priority);
			super.logUpdate("priority", oldValue, Integer.valueOf(priority));
		} else
			this.getUserObject().setPriority(priority);
	}

	public String getIsTimeOut() {
		return StringUtil.ifNullToBlank(this.getUserObject().getIsTimeOut());
	}

	public void setIsTimeOut(String isTimeOut) {
		if (inCache) {
			String oldValue = this.getUserObject().getIsTimeOut();
			this.getUserObject().setIsTimeOut(isTimeOut);
			super.logUpdate("isTimeOut", oldValue, isTimeOut);
		} else
			this.getUserObject().setIsTimeOut(isTimeOut);
	}

	public long getLimitNum() {
		return this.getUserObject().getLimitNum();
	}

	public void setLimitNum(long limitNum) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getLimitNum());
			this.getUserObject().setLimitNum(limitNum);
			super.logUpdate("limitNum", oldValue, Long.valueOf(limitNum));
		} else
			this.getUserObject().setLimitNum(limitNum);
	}

	public String getLimitNumDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getLimitNumDesc());
	}

	public void setLimitNumDesc(String limitNumDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getLimitNumDesc();
			this.getUserObject().setLimitNumDesc(limitNumDesc);
			super.logUpdate("limitNumDesc", oldValue, limitNumDesc);
		} else
			this.getUserObject().setLimitNumDesc(limitNumDesc);
	}

	/**
	 * Times are plain strings here, and data objects converted in supply them as yyyyMMddHHmmss
	 * text.
	 */
	public String getCreateTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCreateTime());
	}

	public void setCreateTime(String createTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getCreateTime();
			this.getUserObject().setCreateTime(createTime);
			super.logUpdate("createTime", oldValue, createTime);
		} else
			this.getUserObject().setCreateTime(createTime);
	}

	public String getStartTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getStartTime());
	}

	public void setStartTime(String startTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getStartTime();
			this.getUserObject().setStartTime(startTime);
			super.logUpdate("startTime", oldValue, startTime);
		} else
			this.getUserObject().setStartTime(startTime);
	}

	public String getEndTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getEndTime());
	}

	public void setEndTime(String endTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getEndTime();
			this.getUserObject().setEndTime(endTime);
			super.logUpdate("endTime", oldValue, endTime);
		} else
			this.getUserObject().setEndTime(endTime);
	}

	public String getFinalTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getFinalTime());
	}

	public void setFinalTime(String finalTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getFinalTime();
			this.getUserObject().setFinalTime(finalTime);
			super.logUpdate("finalTime", oldValue, finalTime);
		} else
			this.getUserObject().setFinalTime(finalTime);
	}

	public String getRemindTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getRemindTime());
	}

	public void setRemindTime(String remindTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getRemindTime();
			this.getUserObject().setRemindTime(remindTime);
			super.logUpdate("remindTime", oldValue, remindTime);
		} else
			this.getUserObject().setRemindTime(remindTime);
	}

	public String getActionURL() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActionURL());
	}

	public void setActionURL(String actionURL) {
		if (inCache) {
			String oldValue = this.getUserObject().getActionURL();
			this.getUserObject().setActionURL(actionURL);
			super.logUpdate("actionURL", oldValue, actionURL);
		} else
			this.getUserObject().setActionURL(actionURL);
	}

	public String getUrlType() {
		return StringUtil.ifNullToBlank(this.getUserObject().getUrlType());
	}

	public void setUrlType(String urlType) {
		if (inCache) {
			String oldValue = this.getUserObject().getUrlType();
			this.getUserObject().setUrlType(urlType);
			super.logUpdate("urlType", oldValue, urlType);
		} else
			this.getUserObject().setUrlType(urlType);
	}

	public String getActionMask() {
		// This getter returns the converted mask. getActionFlag reads the raw value instead and
		// leaves a null mask to getCharAtPos.
		return StringUtil.ifNullToBlank(this.getUserObject().getActionMask());
	}

	public void setActionMask(String actionMask) {
		// This is the whole-mask setter. setActionFlag routes through it, so a single flag change
		// while cached is logged as the full old and new mask, for example "NNNNNNNN" to
		// "NYNNNNNN".
		if (inCache) {
			String oldValue = this.getUserObject().getActionMask();
			this.getUserObject().setActionMask(actionMask);
			super.logUpdate("actionMask", oldValue, actionMask);
		} else
			this.getUserObject().setActionMask(actionMask);
	}

	/**
	 * allowAgent is a separate string field. The delegate flag in actionMask is read and written
	 * independently of it.
	 */
	public String getAllowAgent() {
		return StringUtil.ifNullToBlank(this.getUserObject().getAllowAgent());
	}

	public void setAllowAgent(String allowAgent) {
		if (inCache) {
			String oldValue = this.getUserObject().getAllowAgent();
			this.getUserObject().setAllowAgent(allowAgent);
			super.logUpdate("allowAgent", oldValue, allowAgent);
		} else
			this.getUserObject().setAllowAgent(allowAgent);
	}

	public long getProcessInstID() {
		return this.getUserObject().getProcessInstID();
	}

	public void setProcessInstID(long processInstID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getProcessInstID());
			this.getUserObject().setProcessInstID(processInstID);
			super.logUpdate("processInstID", oldValue, Long.valueOf(processInstID));
		} else
			this.getUserObject().setProcessInstID(processInstID);
	}

	public String getProcessInstName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessInstName());
	}

	public void setProcessInstName(String processInstName) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessInstName();
			this.getUserObject().setProcessInstName(processInstName);
			super.logUpdate("processInstName", oldValue, processInstName);
		} else
			this.getUserObject().setProcessInstName(processInstName);
	}

	public long getProcessDefID() {
		return this.getUserObject().getProcessDefID();
	}

	public void setProcessDefID(long processDefID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getProcessDefID());
			this.getUserObject().setProcessDefID(processDefID);
			super.logUpdate("processDefID", oldValue, Long.valueOf(processDefID));
		} else
			this.getUserObject().setProcessDefID(processDefID);
	}

	public String getProcessDefName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessDefName());
	}

	public void setProcessDefName(String processDefName) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessDefName();
			this.getUserObject().setProcessDefName(processDefName);
			super.logUpdate("processDefName", oldValue, processDefName);
		} else
			this.getUserObject().setProcessDefName(processDefName);
	}

	public String getProcessChName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessChName());
	}

	public void setProcessChName(String processChName) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessChName();
			this.getUserObject().setProcessChName(processChName);
			super.logUpdate("processChName", oldValue, processChName);
		} else
			this.getUserObject().setProcessChName(processChName);
	}

	public long getActivityInstID() {
		return this.getUserObject().getActivityInstID();
	}

	public void setActivityInstID(long activityInstID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getActivityInstID());
			this.getUserObject().setActivityInstID(activityInstID);
			super.logUpdate("activityInstID", oldValue, Long.valueOf(activityInstID));
		} else
			this.getUserObject().setActivityInstID(activityInstID);
	}

	public String getActivityInstName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActivityInstName());
	}

	public void setActivityInstName(String activityInstName) {
		if (inCache) {
			String oldValue = this.getUserObject().getActivityInstName();
			this.getUserObject().setActivityInstName(activityInstName);
			super.logUpdate("activityInstName", oldValue, activityInstName);
		} else
			this.getUserObject().setActivityInstName(activityInstName);
	}

	/**
	 * The activity definition id is a string, while the activity and process instance ids are
	 * longs.
	 */
	public String getActivityDefID() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActivityDefID());
	}

	public void setActivityDefID(String activityDefID) {
		if (inCache) {
			String oldValue = this.getUserObject().getActivityDefID();
			this.getUserObject().setActivityDefID(activityDefID);
			super.logUpdate("activityDefID", oldValue, activityDefID);
		} else
			this.getUserObject().setActivityDefID(activityDefID);
	}

	public String getStatesList() {
		// statesList is stored and logged as given, and this class does not parse it.
		return StringUtil.ifNullToBlank(this.getUserObject().getStatesList());
	}

	public void setStatesList(String statesList) {
		if (inCache) {
			String oldValue = this.getUserObject().getStatesList();
			this.getUserObject().setStatesList(statesList);
			super.logUpdate("statesList", oldValue, statesList);
		} else
			this.getUserObject().setStatesList(statesList);
	}

	public int getTimeOutNum() {
		return this.getUserObject().getTimeOutNum();
	}

	public void setTimeOutNum(int timeOutNum) {
		if (inCache) {
			Integer oldValue = Integer.valueOf(this.getUserObject().getTimeOutNum());
			this.getUserObject().setTimeOutNum(timeOutNum);
			super.logUpdate("timeOutNum", oldValue, Integer.valueOf(timeOutNum));
		} else
			this.getUserObject().setTimeOutNum(timeOutNum);
	}

	public String getTimeOutNumDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getTimeOutNumDesc());
	}

	public void setTimeOutNumDesc(String timeOutNumDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getTimeOutNumDesc();
			this.getUserObject().setTimeOutNumDesc(timeOutNumDesc);
			super.logUpdate("timeOutNumDesc", oldValue, timeOutNumDesc);
		} else
			this.getUserObject().setTimeOutNumDesc(timeOutNumDesc);
	}

	/**
	 * The root process instance id is a plain long, kept beside processInstID, and is set and
	 * logged on its own.
	 */
	public long getRootProcInstID() {
		return this.getUserObject().getRootProcInstID();
	}

	public void setRootProcInstID(long rootProcInstID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getRootProcInstID());
			this.getUserObject().setRootProcInstID(rootProcInstID);
			super.logUpdate("rootProcInstID", oldValue, Long.valueOf(rootProcInstID));
		} else
			this.getUserObject().setRootProcInstID(rootProcInstID);
	}

	public String getAssistant() {
		return StringUtil.ifNullToBlank(this.getUserObject().getAssistant());
	}

	public void setAssistant(String assistant) {
		if (inCache) {
			String oldValue = this.getUserObject().getAssistant();
			this.getUserObject().setAssistant(assistant);
			super.logUpdate("assistant", oldValue, assistant);
		} else
			this.getUserObject().setAssistant(assistant);
	}

	public String getAssistantName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getAssistantName());
	}

	public void setAssistantName(String assistantName) {
		if (inCache) {
			String oldValue = this.getUserObject().getAssistantName();
			this.getUserObject().setAssistantName(assistantName);
			super.logUpdate("assistantName", oldValue, assistantName);
		} else
			this.getUserObject().setAssistantName(assistantName);
	}

	/**
	 * The getter and setter pass straight to the user object with no blank conversion and no
	 * logUpdate call.
	 */
	public Map getBizObject() {
		return this.getUserObject().getBizObject();
	}

	public void setBizObject(Map bizObject) {
		this.getUserObject().setBizObject(bizObject);
	}

	/**
	 * Hands back what the user object returns. This class has no setter for participants.
	 */
	public List<WFParticipant> getParticipants() {
		return this.getUserObject().getParticipants();
	}

	/**
	 * The flag is kept on the wrapper only, so getUserObject and convert2DataObject do not carry
	 * it and its changes are not passed to logUpdate. A new wrapper starts with false.
	 */
	public boolean getIsAllowSendBack() {
		return isAllowSendBack;
	}

	public void setIsAllowSendBack(boolean isAllowSendBack) {
		this.isAllowSendBack = isAllowSendBack;
	}

	/**
	 * 返回字符串 str 第 pos 位的字符；str 为 null 或不够长时返回 'N'。
	 */
	public static char getCharAtPos(String str, int pos) {
		// A negative pos is treated the same way as a pos past the end.
		if (str == null || pos < 0 || pos >= str.length()) {
			return 'N';
		}
		return str.charAt(pos);
	}

	private boolean getActionFlag(int pos) {
		// Only an upper-case 'Y' counts as allowed. 'N', any other character, a null mask or a
		// mask too short for pos all read as false. For example, the mask "NYY" makes getAllowGet
		// and getAllowSubmit true and getAllowRedo false.
		return 'Y' == getCharAtPos(this.getUserObject().getActionMask(), pos);
	}

	/**
	 * Writes one position of the action mask through setActionMask, so the change is logged like
	 * any other; a shorter mask is first padded with 'N'.
	 */
	private void setActionFlag(int pos, boolean allowed) {
		String mask = this.getUserObject().getActionMask();
		// A null mask starts from empty and so becomes eight 'N' characters before the one
		// position is set.
		StringBuffer buffer = new StringBuffer(mask == null ? "" : mask);
		// Padding keeps setCharAt inside the buffer for pos 0 to 7. A mask longer than eight
		// characters keeps its extra characters.
		while (buffer.length() < MASK_LENGTH) {
			buffer.append('N');
		}
		// For example, the mask "NY" with setAllowRedo(true) is padded to "NYNNNNNN" and then
		// index 7 is set, giving "NYNNNNNY".
		buffer.setCharAt(pos, allowed ? 'Y' : 'N');
		this.setActionMask(buffer.toString());
	}

	public boolean getAllowGet() {
		return getActionFlag(POS_GET);
	}

	/**
	 * Each setAllow call rewrites the whole mask string, so setting several flags while cached
	 * logs one update per call.
	 */
	public void setAllowGet(boolean allowed) {
		setActionFlag(POS_GET, allowed);
	}

	public boolean getAllowSubmit() {
		return getActionFlag(POS_SUBMIT);
	}

	public void setAllowSubmit(boolean allowed) {
		setActionFlag(POS_SUBMIT, allowed);
	}

	public boolean getAllowDelegate() {
		return getActionFlag(POS_DELEGATE);
	}

	public void setAllowDelegate(boolean allowed) {
		setActionFlag(POS_DELEGATE, allowed);
	}

	public boolean getAllowWithDraw() {
		return getActionFlag(POS_WITHDRAW);
	}

	public void setAllowWithDraw(boolean allowed) {
		setActionFlag(POS_WITHDRAW, allowed);
	}

	public boolean getAllowHelp() {
		return getActionFlag(POS_HELP);
	}

	public void setAllowHelp(boolean allowed) {
		setActionFlag(POS_HELP, allowed);
	}

	public boolean getAllowReject() {
		return getActionFlag(POS_REJECT);
	}

	public void setAllowReject(boolean allowed) {
		setActionFlag(POS_REJECT, allowed);
	}

	public boolean getAllowRedo() {
		return getActionFlag(POS_REDO);
	}

	public void setAllowRedo(boolean allowed) {
		setActionFlag(POS_REDO, allowed);
	}

	/**
	 * The table name is fixed and must match the persistent table for work items.
	 */
	public String getTableName() {
		return "WFWorkItem";
	}

	/**
	 * The key is the work item id, boxed as a Long.
	 */
	public Object getKeyValue() {
		return Long.valueOf(this.getWorkItemID());
	}

	/**
	 * 返回工作项的上下文信息，在第一次调用时构造
	 */
	public WFWorkItemContext getWorkItemContext() {
		// The context may only be created while this object is in the cache.
		if (!this.inCache) {
			// The method fails before any context is built, so an uncached wrapper never gets one.
			throw new RuntimeException("Can't call getContext when it is not in cache");
		}
		// This first check skips the lock once the context exists.
		if (this.workItemContext == null) {
			synchronized (this) {
				// The second check, inside the lock, stops two threads that both saw null from
				// each building a context.
				if (this.workItemContext == null) {
					WFWorkItemContext context = WFDASContextFactory.newWorkItemContext();
					// The context is linked back to this work item before it is stored in the
					// field, so the field never holds a context that is not yet linked to this
					// instance.
					context.setWorkItem(this);
					this.workItemContext = context;
				}
			}
		}
		return this.workItemContext;
	}
}
