/*
 * Registers the dictionary factory with DictManager by class name when the service starts; config
 * and init do nothing.
 */
package com.peldelia.workflow.service.dictionary;

import com.allavan.infra.config.Configuration;
import com.allavan.server.dict.DictManager;
import com.peldelia.workflow.service.framework.AbstractService;

public class WFRegisterDictService extends AbstractService {
	@Override
	public void config(Configuration.Group[] group) {
		
	}

	@SuppressWarnings("rawtypes")
	public Class getServiceInterface() {
		return WFRegisterDictService.class;
	}

	public void init() {
		
	}

	/**
	 * 初始化加载数据字典.
	 */
	public void start() {
		// Must name WFDictFactoryImpl exactly, so moving or renaming that class requires updating
		// this string.
		String className = "com.peldelia.workflow.service.dictionary.WFDictFactoryImpl";
		DictManager.registerFactory(className);
	}
}
