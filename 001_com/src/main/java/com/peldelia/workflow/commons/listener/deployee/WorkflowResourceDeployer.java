/*
 * Deploys the workflow process definitions found in a contribution's directory when a deploy event
 * arrives, and unloads the workflow services when the core contribution is undeployed. deploy sets
 * the thread context class loader to this class's loader for the whole call, restores it in
 * finally, and then dispatches on the event type. Deployment walks the directory tree with a
 * filter for ".workflow" files. It derives a dotted process name from each file's path and deploys
 * the file through the engine only when no definition with that name exists yet. XML and
 * workflow-service failures are recorded on the returned model, while any other Throwable reaches
 * deploy's catch.
 */
package com.peldelia.workflow.commons.listener.deployee;

import com.allavan.common.muo.VirtualUserObjectTypes;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.server.dict.DictManager;
import com.allavan.system.application.mbean.ContributionOprStatusModel;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.system.deploy.contribution.ContributionDeployArg;
import com.peldelia.ext.system.deploy.contribution.ContributionDeployEvent;
import com.peldelia.ext.system.deploy.contribution.ContributionResourceDeployerManager;
import com.peldelia.ext.system.deploy.contribution.IContributionResourceDeployer;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFConnectionInfo;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 启动时自动部署
 * 
 */
public class WorkflowResourceDeployer implements IContributionResourceDeployer {

	/**
	 * Handles contribution events: type 1 deploys the contribution's workflow files, type -1 tears
	 * down workflow services but only for the "com.peldelia.workflow.core" contribution; other
	 * types return an OK-by-default model.
	 */
	public ContributionOprStatusModel deploy(ContributionDeployArg arg, ContributionDeployEvent event) {

		// The previous loader is kept so that the finally block can put it back, even when a
		// Throwable escapes.
		ClassLoader oldLoader = setThreadContextClassLoader();
		ContributionOprStatusModel model = null;
		try {
			// A default model is built first, so an event type that is not handled, or the
			// undeploy of any other contribution, still returns a status named after the
			// contribution.
			model = new ContributionOprStatusModel(arg.getName());
			if (1 == event.getType()) {
				model = deployeeWorkflowResource(arg);
			} else if (-1 == event.getType() && arg.getName().equals("com.peldelia.workflow.core")) {
				model = unDeployeeWorkflowResource(arg);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// model is null only if building the first model threw; a model without a name is then
			// created so that the failure can still be reported.
			if (model == null) {
				model = new ContributionOprStatusModel();
			}
			// Every Throwable, errors included, becomes a failed status instead of propagating;
			// the finally block still runs after this return.
			model.setOK(false);
			model.setException(t);
			return model;
		} finally {
			resumeContextClassLoader(oldLoader);
		}
		return model;
	}

	/**
	 * Returns an untouched model when the directory is null or empty. Otherwise each .workflow
	 * file under it is deployed with the contribution name as its package ID.
	 */
	private ContributionOprStatusModel deployeeWorkflowResource(ContributionDeployArg arg) {
		String contributionDirectory = arg.getContributionDir();
		String pkgID = arg.getName();
		
		ContributionOprStatusModel model = new ContributionOprStatusModel(arg.getName());
		if (contributionDirectory == null || "".equals(contributionDirectory)) {
			return model;
		}
		 
		// listFiles returns an empty list for a missing path or a path that is not a directory, so
		// nothing is deployed in that case.
		List<File> wfFiles = listFiles(new File(contributionDirectory), new WorkflowResourceFilter());
		int wfFilesCount = wfFiles.size();
		if (wfFilesCount>0) {
			String wfFilesPath = null;
			for (int i = 0; i < wfFilesCount; i++) {
				try {
					wfFilesPath = wfFiles.get(i).toString();
					
					// The file is parsed and serialized back to a string; an XMLException here
					// skips the rest of the work for this file.
					String wfProcessContent = XML.node2String(XML.parseFile(wfFilesPath));
					
					// path relative to the contribution, without the ".workflow" suffix
					String subSequence = wfFilesPath.substring(wfFilesPath.indexOf(pkgID) + pkgID.length() + 1,
							wfFilesPath.length() - 8 - 1);
					// Example: for ".../com.x/order/Approve.workflow" with pkgID "com.x", the
					// start index falls just past "com.x/" and the end drops the 9 characters of
					// ".workflow", leaving "order/Approve". indexOf uses the first place the ID
					// appears in the path.
					String processDefineName = subSequence;
					
					// A new engine session is opened for every file, connected as the user of the
					// workflow virtual user object.
					IMUODataContext workflowMUOCtx = MUODataContextHelper
							.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);
					IUserObject userObj = workflowMUOCtx.getUserObject();
					WFSessionHandle handle = EngineService.getConnectManager().connect(
							new WFConnectionInfo(userObj.getUserId()));
					// Path separators become dots, so "order/Approve" is deployed as
					// "order.Approve".
					String procDefName = processDefineName.toString().replace(File.separatorChar, '.');
					WFProcessDefineInternal[] proDef = EngineService
							.getDefinitionManager()
							.queryProcDefinesByName(handle,procDefName,"all",null);
					// A definition that already exists under this name is left as it is, so
					// restarting does not deploy the same process again.
					if(proDef.equals(null)||proDef.length==0){
						EngineService.getDefinitionManager().deployProcess(handle, wfProcessContent, pkgID, pkgID,
								procDefName, null, null, false, true);
					}
				} catch (XMLException e) {
					// The failure is stored on the model, and the loop goes on with the next file.
					model.setException(e);

				} catch (WFServiceException e) {
					model.setException(e);

				}
			}
		}
		return model;
	}

	/**
	 * Unregisters the workflow dictionary factory and this deployer for the current application,
	 * then unloads the service factory. The model is returned as it was built.
	 */
	private ContributionOprStatusModel unDeployeeWorkflowResource(ContributionDeployArg arg) {
		
		ContributionOprStatusModel model = new ContributionOprStatusModel(arg.getName());
		DictManager.unregisterFactory("com.peldelia.workflow.commons.dict.WFDictFactoryImpl");
		ContributionResourceDeployerManager.unregisterDeployer(ApplicationContext.getInstance().getAppName(), WorkflowResourceDeployer.class.getName());
		ServiceFactory.unLoad();
		return model;
	}

	/**
	 * 查找指定目录下所有指定条件的文件。
	 * 
	 * @param dir
	 *            给定的搜索目录。
	 * @param fileFilter
	 *            过滤文件的文件类型。
	 * @return 所有指定条件的文件。
	 */
	private static List<File> listFiles(File dir, FileFilter fileFilter) {
		List<File> allFiles = new ArrayList<File>();
		if (!dir.exists() || !dir.isDirectory()) {
			return allFiles;
		}
		scanSubFiles(dir, fileFilter, allFiles);
		return allFiles;
	}

	/**
	 * 递归扫描子目录中符合条件的文件。
	 * 
	 * @param dir
	 *            给定的搜索目录。
	 * @param fileFilter
	 *            过滤文件的文件类型。
	 * @param list
	 *            存储文件列表。
	 */
	private static void scanSubFiles(File dir, FileFilter fileFilter, List<File> list) {
		// File.listFiles returns null when the path cannot be listed; both null and an empty
		// directory end this branch of the recursion.
		File[] subFiles = dir.listFiles();
		if (subFiles == null || subFiles.length <= 0) {
			return;
		}
		for (File file : subFiles) {
			if (file.isDirectory()) {
				scanSubFiles(file, fileFilter, list);
			} else {
				// A null filter accepts every plain file. Directories are never added, only
				// descended into.
				if (fileFilter == null) {
					list.add(file);
				} else {
					if (fileFilter.accept(file)) {
						list.add(file);
					}
				}
			}
		}
	}

	/**
	 * Returns the loader that was in place so the caller can restore it afterwards.
	 */
	private ClassLoader setThreadContextClassLoader() {
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(WorkflowResourceDeployer.class.getClassLoader());
		return oldLoader;
	}

	private void resumeContextClassLoader(ClassLoader oldLoader) {
		Thread.currentThread().setContextClassLoader(oldLoader);
	}
}
