/*
 * Wraps a WFNotificationInst user object as a PersistentObject keyed by its notification ID. Each
 * getter and setter delegates to the wrapped object. Most String getters turn null into a blank
 * value through StringUtil.ifNullToBlank, while getState returns the stored value unchanged. An
 * instance starts either from an empty user object or from a property copy of an existing one, so
 * setters on the wrapper never reach an object passed in.
 */
package com.peldelia.workflow.notification.dao;

import com.allavan.workflow.data.WFNotificationInst;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class WFNotificationInstInternal extends PersistentObject {
    private static final long serialVersionUID = 1L;

    /**
     * The value that all accessors read and write; it is never reassigned after construction, and
     * getUserObject hands it out directly.
     */
    private WFNotificationInst userObject;
    
    public WFNotificationInstInternal(){
        // Starts from an empty user object; NotificationHelper then fills it field by field from a
        // result set.
        userObject = new WFNotificationInst();
    }
    
    public WFNotificationInstInternal(WFNotificationInst userObj) {
    	if(this.userObject == null){
    		this.userObject = new WFNotificationInst();
    	}
		try {
			// BeanUtils.copyProperties copies the readable properties of userObj onto the fresh
			// user object, so later setters on this wrapper leave userObj unchanged. On an access
			// or invocation failure the stack trace is printed and construction still completes
			// with whatever was copied.
			BeanUtils.copyProperties(this.userObject, userObj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public long getNotificationID() {
        return userObject.getNotificationID();
    }

    public void setNotificationID(long notificationID) {
        userObject.setNotificationID(notificationID);
    }

    public String getType() {
        // A null type comes back as a blank value, so callers can compare it without a null check.
        return StringUtil.ifNullToBlank(userObject.getType());
    }

    public void setType(String type) {
        userObject.setType(type);
    }

    public String getTitle() {
        return StringUtil.ifNullToBlank(userObject.getTitle());
    }

    public void setTitle(String title) {
        userObject.setTitle(title);
    }

    public String getSender() {
        return StringUtil.ifNullToBlank(userObject.getSender());
    }

    public void setSender(String sender) {
        userObject.setSender(sender);
    }

    public String getRecipient() {
        return StringUtil.ifNullToBlank(userObject.getRecipient());
    }

    public void setRecipient(String recipient) {
        userObject.setRecipient(recipient);
    }

    public String getState() {
        // Unlike the other String getters this one does no blank substitution, so a null state is
        // returned as null.
        return userObject.getState();
    }

    public void setState(String state) {
        userObject.setState(state);
    }

    public String getTimeOutFlag() {
        return StringUtil.ifNullToBlank(userObject.getTimeOutFlag());
    }

    public void setTimeOutFlag(String timeOutFlag) {
        userObject.setTimeOutFlag(timeOutFlag);
    }

    public String getRemindedFlag() {
        return StringUtil.ifNullToBlank(userObject.getRemindedFlag());
    }

    public void setRemindedFlag(String remindedFlag) {
        userObject.setRemindedFlag(remindedFlag);
    }

    public String getCreateTime() {
        // Times are held as strings; NotificationHelper formats them with
        // CalenderUtil.getTimeString, and an unset time reads as blank here.
        return StringUtil.ifNullToBlank(userObject.getCreateTime());
    }

    public void setCreateTime(String createTime) {
        userObject.setCreateTime(createTime);
    }

    public String getConfirmTime() {
        return StringUtil.ifNullToBlank(userObject.getConfirmTime());
    }

    public void setConfirmTime(String confirmTime) {
        userObject.setConfirmTime(confirmTime);
    }

    public String getFinalTime() {
        return StringUtil.ifNullToBlank(userObject.getFinalTime());
    }

    public void setFinalTime(String finalTime) {
        userObject.setFinalTime(finalTime);
    }

    public String getRemindTime() {
        return StringUtil.ifNullToBlank(userObject.getRemindTime());
    }

    public void setRemindTime(String remindTime) {
        userObject.setRemindTime(remindTime);
    }

    public String getMessage() {
        return StringUtil.ifNullToBlank(userObject.getMessage());
    }

    public void setMessage(String message) {
        userObject.setMessage(message);
    }

    public String getActionURL() {
        return StringUtil.ifNullToBlank(userObject.getActionURL());
    }

    public void setActionURL(String actionURL) {
        userObject.setActionURL(actionURL);
    }

    /**
     * IDs are primitive longs; a SQL NULL ID column loaded by NotificationHelper arrives as 0
     * because ResultSet.getLong maps NULL to 0.
     */
    public long getProcDefID() {
        return userObject.getProcDefID();
    }

    public void setProcDefID(long procDefID) {
        userObject.setProcDefID(procDefID);
    }

    public long getProcInstID() {
        return userObject.getProcInstID();
    }

    public void setProcInstID(long procInstID) {
        userObject.setProcInstID(procInstID);
    }

    public long getActInstID() {
        return userObject.getActInstID();
    }

    public void setActInstID(long actInstID) {
        userObject.setActInstID(actInstID);
    }

    public long getWorkItemID() {
        return userObject.getWorkItemID();
    }

    public void setWorkItemID(long workItemID) {
        userObject.setWorkItemID(workItemID);
    }

    public String getProcDefName() {
        return StringUtil.ifNullToBlank(userObject.getProcDefName());
    }

    public void setProcDefName(String procDefName) {
        userObject.setProcDefName(procDefName);
    }

    public String getProcInstName() {
        return StringUtil.ifNullToBlank(userObject.getProcInstName());
    }

    public void setProcInstName(String procInstName) {
        userObject.setProcInstName(procInstName);
    }

    public String getActInstName() {
        return StringUtil.ifNullToBlank(userObject.getActInstName());
    }

    public void setActInstName(String activietName) {
        userObject.setActInstName(activietName);
    }

    public String getWorkItemName() {
        return StringUtil.ifNullToBlank(userObject.getWorkItemName());
    }

    public void setWorkItemName(String workItemName) {
        userObject.setWorkItemName(workItemName);
    }

    @Override
    public Object getKeyValue() {
        // The key is the notification ID boxed as a Long, e.g. ID 42 gives Long 42, so two
        // wrappers with the same ID share a key.
        return Long.valueOf(userObject.getNotificationID());
    }

    @Override
    public DataObject convert2DataObject() {
        return null;
    }

    @Override
    public WFNotificationInst getUserObject() {
        // Returns the wrapped object itself, so a change made through it shows up in this
        // wrapper's getters.
        return this.userObject;
    }
}
