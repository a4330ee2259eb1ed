package com.peldelia.workflow.api;

import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Validates, parses and serializes process definitions between XML and WFProcess objects.
 */
public interface DefinationParserService {
	
	/**
	 * 校验XML描述的流程定义是否符合语法规则。
	 * 
	 * @param xml
	 * @param errors
	 * @return
	 */
	public boolean validateDefinition(String xml, List errors );
	
	/**
	 * 校验XML描述的流程定义是否符合语法规则。
	 *  
	 * @param directory
	 * @param errors
	 * @return
	 */
	public boolean validateDefinition(Document directory, List errors );
	
	/**
	 * 校验流程定义对象是否符合语法规则。
	 * 
	 * @param process 创建的流程定义对象
	 * @param errors 存放错误信息。
	 */
	public void validateProcessObject( WFProcess process, List errors );
	
	/**
	 * 解析流程定义。
	 * 
	 * @param directory 流程定义描述。
	 * @return 解析后的流程定义。
	 * @throws WFDefinitionException
	 */
	public WFProcess parseDefinition( Document directory ) throws WFDefinitionException;
	
	/**
	 * 解析流程定义。
	 * 
	 * @param xmlstr XML表述的流程定义。
	 * @return
	 * @throws WFDefinitionException
	 */
	public WFProcess parseDefinition( String xmlstr ) throws WFDefinitionException;
	
	/**
	 * 流程定义转化为XML字串。这个接口允许第三方调用来定制流程。
	 * 
	 * @param process 内存表示的流程定义。
	 * @return
	 * @throws WFDefinitionException
	 */
	public String parseWFProcessToXMLString( WFProcess process ) throws WFDefinitionException;
	
	/**
	 * 解析活动定义。
	 * 
	 * @param element 活动定义元素。
	 * @return 内存表示的活动定义。
	 * @throws WFDefinitionException
	 */
	public Activity parserActivityDefinition( Element element ) throws WFDefinitionException;
	
	/**
	 * 活动定义对象转化成XML字串。
	 * 
	 * @param activity 内存表示的活动定义。
	 * @return
	 */
	public String parseActivityToXMLString( Activity activity );
}
