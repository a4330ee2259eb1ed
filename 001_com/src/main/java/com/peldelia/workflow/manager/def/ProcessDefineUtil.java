/*
 * Edits a stored workflow process definition by its separate pieces, the process header and each
 * activity, and also answers queries about process instances. getProcessCacheObj splits a stored
 * definition into per-activity XML strings and a header string, keyed in a
 * ProcessDefinitionXmlWrap; callers change entries in that wrapper and pass it to saveProcess or
 * validateProces. Those methods reload the current definition and replace its header and
 * activities with the wrapper's content, then save or validate the result. Around each edit, the
 * text inside every extendNodes element is converted to Base64 and back, so the cached strings and
 * the reloaded document are in the same encoded form during merging.
 */
package com.peldelia.workflow.manager.def;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.api.impl.WFProcessInstManagerImpl;
import com.allavan.workflow.data.WFProcessInst;
import com.peldelia.ext.infra.security.BASE64Decoder;
import com.peldelia.ext.infra.security.BASE64Encoder;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.manager.def.presentation.ProcessDefinitionXmlWrap;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 流程定义管理操作工具类
 *
 */
@SuppressWarnings("unchecked")
@Bizlet
public class ProcessDefineUtil {
	/**
	 * 由流程定义ID获取缓存对象 ProcessDefinitionXmlWrap
	 * 
	 * @param processDefID	流程定义ID
	 * @return 流程定义xml信息包装对象
	 */
	@Bizlet
	public ProcessDefinitionXmlWrap getProcessCacheObj(long processDefID) {
		// The ID is set before loading, so on a load or parse error the wrapper is still returned
		// with its ID but with fewer activities or no header.
		ProcessDefinitionXmlWrap cacheObj = new ProcessDefinitionXmlWrap();
		cacheObj.setProcessDefID(processDefID);
		try {
			String proceStr = ServiceFactory.getDataAccessService().loadProcessDefineString(processDefID);
			Document dom = XML.parseString(proceStr);
			// Encodes extendNodes content now, so the activity strings cached below hold it as
			// Base64 text; the save methods encode the reloaded document the same way before
			// merging.
			replaceByBASE64(dom);
			Node activities = XML.getElement(dom.getDocumentElement(), "activities");
			List activitiesNode = XML.getChildElements((Element) activities, "activity");
			for (int i = 0; i < activitiesNode.size(); i++) {
				Node activityNode = (Node) activitiesNode.get(i);
				String activityId = XML.getNodeValue((Element) activityNode, "activityId");
				// Serializes the whole activity element, so each cache entry is a complete
				// fragment that mergeModifiedContent can later wrap and parse again.
				String activityStr = XML.node2String((Node) activitiesNode.get(i));
				// Drops any text that the serializer writes before the opening activity tag,
				// keeping only the element itself.
				int pos = activityStr.indexOf("<activity>");
				activityStr = activityStr.substring(pos);
				activityStr = StringUtil.replaceBlanks(activityStr);
				activityStr = StringUtil.replaceScriptKeyword(activityStr);
				// Entries are keyed by the activityId child value, so two activities with the same
				// ID leave only the later one in the wrapper.
				cacheObj.putActivity(activityId, activityStr);
			}
			Node processHeader = XML.getElement(dom.getDocumentElement(), "processHeader");
			// The header goes through the same trimming as the activities, but
			// replaceScriptKeyword is not applied to it.
			String processStr = XML.node2String(processHeader);
			int pos = processStr.indexOf("<processHeader>");
			processStr = processStr.substring(pos);
			processStr = StringUtil.replaceBlanks(processStr);
			processStr = processStr.replaceAll("\"", "\\\"");
			cacheObj.setProcessHead(processStr);
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (XMLException e) {
			e.printStackTrace();
		}
		return cacheObj;
	}

	/**
	 * 由流程定义包装器对象保存单个节点
	 * 
	 * @param xmlWrapObj	xml包装对象
	 * @param activityName	环节名称
	 * @param xmlString		xml内容
	 * @return 处理结果
	 */
	public String saveActivity(ProcessDefinitionXmlWrap xmlWrapObj, String activityName, String xmlString) {
		// A null wrapper is reported as the string "failed" rather than by an exception; any
		// non-null wrapper gives "success".
		if (xmlWrapObj == null) {
			return "failed";
		}
		// Putting an existing name replaces that activity's string; the XML is not checked here,
		// so a malformed fragment only fails later, when it is parsed during a merge.
		xmlWrapObj.putActivity(activityName, xmlString);

		return "success";
	}

	/**
	 * 保存流程头
	 * 
	 * @param xmlWrapObj	xml包装对象
	 * @param xmlString		xml内容
	 */
	public void saveProcessHead(ProcessDefinitionXmlWrap xmlWrapObj, String xmlString) {
		if (xmlWrapObj == null) {
			return;
		}
		xmlWrapObj.setProcessHead(xmlString);
	}

	
	
	
	/**
	 * 保存流程定义
	 * 
	 * @param xmlWrapObj	xml包装对象
	 */
	@Bizlet
	public String saveProcess(ProcessDefinitionXmlWrap xmlWrapObj) throws WFServiceException, XMLException {
		// Starts as unsuccessful, so if the wrapper has no header and no activities, nothing is
		// saved and the error branch below is taken.
		WFValidateResponse response = new WFValidateResponse();
		response.setSuccess(false);
		if (xmlWrapObj == null) {
			return "流程定义为空!";
		}
		// The current definition is read through the engine with the caller's session handle, not
		// through the data access service used by getProcessCacheObj.
		WFSessionHandle handler = WFBizletUtil.getSessionHandle();
		String xmlString = EngineService.getDefinitionManager().getProcessDefinition(handler,
				xmlWrapObj.getProcessDefID());

		Document sourceProcessDom = XML.parseString(xmlString);
		// Encodes the source document's extendNodes so that it matches the form of the cached
		// strings before they are merged in.
		replaceByBASE64(sourceProcessDom);

		boolean modified = mergeModifiedContent(xmlWrapObj, sourceProcessDom);

		if (modified) {
			// Restores the extendNodes content to plain XML before serializing, so that the saved
			// definition does not keep the Base64 form.
			replaceFromBASE64(sourceProcessDom);
			String newXmlString = XML.node2String(sourceProcessDom);
			
			response = EngineService.getDefinitionManager().saveProcess(handler, xmlWrapObj.getProcessDefID(),
					newXmlString);
			// The result counts as successful only when the engine returns no error messages.
			if (response.getErrorMassages().isEmpty()) {
				response.setSuccess(true);
			}
		}
		StringBuffer errorMsgBuffer = new StringBuffer("");
		if (response.isSuccess()) {
			// A null return means the save succeeded; any other value is the list of errors, with
			// a newline after each one.
			return null;
		} else {
			Iterator iterator = response.getErrorMassages().iterator();
			String errorMsg = null;
			while (iterator.hasNext()) {
				errorMsg = (String) iterator.next();
				errorMsgBuffer.append(errorMsg);
				errorMsgBuffer.append("\n");
			}
			return errorMsgBuffer.toString();
		}
	}
	
	
	@Bizlet(value = "saveProcess保存流程定义", params = {@BizletParam(index = 0, paramAlias = "流程定义ID"),
			@BizletParam(index = 1, paramAlias = "流程信息"),
			@BizletParam(index = 2, paramAlias = "活动ID"),
			@BizletParam(index = 3, paramAlias = "活动信息")})
	public String saveProcess(String processDefID,String processHead,
			String [] actKey,String [] actValue) throws WFServiceException, XMLException {
		WFValidateResponse response = new WFValidateResponse();
		response.setSuccess(false);
		// Any null argument gives the same message as an empty wrapper.
		if (processDefID == null || processHead == null || actKey == null || actValue == null) {
			return "流程定义为空!";
		}
		// A non-numeric ID throws NumberFormatException, which is not caught here.
		long proid=Long.parseLong(processDefID);
		ProcessDefinitionXmlWrap xmlWrapObj = new ProcessDefinitionXmlWrap();
		xmlWrapObj.setProcessDefID(proid);
		xmlWrapObj.setProcessHead(processHead);
		// Keys and values are paired by index, so actValue needs at least as many entries as
		// actKey; a repeated key keeps the last value.
		for(int i=0;i<actKey.length;i++){
			xmlWrapObj.putActivity(actKey[i], actValue[i]);
		}
		WFSessionHandle handler = WFBizletUtil.getSessionHandle();
		String xmlString = EngineService.getDefinitionManager().getProcessDefinition(handler, proid);

		Document sourceProcessDom = XML.parseString(xmlString);
		replaceByBASE64(sourceProcessDom);

		boolean modified = mergeModifiedContent(xmlWrapObj, sourceProcessDom);

		if (modified) {
			replaceFromBASE64(sourceProcessDom);
			String newXmlString = XML.node2String(sourceProcessDom);
			
			response = EngineService.getDefinitionManager().saveProcess(handler, proid,
					newXmlString);
			if (response.getErrorMassages().isEmpty()) {
				response.setSuccess(true);
			}
		}
		StringBuffer errorMsgBuffer = new StringBuffer("");
		if (response.isSuccess()) {
			return null;
		} else {
			Iterator iterator = response.getErrorMassages().iterator();
			String errorMsg = null;
			while (iterator.hasNext()) {
				errorMsg = (String) iterator.next();
				errorMsgBuffer.append(errorMsg);
				errorMsgBuffer.append("\n");
			}
			return errorMsgBuffer.toString();
		}
	}

	/**
	 * 验证流程定义的正确性
	 * 
	 * @param xmlWrapObj
	 *            xml包装对象
	 */
	public WFValidateResponse validateProces(ProcessDefinitionXmlWrap xmlWrapObj) throws WFServiceException,
			XMLException {
		// Returns this unsuccessful response for a null wrapper, and also when the wrapper holds
		// nothing to merge.
		WFValidateResponse response = new WFValidateResponse();
		response.setSuccess(false);
		if (xmlWrapObj == null) {
			return response;
		}
		WFSessionHandle handler = WFBizletUtil.getSessionHandle();
		String xmlString = EngineService.getDefinitionManager().getProcessDefinition(handler,
				xmlWrapObj.getProcessDefID());

		Document sourceProcessDom = XML.parseString(xmlString);
		replaceByBASE64(sourceProcessDom);

		boolean modified = mergeModifiedContent(xmlWrapObj, sourceProcessDom);

		if (modified) {
			String newXmlString = XML.node2String(sourceProcessDom);
			// The engine validates the merged document as a string, and its response is returned
			// unchanged.
			return EngineService.getDefinitionManager().validateProcessString(handler, newXmlString);
		} else {
			return response;
		}
	}

	/**
	 * 修改并合并流程定义
	 * 
	 * @param xmlWrapObj
	 *            xml包装对象
	 * @param sourceProcessDom
	 *            源流程定义
	 * @return 是否被修改
	 * @throws XMLException
	 */
	private boolean mergeModifiedContent(ProcessDefinitionXmlWrap xmlWrapObj, Document sourceProcessDom)
			throws XMLException {
		// Two independent steps, header and then activities; either one sets modified, so the
		// caller acts when at least one applied.
		boolean modified = false;
		if (xmlWrapObj.getProcessHead() != null && xmlWrapObj.getProcessHead().length() > 0) {
			// 用新的流程头替换原流程头
			XML.removeNode(sourceProcessDom.getDocumentElement(), "processHeader");
			Document targetProcessHeadDom = XML.parseString(xmlWrapObj.getProcessHead());
			// Takes the first processHeader element of the new text, so the text may wrap it in
			// other elements.
			Node newChild = targetProcessHeadDom.getElementsByTagName("processHeader").item(0);
			// Imports the node into sourceProcessDom, because a node from another document cannot
			// be appended directly.
			Node newProcessHeadNode = XML.importOrCloneNode(sourceProcessDom, newChild);
			try {
				// The new header is appended as the last child of the root, not at the position of
				// the removed one.
				sourceProcessDom.getDocumentElement().appendChild(newProcessHeadNode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			modified = true;
		}

		// The whole activities block is rebuilt from the wrapper, so any activity missing from the
		// wrapper is dropped from the definition.
		if (xmlWrapObj.getActivities().size() > 0) {
			Collection activityNames = xmlWrapObj.getActivities().keySet();
			Iterator activityIterator = activityNames.iterator();
			// Each cached string is an activity element; wrapping them in a single activities
			// element gives parseString one root. For example, two entries give activities holding
			// those two activity elements in key-set order.
			StringBuffer activitiesSb = new StringBuffer("<activities>");
			while (activityIterator.hasNext()) {
				String activityName = (String) activityIterator.next();
				String activityStr = xmlWrapObj.getActivity(activityName);
				activitiesSb.append(activityStr);
			}
			activitiesSb.append("</activities>");
			// Removed only after the string is built, but before it is parsed, so malformed
			// activity text throws after the old activities are already gone.
			XML.removeNode(sourceProcessDom.getDocumentElement(), "activities");
			Document newActivitiesDom = XML.parseString(activitiesSb.toString());
			Node newActivitiesNode = XML.importOrCloneNode(sourceProcessDom, newActivitiesDom.getDocumentElement());
			try {
				sourceProcessDom.getDocumentElement().appendChild(newActivitiesNode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			modified = true;
		}
		return modified;
	}

	/**
	 * 判断指定流程是否有流程实例
	 * 
	 * @param processDefId
	 *            流程定义ID
	 * @return true or false
	 */
	@Bizlet("isHaveProcessInstance")
	public boolean isHaveProcessInstance(String processDefId) {
		// A null, empty or non-numeric ID is answered with false instead of an error.
		if (processDefId == null || processDefId.equals("")) {
			return false;
		}
		if (!StringUtil.isNum(processDefId)) {// 流程定义ID错误
			return false;
		}
		long proDefId = Long.valueOf(processDefId);
		IWFProcessInstManager processInstMgr = new WFProcessInstManagerImpl();
		List<WFProcessInst> result = null;
		try {
			// A failed query is printed and leaves result null, so it also gives false.
			result = processInstMgr.queryProcessInstsByProcessID(proDefId, null);
		} catch (WFServiceException e) {
			e.printStackTrace();
		}
		if (null != result && result.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断指定流程是否有流程实例,并把实例名称返回给页面
	 * 
	 * @param processDefId
	 *            流程定义ID
	 * @return String[]
	 */
	@Bizlet("getProcessInstanceNames")
	public String[] getProcessInstanceNames(String processDefId) {
		if (processDefId == null || processDefId.equals("")) {
			return null;
		}
		if (!StringUtil.isNum(processDefId)) {// 流程定义ID错误
			return null;
		}
		long proDefId = Long.valueOf(processDefId);
		IWFProcessInstManager processInstMgr = new WFProcessInstManagerImpl();
		try {
			List<WFProcessInst> result = processInstMgr.queryProcessInstsByProcessID(proDefId, null);
			// No instances, like an invalid ID or a failed query, gives null rather than an empty
			// array.
			if (null == result || result.size() <= 0) {
				return null;
			}
			// The array is sized from the result list and filled in iteration order, one name per
			// instance.
			String[] processInstNames = new String[result.size()];
			int index = 0;
			Iterator iterator = result.iterator();
			WFProcessInst procesInst = null;
			while (iterator.hasNext()) {
				procesInst = (WFProcessInst) iterator.next();
				processInstNames[index++] = procesInst.getProcessInstName();

			}
			return processInstNames;
		} catch (WFServiceException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回BASE64编码后的字符串
	 * 
	 * @param str
	 *            编码前的字符串
	 * @return BASE64编码后的字符串
	 * @throws XMLException
	 */
	public static String getBASE64(String str) throws XMLException {
		if (str == null) {
			return null;
		}
		BASE64Encoder encoder = new BASE64Encoder();
		try {
			// Encodes the UTF-8 bytes of the string, so decoding with getFromBASE64 returns the
			// same text.
			return encoder.encode(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new XMLException("Encode Stream  Error! msg=" + e.getMessage());
		}
	}

	/**
	 * 把base64的字符串形式转化为字符串形式,通常为流程定义XML文件
	 * 
	 * @param str
	 *            编码后的字符串
	 * @return 编码前的字符串
	 * @throws XMLException
	 */
	public static String getFromBASE64(String str) throws XMLException {
		if (str == null) {
			return null;
		}
		BASE64Decoder decoder = new BASE64Decoder();
		try {
			byte[] b = decoder.decodeBuffer(str);
			// The decoded bytes are read as UTF-8, matching getBASE64.
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new XMLException("Decode Stream  Error! msg=" + e.getMessage());
		}
	}

	/**
	 * 把所有extendNodes节点下的内容替换为BASE64编码
	 * 
	 * @param doc
	 *            流程定义文档
	 * @throws XMLException
	 */
	private static void replaceByBASE64(Document doc) throws XMLException {

		// The //extendNodes path selects extendNodes elements at any depth, and each one is
		// converted separately.
		NodeList nodelist = XML.findNodeList(doc.getDocumentElement(), "//extendNodes");
		for (int i = 0; i < nodelist.getLength(); i++) {
			replaceOneNodeBASE64(doc, nodelist.item(i), "encode");
		}

	}

	/**
	 * Reverses replaceByBASE64 by decoding the content of every extendNodes element.
	 */
	private static void replaceFromBASE64(Document doc) throws XMLException {

		NodeList nodelist = XML.findNodeList(doc.getDocumentElement(), "//extendNodes");
		for (int i = 0; i < nodelist.getLength(); i++) {
			replaceOneNodeBASE64(doc, nodelist.item(i), "decode");
		}

	}

	/**
	 * 对一个节点进行base64转化
	 * 
	 * @param doc
	 * @param node
	 * @param pattern
	 * @throws XMLException
	 */
	private static void replaceOneNodeBASE64(Document doc, Node node, String pattern) throws XMLException {
		// Works on the serialized text of the node rather than on its children; the whole element
		// is rebuilt from text and swapped into the tree.
		String xml = XML.node2String(node);
		// The start index points just past the opening tag; the end index is where the closing tag
		// begins.
		int start = xml.indexOf("<extendNodes>") + "<extendNodes>".length();
		int end = xml.indexOf("</extendNodes>");
		// If no closing tag is found, for example when an empty element is serialized as a
		// self-closing tag, the node is left as it is.
		if (start == -1 || end == -1) {
			return;
		}
		// The inner markup, for example the title and book elements in main, becomes the text that
		// is encoded or decoded.
		String oldstr = xml.substring(start, end);
		String newstr = null;
		if (pattern.equals("encode")) {
			newstr = getBASE64(oldstr);// 编码
		} else if (pattern.equals("decode")) {
			newstr = getFromBASE64(oldstr);// 解码
		} else {
			return;
		}
		// Puts the converted text in place of the original inner markup and then parses the
		// result, so decoded text must be well-formed XML.
		String retu = StringUtil.replaceStr(xml, oldstr, newstr);
		Document newnode = XML.parseString(retu);
		Node parentNode = node.getParentNode();
		Node newProcessHeadNode = XML.importOrCloneNode(doc, newnode.getDocumentElement());
		// The imported copy takes the place of the original node under the same parent.
		parentNode.replaceChild(newProcessHeadNode, node);

	}

	public static void main(String[] args) throws XMLException {
		// A round-trip sample with two extendNodes elements; the first output shows their content
		// as Base64 text, and the second shows it restored.
		String xml = "<workflowProcess>"
				+ "<activityId>123</activityId>" + "<extendNodes><title>wew</title><book></book></extendNodes>"
				+ "<activityType>toolapp</activityType>" + "<extendNodes><ww>wew</ww><rr></rr></extendNodes>"
				+ "</workflowProcess>";
		Document doc = XML.parseString(xml);
		replaceByBASE64(doc);
		System.out.println(XML.node2String(doc));

		replaceFromBASE64(doc);
		System.out.println(XML.node2String(doc));

	}

}
