/*
 * Deploys the workflow process files in a contribution when the container signals a deploy event,
 * and shuts the workflow runtime down when its core contribution is undeployed. deploy swaps the
 * thread context class loader, picks the action from the event type and turns any throwable into a
 * failed status model. Deployment walks the contribution directory for ".workflow" files and
 * derives each process name from the file's relative path. It hands the XML to
 * IWFDefinitionOperate only when no definition of that name exists yet. Each process's catalog ID
 * comes from a dependency XML file in the resource directory and defaults to "-1".
 */
package com.peldelia.workflow.engine.definition.listener.deployee;

import com.allavan.internal.system.deploy.mbean.ContributionOprStatusModel;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.server.dict.DictManager;
import com.allavan.system.utility.XmlUtil;
import com.peldelia.ext.system.deploy.contribution.ContributionDeployArg;
import com.peldelia.ext.system.deploy.contribution.ContributionDeployEvent;
import com.peldelia.ext.system.deploy.contribution.ContributionResourceDeployerManager;
import com.peldelia.ext.system.deploy.contribution.IContributionResourceDeployer;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.engproc.ConnectManagerImpl;
import com.peldelia.workflow.engine.definition.IWFDefinitionOperate;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkflowResourceDeployer implements IContributionResourceDeployer {

    /**
     * contribution部署，调用deployeeWorkflowResource部署工作流资源
     * 
     * @param arg
     * @param event
     * @return
     */
    public ContributionOprStatusModel deploy(ContributionDeployArg arg, ContributionDeployEvent event) {
        /* 设置线程上下文classloader */
        ClassLoader oldLoader = setThreadContextClassLoader();
        // Event type 1 deploys; -1 undeploys, but only for the contribution named
        // com.peldelia.workflow.core; any other type returns a model that carries only the name.
        // The loader is restored in finally, so the calling thread gets its own loader back on
        // success and on failure.
        ContributionOprStatusModel model = null;
        try {
            // 获取Contribution部署状态信息类实例
            model = new ContributionOprStatusModel(arg.getName());
            // 事件类型为部署Contribution!
            if (1 == event.getType()) {
                // 执行部署资源
                model = deployeeWorkflowResource(arg);
            } // 执行卸载Contribution
            else if (-1 == event.getType()) {
                // 执行卸载Contribution，只处理workflowRuntime的Contribution
                if (arg.getName().equals("com.peldelia.workflow.core")) {
                    model = unDeployeeWorkflowResource(arg);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // The throwable may come from building the first model, in which case none exists yet,
            // so an unnamed model carries the failure.
            if (model == null) {
                model = new ContributionOprStatusModel();
            }
            model.setOK(false);
            model.setException(t);
            return model;
        } finally {
            /* 恢复线程上下文classloader */
            resumeContextClassLoader(oldLoader);
        }
        return model;
    }

    /**
     * 接口：部署工作流资源(已部署在服务器上了)
     * 
     * @param arg
     * @return
     */
    private ContributionOprStatusModel deployeeWorkflowResource(ContributionDeployArg arg) {
        String contributionDirectory = arg.getContributionDir();// 部署的流程描述文件目录
        String pkgID = arg.getName();// 获取Contribution的名字作为流程包ID。
        ContributionOprStatusModel model = new ContributionOprStatusModel(arg.getName());
        WFProcessDefineInternal[] proDef = null;
        // A null or empty contribution directory returns a model with no exception, meaning there
        // was nothing to deploy.
        if (contributionDirectory == null || "".equals(contributionDirectory)) {
            return model;
        }
        List<File> wfFiles = listFiles(new File(contributionDirectory), new WorkflowResourceFilter());
        int wfFilesCount = wfFiles.size();
        if (wfFilesCount > 0) {
            String wfFilesPath = null;
            for (int i = 0; i < wfFilesCount; i++) {
                // Each file has its own try, so an XML or service failure on one file is stored on
                // the model and the loop moves on; a later failure replaces an earlier one, and
                // the model's OK flag is not changed here.
                try {
                    wfFilesPath = wfFiles.get(i).toString();
                    String wfProcessContent = XML.node2String(XML.parseFile(wfFilesPath));
                    // File.getPath drops a trailing separator, so adding one to the length below
                    // skips exactly the separator in front of the relative path.
                    contributionDirectory = new File(contributionDirectory).getPath();
                    int index = wfFilesPath.indexOf(contributionDirectory);
                    int len1 = contributionDirectory.length() + 1;
                    int len2 = wfFilesPath.length() - ".workflow".length();
                    // Example: directory /apps/c1 and file /apps/c1/a/b/Order.workflow give a
                    // start of 9 and an end of the length minus 9, so the relative part is
                    // a/b/Order and the process name becomes a.b.Order.
                    String subSequence = wfFilesPath.substring(index + len1, len2);
                    String processDefineName = subSequence;
                    String procDefName = processDefineName.toString().replace(File.separatorChar, '.');

                    WFSessionHandle handle = new ConnectManagerImpl().getInternalSessionHandle("internal");
                    // The "all" filter searches every state, so a name already present in any
                    // state is left alone rather than deployed again.
                    proDef = IWFDefinitionQuery.INSTANCE.queryProcDefinesByName(handle, procDefName, "all", null);
                    if (proDef == null || proDef.length == 0) {
                        // 流程定义没有重复部署
                        IWFDefinitionOperate.INSTANCE.deployProcess(handle, wfProcessContent, pkgID, pkgID, procDefName, null, null,
                                false, true, true, getCatalogID(arg.getResourceDir(), procDefName));
                    }
                } catch (XMLException e) {
                    model.setException(e);
                } catch (WFServiceException e) {
                    model.setException(e);
                }
            }
        }
        return model;
    }

    /**
     * 接口：卸载工作流资源
     */
    private ContributionOprStatusModel unDeployeeWorkflowResource(ContributionDeployArg arg) {
        // Unregisters the workflow dictionary factory and this deployer, then stops
        // WFServiceFactory; the returned model holds no exception.
        ContributionOprStatusModel model = new ContributionOprStatusModel(arg.getName());
        // 反注册字典工厂、反注册资源部署器。
        DictManager.unregisterFactory("com.peldelia.workflow.commons.dict.WFDictFactoryImpl");
        ContributionResourceDeployerManager.unregisterDeployer(ApplicationContext.getInstance().getAppName(),
                WorkflowResourceDeployer.class.getName());
        WFServiceFactory.stop();
        return model;
    }

    /**
     * A missing path or a plain file gives an empty list without scanning.
     */
    private static List<File> listFiles(File dir, FileFilter filter) {
        List<File> allFiles = new ArrayList<>();
        if (dir.exists() && dir.isDirectory())
            ;
        else
            return allFiles;
        scanSubFiles(dir, filter, allFiles);
        return allFiles;
    }

    /**
     * Recurses depth first into every subdirectory; directories themselves are never added, and a
     * null filter accepts every file.
     */
    private static void scanSubFiles(File dir, FileFilter filter, List<File> list) {
        File subFiles[] = dir.listFiles();
        if (subFiles.length == 0)
            return;
        for (File file : subFiles) {
            if (file.isDirectory())
                scanSubFiles(file, filter, list);
            else if (filter == null)
                list.add(file);
            else if (filter.accept(file))
                list.add(file);
        }
    }

    /**
     * 将线程的classLoader设置为本类的classLoader
     */
    private ClassLoader setThreadContextClassLoader() {
        // Returns the previous loader so that deploy can restore it; in between, the thread's
        // context loader is this class's loader.
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(WorkflowResourceDeployer.class.getClassLoader());
        return oldLoader;
    }

    /**
     * 恢复线程的classLoader
     */
    private void resumeContextClassLoader(ClassLoader oldLoader) {
        Thread.currentThread().setContextClassLoader(oldLoader);
    }

    /** 流程定义依赖关系信息存储的目录 */
    public static String PARINFODIR = File.separator + "META-INF";

    /** 流程定义依赖关系信息存储的文件名 */
    public static String PARINFONAME = "par-info.properties";

    /**
     * A null path, a missing dependency file or no matching rely entry gives "-1". The dependency
     * file defaults to BPS_PROCESS_RELY.bpsrelyx in the resource directory, and
     * META-INF/par-info.properties can name a different one through process-rely-file.
     */
    private String getCatalogID(String path, String processID) {

        String catalogID = "-1";
        // BPS_PROCESS_RELY依赖文件的文档元素
        Element BPS_PROCESS_RELY = null;

        if (path == null) {
            BPS_PROCESS_RELY = null;
        } else {
            if (BPS_PROCESS_RELY != null) {
                // do nothing...
            } else {
                Properties props = null;
                File file = new File(path);
                if (file.isDirectory()) {
                    File parInfo = new File(path + PARINFODIR + File.separator + PARINFONAME);
                    if (parInfo.exists()) {
                        props = new Properties();
                        FileInputStream inStream = null;
                        try {
                            inStream = new FileInputStream(parInfo);
                            // If reading the properties fails, the error is printed and props
                            // holds no process-rely-file entry, so the default file name is used.
                            props.load(inStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                String fileString = File.separator + "BPS_PROCESS_RELY.bpsrelyx";
                if (props != null && props.getProperty("process-rely-file") != null) {
                    // The first seven characters of the property value are dropped before the rest
                    // is appended to the resource path.
                    fileString = props.getProperty("process-rely-file").substring(7);
                }
                fileString = path + fileString;
                File relyFile = new File(fileString);
                // The dependency XML is parsed only when the file exists; otherwise the element
                // stays null and the result is "-1".
                if (relyFile.exists()) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(relyFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Document document = XmlUtil.parseStream(inputStream);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    BPS_PROCESS_RELY = document.getDocumentElement();
                }
            }
        }
        // 判断BPS_PROCESS_RELY是否为空
        if (BPS_PROCESS_RELY != null) {
            // 子元素集合
            Vector<Element> vector = XmlUtil.subElementList(BPS_PROCESS_RELY, "rely");
            // Every rely entry is checked, so when several share the processID the last one
            // decides: a non-empty catalogID is kept, while a null or empty one resets the result
            // to "-1". Example: entries "C1" then "" for the same ID return "-1".
            for (Element element : vector) {
                Element processIDNode = XmlUtil.getChild(element, "processID");
                // 如果两个ID相等,则获取到类别标识
                if (processID.equals(XmlUtil.getNodeValue(processIDNode))) {
                    Element catalogIDNode = XmlUtil.getChild(element, "catalogID");
                    catalogID = XmlUtil.getNodeValue(catalogIDNode);
                    if (!(catalogID == null || catalogID.equals("".trim()))) {
                        continue;
                    }
                    catalogID = "-1";
                }
            }
        } else {
            catalogID = "-1";
        }
        return catalogID;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.peldelia.ext.system.deploy.contribution.IContributionResourceDeployer#getOptionName()
     */
    public String getOptionName() {
        return "bps";
    }

}
