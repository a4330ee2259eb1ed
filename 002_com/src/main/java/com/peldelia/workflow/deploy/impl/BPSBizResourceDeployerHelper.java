/*
 * Reads the deployment XML files for BPS business data and passes each piece to the inner managers
 * held by BPSModelOperationHolder. Catalog trees come from a directory file, resource, rule and
 * calendar definitions from .bpsresx files, and process-to-catalog links from a rely file.
 * Catalogs are first flattened parent-first, with a parentCatalogID attribute added, and then each
 * is serialized without its children and deployed one at a time. Rely entries are applied to every
 * stored version of each named process.
 */
package com.peldelia.workflow.deploy.impl;

import com.allavan.system.utility.XmlUtil;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.Logger;
import com.peldelia.workflow.commons.logging.LoggerFactory;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.deploy.api.IBizCatalogManagerInner;
import com.peldelia.workflow.deploy.api.IBizResourceManagerInner;
import com.peldelia.workflow.engine.common.engproc.ConnectManagerImpl;
import com.peldelia.workflow.engine.definition.IWFDefinitionOperate;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BPSBizResourceDeployerHelper {
	
	public static void deployBizCatalogs(File dirFile) throws Exception {
		Element BPS_BIZ_DIRECTORY = null;
		List<Element> deployElementList = new ArrayList<Element>();
		if(dirFile.exists()){
			Document document = XmlUtil.parseFile(dirFile.getAbsolutePath());
			BPS_BIZ_DIRECTORY = document.getDocumentElement();
			//获取根节点的所有子目录
			Element subElement = XML.getElement(BPS_BIZ_DIRECTORY, "subCatalogs");
			//将所有业务目录(businessCatalog)添加到deployElementList中
			internalGetCatalogs(subElement, deployElementList);
			
			// Collection must finish before this loop, because deploying a catalog strips its
			// subCatalogs node and the nested catalogs could no longer be reached from it.
			for(Element element : deployElementList){
				deployBizCatalog(element);
			}
		}
	}
	
	private static void deployBizCatalog(Element element) throws Exception{
		IBizCatalogManagerInner modelManager = BPSModelOperationHolder.INSTANCE.getBizCatalogManager();
		
		try {
			//删除element下的subCatalogs节点，使序列化结果只包含当前目录本身
			XML.removeNode(element, "subCatalogs");
			String catalogXMLString = XML.node2String(element);
			// 得到的String格式如下：
			//<businessCatalog name="清单增选model的catalog" id="clcb5d16265f3d4367a5c00000001"
			//isRoot="Y"  desc="已上传" lockFlg="N" mappingId="1" />
			modelManager.deployBuesinessCatalog(catalogXMLString);
			
		} catch (XMLException e) {
			// Only XML errors are swallowed and logged at debug level. Any exception from the
			// catalog manager reaches the caller and fails the whole deploy.
			Logger log = LoggerFactory.getLogger(BPSBizResourceDeployerHelper.class);
			if (log.isDebugEnabled()) {
				log.debug("Parsing the file element [subCatalogs] error!", e);
			}
		}
	}
	
	/**
	 * 将element下及子目录中的businessCatalogs添加到deployElementList中
	 * @param element
	 * @param deployElementList
	 */
	private static void internalGetCatalogs(Element element, List<Element> deployElementList) {
		//将element在"businessCatalog"下的节点添加到list中
		List<Element> list = XML.getChildElements(element, "businessCatalog");
		
		// Depth-first pre-order: each catalog is added before its own children, so a parent is
		// deployed before the catalogs that name it as parent.
		for(Element element2 : list){
			//上级目录取自嵌套：subCatalogs所在的目录；根级是getRootBuesinessCatalogList所读的目录"1"
			Element parent = (Element) element.getParentNode();
			// Example: root/subCatalogs/A/subCatalogs/B gives A the parent "1", since A's
			// subCatalogs sits directly under the document root, and gives B the id of A.
			element2.setAttribute("parentCatalogID", parent == parent.getOwnerDocument().getDocumentElement() ? "1" : parent.getAttribute("id"));
			deployElementList.add(element2);
			//递归获取子目录下的所有目录
			Element subElement = XML.getElement(element2, "subCatalogs");
			internalGetCatalogs(subElement, deployElementList);
		}
	}
	
	public static void deployBizResource(File resoureDir ) throws Exception {
		if (resoureDir.isDirectory()) {
			// Only files directly in this folder that end in .bpsresx are read. Subfolders are not
			// searched, and the order follows listFiles.
			File[] files = resoureDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getPath().endsWith(".bpsresx")) {
					File resFile = new File(files[i].getPath());
					if(resFile.exists()){
						//传进来的resFile是bpsresx文件
						InputStream inputStream = new FileInputStream(resFile);
						Document document = XmlUtil.parseStream(inputStream);
						Element rootE = document.getDocumentElement();
						
						NodeList listComm = XML.findNodeList(rootE,"bizCommResources/businessCommRes");
						NodeList listRule = XML.findNodeList(rootE,"bizRules/businessRule");
						NodeList listCarendar = XML.findNodeList(rootE,"bizCalendars/workCalendar");
						
						// Within one file, common resources go first, then rules, then work
						// calendars, and each is serialized and deployed as its own XML string.
						for(int k=0;k<listComm.getLength();k++){
							deployBizResource((Element) listComm.item(k));
						}
						for(int k=0;k<listRule.getLength();k++){
							deployBizResource((Element) listRule.item(k));
						}
						for(int k=0;k<listCarendar.getLength();k++){
							deployBizResource((Element) listCarendar.item(k));
						}
					}
				}
			}
		}
	}
	
	private static void deployBizResource(Element element) throws Exception{
		String xmlString = XML.node2String(element);
		IBizResourceManagerInner modelManager = BPSModelOperationHolder.INSTANCE.getBizResourceManager();
			// When no resource manager has been registered, the holder's placeholder answers and
			// nothing is stored.
			modelManager.deployBuesinessResource(xmlString);
	}
	
    public static void updateProcdBizRela(File relyFile) throws FileNotFoundException, WFServiceException{
		Element BPS_PROCESS_RELY = null;
		
		// BPS_PROCESS_RELY is always null here, so a file that exists is always parsed. A missing
		// file leaves it null and the method does nothing.
		if(BPS_PROCESS_RELY ==null){
				if(relyFile.exists()){
					InputStream inputStream = new FileInputStream(relyFile);
					Document document = XmlUtil.parseStream(inputStream);
					BPS_PROCESS_RELY = document.getDocumentElement();
				}
		}
		if(BPS_PROCESS_RELY != null){
			//取根节点下所有rely子元素
			Vector<Element> vector = XmlUtil.subElementList(BPS_PROCESS_RELY,"rely");
			for(Element element:vector){
				Element processIDNode = XmlUtil.getChild(element, "processID");
				// 点分左名字
				String processDefName = XmlUtil.getNodeValue(processIDNode);
				
				// 取得流程关联的目录ID
				Element catalogIDNode = XmlUtil.getChild(element, "catalogID");
				String catalogID = XmlUtil.getNodeValue(catalogIDNode);
				//部分流程没要目录关联，默认为根目录，其ID为-1
				if(catalogID==null || "".equals(catalogID.trim())){
					catalogID = "-1";
				}
				//通过ProcessName获取所有流程定义
				WFSessionHandle handle = new ConnectManagerImpl().getInternalSessionHandle("internal");
				// The "all" filter with a page of Integer.MAX_VALUE fetches every version of the
				// process, so one rely entry moves all versions to the same catalog.
				WFProcessDefineInternal[] processDefines = IWFDefinitionQuery.INSTANCE.queryProcDefinesByName(handle,processDefName,"all",new PageCond(Integer.MAX_VALUE));
				for (WFProcessDefineInternal processDefine:processDefines){
					// 更新所有流程定义到流程目录的映射关系
					IWFDefinitionOperate.INSTANCE.updateProcessCatalog(handle,
							processDefine.getProcessDefID(), catalogID);
				}
			}
		}
	}
}
