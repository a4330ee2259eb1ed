/*
 * Holds a Spring XML application context loaded from the classpath and hands out fully wired MDX
 * query beans from it. The constructor builds the context at once. locateMDXQuery fetches a query
 * bean, attaches its data source, schema locator and optional result handler, then validates it.
 * destory closes the context and nulls the field, so lookups need a live context.
 */
package com.peldelia.olap.ext.config;

import com.allavan.common.connection.DataSourceHelper;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;
import com.peldelia.olap.ext.config.spi.IOLAPResultHandler;
import com.peldelia.olap.ext.model.MDXQuery;

import javax.sql.DataSource;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.StringUtils;

/**
 * mdx 查询配置的解析器
 *
 */
public class MDXQueryConfigResolver {

	/**
	 * Null until built and again after destory; getSpringApplicationContext builds it lazily.
	 */
	private AbstractApplicationContext applicationContext;
	private String configFilePath;

	public MDXQueryConfigResolver(String mdxConfigPath) {
		this.configFilePath = mdxConfigPath;
		getSpringApplicationContext();
	}

	/**
	 * Creates the context only when the field is null, so repeated calls reuse one context.
	 */
	private AbstractApplicationContext getSpringApplicationContext() {
		if (applicationContext == null) {
			applicationContext = new ClassPathXmlApplicationContext(configFilePath);
		}
		return applicationContext;
	}
	
	/**
	 * Closing first makes the null check in getSpringApplicationContext build a fresh context from
	 * the same path, rereading the XML.
	 */
	public void reload(){
		destory();
		getSpringApplicationContext();
	}
	public void destory(){
		if(applicationContext!=null){
			applicationContext.stop();
			applicationContext.close();
			applicationContext = null;
		}
		
	}
	public <T> T getBean(String id,Class<T> cls){
		T bean = (T) applicationContext.getBean(id);
		return bean;
	}
	/** 通过查询id，获取mdxQuery配置，得到mdx语句*/
	public MDXQuery locateMDXQuery(String id) {
		// The helper's data source takes precedence; the bean named by dataSourceName is used only
		// when the helper gives null.
		DataSource ds = DataSourceHelper.getDataSource();
		MDXQuery query = (MDXQuery) applicationContext.getBean(id);
		if(ds==null){
			ds = (DataSource) applicationContext.getBean(query.getDataSourceName());
		}
		if(ds==null){
			throw new RuntimeException("Datasource not found."); 
		}
		// Without a schemaLocatorRef the query's own locator (built from schemaLocatorClass) is kept.
		IConfigPathLocator schemaLocator = StringUtils.hasText(query.getSchemaLocatorRef())
				? (IConfigPathLocator) applicationContext.getBean(query.getSchemaLocatorRef()) : query.getSchemaLocator();
		String resultHandleRef = query.getResultHandleRef();
		// These setters change the container's bean itself, so with a singleton bean the wiring
		// stays on it for later lookups.
		query.setDataSource(ds);
		query.setSchemaLocator(schemaLocator);
		if(StringUtils.hasText(resultHandleRef)){
			IOLAPResultHandler handle = (IOLAPResultHandler) applicationContext.getBean(resultHandleRef);
			query.setResultHandler(handle);
		}
		validateMDXQuery(query);
		return query;
	}

	private void validateMDXQuery(MDXQuery query) {
		if(query.getDataSource()==null){
			throw new RuntimeException("The mdx query : "+query.getId()+" reference datasource is null ,the dataSourceName : "+query.getDataSourceName());	
		}
		if(query.getSchemaLocator()==null){
			throw new RuntimeException("The mdx query : "+query.getId()+" reference schema is null ,the schemaLocatorRef : "+query.getSchemaLocatorRef()+" the schemaLocatorClass : "+query.getSchemaLocatorClass());
		}
		if(!StringUtils.hasText(query.getContant())){
			throw new RuntimeException("The mdx query : "+query.getId()+" contant is null ");	
		}
	}
	


}
