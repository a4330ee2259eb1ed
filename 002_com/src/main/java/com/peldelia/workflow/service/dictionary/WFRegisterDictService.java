/*
 * Registers WFDictFactoryImpl with DictManager by fully qualified class name when the service
 * starts; config and init do nothing, and the service is keyed by its own class.
 */
package com.peldelia.workflow.service.dictionary;

import com.allavan.infra.config.Configuration;
import com.allavan.server.dict.DictManager;
import com.peldelia.workflow.service.framework.AbstractService;

/**
 * 启动时注册流程的业务字典工厂WFDictFactoryImpl
 * 
 */
public class WFRegisterDictService extends AbstractService {
	public void config(Configuration.Group[] cfg) {
		
	}
	
	public Class getServiceInterface() {
		return WFRegisterDictService.class;
	}

	public void init() {
		
	}
	
	public void start() {
		DictManager.registerFactory("com.peldelia.workflow.service.dictionary.WFDictFactoryImpl");
	}
}
