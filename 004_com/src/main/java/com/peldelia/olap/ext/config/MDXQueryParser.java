/*
 * Turns one query XML element into a bean definition for MDXQuery. Attributes and the caption and
 * contant child texts become properties only when they contain text; otherwise the bean's
 * empty-string defaults stay. Parameter child elements become Parameter objects, handed over as
 * one list.
 */
package com.peldelia.olap.ext.config;

import com.peldelia.olap.ext.model.MDXQuery;
import com.peldelia.olap.ext.model.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.util.StringUtils;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

public class MDXQueryParser extends AbstractSingleBeanDefinitionParser {

	@Override
	protected Class<MDXQuery> getBeanClass(Element element) {
		return MDXQuery.class;
	}
	@Override
	protected void doParse(Element element, BeanDefinitionBuilder definitionBuilder) {
		// DOM getAttribute returns an empty string, not null, for a missing attribute, which
		// hasText then skips.
		String schemaLocatorRef = element.getAttribute("schemaLocatorRef");
		String schemaLocatorClass = element.getAttribute("schemaLocatorClass");
		String dataSourceName = element.getAttribute("dataSourceName");
		String resultHandleRef = element.getAttribute("resultHandleRef");
		String id = element.getAttribute("id");
		if(StringUtils.hasText(id)){
			definitionBuilder.addPropertyValue("id", id);
		}
		if(StringUtils.hasText(schemaLocatorRef)){
			definitionBuilder.addPropertyValue("schemaLocatorRef", schemaLocatorRef);
		}
		if(StringUtils.hasText(schemaLocatorClass)){
			definitionBuilder.addPropertyValue("schemaLocatorClass", schemaLocatorClass);
		}
		if(StringUtils.hasText(dataSourceName)){
			definitionBuilder.addPropertyValue("dataSourceName", dataSourceName);
		}
		if(StringUtils.hasText(resultHandleRef)){
			definitionBuilder.addPropertyValue("resultHandleRef", resultHandleRef);
		}
		Element captionEle = DomUtils.getChildElementByTagName(element, "caption");
		Element contantEle = DomUtils.getChildElementByTagName(element, "contant");
		// Only the first caption and contant children are read, and their text is taken whole,
		// including surrounding whitespace.
		String caption = captionEle==null?null:DomUtils.getTextValue(captionEle);
		String contant = contantEle==null?null:DomUtils.getTextValue(contantEle);
		if(StringUtils.hasText(caption)){
			definitionBuilder.addPropertyValue("caption", caption);
		}
		if(StringUtils.hasText(contant)){
			definitionBuilder.addPropertyValue("contant", contant);
		}
		
		Element params = DomUtils.getChildElementByTagName(element, "parameters");
		// Without a parameters element no parameters property is set, so the query keeps its empty
		// list and map.
		if(params==null){
			return;
		}
		List<Element> parameterList = DomUtils.getChildElementsByTagName(params,"parameter");
		List<Parameter> parameters = new ArrayList<Parameter>();
		for(Element elm : parameterList){
			Parameter aParam = new Parameter();
			// Attributes are copied as read, so a missing one arrives as an empty string; for
			// example a parameter without bindSchemaParameter is left out by
			// MDXQuery.getBindSchemaParameters.
			String key = elm.getAttribute("key");
			String defaultValue = elm.getAttribute("value");
			String bindSchemaParameter = elm.getAttribute("bindSchemaParameter");
			String type = elm.getAttribute("type");
			aParam.setKey(key);
			aParam.setValue(defaultValue);
			aParam.setType(type);
			aParam.setBindSchemaParameter(bindSchemaParameter);
			parameters.add(aParam);
		}
		
		// Setting the list goes through MDXQuery.setParameters, which also fills the key map used
		// for placeholder replacement.
		definitionBuilder.addPropertyValue("parameters", parameters);
	}

}
