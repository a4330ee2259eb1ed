/*
 * Shared constants for the workflow variable types: expression and protocol strings, names of
 * engine-internal variables, EOS type aliases, one ready-made IWFVariableType instance per simple
 * type, and two shared lookup maps. IWFVariableType extends this interface, so every variable type
 * class can use these names unqualified. The registerTypeMapping implementations combine the
 * protocol pieces. TYPE_PROTOCOL plus a parameter name forms the key, and a category such as
 * TYPE_SDO or TYPE_JAVA, then TYPE_SEPARATOR, then a type name forms the value. For example,
 * parameter "order" with SDO type name T maps "xpath:/order" to "sdo:T".
 */
package com.peldelia.workflow.application.variable;

import java.util.HashMap;

/**
 * 工作流引擎定义的应用程序参数类型标记接口。
 *
 * <p>工作流引擎定义了应用程序参数属性
 * </p>
 *
 * <ol>基本类型，只有一种Category，分别是：
 * <li>xpath primitive，对应的是Primitive类型的变量</li>
 * <li>xpath pojo，对应的是pojo类型的变量</li>
 * <li>xpath sdo，对应的是sdo类型的变量</li>
 * <li>xpath node，对应的是w3c的node类型的变量</li>
 * </ol>
 * <ol>非基本类型，分别有两种Category，分别是：
 * <li>java com.allavan.workflow.data.WFProcessInstance，流程实例数据 变量类型定义</li>
 * <li>xpath primitive，引擎自身内部的流程变量类型定义</li>
 * </ol>
  */
public interface IWFVariableConstant {
	
	/**表达式类型的xpath*/
	public static final String TYPE_XPATH = "xpath";
	
	/**表达式类型的xpath的路径分割符*/
	public static final String TYPE_PATHSEPARATOR = "/";
	
	/**表达式冒号分割符*/
	public static final String TYPE_SEPARATOR = ":";
	
	
	/**表达式类型的java*/
	public static final String TYPE_JAVA = "java";
	
	/**表达协议类型引擎目前支持的xpath protocol*/
	public static final String TYPE_PROTOCOL = "xpath:/";
	
	/**表达协议类型引擎目前支持的sdo protocol*/
	public static final String TYPE_SDO = "sdo";
	
	/**java.math.xpath primitive protocol*/
	public static final String TYPE_PRIMITIVE = "primitive";
	
	/**java.class protocol*/
	public static final String TYPE_POJO = "pojo";
	
	/**w3c.node protocol*/
	public static final String TYPE_NODE = "node";


	/** 内部变量的变量名: ProcessInstance */
	public final static String INNER_VAR_PROCESSINST = "thisProcessInst";

	/** 内部变量的变量名: ActivityInstance */
	public final static String INNER_VAR_ACTIVIYINST = "thisActivityInst";
	
	/** 内部变量的变量名：workItemInst */
	public final static String INNER_VAR_WORKITEMINST = "thisWorkItem";
	
	/**内部变量的变量名：parentContext*/
	public final static String INNER_VAR_PARENTCONTEXT = "parentContext";

	/** EOS中Byte标识 */
	public final static String BYTE = "Byte";

	/** EOS中Short标识 */
	public final static String SHORT = "Short";

	/** EOS中Char标识 */
	public final static String CHAR = "Char";

	/** EOS中Int标识 */
	public final static String INT = "Int";

	/** EOS中Integer标识 */
	public final static String INTEGER = "Integer";

	/** EOS中Long标识 */
	public final static String LONG = "Long";

	/** EOS中Float标识 */
	public final static String FLOAT = "Float";

	/** EOS中Double标识 */
	public final static String DOUBLE = "Double";

	/** EOS中Decimal标识 */
	public final static String BIGDECIMAL = "Decimal";

	/** EOS中BigInteger标识 */
	public final static String BIGINTEGER = "Integer";

	/** EOS中String标识 */
	public final static String STRING = "String";

	/** EOS中Boolean标识 */
	public final static String BOOLEAN = "Boolean";

	/** EOS中Time标识 */
	public final static String TIME = "Time";

	/** EOS中Date标识 */
	public final static String DATE = "Date";

	/** EOS中Timestamp标识 */
	public final static String TIMESTAMP = "DateTime";

	/** EOS中Bytes标识 */
	public final static String BYTES = "Bytes";
	
    /**
     * The two int entries differ in Java class: WF_Int uses WFIntVariable, whose class is
     * primitive int, while WF_Integer uses the Integer wrapper. Both report the alias "Int".
     */
    public final static IWFVariableType WF_Int= new WFIntVariable();
	
	public final static IWFVariableType WF_short= new WFShortVariableType();
	
	public final static IWFVariableType WF_Short= new WFShortObjectVariableType();
	
    public final static IWFVariableType WF_Integer= new WFIntegerVariableType();
	
	public final static IWFVariableType WF_BigInteger= new WFBigIntegerVariableType();
	
	/**
	 * WF_Long, WF_Float, WF_Double and WF_Boolean are the wrapper-class types, and their
	 * lower-case twins use the primitive classes, e.g. Long.class versus long.class.
	 */
	public final static IWFVariableType WF_Long= new WFLongObjectVariableType();
	
	public final static IWFVariableType WF_long= new WFLongVariableType();
	
	public final static IWFVariableType WF_Float= new WFFloatObjectVariableType();
	
	public final static IWFVariableType WF_float= new WFFloatVariableType();
	
	public final static IWFVariableType WF_Double= new WFDoubleObjectVariableType();
	
	public final static IWFVariableType WF_double= new WFDoubleVariableType();
	
	public final static IWFVariableType WF_Character= new WFCharacterVariableType();
	
	/**
	 * For char the names, not the case, separate the two: WF_Char uses primitive char and
	 * WF_Character uses the Character wrapper.
	 */
	public final static IWFVariableType WF_Char= new WFCharVariableType();
	
	public final static IWFVariableType WF_BigDecimal= new WFBigDecimalVariableType();
	
	public final static IWFVariableType WF_String= new WFStringVariableType();
	
	public final static IWFVariableType WF_Boolean= new WFBooleanObjectVariableType();
	
	public final static IWFVariableType WF_boolean= new WFBooleanVariableType();
	
	public final static IWFVariableType WF_Time= new WFTimeVariableType();
	
	public final static IWFVariableType WF_Date= new WFDateVariableType();
	
	public final static IWFVariableType WF_TimeStamp= new WFTimestampVariableType();
	
	/**
	 * WF_Byte is the primitive byte type, and WF_Bytes is the byte[] type.
	 */
	public final static IWFVariableType WF_Byte= new WFByteVariableType();
	
	public final static IWFVariableType WF_Bytes= new WFBytesVariableType();
	
	public final static HashMap primitiveTypes=new HashMap();
	
	/**
	 * WFInnerVariableType.convertInnerVariable checks this map's values for a value's exact
	 * runtime class, and only classes stored as values lead to conversion.
	 */
	public final static HashMap innerTypes=new HashMap();
	
}
