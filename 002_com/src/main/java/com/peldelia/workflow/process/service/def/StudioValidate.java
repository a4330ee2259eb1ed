package com.peldelia.workflow.process.service.def;

import java.util.List;

import org.w3c.dom.Document;

/**
 * 工作流Studio校验器。 加载流程定义，并且进行校验，校验结果返回
 * 
 * 
 */
public class StudioValidate {
	
	public static boolean validate(Document dom,List errorList)
	{
		try{
		// Any Throwable from parsing is printed and the definition is reported as invalid.
		DefinationParserServiceImpl parser = new DefinationParserServiceImpl(); 
		parser.validateDefinition(dom, errorList);
		}
		catch(Throwable e)
		{
			System.out.println(e.getMessage());
			return false;
		}
		// Returns true only when errorList is empty; errorList must not be null.
		if(errorList.size()!=0)
		{
			return false;
		}
		return true;
	}
}
