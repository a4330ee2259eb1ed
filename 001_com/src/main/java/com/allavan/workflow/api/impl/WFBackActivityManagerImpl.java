/*
 * Supports rolling a process back: it lists the earlier activities reachable from a current
 * activity instance, and moves that instance back to a chosen one. An activity instance id of 0 is
 * rejected with a WFServiceException before any session is opened. Otherwise the method opens a
 * handle, makes one call to the engine's rollback manager and releases the handle in finally. Both
 * query methods pass the fixed lookup mode "path" to the engine, and the bean and 4SDO variants
 * differ only in how each returned Activity is converted.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFBackActivityManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.Activity;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程回退接口
 *
 */
public class WFBackActivityManagerImpl implements IWFBackActivityManager {

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFBackActivityManager#getPreviousActivities(long, java.lang.String)
	 */
	public List<WFActivityDefine> getPreviousActivities(long currentActInstID, String destActDefID) throws WFServiceException {
		// A zero id is treated as missing and fails before a session is opened.
		if (currentActInstID == 0) {
			throw new WFServiceException("BL_getPreviousActivities :Parameter Error!");
		}
		List<WFActivityDefine> preActivities = new ArrayList<WFActivityDefine>();
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getPreviousActivities");
			// destActDefID is forwarded as given, and the fixed "path" argument selects the
			// engine's lookup mode for previous activities.
			Activity[] arr = EngineService.getRollBackManager().getPreviousActivities(handle, currentActInstID, destActDefID, "path");
			for (int i = 0; i < arr.length; i++) {
				WFActivityDefine actDefine = arr[i].getUserBean();
				preActivities.add(actDefine);
			}
			return preActivities;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFBackActivityManager#backActivity(long, java.lang.String, java.lang.String)
	 */
	public void backActivity(long currentActInstID, String destActDefID, String rollBackStrategy) throws WFServiceException {
		if (currentActInstID != 0 && (rollBackStrategy != null || !rollBackStrategy.equals(""))) {
			WFSessionHandle handle = null;
			try {
				// The handle opened here is passed to disConnect on every path through this
				// method.
				handle = WFBizletUtil.getSessionHandle();
				handle.setMethodName("backActivity");
				// rollBackStrategy is forwarded unchanged and chooses how the engine performs the
				// rollback to destActDefID.
				EngineService.getRollBackManager().rollbackToActivity(handle, currentActInstID, destActDefID, rollBackStrategy);
			} catch (WFReasonableException ex) {
				// The engine's WFReasonableException is wrapped with an empty message, so callers
				// only have to handle the declared WFServiceException.
				throw new WFServiceException(ex, "");
			} finally {
				WFBizletUtil.disConnect(handle);
			}
		} else {
			// A zero activity instance id lands here and fails without opening a session.
			throw new WFServiceException("BL_rollbackToActivity :Parameter Error!");
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFBackActivityManager#getPreviousActivities4SDO(long, java.lang.String)
	 */
	public DataObject[] getPreviousActivities4SDO(long currentActInstID, String destActDefID) throws WFServiceException {
		if (currentActInstID == 0) {
			throw new WFServiceException("BL_getPreviousActivities :Parameter Error!");
		}
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getPreviousActivities4SDO");
			Activity[] arr = EngineService.getRollBackManager().getPreviousActivities(handle, currentActInstID, destActDefID, "path");
			// The array is sized to the engine result so that each Activity maps to the same
			// index.
			DataObject[] datas = new DataObject[arr.length];
			for (int i = 0; i < arr.length; i++) {
				datas[i] = arr[i].getDataObject();
			}
			return datas;
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

}
