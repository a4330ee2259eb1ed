package com.peldelia.workflow.application.variable;

import com.allavan.data.datacontext.IDataContext;

/**
 * 工作流引擎定义的应用程序参数类型接口
  */
public interface IWFVariableType extends IWFVariableConstant, com.peldelia.workflow.model.variable.IWFVariableType {
	
   
	/**
	 * get the java type name
	 * 
	 * @return String
	 */
	public String getJavaTypeName();
	
    /**
     * Get category name
     * 
     * @return String
     */
    public String getCategoryName();
    
    /**
     * get the eos type alias name
     * 
     * @return String
     */
    public String getEOSTypeAlias();
	
	/**
	 * get variable type class.
	 * 
	 * @return Class
	 */
	public Class getJavaTypeClass();
	
	/**
	 * 判断种类是否匹配
	 * 
	 * @param category 种类名称
	 * @return boolean
	 */
	public boolean matchCategory(String category);
	
	/**
	 * True for the built-in value types; array types pass this through from their element type.
	 */
	public boolean isPrimitive();
	
	/**
	 * Only the array wrapper returns true.
	 */
	public boolean isArray();
	
	/**
	 * Only the inner wrapper for engine-provided variables returns true.
	 */
	public boolean isInner();
	
	/**
	 * 应用程序参数规格化方法
	 * 
	 * @param value 参数的实例值
	 * @return Object Serialize返回的值
	 */
	public Object serialize(Object value);	
	
	/**
	 * 应用程序参数反序列化方法
	 * 
	 * @param value 参数转换的字符串
	 * @return Object Deserialize返回的值
	 */
	public Object deserialize(Object value);	
	
	/**
	 * 应用程序参数拷贝方法
	 * 
	 * @param value 应用程序参数
	 * @return Object 
	 */
	public Object deepCopy(Object value);
	/**
	 * 验证参数变量值的合法性
	 * 
	 * @param value 参数变量值
	 * @return 合法返回true
	 */
	public boolean validate(Object value);
	/**
	 * 注册类型映射
	 * 
	 * @param context 数据上下文
	 * @param paraName 参数名
	 */
	public void registerTypeMapping(IDataContext context,String paraName);
	
}
