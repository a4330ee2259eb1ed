/* Stand-in for the hosting application platform: the platform's primitive data-type aliases and the data-context getter that reads each. */
package com.peldelia.ext.data.sdo.type;

import java.util.HashMap;
import java.util.Map;

public class EOSDataTypes {

	private static final Map<String, String> GETTERS = new HashMap<String, String>();

	static {
		GETTERS.put("boolean", "getBoolean");
		GETTERS.put("byte", "getByte");
		GETTERS.put("bytes", "getBytes");
		GETTERS.put("char", "getChar");
		GETTERS.put("short", "getShort");
		GETTERS.put("int", "getInt");
		GETTERS.put("long", "getLong");
		GETTERS.put("float", "getFloat");
		GETTERS.put("double", "getDouble");
		GETTERS.put("decimal", "getBigDecimal");
		GETTERS.put("integer", "getBigInteger");
		GETTERS.put("string", "getString");
		GETTERS.put("date", "getDate");
		GETTERS.put("time", "getDate");
		GETTERS.put("datetime", "getDate");
	}

	/** The name of the data-context method that reads a value of the type alias, for example "Int" gives "getInt"; an unknown alias gives "get". */
	public static String name2ContextGetFunc(String alias) {
		String getter = alias == null ? null : GETTERS.get(alias.toLowerCase());
		return getter == null ? "get" : getter;
	}
}
