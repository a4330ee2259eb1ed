/* Stand-in for the hosting application platform: creates plain data contexts. */
package com.allavan.data.datacontext;

import java.util.Map;

public class DataContextFactory {

	public static IDataContext create(String name) {
		return new DataContext(name, null);
	}

	public static IDataContext create(String name, Map attributes) {
		return new DataContext(name, attributes);
	}
}
