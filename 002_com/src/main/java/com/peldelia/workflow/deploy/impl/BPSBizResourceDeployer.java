/*
 * Deploys the BPS business data that sits next to a resource directory. It works out three
 * locations from defaults, from optional overrides in META-INF/par-info.properties and from the
 * exf/bps path rule. It then deploys the business catalog file, the business resource folder and
 * finally the process-to-catalog rely file through BPSBizResourceDeployerHelper. Each step runs
 * only when the resolved file or folder keeps its default name. The first step that fails ends
 * deploy with a failed result that carries the exception.
 */
package com.peldelia.workflow.deploy.impl;

import com.allavan.system.deploy.ExfResourceDeployContext;
import com.allavan.system.deploy.ExfResourceDeployResult;
import com.allavan.system.deploy.IExfResourceDeployer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BPSBizResourceDeployer implements IExfResourceDeployer {
	

	private final static String BPS_DIR_NAME = "bps";
	private final static String BPS_BIZ_DIRECTORY_FILE_NAME = "BPS_BIZ_DIRECTORY.bpsdirx";
	private final static String BPS_PROCESS_RELY_FILE_NAME = "BPS_PROCESS_RELY.bpsrelyx";
	private final static String BPS_BIZ_RESOURCE_DIR_NAME = "BPS_BIZ_RESOURCE";
	
    /**
     * Set from the context at the start of each deploy call and read again for every path
     * resolution in that call.
     */
    File bps_root = null;
	
	/**
	 * @param ctx
	 * @return ret
	 * @see com.allavan.system.deploy.IExfResourceDeployer#deploy(com.allavan.system.deploy.ExfResourceDeployContext)
	 */
	public ExfResourceDeployResult deploy(ExfResourceDeployContext ctx){
		// 将线程上下文类装载器设置为本类的类装载器。
		ClassLoader oldLoader = setThreadContextClassLoader();

		ExfResourceDeployResult ret = new ExfResourceDeployResult();
		
		Properties props = null;
		//获得BPS资源根目录
		bps_root = ctx.getResourceDir();
		// When the resource dir is not a directory, no properties are loaded, so all three names
		// keep their defaults.
		if(bps_root.isDirectory()){
			File parInfo = new File(
					bps_root.getPath()+File.separator+"META-INF"+File.separator+"par-info.properties");
			if(parInfo.exists()){
				props = new Properties();
				FileInputStream inStream = null;
				try {
					inStream = new FileInputStream(parInfo);
					props.load(inStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String bizDirFileName = BPS_BIZ_DIRECTORY_FILE_NAME;
		if(props!=null){
			bizDirFileName =props.getProperty("biz-resdirectory-file",BPS_BIZ_DIRECTORY_FILE_NAME);
		}
		// 资源目录位于 exf/bps 下时，文件相对于 exf 的上级目录解析
        if (bps_root.getPath().indexOf(("exf" + File.separator + BPS_DIR_NAME)) != -1) {
            // Example: a root of /app/exf/bps gives the prefix /app/, so the default catalog file
            // becomes /app/BPS_BIZ_DIRECTORY.bpsdirx. Without exf/bps in the path, the name stays
            // relative to the working directory.
            bizDirFileName = bps_root.getPath().substring(0, bps_root.getPath().indexOf(("exf" + File.separator + BPS_DIR_NAME))) + bizDirFileName;
        }
		String bizResDirName = BPS_BIZ_RESOURCE_DIR_NAME;
		if(props!=null){
			bizResDirName = props.getProperty("biz-resource-dir",BPS_BIZ_RESOURCE_DIR_NAME);
		}
		if (bps_root.getPath().indexOf(("exf" + File.separator + BPS_DIR_NAME)) != -1) {
		    bizResDirName = bps_root.getPath().substring(0, bps_root.getPath().indexOf(("exf" + File.separator + BPS_DIR_NAME))) + bizResDirName;
		}
		File bizDirFile = new File(bizDirFileName);
		try {
			//部署流程目录
			if (BPS_BIZ_DIRECTORY_FILE_NAME.equals(bizDirFile.getName())) {
				BPSBizResourceDeployerHelper.deployBizCatalogs(bizDirFile);
			}
			//部署业务资源文件
			File bizResDir = new File(bizResDirName);
			if (BPS_BIZ_RESOURCE_DIR_NAME.equals(bizResDir.getName())) {
				BPSBizResourceDeployerHelper.deployBizResource(bizResDir);
			}
		} catch (Exception e) {
			ret.addException(e);
			ret.setSuccess(false);
			return ret;
		} finally {
			// Runs on both the normal and the failure path, so the rely step below already runs
			// under the restored loader.
			resumeContextClassLoader(oldLoader);
		}
		
		String relyFileName = BPS_PROCESS_RELY_FILE_NAME;
		if(props!=null){
			relyFileName = props.getProperty("process-rely-file",BPS_PROCESS_RELY_FILE_NAME);
		}
		if (bps_root.getPath().indexOf(("exf" + File.separator + BPS_DIR_NAME)) != -1) {
		    relyFileName = bps_root.getPath().substring(0, bps_root.getPath().indexOf(("exf" + File.separator + BPS_DIR_NAME))) + relyFileName;
		}
		File relyFile = new File(relyFileName);
		//部署流程到目录的映射规则文件
		if(BPS_PROCESS_RELY_FILE_NAME.equals(relyFile.getName())){
			try {
				BPSBizResourceDeployerHelper.updateProcdBizRela(relyFile);
			} catch (Exception e) {
				ret.addException(e);
				ret.setSuccess(false);
				return ret;				
			}
		}
		ret.setSuccess(true);
		return ret;
	}

	/**
	 * @param ctx
	 * @see com.allavan.system.deploy.IExfResourceDeployer#rollback(com.allavan.system.deploy.ExfResourceDeployContext)
	 */
	public void rollback(ExfResourceDeployContext ctx) {
	}

	/**
	 * @return type
	 * @see com.allavan.system.deploy.IExfResourceDeployer#getOptionName()
	 */
	public String getOptionName() {
		// The same bps constant also forms the exf/bps path segment that deploy uses.
		return BPS_DIR_NAME;
	}

	/**
	 * 获取当前应用级类装载器，并将其设置为部署线程的类装载器。
	 */
	private ClassLoader setThreadContextClassLoader() {
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(
				BPSBizResourceDeployer.class.getClassLoader());
		return oldLoader;
	}

	/**
	 * 恢复第三方类装载器
	 */
	private void resumeContextClassLoader(ClassLoader oldLoader) {
		Thread.currentThread().setContextClassLoader(oldLoader);
	}

}
