/* Stand-in for the hosting application platform: the domain's management targets (see DomainHelper). */
package com.peldelia.system.impl.deploy;

import com.allavan.system.TargetEnv;
import com.peldelia.ext.system.helper.DomainHelper;

public class DomainManager {

	public static TargetEnv getTarget(String name, boolean isGroup) {
		return DomainHelper.getTarget(name, isGroup);
	}
}
