/*
 * Parses locale strings and performs lookups tied to the current logger context. These lookups
 * return the data context's qualified name, the contribution that owns its model, and i18n
 * messages from ResourceMessageUtil. getCurrentContributionName builds on
 * getCurrentDataContextName.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.runtime.resource.ContributionMetaData;
import com.peldelia.common.logging.impl.LoggerInfoHelper;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.ext.system.utility.international.ResourceMessageUtil;

import java.util.Locale;

/**
 * 公共资源常用方法
 * 
 */
public class CommonUtil {

	/**
	 * Splits on underscores into language, country and variant; for example "zh_CN" gives new
	 * Locale("zh", "CN"). Four or more parts fall back to using the whole string as the language,
	 * and null gives the JVM default locale.
	 */
	public static Locale string2Locale(String locale) {
		if (null == locale) {
			return Locale.getDefault();
		}
		String[] lans = locale.split("_");
		switch (lans.length) {
		case 1:
			return new Locale(lans[0]);
		case 2:
			return new Locale(lans[0], lans[1]);
		case 3:
			return new Locale(lans[0], lans[1], lans[2]);
		default:
			return new Locale(locale);
		}
	}

	/**
	 * 公用当前数据上下文qname函数
	 */
	public static String getCurrentDataContextName() {
		return LoggerInfoHelper.getCurrentLoggerContext().getContextQName();
	}

	/**
	 * 得到当前contribution名称，从当前数据上下文的qname推导出模型路径，再查找所属的contribution
	 */
	public static String getCurrentContributionName() {
		String modelName = getCurrentDataContextName();
		if (modelName == null)
			return null;
		// Only the dots before the last one become slashes; for example "com.x.biz.Foo" becomes
		// "com/x/biz.Foo", which is the model path used for the lookup.
		int idx = modelName.lastIndexOf('.');
		String modelUri = modelName.substring(0, idx).replaceAll("\\.", "/");
		String postFix = modelName.substring(idx);
		modelUri = modelUri.concat(postFix);

		ContributionMetaData[] metadatas = ContributionMetaDataManager
				.getContributionMetaByModel(modelUri);
		// When several contributions match, the first one's name is returned; when none match, the
		// result is null.
		if (metadatas == null || metadatas.length == 0) {
			return null;
		} else {
			return metadatas[0].getName();
		}
	}

	/**
	 * 根据key获取i18n的message
	 */
	public static String getContributionI18NMessage(String key) {
		return ResourceMessageUtil.getI18nResourceMessage(key);
	}
}
