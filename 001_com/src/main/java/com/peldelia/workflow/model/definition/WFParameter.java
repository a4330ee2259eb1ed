/*
 * Defines a parameter passed to an application, process or subflow: its name, mode, data type,
 * category, value, value type and array and fill-back flags. getWfvariabletype builds the
 * parameter's variable type lazily from catalog, dataType, value and isArray through
 * WFVariableTypeFactory and caches it. setCatalog and setDataType clear that cache.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.application.variable.WFVariableTypeFactory;
import com.peldelia.workflow.util.StringUtil;

/**
 * 参数节点定义
 *
 */
public class WFParameter {
    /**
     * The accepted values of parameterType.
     */
    public static final String TYPE_APPLICATION_PARAMETER = "application-parameter";
    public static final String TYPE_PROCESS_PARAMETER = "process-parameter";
    public static final String TYPE_SUBPROCESS_PARAMETER = "subflow-parameter";

    private String parameterType = ""; //参数类型：application-parameter/process-parameter

    private String name = "";//参数名
    private String mode = "";//输入输出模式

    private String dataType = ""; //数据类型:如：HashSet、Object、String等
    private String catalog = ""; //类别: pojo/primitive/ 类型为：普通java类/基本类型/ 案例：primitive
    /**
     * Cache for getWfvariabletype. setArray and setValue do not clear it, although the array flag
     * and value are read when it is built, so a type built earlier keeps the values it was built
     * with.
     */
    private IWFVariableType wfvariabletype = null;
    private String description = "";//描述:
    private String value = "";//参数值:可是常量或变量
    private String valueType = "";// 参数值类型
    private boolean isArray = false;//是否为数组
    private boolean isFillBack = false;//是否需要回填
    public String getCatalog() {
    	return this.catalog;
    }
    public void setCatalog(String catalog) {
    	// "node" is stored as "pojo", so getCatalog never returns "node".
    	if("node".equals(catalog)) {
    		this.catalog = "pojo";
    	} else {
    		this.catalog = catalog;
    	}
    	wfvariabletype = null;
    }

	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		// The value passes through StringUtil.ifNullToBlank before indexOf is called on it.
		this.dataType = StringUtil.ifNullToBlank(dataType);
		// 去掉泛型或数组后缀
        int ltIndex = this.dataType.indexOf("<");
        // A generic suffix is cut at the first "<": "List<String>" becomes "List", and
        // "List<String>[]" also becomes "List". An index of 0 leaves the string unchanged.
        if(ltIndex > 0) {
            this.dataType = this.dataType.substring(0, ltIndex);
        }
        else {
            // Only the last "[]" is removed: "String[]" becomes "String", and "int[][]" becomes
            // "int[]". This setter does not change isArray.
            if(this.dataType.lastIndexOf("[]") > 0) {
                this.dataType = this.dataType.substring(0, this.dataType.lastIndexOf("[]"));
            }
        }
        wfvariabletype = null;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isArray() {
		return isArray;
	}
	public void setArray(boolean isArray) {
		this.isArray = isArray;
	}
	public boolean isFillBack() {
		return isFillBack;
	}
	public void setFillBack(boolean isFillBack) {
		this.isFillBack = isFillBack;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValueType() {
		return valueType;
	}
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public IWFVariableType getWfvariabletype() {
		if( wfvariabletype == null ){
			try {
				// Unlike the relative data field, the factory is also given the parameter's value.
				// A ClassNotFoundException is wrapped in an unchecked WFRuntimeException and
				// leaves the cache null.
				wfvariabletype = WFVariableTypeFactory.createVariableType(catalog, dataType, value, isArray);
			} catch (ClassNotFoundException e) {
				throw new WFRuntimeException(e);
			}
		}
		return wfvariabletype;
	}

	public void setWfvariabletype(IWFVariableType wfvariabletype) {
		this.wfvariabletype = wfvariabletype;
	}
	public String getParameterType() {
		return parameterType;
	}
	public void setParameterType(String parameterType) {
		this.parameterType = parameterType;
	}

	/**
	 * Null until setVariableName is called.
	 */
	private BizResource variableName;

	/**
	 * The business variable the parameter is bound to.
	 */
	public BizResource getVariableName() {
		return variableName;
	}

	public void setVariableName(BizResource variableName) {
		this.variableName = variableName;
	}
}
