package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 部署时流程定义的临时对象.<br>
 * 验证数据合法性后判断进行新增操作还是修改操作.<br>
 */
public class WFProcessDefineTemp extends PersistentObject{

	/**
	 * 新增
	 */
	public static final String MODIFY_STATE_NEW = "9";
	
	/**
	 * 无变化
	 */
	public static final String MODIFY_STATE_NORMAL = "0";
	
	/**
	 * 有变化
	 */
	public static final String MODIFY_STATE_MODIFIED = "1";
	
	/**
	 * Every getter and setter below delegates to this object, so it must never be null once
	 * constructed.
	 */
	private WFProcessDefine userObject;
	
	
	/**
	 * Holds one of the MODIFY_STATE_* codes; it stays null until deployment decides between insert
	 * and update.
	 */
	private String modifyState = null;
	
	/**
	 * Pattern yields 14-digit stamps such as 20240101093000. SimpleDateFormat keeps state, so one
	 * instance must not be shared across threads.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Starts with an empty process definition so the delegating accessors never see a null target.
	 */
	public WFProcessDefineTemp() {
		userObject = new WFProcessDefine();
	}
	
	/**
	 * @param userObj 要复制属性的流程定义
	 */
	public WFProcessDefineTemp(WFProcessDefine userObj){
		// The field is always null when this constructor starts, so a fresh definition is always
		// created here.
		if(userObject == null){
			userObject = new WFProcessDefine();
		}
		try {
			// Copies properties into a new object rather than keeping the caller's reference, so
			// later setters on this wrapper leave userObj unchanged. Copy failures are only
			// printed and leave a partly filled object.
			BeanUtils.copyProperties(userObject, userObj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public WFProcessDefine getUserObject() {
		return userObject;
	}
	
	/**
	 * No data-object form exists for this temporary object; callers always get null.
	 */
	public DataObject convert2DataObject() {
		return null;
	}
	

	/**
	 * 取 createTime.
	 *
	 * @return String createTime
	 */
	public String getCreateTime() {
		// The string getters turn null into blank so comparisons during deployment need no null
		// checks.
		return StringUtil.ifNullToBlank(getUserObject().getCreateTime());
	}

	/**
	 * 取 currentFlag.
	 *
	 * @return String currentFlag
	 */
	public String getCurrentFlag() {
		return StringUtil.ifNullToBlank(getUserObject().getCurrentFlag());
	}

	/**
	 * 取 currentState.
	 *
	 * @return Integer currentState
	 */
	public Integer getCurrentState() {
		// Unlike the string getters, this returns null unchanged.
		return getUserObject().getCurrentState();
	}

	/**
	 * 取 description.
	 *
	 * @return String description
	 */
	public String getDescription() {
		return StringUtil.ifNullToBlank(getUserObject().getDescription());
	}

	/**
	 * 取 packageID.
	 *
	 * @return String packageID
	 */
	public String getPackageID() {
		return StringUtil.ifNullToBlank(getUserObject().getPackageID());
	}

	/**
	 * 取 packageName.
	 *
	 * @return String packageName
	 */
	public String getPackageName() {
		return StringUtil.ifNullToBlank(getUserObject().getPackageName());
	}

	/**
	 * 取 processChName.
	 *
	 * @return String processChName
	 */
	public String getProcessChName() {
		return StringUtil.ifNullToBlank(getUserObject().getProcessChName());
	}

	/**
	 * 取 processDefID.
	 *
	 * @return Long processDefID
	 */
	public Long getProcessDefID() {
		// May be null for a definition that has not been assigned an ID yet.
		return getUserObject().getProcessDefID();
	}

	/**
	 * 取 processDefName.
	 *
	 * @return String processDefName
	 */
	public String getProcessDefName() {
		return StringUtil.ifNullToBlank(getUserObject().getProcessDefName());
	}

	/**
	 * 取 processDefOwner.
	 *
	 * @return String processDefOwner
	 */
	public String getProcessDefOwner() {
		return StringUtil.ifNullToBlank(getUserObject().getProcessDefOwner());
	}

	/**
	 * 取 updateTime.
	 *
	 * @return String updateTime
	 */
	public String getUpdateTime() {
		return StringUtil.ifNullToBlank(getUserObject().getUpdateTime());
	}

	/**
	 * 取 versionDesc.
	 *
	 * @return String versionDesc
	 */
	public String getVersionDesc() {
		return StringUtil.ifNullToBlank(getUserObject().getVersionDesc());
	}

	/**
	 * 取 versionSign.
	 *
	 * @return String versionSign
	 */
	public String getVersionSign() {
		return StringUtil.ifNullToBlank(getUserObject().getVersionSign());
	}

	/**
	 * 设置 createTime.
	 *
	 * @param createTime createTime.
	 */
	public void setCreateTime(String createTime) {
		getUserObject().setCreateTime(createTime);
	}

	/**
	 * 设置 currentFlag.
	 *
	 * @param currentFlag currentFlag.
	 */
	public void setCurrentFlag(String currentFlag) {
		getUserObject().setCurrentFlag(currentFlag);
	}

	/**
	 * 设置 currentState.
	 *
	 * @param currentState currentState.
	 */
	public void setCurrentState(Integer currentState) {
		getUserObject().setCurrentState(currentState);
	}

	/**
	 * 设置 description.
	 *
	 * @param description description.
	 */
	public void setDescription(String description) {
		getUserObject().setDescription(description);
	}

	/**
	 * 设置 packageID.
	 *
	 * @param packageId packageID.
	 */
	public void setPackageID(String packageId) {
		getUserObject().setPackageID(packageId);
	}

	/**
	 * 设置 packageName.
	 *
	 * @param packageName packageName.
	 */
	public void setPackageName(String packageName) {
		getUserObject().setPackageName(packageName);
	}

	/**
	 * 设置 processChName.
	 *
	 * @param processChName processChName.
	 */
	public void setProcessChName(String processChName) {
		getUserObject().setProcessChName(processChName);
	}

	/**
	 * 设置 processDefID.
	 *
	 * @param processDefId processDefID.
	 */
	public void setProcessDefID(Long processDefId) {
		getUserObject().setProcessDefID(processDefId);
	}

	/**
	 * 设置 processDefName.
	 *
	 * @param processDefName processDefName.
	 */
	public void setProcessDefName(String processDefName) {
		getUserObject().setProcessDefName(processDefName);
	}

	/**
	 * 设置 processDefOwner.
	 *
	 * @param processDefOwner processDefOwner.
	 */
	public void setProcessDefOwner(String processDefOwner) {
		getUserObject().setProcessDefOwner(processDefOwner);
	}

	/**
	 * 设置 updateTime.
	 *
	 * @param updateTime updateTime.
	 */
	public void setUpdateTime(String updateTime) {
		getUserObject().setUpdateTime(updateTime);
	}

	/**
	 * 设置 versionDesc.
	 *
	 * @param versionDesc versionDesc.
	 */
	public void setVersionDesc(String versionDesc) {
		getUserObject().setVersionDesc(versionDesc);
	}

	/**
	 * 设置 versionSign.
	 *
	 * @param versionSign versionSign.
	 */
	public void setVersionSign(String versionSign) {
		getUserObject().setVersionSign(versionSign);
	}
	
	/**
	 * 取 hasActiveInstance.
	 *
	 * @return String hasActiveInstance
	 */
	public String getHasActiveInstance() {
		return StringUtil.ifNullToBlank(getUserObject().getHasActiveInstance());
	}

	/**
	 * 设置 hasActiveInstance.
	 *
	 * @param hasActiveInstance hasActiveInstance
	 */
	public void setHasActiveInstance(String hasActiveInstance) {
		getUserObject().setHasActiveInstance(hasActiveInstance);
	}


	/**
	 * 取 operator.
	 *
	 * @return String operator
	 */
	public String getOperator() {
		return StringUtil.ifNullToBlank(getUserObject().getOperator());
	}

	/**
	 * 设置 operator.
	 *
	 * @param operator operator
	 */
	public void setOperator(String operator) {
		getUserObject().setOperator(operator);
	}


	/* (non-Javadoc)
	 * @see com.peldelia.workflow.service.das.model.notify.PersistentObject#getKeyValue()
	 */
	public Object getKeyValue() {
		// Unboxes the ID, so this throws NullPointerException while processDefID is unset.
		return new Long(getProcessDefID().longValue());
	}

	/**
	 * 取 catalogUUID.
	 *
	 * @return String catalogUUID
	 */
	public String getCatalogUUID() {
		// Not blank-normalised like the other string getters; this can return null.
		return getUserObject().getCatalogUUID();
	}

	/**
	 * 设置 catalogUUID.
	 *
	 * @param catalogUUID catalogUUID.
	 */
	public void setCatalogUUID(String catalogUUID) {
		getUserObject().setCatalogUUID(catalogUUID);
	}

	/**
	 * 取 modifyState.
	 *
	 * @return String modifyState
	 */
	public String getModifyState() {
		return modifyState;
	}

	/**
	 * 设置 modifyState.
	 *
	 * @param modifyState modifyState.
	 */
	public void setModifyState(String modifyState) {
		this.modifyState = modifyState;
	}

}
