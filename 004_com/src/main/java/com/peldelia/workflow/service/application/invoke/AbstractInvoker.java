/*
 * Shared machinery for invokers. It turns a list of declared parameters into Java argument classes
 * and values, read from the current default data context or parsed from constants. After a call,
 * it writes results and filled-back input values into a data context by position. Subclasses
 * implement invoke; the ones shown build their argument lists with buildInvokeParameter. The two
 * handle methods are the write-back half and expect arrays indexed in the same order as the
 * parameter lists. A URL whose name starts with a $name$ prefix can be resolved against the data
 * context with parseInvokeURLForAppName.
 */
package com.peldelia.workflow.service.application.invoke;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.MultiWiIterationInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFArrayVariableType;
import com.peldelia.workflow.model.variable.WFInnerVariableType;
import com.peldelia.workflow.model.variable.WFPrimitiveVariableType;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.exception.WFApplicationException;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;

import java.util.List;
import java.util.Map;

/**
 * 抽象应用调用
 */
public abstract class AbstractInvoker implements IInvoker {

	/**
	 * Each subclass resolves its target from the context's application info and runs it.
	 */
	public abstract void invoke(IInvokeContext invokeContext) throws Throwable;

	/**
	 * 处理输入
	 * 
	 * @param methodName     - 需要执行的方法
	 * @param inputs         - 输入的参数列表
	 * @param parameterTypes - 方法参数类型列表
	 * @param parameterValues- 方法参数值列表
	 * @throws WFApplicationException
	 */
	public void buildInvokeParameter(String methodName, List<WFParameter> inputs, List parameterTypes,
			List parameterValues) throws WFApplicationException {

		// The value source for every non-constant input is the current default data context, so
		// one must exist when this is called.
		IWFDataContext context = (IWFDataContext) DataContextManager.current().getDefaultContext();
		// Each input appends exactly one entry to parameterTypes and one to parameterValues, so
		// both lists stay index-aligned with inputs and with the target method's signature.
		for (int i = 0; i < inputs.size(); i++) {
			WFParameter parameter = inputs.get(i);
			IWFVariableType declaredVarType = null;

			declaredVarType = parameter.getWfvariabletype();

			// in dynamic solution declaredVarType should not be null , but in static solution ?
			if (declaredVarType == null) {
				throw new WFApplicationException(21070003);
			}

			Object valueObj = null;
            // Constants are parsed from the literal string in getValue through the declared type
            // cast to a primitive type; a parse failure becomes 21070004 naming the Java type.
            if ("constant".equals(parameter.getValueType())) {
                // 处理常量
                try {
                    valueObj = ((WFPrimitiveVariableType)declaredVarType).toPrimitiveObject(declaredVarType.getJavaTypeClass(), parameter.getValue());
                } catch (NumberFormatException ex) {
                    throw new WFApplicationException(21070004, new Object[] { declaredVarType.getJavaTypeName() });
                }
            } else {
				// For any other value type, getValue is used as the variable name to read from the
				// data context.
				valueObj = context.get(parameter.getValue());
			}

			// Inner types convert the raw value first, so the primitive conversion or validation
			// below sees the converted value.
			if (declaredVarType.isInner()) {
				valueObj = ((WFInnerVariableType) declaredVarType).convertInnerVariable(valueObj);
			}

			if (declaredVarType.isPrimitive()) {
				// For a primitive array, the component type converts the whole value, with no
				// target class given.
				if (declaredVarType.isArray()) {
					WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
					valueObj = ((WFPrimitiveVariableType) arrayVarType.getComponentType()).toPrimitiveObject(null, valueObj);
				} else {
					try {
						// Single primitives are converted through their string form, e.g. a stored
						// value 5 goes through valueOf("5") of the declared type; null is still
						// passed to valueOf(null) rather than skipped, and a parse failure becomes
						// 21070001 naming the method.
						if (valueObj != null) {
							valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(valueObj.toString());
						} else {
							valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(null);
						}
					} catch (NumberFormatException ex) {
						throw new WFApplicationException(21070001, new Object[] { methodName });
					}
				}
			} else {
				// Non-primitive values must pass the declared type's validate, or 21070002 is
				// raised naming the declared and actual class; non-null values are then passed
				// through deepCopy.
				if (!declaredVarType.validate(valueObj)) {
					throw new WFApplicationException(21070002, new Object[] { declaredVarType.getJavaTypeName(), valueObj.getClass().getCanonicalName() });
				}
				if (valueObj != null) {
					valueObj = declaredVarType.deepCopy(valueObj);
				}

			}

			// The declared Java class is recorded, not the value's runtime class, so method lookup
			// in subclasses matches the declared signature.
			parameterTypes.add(declaredVarType.getJavaTypeClass());
			parameterValues.add(valueObj);

		}
	}

	/**
	 * 获得变量的值
	 * @param methodName - 方法名
	 * @param context    - 数据上下文
	 * @param parameter  - 参数
	 * @param declaredVarType - 变量类型
	 * @return 返回变量的值
	 * @throws WFApplicationException
	 */
	protected Object getVariable(String methodName, IWFDataContext context, WFParameter parameter, 
			IWFVariableType declaredVarType) throws WFApplicationException{
		// Same conversion steps as one iteration of buildInvokeParameter, but for a single
		// parameter with the caller's context and type. The value is returned instead of appended,
		// and there is no null-type check here.
		Object valueObj = null;
        if ("constant".equals(parameter.getValueType())) {
            // 处理常量
            try {
                valueObj = ((WFPrimitiveVariableType)declaredVarType).toPrimitiveObject(declaredVarType.getJavaTypeClass(), parameter.getValue());
            } catch (NumberFormatException ex) {
                throw new WFApplicationException(21070004, new Object[] { declaredVarType.getJavaTypeName() });
            }
        } else {
			valueObj = context.get(parameter.getValue());
		}

		if (declaredVarType.isInner()) {
			valueObj = ((WFInnerVariableType) declaredVarType).convertInnerVariable(valueObj);
		}

		if (declaredVarType.isPrimitive()) {
			if (declaredVarType.isArray()) {
				WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
				valueObj = ((WFPrimitiveVariableType) arrayVarType.getComponentType()).toPrimitiveObject(null, valueObj);
			} else {
				try {
					if (valueObj != null) {
						valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(valueObj.toString());
					} else {
						valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(null);
					}
				} catch (NumberFormatException ex) {
					throw new WFApplicationException(21070001, new Object[] { methodName });
				}
			}
		} else {
			if (!declaredVarType.validate(valueObj)) {
				throw new WFApplicationException(21070002, new Object[] { declaredVarType.getJavaTypeName(), valueObj.getClass().getCanonicalName() });
			}
			if (valueObj != null) {
				valueObj = declaredVarType.deepCopy(valueObj);
			}
		}
		return valueObj;
	}
	
	/**
	 * 检查返回值是否合法
	 * 
	 * @param methodName - 方法名
	 * @param retObject  - 返回值对象
	 * @param parameters - 参数列表
	 * @throws WFApplicationException
	 */
	private void checkReturnValue(String methodName, Object[] retObject, List<WFParameter> parameters) throws WFApplicationException {
		// Results are matched to parameters by index, so the array length must equal the parameter
		// count exactly; e.g. two declared outputs and a three-element result fail with 21070000
		// before any value is checked.
		int ii = 0;
		if (retObject.length != parameters.size()) {
			throw new WFApplicationException(21070000, new Object[] { methodName });
		}
		for (; ii < parameters.size(); ii++) {
			WFParameter parameter = parameters.get(ii);
			IWFVariableType varType = parameter.getWfvariabletype();
			// in dynamic solution , parameter type not be recreagded with declared type. use the actual type to validate.
			// no need to validate primitive types.
			if (!varType.isPrimitive() && !varType.validate(retObject[ii])) {
				throw new WFApplicationException(21070001, new Object[] { methodName });
			}
		}
	}
	
	/**
	 * 处理输出结果
	 * @param invokeContext - 调用上下文
	 * @param methodName    - 方法名
	 * @param outputParams  - 输出参数
	 * @param retObject     - 方法返回值
	 * @param context       - 数据上下文
	 * @throws Exception
	 */
	public void handleOutputsResult(IInvokeContext invokeContext, String methodName, List<WFParameter> outputParams, Object[] retObject, IDataContext context) throws Exception {
		// With no declared outputs nothing is written back, and retObject is not checked at all.
		if (outputParams == null || outputParams.size() == 0) {
			return;
		}
		// A null context falls back to the current default data context.
		if (context == null) {
			context = DataContextManager.current().getDefaultContext();
		}
		// The length check counts every output parameter, including ones skipped below, so
		// retObject needs one slot per declared output.
		checkReturnValue(methodName, retObject, outputParams);
		for (int ii = 0; ii < outputParams.size(); ii++) {
			Object valueObj = null;
			WFParameter outParameter = outputParams.get(ii);
            // Only "result" mode entries are written; ii still advances on skipped entries, which
            // keeps retObject[ii] aligned with its parameter.
            if (!outParameter.getMode().equals("result")) {
                continue;
            }
			// Without fill-back the returned value is dropped; with it, a null return is written
			// to the variable as null.
			if (outParameter.isFillBack()) {
				IWFVariableType declaredVarType = outParameter.getWfvariabletype();
				valueObj = null;
				if (retObject[ii] != null) {
					if (declaredVarType.isPrimitive()) {
						if (declaredVarType.isArray()) {
							WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
							valueObj = ((WFPrimitiveVariableType) arrayVarType.getComponentType()).toPrimitiveObject(null, retObject[ii]);
						} else {
							try {
								// Unlike input conversion, the raw return object is handed to
								// valueOf rather than its string form.
								valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(retObject[ii]);
							} catch (NumberFormatException ex) {
								throw new WFApplicationException(21070001, new Object[] { methodName });
							}
						}
					} else {
						valueObj = declaredVarType.deepCopy(retObject[ii]);
					}
				}
				// The output parameter's value is the variable path the result is stored under.
				context.set(outParameter.getValue(), valueObj);
			}
		}
	}
	
	/**
	 * 获取多人活动的迭代信息
	 * @param invokeContext
	 * @return MultiWiIterationInfo 多人活动迭代信息
	 */
	private MultiWiIterationInfo getMultiWorkitemIterationInfo(IInvokeContext invokeContext){
		// Multi-workitem iteration info travels in the context's extension attributes under the
		// key MULTI_WI_ITER_INFO; a missing map or key yields null.
		Map<Object, Object> extAttributes = invokeContext.getExtAttributes();
		return null == extAttributes ? null : (MultiWiIterationInfo)extAttributes.get("MULTI_WI_ITER_INFO");
	}
	
	/**
	 * 判断变量是否为迭代变量
	 * @param multiWiIterInfo - 迭代信息对象
	 * @param xpath           - 迭代内变量名
	 * @return boolean        - 是否为迭代变量
	 */
	private boolean isMultiWiIterationVar(MultiWiIterationInfo multiWiIterInfo, String xpath){
		// With no iteration info no path counts as an iteration variable.
		if(null == multiWiIterInfo){
			return false;
		}
		String iterVarName = multiWiIterInfo.getIterationVarName();
		// The path matches when it is the iteration variable itself or continues it with / or [,
		// e.g. with name item, both item/amount and item[1] match but items does not.
		return xpath.equals(iterVarName) 
		       || xpath.startsWith(iterVarName + "/")
		       || xpath.startsWith(iterVarName + "[");
	}
	
	/**
	 * 转换迭代变量为内部使用变量（流程变量）
	 * @param multiWiIterInfo - 迭代信息对象
	 * @param xpath           - 迭代内变量名
	 * @return String         - 流程变量名
	 */
	private String convertToIteratedXpath(MultiWiIterationInfo multiWiIterInfo, String xpath){
		// Swaps the iteration-variable prefix for the iterated object's path, e.g. name item,
		// iterated path order/lines[2] and xpath item/amount give order/lines[2]/amount; callers
		// apply it only after isMultiWiIterationVar returned true.
		return multiWiIterInfo.getIteratedObjectXpath() 
				+ xpath.substring(multiWiIterInfo.getIterationVarName().length());
	}
	
	/**
	 * 处理输入结果
	 * @param invokeContext   - 调用上下文
	 * @param methodName      - 方法名
	 * @param inputParams     - 输入参数
	 * @param parameterValues - 方法调用参数值
	 * @param context         - 数据上下文
	 * @throws ClassNotFoundException
	 */
	public void handleInputsResult(IInvokeContext invokeContext, String methodName, List<WFParameter> inputParams, Object[] parameterValues, IDataContext context) throws ClassNotFoundException {
		// With no declared inputs there is nothing to fill back.
		if (inputParams == null || inputParams.size() == 0) {
			return;
		}
		if (context == null) {
			context = DataContextManager.current().getDefaultContext();
		}
		// Values are matched to parameters by index; a null array or more values than parameters
		// is treated as an illegal result, and nothing is written.
		if (null == parameterValues || inputParams.size() < parameterValues.length) {
			// return value is illegal
			return;
		}
		for (int ii = 0; ii < inputParams.size(); ii++) {
			Object valueObj = null;
			WFParameter inputParameter = inputParams.get(ii);
            // Only "parameter" mode inputs are written back; ii still advances on skipped entries
            // so parameterValues[ii] stays aligned.
            if (!inputParameter.getMode().equals("parameter")) {
                continue;
            }
			if (inputParameter.isFillBack()) {
				IWFVariableType declaredVarType = inputParameter.getWfvariabletype();
				// The argument as it stands after the call is passed through the declared type's
				// deepCopy before being stored.
				valueObj = declaredVarType.deepCopy(parameterValues[ii]);
				String xpath = inputParameter.getValue();
				
				// 判断迭代变量，转换为实际流程变量
				MultiWiIterationInfo multiWiIterInfo = getMultiWorkitemIterationInfo(invokeContext);
				if(isMultiWiIterationVar(multiWiIterInfo, xpath)){
					xpath = convertToIteratedXpath(multiWiIterInfo, xpath);
				}
				context.set(xpath, valueObj);
			}
		}
	}
	
	
	/**
	 * 解析调用URL，将以$name$开头的URL中的name替换为数据上下文中的值
	 * @param invokeUrl - 调用URL
	 * @return 替换后的调用URL
	 * @throws WFRuntimeException
	 */
	protected String parseInvokeURLForAppName(String invokeUrl){
	    //调用URL支持$name$格式，将name替换为数据上下文中该变量的值
	    String retURL = invokeUrl;
	    // Only a URL whose first character is $ is rewritten; any other URL is returned unchanged.
	    int firstOffset = invokeUrl.indexOf("$");
	    if(firstOffset == 0){
	        // The last $ closes the name, so a URL holding a single $ at position 0 is rejected.
	        int secondOffset = invokeUrl.lastIndexOf("$");
	        if(secondOffset <= 0){
	            throw new WFRuntimeException("Invoked URL "+invokeUrl+" is illegal, the start position of the $ must be paired");
	        }else{
	            String appVarName = invokeUrl.substring(firstOffset+1, secondOffset);
	            IDataContext context = DataContextManager.current().getDefaultContext();
	            // The text between the $ signs is read with getString and everything after the
	            // closing $ is appended, e.g. "$mod$.Service.run" with mod holding "sales" gives
	            // "sales.Service.run".
	            retURL = context.getString(appVarName) + retURL.substring(secondOffset + 1, invokeUrl.length());
	        }
	    }
	    return retURL;
	}
}
