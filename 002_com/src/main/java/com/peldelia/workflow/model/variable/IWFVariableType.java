/*
 * Declares what a parameter type offers: its names and Java class, tests of its kind and category,
 * converting, copying and checking values, and registering a mapping in a data context. Its
 * constants are inherited from IWFVariableConstant.
 */
package com.peldelia.workflow.model.variable;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.application.variable.IWFVariableConstant;

/**
 * 应用程序参数类型，新包名下的名字；{@link com.peldelia.workflow.application.variable.IWFVariableType}
 * 扩展本接口，所以那里创建的参数类型都是本类型。
 */
public interface IWFVariableType extends IWFVariableConstant {

	public String getJavaTypeName();

	public String getCategoryName();

	public String getEOSTypeAlias();

	public Class getJavaTypeClass();

	public boolean matchCategory(String category);

	public boolean isPrimitive();

	public boolean isArray();

	public boolean isInner();

	public Object serialize(Object value);

	public Object deserialize(Object value);

	public Object deepCopy(Object value);

	public boolean validate(Object value);

	public void registerTypeMapping(IDataContext context, String paraName);
}
