/*
 * Reads configuration values for Bizlet flows from a named contribution or from the user,
 * user-local and system configurations. Each read returns either one value for a module, group and
 * key, or several values at once. Single reads go through getConfigValue, which checks that
 * module, group and key are not blank and picks the configuration by an int type code. Batch reads
 * go through getConfigDataObject, which takes module, group, key triples and returns all values in
 * one DataObject keyed by key. Contribution reads fall back to the current contribution when no
 * name is given.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.foundation.common.utils.StringUtil;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.infra.config.Configuration;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.allavan.system.exception.EOSRuntimeException;

import commonj.sdo.DataObject;

/**
 * 获取配置文件信息帮助类
 * 
 */
@Bizlet("配置信息获取类")
public class ConfigurationUtil {

	/**
	 * Type codes used only inside getConfigValue to choose which configuration to read.
	 */
	private static final int USER_CONFIG = 1;

	private static final int USER_LOCAL_CONFIG = 2;

	private static final int SYSTEM_CONFIG = 3;

	@Bizlet(value = "获取指定contribution属性中一个配置参数值", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT, defaultValue = ""),
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT),
			@BizletParam(index = 3, type = ParamType.CONSTANT) })
	public static String getContributionConfig(String ctrName, String module,
			String group, String key) {
		// A blank name is replaced by the contribution of the current data context. The check that
		// follows still fails if that lookup also gives null or blank.
		if (StringUtil.isBlank(ctrName)) {
			ctrName = CommonUtil.getCurrentContributionName();
		}
		checkStringParams(new String[] { "ctrName", "module", "group", "key" },
				new String[] { ctrName, module, group, key });
		Configuration config = ConfigurationFactory
				.getContributionConfiguration(ctrName);
		return config.getConfigValue(module, group, key);
	}

	@Bizlet(value = "获取指定contribution属性中一组配置参数值", params = { @BizletParam(index = 0, type = ParamType.CONSTANT, defaultValue = "") })
	public static DataObject getContributionConfigBatch(String ctrName,
			String... params) {
		if (StringUtil.isBlank(ctrName)) {
			ctrName = CommonUtil.getCurrentContributionName();
		}
		// Only the contribution name is checked here; the params are checked triple by triple in
		// getConfigDataObject.
		checkStringParams(new String[] { "ctrName" }, new String[] { ctrName });
		Configuration config = ConfigurationFactory
				.getContributionConfiguration(ctrName);
		return getConfigDataObject(config, params);
	}

	@Bizlet(value = "获取user-config.xml文件中一个配置参数值", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static String getUserConfigSingleValue(String module, String group,
			String key) {
		return getConfigValue(USER_CONFIG, module, group, key);
	}

	@Bizlet("获取user-config.xml文件中一组配置参数值")
	public static DataObject getUserConfigMultiValue(String... params) {
		Configuration config = ConfigurationFactory.getUserConfiguration();
		return getConfigDataObject(config, params);
	}

	@Bizlet(value = "获取sys-config.xml文件中一个配置参数值", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static String getSysConfigSingleValue(String module, String group,
			String key) {
		return getConfigValue(SYSTEM_CONFIG, module, group, key);
	}

	@Bizlet("获取sys-config.xml文件中一组配置参数值")
	public static DataObject getSysConfigMultiValue(String... params) {
		Configuration config = ConfigurationFactory.getSystemConfiguration();
		return getConfigDataObject(config, params);
	}

	@Bizlet(value = "获取user-local-config.xml文件中一个配置参数值", params = {
			@BizletParam(index = 0, type = ParamType.CONSTANT),
			@BizletParam(index = 1, type = ParamType.CONSTANT),
			@BizletParam(index = 2, type = ParamType.CONSTANT) })
	public static String getUserLocalConfigSingleValue(String module,
			String group, String key) {
		return getConfigValue(USER_LOCAL_CONFIG, module, group, key);
	}

	@Bizlet("获取user-local-config.xml文件中一组配置参数值")
	public static DataObject getUserLocalConfigMultiValue(String... params) {
		Configuration config = ConfigurationFactory
				.getUserLocalConfiguration();
		return getConfigDataObject(config, params);
	}

	private static String getConfigValue(int configType, String module,
			String group, String key) {
		checkStringParams(new String[] { "module", "group", "key" },
				new String[] { module, group, key });
		Configuration config = null;
		// The methods above pass in only these three constants; any other code reaches the default
		// branch and throws a RuntimeException.
		switch (configType) {
		case USER_CONFIG:
			config = ConfigurationFactory.getUserConfiguration();
			break;
		case USER_LOCAL_CONFIG:
			config = ConfigurationFactory.getUserLocalConfiguration();
			break;
		case SYSTEM_CONFIG:
			config = ConfigurationFactory.getSystemConfiguration();
			break;
		default:
			throw new RuntimeException("why do this case,I donot know.");
		}
		return config.getConfigValue(module, group, key);
	}

	/**
	 * Null params return null, an empty array returns an empty object, and a count not divisible
	 * by three raises EOSRuntimeException listing the params. Each triple's key becomes a property
	 * name, so triples with the same key but a different module or group overwrite each other and
	 * the later one wins. For example, ("m","g1","url","m","g2","url") keeps the g2 value.
	 */
	private static DataObject getConfigDataObject(Configuration config,
			String... params) {
		if (params == null)
			return null;
		// An AnyType object is used so that arbitrary key names can be set as properties.
		DataObject cfgDO = DataObjectUtil.createDataObject("com.peldelia.das.datatype.AnyType");
		int paramLength = params.length;
		if (paramLength % 3 != 0)
			throw new EOSRuntimeException("24000015",
					new String[] { StringUtil.collectionToString(params, ",") });
		for (int i = 0; i < paramLength; i += 3) {
			// Each triple is checked just before it is read, so a blank entry throws even after
			// earlier triples have already been stored in the object.
			checkStringParams(new String[] { "module", "group", "key" },
					new String[] { params[i], params[i + 1], params[i + 2] });
			cfgDO.set(params[i + 2], config.getConfigValue(params[i],
					params[i + 1], params[i + 2]));
		}
		return cfgDO;
	}
	
	/**
	 * Same pairwise blank check as in the dictionary helper; it raises EOSRuntimeException naming
	 * the first blank parameter.
	 */
	private static void checkStringParams(String[] paramNames,
			String[] paramValues) {
		for (int i = 0; i < paramValues.length; i++) {
			if (StringUtil.isBlank(paramValues[i]))
				throw new EOSRuntimeException("24000001",
						new String[] { paramNames[i] });
		}
	}
	
	
	// 以下方法忽略appName参数，直接委托给对应的配置读取方法
	
	public static String getUserConfig(String appName, String module,
			String group, String key) {
		return getUserConfigSingleValue(module, group, key);
	}

	/**
	 * Unlike the single-value forms, the batch wrappers pass params straight through, so null
	 * params yield null rather than an error.
	 */
	public static DataObject getUserConfigBatch(String appName, String... params) {
		return getUserConfigMultiValue(params);
	}

	public static DataObject getSysConfigBatch(String appName, String... params) {
		return getSysConfigMultiValue(params);
	}

	public static String getSysConfig(String appName, String module,
			String group, String key) {
		return getSysConfigSingleValue(module, group, key);
	}

	
}
