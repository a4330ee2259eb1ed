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
		// Any Throwable from parsing is only printed, so the result depends on what had been added
		// to errorList before it was thrown.
		DefinationParserServiceImpl parser = new DefinationParserServiceImpl(); 
		parser.validateDefinition(dom, errorList);
		}
		catch(Throwable e)
		{
			System.out.println(e.getMessage());
		}
		// Returns true only when errorList is empty; errorList must not be null.
		if(errorList.size()!=0)
		{
			return false;
		}
		return true;
	}
}
