/*
 * Keeps one process-wide ReportAppConfig in step with configuration changes. As a property change
 * listener, it copies five path, URL and charset values from each new ReportConfigModel into that
 * object, which callers read through getConfig.
 */
package com.peldelia.report.client.core.mbean;

import com.peldelia.report.server.api.ReportAppConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/* 监听配置模型变化，同步到报表应用配置
 * 
 * */
public class ApplicationReportConfig implements  PropertyChangeListener {

	private ReportAppConfig config = new ReportAppConfig();
	
	/**
	 * The instance is created when the class loads, so every handler that registers it updates the
	 * same config object.
	 */
	private static ApplicationReportConfig instance = new ApplicationReportConfig();
	
	private ApplicationReportConfig() {

	}

	public static ApplicationReportConfig getInstance() {
		return instance;
	}
	
    /**
     * Only "configModel" events are handled. Their new value must be a ReportConfigModel, or the
     * cast throws.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("configModel".equals(evt.getPropertyName())) {
        	ReportConfigModel model = (ReportConfigModel)evt.getNewValue();
            config.setConfig_ReportTempRelPath(model.getReportTempPath());
            config.setConfig_ReportImageRelPath(model.getReportImagePath());
            config.setConfig_ReportAppletRelPath(model.getAppletPath());
            config.setConfig_JRE_URL(model.getAppletURL());
            config.setConfig_HtmlCharset(model.getCharset());
        }
    }
	public ReportAppConfig getConfig() {
		return config;
	}
}
