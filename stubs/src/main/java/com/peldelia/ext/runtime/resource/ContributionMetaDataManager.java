/* Stand-in for the hosting application platform: finds the application's contributions, each a folder of that name in the application's settings folder, by name or by a model file they hold. */
package com.peldelia.ext.runtime.resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.ContributionMetaData;

public class ContributionMetaDataManager {

	private static final Map<String, ContributionMetaData> CONTRIBUTIONS = new TreeMap<String, ContributionMetaData>();

	/** The contribution of that name, or null when the application has no such folder. */
	public static synchronized ContributionMetaData getContributionMeta(String name) {
		ContributionMetaData meta = CONTRIBUTIONS.get(name);
		if (meta == null) {
			String configPath = ApplicationContext.getInstance().getApplicationConfigPath();
			if (configPath == null || !new File(configPath, name).isDirectory()) {
				return null;
			}
			meta = new ContributionMetaData(name);
			CONTRIBUTIONS.put(name, meta);
		}
		return meta;
	}

	/** The contributions that hold the model file at modelUri (a path such as "a/b/x.biz" inside the contribution folder). */
	public static synchronized ContributionMetaData[] getContributionMetaByModel(String modelUri) {
		List<ContributionMetaData> result = new ArrayList<ContributionMetaData>();
		String configPath = ApplicationContext.getInstance().getApplicationConfigPath();
		File[] folders = configPath == null ? null : new File(configPath).listFiles();
		if (folders != null) {
			for (File folder : folders) {
				if (folder.isDirectory() && new File(folder, modelUri).isFile()) {
					result.add(getContributionMeta(folder.getName()));
				}
			}
		}
		return result.toArray(new ContributionMetaData[result.size()]);
	}
}
