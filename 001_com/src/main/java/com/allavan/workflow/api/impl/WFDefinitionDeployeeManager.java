/*
 * Deploys, updates and deletes process definitions through the engine's definition manager. Where
 * a method checks its arguments, it does so before opening a session. Each engine call then runs
 * on a handle from WFBizletUtil that is passed to disConnect in finally. Engine failures are
 * reported as WFServiceException. Both deployProcess overloads apply the same rules: the deploy
 * option's mode decides how the version is handled and whether the deployment is the default one.
 * The DataObject overload first wraps its argument in a WFDeployeeOption.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFDefinitionDeployeeManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;

/**
 * 流程部署接口
 *
 */
public class WFDefinitionDeployeeManager implements IWFDefinitionDeployeeManager {

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionDeployeeManager#deleteProcessByID(long, boolean)
	 */
	public int deleteProcessByID(long processDefID, boolean isDelProcessInst)
			throws WFServiceException {
		// The handle is obtained before the try, so if getSessionHandle throws, the method fails
		// before the finally block is entered.
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("deleteProcessByID");
		int i = 0;
		try {
			i =
				EngineService.getDefinitionManager().deleteProcDefineByID(
					handle,
					processDefID,
					isDelProcessInst);
		} catch (WFReasonableException e) {
			
			
			e.printStackTrace();
			// The engine's WFReasonableException is printed and rewrapped with an empty message so
			// the declared exception type holds.
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return i;
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionDeployeeManager#deleteProcessesByName(java.lang.String, boolean)
	 */
	public long deleteProcessesByName(String processDefName,
			boolean isDelProcessInst) throws WFServiceException {
		// A null or blank name is rejected before any session is opened.
		if (StringUtil.isNullOrBlank(processDefName)) {
			throw new WFServiceException(" The first parameter 'processDefName' can't be null ");
		}
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("deleteProcessesByName");
			long i = 0;

			i =
				EngineService.getDefinitionManager().deleteProcDefinesByDefName(
					handle,
					processDefName,
					isDelProcessInst);
			return i;
		} catch (WFServiceException e) {
			
			
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionDeployeeManager#deployProcess(java.lang.String, java.lang.String, java.lang.String, com.allavan.workflow.data.WFDeployeeOption)
	 */
	public String deployProcess(
		String xmlString,
		String processDefName,
		String version,
		WFDeployeeOption option)
		throws WFServiceException {
		WFSessionHandle handle = null;

		// The XML text and the name must both be non-blank and the option non-null, all checked
		// before a session is opened.
		if (StringUtil.isNullOrBlank(xmlString)
			|| StringUtil.isNullOrBlank(processDefName)) {
			throw new WFServiceException(
				"The parameter 'xmlString'，'processDefName' is null or blank .");
		}
		if (option == null) {
			throw new WFServiceException(
				"The parameter 'WFDeployeeOption' is null .");
		}
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("deployProcess");
			// The mode sets the version handling. "default" keeps the given version and sets
			// isdefault. "new-version" blanks the version. "old-version" requires a non-blank
			// version. Any other mode, including null, fails. For example, mode "new-version" with
			// version "2.0" sends an empty version to the engine.
			boolean isdefault = false;
			if ("default".equals(option.getMode())) {
				isdefault = true;
			} else if ("new-version".equals(option.getMode())) {
				version = "";
			} else if ("old-version".equals(option.getMode())) {
				if (StringUtil.isNullOrBlank(version)) {
					throw new WFServiceException(
						" version can't be null ,because of the mode is : "
							+ option.getMode());
				}
			} else {
				// The mode is checked after the handle is opened, so the finally block still
				// releases the handle on these failure paths.
				throw new WFServiceException(
					" unknow deploy mode : " + option.getMode());
			}

			// Package id and name, version description and the publish flag come from the option,
			// and a constant false is passed in eighth position.
			String rets =
				EngineService.getDefinitionManager().deployProcess(
					handle,
					xmlString,
					option.getPackageID(),
					option.getPackageName(),
					processDefName,
					version,
					option.getVersionDesc(),
					false,
					option.isPublish(),
					isdefault);
			return rets;
		} catch (WFServiceException e) {
			
			
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionDeployeeManager#deployProcess(java.lang.String, java.lang.String, java.lang.String, commonj.sdo.DataObject)
	 */
	public String deployProcess(
		String xmlString,
		String processDefName,
		String version,
		DataObject option)
		throws WFServiceException {
		WFSessionHandle handle = null;

		if (StringUtil.isNullOrBlank(xmlString)
			|| StringUtil.isNullOrBlank(processDefName)) {
			throw new WFServiceException(
				"The parameter 'xmlString'，'processDefName' is null or blank .");
		}
		if (option == null) {
			throw new WFServiceException(
				"The parameter 'WFDeployeeOption' is null .");
		}
		// Wrapping the SDO once lets the mode and the other settings be read through the same
		// getters the bean overload uses.
		WFDeployeeOption oneOption = new WFDeployeeOption(option);
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("deployProcess");

			boolean isdefault = false;
			if ("default".equals(oneOption.getMode())) {
				isdefault = true;
			} else if ("new-version".equals(oneOption.getMode())) {
				version = "";
			} else if ("old-version".equals(oneOption.getMode())) {
				if (StringUtil.isNullOrBlank(version)) {
					throw new WFServiceException(
						" version can't be null ,because of the mode is : "
							+ oneOption.getMode());
				}
			} else {
				throw new WFServiceException(
					" unknow deploy mode : " + oneOption.getMode());
			}
			String rets =
				EngineService.getDefinitionManager().deployProcess(
					handle,
					xmlString,
					oneOption.getPackageID(),
					oneOption.getPackageName(),
					processDefName,
					version,
					oneOption.getVersionDesc(),
					false,
					oneOption.isPublish(),
					isdefault);
			return rets;
		} catch (WFServiceException e) {

			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionDeployeeManager#updateProcess(long, java.lang.String)
	 */
	public WFValidateResponse updateProcess(long procDefID, String xmlString)
			throws WFServiceException {
		WFSessionHandle handle = null;
		// Only the XML is checked; procDefID is passed to the engine as given.
		if (StringUtil.isNullOrBlank(xmlString)) {
			throw new WFServiceException(
				" The parameter is null or blank .");
		}
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("updateProcess");
			// The engine's validation response is returned unchanged to the caller.
			WFValidateResponse response = EngineService.getDefinitionManager().saveProcess(handle, procDefID, xmlString);
			return response;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
}
