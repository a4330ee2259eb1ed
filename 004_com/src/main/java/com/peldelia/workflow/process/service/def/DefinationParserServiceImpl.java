/*
 * Turns a workflow process definition, given as an XML string or DOM, into a WFProcess through
 * XMLConvert, and turns a WFProcess back into XML through ProcessDefinationDocument and
 * XML.node2String. Validation runs in stages on one shared error list: parse the string, read
 * processHeader/processBasicInfo/processId, convert the DOM into a WFProcess, then run the
 * validators registered on IWFValidateManager.INSTANCE. A failure in any of the first three stages
 * adds a process-level ValidateError and returns false. Findings from the last stage are
 * collected, and the result then depends on whether any entry in the list is of ERROR type. The
 * lifecycle methods config, init, start and stop do nothing.
 */
package com.peldelia.workflow.process.service.def;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.process.service.def.validate.IWFValidateManager;
import com.peldelia.workflow.process.service.def.validate.WFApplicationValidate;
import com.peldelia.workflow.process.service.def.validate.WFLongProcessValidate;
import com.peldelia.workflow.process.service.def.validate.WFProcessValidate;
import com.peldelia.workflow.process.service.def.validate.WFValidate4BizRule;
import com.peldelia.workflow.service.framework.AbstractService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @see DefinationParserService
 */
public class DefinationParserServiceImpl extends AbstractService implements
		DefinationParserService {

	public DefinationParserServiceImpl() {
		super();
	}

	/**
	 * 解析用WMXML格式表示的流程定义文件（XPDL文件）,将其转换成对应的WFProcess对象实例。
	 * 
	 * @param xmlContent
	 *            用WMXML格式表示的流程定义文件（用字符串表示）。
	 *            <p>
	 * 
	 * @return WFProcess - Process对象实例。
	 * 
	 * @throws WFDefinitionException
	 *             如果流程定义文件（XPDL文件）解析失败，则抛出该异常。
	 */
	public WFProcess parseDefinition(String xmlContent)
			throws WFDefinitionException {
		Document dom;
		try {
			// A parse failure is rethrown as WFDefinitionException, and its message carries the
			// whole input XML.
			dom = XML.parseString(xmlContent);
		} catch (XMLException e) {
			throw new WFDefinitionException("XML parse error: xml = "
					+ xmlContent);
		}
		WFProcess process = parseDefinition(dom);
		return process;
	}

	/**
	 * 解析用WMXML格式表示的流程定义文件（XPDL文件）,将其转换成对应的WFProcess对象实例。
	 * 
	 * @param defDom
	 *            用WMXML格式表示的流程定义文件（用DOM对象表示）。
	 * @return 解析后所获得的WFProcess业务对象实例。
	 * @throws WFDefinitionException
	 *             如果流程定义文件（XPDL文件）解析失败，则抛出该异常。
	 */
	public WFProcess parseDefinition(Document defDom)
			throws WFDefinitionException {

		WFProcess procObject = null;

		try {
			// Any Throwable from the conversion, not only XML errors, is wrapped as a
			// WFDefinitionException with an empty message, so callers deal with one exception
			// type.
			procObject = XMLConvert.XMLtoJavaObject(defDom);
		} catch (Throwable e) {
			throw new WFDefinitionException(e, "");
		}

		return procObject;
	}

	/**
	 * 验证XPDL格式的文件内容是否满足流程引擎的执行要求。
	 * 
	 * @param xmlString
	 *            用WMXML格式表示的流程定义文件（用字符串表示）。
	 * @param errorList
	 *            用于保存验证过程中所发现的错误内容的集合。
	 */
	public boolean validateDefinition(String xmlString, List errorList) {
		Document dom = null;

		try {
			// A string that is not well-formed XML is reported into errorList as a process-level
			// error with an empty id, and the DOM stage is never reached.
			dom = XML.parseString(xmlString);
		} catch (XMLException e) {
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil
					.getResourceMessage("DefinationParserServiceImpl.ParseXMLError");
			ValidateError validateError = ValidateError.createValidateError(id,
					type, desc);
			errorList.add(validateError);

			return false;
		}

		return validateDefinition(dom, errorList);
	}

	/**
	 * 验证用DOM格式表示的流程定义文件是否满足流程引擎的执行要求。
	 * 
	 * @param defDom
	 *            用WMXML格式表示的流程定义文件（用DOM对象表示）。
	 * @param errorList
	 *            用于保存验证过程中所发现的错误内容的集合。
	 */
	public boolean validateDefinition(Document defDom, List errorList) {

		String processID = "";

		try {
			// The process id is read by this path relative to the root element; an XMLException
			// here is reported the same way as a parse failure.
			processID = XMLConvert.getNodeValue(defDom.getDocumentElement(),
					"processHeader/processBasicInfo/processId");

		} catch (XMLException e) {
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil
					.getResourceMessage("DefinationParserServiceImpl.ParseXMLError");
			ValidateError validateError = ValidateError.createValidateError(id,
					type, desc);
			errorList.add(validateError);

			return false;
		}

		// An empty or missing id stops validation before the conversion runs; the message is
		// formatted with that empty id.
		if (StringUtil.isNull(processID)) {
			// 对流程ID进行空检查
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil
					.getResourceMessage("DefinationParserServiceImpl.NullProcessID");
			desc = MessageFormat.format(desc, new Object[] { processID });
			ValidateError validateError = ValidateError.createValidateError(id,
					type, desc);
			errorList.add(validateError);

			return false;
		}

		WFProcess process = null;

		try {
			// Only the exception class name goes into the message; the stack trace goes to
			// standard error, and false is returned without running the validators.
			process = parseDefinition(defDom);
		} catch (Throwable e) {
			String msg = "parse process exception:" + e.getClass().getName();
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil
					.getResourceMessage("DefinationParserServiceImpl.InputFileError");
			desc = MessageFormat.format(desc, new Object[] { msg });
			ValidateError validateError = ValidateError.createValidateError(id,
					type, desc);
			errorList.add(validateError);

			e.printStackTrace();

			return false;
		}

		try {
			// Unlike the conversion stage, a failure here does not return at once; the added entry
			// joins whatever the validators produced, and the loop below decides the result.
			validateProcessObject(process, errorList);
		} catch (Throwable e) {
			String msg = "validate process exception:" + e.getClass().getName();
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil
					.getResourceMessage("DefinationParserServiceImpl.InputFileError");
			desc = MessageFormat.format(desc, new Object[] { msg });
			ValidateError validateError = ValidateError.createValidateError(id,
					type, desc);
			errorList.add(validateError);
		}

		// The scan covers the whole list, including entries the caller put there before this call:
		// any entry of ERROR type gives false, so a list holding only warnings, or nothing at all,
		// gives true.
		if (errorList.size() > 0) {
			Iterator iter = errorList.iterator();
			while (iter.hasNext()) {
				ValidateError element = (ValidateError) iter.next();
				if (element.getProblemType() == ValidateError.ProblemType.ERROR) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 验证流程对象模型的合法性。
	 * 
	 * @param process
	 *            一个WFProcess流程对象实例。
	 * @param errorList
	 *            用于保存验证过程中所发现的错误内容的集合。
	 */
	public void validateProcessObject(WFProcess process, List errorList) {

		/* 增加一个新的Validate对象，方法1，定义一个IValidate接口继承IWFDefValidate */
		/* 增加一个新的Validate对象，方法2，继承一个已有的Validate类 */
		IWFValidateManager.INSTANCE.registerValidate(new WFProcessValidate());
		// The four validators are registered on the shared singleton on every call, before
		// handleValidate runs on the process.
		IWFValidateManager.INSTANCE
				.registerValidate(new WFApplicationValidate());
		IWFValidateManager.INSTANCE.registerValidate(new WFValidate4BizRule());
		IWFValidateManager.INSTANCE.registerValidate(new WFLongProcessValidate());

		// Starts as an empty list so that, if handleValidate throws, the single file-format error
		// still has a list to go into.
		List<ValidateError> handleValidate = new ArrayList<ValidateError>();

		try {

			handleValidate = IWFValidateManager.INSTANCE
					.handleValidate(process);

		} catch (Throwable t) {
			/* 这里的信息仅标识这个文件有问题。 */
			t.printStackTrace();
			String message = ResourceMessageUtil
					.getResourceMessage("DefinationParserServiceImpl.FileFormatError");
			message = MessageFormat.format(message,
					new Object[] { process.getName() });
			// The fallback entry carries the process id and name, so it identifies which
			// definition failed.
			handleValidate.add(ValidateError.createValidateError(process
					.getId(), "process", message));
		}
		// Results are appended, so entries the caller already put in errorList are kept.
		errorList.addAll(handleValidate);
	}

	/**
	 * 将WFProcess对象实例转换成WMXML格式的流程定义文件（用字符串表示）。
	 * 
	 * @param process
	 *            要转换的WFProcess对象实例。
	 * @return WMXML格式的流程定义文件（用字符串表示）。
	 */
	public String parseWFProcessToXMLString(WFProcess process)
			throws WFDefinitionException {
		// The whole process is rebuilt as a DOM document and then serialised.
		Document doc = new ProcessDefinationDocument(process)
				.getProcDefDocument();
		return XML.node2String(doc);
	}

	/**
	 * 将一个用WMXML格式表示的活动定义XML片段转换成为一个WFActivity实例。
	 * 
	 * @param father
	 *            活动定义所依附的流程定义。
	 * @param actDefElem
	 *            活动定义节点。
	 * @return 活动定义对象实例。
	 */
	public Activity parserActivityDefinition(WFProcess father, Element actDefElem)
			throws WFDefinitionException {
		try {
			// Only XMLException is wrapped, with its message appended; other exceptions pass
			// through unchanged.
			return XMLConvert.createActivity(father, actDefElem);
		} catch (XMLException e) {
			throw new WFDefinitionException(e, " XML parse error : "
					+ e.getMessage());
		}
	}

	public String parseActivityToXMLString(Activity actDef) {
		// The new document only serves as the factory for the activity element; the element, not
		// the document, is serialised, so the output is an activity fragment.
		Document dom = XML.createDocument();
		Element actElem = dom.createElement("activity");
		ProcessDefinationDocument.createActivityElement(actDef, actElem);
		return XML.node2String(actElem);
	}

	@Override
	public void config(Configuration.Group[] group) {
	}

	public void init() {
	}

	public void start() {
	}

	@Override
	public void stop() {
	}

	/**
	 * Names DefinationParserService as the interface this implementation serves.
	 */
	public Class getServiceInterface() {
		return DefinationParserService.class;
	}

}
