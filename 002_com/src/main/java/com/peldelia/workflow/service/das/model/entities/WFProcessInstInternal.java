/*
 * Wraps a WFProcessInst user object, stored in table WFProcessInst and keyed by its process
 * instance ID. Each property pair delegates to the wrapped object. String getters pass the value
 * through StringUtil.ifNullToBlank, except getCatalogUUID and getCatalogName, which return it as
 * stored. Each setter tests inCache first; when it is set, the setter reads the old value, writes
 * the new one and then passes both to logUpdate under the property name. A cached instance can
 * also hand out a lazily built WFProcessInstContext. convert2DataObject turns the wrapped object
 * into an SDO DataObject of the registered WFProcessInst type.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFProcessInst;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.context.WFDASContextFactory;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Process instance as the engine holds it: a wrapper around the public WFProcessInst. While
 * cached, every setter logs the old and new value.
 */
public class WFProcessInstInternal extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * This wrapped object holds every persisted property, and the getters and setters of this
	 * class read and write it directly.
	 */
	WFProcessInst userObject = null;

	/**
	 * Context of this process instance, built on the first call of getProcessInstContext.
	 */
	WFProcessInstContext processInstContext;

	/**
	 * The no-argument constructor always gives the wrapper a fresh, empty WFProcessInst, so after
	 * construction getUserObject has an object to return.
	 */
	public WFProcessInstInternal() {
		this.userObject = new WFProcessInst();
	}

	public WFProcessInstInternal(WFProcessInst userObj) throws IllegalAccessException, InvocationTargetException {
		// this() creates the empty WFProcessInst first, and the bean properties of userObj are
		// then copied into it, so the wrapper holds its own object rather than userObj. Reflection
		// failures propagate as the declared checked exceptions.
		this();
		BeanUtils.copyProperties(userObject, userObj);
	}

	/**
	 * Returns the wrapped object itself. Changes made through it bypass the inCache check and
	 * logUpdate.
	 */
	public WFProcessInst getUserObject() {
		return this.userObject;
	}

	public DataObject convert2DataObject() {
		// The type is looked up by namespace and name in ExtendedTypeHelper, and DataUtil then
		// converts the wrapped object to that type.
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFProcessInst");
		return DataUtil.toDataObject(userObject, type);
	}

	public Object getKeyValue() {
		// The key boxes getProcessInstID into a Long, so two wrappers with the same ID give equal
		// keys.
		return new Long(this.getProcessInstID());
	}

	public String getTableName() {
		// The table name is WFProcessInst, not the name of this class.
		return "WFProcessInst";
	}

	/**
	 * Returns the context of this process instance, built on the first call. Only a cached
	 * instance has one.
	 */
	public WFProcessInstContext getProcessInstContext() {
		// The check runs on every call, even after a context exists, so this throws
		// RuntimeException whenever inCache is false.
		if (!this.inCache) {
			throw new RuntimeException("Can't call getContext when it is not in cache");
		}
		// Double-checked creation: the unlocked check skips the lock once a context exists. The
		// second check inside synchronized (this) stops two threads that both saw null from each
		// building a context. The lock is this wrapper, so other code that locks the same object
		// waits here too.
		if (this.processInstContext == null) {
			synchronized (this) {
				if (this.processInstContext == null) {
					WFProcessInstContext ctx = WFDASContextFactory.newProcessInstContext();
					// The context is linked back to this instance before it is stored in the
					// field, so the field is set only once the context points to its process
					// instance.
					ctx.setProcessInstance(this);
					this.processInstContext = ctx;
				}
			}
		}
		return this.processInstContext;
	}

	public long getProcessInstID() {
		return this.getUserObject().getProcessInstID();
	}

	public void setProcessInstID(long processInstID) {
		if (inCache) {
			// Primitive values are boxed with new Long or new Integer so the old and new value can
			// be passed to logUpdate as objects. The other long and int setters follow the same
			// pattern.
			Long oldValue = new Long(this.getUserObject().getProcessInstID());
			// The old value is read before the write; read afterwards, logUpdate would receive the
			// new value twice.
			this.getUserObject().setProcessInstID(processInstID);
			super.logUpdate("processInstID", oldValue, new Long(processInstID));
		} else {
			this.getUserObject().setProcessInstID(processInstID);
		}
	}

	public String getProcessInstName() {
		// Name and description getters go through StringUtil.ifNullToBlank. The raw value, null
		// included, is visible only through getUserObject.
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessInstName());
	}

	public void setProcessInstName(String processInstName) {
		// No comparison is made, so setting the same value again while cached still calls
		// logUpdate.
		if (inCache) {
			String oldValue = this.getUserObject().getProcessInstName();
			this.getUserObject().setProcessInstName(processInstName);
			super.logUpdate("processInstName", oldValue, processInstName);
		} else {
			this.getUserObject().setProcessInstName(processInstName);
		}
	}

	public String getProcessInstDesc() {
		return StringUtil.ifNullToBlank(this.getUserObject().getProcessInstDesc());
	}

	public void setProcessInstDesc(String processInstDesc) {
		if (inCache) {
			String oldValue = this.getUserObject().getProcessInstDesc();
			this.getUserObject().setProcessInstDesc(processInstDesc);
			super.logUpdate("processInstDesc", oldValue, processInstDesc);
		} else {
			this.getUserObject().setProcessInstDesc(processInstDesc);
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

	public String getCreator() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCreator());
	}

	public void setCreator(String creator) {
		if (inCache) {
			String oldValue = this.getUserObject().getCreator();
			this.getUserObject().setCreator(creator);
			super.logUpdate("creator", oldValue, creator);
		} else {
			this.getUserObject().setCreator(creator);
		}
	}

	public String getOwner() {
		return StringUtil.ifNullToBlank(this.getUserObject().getOwner());
	}

	public void setOwner(String owner) {
		if (inCache) {
			String oldValue = this.getUserObject().getOwner();
			this.getUserObject().setOwner(owner);
			super.logUpdate("owner", oldValue, owner);
		} else {
			this.getUserObject().setOwner(owner);
		}
	}

	public int getCurrentState() {
		// int and long getters return the wrapped object's value unchanged, with no null mapping.
		return this.getUserObject().getCurrentState();
	}

	public void setCurrentState(int currentState) {
		if (inCache) {
			Integer oldValue = new Integer(this.getUserObject().getCurrentState());
			this.getUserObject().setCurrentState(currentState);
			super.logUpdate("currentState", oldValue, new Integer(currentState));
		} else {
			this.getUserObject().setCurrentState(currentState);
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

	public long getLimitNum() {
		return this.getUserObject().getLimitNum();
	}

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
		// The limit description is a separate String property, and setLimitNum in this class does
		// not touch it.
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

	public String getCreateTime() {
		// Times are kept and logged as strings; this class does no parsing or format check on
		// them.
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

	public long getParentProcID() {
		// Parent process and activity IDs are plain long values stored as given. Nothing here ties
		// them to an existing instance.
		return this.getUserObject().getParentProcID();
	}

	public void setParentProcID(long parentProcID) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getParentProcID());
			this.getUserObject().setParentProcID(parentProcID);
			super.logUpdate("parentProcID", oldValue, new Long(parentProcID));
		} else {
			this.getUserObject().setParentProcID(parentProcID);
		}
	}

	public long getParentActID() {
		return this.getUserObject().getParentActID();
	}

	public void setParentActID(long parentActID) {
		if (inCache) {
			Long oldValue = new Long(this.getUserObject().getParentActID());
			this.getUserObject().setParentActID(parentActID);
			super.logUpdate("parentActID", oldValue, new Long(parentActID));
		} else {
			this.getUserObject().setParentActID(parentActID);
		}
	}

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

	public int getTimeOutNum() {
		// timeOutNum is an int kept apart from the String isTimeOut. Each has its own setter and
		// its own logged property name.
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

	public String getUpdateVersion() {
		return StringUtil.ifNullToBlank(this.getUserObject().getUpdateVersion());
	}

	public void setUpdateVersion(String updateVersion) {
		if (inCache) {
			String oldValue = this.getUserObject().getUpdateVersion();
			this.getUserObject().setUpdateVersion(updateVersion);
			super.logUpdate("updateVersion", oldValue, updateVersion);
		} else {
			this.getUserObject().setUpdateVersion(updateVersion);
		}
	}

	public String getCatalogUUID() {
		// Unlike the other String getters, the catalog UUID and catalog name skip
		// StringUtil.ifNullToBlank, so callers may receive null.
		return this.getUserObject().getCatalogUUID();
	}

	public void setCatalogUUID(String catalogUUID) {
		if (inCache) {
			String oldValue = this.getUserObject().getCatalogUUID();
			this.getUserObject().setCatalogUUID(catalogUUID);
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		} else {
			this.getUserObject().setCatalogUUID(catalogUUID);
		}
	}

	public String getCatalogName() {
		return this.getUserObject().getCatalogName();
	}

	public void setCatalogName(String catalogName) {
		if (inCache) {
			String oldValue = this.getUserObject().getCatalogName();
			this.getUserObject().setCatalogName(catalogName);
			super.logUpdate("catalogName", oldValue, catalogName);
		} else {
			this.getUserObject().setCatalogName(catalogName);
		}
	}


	public long getOwnerProcessInstID() {
		// Returns this instance's own ID, the same value that getProcessInstID and getKeyValue
		// use.
		return this.getProcessInstID();
	}

}
