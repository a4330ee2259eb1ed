/*
 * Reports whether the running application has a contribution for the workflow client extension
 * point, by asking ContributionHelper with the application name taken from ApplicationContext.
 */
package com.allavan.workflow.executetask;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.application.mbean.ContributionModel;
import com.peldelia.ext.system.helper.ContributionHelper;

public class FindContribution {
	/** "com.peldelia.workflow.client" 插件命令 **/
	public static final String client = "com.peldelia.workflow.client";
	
	/**
	 * 查找是否有这个contribution
	 */
	public boolean findClient() {
		/*
		 * 获得应用名称
		 * ApplicationContext.getInstance().getAppName() 
		 * 获得扩展点名称
		 * "com.peldelia.workflow.client" 
		 * 是否不管版本号
		 * 
		 * 返回搜到的contribution
		 * */
		ContributionModel c = ContributionHelper.findContribution(
				ApplicationContext.getInstance().getAppName(), 
				"com.peldelia.workflow.client", 
				false
				);
		
		// Any non-null model counts as found, and null means none.
		if (c == null) {
			return false;
		} else {
			return true;
		}
	}
}
