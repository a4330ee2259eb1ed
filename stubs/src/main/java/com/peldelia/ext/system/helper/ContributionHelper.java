/* Stand-in for the hosting application platform: the contributions of the application, each a folder of its settings folder, with their packages (sub-folders, named with dots) and files. */
package com.peldelia.ext.system.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.TargetEnv;
import com.allavan.system.application.mbean.ContributionModel;

public class ContributionHelper {

	private static final String CONFIG_TIME_FILE = "config-time.properties";

	private static File root() {
		return new File(ApplicationContext.getInstance().getApplicationConfigPath());
	}

	private static File contributionDir(String contributionName) {
		return new File(root(), contributionName);
	}

	public static ContributionModel[] listContributions(String appName, boolean systemOnly) {
		List<ContributionModel> result = new ArrayList<ContributionModel>();
		File[] folders = root().listFiles();
		if (folders != null && !systemOnly) {
			for (File f : folders) {
				if (f.isDirectory()) {
					result.add(new ContributionModel(f.getName(), f.getName(), f.getName() + ".jar", false));
				}
			}
		}
		return result.toArray(new ContributionModel[result.size()]);
	}

	/** The contribution of that name, or null; this host keeps one version of each. */
	public static ContributionModel findContribution(String appName, String contributionName, boolean checkVersion) {
		File dir = contributionDir(contributionName);
		return dir.isDirectory() ? new ContributionModel(contributionName, contributionName, contributionName + ".jar", false) : null;
	}

	/** The packages (folders, "" for the contribution's own folder) that hold files with the extension. */
	public static String[] listPackagesInWorking(String appName, String contributionName, String suffix) {
		TreeSet<String> packages = new TreeSet<String>();
		collectPackages(contributionDir(contributionName), "", suffix, packages);
		return packages.toArray(new String[packages.size()]);
	}

	public static File[] listPackageFilesInWorkingDir(String appName, String contributionName, String packageName, String suffix) {
		File dir = new File(contributionDir(contributionName), packageName.replace('.', File.separatorChar));
		List<File> result = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && matches(f, suffix)) {
					result.add(f);
				}
			}
		}
		return result.toArray(new File[result.size()]);
	}

	public static String[] listPackages(TargetEnv target, String appName, String contributionName, String suffix) {
		return listPackagesInWorking(appName, contributionName, suffix);
	}

	public static String[] listPackageFiles(TargetEnv target, String appName, String contributionName, String packageName,
			String suffix) {
		File[] files = listPackageFilesInWorkingDir(appName, contributionName, packageName, suffix);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	public static void updateContributionConfigTime(TargetEnv target, String appName, String contributionName, Date time) {
		storeConfigTime(appName + "/" + contributionName, time);
	}

	/** Writes the time under the key into config-time.properties of the settings folder. */
	static synchronized void storeConfigTime(String key, Date time) {
		File file = new File(root(), CONFIG_TIME_FILE);
		Properties props = new Properties();
		try {
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			}
			props.setProperty(key, String.valueOf(time.getTime()));
			OutputStream out = new FileOutputStream(file);
			try {
				props.store(out, "times the settings last changed");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + file, e);
		}
	}

	private static void collectPackages(File dir, String name, String suffix, TreeSet<String> packages) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collectPackages(f, name.length() == 0 ? f.getName() : name + "." + f.getName(), suffix, packages);
			} else if (matches(f, suffix)) {
				packages.add(name);
			}
		}
	}

	private static boolean matches(File f, String suffix) {
		if (suffix == null || suffix.length() == 0) {
			return true;
		}
		String s = suffix.startsWith(".") ? suffix : "." + suffix;
		return f.getName().toLowerCase().endsWith(s.toLowerCase());
	}
}
