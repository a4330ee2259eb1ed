/* Stand-in for the hosting application platform: runs work with the thread's user context (MUO) set to a given one, and puts the former one back afterwards. */
package com.peldelia.ext.common.muo;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;

public class MUOTemplate {

	public static Object execute(IMUODataContext muo, MUOCallback callback) throws Throwable {
		DataContextManager manager = DataContextManager.current();
		IMUODataContext former = manager.getMUODataContext();
		manager.setMUODataContext(muo);
		try {
			return callback.run();
		} finally {
			manager.setMUODataContext(former);
		}
	}
}
