/* Stand-in for the hosting application platform: a business dictionary (type), with its top entries. */
package com.allavan.server.dict;

import java.util.List;

public interface DictType {

	String getDictTypeName();

	List<DictEntry> getDictEntries();
}
