package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流流程定义校验响应类
 *
 */

public class WFValidateResponse {

	// 是否通过
	private boolean isSuccess = false;

	// 校验错误信息
	private List<String> errorMassages = new ArrayList<String>();

	/**
	 * Gets error messages.
	 *
	 * @return the error messages
	 */
	public List<String> getErrorMassages() {
		return errorMassages;
	}

	/**
	 * Is success boolean.
	 *
	 * @return true if success, else fail
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * Set success.
	 *
	 * @param flag true if success,else false
	 */
	public void setSuccess(boolean flag) {
		this.isSuccess = flag;
	}

}
