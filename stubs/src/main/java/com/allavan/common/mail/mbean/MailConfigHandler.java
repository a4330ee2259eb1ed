/* Stand-in for the hosting application platform: the handler of the mail settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.mail.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class MailConfigHandler extends AbstractConfigurationHandler<MailConfigModel> {

	public MailConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public MailConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public MailConfigModel toModel(Module[] module) {
		return new MailConfigModel();
	}

	public void toModule(MailConfigModel model, Module[] module) {
	}

	public void toLoad(MailConfigModel model) {
	}
}
