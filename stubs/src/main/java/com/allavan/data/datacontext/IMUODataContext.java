/* Stand-in for the hosting application platform: the data context of the current user (MUO), carrying the user object. */
package com.allavan.data.datacontext;

public interface IMUODataContext extends IDataContext {

	IUserObject getUserObject();
}
