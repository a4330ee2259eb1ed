/*
 * Builds views of logger levels for an application's contributions and writes level changes back
 * into a log configuration model. The contribution, flow/biz, package and file lists form a
 * drill-down. Each entry gets a logger name, usually a parent name plus a dot and a child, and its
 * level is read from the model under that name; when no logger exists, the level is an empty
 * string. Package and file lists come from the deployed target, and they are empty on an embedded
 * server. The put, remove and appender methods change the model that is passed in.
 */
package com.peldelia.governor.config;

import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.system.ServerContext;
import com.allavan.system.TargetEnv;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.application.mbean.ContributionModel;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.LoggerModel;
import com.peldelia.ext.system.helper.ContributionHelper;
import com.peldelia.system.impl.deploy.DomainManager;
import com.peldelia.workflow.governor.util.Contribution;
import com.peldelia.workflow.governor.util.File;
import com.peldelia.workflow.governor.util.FlowAndBiz;
import com.peldelia.workflow.governor.util.Package;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Bizlet("")
public class LogConfigUtil {
	@Bizlet("")
	public static void putLogModel(LogConfigModel configModel, List<LoggerModel> models)
			throws Exception {
		// Each model is put in list order; a null list throws NullPointerException.
		for (LoggerModel model : models) {
			configModel.putLoggerModel(model);
		}

	}

	@Bizlet("")
	public static List listSysLogModel(LoggerModel model1, LoggerModel model2,
			LoggerModel model3, LoggerModel model4, LoggerModel model5,
			LoggerModel model6) throws Exception {
		// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
		// remove entries, and null arguments stay as null elements.
		LoggerModel[] array = { model1, model2, model3, model4, model5, model6 };
		return Arrays.asList(array);
	}

	@Bizlet("")
	public static List listTraceLogModel(LoggerModel model1, LoggerModel model2,
			LoggerModel model3, LoggerModel model4, LoggerModel model5,
			LoggerModel model6, LoggerModel model7, LoggerModel model8,
			LoggerModel model9, LoggerModel model10, LoggerModel model11,
			LoggerModel model12, LoggerModel model13, LoggerModel model14,
			LoggerModel model15, LoggerModel model16, LoggerModel model17,
			LoggerModel model18, LoggerModel model19, LoggerModel model20,
			LoggerModel model21) throws Exception {
		// This is the same fixed-size wrapping as listSysLogModel, here with 21 slots.
		LoggerModel[] array = { model1, model2, model3, model4, model5, model6,
				model7, model8, model9, model10, model11, model12, model13,
				model14, model15, model16, model17, model18, model19, model20,
				model21 };
		return Arrays.asList(array);
	}

	@Bizlet("")
	public static List listContribution(LogConfigModel configModel,
	                                    String ip, int port, String targetName, boolean isGroup, String appName)
			throws Exception {
		// A contribution's logger name is the contribution name itself, so its level is read
		// directly under that key.
		List<Contribution> continbutions = new ArrayList<Contribution>();
		for (ContributionModel contribution : ContributionUtil
				.getAllContributions(ip, port, isGroup, targetName, appName)) {
			Contribution newObject = new Contribution();
			newObject.setName(contribution.getName());
			newObject.setDisplayName(contribution.getDisplayName());
			LoggerModel model = configModel
					.getLoggerModel(contribution.getName());
			// A missing logger gives an empty level rather than null; every list builder below
			// follows this rule.
			if (model != null) {
				newObject.setLevel(model.getLevel());
			} else {
				newObject.setLevel("");
			}
			continbutions.add(newObject);
		}
		return continbutions;

	}

	@Bizlet("")
	public static List listFlowAndBiz(LogConfigModel configModel, String contributionName)
			throws Exception {
		List<FlowAndBiz> modules = new ArrayList<FlowAndBiz>();

		FlowAndBiz newObject = new FlowAndBiz();
		newObject.setDisplayName(FlowAndBiz.biz_logic);
		// The logger name is engine_trace + "._" + biz_logic + "." + contributionName. The flow
		// entry below uses the same pattern with flow_logic.
		newObject.setName(FlowAndBiz.engine_trace + "._"
				+ FlowAndBiz.biz_logic + "." + contributionName);
		newObject.setType(FlowAndBiz.biz_logic);
		LoggerModel model = configModel.getLoggerModel(FlowAndBiz.engine_trace + "._"
				+ FlowAndBiz.biz_logic + "." + contributionName);
		if (model != null) {
			newObject.setLevel(model.getLevel());
		} else {
			newObject.setLevel("");
		}
		modules.add(newObject);
		// The flow level is looked up before its object is created, but under the same name that
		// the object receives. The result is always two entries, biz first and then flow.
		model = configModel.getLoggerModel(FlowAndBiz.engine_trace + "._"
				+ FlowAndBiz.flow_logic + "." + contributionName);
		newObject = new FlowAndBiz();
		newObject.setDisplayName(FlowAndBiz.flow_logic);
		newObject.setName(FlowAndBiz.engine_trace + "._"
				+ FlowAndBiz.flow_logic + "." + contributionName);
		newObject.setType(FlowAndBiz.flow_logic);
		if (model != null) {
			newObject.setLevel(model.getLevel());
		} else {
			newObject.setLevel("");
		}
		modules.add(newObject);
		return modules;

	}

	@Bizlet("")
	public static List listPackage(LogConfigModel configModel,
	                               String targetName, boolean isGroup, String appName,
	                               String contributionName, String name, String type)
			throws Exception {
		List<Package> packageList = new ArrayList<Package>();
		// An embedded server returns an empty list without contacting the domain.
		if (ServerContext.getInstance().isEmbedded()) {
			return packageList;
		}
		TargetEnv target = DomainManager.getTarget(targetName, isGroup);
		String[] packages = ContributionHelper
				.listPackages(target, appName,
						contributionName, type);
		for (String packagetmp : packages) {
			Package newObject = new Package();
			// name is the parent entry's logger name. For example, name "a.b" with package "p"
			// gives the logger "a.b.p", while the display name stays "p".
			newObject.setName(name + "." + packagetmp);
			newObject.setDisplayName(packagetmp);
			newObject.setType(type);
			newObject.setPackageName(packagetmp);
			LoggerModel model = configModel
					.getLoggerModel(name + "." + packagetmp);
			if (model != null) {
				newObject.setLevel(model.getLevel());
			} else {
				newObject.setLevel("");
			}
			packageList.add(newObject);
		}
		return packageList;

	}

	@Bizlet("")
	public static List listFile(LogConfigModel configModel, String targetName,
	                            boolean isGroup, String appName,
	                            String contributionName, String packageName, String name,
	                            String type) throws Exception {
		List<File> fileList = new ArrayList<File>();
		if (ServerContext.getInstance().isEmbedded()) {
			return fileList;
		}
		TargetEnv target = DomainManager.getTarget(targetName, isGroup);
		// Files are listed inside packageName. Their logger names extend name the same way
		// packages do, so passing a package's name yields names one level deeper.
		String[] files = ContributionHelper.listPackageFiles(target, appName,
				contributionName, packageName, type);
		for (String filetmp : files) {
			File newObject = new File();
			newObject.setName(name + "." + filetmp);
			newObject.setDisplayName(filetmp);
			newObject.setType(type);
			LoggerModel model = configModel.getLoggerModel(name
					+ "." + filetmp);
			if (model != null) {
				newObject.setLevel(model.getLevel());
			} else {
				newObject.setLevel("");
			}
			fileList.add(newObject);
		}
		return fileList;

	}

	@Bizlet("")
	public static void putLogModel4Engine(LogConfigModel configModel, Map level)
			throws Exception {
		// Each key of level is a logger name, and its value is the new level. Because the Map is
		// raw, a non-String key or value fails with ClassCastException.
		Set level_key = level.keySet();
		Iterator it = level_key.iterator();
		while (it.hasNext()) {
			String tmpkey = (String) it.next();
			LoggerModel loggerModel = configModel.getLoggerModel(tmpkey);
			// An existing logger is changed in place with only its level set. An unknown name gets
			// a fresh model holding just a name and a level. Both cases end in putLoggerModel.
			if (loggerModel != null) {
				loggerModel.setLevel((String) level.get(tmpkey));
			} else {
				loggerModel = new LoggerModel();
				loggerModel.setName(tmpkey);
				loggerModel.setLevel((String) level.get(tmpkey));
			}
			configModel.putLoggerModel(loggerModel);

		}

	}

	@Bizlet("")
	public static void removeLogModel(LogConfigModel configModel, String[] loggerName)
			throws Exception {
		// Names are removed one by one; a null array throws NullPointerException.
		for (String name : loggerName) {
			configModel.removeLoggerModel(name);

		}

	}

	@Bizlet("")
	public static void putLogModel(LogConfigModel configModel, LoggerModel model)
			throws Exception {

		// This single-model overload writes straight into the model, with no merge of the level.
		configModel.putLoggerModel(model);

	}

	@Bizlet("")
	public static void setAppenders(LoggerModel model, String[] appenders)
			throws Exception {
		// A null array leaves the model's current appenders untouched.
		if (appenders != null) {
			model.setAppender(appenders);
		}

	}

	@Bizlet("")
	public static LoggerModel getLoggerModel(LogConfigModel configModel, String[] loggerName)
			throws Exception {
		// Only the first name is used; an empty array throws ArrayIndexOutOfBoundsException.
		return configModel.getLoggerModel(loggerName[0]);

	}

}
