/* Stand-in for the hosting application platform: the user's data context (MUO), holding the entries of a map that its keys name; the user is the entry "userObject". */
package com.peldelia.ext.data.datacontext.http;

import java.util.Map;

import com.allavan.data.datacontext.DataContext;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.IUserObject;

public class MUODataContext extends DataContext implements IMUODataContext {

	private static final long serialVersionUID = 1L;

	public static final String USER_OBJECT = "userObject";

	private final String[] keys;

	public MUODataContext(Map values, String[] keys) {
		super("muo", null);
		this.keys = keys;
		for (String key : keys) {
			Object value = values.get(key);
			if (value != null) {
				set(key, value);
			}
		}
	}

	/** The names of the entries this context carries. */
	public String[] getKeys() {
		return keys;
	}

	public IUserObject getUserObject() {
		return (IUserObject) get(USER_OBJECT);
	}
}
