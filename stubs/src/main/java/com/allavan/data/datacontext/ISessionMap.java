/* Stand-in for the hosting application platform: the session data context; its root object is the session it maps. */
package com.allavan.data.datacontext;

public interface ISessionMap extends IDataContext {

	IUserObject getUserObject();
}
