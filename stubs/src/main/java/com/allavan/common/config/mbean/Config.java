/* Stand-in for the hosting application platform: the settings management bean, handing each call on to its handler. */
package com.allavan.common.config.mbean;

public class Config implements ConfigMBean {

	private final IConfigHandler handler;

	public Config(IConfigHandler handler) {
		this.handler = handler;
	}

	private IConfigHandler handler() {
		if (handler == null) {
			throw new IllegalStateException("no settings handler");
		}
		return handler;
	}

	@SuppressWarnings("unchecked")
	public <M extends IConfigModel> M load() {
		return (M) handler().load();
	}

	public void save(IConfigModel model) {
		handler().save(model);
	}

	public void apply(IConfigModel model) {
		handler().apply(model);
	}

	public void confirm(IConfigModel model) {
		save(model);
		apply(model);
	}
}
