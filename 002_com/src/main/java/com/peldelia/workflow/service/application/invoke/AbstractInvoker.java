/*
 * Base for invokers: turns workflow parameter definitions into typed Java call arguments and
 * writes call results back into a data context. buildInvokeParameter, or getVariable for a single
 * parameter, reads each input either as a constant string or from the current default data
 * context. It converts the value by its declared variable type and appends type and value to two
 * lists. After the call, handleOutputsResult checks the returned array against the output
 * definitions and stores converted values, and handleInputsResult copies fill-back inputs into the
 * context. parseInvokeURLForAppName resolves a leading $name$ reference in an application URI from
 * the default context.
 */
package com.peldelia.workflow.service.application.invoke;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFArrayVariableType;
import com.peldelia.workflow.model.variable.WFInnerVariableType;
import com.peldelia.workflow.model.variable.WFPrimitiveVariableType;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.exception.WFApplicationException;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;

import java.util.List;

/**
 * <p>
 * 调用者抽象类，实现 <code>IInvoker</code>接口，此类中封装了一些常用的功能，如参数构造，返回值处理方法。
 * 
 */
public abstract class AbstractInvoker implements IInvoker {

	public abstract void invoke(IInvokeContext invokeContext) throws Throwable;

	/**
	 * 构造算法<br>
	 * 为每个 <code>WFParameter</code>构造成一组parameterTypes 与 parameterValues
	 * 
	 * @param methodName
	 *            即将被调用的方法名
	 * @param inputs
	 *            入参的定义
	 * @param parameterTypes
	 *            类型 (作为P用)
	 * @param parameterValues
	 *            入参的值 (值的个数和类型个数一样) (作为V用)
	 */
	public void buildInvokeParameter(String methodName,
			List<WFParameter> inputs, List parameterTypes, 
			List parameterValues) throws WFApplicationException {
		// Non-constant parameters are looked up by name in the current default context; the cast
		// requires that context to be an IWFDataContext.
		IWFDataContext context = (IWFDataContext)DataContextManager.current().getDefaultContext();
		// One type and one value are appended per input, in input order, so both lists stay
		// index-aligned with inputs and with each other.
		for (int i = 0; i < inputs.size(); i++) {
			// 开始遍历参数 1. 常量直接转换 2. 否则从上下文中获得
			WFParameter parameter = inputs.get(i);
			IWFVariableType declaredVarType = null;
			declaredVarType = parameter.getWfvariabletype();
			// A parameter without a declared variable type cannot be converted, so the build fails
			// before anything is appended for this parameter.
			if (declaredVarType == null) {
				throw new WFApplicationException(21070003);
			}
			Object valueObj = null;
			// Constants are text in the definition and are parsed as the declared Java class; the
			// cast means a constant must have a primitive variable type. A parse failure is
			// reported with the declared type name as argument.
			if ("constant".equals(parameter.getValueType())) {
				try {					
					valueObj = ((WFPrimitiveVariableType) declaredVarType)
							.toPrimitiveObject(declaredVarType.getJavaTypeClass(), parameter.getValue());
				} catch (NumberFormatException ex) {
					throw new WFApplicationException(
							21070004,
							new Object[] { declaredVarType.getJavaTypeName() });
				}
			} else {
				valueObj = context.get(parameter.getValue());
			}

			// Inner types are converted first, so the primitive or complex handling below sees the
			// converted value.
			if (declaredVarType.isInner()) {
				valueObj = ((WFInnerVariableType) declaredVarType)
						.convertInnerVariable(valueObj);
			}
			if (declaredVarType.isPrimitive()) {				
				 if (declaredVarType.isArray()) {
					 WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
					 // Primitive arrays are converted through the array's component type, with no
					 // target class given.
					 valueObj = ((WFPrimitiveVariableType) arrayVarType
							.getComponentType()).toPrimitiveObject(null, valueObj);
				 } else {
                    try {                    	
                    	// Scalars go through their string form, e.g. a context value 5 is handed
                    	// to valueOf as "5"; a missing value is passed on as null, so the type's
                    	// valueOf decides the result.
                    	if(valueObj != null){
    						valueObj = ((WFPrimitiveVariableType) declaredVarType)
    								.valueOf(valueObj.toString());
                    	}else{
    						valueObj = ((WFPrimitiveVariableType) declaredVarType)
    								.valueOf(null);                    		
                    	}
					} catch (NumberFormatException ex) {
						throw new WFApplicationException(
								21070001,
								new Object[] { methodName });
					}
				}
			} else {
				// Complex values must pass the declared type's validate before use; non-null ones
				// then go through the type's deepCopy.
				if (!declaredVarType.validate(valueObj)) {
					throw new WFApplicationException(
							21070002,
							new Object[] { declaredVarType.getJavaTypeName(),
									valueObj.getClass().getCanonicalName() });
				}
				if (valueObj != null)
					valueObj = declaredVarType.deepCopy(valueObj);
			}
			parameterTypes.add(declaredVarType.getJavaTypeClass());
			parameterValues.add(valueObj);
		}
	}
	
	/**
	 * Applies the same conversion as one loop step of buildInvokeParameter to a single parameter,
	 * with the context and declared type supplied by the caller and the value returned instead of
	 * appended.
	 */
	protected Object getVariable(String methodName, IWFDataContext context, WFParameter parameter, IWFVariableType declaredVarType) throws WFApplicationException{
		Object valueObj = null;
		if ("constant".equals(parameter.getValueType())) {
			try {					
				valueObj = ((WFPrimitiveVariableType) declaredVarType)
						.toPrimitiveObject(declaredVarType.getJavaTypeClass(), parameter.getValue());
			} catch (NumberFormatException ex) {
				throw new WFApplicationException(
						21070004,
						new Object[] { declaredVarType.getJavaTypeName() });
			}
		} else {
			valueObj = context.get(parameter.getValue());
		}

		if (declaredVarType.isInner()) {
			valueObj = ((WFInnerVariableType) declaredVarType)
					.convertInnerVariable(valueObj);
		}
		if (declaredVarType.isPrimitive()) {				
			 if (declaredVarType.isArray()) {
				 WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
				 valueObj = ((WFPrimitiveVariableType) arrayVarType
						.getComponentType()).toPrimitiveObject(null, valueObj);
			 } else {
                try {                    	
                	if(valueObj != null){
						valueObj = ((WFPrimitiveVariableType) declaredVarType)
								.valueOf(valueObj.toString());
                	}else{
						valueObj = ((WFPrimitiveVariableType) declaredVarType)
								.valueOf(null);                    		
                	}
				} catch (NumberFormatException ex) {
					throw new WFApplicationException(
							21070001,
							new Object[] { methodName });
				}
			}
		} else {
			if (!declaredVarType.validate(valueObj)) {
				throw new WFApplicationException(
						21070002,
						new Object[] { declaredVarType.getJavaTypeName(),
								valueObj.getClass().getCanonicalName() });
			}
			if (valueObj != null)
				valueObj = declaredVarType.deepCopy(valueObj);
		}
		return valueObj;
	}

	/**
	 * Returned values correspond by position to the output definitions, so the counts must match;
	 * only non-primitive outputs are checked with validate, since primitive ones are converted
	 * later.
	 */
	private void checkReturnValue(String methodName, Object[] retObject,
			List<WFParameter> parameters) throws WFApplicationException {

		if (retObject.length != parameters.size()) {
			throw new WFApplicationException(
					21070000,
					new Object[] { methodName });
		}

		for (int i = 0; i < parameters.size(); i++) {
			WFParameter parameter = parameters.get(i);
			IWFVariableType varType = parameter.getWfvariabletype();
			if(!varType.isPrimitive()){
				if(!varType.validate(retObject[i])){
					throw new WFApplicationException(
							21070001,
							new Object[] { methodName });
				}
			}
		}
	}

	public void handleOutputsResult(String methodName,
			List<WFParameter> outputParams,Object[] retObject, IDataContext context)
			throws Exception {		
		// Nothing is checked or stored when there are no output definitions; a null context falls
		// back to the current default context.
		if(outputParams == null || outputParams.size() == 0)
			return;
		if(context == null)
			context = DataContextManager.current().getDefaultContext();
		checkReturnValue(methodName, retObject, outputParams);
		
		for (int i = 0; i < outputParams.size(); i++) {
			WFParameter outParameter = (WFParameter) outputParams.get(i);
			// Only outputs in mode "result" that are marked fill-back are written; skipped entries
			// still use up their index in retObject.
			if (outParameter.getMode().equals("result")) {
				if (!outParameter.isFillBack())
					continue;
				IWFVariableType declaredVarType = outParameter.getWfvariabletype();
				
				Object valueObj = null;
				// A null return value is stored as null under the output's variable name rather
				// than skipped.
				if(retObject[i] == null){
					// 返回值为空时回填 null
				}else if (declaredVarType.isPrimitive()) {
					if (declaredVarType.isArray()) {
						WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
						valueObj = ((WFPrimitiveVariableType) arrayVarType
								.getComponentType()).toPrimitiveObject(null,
								retObject[i]);
					} else {
						try {
							valueObj = ((WFPrimitiveVariableType) declaredVarType)
									.valueOf(retObject[i]);
						} catch (NumberFormatException ex) {
							throw new WFApplicationException(
									21070001,
									new Object[] { methodName });
						}
					}
				} else {				
					valueObj = declaredVarType.deepCopy(retObject[i]);				
				}
				// The output's value string is the name of the context variable that receives the
				// converted result.
				context.set(outParameter.getValue(), valueObj);
			}
		}
	}

	public void handleInputsResult(String methodName, List<WFParameter> inputParams, Object[] parameterValues, IDataContext context)throws ClassNotFoundException {
		if(inputParams == null || inputParams.size() == 0)
			return;
		if(context == null)
			context = DataContextManager.current().getDefaultContext();
		
		// Fill-back runs only when values are present and there are no more values than input
		// definitions. Values at the same index as a "parameter"-mode, fill-back input go through
		// deepCopy and are stored under that parameter's variable name.
		if (parameterValues != null
				&& inputParams.size() >= parameterValues.length) {

			for (int i = 0; i < inputParams.size(); i++) {
				WFParameter inputParameter = (WFParameter) inputParams.get(i);
				if (inputParameter.getMode().equals("parameter")) {
					
					if (!inputParameter.isFillBack())
						continue;					
					Object valueObj = inputParameter.getWfvariabletype().deepCopy(parameterValues[i]);
					
					context.set(inputParameter.getValue(), valueObj);
				}
			}
		}
	}

	/**
	 * 解析调用的url里面是否有引用别的调用地址。<br>
	 * 以$开头时，成对的$ $之间为上下文中的变量名，用其值替换该部分
	 */
	protected String parseInvokeURLForAppName(String invokeUrl) {
		String retURL = invokeUrl;
		int firstOffset = invokeUrl.indexOf("$");
		// Only a URI starting with $ is rewritten; any other URI is returned unchanged. The name
		// runs to the last $ in the string: "$app$/svc" reads the context string "app" and returns
		// its value followed by "/svc", while "$app" has its last $ at 0 and is rejected.
		if (firstOffset == 0) {
			int secondOffset = invokeUrl.lastIndexOf("$");
			if (secondOffset <= 0) {
				throw new WFRuntimeException("Invoked URL "
						+ invokeUrl
						+ " is illegal, the start position of the $ must be paired");
			}
			String appVarName = invokeUrl.substring(firstOffset + 1,
					secondOffset);
			IDataContext context = DataContextManager.current().getDefaultContext();
			retURL = context.getString(appVarName)
					+ retURL.substring(secondOffset + 1, invokeUrl.length());
		}
		return retURL;
	}

}
