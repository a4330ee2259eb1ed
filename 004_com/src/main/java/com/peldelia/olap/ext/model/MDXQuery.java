/*
 * Holds one MDX query definition as configured in Spring XML, plus the runtime objects wired onto
 * it. String fields default to empty, which the parser and resolver treat as unset. Parameters
 * arrive as a list and are indexed by key for placeholder replacement in the query text and
 * caption. The schema locator is either set by the resolver or created on first access from
 * schemaLocatorClass.
 */
package com.peldelia.olap.ext.model;

import com.peldelia.olap.ext.config.VarReplaceUtil;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;
import com.peldelia.olap.ext.config.spi.IOLAPResultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.util.StringUtils;

/**
 * 描述 mdx 查询的对象
 *
 */
public class MDXQuery {
	
	
	
	// 定义 mdxQuery 的id
	private String id = "";
	// 指向 schema 定位器 的引用值，也就是 spring的key
	private String schemaLocatorRef = "";
	// 指向 schema 定位器 的实现类的完全限定名
	private String schemaLocatorClass = "";
	// 定义数据源的名称，默认使用DataSourceHelper的数据源，如果没有，才使用此处指定的dataSourceName
	private String dataSourceName = "";
	// mdx查询语句的标题说明
	private String caption = "";
	// mdx 查询语句的内容
	private String contant = "";
	// 结果处理器，用户自己实现
	private String resultHandleRef = "";
	
	// mdx 查询语句中的参数值的map,key 为 <${param_key}> 中的 param_key
	//value 是 Paramater 对象
	private Map<String,Parameter> parametersMap = new HashMap<String,Parameter>();
	/**
	 * The map is filled only by setParameters and entries are never removed; a later parameter
	 * with the same key replaces an earlier one in the map while both stay in the list.
	 */
	public Map<String, Parameter> getParametersMap() {
		return parametersMap;
	}
	private List<Parameter> parameters = new ArrayList<Parameter>();
	

	
	private DataSource dataSource = null;
	private IConfigPathLocator schemaLocator = null;
	private IOLAPResultHandler resultHandler = null;
	
	public IOLAPResultHandler getResultHandler() {
		return resultHandler;
	}
	public void setResultHandler(IOLAPResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}
	public DataSource getDataSource() {
		return dataSource;
	}
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	public IConfigPathLocator getSchemaLocator() {
		// When no locator was set, the class named by schemaLocatorClass is loaded and
		// instantiated with its no-argument constructor. The result is cached only if it
		// implements IConfigPathLocator; otherwise null is returned and the next call tries again.
		// Load failures are printed and also yield null.
		if(this.schemaLocator==null){
			try {
				Class<?> cls = Class.forName(this.schemaLocatorClass);
				if(cls!=null){
					Object newInstance = cls.newInstance();
					if(newInstance instanceof IConfigPathLocator){
						 this.schemaLocator = (IConfigPathLocator) newInstance;
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return schemaLocator;
	}
	public void setSchemaLocator(IConfigPathLocator schemaLocator) {
		this.schemaLocator = schemaLocator;
	}
	public String getId() {
		return id;
	}
	
	public String getResultHandleRef() {
		return resultHandleRef;
	}
	public void setResultHandleRef(String resultHandleRef) {
		this.resultHandleRef = resultHandleRef;
	}
	/**
	 * The list reference is stored as given; the map is built from its entries now, so later
	 * changes to the list do not reach the map.
	 */
	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
		if(this.parameters!=null && this.parameters.size()>0){
			for(Parameter parameter : parameters){
				parametersMap.put(parameter.getKey(), parameter);
			}
		}
		
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSchemaLocatorRef() {
		return schemaLocatorRef;
	}
	public void setSchemaLocatorRef(String schemaLocatorRef) {
		this.schemaLocatorRef = schemaLocatorRef;
	}
	public String getSchemaLocatorClass() {
		return schemaLocatorClass;
	}
	public void setSchemaLocatorClass(String schemaLocatorClass) {
		this.schemaLocatorClass = schemaLocatorClass;
	}
	
	public String getDataSourceName() {
		return dataSourceName;
	}
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getContant() {
		
		return contant;
	}
	public String getCaption() {
		return caption;
	}
	/**
	 * Returns contant with each ${key} replaced by the matching parameter's value; the stored
	 * contant itself is not changed.
	 */
	public String getRealContant() {
		return VarReplaceUtil.replace(contant,parametersMap);
	}
	public String getRealCaption() {
		return VarReplaceUtil.replace(caption,parametersMap);
	}
	public void setContant(String contant) {
		this.contant = contant;
	}
	public List<Parameter> getParameters() {
		return parameters;
	}
	
	/**
	 * 返回所有需要绑定到立方体模式的参数集合
	 * @return the bindSchemaParameters
	 */
	public List<Parameter> getBindSchemaParameters() {
		// Keeps list order and includes only parameters whose bindSchemaParameter has text.
		List<Parameter> params = new ArrayList<Parameter>();
		for(Parameter p : this.parameters){
			
			if(StringUtils.hasText(p.getBindSchemaParameter())){
				params.add(p);
			}
		}
		return params;
	}
	
}
