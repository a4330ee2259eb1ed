/*
 * Makes the custom namespace's query element parse into MDXQuery bean definitions through
 * MDXQueryParser.
 */
package com.peldelia.olap.ext.config;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * mdx 查询配置的命名空间处理器 
 *
 */
public class MDXQueryNamespaceHandler extends NamespaceHandlerSupport {

	@Override
	public void init() {
		registerBeanDefinitionParser("query", new MDXQueryParser());
	}

}
