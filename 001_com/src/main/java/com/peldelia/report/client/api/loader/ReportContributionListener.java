/*
 * Reacts to contribution lifecycle events. On load it registers ReportResourceLoader for erd
 * resources and, when the contribution root has META-INF/log4j-contribution.xml, registers that
 * file as the contribution's logging configuration. unLoad drops that logging configuration by
 * contribution name. loadFinished copies the application name, WAR real path and work path into
 * the shared report config, which the report methods later read, for example to find the temp
 * path.
 */
package com.peldelia.report.client.api.loader;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.peldelia.report.client.core.mbean.ApplicationReportConfig;
import com.peldelia.report.server.api.ReportAppConfig;
import com.peldelia.runtime.resource.impl.registry.ModelLoaderRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Report-contribution资源生命周期的处理类.
 */
public class ReportContributionListener implements IContributionListener {
	/**
	 * 当contribution被应用所依赖的OSGI工程加载后事件(如加载erd文件和.xhtml文件等).
	 * 
	 * @param event
	 *            -contribution事件对象。
	 */
	public void load(IContributionEvent event) {
		// The loader is registered before the metadata check, so it happens on every load event,
		// even one without metadata.
		ModelLoaderRegistry.getInstance().registerModelLoader(ReportResourceLoader.REPORT_DESIGN_SUFFIX, 100, ReportResourceLoader.class.getName());

		ContributionMetaData metaData = event.getContributionMetaData();
		if (metaData == null) {
			return;
		}
		String contributionName = metaData.getName();
		String configPath = metaData.getContributionLocation();// contribution根目录
		// The file is resolved against the contribution root; when it does not exist, registration
		// is skipped.
		File logFile = new File(configPath, ("META-INF/log4j-contribution.xml"));
		if (logFile.exists()) {
			TraceLoggerFactory.registerContributionConfiguration(contributionName, logFile.getAbsolutePath());
		}
	}

	/**
	 * 当contribution被应用的所有OSGI工程加载之后事件.
	 * 
	 * @param event
	 *            -contribution事件对象。
	 */
	public void loadFinished(IContributionEvent event) {
		ReportAppConfig config = ApplicationReportConfig.getInstance().getConfig();
		// 获取Applicaiton的信息
		ApplicationContext context = ApplicationContext.getInstance();
		config.setAppName(context.getAppName());
		config.setAppWarRealPath(context.getWarRealPath());
		// The web context path is set from the application name, the same value used for appName.
		config.setAppWebContextPath(context.getAppName());
		config.setAppWorkPath(context.getApplicationWorkPath());
	}

	/**
	 * 当contribution被应用所依赖的OSGI工程卸载后事件.
	 * 
	 * @param event
	 *            -contribution事件对象。
	 */
	public void unLoad(IContributionEvent event) {
		ContributionMetaData metaData = event.getContributionMetaData();
		if (metaData == null) {
			return;
		}
		String contributionName = metaData.getName();
		// Undoes the logging registration made in load, keyed by the same contribution name.
		TraceLoggerFactory.unRegisterContributionConfiguration(contributionName);
	}

	/**
	 * 获取字体库 font.prop
	 * 
	 * @return
	 */
	private Properties getFontPProp(ReportAppConfig config) {

		Properties fontProp = null;
		if (fontProp == null) {
			try {
				// Builds the path to font.prop from the home directory named by a system property,
				// then a fixed library and plugin subpath.
				String EOS_HOME = System.getProperty("EOS_HOME");
				String REPORT_HOME = "base/lib/report";
				String PDF_PATH = "plugins/com.peldelia.report.emitter.pdf_6.0.0";
				String propPath = EOS_HOME + File.separator + REPORT_HOME + File.separator + PDF_PATH + File.separator + "font.prop";
				File propFile = new File(propPath);
				fontProp = new Properties();
				fontProp.load(new FileInputStream(propFile));

				Map fontMap = new HashMap();
				Enumeration enu = fontProp.keys();
				// The fontDirectory entry goes to config.setFontDirectory and every other entry
				// goes into the font map. On any exception the stack trace is printed and the
				// Properties object is still returned, possibly empty.
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					String value = (String) fontProp.get(key);
					if (key != null && key.equals("fontDirectory")) {
						config.setFontDirectory(value);
						continue;
					}
					fontMap.put(key, value);
				}
				config.setFontMap(fontMap);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return fontProp;

	}

}
