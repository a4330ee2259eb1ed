/*
 * Reads a workflow process XML, either from an uploaded file or from a file path, and takes the
 * process id at processHeader/processBasicInfo/processId. It then queries already-defined
 * processes with that name through a WFDefinitionQueryManager. Each public method returns the
 * matching WFProcessDefine entries as an array, or null when none match. Extra facts go back
 * through a caller-supplied String array: the upload's file path and a name-mismatch flag in
 * parseUploadFile, and the process id in readProcessAndParseFile. XML parse errors and query
 * errors are printed and lead to a null return.
 */
package com.peldelia.workflow.manager.def;

import com.allavan.system.annotation.Bizlet;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.impl.WFDefinitionQueryManager;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.ext.access.http.UploadFile;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 解析上传的文件类.
 *
 */
@Bizlet("ParseUploadFile")
public class ParseUploadFile {

    public ParseUploadFile() {
        super();
    }

    /**
     * value needs at least two slots; value[0] gets the upload path, and value[1] is set to "true"
     * only when an expected name was given and differs from the XML's process id.
     */
    @Bizlet("")
    public WFProcessDefine[] parseUploadFile(UploadFile file, String processDefName, String[] value) throws IOException {

        // An IOException from reading the upload propagates to the caller, since the try below
        // only catches query and XML errors.
        String xmlString = WFFileReader.readFileBySpecificEncoding(file.getInputStream());
        value[0] = file.getFilePath();

        List<WFProcessDefine> results = null;
        try {
            //如果已部署的流程不为空，判断上传流程与已部署流程定义名称是否相同
            String processDefName_xml = null;
            Document sourceProcessDom = XML.parseString(xmlString);

            processDefName_xml = XML.getNodeValue(sourceProcessDom.getDocumentElement(),
                    "processHeader/processBasicInfo/processId");
        	// With a null processDefName this check is skipped and any id is accepted; with
        	// expected "order" and XML id "orderV2", value[1] becomes "true" and null is returned
        	// before any query.
        	if (processDefName != null && !processDefName.equals(processDefName_xml) ) {
        		value[1] = "true";
        		return null;
        	}

            IWFDefinitionQueryManager queryMgr = new WFDefinitionQueryManager();
            results = queryMgr.queryProcessesByName(processDefName_xml);
        } catch (WFServiceException e) {
            e.printStackTrace();
        } catch (XMLException e) {
            e.printStackTrace();
        }

        // Null is returned when the query found nothing and also when parsing or querying threw,
        // since results then stays null.
        if(  results == null || results.size() == 0 ){
            return null;
        } else {
            // The pre-sized array is filled by List.toArray; three matches give an array of length
            // three in list order.
            WFProcessDefine[] processArray = new WFProcessDefine[results.size()];
            processArray = results.toArray(processArray);
            return processArray;
        }

    }

    /**
     * 读取流程文件内容和解析上传文件
     *
     * @param path   输入流程文件路径
     * @param value  返回结果流程名称
     * @return 同名的流程定义，没有时为null
     * @throws IOException
     */
    @Bizlet("")
    public WFProcessDefine[] readProcessAndParseFile(String path, String packageName, String[] value) throws IOException {

        File file = new File(path);
        FileInputStream instream = new FileInputStream(file);
        String xmlString = WFFileReader.readFileBySpecificEncoding(instream);

        List<WFProcessDefine> results = null;
        try {
            Document sourceProcessDom = XML.parseString(xmlString);
            Element documentElement = sourceProcessDom.getDocumentElement();
            String processName = XML.getNodeValue(documentElement, "processHeader/processBasicInfo/processId");
            // value[0] is set before the query, so the caller gets the process id even when no
            // same-named process exists; it stays unset if parsing throws.
            value[0] = processName;

            IWFDefinitionQueryManager queryMgr = new WFDefinitionQueryManager();
            results = queryMgr.queryProcessesByName(processName);   //根据流程名称查询流程
        } catch (WFServiceException e) {
            e.printStackTrace();
        } catch (XMLException e) {
            e.printStackTrace();
        }
        if(  results == null || results.size() == 0 ){
            return null;
        } else {
            WFProcessDefine[] processArray = new WFProcessDefine[results.size()];
            processArray = results.toArray(processArray);
            return processArray;
        }
    }

    /**
     * 读取流程文件内容和获取流程基本信息
     * @param path 	     流程文件路径
     * @return 同名的流程定义，没有时为null
     * @throws IOException
     */
    @Bizlet("")
    public WFProcessDefine[] getProcessDefineInfor( String path) throws IOException {
        // Same lookup as readProcessAndParseFile but without reporting the process id, so callers
        // get only the matching definitions or null.
        File file = new File(path);
        FileInputStream instream = new FileInputStream(file);
        String xmlString = WFFileReader.readFileBySpecificEncoding(instream);
        List<WFProcessDefine> results = null;
        try {
            Document sourceProcessDom = XML.parseString(xmlString);
            Element documentElement = sourceProcessDom.getDocumentElement();
            String processName = XML.getNodeValue(documentElement, "processHeader/processBasicInfo/processId");
            IWFDefinitionQueryManager queryMgr = new WFDefinitionQueryManager();
            results = queryMgr.queryProcessesByName(processName);
        } catch (WFServiceException e) {
            e.printStackTrace();
        } catch (XMLException e) {
            e.printStackTrace();
        }
        if(  results == null || results.size() == 0 ){
            return null;
        } else {
            WFProcessDefine[] processArray = new WFProcessDefine[results.size()];
            processArray = results.toArray(processArray);
            return processArray;
        }
    }
}
