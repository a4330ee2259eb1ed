/* Stand-in for the hosting application platform: the management bean of one block of settings. */
package com.allavan.common.config.mbean;

public interface ConfigMBean {

	<M extends IConfigModel> M load();

	void save(IConfigModel model);

	void apply(IConfigModel model);

	/** Saves the model and applies it. */
	void confirm(IConfigModel model);
}
