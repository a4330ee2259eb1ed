/*
 * Loads all business dictionary types from bizdict.xml, looked up on the classpath relative to
 * this class's package and parsed by DictHelper.
 */
package com.peldelia.workflow.service.dictionary;

import com.allavan.server.dict.DictFactory;
import com.allavan.server.dict.DictHelper;
import com.allavan.server.dict.DictType;

import java.io.InputStream;
import java.util.Map;

public class WFDictFactoryImpl implements DictFactory {
	public Map<String, DictType> loadAllDictTypes() throws Exception {
		// 读入XML配置文件
		InputStream in = WFDictFactoryImpl.this.getClass().getResourceAsStream(
				"bizdict.xml");
		return DictHelper.getDictTypes(in);
	}
}
