/*
 * Turns XML elements of a process definition into business-model objects on a WFProcess: rules
 * with their contents and references, business variables, calendars, conditions, assignments and
 * operation parameters. Most builders read child values through the XML helper and build one
 * object per matching child element; rules and variables are put into the process maps keyed by
 * their UUIDs. createBizResource is the common step for every resource reference. It returns a
 * BizResource and also adds it to the process reference list, unless its ID is blank, starts with
 * "PROCESS:", is a built-in calendar ID, or is already listed.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.model.definition.BranchRuleCondition;
import com.peldelia.workflow.model.definition.CalendarSet;
import com.peldelia.workflow.model.definition.ComplexCondition;
import com.peldelia.workflow.model.definition.SimpleCondition;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizContent;
import com.peldelia.workflow.model.definition.biz.BizOperation;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.definition.biz.BizRuleExpr;
import com.peldelia.workflow.model.definition.biz.BizVariable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessResourceConvert {
	private static final String CALENDAR_ID_PROCESS = "process";
	private static final String CALENDAR_ID_DEFAULT = "default";
	private static final String CALENDAR_ID_PARTICIPANT = "participant";
	private static final String CALENDAR_ID_4_BPS6 = "calendar4BPS60";

	/**
	 * Exact IDs of the built-in calendars; isRealRefernece keeps resources with these IDs out of
	 * the process reference list.
	 */
	private static final HashSet<String> calendarSetInner = new HashSet<String>();
	static {
		calendarSetInner.add(CALENDAR_ID_PROCESS);
		calendarSetInner.add(CALENDAR_ID_DEFAULT);
		calendarSetInner.add(CALENDAR_ID_PARTICIPANT);
		calendarSetInner.add(CALENDAR_ID_4_BPS6);
	}

	protected static void createProcessResource(WFProcess process, Element resource)
	                                                                                throws XMLException {
		// A null resource element adds no rules and no variables.
		if (resource != null) {

			Element rules = XML.getElement(resource, "rules");
			createBusinessRules(process, rules);

			Element businessVars = XML.getElement(resource, "businessVariables");
			createBusinessVars(process, businessVars);
		}
	}

	/**
	 * 构造业务规则.
	 * 
	 * @param process
	 * @param rules
	 * @throws XMLException
	 */
	private static void createBusinessRules(WFProcess process, Element rules) throws XMLException {
		if (rules != null) {
			List ruleList = XML.getChildElements(rules, "rule");//rule次序不重要
			Iterator iter = ruleList.iterator();
			while (iter.hasNext()) {
				Element ele = (Element) iter.next();
				String ruleUUID = XML.getNodeValue(ele, "ruleUUID");
				String ruleName = XML.getNodeValue(ele, "ruleName");
				String ruleType = XML.getNodeValue(ele, "ruleType");
				String catalogID = XML.getNodeValue(ele, "catalogID");
				String addUp = XML.getNodeValue(ele, "addUp");
				String description = XML.getNodeValue(ele, "description");
				Element contentList = XML.getElement(ele, "contentList");
				List<BizContent> contents = createBusinessRuleContent(contentList);
				// Each rule is stored in process.getBizRules() under its ruleUUID.
				BizRule rule = new BizRule(ruleUUID, ruleName, ruleType, catalogID, addUp, contents);
				rule.setDescription(description);
				Element referenceList = XML.getElement(ele, "referenceList");
				// Building the reference list also registers each real resource on the process
				// itself, through createBizResource.
				rule.setReferenceList(createReferenceList(process, referenceList));
				process.getBizRules().put(ruleUUID, rule);
			}
		}
	}

	/**
	 * 构造业务规则内容.
	 * 
	 * @param contentList
	 * @return
	 * @throws XMLException
	 */
	private static List<BizContent> createBusinessRuleContent(Element contentList)
	                                                                              throws XMLException {
		List contents = XML.getChildElements(contentList, "content");//content次序不重要
		List<BizContent> temp = new ArrayList<BizContent>();
		Iterator iter = contents.iterator();
		while (iter.hasNext()) {
			Element ele = (Element) iter.next();
			String priority = XML.getNodeValue(ele, "priority");
			Element condition = XML.getElement(ele, "condition");
			// A missing condition or result element still gives an expression, with empty desc and
			// expr and contentType "1".
			BizRuleExpr conditionExpr = createBizRuleExpr(condition);
			Element result = XML.getElement(ele, "result");
			BizRuleExpr resultExpr = createBizRuleExpr(result);

			BizContent content = new BizContent(priority, conditionExpr, resultExpr);
			temp.add(content);
		}
		return temp;
	}

	/**
	 * 构造规则表达式
	 * 
	 * @return
	 * @throws XMLException
	 */
	private static BizRuleExpr createBizRuleExpr(Element element) throws XMLException {
		// These defaults apply only when the element is null; otherwise all three fields,
		// contentType included, take whatever the XML helper returns.
		String desc = "";
		String expr = "";
		String contentType = "1";
		if (element != null) {
			desc = XML.getNodeValue(element, "desc");
			expr = XML.getNodeValue(element, "expr");
		    contentType = XML.getNodeValue(element, "contentType");
		}
		return new BizRuleExpr(desc, expr, contentType);
	}

	/**
	 * 构造业务变量.
	 * 
	 * @param process
	 * @param businessVars
	 * @throws XMLException
	 */
	private static void createBusinessVars(WFProcess process, Element businessVars)
	                                                                               throws XMLException {
		if (businessVars != null) {
			List businessVariableList = XML.getChildElements(businessVars, "businessVariable");//businessVariable次序不重要
			Iterator iter = businessVariableList.iterator();
			while (iter.hasNext()) {
				Element ele = (Element) iter.next();
				BizVariable variable = createBizVariable(ele);
                // Each variable is stored under its variableUUID.
                process.getBizVariables().put(variable.getVariableUUID(), variable);
			}
		}
	}

	public static BizVariable createBizVariable(Element ele) throws XMLException {
		String variableName = XML.getNodeValue(ele, "variableName");
		String xpath = XML.getNodeValue(ele, "xpath");
		String variableUUID = XML.getNodeValue(ele, "variableUUID");
		String description = XML.getNodeValue(ele, "descripton");
		BizVariable variable = new BizVariable(variableUUID, variableName, xpath);
		variable.setDescription(description);
		return variable;
	}

	/**
	 * 构造引用列表.
	 * 
	 * @param references
	 * @return
	 * @throws XMLException
	 */
	private static List<BizResource> createReferenceList(WFProcess process, Element references)
	                                                                                           throws XMLException {
		// A list is always returned, empty when references is null. Entries with a blank ID, or
		// equal to one already added, are skipped. The process-level list is updated separately
		// inside createBizResource, so a reference with resourceID "default" lands in the rule's
		// list but not in the process's list.
		List<BizResource> resources = new ArrayList<BizResource>();
		if (references != null) {
			List referenceList = XML.getChildElements(references, "reference");//reference次序不重要
			Iterator iter = referenceList.iterator();
			while (iter.hasNext()) {
				Element ele = (Element) iter.next();
				Element resourceElement = XML.getElement(ele, "resource");

				BizResource resource = createBizResource(process, resourceElement);
				if (resource != null && StringUtil.isNotNullAndBlank(resource.getResourceID())
				    && !resources.contains(resource))
					resources.add(resource);
			}
		}
		return resources;
	}

	/**
	 * 构造业务资源.
	 * 
	 * @param element
	 * @return
	 * @throws XMLException
	 */
	public static BizResource createBizResource(WFProcess process, Element element)
	                                                throws XMLException {
		if (element != null) {
			String resourceType = XML.getNodeValue(element, "resourceType");
			String resourceID = XML.getNodeValue(element, "resourceID");
			String resourceName = XML.getNodeValue(element, "resourceName");
			// 流程资源与内置日历不放在process 引用列表里
			BizResource bizResource = new BizResource(resourceID, resourceName, resourceType);
			// For example, resourceID "PROCESS:abc" or "participant" is returned without being
			// registered, while "abc" is added once; a later equal resource is not added again.
			if (resourceID != null && resourceID.trim().length() > 0 && isRealRefernece(resourceID)
			    && !process.getReferneceList().contains(bizResource)) {
				process.getReferneceList().add(bizResource);
			}
			return bizResource;
		} else
			return null;
	}

	private static boolean isRealRefernece(String resourceID) {
		// The prefix check is case-sensitive.
		if (resourceID.startsWith("PROCESS:"))
			return false;
		if (calendarSetInner.contains(resourceID))
			return false;
		return true;
	}

	/**
	 * 构造日历资源.
	 * 
	 * @param process
	 * @param calendar
	 * @throws XMLException
	 */
	protected static void createBusinessCalendar(WFProcess process, Element calendar)
	                                                                                 throws XMLException {
		// If calendar is null, createBizResource returns null and the process calendar info is set
		// to null.
		BizResource resource = createBizResource(process, calendar);
		process.setCalendarInfo(resource);
	}

	public static SimpleCondition createSimpleCondition(WFProcess process, Element element)
	                                                                                       throws XMLException {
		SimpleCondition condition = new SimpleCondition();
		condition.setLeftValue(XML.getNodeValue(element, "leftValue"));
		condition.setLeftValueType(XML.getNodeValue(element, "leftValueType"));
		// Only an empty string triggers the default, so a null from the helper is kept as it is.
		if("".equals(condition.getLeftValueType()))
		{
			// leftValueType 缺省为 variable
			condition.setLeftValueType("variable");
		}
		condition.setOperator(XML.getNodeValue(element, "compType"));
		condition.setRightValue(XML.getNodeValue(element, "rightValue"));
		condition.setRightValueType(XML.getNodeValue(element, "rightValueType"));
		Element leftBizVariableNode = XML.getElement(element, "leftBizVariable");
		// Business variable references on either side are also registered on the process by
		// createBizResource.
		condition.setLeftBizVariable(createBizResource(process, leftBizVariableNode));
		Element rightBizVariableNode = XML.getElement(element, "rightBizVariable");
		condition.setRightBizVariable(createBizResource(process, rightBizVariableNode));
		return condition;
	}

	public static ComplexCondition createComplexCondition(
	                                                      Element element)
	                                                                         throws XMLException {
		ComplexCondition complexCondition = new ComplexCondition();
		complexCondition.setComplexExpressionType(XML.getNodeValue(element, "scriptGrammar"));
		complexCondition.setComplexExpressionValue(XML.getNodeValue(element, "scriptValue"));
		return complexCondition;
	}

	public static BranchRuleCondition createBranchRuleCondition(
	                                                            WFProcess process,
	                                                            Element element)
	                                                                            throws XMLException {
		BranchRuleCondition branchRuleCondition = new BranchRuleCondition();
		branchRuleCondition.setBranchRule(createBizResource(process, element));
		return branchRuleCondition;
	}

	public static void createCalendarSet(
	                                     WFProcess process,
	                                     TimeLimitInfo info,
	                                     Element timeLimit)
	                                                       throws XMLException {
		// The calendar set taken from info is changed in place, and setCalendarSet stores the same
		// object back; without a calendarSet element, info is left unchanged.
		CalendarSet calendarSet = info.getCalendarSet();
		Element calendarSetNode = XML.getElement(timeLimit, "calendarSet");
		if(calendarSetNode != null)	
		{
			calendarSet.setInitType(XML.getNodeValue(calendarSetNode, "initType"));
			calendarSet.setCalendarPath(XML.getNodeValue(calendarSetNode, "calendarPath"));
			Element calendarInfoNode = XML.getElement(calendarSetNode, "calendarInfo");
			calendarSet.setCalendarInfo(createBizResource(process, calendarInfoNode));
			
			info.setCalendarSet(calendarSet);	
		}
	}

	public static List<SimpleCondition> createAssignments(
	                                                      WFProcess process,
	                                                      Element assignmentElement)
	                                                                                throws XMLException {
		List<SimpleCondition> assignments = new ArrayList<SimpleCondition>();
		if (assignmentElement != null) {
		    // Each assignment child becomes one SimpleCondition, in document order.
		    List assignment = XML.getChildElements(assignmentElement, "assignment");//assignment次序不重要
			Iterator iter = assignment.iterator();
			while (iter.hasNext()) {
				Element ele = (Element) iter.next();
				assignments.add(
				                createSimpleCondition(process, ele));
			}
		}
		return assignments;
	}
	
	public static void createBizOperationParas(WFProcess process,BizOperation bizOperation,Element parameters) throws XMLException{
		List<WFParameter> paraList = bizOperation.getParameters();
		List paramEs = XML.getChildElements(parameters, "parameter");
		// An empty list runs the loop zero times, leaving bizOperation parameters as they were.
		if(paramEs==null) return;
		for(int i=0;i<paramEs.size();i++){
			Element paramE = (Element)paramEs.get(i);
			if(paramE!=null){
				WFParameter param = createParameter(process,paramE);
				// The type is set after parsing, so every parameter added here is an application
				// parameter.
				param.setParameterType("application-parameter");
				paraList.add(param);
			}
		}
	}

    private static WFParameter createParameter(WFProcess process, Element e) throws XMLException {
        // Walks the direct child nodes, matching elements by exact tag name. Text, comment and
        // unknown nodes are ignored, and a repeated tag overwrites the earlier value. For isArray
        // and fillBack, Boolean.parseBoolean gives true only for "true" in any case, so "yes" or
        // an empty value gives false.
        NodeList nodes = e.getChildNodes();
        WFParameter param = new WFParameter();
        for(int i=0;i<nodes.getLength();i++){
            Node nd = nodes.item(i);
            if(nd!=null&&nd.getNodeType()==Node.ELEMENT_NODE){
                if(nd.getNodeName().equals("name")){
                    param.setName(getTextContent(nd));
                }else if(nd.getNodeName().equals("mode")){
                    param.setMode(getTextContent(nd));
                }else if(nd.getNodeName().equals("description")){
                    param.setDescription(getTextContent(nd));
                }else if(nd.getNodeName().equals("valueType")){
                    param.setValueType(getTextContent(nd));
                }else if(nd.getNodeName().equals("value")){
                    param.setValue(getTextContent(nd));
                }else if(nd.getNodeName().equals("isArray")){
                    param.setArray(Boolean.parseBoolean(getTextContent(nd)));
                }else if(nd.getNodeName().equals("fillBack")){
                    param.setFillBack(Boolean.parseBoolean(getTextContent(nd)));
                }else if(nd.getNodeName().equals("dataType")){
                    // typeValue and typeClass are nested children of dataType, read through
                    // getNodeValue, so a missing one yields "".
                    param.setDataType(getNodeValue((Element)nd, "typeValue"));
                    param.setCatalog(getNodeValue((Element)nd, "typeClass"));
                }else if(nd.getNodeName().equals("variableName")){
                    // The variableName child is read as a resource element, so a real one is also
                    // registered in the process reference list.
                    BizResource resource = createBizResource(process, (Element)nd);
                    if(resource != null){
                        param.setVariableName(resource);
                    }
                }
            }
        }
        return param;
    }

    private static String getTextContent(Node nd) {
        // DOM getTextContent returns the text of the node and all its descendants joined together.
        return StringUtil.ifNullToBlank(nd.getTextContent());
    }

	static String getNodeValue(Element node, String relXql) throws XMLException {
		// Each "/"-separated step selects a child element through XML.getElement; a missing step
		// returns "". For example, "a/b" under node reads node's child a, then a's child b, and
		// returns b's value trimmed, or "" if that value is null.
		String[] pathList = relXql.split("/");
		
		Element tmp = node;
		for (String path : pathList) {
			tmp = XML.getElement(tmp, path);
			
			if (tmp == null) return "";
		}

		String s = XML.getNodeValue(tmp);
		return s == null ? "" : s.trim();
	}
}
