/* Stand-in for the hosting application platform: the handler of the handler access settings file; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.access.client.mbean;

import com.allavan.common.config.mbean.IConfigHandler;

public class HandleAccessConfigHandler implements IConfigHandler<HandleAccessConfigModel> {

	public HandleAccessConfigHandler(String fileLocation) {
	}

	public HandleAccessConfigModel load() {
		return new HandleAccessConfigModel();
	}

	public void save(HandleAccessConfigModel model) {
	}

	public void apply(HandleAccessConfigModel model) {
	}
}
