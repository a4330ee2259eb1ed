/*
 * Holds shared string constants for business resources. They cover key IDs, calendar and resource
 * type codes, modification states, catalog XML element names, and operation and task definition
 * types. The constants are compared against stored or parsed values elsewhere, so changing a value
 * changes what those comparisons match.
 */
package com.peldelia.workflow.bizresource.utils;

/**
 * 
 * 业务定制的一些常量的定义。
 */
public class BizResourceConstants {
	
	/**
	 * The key ID is the table name, a slash, then the column name, giving
	 * "WFBizCatapermRelation/mappingID".
	 */
	public static final String KeyID_WFBizCatapermRelation = "WFBizCatapermRelation"+"/"+"mappingID";
	
	/**
	 * Uses the same table/column pattern, giving "WFBIZ_CALENDAR_DETAIL/ID".
	 */
	public static final String KeyID_WFBIZ_CALENDAR_DETAIL = "WFBIZ_CALENDAR_DETAIL"+"/"+"ID";
	
	/**
	 * 	系统保留参数名称。
	 */
	public static final String KeyID_WFBIZ_PROCESS_DEF = "tempProcessDefID";
	/**
	 *  日历与参与者关系的主键ID.
	 */
	public static final String KeyID_WFBIZ_CALEPARTI_RELATION = "WFBIZ_CALEPARTI_RELATION"+"/"+"particaleUUID";
	
	
	/** 全天候工作日历。
	 */
	public static final String CalendarID24hours = "-1";
	
	/** 日历重复类型为从工作日到工作日。
	 */
	public static final String CalendarTimeTypeComm= "0";
	/** 日历重复类型为从工作日到休息日。
	 */
	public static final String CalendarTimeTypeWD2HD= "1";
	/** 日历重复类型为从休息日到工作日。
	 */
	public static final String CalendarTimeTypeHD2WD= "2";
	
	/** 默认日历设置: 默认。
	 */
	public final static String CalendarDEFAULTFlag = "1";
	/** 默认日历设置: 非默认。
	 */
	public final static String CalendarNoDEFAULTFlag = "0";
	
	/**
	 * 默认 工作日程
	 */
	public final static String DefaultWorkCalendar = "default";
	
	/**
	 * BPSTimeLimitCalculator compares the calculator UUID against this value. A match makes it use
	 * plain arithmetic instead of TimeCalcHelper.
	 */
	public final static String SystemCalendar7_24 = "calendar4BPS60";
	
	/**
	 * Modification state code for a resource left at its default. It sits beside the modify ("1")
	 * and new ("9") codes below.
	 */
	public final static String BizResMdfState_Default = "0";
	
	/**
	 * Modification state code for a changed resource.
	 */
	public final static String BizResMdfState_Modify = "1";
	
	/**
	 * Modification state code for a newly created resource. Its value is "9", not the next number
	 * after "1".
	 */
	public final static String BizResMdfState_New = "9";
	
	/**
	 * 业务流程默认流程包ID.
	 */
	public final static String DeployProcessPKGID = "BPS_DEFAULT";
	

	/**  人工任务 BizResType。
	 */
	public final static String BizResType_HTASK = "01";
	/**  业务操作 BizResType。
	 */
	public final static String BizResType_BOPT = "02";
	
	/**  业务变量 BizResType。
	 */
	public final static String BizResType_BVAR = "03";
	
	/**  业务规则 BizResType。
	 */
	public final static String BizResType_RULE = "04";
	
	/**  日历 BizResType。
	 */
	public final static String BizResType_CALE = "09";

	/**  BIZ_RESOURCE_SUM.USERCODE BizResType。
	 */
	public final static String BizResTypePrefix_Comm = "<businessCommRes>";

	
	/**  BIZ_RESOURCE_SUM.USERCODE BizResType。
	 */
	public final static String BizResTypePrefix_Rule = "<businessRule>";
	
	/**  BIZ_RESOURCE_SUM.USERCODE BizResType。
	 */
	public final static String BizResTypePrefix_Cale = "<workCalendar>";
	
	/**  BIZ_RESOURCE_SUM.CRRUSER BizCommType。
	 */
	public final static String BizResCommType_HTASK= "01";
	
	/**  BIZ_RESOURCE_SUM.CRRUSER BizCommType。
	 */
	public final static String BizResCommType_BOPT = "02";
	
	/**  BIZ_RESOURCE_SUM.CRRUSER BizCommType。
	 */
	public final static String BizResCommType_BVAR = "03";
	
	/**  引用类型
	 */
	public final static String BizResRefType_Flow = "01";
	
	/**  引用类型
	 */
	public final static String BizResRefType_Rule = "02";
	
	/**  目录XML的元素名称。
	 */
	public final static String CATALOGXML_LIST = "list";
	/**  目录XML的元素名称。
	 */
	public final static String CATALOGXML_RESOURCE_DESC = "resourceDesc";
	/**  目录XML的元素名称。
	 */
	public final static String CATALOGXML_RESOURCE_TYPE = "resourceType";
	/**  目录XML的元素名称。
	 */
	public final static String CATALOGXML_RESOURCE_UUID = "resourceUUID";
	/**  目录XML的元素名称。
	 */
	public final static String CATALOGXML_RESOURCE_NAME = "resourceName";
	/**  目录XML的元素名称。
	 */
	public final static String CATALOGXML_RESOURCE_DEFINE = "resourceDefine";
	/**  操作定义类型
	 */
	public static final String BizOptType_Java = "pojo";
	/**
	 * Further operation definition type values, grouped with BizOptType_Java above.
	 */
	public static final String BizOptType_LogicFlow = "logic-flow";
	/**
	 * The trailing note reads "computation logic".
	 */
	public static final String BizOptType_ComputeLogic = "bizlet";		//计算逻辑.
	public static final String BizOptType_Service = "service-component";
	
	/**  人工任务定义类型
	 */
	public static final String BizHTaskType_JSP = "webpage";
	/**
	 * Further human task definition type values, grouped with BizHTaskType_JSP above.
	 */
	public static final String BizHTaskType_PageFlow = "pageflow";
	public static final String BizHTaskType_other = "other";
	
}
