/* Stand-in for the hosting application platform: the handler of the transaction manager settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.transaction.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class TxManagerConfigHandler extends AbstractConfigurationHandler<TxManagerConfigModel> {

	public TxManagerConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public TxManagerConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public TxManagerConfigModel toModel(Module[] module) {
		return new TxManagerConfigModel();
	}

	public void toModule(TxManagerConfigModel model, Module[] module) {
	}

	public void toLoad(TxManagerConfigModel model) {
	}
}
