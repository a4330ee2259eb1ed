/*
 * Hands the dictionary framework the dictionary types parsed from a bizdict.xml resource.
 */
package com.peldelia.workflow.commons.dict;

import com.allavan.server.dict.DictFactory;
import com.allavan.server.dict.DictHelper;
import com.allavan.server.dict.DictType;

import java.io.InputStream;
import java.util.Map;

public class WFDictFactoryImpl implements DictFactory {

	public Map<String, DictType> loadAllDictTypes() throws Exception {
		// The name is relative, so the file is looked up in this class's package directory.
		InputStream in = this.getClass().getResourceAsStream("bizdict.xml");
		return DictHelper.getDictTypes(in);
	}

}
