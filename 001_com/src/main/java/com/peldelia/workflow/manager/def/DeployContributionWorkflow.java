/*
 * Copies an uploaded archive under the web application's upload folder, unzips only its .jar
 * entries into a directory named after the archive, deletes the copy, and returns that directory.
 * extractWorkflow then takes that returned path, opens each file in it as a jar, and parses every
 * entry whose name ends in "workflow" as XML. For each such entry it reads processId and passes
 * the serialized document to embededDeployProcess. embededDeployProcess deploys it through
 * WFDefinitionDeployeeManager, using the jar name as package ID. The caller's single option object
 * is rewritten before each deployment.
 */
package com.peldelia.workflow.manager.def;

import com.allavan.foundation.common.utils.FileUtil;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.utility.XmlUtil;
import com.allavan.system.utility.ZipUtil;
import com.allavan.workflow.api.IWFDefinitionDeployeeManager;
import com.allavan.workflow.api.impl.WFDefinitionDeployeeManager;
import com.allavan.workflow.data.WFDeployeeOption;
import com.peldelia.ext.access.http.UploadFile;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.w3c.dom.Document;

/**
 * 上传构件包并部署其中的流程定义
 *
 */
@Bizlet("DeployContribution")
public class DeployContributionWorkflow {

    @Bizlet("")
    public String uploadContribution(UploadFile uploadFile) {
        String ecdPath = "";
        // The backslash is appended directly, so the folder ends with that separator.
        String destDir = ApplicationContext.getInstance().getWarRealPath() + "upload\\";
        // Only the last path segment of the client-supplied name is kept.
        String fileName = baseName(uploadFile.getFileName());
        // 复制上传的文件
        ecdPath = destDir + fileName;
        FileUtil.copyFile(uploadFile.getFilePath(), ecdPath);
        
        // 解压目录：去掉文件扩展名
        String unZipDir = destDir + (fileName.substring(0, fileName.length() - 4));
        
        // 解压到指定位置
        ZipUtil.unzip2Dir(ecdPath, unZipDir, "*.jar", "");

        // 删除上传的文件
        deleteEcdFiles(unZipDir, ecdPath);
        
        return unZipDir;
    }

    private static String baseName(String fileName) {
        // The later of either separator wins, so "C:\tmp\a.ecd" gives idx 6 and the name "a.ecd".
        int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(idx + 1);
        // An empty segment, such as from "dir/", is rejected, and so are "." and "..".
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        return name;
    }

    @Bizlet("")
    public void extractWorkflow(String unZipDir, WFDeployeeOption workflowDeployOption, String isRelease){
    	File file = new File(unZipDir);
		
        // A path that is not a directory makes the method return without deploying anything.
        if(file.isDirectory()){
        	File[] jarFiles = file.listFiles(); //遍历包获取.workflow文件
        	
        	// Every listed file is opened as a jar; the first IOException or XMLException ends the
        	// loop as a WFRuntimeException.
        	for(int i = 0; i < jarFiles.length;i ++){
        		JarFile jarFile = null;
        		try {
        	        jarFile = new JarFile(jarFiles[i].getPath());
        	        // The package ID is the jar name without ".jar", so "core.jar" gives "core".
        	        String pkgID = jarFiles[i].getName().substring(0, jarFiles[i].getName().length() - 4);
    				Enumeration<JarEntry> entries = jarFile.entries();
    				
    	            while (entries.hasMoreElements()) {
    	                JarEntry entry = entries.nextElement();
    	                if (entry.getName().endsWith("workflow")) {
    	                	InputStream inputStream = jarFile.getInputStream(entry);
    	                    Document document = XmlUtil.parseStream(inputStream);
    	                    
                    		// 获取 ProcessId
                			String processIdPath = "processHeader/processBasicInfo/processId";
                			// The processId value becomes the process definition name in
                			// embededDeployProcess.
                			String processId = XML.getNodeValue(document.getDocumentElement(), processIdPath);
                			
                			String wfProcessContent = XML.node2String(document);
    	                    embededDeployProcess(pkgID, processId, wfProcessContent, workflowDeployOption, isRelease);
                			
                			inputStream.close();
    	                }
    	            }
        		} catch (IOException e) {
        			throw new WFRuntimeException(e);
        		} catch (XMLException e) {
        			throw new WFRuntimeException(e);
        		} finally {
        			// Close failures are only printed, so they never replace an earlier exception.
        			if (jarFile != null) {
        				try {
        					jarFile.close();
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
        			}
        		}
        	}
        }
    }
    public void deleteEcdFiles(String unZipDir, String ecdPath) {
        try {
            File ecdPathFile = new File(ecdPath);
            if (ecdPathFile.exists()) {
                ecdPathFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void embededDeployProcess(String pkgID, String wfFilesPath, String wfProcessContent, WFDeployeeOption workflowDeployOption, String isRelease) {
        String result = "";
        try {
            String procDefName = wfFilesPath;
            IWFDefinitionDeployeeManager deployMgr = new WFDefinitionDeployeeManager();

            // The caller's option object is changed in place; the last jar processed leaves its
            // values behind.
            workflowDeployOption.setPackageID(pkgID);
            workflowDeployOption.setPackageName(pkgID);
            // Publishing happens only when isRelease is exactly "on"; null or any other value
            // means false.
            workflowDeployOption.setPublish(isRelease != null && isRelease.equals("on"));

            // An empty result counts as success; any other text is thrown below as a
            // WFRuntimeException.
            result = deployMgr.deployProcess(wfProcessContent,
                    procDefName, null, workflowDeployOption);
        } catch (WFServiceException e) {
            e.printStackTrace();
            WFTraceLogger.getWFTraceLogger(this.getClass()).log(
                    40000, e);
            // A service failure is logged with code 40000 and replaced by a fixed message, so it
            // too ends in a WFRuntimeException.
            result = "[发生系统异常, 详细情况请查阅日志]";
        }
        if (!result.equals("")) {
            throw new WFRuntimeException(result);
        }
    }
}
