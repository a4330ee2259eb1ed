/*
 * Reports installation facts to bizlet callers: whether the server runs embedded, and whether the
 * relative-data configuration MBean can be obtained.
 */
package com.peldelia.workflow.governor;

import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.internal.governor.ConfigurationFactory;
import com.allavan.internal.governor.IConfiguration;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;

/**
 * 判断BPS产品的安装情况
 */
@Bizlet("ProductInstallManager")
public class ProductInstallManager {

	@Bizlet("isEmbedded")
	public static boolean isEmbedded() {
		return ServerContext.getInstance().isEmbedded();
	}

	@Bizlet("hasBPSComponent")
	public static boolean hasBPSComponent() {
		// Any exception while creating the MBean configuration counts as the component being
		// absent, the same as a null result.
		try {
			IConfiguration<IConfigModel> mBean =
			        ConfigurationFactory.createMBeanConfiguration(null, WFGovernorConstant.RELATIVEDATA_CONFIG_MBEAN_NAME);
			return (mBean != null);
		} catch (Exception e) {
			return false;
		}
	}

}
