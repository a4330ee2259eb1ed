/*
 * Reports whether the workflow engine runs embedded by asking ServerContext.
 */
package com.peldelia.workflow.governor;

import com.allavan.system.ServerContext;

public class ProductInstallManager {
	
	/**
	 * 判定工作流引擎是否在容器内运行
	 */
	public static boolean isEmbedded() {
		return ServerContext.getInstance().isEmbedded();
	}
}
