/* Stand-in for the hosting application platform: the per-thread stack of data contexts of one request, with the request's unique id. */
package com.allavan.data.datacontext;

import java.util.Stack;
import java.util.UUID;

public class ContextStack extends Stack<IDataContext> {

	private static final long serialVersionUID = 1L;

	private final String uniqueID = UUID.randomUUID().toString();

	public String getUniqueID() {
		return uniqueID;
	}
}
