/*
 * On runtime start, sets up the dictionary factory from the user configuration's "Dict" module and
 * calls RuntimeHelper.getLoadingMode. It then stores in Constants.hasImprimatur whether the
 * "richweb" component check passes. Stop does nothing.
 */
package com.peldelia.web.startup;

import com.allavan.infra.config.Configuration;
import com.allavan.runtime.core.IRuntimeListener;
import com.allavan.runtime.core.RuntimeEvent;
import com.allavan.server.dict.DictManager;
import com.allavan.web.Constants;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.runtime.resource.RuntimeHelper;

public class WebUIStartUpListener implements IRuntimeListener {

	public void start(RuntimeEvent event) {
		Configuration.Module moduleObj = event.getUserConfiguration().getModule("Dict");
		DictManager.initDictFactory(moduleObj);
		RuntimeHelper.getLoadingMode();
		try {
			Constants.hasImprimatur = ImprimaturMgr.checkComponent("richweb");
		} catch (Exception e) {
			// 组件检查失败时保持默认值
		}
	}

	public void stop(RuntimeEvent event) {
	}

}
