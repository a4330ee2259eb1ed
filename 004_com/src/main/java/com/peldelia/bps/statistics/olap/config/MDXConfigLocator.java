/*
 * Resolves the location of the MDX configuration file in the statistics query contribution and
 * caches it. A path given through setPath, or found by an earlier call, is returned as is.
 * Otherwise the contribution's location is joined with the file name and stored as a "file:"
 * string.
 */
package com.peldelia.bps.statistics.olap.config;

import com.allavan.runtime.resource.ContributionMetaData;
import com.peldelia.bps.statistics.olap.helper.StringUtils;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;

import java.io.File;

/**
 * Locates the named MDX query configuration (a Spring bean file) that the statistics
 * contribution ships, as a location the MDX client can load.
 */
public class MDXConfigLocator implements IConfigPathLocator {

	private static final String OLAP_ENGINE_CONTRIBUTION_NAME = "com.peldelia.bps.statistics.query";

	private static final String MDX_CONFIG_FILENAME = "META-INF/bps_mdx_query.xml";

	private String path = "";

	public String locate() {
		// A blank path counts as unset, so setting "  " forces a new lookup.
		if (StringUtils.hasText(this.path)) {
			return path;
		}
		ContributionMetaData contribution = ContributionMetaDataManager
				.getContributionMeta(OLAP_ENGINE_CONTRIBUTION_NAME);
		if (contribution == null) {
			// The path stays empty here, so a later call tries the lookup again.
			throw new IllegalStateException(OLAP_ENGINE_CONTRIBUTION_NAME + " is not loaded!");
		}
		File configFile = new File(contribution.getContributionLocation(), MDX_CONFIG_FILENAME);
		path = "file:" + configFile.getPath();
		return path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
