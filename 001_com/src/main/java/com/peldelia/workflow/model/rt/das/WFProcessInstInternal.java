/*
 * Wraps a WFProcessInst user object as a persistent row of table WFProcessInst, keyed by process
 * instance id. A wrapper is built empty, copied from another WFProcessInst or from an SDO data
 * object, or given a fresh id from the unique-id service, and convert2DataObject turns it back
 * into a data object. Every getter and setter goes to the wrapped object. While the inherited
 * inCache flag is set, each setter also passes the field name, old value and new value to
 * logUpdate. The per-instance context is built lazily, and only while the wrapper is cached.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFProcessInst;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.model.rt.das.ctx.WFProcessInstContext;
import com.peldelia.workflow.model.rt.das.fac.WFDASContextFactory;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ToStringHelp;

import commonj.sdo.DataObject;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 流程实例在运行引擎的映射，包装类
 *
 */
public class WFProcessInstInternal extends PersistentObject {

	//上下文信息
	WFProcessInstContext procInstContext;

	/**
	 * Every accessor reads or writes this wrapped object, so it is never null.
	 */
	WFProcessInst userObject = null;

	/**
	 * Every other constructor calls this one first, so userObject is set before anything else
	 * touches it.
	 */
	public WFProcessInstInternal() {
		this.userObject = new WFProcessInst();
	}

	public WFProcessInstInternal(WFProcessInst userObj) throws IllegalAccessException, InvocationTargetException {
		this();
		// BeanUtils.copyProperties(dest, orig) copies each same-named readable property of userObj
		// onto the wrapper's own new instance, so the wrapper never holds the caller's object
		// itself. It throws if a property accessor fails.
		BeanUtils.copyProperties(userObject, userObj);
	}

	/**
	 * Copies the properties that are set on a WFProcessInst data object.
	 */
	public WFProcessInstInternal(DataObject dataObject) throws IllegalAccessException, InvocationTargetException {
		this();
		// Only the properties that are set on the data object arrive here, and date values come in
		// as yyyyMMddHHmmss strings.
		UserObjectConverter.copyFromDataObject(userObject, dataObject);
	}

	public WFProcessInstInternal(boolean isSetKey) {
		this();
		// When the flag is true, the id is drawn from the unique-id service during construction.
		// When it is false, the id keeps the WFProcessInst default until setProcessInstID is
		// called.
		if (isSetKey) {
			this.setProcessInstID(ServiceFactory.getUniqueService().getNextProcessInstID());
		}
	}

	public WFProcessInst getUserObject() {
		// Returns the wrapped object itself, so values set directly on it skip the logUpdate calls
		// that this class's setters make.
		return this.userObject;
	}

	/**
	 * Builds an SDO data object of type WFProcessInst from the wrapped object's fields.
	 */
	public DataObject convert2DataObject() {
		return userObject.getDataObject();
	}

	/**
	 * The summary covers five fields only, formatted by ToStringHelp.getFieldString and joined in
	 * this order: state, id, name, definition id, parent process id.
	 */
	public String toString() {
		String ret = "";
		ret += ToStringHelp.getFieldString("currentState", this.getUserObject().getCurrentState());
		ret += ToStringHelp.getFieldString("processInstID", this.getUserObject().getProcessInstID());
		ret += ToStringHelp.getFieldString("processInstName", this.getUserObject().getProcessInstName());
		ret += ToStringHelp.getFieldString("processDefID", this.getUserObject().getProcessDefID());
		ret += ToStringHelp.getFieldString("parentProcID", this.getUserObject().getParentProcID());
		return ret;
	}

	public long getProcessInstID() {
		return this.getUserObject().getProcessInstID();
	}

	/**
	 * Every setter below follows this pattern. When cached, the old value is read before the write
	 * so that logUpdate receives both values. For example, changing the id from 100 to 200 logs
	 * ("processInstID", 100, 200). If the old value were read after the write, 200 would be logged
	 * twice.
	 */
	public void setProcessInstID(long processInstID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getProcessInstID());
			this.getUserObject().setProcessInstID(processInstID);
			super.logUpdate("processInstID", oldValue, Long.valueOf(processInstID));
		} else
			this.getUserObject().setProcessInstID(processInstID);
	}

	public String getProcessInstName() {
		// String getters pass the stored value through StringUtil.ifNullToBlank, while numeric
		// getters such as getProcessInstID return the stored value as it is.
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessInstName());
	}

	public void setProcessInstName(String processInstName) {
		if (inCache) {
			// The old value is read from the user object directly, not through the getter, so the
			// log gets the raw stored value rather than the converted one.
			String oldValue = this.getUserObject().getProcessInstName();
			this.getUserObject().setProcessInstName(processInstName);
			super.logUpdate("processInstName", oldValue, processInstName);
		} else
			this.getUserObject().setProcessInstName(processInstName);
	}

	public String getProcessInstDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessInstDesc());
	}

	public void setProcessInstDesc(String processInstDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessInstDesc();
			this.getUserObject().setProcessInstDesc(processInstDesc);
			super.logUpdate("processInstDesc", oldValue, processInstDesc);
		} else
			this.getUserObject().setProcessInstDesc(processInstDesc);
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

	public String getCreator() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCreator());
	}

	public void setCreator(String creator) {
		if (inCache) {
			String oldValue = this.getUserObject().getCreator();
			this.getUserObject().setCreator(creator);
			super.logUpdate("creator", oldValue, creator);
		} else
			this.getUserObject().setCreator(creator);
	}

	public String getOwner() {
		return StringUtil.ifNullToBlank(this.getUserObject().getOwner());
	}

	public void setOwner(String owner) {
		if (inCache) {
			String oldValue = this.getUserObject().getOwner();
			this.getUserObject().setOwner(owner);
			super.logUpdate("owner", oldValue, owner);
		} else
			this.getUserObject().setOwner(owner);
	}

	public int getCurrentState() {
		return this.getUserObject().getCurrentState();
	}

	public void setCurrentState(int currentState) {
		if (inCache) {
			// Int fields are boxed with Integer.valueOf and long fields with Long.valueOf, so
			// logUpdate receives objects for both the old and the new value.
			Integer oldValue = Integer.valueOf(this.getUserObject().getCurrentState());
			this.getUserObject().setCurrentState(currentState);
			super.logUpdate("currentState", oldValue, Integer.valueOf(currentState));
		} else
			this.getUserObject().setCurrentState(currentState);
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
	 * Times are plain strings here. A wrapper built from a data object receives them already
	 * formatted as yyyyMMddHHmmss.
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

	/**
	 * The parent process and parent activity ids are plain longs. Nothing in this class checks
	 * that they refer to existing rows.
	 */
	public long getParentProcID() {
		return this.getUserObject().getParentProcID();
	}

	public void setParentProcID(long parentProcID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getParentProcID());
			this.getUserObject().setParentProcID(parentProcID);
			super.logUpdate("parentProcID", oldValue, Long.valueOf(parentProcID));
		} else
			this.getUserObject().setParentProcID(parentProcID);
	}

	public long getParentActID() {
		return this.getUserObject().getParentActID();
	}

	public void setParentActID(long parentActID) {
		if (inCache) {
			Long oldValue = Long.valueOf(this.getUserObject().getParentActID());
			this.getUserObject().setParentActID(parentActID);
			super.logUpdate("parentActID", oldValue, Long.valueOf(parentActID));
		} else
			this.getUserObject().setParentActID(parentActID);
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
	 * updateVersion is a string that is stored and logged like any other field. This class neither
	 * compares it nor changes it on its own.
	 */
	public String getUpdateVersion() {
		return StringUtil.ifNullToBlank(this.getUserObject().getUpdateVersion());
	}

	public void setUpdateVersion(String updateVersion) {
		if (inCache) {
			String oldValue = this.getUserObject().getUpdateVersion();
			this.getUserObject().setUpdateVersion(updateVersion);
			super.logUpdate("updateVersion", oldValue, updateVersion);
		} else
			this.getUserObject().setUpdateVersion(updateVersion);
	}

	public String getCatalogUUID() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCatalogUUID());
	}

	public void setCatalogUUID(String catalogUUID) {
		if (inCache) {
			String oldValue = this.getUserObject().getCatalogUUID();
			this.getUserObject().setCatalogUUID(catalogUUID);
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		} else
			this.getUserObject().setCatalogUUID(catalogUUID);
	}

	public String getCatalogName() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCatalogName());
	}

	public void setCatalogName(String catalogName) {
		if (inCache) {
			String oldValue = this.getUserObject().getCatalogName();
			this.getUserObject().setCatalogName(catalogName);
			super.logUpdate("catalogName", oldValue, catalogName);
		} else
			this.getUserObject().setCatalogName(catalogName);
	}

	/**
	 * The table name is fixed and must match the persistent table for process instances.
	 */
	public String getTableName() {
		return "WFProcessInst";
	}

	/**
	 * The key is the process instance id, boxed as a Long.
	 */
	public Object getKeyValue() {
		return Long.valueOf(this.getProcessInstID());
	}

	/**
	 * 返回流程实例的上下文信息，在第一次调用时构造
	 */
	public WFProcessInstContext getProcessInstContext() {
		// The context may only be created while this object is in the cache.
		if (!this.inCache) {
			// The check fails before any context is built, so an uncached wrapper never gets one.
			throw new RuntimeException("Can't call getContext when it is not in cache");
		}
		// This first check skips the lock once the context exists.
		if (this.procInstContext == null) {
			synchronized (this) {
				// The second check, inside the lock, stops two threads that both saw null from
				// each building a context.
				if (this.procInstContext == null) {
					WFProcessInstContext context = WFDASContextFactory.newProcessInstContext();
					// The context is linked back to this wrapper before it is stored in the field,
					// so the field never holds a context that is not yet linked to this instance.
					context.setProcessInstance(this);
					this.procInstContext = context;
				}
			}
		}
		return this.procInstContext;
	}
}
