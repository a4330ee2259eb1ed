/* Stand-in for the hosting application platform: reads a settings model from its files, writes it back, and applies it to the running system. */
package com.allavan.common.config.mbean;

public interface IConfigHandler<M extends IConfigModel> {

	M load();

	void save(M model);

	void apply(M model);
}
