/*
 * Builds parameter type objects either from a declared category and type name or from a runtime
 * value. A static block fills three lookup tables for the primitive types, keyed by alias, Java
 * type name and Java class, and registers the inner variable names. createPrimitiveVariable reads
 * the first two tables and createVariableAutoMatch reads the third. Other names resolve to SDO
 * types through the type helper or to loaded classes. Array and inner-variable wrappers are then
 * layered over the base type.
 */
package com.peldelia.workflow.application.variable;

import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建参数类型（{@link IWFVariableType}）：按定义中的类别（primitive、pojo、sdo）和数据类型，或按一个值的实际类型。
 * 数组和内部变量的类型以新包名下的类（com.peldelia.workflow.model.variable）创建，它们也是本包的类型。
 * 基本类型在 {@link #primitiveTypes} 中按类型别名登记，内部变量（thisProcessInst 等）在 {@link #innerTypes}
 * 中按变量名登记其 Java 类。
 */
public class WFVariableTypeFactory implements IWFVariableConstant {

	/** 基本类型，按 Java 类型名（如 int、java.lang.Integer） */
	private static final Map<String, IWFVariableType> primitiveByJavaName = new HashMap<String, IWFVariableType>();

	/** 基本类型，按 Java 类（原生类型按其包装类时取包装类型） */
	private static final Map<Class, IWFVariableType> primitiveByClass = new HashMap<Class, IWFVariableType>();

	static {
		// The primitive forms are registered first, so an alias shared by a primitive and its
		// wrapper (for example "Long") ends up naming the wrapper type.
		IWFVariableType[] types = { WF_Int, WF_short, WF_long, WF_float, WF_double, WF_Char, WF_boolean, WF_Byte,
				WF_Short, WF_Integer, WF_Long, WF_Float, WF_Double, WF_Character, WF_Boolean, WF_BigInteger,
				WF_BigDecimal, WF_String, WF_Time, WF_Date, WF_TimeStamp, WF_Bytes };
		for (IWFVariableType type : types) {
			primitiveTypes.put(type.getEOSTypeAlias(), type);
			primitiveByJavaName.put(type.getJavaTypeName(), type);
			// Class keys differ for a primitive and its box, such as short.class and Short.class,
			// so both entries survive here even where their aliases collide.
			primitiveByClass.put(type.getJavaTypeClass(), type);
		}
		innerTypes.put(INNER_VAR_PROCESSINST, WFProcessInst.class);
		innerTypes.put(INNER_VAR_ACTIVIYINST, WFActivityInst.class);
		innerTypes.put(INNER_VAR_WORKITEMINST, WFWorkItem.class);
	}

	protected WFVariableTypeFactory() {
	}

	/**
	 * 基本类型：按类型别名（如 String、Int、DateTime）或 Java 类型名（如 java.lang.String、int）查找。
	 * 
	 * @throws IllegalArgumentException 不是已知的基本类型
	 */
	public static IWFVariableType createPrimitiveVariable(String dataType) {
		// Aliases are tried before Java names, so a string that is both resolves as an alias.
		IWFVariableType type = (IWFVariableType) primitiveTypes.get(dataType);
		if (type == null) {
			type = primitiveByJavaName.get(dataType);
		}
		if (type == null) {
			throw new IllegalArgumentException("Unknown primitive data type: " + dataType);
		}
		return type;
	}

	/**
	 * 按类别和数据类型创建参数类型，isArray 时为该类型的数组类型。
	 * 
	 * @param category primitive、pojo（或 java）、sdo
	 * @param dataType 基本类型名、Java 类名或 SDO 类型名
	 * @throws ClassNotFoundException pojo 类别的类找不到
	 */
	public static IWFVariableType createVariableType(String category, String dataType, boolean isArray)
			throws ClassNotFoundException {
		IWFVariableType type;
		if (TYPE_PRIMITIVE.equals(category)) {
			type = createPrimitiveVariable(dataType);
		} else if (TYPE_SDO.equals(category)) {
			// The SDO type name is "namespace.TypeName", for example "com.allavan.workflow.data.WFProcessInst".
			int dot = dataType.lastIndexOf('.');
			// Without a dot the namespace is empty; dot is then -1, so substring(dot + 1) takes
			// the whole name as the type name.
			String uri = dot < 0 ? "" : dataType.substring(0, dot);
			type = new WFDataObjectVariableType(ExtendedTypeHelper.eINSTANCE.getType(uri, dataType.substring(dot + 1)),
					dataType);
		} else {
			// Any category other than primitive or sdo, null included, is treated as a Java class
			// name.
			type = createPojoVariable(loadClass(dataType));
		}
		// The array wrapper goes around the resolved element type.
		return isArray ? new com.peldelia.workflow.model.variable.WFArrayVariableType(type) : type;
	}

	/**
	 * 非数组的参数类型，同 {@link #createVariableType(String, String, boolean)}。
	 */
	public static IWFVariableType createVariableType(String category, String dataType) throws ClassNotFoundException {
		return createVariableType(category, dataType, false);
	}

	/**
	 * 同 {@link #createVariableType(String, String, boolean)}；参数值引用内部变量（thisProcessInst 等）时，
	 * 返回的类型会把内部变量的值转换为所声明的类型。
	 */
	public static IWFVariableType createVariableType(String category, String dataType, String value, boolean isArray)
			throws ClassNotFoundException {
		IWFVariableType type = createVariableType(category, dataType, isArray);
		if (refersToInnerVariable(value)) {
			// The inner wrapper goes outside any array wrapper.
			return new com.peldelia.workflow.model.variable.WFInnerVariableType(type);
		}
		return type;
	}

	/**
	 * 按值的实际类型得到参数类型（用于复制值）：基本类型、SDO 数据对象、数组、列表或一般的 Java 对象。
	 */
	public static IWFVariableType createVariableAutoMatch(Object value) {
		// value must not be null; getClass would throw NullPointerException.
		Class cls = value.getClass();
		// This needs an exact class match. Runtime values are boxed, so an Integer finds the entry
		// keyed by Integer.class, and a subclass of Date falls through to the POJO case.
		IWFVariableType type = primitiveByClass.get(cls);
		if (type != null) {
			return type;
		}
		if (value instanceof DataObject) {
			DataObject dataObject = (DataObject) value;
			// Built as URI, a dot, then the name, the same form that createVariableType splits at
			// its last dot.
			String name = dataObject.getType().getURI() + "." + dataObject.getType().getName();
			return new WFDataObjectVariableType(dataObject.getType(), name);
		}
		// byte[] stays out of the array branch and becomes a POJO type if no primitive entry
		// matched it.
		if (cls.isArray() && cls != byte[].class) {
			Class component = cls.getComponentType();
			// For an int[], the lookup uses int.class; element classes without an entry become
			// POJO or list types.
			IWFVariableType componentType = primitiveByClass.get(component);
			if (componentType == null) {
				componentType = createPojoVariable(component);
			}
			return new com.peldelia.workflow.model.variable.WFArrayVariableType(componentType);
		}
		return createPojoVariable(cls);
	}

	private static IWFVariableType createPojoVariable(Class cls) {
		// Any Collection, lists included, becomes a list type.
		if (List.class.isAssignableFrom(cls) || Collection.class.isAssignableFrom(cls)) {
			return new WFListVariableType(cls);
		}
		return new WFPojoVariableType(cls);
	}

	private static boolean refersToInnerVariable(String value) {
		if (value == null) {
			return false;
		}
		// One leading separator is dropped. The path must then equal an inner name or continue
		// past it with a separator, so the name followed by extra letters does not match.
		String path = value.startsWith(TYPE_PATHSEPARATOR) ? value.substring(1) : value;
		for (Object name : innerTypes.keySet()) {
			if (path.equals(name) || path.startsWith(name + TYPE_PATHSEPARATOR)) {
				return true;
			}
		}
		return false;
	}

	private static Class loadClass(String className) throws ClassNotFoundException {
		// The thread's context loader is tried first and the factory's own loader is the fallback;
		// the class is also initialized.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = WFVariableTypeFactory.class.getClassLoader();
		}
		return Class.forName(className, true, loader);
	}
}
