/*
 * Shared parameter and result handling for application invokers. Before a call,
 * buildInvokeParameter turns parameter definitions into parallel lists of Java classes and values.
 * Constants come from their literal text, and other values come from the default data context.
 * After the call, handleOutputsResult and handleInputsResult write returned results and
 * filled-back in/out parameter values into a data context, under each parameter's value name. Both
 * directions convert primitive types through the declared variable type and pass other objects
 * through that type's deepCopy. parseInvokeURLForAppName resolves a leading $variable$ in an
 * invocation URL.
 */
package com.peldelia.workflow.application.invoke;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.application.variable.WFArrayVariableType;
import com.peldelia.workflow.application.variable.WFInnerVariableType;
import com.peldelia.workflow.application.variable.WFPrimitiveVariableType;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;

import java.util.List;

public abstract class AbstractInvoker implements IInvoker{
    /**
     * 根据参数定义构造调用的参数类型和参数值
     */
    public void buildInvokeParameter(String methodName, List<WFParameter> inputs, List parameterTypes, List parameterValues) throws WFApplicationException {
        // Variable values are read from DataContextManager.current()'s default context, and the
        // cast requires that context to be an IWFDataContext.
        IWFDataContext context = (IWFDataContext) DataContextManager.current().getDefaultContext();
        // Each input either throws or appends exactly one entry to both parameterTypes and
        // parameterValues, so the two lists stay index-aligned with inputs. The lists are appended
        // to and never cleared here.
        for (int i = 0; i < inputs.size(); i++) {
            WFParameter parameter = inputs.get(i);
			IWFVariableType declaredVarType = null;
			declaredVarType = parameter.getWfvariabletype();

            if (declaredVarType == null) {
                // A parameter without a declared variable type cannot be converted, so the call
                // fails with code 21070003.
                throw new WFApplicationException(21070003);
            }
            Object valueObj = null;
            // For "constant" parameters, getValue holds the literal text; otherwise it names a
            // variable in the context. A constant such as "42" on a numeric type is parsed from
            // that text, and a parse failure raises 21070004 with the Java type name.
            if ("constant".equals(parameter.getValueType())) {
                try {
                    valueObj = ((WFPrimitiveVariableType) declaredVarType).toPrimitiveObject(
                            declaredVarType.getJavaTypeClass(), parameter.getValue());
                } catch (NumberFormatException ex) {
                    throw new WFApplicationException(21070004,
                    								new Object[] {declaredVarType.getJavaTypeName()});
                }
            }
            else {
                valueObj = context.get(parameter.getValue());
            }
            // 处理内置变量
            if (declaredVarType.isInner()) {
            	// Inner variables are converted before the type conversion below, so that
            	// conversion works on the converted value.
            	valueObj = ((WFInnerVariableType) declaredVarType).convertInnerVariable(valueObj);
            }
            // 类型转换
            if (declaredVarType.isPrimitive()) {
                // 原生类型
                if (declaredVarType.isArray()) {
                    // 原生类型数组
                    WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
                    // Primitive arrays are converted by the component's variable type, with no
                    // target class given.
                    valueObj = ((WFPrimitiveVariableType) arrayVarType.getComponentType())
                            .toPrimitiveObject(null, valueObj);
                }
                else {
                    // 原生类型
                    try {
                        // Scalars are parsed again from their string form. A null value goes to
                        // valueOf as null instead of through toString. A parse failure is reported
                        // as 21070001 with the method name.
                        if (valueObj != null) {
                            valueObj = ((WFPrimitiveVariableType) declaredVarType)
                                    .valueOf(valueObj.toString());
                        }
                        else {
                            valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(null);
                        }
                    } catch (NumberFormatException ex) {
                    	throw new WFApplicationException(21070001,
        								new Object[] {methodName});
                    }
                }
            }

            else {
            	
                // 检查参数数据类型是否合法
                if (!declaredVarType.validate(valueObj)) {
                    // Non-primitive values must pass the declared type's validate check. The error
                    // names the declared class and the actual class.
                    throw new WFApplicationException(21070002,
									new Object[] {declaredVarType.getJavaTypeName(), valueObj.getClass().getCanonicalName()});
                }
                else {
                    if (valueObj != null) {
                        // Valid non-null objects are passed on as the declared type's deepCopy,
                        // and null stays null.
                        valueObj = declaredVarType.deepCopy(valueObj);
                    }
                }
            }
            // The declared class is recorded even when the value is null.
            parameterTypes.add(declaredVarType.getJavaTypeClass());
            parameterValues.add(valueObj);
        }

    }

    /**
     * Requires exactly one returned value per output definition, otherwise it raises 21070000. It
     * then validates only the non-primitive entries against their declared types, failing with
     * 21070001; primitive entries are checked later, during conversion.
     */
    private void checkReturnValue(String methodName, Object[] retObject, List<WFParameter> parameters) throws WFApplicationException {

        if (retObject.length != parameters.size()) {

            throw new WFApplicationException(21070000);

        }
        else {

            for (int i = 0; i < parameters.size(); i++) {

                WFParameter parameter = parameters.get(i);

                IWFVariableType varType = parameter.getWfvariabletype();
                if (!varType.isPrimitive()) {
                    if (!varType.validate(retObject[i])) {
                        // 检查返回类型是否和声明一致
                        throw new WFApplicationException(21070001,
        								new Object[] {methodName});

                    }
                }
            }
        }
    }

    public void handleOutputsResult(String methodName, List<WFParameter> outputParams, Object[] retObject, IDataContext context) throws Exception {
        // With no output definitions the method returns before retObject is touched.
        if (outputParams == null || outputParams.size() == 0) {
            return;
        }
        // 添加默认ctx
        if (context == null)
        	context = DataContextManager.current().getDefaultContext();
        // The count check covers the full list, so retObject is indexed by position among all
        // outputs, including the ones skipped below.
        checkReturnValue(methodName,retObject, outputParams);
        for (int i = 0; i < outputParams.size(); i++) {
            WFParameter outParameter = outputParams.get(i);
            // Only "result" entries marked for fill-back are written; the others still count
            // toward the index.
            if(!outParameter.getMode().equals("result")||!outParameter.isFillBack()){
            	continue;
            }
            IWFVariableType declaredVarType = outParameter.getWfvariabletype();
            Object valueObj = null;
            // A null return value skips conversion, and the target variable is still set to null.
            if(retObject[i]!=null){
	            if (declaredVarType.isPrimitive()) {
	                // 原生类型
	                if (declaredVarType.isArray()) {
	                    // 原生类型数组
	                    WFArrayVariableType arrayVarType = (WFArrayVariableType) declaredVarType;
	                    valueObj = ((WFPrimitiveVariableType) arrayVarType.getComponentType())
	                            .toPrimitiveObject(null, retObject[i]);
	                }
	                else {
	                    // 原生类型
	                    try {
	                        // Unlike input conversion, valueOf here receives the returned object
	                        // itself rather than its string form.
	                        valueObj = ((WFPrimitiveVariableType) declaredVarType).valueOf(retObject[i]);
	                    } catch (NumberFormatException ex) {
	                        throw new WFApplicationException(21070001,
	                        								new Object[] {methodName});
	                    }
	                }
	
	            }
	
	            else {
	                valueObj = declaredVarType.deepCopy(retObject[i]);
	            }
            }
            // getValue() is the name of the context variable that receives the converted value.
            context.set(outParameter.getValue(), valueObj);
        }
    }
    /**
     * 将IN OUT类型参数返回的值设置到DATA CONTEXT
     * @param methodName
     * @param inputParams
     * @param parameterValues
     * @param context
     * @throws ClassNotFoundException 
     */
    public void handleInputsResult(String methodName, List<WFParameter> inputParams,Object[] parameterValues, IDataContext context) throws ClassNotFoundException{
        // Returns early when there are no definitions, and a null context falls back to the
        // default one.
        if (inputParams == null || inputParams.size() == 0) {
            return;
        }
        // 添加默认ctx
        if (context == null)
        	context = DataContextManager.current().getDefaultContext();
        // Write-back happens only when values are present and there are at least as many
        // definitions as values. Values are matched to definitions by index.
        if (parameterValues!=null && inputParams.size()>=parameterValues.length) {
        	for(int i=0; i<inputParams.size();i++){
        		WFParameter inputParameter=inputParams.get(i);
        		// Only "parameter" entries flagged for fill-back are written, each through its
        		// type's deepCopy.
        		if(inputParameter.getMode().equals("parameter")&&inputParameter.isFillBack()){
        			Object valueObj = inputParameter.getWfvariabletype().deepCopy(parameterValues[i]);
                    context.set(inputParameter.getValue(), valueObj);
        		}
        	}
        }
    }

    /**
     * 解析以$变量名$开头的URL，将变量替换为上下文中的值
     */
    protected String parseInvokeURLForAppName(String invokeUrl) {
        // Only a URL that starts with $ is rewritten; any other URL is returned unchanged.
        String retURL = invokeUrl;
        int firstOffset = invokeUrl.indexOf("$");
        if (firstOffset == 0) {
            // 说明是变量
            int secondOffset = invokeUrl.lastIndexOf("$");
            // lastIndexOf returns 0 when the leading $ is the only one, and that case is rejected
            // with a runtime exception.
            if (secondOffset <=0) {
                // 不合法
                throw new WFRuntimeException("调用的URL" + invokeUrl
                        + "不合法，开始位置的$必须成对出现");
            }
            String appVarName = invokeUrl.substring(firstOffset + 1, secondOffset);
            IDataContext context = DataContextManager.current().getDefaultContext();
            retURL = context.getString(appVarName)
                    + retURL.substring(secondOffset + 1, invokeUrl.length());
        }
        return retURL;
    }
}
