/*
 * Describes SDO DataObject variables. The SDO Type given at construction supplies the alias, while
 * the type name string serves as the Java type name, for validation and in the type mapping.
 * Values travel as XML text: serialize marshals to a DOM node and renders it, and deserialize
 * parses the text back to a node and unmarshals it. deepCopy chains the two.
 */
package com.peldelia.workflow.application.variable;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.serialize.XMLSerializer;
import com.allavan.system.utility.XmlUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * SDO类型的对象
 * 
  */
public class WFDataObjectVariableType implements IWFVariableType{
	
	/**
	 * Type name looked up in ExtendedTypeHelper during validate; validate calls equals on it, so
	 * it must be non-null.
	 */
	private String eosType;
	
	private Type sdoType;

	public  WFDataObjectVariableType(Type type,String eosType){
		this.sdoType = type;
		this.eosType=eosType;
	}
	
	public String getCategoryName() {
		return TYPE_SDO;
	}

	public String getEOSTypeAlias() {
		if(sdoType!=null){
			return sdoType.getName();
		}
		return null;
	}

	public Class getJavaTypeClass() {
		return DataObject.class;
	}

	public boolean matchCategory(String typeName) {
		return TYPE_SDO.equals(typeName);
	}

	public String getJavaTypeName() {
		return eosType;
	}
	
    public Object deserialize(Object value)
    {
        if (value instanceof String)
        {
        	XMLSerializer	serializer = new XMLSerializer(); 
        	Document doc;
			try {
				doc = XmlUtil.parseString((String)value);
				return serializer.unmarshall(doc.getDocumentElement());
			} catch (Exception e) {
				// Parse or unmarshal failures are printed, and the method then returns null
				// instead of throwing.
				e.printStackTrace();
			}
        }
        return null;
    }

	/**
	 * 对某一DataObject数据进行序列化
	 * @param value
	 * @return 返回序列化后的字符串
	 */
	public Object serialize(Object value) {
		XMLSerializer	serializer = new XMLSerializer(); 
		String retStr=null;
		try {
			Node node=serializer.marshall(value);
			retStr = XmlUtil.node2String(node);
		} catch (Exception e) {
			// Marshalling failures are printed and leave the result null, so deepCopy then returns
			// null as well.
			e.printStackTrace();
		}
		return retStr;
	}
	
    public Object deepCopy(Object value)
    {
    	Object serialize=this.serialize(value);
    	return this.deserialize(serialize);
    }

	public boolean validate(Object value) {
		if(value==null)return true;
		// The generic DataObject type name accepts any non-null value, even one that is not a
		// DataObject. Other names need a DataObject that their registered Type accepts.
		if(this.eosType.equals(DataObject.class.getName())){
			return true;
		}
		
		if( value instanceof DataObject ){
			ExtendedTypeHelper th = ExtendedTypeHelper.eINSTANCE;
			Type type= th.getType(this.eosType);
			if(type!=null && type.isInstance(value)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public boolean isArray() {
		return false;
	}

	public boolean isPrimitive() {
		return false;
	}

	public boolean isInner() {
		return false;
	}


	public void registerTypeMapping(IDataContext runtime, String paraName) {
		runtime.addTypeMapping(TYPE_PROTOCOL + paraName, 	TYPE_SDO + TYPE_SEPARATOR + this.getJavaTypeName() );
	}
}
