/*
 * Converts the first configuration module's "mail", "transport_history" and "startup" groups into
 * a WFEngineConfigModel that holds one sub-model per group, and toModule writes those sub-models
 * back. toModel creates each sub-model and attaches it to the engine model, then fills it through
 * the engine model's getter, so attaching has to come first. toModule writes to the same group and
 * key names it reads from. A model passed to toModule needs all three sub-models set, as toModel
 * produces them.
 */
package com.peldelia.workflow.commons.config.handler;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;
import com.peldelia.workflow.commons.config.model.WFEngineConfigModel;
import com.peldelia.workflow.commons.config.model.WFMailConfigModel;
import com.peldelia.workflow.commons.config.model.WFStartupModel;
import com.peldelia.workflow.commons.config.model.WFTransportHistoryConfigModel;

public class WFEngineConfigurationHandler extends
		AbstractConfigurationHandler<WFEngineConfigModel> {

	public WFEngineConfigurationHandler(
			Configuration[] configs) {
		super(configs);
	}

	public WFEngineConfigurationHandler(String[] fileLoactions) {
		super(fileLoactions);

	}

	public void toLoad(WFEngineConfigModel model) {
	}

	@Override
	public WFEngineConfigModel toModel(Module[] module) {
		WFEngineConfigModel configModel = new WFEngineConfigModel();
		// A null or empty module array creates no sub-model, so every getter on the returned model
		// gives null.
		if (null != module && module.length > 0) {
			// 邮件配置模块
			WFMailConfigModel mailModel = new WFMailConfigModel();
			configModel.setMailModel(mailModel);
			Group gpm = module[0].getGroup("mail");
			configModel.getMailModel().setUserName(gpm.getConfigValue("username"));
			configModel.getMailModel().setPassword(gpm.getConfigValue("password"));
			configModel.getMailModel().setMailServer(gpm.getConfigValue("mailServer"));
			configModel.getMailModel().setMailPort(gpm.getConfigValue("mailPort"));
			configModel.getMailModel().setFromMail(gpm.getConfigValue("fromMail"));
			configModel.getMailModel().setFromName(gpm.getConfigValue("fromName"));
			configModel.getMailModel().setEmailReceiver(gpm.getConfigValue("emailReceiver"));

			// 历史模块
			WFTransportHistoryConfigModel transportHistoryModel = new WFTransportHistoryConfigModel();
			configModel.setTransportHistoryModel(transportHistoryModel);
			Group gpt = module[0].getGroup("transport_history");
			// Values are kept as the raw strings from the group; nothing here parses them, for
			// example time_list, so that is left to whoever reads the model.
			configModel.getTransportHistoryModel().setTransStrategy(gpt.getConfigValue("trans_strategy"));
			configModel.getTransportHistoryModel().setTimeList(gpt.getConfigValue("time_list"));
			configModel.getTransportHistoryModel().setParti_trans_strategy(gpt.getConfigValue("parti_trans_strategy"));
			
			// 启动配置模块
			WFStartupModel startupModel = new WFStartupModel();
			configModel.setStartupModel(startupModel);
			Group gpr1 = module[0].getGroup("startup");
			// Only engine_name is read from the "startup" group, so no other key in that group is
			// carried into the model.
			configModel.getStartupModel().setEngine_name(gpr1.getConfigValue("engine_name"));

		}
		return configModel;
	}

	public void toModule(WFEngineConfigModel model,
			Module[] module) {

		if (null != model) {
			// Each setValue below dereferences a sub-model, so a model whose mail, transport
			// history or startup sub-model is null cannot be written; nothing is written when the
			// array is null or empty.
			if (null != module && module.length > 0) {
				// 邮件配置模块
				module[0].setValue("mail", "username",
						model.getMailModel().getUserName());
				module[0].setValue("mail", "password",
						model.getMailModel().getPassword());
				module[0].setValue("mail", "mailServer",
						model.getMailModel().getMailServer());
				module[0].setValue("mail", "mailPort",model.getMailModel().getMailPort());
				module[0].setValue("mail", "fromMail", model.getMailModel().getFromMail());
				module[0].setValue("mail", "fromName", model.getMailModel().getFromName());
				module[0].setValue("mail", "emailReceiver", model.getMailModel().getEmailReceiver());

				// 执行历史模块
				module[0].setValue("transport_history", "trans_strategy",model.getTransportHistoryModel().getTransStrategy());
				module[0].setValue("transport_history", "time_list",model.getTransportHistoryModel().getTimeList());
				module[0].setValue("transport_history", "parti_trans_strategy",model.getTransportHistoryModel().getParti_trans_strategy());
			
				// 启动配置模块
				module[0].setValue("startup", "engine_name", model.getStartupModel().getEngine_name());

			}
		}
	}

	public void toUnload() {
	}

}
