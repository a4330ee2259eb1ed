/* Stand-in for the hosting application platform: one entry of a business dictionary, with its place in the entry tree. */
package com.allavan.server.dict;

import java.util.List;

public interface DictEntry {

	String getDictId();

	String getDictName();

	/** The depth of the entry in its tree, 1 for a top entry. */
	int getLevel();

	String getFilter1();

	String getFilter2();

	DictEntry getParent();

	List<DictEntry> getChildren();
}
