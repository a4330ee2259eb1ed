/*
 * Reads dictionary types from three classpath XML resources and returns those from the unsuffixed
 * default file; each locale file is parsed only to register localized type and entry names through
 * DictHelper, keyed by its locale string. The names have no leading slash, so getResourceAsStream
 * resolves them relative to this class's package.
 */
package com.peldelia.workflow.service.dictionary;

import com.allavan.server.dict.DictEntry;
import com.allavan.server.dict.DictFactory;
import com.allavan.server.dict.DictHelper;
import com.allavan.server.dict.DictType;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

public class WFDictFactoryImpl implements DictFactory {
	private static final String DEFAULT_LOCALE = "default";// 默认
	public Map<String, DictType> loadAllDictTypes() throws Exception {
		String enUsFile = "bizdict_en_US.xml";
		String zhCnFile = "bizdict_zh_CN.xml";
		String defaultFile = "bizdict.xml";
		
		// TreeMap sorts the keys as default, en_US, zh_CN, so the default map is set before any
		// locale file is read.
		TreeMap<String, String> allFiles = new TreeMap<String, String>();
		allFiles.put(DEFAULT_LOCALE, defaultFile);
		allFiles.put("zh_CN", zhCnFile);
		allFiles.put("en_US", enUsFile);
		
		Map<String, DictType> dictMap = null;
		
		// 从资源文件中读取多语言信息.
		for (String localeStr : allFiles.keySet()) {
			String file = allFiles.get(localeStr);
			InputStream in = null;
			try {
				in = getClass().getResourceAsStream(file);
				Map<String, DictType> map = DictHelper.getDictTypes(in);
				
				// 返回默认配置信息.
				if(localeStr.equals(DEFAULT_LOCALE)) {
					dictMap = map;
				} else {
					// 根据国际化配置信息.
					for(String dictTypeId : map.keySet()) {
						DictType dictType = map.get(dictTypeId);
						DictHelper.addDictTypeI18n(localeStr, dictTypeId, dictType.getDictTypeName());
						for(DictEntry dictEntry : dictType.getDictEntries()) {
							DictHelper.addDictEntryI18n(localeStr, 
									dictTypeId, 
									dictEntry.getDictId(), 
									dictEntry.getDictName());
						}
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				try {
					// Close errors are ignored, including a null stream from an absent resource,
					// so they cannot replace an exception thrown from the try block.
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		return dictMap;
	}
}
