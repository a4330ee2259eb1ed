/*
 * Groups the engine settings into sub-models, one per configuration group. Each field is a plain
 * reference set through its setter, and each getter returns null until that setter has run.
 */
package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

public class WFEngineConfigModel implements IConfigModel {

	private static final long serialVersionUID = -2149932002886780543L;
	private WFMailConfigModel mailModel;
	private WFTransportHistoryConfigModel transportHistoryModel;
	/**
	 * WFEngineConfigurationHandler.toModel never fills relativeDataModel and toModule never writes
	 * it, so after loading from configuration it stays null unless it is set directly.
	 */
	private WFRelativeDataConfigModel relativeDataModel;
	private WFStartupModel startupModel;

	public WFStartupModel getStartupModel() {
		return startupModel;
	}

	public void setStartupModel(WFStartupModel startupModel) {
		this.startupModel = startupModel;
	}

	public WFMailConfigModel getMailModel() {
		return mailModel;
	}

	public void setMailModel(WFMailConfigModel mailModel) {
		this.mailModel = mailModel;
	}

	public WFTransportHistoryConfigModel getTransportHistoryModel() {
		return transportHistoryModel;
	}

	public void setTransportHistoryModel(
			WFTransportHistoryConfigModel transportHistoryModel) {
		this.transportHistoryModel = transportHistoryModel;
	}

	public WFRelativeDataConfigModel getRelativeDataModel() {
		return relativeDataModel;
	}

	public void setRelativeDataModel(WFRelativeDataConfigModel relativeDataModel) {
		this.relativeDataModel = relativeDataModel;
	}
}
