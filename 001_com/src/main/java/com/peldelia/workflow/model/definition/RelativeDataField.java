/*
 * Describes one variable of a process definition, built from its category, data type, array flag
 * and initial value held as text. Two results are worked out lazily and cached: the variable type,
 * through WFVariableTypeFactory, and the initial value as an object. Each setter that feeds a
 * cache clears it, so the next getter call rebuilds the value from the current fields.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.application.variable.WFVariableTypeFactory;

/**
 * 变量定义节点。
 * RelativeDataField to DataFields、 variables;
 */
public class RelativeDataField {
	/**
	 * Sentinel stored by getInitialObject when there is no initial value text, so the cache is
	 * non-null and the empty case is not worked out again; callers can test for it by identity.
	 */
	public static final Object EMPTY_OBJECT = new Object();
	private String description = "";	// 描述
	private String typeClass = "";		//变量的类别 类型为：pojo/primitive/
	private String dataType = "";		//变量的数据类型
	private String name = "";			//变量名
	/**
	 * Kept as text; getInitialObject turns it into an object using dataType.
	 */
	private String initialValue = "";
	private boolean isArray = false;

	/**
	 * Cache for getWfvariabletype; null means it has not been built since typeClass, dataType or
	 * isArray last changed.
	 */
	private IWFVariableType wfvariabletype = null;
    /**
     * Cache for getInitialObject; null means the text has not been parsed since setInitialValue.
     */
    private Object initialObject = null;

	/**
	 * 根据变量类型/Java类型/是否是数组返回相应的IWFVariableType对象
	 * @return
	 */
	public IWFVariableType getWfvariabletype() {
		// Built lazily from typeClass, dataType and isArray, then cached; the setters for
		// typeClass, dataType and isArray clear the cache so the next call rebuilds it.
		if( wfvariabletype == null ){
			try {
				wfvariabletype = WFVariableTypeFactory.createVariableType(typeClass, dataType, isArray);
			} catch (ClassNotFoundException e) {
				// The checked ClassNotFoundException is wrapped in an unchecked
				// WFRuntimeException. The cache stays null, so the next call tries again.
				throw new WFRuntimeException(e);
			}
		}
		return wfvariabletype;
	}
	/**
	 * The type set here holds only until the next call to setTypeClass, setDataType or setArray,
	 * which clears it.
	 */
	public void setWfvariabletype(IWFVariableType wfvariabletype) {
		this.wfvariabletype = wfvariabletype;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
		wfvariabletype = null;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getInitialValue() {
		return initialValue;
	}
	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
		// Clearing the cache makes the next getInitialObject parse the new text.
		this.initialObject = null;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTypeClass() {
		return typeClass;
	}
	public void setTypeClass(String typeClass) {
		// "node" is stored as "pojo", so getTypeClass never returns "node". For example,
		// setTypeClass("node") followed by getTypeClass() gives "pojo".
		if("node".equals(typeClass)) {
			this.typeClass = "pojo";
		} else {
			this.typeClass = typeClass;
		}
		wfvariabletype = null;
	}

	/**
	 * 根据变量数据类型以及初始默认值返回该变量对应的初始默认值对象
	 * @return
	 */
    public Object getInitialObject() {
        if(this.initialObject == null) {
            // A null or empty initial value gives EMPTY_OBJECT rather than null. Callers must
            // check for the sentinel, not for null.
            if(this.initialValue == null || this.initialValue.equals("")) {
                this.initialObject = EMPTY_OBJECT;
            }
            else {
                // The text is parsed with the primitive variable type for dataType, whatever
                // typeClass and isArray hold.
                IWFVariableType tp = WFVariableTypeFactory.createPrimitiveVariable(dataType);
                this.initialObject = tp.deserialize(this.initialValue);
            }
        }
        return this.initialObject;
    }

	public boolean isArray() {
		return isArray;
	}

	public void setArray(boolean isArray) {
		this.isArray = isArray;
		// The array flag takes part in building the type, so the cached type is cleared.
		wfvariabletype = null;
	}
}
