/* Stand-in for the hosting application platform: a module's source of business dictionaries. */
package com.allavan.server.dict;

import java.util.Map;

public interface DictFactory {

	/** The module's dictionaries by type id. */
	Map<String, DictType> loadAllDictTypes() throws Exception;
}
