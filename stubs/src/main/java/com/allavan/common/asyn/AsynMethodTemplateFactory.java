/* Stand-in for the hosting application platform: makes templates that call methods on threads of their own. */
package com.allavan.common.asyn;

import com.allavan.data.datacontext.IMUODataContext;

public class AsynMethodTemplateFactory {

	public static AsynMethodTemplate createThreadAsynMethodTemplate() {
		return new AsynMethodTemplate(null);
	}

	public static AsynMethodTemplate createThreadAsynMethodTemplate(IMUODataContext muo) {
		return new AsynMethodTemplate(muo);
	}
}
