/*
 * Lists workflow-related resources of the current application for page use: its contributions, the
 * packages in a contribution's working directory, and the workflow files in a package. Each method
 * asks ContributionHelper using the application name captured when the helper is constructed. A
 * package with an empty name is shown as "(default package)" in listPackagesInWorking and is
 * turned back into an empty name in listPackageFilesInWorkingDir, so the two methods must use the
 * same label.
 */
package com.peldelia.workflow.manager.def;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.application.mbean.ContributionModel;
import com.peldelia.ext.system.helper.ContributionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用模块维护执行类
 *
 */
@Bizlet("")
public class WFApplicationHelper {
	/**
	 * The file suffix used both to list packages and to list files.
	 */
	private static final String FILE_SUFFIX = "workflow";

	/**
	 * Read once when the instance is created, so every call on the instance uses the same
	 * application.
	 */
	private String appName = ApplicationContext.getInstance().getAppName();

	/**
	 * 返回当前应用名所有模块列表
	 * 
	 * @param contributinName
	 *            模块名称
	 * @return ContributionModel对象列表
	 */
	@Bizlet("getContributions")
	public List<ContributionModel> getContributions(String contributinName) {
		ContributionModel[] contributions = ContributionHelper.listContributions(appName, false);
		List<ContributionModel> cntrbtionList = new ArrayList<ContributionModel>();
		for (int i = 0; i < contributions.length; i++) {
			cntrbtionList.add(contributions[i]);
		}
		// A null or empty name returns every contribution.
		if (contributinName == null || contributinName.equals("")) {
			return cntrbtionList;
		}
		Iterator iterator = cntrbtionList.iterator();
		ContributionModel conModel = null;
		while (iterator.hasNext()) {
			conModel = (ContributionModel) iterator.next();
			if (!conModel.getName().equals(contributinName)) {
				// Removes through the list rather than through the iterator, and then starts a new
				// iterator, which avoids a concurrent-modification error; the loop ends with only
				// contributions whose name matches exactly.
				cntrbtionList.remove(conModel);
				iterator = cntrbtionList.iterator();
			}
		}
		return cntrbtionList;
	}

	/**
	 * 列出指定模块工作目录下的包列表
	 * 
	 * @param contributionName
	 *            模块名称
	 * @return Package 列表
	 */
	@Bizlet("listPackagesInWorking")
	public List<Package> listPackagesInWorking(String contributionName) {
		String[] packages = ContributionHelper.listPackagesInWorking(appName, contributionName, FILE_SUFFIX);
		List<Package> packaeList = new ArrayList<Package>();
		for (int i = 0; i < packages.length; i++) {
			Package pkg = new Package(packages[i]);
			// Gives an empty package name a readable label; listPackageFilesInWorkingDir maps this
			// label back to an empty name.
			if (pkg.getPackageName().equals("")) {
				pkg.setPackageName("(default package)");
			}
			packaeList.add(pkg);
		}
		return packaeList;
	}

	/**
	 * 列出指定模块工作目录下，指定包内的所有后缀为workflow的文件
	 * 
	 * @param contributionName
	 *            模块名称
	 * @param packageName
	 *            包名称
	 * @return 文件包装对象列表
	 */
	@Bizlet("listPackageFilesInWorkingDir")
	public List<WFFileWrap> listPackageFilesInWorkingDir(String contributionName, String packageName) {
		// Turns the display label back into the empty name that ContributionHelper uses for the
		// default package.
		if (packageName.equals("(default package)")) {
			packageName = "";
		}

		File[] files = ContributionHelper.listPackageFilesInWorkingDir(appName, contributionName, packageName,
				FILE_SUFFIX);
		List<WFFileWrap> fileList = new ArrayList<WFFileWrap>();
		for (int i = 0; i < files.length; i++) {
			WFFileWrap wfFile = new WFFileWrap();
			wfFile.setName(files[i].getName());
			wfFile.setPath(files[i].getAbsolutePath());
			wfFile.setContributionName(contributionName);
			// Stores the package name after the label has been mapped back, so the default package
			// is recorded as an empty name.
			wfFile.setPackageName(packageName);
			fileList.add(wfFile);
		}
		return fileList;
	}
}
