/*
 * Wraps a WFWorkItem and adds engine-side state: a lazily built work-item context, a participant
 * list, a send-back flag, and catalog, press-count and deal fields kept in the wrapper itself.
 * Most getters and setters forward to the wrapped WFWorkItem. Forwarding string getters pass the
 * value through StringUtil.ifNullToBlank, while the wrapper's own string fields are returned raw.
 * Apart from setBizObject, each setter checks the inherited inCache flag and, when it is set,
 * reads the old value, assigns, then calls logUpdate with the property name. The allow flags are
 * views onto one action-mask string, and writing a flag rewrites the whole mask through
 * setActionMask, so the change is logged like any other.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.rt.das.UserObjectConverter;
import com.peldelia.workflow.service.das.model.context.WFDASContextFactory;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Work item as the engine holds it: a wrapper around the public WFWorkItem with the fields the
 * engine keeps beside it. While cached, every setter logs the old and new value.
 * <p>
 * The action mask holds one 'Y' or 'N' per action, in the order CANCELGET, GET, SUBMIT, DELEGATE,
 * WITHDRAW, HELP, REJECT, REDO; the allow flags read and write their position in it.
 */
public class WFWorkItemInternal extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero-based positions in the action mask, one per action; each allow getter and setter passes
	 * its constant to getMaskFlag or setMaskFlag.
	 */
	public static final int MASK_CANCELGET = 0;
	public static final int MASK_GET = 1;
	public static final int MASK_SUBMIT = 2;
	public static final int MASK_DELEGATE = 3;
	public static final int MASK_WITHDRAW = 4;
	public static final int MASK_HELP = 5;
	public static final int MASK_REJECT = 6;
	public static final int MASK_REDO = 7;

	/**
	 * Length a mask is padded to before a flag is written: one slot for each of the eight
	 * positions 0 to 7.
	 */
	private static final int MASK_LENGTH = 8;

	/**
	 * Holds every forwarded property. Each constructor creates it first through this(), and
	 * getUserObject returns this same instance.
	 */
	WFWorkItem userObject = null;

	/**
	 * Context of this work item, built on the first call of getWorkItemContext.
	 */
	public WFWorkItemContext workItemContext;

	/**
	 * Starts empty and is returned as is by getParticipants, so callers add or remove entries in
	 * place. It is not part of the wrapped WFWorkItem, has no setter and is never passed to
	 * logUpdate.
	 */
	private List participants = new ArrayList();

	/**
	 * Kept in the wrapper rather than in the action mask or the WFWorkItem, so convert2DataObject
	 * does not include it.
	 */
	private boolean isAllowSendBack;

	/**
	 * These fields live only in the wrapper: the copying constructors do not fill them and
	 * convert2DataObject does not output them.
	 */
	private String catalogName;
	private String catalogUUID;
	private int pressNum;
	private String dealOpinion;
	private String dealResult;

	/**
	 * Starts with a new empty WFWorkItem, so forwarded calls have an object to work on from
	 * construction.
	 */
	public WFWorkItemInternal() {
		this.userObject = new WFWorkItem();
	}

	/**
	 * The wrapper holds its own WFWorkItem rather than userObj itself. Exceptions from the
	 * property copy are passed to the caller.
	 */
	public WFWorkItemInternal(WFWorkItem userObj) throws IllegalAccessException, InvocationTargetException {
		this();
		// The copy goes into userObject from userObj, because BeanUtils.copyProperties takes the
		// destination first.
		BeanUtils.copyProperties(userObject, userObj);
	}

	/**
	 * Copies the properties that are set on a WFWorkItem data object.
	 */
	public WFWorkItemInternal(DataObject dataObject) throws IllegalAccessException, InvocationTargetException {
		// Starts from the empty WFWorkItem made by this() and lets UserObjectConverter fill it;
		// exceptions from the conversion reach the caller.
		this();
		UserObjectConverter.copyFromDataObject(userObject, dataObject);
	}

	/**
	 * Returns the wrapped instance itself, so changes made directly through it skip logUpdate even
	 * when the work item is cached.
	 */
	public WFWorkItem getUserObject() {
		return this.userObject;
	}

	/**
	 * Looks up the SDO type WFWorkItem in namespace com.allavan.workflow.data and passes only the
	 * wrapped user object to DataUtil.toDataObject, so the wrapper's own fields and participants
	 * are left out.
	 */
	public DataObject convert2DataObject() {
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFWorkItem");
		return DataUtil.toDataObject(userObject, type);
	}

	/**
	 * Reads workItemID from the wrapped object and boxes it in a new Long on each call.
	 */
	public Object getKeyValue() {
		return new Long(this.getWorkItemID());
	}

	/**
	 * The table name is WFWorkItem, not the class name.
	 */
	public String getTableName() {
		return "WFWorkItem";
	}

	/**
	 * Returns the context of this work item, built on the first call. Only a cached work item has
	 * one.
	 */
	public WFWorkItemContext getWorkItemContext() {
		// Checked before anything else, so a non-cached work item throws even if a context was put
		// in the public field earlier.
		if (!this.inCache) {
			throw new RuntimeException("Can't call getContext when it is not in cache");
		}
		// The first check, without the lock, skips synchronization once a context exists. The
		// second check, inside the lock, stops a thread that waited on the lock from building a
		// second context.
		if (this.workItemContext == null) {
			synchronized (this) {
				if (this.workItemContext == null) {
					WFWorkItemContext ctx = WFDASContextFactory.newWorkItemContext();
					// The context is linked back to this work item before it is stored in the
					// field.
					ctx.setWorkItem(this);
					this.workItemContext = ctx;
				}
			}
		}
		return this.workItemContext;
	}

	/**
	 * Character at the position of the mask, 'N' where the mask is null or shorter.
	 */
	public static char getCharAtPos(String mask, int pos) {
		// Example: mask "NYN" gives 'Y' at position 1 and 'N' at position 5. A null mask, a
		// negative position or a position past the end all give 'N' instead of throwing.
		if (mask == null || pos < 0 || pos >= mask.length()) {
			return 'N';
		}
		return mask.charAt(pos);
	}

	private boolean getMaskFlag(int pos) {
		// Only an exact 'Y' reads as true; 'N', any other character or a missing position reads as
		// false. It reads the raw mask, and getCharAtPos handles a null mask.
		return 'Y' == getCharAtPos(this.getUserObject().getActionMask(), pos);
	}

	private void setMaskFlag(int pos, boolean flag) {
		String mask = this.getUserObject().getActionMask();
		// A null mask is treated as empty and padded with 'N' to MASK_LENGTH; a mask longer than
		// that keeps its extra characters. Example: mask "NY" with setAllowDelegate(true) pads to
		// "NYNNNNNN" and sets position 3, giving "NYNYNNNN".
		StringBuffer buf = new StringBuffer(mask == null ? "" : mask);
		while (buf.length() < MASK_LENGTH) {
			buf.append('N');
		}
		// pos must be 0 to 7, and the allow setters only pass MASK constants, all within the
		// padded length.
		buf.setCharAt(pos, flag ? 'Y' : 'N');
		// Written through setActionMask, so on a cached item the whole mask is logged as
		// actionMask with its raw old value, possibly null. Even clearing a flag stores a mask at
		// least eight characters long.
		setActionMask(buf.toString());
	}

	public boolean getAllowGet() {
		return getMaskFlag(MASK_GET);
	}

	public void setAllowGet(boolean allowGet) {
		setMaskFlag(MASK_GET, allowGet);
	}

	public boolean getAllowSubmit() {
		return getMaskFlag(MASK_SUBMIT);
	}

	public void setAllowSubmit(boolean allowSubmit) {
		setMaskFlag(MASK_SUBMIT, allowSubmit);
	}

	public boolean getAllowDelegate() {
		return getMaskFlag(MASK_DELEGATE);
	}

	public void setAllowDelegate(boolean allowDelegate) {
		setMaskFlag(MASK_DELEGATE, allowDelegate);
	}

	public boolean getAllowWithDraw() {
		return getMaskFlag(MASK_WITHDRAW);
	}

	public void setAllowWithDraw(boolean allowWithDraw) {
		setMaskFlag(MASK_WITHDRAW, allowWithDraw);
	}

	public boolean getAllowHelp() {
		return getMaskFlag(MASK_HELP);
	}

	public void setAllowHelp(boolean allowHelp) {
		setMaskFlag(MASK_HELP, allowHelp);
	}

	public boolean getAllowReject() {
		return getMaskFlag(MASK_REJECT);
	}

	public void setAllowReject(boolean allowReject) {
		setMaskFlag(MASK_REJECT, allowReject);
	}

	public boolean getAllowRedo() {
		return getMaskFlag(MASK_REDO);
	}

	public void setAllowRedo(boolean allowRedo) {
		setMaskFlag(MASK_REDO, allowRedo);
	}

	/**
	 * Reads the wrapper's own field, not the action mask; a new instance returns false.
	 */
	public boolean getIsAllowSendBack() {
		return isAllowSendBack;
	}

	/**
	 * Logged under the name isAllowSendBack, with both values boxed as Boolean.
	 */
	public void setIsAllowSendBack(boolean isAllowSendBack) {
		if (inCache) {
			Boolean oldValue = Boolean.valueOf(this.isAllowSendBack);
			// Assigned before logUpdate, as in every logging setter here, so logUpdate runs with
			// the new value already in place.
			this.isAllowSendBack = isAllowSendBack;
			super.logUpdate("isAllowSendBack", oldValue, Boolean.valueOf(isAllowSendBack));
		} else {
			this.isAllowSendBack = isAllowSendBack;
		}
	}

	/**
	 * Participants carried with the work item (not persisted with it).
	 */
	public List getParticipants() {
		return participants;
	}

	public Map getBizObject() {
		return this.getUserObject().getBizObject();
	}

	/**
	 * Unlike every other setter, this writes the WFWorkItem's bizObject directly and never calls
	 * logUpdate, even when the work item is cached.
	 */
	public void setBizObject(Map bizObject) {
		this.getUserObject().setBizObject(bizObject);
	}

	public long getWorkItemID() {
		return this.getUserObject().getWorkItemID();
	}

	public void setWorkItemID(long workItemID) {
		if (inCache) {
			// The old value is read from the WFWorkItem before it changes. Changing the ID of a
			// cached item also changes what getKeyValue reports.
			Long oldValue = new Long(this.getUserObject().getWorkItemID());
			this.getUserObject().setWorkItemID(workItemID);
			super.logUpdate("workItemID", oldValue, new Long(workItemID));
		} else {
			this.getUserObject().setWorkItemID(workItemID);
		}
	}

	public String getWorkItemName() {
		// Forwarding string getters return the WFWorkItem value through StringUtil.ifNullToBlank,
		// while the matching setter reads the raw value as its old value, not this getter's
		// result.
		return StringUtil.ifNullToBlank(this.getUserObject().getWorkItemName());
	}

	public void setWorkItemName(String workItemName) {
		if (inCache) {
			String oldValue = this.getUserObject().getWorkItemName();
			this.getUserObject().setWorkItemName(workItemName);
			super.logUpdate("workItemName", oldValue, workItemName);
		} else {
			this.getUserObject().setWorkItemName(workItemName);
		}
	}

	public String getWorkItemType() {
		return StringUtil.ifNullToBlank(this.getUserObject().getWorkItemType());
	}

	public void setWorkItemType(String workItemType) {
		if (inCache) {
			String oldValue = this.getUserObject().getWorkItemType();
			this.getUserObject().setWorkItemType(workItemType);
			super.logUpdate("workItemType", oldValue, workItemType);
		} else {
			this.getUserObject().setWorkItemType(workItemType);
		}
	}

	public String getWorkItemDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getWorkItemDesc());
	}

	public void setWorkItemDesc(String workItemDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getWorkItemDesc();
			this.getUserObject().setWorkItemDesc(workItemDesc);
			super.logUpdate("workItemDesc", oldValue, workItemDesc);
		} else {
			this.getUserObject().setWorkItemDesc(workItemDesc);
		}
	}

	/**
	 * Forwarded state and bizState are plain ints; no allowed range is checked here.
	 */
	public int getCurrentState() {
		return this.getUserObject().getCurrentState();
	}

	public void setCurrentState(int currentState) {
		if (inCache) {
			// int properties are logged as Integer objects and long ones as Long.
			Integer oldValue = new Integer(this.getUserObject().getCurrentState());
			this.getUserObject().setCurrentState(currentState);
			super.logUpdate("currentState", oldValue, new Integer(currentState));
		} else {
			this.getUserObject().setCurrentState(currentState);
		}
	}

	public int getBizState() {
		return this.getUserObject().getBizState();
	}

	public void setBizState(int bizState) {
		if (inCache) {
			Integer oldValue = new Integer(this.getUserObject().getBizState());
			this.getUserObject().setBizState(bizState);
			super.logUpdate("bizState", oldValue, new Integer(bizState));
		} else {
			this.getUserObject().setBizState(bizState);
		}
	}

	/**
	 * A single string property of the WFWorkItem, separate from the participants list held by the
	 * wrapper.
	 */
	public String getParticipant() {
		return StringUtil.ifNullToBlank(this.getUserObject().getParticipant());
	}

	public void setParticipant(String participant) {
		if (inCache) {
			String oldValue = this.getUserObject().getParticipant();
			this.getUserObject().setParticipant(participant);
			super.logUpdate("participant", oldValue, participant);
		} else {
			this.getUserObject().setParticipant(participant);
		}
	}

	public String getPartiName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getPartiName());
	}

	public void setPartiName(String partiName) {
		if (inCache) {
			String oldValue = this.getUserObject().getPartiName();
			this.getUserObject().setPartiName(partiName);
			super.logUpdate("partiName", oldValue, partiName);
		} else {
			this.getUserObject().setPartiName(partiName);
		}
	}

	public int getPriority() {
		return this.getUserObject().getPriority();
	}

	public void setPriority(int priority) {
		if (inCache) {
			Integer oldValue = new Integer(this.getUserObject().getPriority());
			this.getUserObject().setPriority(priority);
			super.logUpdate("priority", oldValue, new Integer(priority));
		} else {
			this.getUserObject().setPriority(priority);
		}
	}

	/**
	 * The timeout state is a string here, not a boolean, and no value is checked on set.
	 */
	public String getIsTimeOut() {
		return StringUtil.ifNullToBlank(this.getUserObject().getIsTimeOut());
	}

	public void setIsTimeOut(String isTimeOut) {
		if (inCache) {
			String oldValue = this.getUserObject().getIsTimeOut();
			this.getUserObject().setIsTimeOut(isTimeOut);
			super.logUpdate("isTimeOut", oldValue, isTimeOut);
		} else {
			this.getUserObject().setIsTimeOut(isTimeOut);
		}
	}

	public long getLimitNum() {
		return this.getUserObject().getLimitNum();
	}

	/**
	 * limitNum is a long while timeOutNum is an int, so they are logged as Long and Integer
	 * respectively.
	 */
	public void setLimitNum(long limitNum) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getLimitNum());
			this.getUserObject().setLimitNum(limitNum);
			super.logUpdate("limitNum", oldValue, new Long(limitNum));
		} else {
			this.getUserObject().setLimitNum(limitNum);
		}
	}

	public String getLimitNumDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getLimitNumDesc());
	}

	public void setLimitNumDesc(String limitNumDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getLimitNumDesc();
			this.getUserObject().setLimitNumDesc(limitNumDesc);
			super.logUpdate("limitNumDesc", oldValue, limitNumDesc);
		} else {
			this.getUserObject().setLimitNumDesc(limitNumDesc);
		}
	}

	/**
	 * Work item times are strings forwarded as is; no format or order among create, start, end and
	 * final time is checked.
	 */
	public String getCreateTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCreateTime());
	}

	public void setCreateTime(String createTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getCreateTime();
			this.getUserObject().setCreateTime(createTime);
			super.logUpdate("createTime", oldValue, createTime);
		} else {
			this.getUserObject().setCreateTime(createTime);
		}
	}

	public String getStartTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getStartTime());
	}

	public void setStartTime(String startTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getStartTime();
			this.getUserObject().setStartTime(startTime);
			super.logUpdate("startTime", oldValue, startTime);
		} else {
			this.getUserObject().setStartTime(startTime);
		}
	}

	public String getEndTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getEndTime());
	}

	public void setEndTime(String endTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getEndTime();
			this.getUserObject().setEndTime(endTime);
			super.logUpdate("endTime", oldValue, endTime);
		} else {
			this.getUserObject().setEndTime(endTime);
		}
	}

	public String getFinalTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getFinalTime());
	}

	public void setFinalTime(String finalTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getFinalTime();
			this.getUserObject().setFinalTime(finalTime);
			super.logUpdate("finalTime", oldValue, finalTime);
		} else {
			this.getUserObject().setFinalTime(finalTime);
		}
	}

	public String getRemindTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getRemindTime());
	}

	public void setRemindTime(String remindTime) {
		if (inCache) {
			String oldValue = this.getUserObject().getRemindTime();
			this.getUserObject().setRemindTime(remindTime);
			super.logUpdate("remindTime", oldValue, remindTime);
		} else {
			this.getUserObject().setRemindTime(remindTime);
		}
	}

	public String getActionURL() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActionURL());
	}

	public void setActionURL(String actionURL) {
		if (inCache) {
			String oldValue = this.getUserObject().getActionURL();
			this.getUserObject().setActionURL(actionURL);
			super.logUpdate("actionURL", oldValue, actionURL);
		} else {
			this.getUserObject().setActionURL(actionURL);
		}
	}

	public String getUrlType() {
		return StringUtil.ifNullToBlank(this.getUserObject().getUrlType());
	}

	public void setUrlType(String urlType) {
		if (inCache) {
			String oldValue = this.getUserObject().getUrlType();
			this.getUserObject().setUrlType(urlType);
			super.logUpdate("urlType", oldValue, urlType);
		} else {
			this.getUserObject().setUrlType(urlType);
		}
	}

	/**
	 * Returns the mask through StringUtil.ifNullToBlank, while the allow flags read the raw mask
	 * through getMaskFlag instead.
	 */
	public String getActionMask() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActionMask());
	}

	/**
	 * Every allow setter ends here, so a flag change on a cached item is logged under actionMask,
	 * not under the flag's own name.
	 */
	public void setActionMask(String actionMask) {
		if (inCache) {
			String oldValue = this.getUserObject().getActionMask();
			this.getUserObject().setActionMask(actionMask);
			super.logUpdate("actionMask", oldValue, actionMask);
		} else {
			this.getUserObject().setActionMask(actionMask);
		}
	}

	/**
	 * allowAgent is a free string, not one of the mask positions, and none of the boolean allow
	 * methods touch it.
	 */
	public String getAllowAgent() {
		return StringUtil.ifNullToBlank(this.getUserObject().getAllowAgent());
	}

	public void setAllowAgent(String allowAgent) {
		if (inCache) {
			String oldValue = this.getUserObject().getAllowAgent();
			this.getUserObject().setAllowAgent(allowAgent);
			super.logUpdate("allowAgent", oldValue, allowAgent);
		} else {
			this.getUserObject().setAllowAgent(allowAgent);
		}
	}

	public long getProcessInstID() {
		return this.getUserObject().getProcessInstID();
	}

	public void setProcessInstID(long processInstID) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getProcessInstID());
			this.getUserObject().setProcessInstID(processInstID);
			super.logUpdate("processInstID", oldValue, new Long(processInstID));
		} else {
			this.getUserObject().setProcessInstID(processInstID);
		}
	}

	public String getProcessInstName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessInstName());
	}

	public void setProcessInstName(String processInstName) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessInstName();
			this.getUserObject().setProcessInstName(processInstName);
			super.logUpdate("processInstName", oldValue, processInstName);
		} else {
			this.getUserObject().setProcessInstName(processInstName);
		}
	}

	public long getProcessDefID() {
		return this.getUserObject().getProcessDefID();
	}

	public void setProcessDefID(long processDefID) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getProcessDefID());
			this.getUserObject().setProcessDefID(processDefID);
			super.logUpdate("processDefID", oldValue, new Long(processDefID));
		} else {
			this.getUserObject().setProcessDefID(processDefID);
		}
	}

	public String getProcessDefName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessDefName());
	}

	public void setProcessDefName(String processDefName) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessDefName();
			this.getUserObject().setProcessDefName(processDefName);
			super.logUpdate("processDefName", oldValue, processDefName);
		} else {
			this.getUserObject().setProcessDefName(processDefName);
		}
	}

	public String getProcessChName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessChName());
	}

	public void setProcessChName(String processChName) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessChName();
			this.getUserObject().setProcessChName(processChName);
			super.logUpdate("processChName", oldValue, processChName);
		} else {
			this.getUserObject().setProcessChName(processChName);
		}
	}

	public long getActivityInstID() {
		return this.getUserObject().getActivityInstID();
	}

	public void setActivityInstID(long activityInstID) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getActivityInstID());
			this.getUserObject().setActivityInstID(activityInstID);
			super.logUpdate("activityInstID", oldValue, new Long(activityInstID));
		} else {
			this.getUserObject().setActivityInstID(activityInstID);
		}
	}

	public String getActivityInstName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActivityInstName());
	}

	public void setActivityInstName(String activityInstName) {
		if (inCache) {
			String oldValue = this.getUserObject().getActivityInstName();
			this.getUserObject().setActivityInstName(activityInstName);
			super.logUpdate("activityInstName", oldValue, activityInstName);
		} else {
			this.getUserObject().setActivityInstName(activityInstName);
		}
	}

	public String getActivityDefID() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActivityDefID());
	}

	public void setActivityDefID(String activityDefID) {
		if (inCache) {
			String oldValue = this.getUserObject().getActivityDefID();
			this.getUserObject().setActivityDefID(activityDefID);
			super.logUpdate("activityDefID", oldValue, activityDefID);
		} else {
			this.getUserObject().setActivityDefID(activityDefID);
		}
	}

	public String getStatesList() {
		return StringUtil.ifNullToBlank(this.getUserObject().getStatesList());
	}

	public void setStatesList(String statesList) {
		if (inCache) {
			String oldValue = this.getUserObject().getStatesList();
			this.getUserObject().setStatesList(statesList);
			super.logUpdate("statesList", oldValue, statesList);
		} else {
			this.getUserObject().setStatesList(statesList);
		}
	}

	public int getTimeOutNum() {
		return this.getUserObject().getTimeOutNum();
	}

	public void setTimeOutNum(int timeOutNum) {
		if (inCache) {
			Integer oldValue = new Integer(this.getUserObject().getTimeOutNum());
			this.getUserObject().setTimeOutNum(timeOutNum);
			super.logUpdate("timeOutNum", oldValue, new Integer(timeOutNum));
		} else {
			this.getUserObject().setTimeOutNum(timeOutNum);
		}
	}

	public String getTimeOutNumDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getTimeOutNumDesc());
	}

	public void setTimeOutNumDesc(String timeOutNumDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getTimeOutNumDesc();
			this.getUserObject().setTimeOutNumDesc(timeOutNumDesc);
			super.logUpdate("timeOutNumDesc", oldValue, timeOutNumDesc);
		} else {
			this.getUserObject().setTimeOutNumDesc(timeOutNumDesc);
		}
	}

	/**
	 * Forwarded like processInstID; no link between the two IDs is enforced here.
	 */
	public long getRootProcInstID() {
		return this.getUserObject().getRootProcInstID();
	}

	public void setRootProcInstID(long rootProcInstID) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getRootProcInstID());
			this.getUserObject().setRootProcInstID(rootProcInstID);
			super.logUpdate("rootProcInstID", oldValue, new Long(rootProcInstID));
		} else {
			this.getUserObject().setRootProcInstID(rootProcInstID);
		}
	}

	public String getAssistant() {
		return StringUtil.ifNullToBlank(this.getUserObject().getAssistant());
	}

	public void setAssistant(String assistant) {
		if (inCache) {
			String oldValue = this.getUserObject().getAssistant();
			this.getUserObject().setAssistant(assistant);
			super.logUpdate("assistant", oldValue, assistant);
		} else {
			this.getUserObject().setAssistant(assistant);
		}
	}

	public String getAssistantName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getAssistantName());
	}

	public void setAssistantName(String assistantName) {
		if (inCache) {
			String oldValue = this.getUserObject().getAssistantName();
			this.getUserObject().setAssistantName(assistantName);
			super.logUpdate("assistantName", oldValue, assistantName);
		} else {
			this.getUserObject().setAssistantName(assistantName);
		}
	}

	/**
	 * The wrapper's own string fields are returned raw, so unlike the forwarding getters these
	 * return null until set.
	 */
	public String getCatalogName() {
		return this.catalogName;
	}

	public void setCatalogName(String catalogName) {
		if (inCache) {
			String oldValue = this.catalogName;
			this.catalogName = catalogName;
			super.logUpdate("catalogName", oldValue, catalogName);
		} else {
			this.catalogName = catalogName;
		}
	}

	public String getCatalogUUID() {
		return this.catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		if (inCache) {
			String oldValue = this.catalogUUID;
			this.catalogUUID = catalogUUID;
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		} else {
			this.catalogUUID = catalogUUID;
		}
	}

	public int getPressNum() {
		return this.pressNum;
	}

	/**
	 * Held in the wrapper, so the press count is logged when cached but is not present in the
	 * WFWorkItem or its data object.
	 */
	public void setPressNum(int pressNum) {
		if (inCache) {
			Integer oldValue = new Integer(this.pressNum);
			this.pressNum = pressNum;
			super.logUpdate("pressNum", oldValue, new Integer(pressNum));
		} else {
			this.pressNum = pressNum;
		}
	}

	public String getDealOpinion() {
		return this.dealOpinion;
	}

	public void setDealOpinion(String dealOpinion) {
		if (inCache) {
			String oldValue = this.dealOpinion;
			this.dealOpinion = dealOpinion;
			super.logUpdate("dealOpinion", oldValue, dealOpinion);
		} else {
			this.dealOpinion = dealOpinion;
		}
	}

	/**
	 * Deal opinion and result are plain wrapper fields, logged when cached and returned raw.
	 */
	public String getDealResult() {
		return this.dealResult;
	}

	public void setDealResult(String dealResult) {
		if (inCache) {
			String oldValue = this.dealResult;
			this.dealResult = dealResult;
			super.logUpdate("dealResult", oldValue, dealResult);
		} else {
			this.dealResult = dealResult;
		}
	}


	/**
	 * Same value as getProcessInstID, read from the wrapped WFWorkItem; there is no separate owner
	 * field.
	 */
	public long getOwnerProcessInstID() {
		return this.getProcessInstID();
	}

}
