/*
 * Wraps the formal type of an engine-internal variable. Serialisation, validation and descriptive
 * calls are forwarded to that formal type, but the wrapper reports itself as inner and never as
 * array or primitive. convertInnerVariable adapts an internal value to the formal type, turning a
 * DataObject into a POJO or a WFUserObject into a DataObject. registerTypeMapping adds a mapping
 * only when the formal type is SDO.
 */
package com.peldelia.workflow.application.variable;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.system.utility.ClassUtil;
import com.allavan.workflow.data.WFUserObject;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.application.invoke.WFApplicationException;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class WFInnerVariableType implements IWFVariableType {
	private IWFVariableType formalVarType;

	public WFInnerVariableType(IWFVariableType varType){
		this.formalVarType=varType;
	}
	
	
	public Object deepCopy(Object value) {
		return this.formalVarType.deepCopy(value);
	}

	public Object deserialize(Object value) {
		return this.formalVarType.deserialize(value);
	}

	public String getCategoryName() {
		return this.formalVarType.getCategoryName();
	}

	public String getEOSTypeAlias() {
		return this.formalVarType.getEOSTypeAlias();
	}

	public Class getJavaTypeClass() {
		return this.formalVarType.getJavaTypeClass();
	}


	public String getJavaTypeName() {
		return this.formalVarType.getJavaTypeName();
	}

	public boolean matchCategory(String category) {
		return this.formalVarType.matchCategory(category);
	}

	public Object serialize(Object value) {
		return this.formalVarType.serialize(value);
	}

	public boolean validate(Object value) {
		return this.formalVarType.validate(value);
	}


	/**
	 * Returns false even when the formal type is an array type; isPrimitive below likewise ignores
	 * the formal type.
	 */
	public boolean isArray() {
		return false;
	}


	public boolean isPrimitive() {
		return false;
	}


	public boolean isInner() {
		return true;
	}	
	
   /**
    * Null returns null. A value whose exact class is not among innerTypes' values is returned
    * unchanged, so subclasses of listed classes are not converted.
    */
   public Object convertInnerVariable(Object value) throws WFApplicationException{
	   if(value==null)return null;
	   Class sourceClass = value.getClass();
	   if (!innerTypes.containsValue(sourceClass)) {
			return value;
		}
	   // A DataObject given for a POJO formal type is copied property by property into a new
	   // instance of the formal Java type.
	   if(value instanceof DataObject && formalVarType.getClass().equals(WFPojoVariableType.class)){
		   try{
			   // The new instance has its properties filled in and is returned in place of the
			   // original value.
			   Object userObject=ClassUtil.newInstance(formalVarType.getJavaTypeName(), null);
			   // Properties are copied from the DataObject onto the new bean; reflection and
			   // class-loading failures are rewrapped as WFApplicationException.
			   BeanUtils.copyProperties(userObject, value);
			   return userObject;
		   }catch (NoSuchMethodException e) {
			   throw new WFApplicationException(e);
			} catch (IllegalAccessException e) {
				throw new WFApplicationException(e);
			} catch (InvocationTargetException e) {
				throw new WFApplicationException(e);
			} catch (InstantiationException e) {
				throw new WFApplicationException(e);
			} catch (ClassNotFoundException e) {
				throw new WFApplicationException(e);
			} catch (LinkageError e) {
				throw new WFApplicationException(e);
			}
	   }else if(value instanceof WFUserObject && formalVarType.getClass().equals(WFDataObjectVariableType.class)){
		 
		        // A user object for an SDO formal type is turned into a DataObject whose type is
		        // found by simple class name in the namespace "com.allavan.workflow.data".
		        Type type=ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", sourceClass.getSimpleName());
				return  DataUtil.toDataObject(value, type);
	  }
	   
	   // Also reached when the formal type is a subclass such as WFListVariableType, since both
	   // branches compare the formal type's class exactly.
	   return value;
   }


	public void registerTypeMapping(IDataContext context, String varName) {
		// Unlike convertInnerVariable this check uses instanceof. For formal SDO type name T and
		// variable "v" it maps "xpath:/v" to "sdo:T", and other formal types register nothing.
		if(formalVarType instanceof WFDataObjectVariableType){
			context.addTypeMapping(IWFVariableConstant.TYPE_PROTOCOL+ varName, IWFVariableConstant.TYPE_SDO+TYPE_SEPARATOR + formalVarType.getJavaTypeName());		
		}   
	}

}
