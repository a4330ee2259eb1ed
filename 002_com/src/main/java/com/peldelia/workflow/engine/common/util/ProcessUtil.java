/*
 * Copies a process definition by writing it to an XML string and parsing that string into a new
 * WFProcess object.
 */
package com.peldelia.workflow.engine.common.util;

import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class ProcessUtil {

	public static WFProcess cloneNewProcess(WFProcess proc) throws WFDefinitionException{
		WFProcess newProcess = null;
		
		// The copy carries only what this serialization writes into the XML.
		String xmlContent = WFServiceFactory.getService(DefinationParserService.class).parseWFProcessToXMLString(proc);
		newProcess = WFServiceFactory.getService(DefinationParserService.class).parseDefinition(xmlContent);
		
		return newProcess;
	}
	
}
