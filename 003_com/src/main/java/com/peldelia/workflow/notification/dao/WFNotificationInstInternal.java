/*
 * Persistent wrapper around a WFNotificationInst: each notification getter and setter delegates to
 * the wrapped user object, while the tenant ID is held only in this class. Most String getters
 * pass the stored value through StringUtil.ifNullToBlank, but getState and the long getters return
 * it unchanged. getKeyValue exposes the notification ID as the record key, and setTenantID reports
 * changes to the PersistentObject base when the object is marked as cached.
 */
package com.peldelia.workflow.notification.dao;

import com.allavan.workflow.data.WFNotificationInst;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class WFNotificationInstInternal extends PersistentObject
{
   
    private static final long serialVersionUID = 1L;
 
    
    /**
     * Holds every notification field except the tenant ID; getUserObject returns this same
     * instance, so changes made through it and through the setters here affect the same object.
     */
    private WFNotificationInst userObject;

    /**
     * The tenant the notification belongs to; kept here, not in the user object.
     */
    private String tenantID;
    
    /**
     * The no-arg form starts from an empty WFNotificationInst; NotificationHelper uses it and then
     * fills each column from a result set.
     */
    public WFNotificationInstInternal()
    {
        userObject = new WFNotificationInst();
    } 
    
    /**
     * Builds a new WFNotificationInst and copies the matching bean properties from userObj into it
     * with BeanUtils, so later setters here change the new object and not the caller's.
     * IllegalAccessException and InvocationTargetException are printed and not rethrown, so
     * construction still completes with whatever properties were copied before the failure.
     */
    public WFNotificationInstInternal(WFNotificationInst userObj)
    {
        if (userObject == null)
        {
            userObject = new WFNotificationInst();
        }
        
        try
        {
            BeanUtils.copyProperties(userObject, userObj);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 消息通知表ID
     */
    public long getNotificationID() {
        // This is the same value that getKeyValue returns as the record key.
        return userObject.getNotificationID();
    }
    public void setNotificationID(long notificationID) {
        userObject.setNotificationID(notificationID);
    }

    /**
     * 消息通知类型编号
     */
    public String getType() {
        return StringUtil.ifNullToBlank(userObject.getType());
    }
    public void setType(String type) {
        userObject.setType(type);
    }

    /**
     * 消息通知标题
     */
    public String getTitle() {
        return StringUtil.ifNullToBlank(userObject.getTitle());
    }
    public void setTitle(String title) {
        userObject.setTitle(title);
    }

    /**
     * 消息通知发送者
     */
    public String getSender() {
        return StringUtil.ifNullToBlank(userObject.getSender());
    }
    public void setSender(String sender) {
        userObject.setSender(sender);
    }

    /**
     * 消息通知接收者
     */
    public String getRecipient() {
        return StringUtil.ifNullToBlank(userObject.getRecipient());
    }
    public void setRecipient(String recipient) {
        userObject.setRecipient(recipient);
    }

    /**
     * 消息通知实例状态
     */
    public String getState() {
        // Unlike the other String getters, this returns whatever the user object holds, including
        // null, without passing it through StringUtil.ifNullToBlank.
        return userObject.getState();
    }
    public void setState(String state) {
        userObject.setState(state);
    }

    /**
     * 是否超时标志
     */
    public String getTimeOutFlag() {
        return StringUtil.ifNullToBlank(userObject.getTimeOutFlag());
    }
    public void setTimeOutFlag(String timeOutFlag) {
        userObject.setTimeOutFlag(timeOutFlag);
    }

    /**
     * 是否已经提醒
     */
    public String getRemindedFlag() {
        return StringUtil.ifNullToBlank(userObject.getRemindedFlag());
    }
    public void setRemindedFlag(String remindedFlag) {
        userObject.setRemindedFlag(remindedFlag);
    }

    /**
     * 消息通知时间
     */
    public String getCreateTime() {
        return StringUtil.ifNullToBlank(userObject.getCreateTime());
    }
    public void setCreateTime(String createTime) {
        userObject.setCreateTime(createTime);
    }

    /**
     * 消息通知已读时间
     */
    public String getConfirmTime() {
        return StringUtil.ifNullToBlank(userObject.getConfirmTime());
    }
    public void setConfirmTime(String confirmTime) {
        userObject.setConfirmTime(confirmTime);
    }

    /**
     * 消息通知完成时间
     */
    public String getFinalTime() {
        return StringUtil.ifNullToBlank(userObject.getFinalTime());
    }
    public void setFinalTime(String finalTime) {
        userObject.setFinalTime(finalTime);
    }

    /**
     * 消息提醒时间
     */
    public String getRemindTime() {
        return StringUtil.ifNullToBlank(userObject.getRemindTime());
    }
    public void setRemindTime(String remindTime) {
        userObject.setRemindTime(remindTime);
    }

    /**
     * 消息通知内容
     */
    public String getMessage() {
        return StringUtil.ifNullToBlank(userObject.getMessage());
    }
    public void setMessage(String message) {
        userObject.setMessage(message);
    }

    /**
     * 可访问工作流实例连接
     */
    public String getActionURL() {
        return StringUtil.ifNullToBlank(userObject.getActionURL());
    }
    public void setActionURL(String actionURL) {
        userObject.setActionURL(actionURL);
    }

    /**
     * 流程定义编号
     */
    public long getProcDefID() {
        return userObject.getProcDefID();
    }
    public void setProcDefID(long procDefID) {
        userObject.setProcDefID(procDefID);
    }

    /**
     * 流程实例编号
     */
    public long getProcInstID() {
        return userObject.getProcInstID();
    }
    public void setProcInstID(long procInstID) {
        userObject.setProcInstID(procInstID);
    }

    /**
     * 活动实例编号
     */
    public long getActInstID() {
        return userObject.getActInstID();
    }
    public void setActInstID(long actInstID) {
        userObject.setActInstID(actInstID);
    }

    /**
     * 工作项ID
     */
    public long getWorkItemID() {
        return userObject.getWorkItemID();
    }
    public void setWorkItemID(long workItemID) {
        userObject.setWorkItemID(workItemID);
    }

    /**
     * 流程模型编码
     */
    public String getProcDefName() {
        return StringUtil.ifNullToBlank(userObject.getProcDefName());
    }
    public void setProcDefName(String procDefName) {
        userObject.setProcDefName(procDefName);
    }

    /**
     * 流程实例名称
     */
    public String getProcInstName() {
        return StringUtil.ifNullToBlank(userObject.getProcInstName());
    }
    public void setProcInstName(String procInstName) {
        userObject.setProcInstName(procInstName);
    }

    /**
     * 当前活动名称
     */
    public String getActInstName() {
        return StringUtil.ifNullToBlank(userObject.getActInstName());
    }
    public void setActInstName(String activietName) {
        userObject.setActInstName(activietName);
    }

    /**
     * 工作项名称
     */
    public String getWorkItemName() {
        return StringUtil.ifNullToBlank(userObject.getWorkItemName());
    }
    public void setWorkItemName(String workItemName) {
        userObject.setWorkItemName(workItemName);
    }
    
	/**
	 * The long notification ID is autoboxed to a Long and serves as the key that identifies this
	 * persistent record.
	 */
	public Object getKeyValue(){
		return userObject.getNotificationID();
	}
	
	public DataObject convert2DataObject() {
		return null;
	}
	/**
	 * Returns the live wrapped instance, not a copy. The tenant ID is not part of it and must be
	 * read through getTenantID.
	 */
	@Override
	public WFNotificationInst getUserObject() {
		return userObject;
	}

	public String getTenantID() {
		return this.tenantID;
	}

	/**
	 * When the inherited inCache flag is set, the old value is saved before the assignment, so
	 * logUpdate receives both the old and new tenant IDs under the property name tenantID;
	 * otherwise the field is simply assigned. This is the only setter in the class that calls
	 * logUpdate, because the others write straight into the user object.
	 */
	public void setTenantID(String tenantID) {
		if (inCache) {
			String oldValue = this.tenantID;
			this.tenantID = tenantID;
			super.logUpdate("tenantID", oldValue, tenantID);
		} else {
			this.tenantID = tenantID;
		}
	}
}
