/*
 * Describes array-valued variables in terms of one element type. Descriptive queries (category,
 * alias, type name, primitive flag) are delegated to that element type, while the array class
 * itself is built once in the constructor. Values are copied either element by element or by an
 * XML round trip through the serializer. registerTypeMapping publishes the element type name with
 * a "[]" suffix.
 */
package com.peldelia.workflow.application.variable;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.variable.exception.WFVariableSerializerException;

import java.lang.reflect.Array;

public class WFArrayVariableType implements IWFVariableType{
	
	private  IWFVariableType componentType;
	
	protected XMLSerializer serializer = new XMLSerializer(); 

	private Class instanceClass;

	public  WFArrayVariableType(IWFVariableType componentType) {
		this.componentType = componentType;
		// A zero-length array is created only to obtain its class: element class Integer.class
		// gives Integer[].class, and element class int gives int[].class.
		Object arrObj=Array.newInstance(componentType.getJavaTypeClass(),0);
		this.instanceClass=arrObj.getClass();
	}
	
    public Object deepCopy(Object value)
    {
    	if(value==null) return null;
    	if(value.getClass().isArray()){
    		try{
	    		// Primitive-category elements hand the whole array to the element type's deepCopy.
	    		// Other arrays are treated as Object[], and each element is copied by a recursive
	    		// call; a non-array element then takes the XML round trip below.
	    		if(componentType.matchCategory(TYPE_PRIMITIVE)){
					return componentType.deepCopy(value);
				}else{
					ArrayHandler handler=new ArrayHandler(componentType.getJavaTypeClass());
					Object[] objs=(Object[])value;
					for(Object obj:objs){
						handler.addObject(deepCopy(obj));
					}
					return handler.getObject();
				} 
    		}catch(Exception e){
    			throw new WFRuntimeException(e);
    		}
    		
		}else{
			// Non-array values are copied by serialising to XML and reading the text back.
			Object serialize=this.serialize(value);
			return this.deserialize(serialize);
		}
    }
    public Object deserialize(Object value)
    {
        // Only String input is parsed; null or any other input yields null, and parse failures are
        // rethrown as WFVariableSerializerException.
        if (value instanceof String)
        {
        	try{
        		return serializer.unmarshall((String)value);
        	}catch(Exception e){
        		throw new WFVariableSerializerException(e);
        	}
        }
        return null;
    }

	public String getCategoryName() {
		return componentType.getCategoryName();
	}

	public Class getJavaTypeClass() {
		return instanceClass;
	}



	public String getEOSTypeAlias() {
		return componentType.getEOSTypeAlias();
	}

	/**
	 * Returns the element type's name without "[]"; registerTypeMapping adds the suffix.
	 */
	public String getJavaTypeName() {
		return componentType.getJavaTypeName();
	}

	public boolean matchCategory(String typeName) {
		return componentType.matchCategory(typeName);
	}

	public IWFVariableType getComponentType() {
		return componentType;
	}

	public Object serialize(Object value) {
		try{
			return serializer.marshallToString(value);
		}catch(Exception e){
			throw new WFVariableSerializerException(e);
		}
	}

	public boolean validate(Object value) {
		if(value==null)return true;
		if(!value.getClass().isArray())return false;
		// The element class must match exactly: for an Integer element type, both an int[] value
		// and a Number[] value are rejected.
		if(value.getClass().getComponentType()!=null && value.getClass().getComponentType().equals(componentType.getJavaTypeClass())){
			return true;
		}else{
			return false;
		}
		
	}


	
	public boolean isArray() {
		return true;
	}

	public boolean isPrimitive() {
		return componentType.isPrimitive();
	}

	public boolean isInner() {
		return false;
	}	


	public Object[] valueOf(Object[] value) {
		return null;
	}

	public void registerTypeMapping(IDataContext runtime, String paraName) {
		// Example: a POJO element named N with parameter "items" maps "xpath:/items" to
		// "java:N[]". WFListVariableType elements take the POJO branch through instanceof, and
		// element types of any other kind register nothing.
		if(componentType instanceof WFDataObjectVariableType){
			runtime.addTypeMapping(TYPE_PROTOCOL + paraName, TYPE_SDO +TYPE_SEPARATOR+this.getJavaTypeName() + "[]");
		}else if(componentType instanceof WFPojoVariableType){
			runtime.addTypeMapping(TYPE_PROTOCOL + paraName,TYPE_JAVA +TYPE_SEPARATOR+  this.getJavaTypeName() + "[]");
		}else if(componentType instanceof WFPrimitiveVariableType){
			runtime.addTypeMapping(TYPE_PROTOCOL + paraName, 	TYPE_JAVA +TYPE_SEPARATOR+ this.getJavaTypeName() + "[]");
		}
	}

}
