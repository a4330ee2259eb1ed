/*
 * Declares the operations for loading, saving, applying and confirming configuration models. Local
 * variants take or return a single model. Remote variants either take a map keyed by ServerModel,
 * giving each server its own model, or take one model that goes to every resolved server.
 */
package com.peldelia.governor.mbean;

import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.system.server.mbean.ServerModel;

import java.util.List;
import java.util.Map;

/**
 * Generic over the model type, so each method's return type follows the TargetMBeanProperty it is
 * given.
 */
public interface ConfigManagementMBean {
	<M extends IConfigModel> M loadLocal(TargetMBeanProperty<M> beanPropety);

	<M extends IConfigModel> void saveLocal(TargetMBeanProperty<M> beanPropety,
			M model);

	<M extends IConfigModel> void applyLocal(TargetMBeanProperty<M> beanPropety,
			M model);

	<M extends IConfigModel> void confirmLocal(
			TargetMBeanProperty<M> beanPropety, M model);

	<M extends IConfigModel> Map<ServerModel, M> loadRemote(
			TargetMBeanProperty<M> beanPropety);

	<M extends IConfigModel> void saveRemote(
			TargetMBeanProperty<M> beanPropety, Map<ServerModel, M> modelMap);

	<M extends IConfigModel> void applyRemote(
			TargetMBeanProperty<M> beanPropety, Map<ServerModel, M> modelMap);

	<M extends IConfigModel> void confirmRemote(
			TargetMBeanProperty<M> beanPropety, Map<ServerModel, M> modelMap);

	<M extends IConfigModel> void saveRemote(
			TargetMBeanProperty<M> beanPropety, M model);

	<M extends IConfigModel> void applyRemote(
			TargetMBeanProperty<M> beanPropety, M model);

	<M extends IConfigModel> void confirmRemote(
			TargetMBeanProperty<M> beanPropety, M model);

	/**
	 * Resolves which servers remote operations address, from a group or server name plus an
	 * application and optional contribution.
	 */
	List<ServerModel> getActiveServerModels(boolean isGroup,
			String targetName, String appName, String contributionName);
}
