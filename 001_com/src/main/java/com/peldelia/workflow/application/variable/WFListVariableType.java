/*
 * Describes list-like POJO variables whose serialised form wraps the value in a HashMap keyed by
 * the element class name, so deserialize can find it again. Values not assignable to the declared
 * class fall back to plain POJO serialisation. deepCopy is a serialise-then-deserialise round
 * trip, so null copies to null.
 */
package com.peldelia.workflow.application.variable;

import com.peldelia.workflow.application.variable.exception.WFVariableSerializerException;

import java.util.HashMap;

public class WFListVariableType extends WFPojoVariableType{

	/**
	 * Defaults to Object.class, so the one-argument constructor uses the key "java.lang.Object".
	 */
	private Class componentType=Object.class;
	
	public WFListVariableType(Class varType) {
		super(varType);
	}
	
	public WFListVariableType(Class varType,Class componentType){
		super(varType);
		this.componentType=componentType;
	}
	
	
	public Class getComponentType(){
		return componentType;
	}
	
	public Object serialize(Object value)
	{
		// A value whose class is not assignable to this type falls back to plain POJO
		// serialisation. A null value serialises to null.
		if(value==null){
			return null;
		}
		if(!this.getJavaTypeClass().isAssignableFrom(value.getClass())){
			return super.serialize(value);	
		}
		try{
			// 以元素类型名为键包装后再序列化
			HashMap<String,Object> map=new HashMap<String,Object>();
			// Example: element class String.class stores the list under "java.lang.String".
			map.put(getComponentType().getName(), value);
			return serializer.marshallToString(map);
		}catch(Exception e){
			throw new WFVariableSerializerException(e);
		}
	}
	

    public Object deepCopy(Object value)
    {
    	Object serialize=this.serialize(value);
    	return this.deserialize(serialize);
    }
	
    public Object deserialize(Object value)
    {
        if (value instanceof String)
        {
        	try{
        		Object obj=serializer.unmarshall((String)value);
        		// Only a HashMap result is unwrapped; a map without the key yields null, and
        		// non-String input returns null.
        		if(obj instanceof HashMap){
        			obj=((HashMap)obj).get(getComponentType().getName());
        		}
        		return obj;
        	}catch(Exception e){
        		throw new WFVariableSerializerException(e);
        	}
        }
        return null;
    }

}
