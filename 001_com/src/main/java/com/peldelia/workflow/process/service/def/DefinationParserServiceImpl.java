/*
 * Converts between process definition XML and the WFProcess model, and checks definitions before
 * they are used. Parsing goes from XML text to a DOM with XML.parseString, then from the DOM to
 * objects with XMLConvert. The reverse goes through ProcessDefinationDocument and XML.node2String.
 * Validation reports problems into a list supplied by the caller instead of throwing. A structural
 * failure stops early with a single ValidateError; otherwise the parsed process is run through the
 * shared IWFValidateManager. The result is false only when the list holds an entry whose problem
 * type is ERROR.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ValidateError;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.process.service.def.validate.IWFValidateManager;
import com.peldelia.workflow.process.service.def.validate.WFApplicationValidate;
import com.peldelia.workflow.process.service.def.validate.WFProcessValidate;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefinationParserServiceImpl implements DefinationParserService {

    public WFProcess parseDefinition(String xmlContent) throws WFDefinitionException  {
    	Document dom;
        try {
        	dom = XML.parseString(xmlContent);
        }catch(XMLException e1){
        	// The full XML text goes into the message, and the XMLException is not attached.
        	throw new WFDefinitionException("XML parse error: xml = " + xmlContent);
        }
        WFProcess process = parseDefinition(dom);
        return process;
    }
    
    public WFProcess parseDefinition(Document defDom) throws WFDefinitionException  {
    	WFProcess procObject = null;
        
        try {
            procObject = XMLConvert.XMLtoJavaObject(defDom);
        }catch(Throwable e2){
        	// Any Throwable from conversion, including runtime errors, becomes a
        	// WFDefinitionException with the cause attached.
        	throw new WFDefinitionException(e2, "");
        }

        return procObject;
    }

    /**
     * Text that is not well-formed XML adds one ValidateError with an empty id and type "process",
     * and the method returns false.
     */
    public boolean validateDefinition(String xmlString, List errorList) {
    	
    	Document dom = null;
        try {
            dom = XML.parseString(xmlString);
        } catch (XMLException e) {
            String id="";
            String type = "process";
            String desc=Messages.getString("DefinationParserServiceImpl.ParseXMLError");
            ValidateError validateError=ValidateError.createValidateError(id,type,desc);
            errorList.add(validateError);
            return false;
        }

        return validateDefinition(dom,errorList);
    }

    public boolean validateDefinition(Document defDom, List errorList) {

    	
    	String processID="";
    	
        try {
			// processId is read before full conversion, so a document without it is rejected
			// without building the model.
			processID = XMLConvert.getNodeValue(defDom.getDocumentElement(),
					"processHeader/processBasicInfo/processId");
        } catch (XMLException e1) {
            String id="";
            String type = "process";
            String desc=Messages.getString("DefinationParserServiceImpl.ParseXMLError");
            ValidateError validateError=ValidateError.createValidateError(id,type,desc);
            errorList.add(validateError);
            return false;
        }

        if (StringUtil.isNull(processID)){
            String id="";
            String type = "process";
            String desc=Messages.getString("DefinationParserServiceImpl.NullProcessID");
            desc=MessageFormat.format(desc,new String[]{ processID });
            ValidateError validateError=ValidateError.createValidateError(id,type,desc);
            errorList.add(validateError);
            return false;
        }
        
        
        WFProcess process = null;
        
        try {
			process=parseDefinition(defDom);
        }catch(Throwable e1){
            // Falls back to fixed text when the exception carries no usable message, so the
            // formatted description always has an argument.
            String msg = (StringUtil.isNullOrBlank(e1.getMessage())) ? "unkown exception" : e1.getMessage();
            String id="";
            String type = "process";
            String desc=Messages.getString("DefinationParserServiceImpl.InputFileError");
            desc=MessageFormat.format(desc, new String[] { msg });
            ValidateError validateError=ValidateError.createValidateError(id,type,desc);
            errorList.add(validateError);
            return false;
        }
        
        //validate the process based on the process object.
        validateProcessObject(process,errorList);

        // Entries that were already in errorList when the caller passed it also count, and entries
        // of any problem type other than ERROR leave the result true.
        boolean validateFlag = true;
        if (errorList.size()>0){
   
            Iterator iter=errorList.iterator();
   
			while (iter.hasNext()) {
				ValidateError element = (ValidateError) iter.next();
				
				if (element.getProblemType()==ValidateError.ProblemType.ERROR){
					validateFlag=false;
					break;
				}
			}
        }
        
		return validateFlag;
    }
    
    //调用检验管理器进行流程对象的检验
    public void validateProcessObject(WFProcess process ,List errorList){
		// Registers the process and application validators on the shared manager on each call,
		// then appends everything handleValidate returns to errorList.
		IWFValidateManager.INSTANCE.registerValidate(new WFProcessValidate());
		IWFValidateManager.INSTANCE.registerValidate(new WFApplicationValidate());
    	errorList.addAll(IWFValidateManager.INSTANCE.handleValidate(process));
    }

    public String parseWFProcessToXMLString(WFProcess process) throws WFDefinitionException {
    	 Document doc = new ProcessDefinationDocument(process).getProcDefDocument();
         return XML.node2String(doc);
    }
    
	public Activity parserActivityDefinition(Element actDefElem) throws WFDefinitionException{
		
		try {
			return XMLConvert.createActivity(actDefElem);
		} catch (XMLException e) {
			throw new WFDefinitionException(e, " XML parse error : " + e.getMessage());
		}
	}
	
    public String parseActivityToXMLString(Activity  actDef)
    {
       	// This document exists only to create the element; the element itself, not the document,
       	// is serialized.
       	org.w3c.dom.Document dom = XML.createDocument();
        Element actElem = dom.createElement("activity");

    	ProcessDefinationDocument.createActivityElement(actDef,actElem);

       return XML.node2String(actElem);
    }
}
