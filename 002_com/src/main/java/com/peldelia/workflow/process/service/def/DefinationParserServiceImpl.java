/*
 * Converts process definitions between XML and the WFProcess model and checks them. Parsing goes
 * from a string to a DOM through XML.parseString, then to the model through XMLConvert. Writing
 * goes back through ProcessDefinationDocument and XML.node2String. Validation runs the parse, the
 * header check, the model build and the registered validators in that order, adding ValidateError
 * entries to a list the caller owns and stopping at the first structural failure.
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

public class DefinationParserServiceImpl extends AbstractService implements DefinationParserService {

	public DefinationParserServiceImpl() {

	}

	public WFProcess parseDefinition(String xmlContent) throws WFDefinitionException {
		Document dom;
		try {
			dom = XML.parseString(xmlContent);
		} catch (XMLException e) {
			// The XMLException is not attached; the message carries the whole input text instead.
			throw new WFDefinitionException("XML parse error: xml = " + xmlContent);
		}
		WFProcess process = parseDefinition(dom);
		return process;
	}

	public WFProcess parseDefinition(Document defDom) throws WFDefinitionException {
		WFProcess procObject = null;
		try {
			// Any Throwable from conversion, runtime errors included, becomes a
			// WFDefinitionException with an empty message.
			procObject = XMLConvert.XMLtoJavaObject(defDom);
		} catch (Throwable e) {		
			// 解析XML出错
			throw new WFDefinitionException(e, "");
		}
		return procObject;
	}
	
	
	public boolean validateDefinition(String xmlString,List errorList){
		Document dom = null;
		try {
			dom = XML.parseString(xmlString);
		} catch (XMLException e) {		
				
			// Text that is not well-formed XML yields one process-level error with an empty id and
			// returns false with no further checks.
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.ParseXMLError");
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			
			errorList.add(validateError);		
			
			return false;
		}
		return validateDefinition(dom,errorList);
	}

	public boolean validateDefinition(Document defDom, List errorList) {
		String processID = "";
		try {
			// The id is read from the processHeader/processBasicInfo/processId path; a failure
			// here counts as a format error and ends validation.
			processID = XMLConvert.getNodeValue(defDom.getDocumentElement(), "processHeader/processBasicInfo/processId");
		} catch (XMLException e) {		
				
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.ParseXMLError");
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
				
			errorList.add(validateError);			
				
			return false;	//解析XML格式错误是严重错误，直接退出 
			
		}
		
		// 验证XML中的processID
		if (StringUtil.isNull(processID)) {		
					
			// A missing or empty process id also ends validation before the model is built.
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.NullProcessID");
			desc = MessageFormat.format(desc, processID);
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			errorList.add(validateError);	
				
			return false;
		}
		WFProcess process = null;//用于验证的对象
		try {
			// Model conversion failures are caught as any Throwable, reported with the exception
			// class name, and stop validation.
			process = parseDefinition(defDom);
		} catch (Throwable e) {
			
			String msg = "parse process exception:"+e.getClass().getName();
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.InputFileError");
			desc = MessageFormat.format(desc, msg);
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			
			errorList.add(validateError);		

			//解析对象时出异常属于真正的异常了
			e.printStackTrace();			
			return false;
			
		}
		
		//验证对象
		try {
			// Exceptions from the validators are recorded but do not return here; the scan below
			// decides the outcome.
			validateProcessObject(process,errorList);
		} catch (Throwable e) {
			
			String msg = "validate process exception:"+e.getClass().getName();
			String id = "";
			String type = "process";
			String desc = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.InputFileError");
			desc = MessageFormat.format(desc, msg);
			ValidateError validateError = ValidateError.createValidateError(id, type, desc);
			
			errorList.add(validateError);		
			
		}
		
		//如果有校验错误，则返回false
		if(errorList.size() > 0){
			// The scan covers the whole list, so an ERROR entry the caller added before this call
			// also gives false; entries of other problem types alone give true.
			Iterator iter = errorList.iterator();
			while(iter.hasNext()){
				ValidateError element = (ValidateError) iter.next();
				if(element.getProblemType() == ValidateError.ProblemType.ERROR){
					return false;
				}
			}
		}
		return true;
	}
	
	public void validateProcessObject(WFProcess process, List errorList) {
		
		//将校验类注册到校验管理器
		IWFValidateManager.INSTANCE.registerValidate(new WFProcessValidate());
		// The four validators are registered on the shared INSTANCE on every call, before
		// handleValidate runs them.
		IWFValidateManager.INSTANCE.registerValidate(new WFApplicationValidate());
		IWFValidateManager.INSTANCE.registerValidate(new WFValidate4BizRule());
		IWFValidateManager.INSTANCE.registerValidate(new WFLongProcessValidate());
		List<ValidateError> handleValidate = new ArrayList<ValidateError>();
		try {
			handleValidate = IWFValidateManager.INSTANCE.handleValidate(process);
		} catch (Throwable t) {
			t.printStackTrace();
			String message = ResourceMessageUtil.getResourceMessage("DefinationParserServiceImpl.FileFormatError");
			message = MessageFormat.format(message, process.getName());
			// If handleValidate throws, the list keeps its empty initial value, so the result is
			// this single format error naming the process.
			handleValidate.add(ValidateError.createValidateError(process.getId(), "process", message));
		}
		// Results are appended, so whatever the caller's list already held is kept.
		errorList.addAll(handleValidate); 
		
	}

	public String parseWFProcessToXMLString(WFProcess process) throws WFDefinitionException {

		Document doc = new ProcessDefinationDocument(process).getProcDefDocument();

		return XML.node2String(doc);
	}

	public Activity parserActivityDefinition(WFProcess process, Element actDefElem) throws WFDefinitionException {

		try {
			return XMLConvert.createActivity(process, actDefElem);
		} catch (XMLException e) {
			throw new WFDefinitionException(e,  " XML parse error : " + e.getMessage());
		}

	}

	public String parseActivityToXMLString(Activity actDef) {

		Document dom = XML.createDocument();

		// The activity element is created by the new document but not attached to it, and only
		// that element is serialized, so activity is the root tag of the output.
		Element actElem = dom.createElement("activity");

		ProcessDefinationDocument.createActivityElement(actDef, actElem);

		return XML.node2String(actElem);
	}

	public void config(Configuration.Group[] group) {

	}

	public void init() {

	}

	public void start() {

	}

	@Override
	public void stop() {

	}

	public Class getServiceInterface() {
		return DefinationParserService.class;
	}
}
