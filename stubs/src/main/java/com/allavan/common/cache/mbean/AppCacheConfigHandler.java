/* Stand-in for the hosting application platform: the handler of the cache settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.cache.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class AppCacheConfigHandler extends AbstractConfigurationHandler<CacheConfigModel> {

	public AppCacheConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public AppCacheConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public CacheConfigModel toModel(Module[] module) {
		return new CacheConfigModel();
	}

	public void toModule(CacheConfigModel model, Module[] module) {
	}

	public void toLoad(CacheConfigModel model) {
	}
}
