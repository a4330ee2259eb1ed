/* Stand-in for the hosting application platform: gives the session and request data contexts of the current call. */
package com.peldelia.ext.data.datacontext;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.datacontext.ISessionMap;

public interface IMapContextFactory {

	ISessionMap getSessionMap();

	IDataContext getRequestMap();
}
