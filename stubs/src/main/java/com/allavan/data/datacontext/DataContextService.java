/* Stand-in for the hosting application platform: the service view of the current thread's data contexts. */
package com.allavan.data.datacontext;

public class DataContextService extends DataContextManager {

	private static final ThreadLocal<DataContextService> CURRENT = new ThreadLocal<DataContextService>() {
		protected DataContextService initialValue() {
			return new DataContextService();
		}
	};

	private DataContextService() {
	}

	public static DataContextService current() {
		return CURRENT.get();
	}
}
