/*
 * Writes the business parts of a workflow process model into a DOM tree. Each method appends child
 * elements under an element the caller passes in, fills them with text from model getters through
 * XML.appendChild, and returns nothing. createProcessResourceElement is the process-level entry
 * and adds a rules block and a businessVariables block. The other public methods handle single
 * spots such as the calendar, an operation, a condition or a calendar set. Most paths end in
 * reverseBusinessResource, which writes the resourceID, resourceName and resourceType triple, so
 * changing it alters every resource tag produced here.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.definition.CalendarSet;
import com.peldelia.workflow.model.definition.SimpleCondition;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizContent;
import com.peldelia.workflow.model.definition.biz.BizOperation;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.definition.biz.BizRuleExpr;
import com.peldelia.workflow.model.definition.biz.BizVariable;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class BusinessResourceConvertReverse {
	
	public static void createProcessResourceElement(WFProcess process, Element processProfile) {
		//反向工具包里定义的业务规则
		Hashtable<String, BizRule> bizRules = process.getBizRules();
		// Rules are written before variables, so the rules element comes before businessVariables
		// under processProfile. Both getters must return non-null tables, since each is iterated
		// without a check.
		reverseBusinessRules(bizRules, processProfile);
		
		//反向工具包里定义的业务变量
		Hashtable<String, BizVariable> bizVariables = process.getBizVariables();
		reverseBusinessVariables(bizVariables,processProfile);				
	}

	private static void reverseBusinessRules(Hashtable<String, BizRule> bizRules,	Element processProfile) {
		Element rules = XML.appendChild(processProfile, "rules");
		// Hashtable iteration has no defined order, so the rule elements may come out in a
		// different order from the one the rules were added in.
		Iterator iterator = bizRules.entrySet().iterator();
		while(iterator.hasNext()) {
			 Map.Entry<String, BizRule> next = (Map.Entry<String, BizRule>) iterator.next();
			 BizRule rule = next.getValue();
			 Element elem = XML.appendChild(rules, "rule");
			 XML.appendChild(elem, "ruleUUID", rule.getRuleUUID());
			 XML.appendChild(elem, "ruleName", rule.getRuleName());
			 XML.appendChild(elem, "ruleType", rule.getRuleType());
			 XML.appendChild(elem, "catalogID", rule.getCatalogUUID());
			 XML.appendChild(elem, "addUp", rule.getAddUp());
			 XML.appendChild(elem, "description", rule.getDescription());
			 
			 // contentList and referenceList are appended for every rule, so a rule with no
			 // content or references still gets both elements, left empty.
			 Element contentList = XML.appendChild(elem, "contentList");
			 reverseBusinessRuleContent(rule.getContentList(),contentList);
			 Element referenceList = XML.appendChild(elem, "referenceList");
			 reverseBusinessRuleReference(rule.getReferenceList(), referenceList);
		}
	}
	
	private static void reverseBusinessRuleReference(
			List<BizResource> referenceList, Element referenceListElement) {
		// The reference list must be non-null because reverseBusinessReferences iterates it
		// directly; an empty list leaves referenceList empty.
		reverseBusinessReferences(referenceList, referenceListElement);	
	}

	private static void reverseBusinessRuleContent(
			List<BizContent> contentList, Element contentListElement) {
		// A null content list is handled like an empty one: the contentList element stays without
		// children.
		if(contentList != null) {
			for(BizContent content : contentList) {
				 Element elem = XML.appendChild(contentListElement, "content");
				 XML.appendChild(elem,"priority",content.getPriority());
				 Element condition = XML.appendChild(elem, "condition");
				 // Condition and result go through the same desc/expr/contentType writer, so both
				 // must be non-null.
				 reverseBusinessRuleExpr(content.getCondition(), condition);
				 Element result = XML.appendChild(elem, "result");
				 reverseBusinessRuleExpr(content.getResult(), result);
			}
		}
	}

	private static void reverseBusinessRuleExpr(BizRuleExpr condition,
			Element condition2) {
		XML.appendChild(condition2, "desc",condition.getDesc());
		XML.appendChild(condition2, "expr", condition.getExpr());
		XML.appendChild(condition2,"contentType",condition.getContentType());	
	}

	private static void reverseBusinessVariables(Hashtable<String, BizVariable> bizVariables, Element processProfile) {
		Element variablesElement = XML.appendChild(processProfile, "businessVariables");
		Iterator iterator = bizVariables.entrySet().iterator();
		while(iterator.hasNext()) {
			// Only the map value is used; the table key is not written, only the variable's own
			// UUID.
			BizVariable variable = (BizVariable) ((Map.Entry) iterator.next()).getValue();
			Element elem = XML.appendChild(variablesElement, "businessVariable");
			XML.appendChild(elem, "variableUUID", variable.getVariableUUID());
			XML.appendChild(elem, "variableName", variable.getVariableName());
		    XML.appendChild(elem, "xpath", variable.getXpath());
		    XML.appendChild(elem, "description",variable.getDescription());
		}
	}
	
	private static void reverseBusinessReferences(
			List<BizResource> bizResources, Element referenceListElement) {
		// Each resource gets a two-level wrapper; for example, two resources give two reference
		// elements, each holding one resource element with its three fields.
		for(BizResource resource : bizResources) {
			Element referenceEle = XML.appendChild(referenceListElement, "reference");
			Element resourceEle = XML.appendChild(referenceEle,"resource");
			reverseBusinessResource(resource,resourceEle);
		}
	}
	
	public static void reverseBusinessCalendar(WFProcess process, Element calendarInfo) {
		BizResource calendar = process.getCalendarInfo();
		// With no calendar the element is left untouched; otherwise the three fields go straight
		// into calendarInfo with no extra wrapper.
		if(calendar != null) {
			reverseBusinessResource(calendar, calendarInfo);
		}
	}	
	
	public static void reverseBusinessResource(BizResource resource, Element element) {
		// A null resource appends nothing, but callers have usually created the wrapper already,
		// so an empty tag such as leftBizVariable remains.
		if(resource != null) {
			XML.appendChild(element, "resourceID", resource.getResourceID());
			XML.appendChild(element, "resourceName", resource.getResourceName());
			XML.appendChild(element, "resourceType", resource.getResourceType());
		}
	}	
	
	public static void reverseBusinessOperation(BizOperation operation, Element operationElement) {
		//反向Service
		reverseBusinessResource(operation.getBusinessOperation(), operationElement);
		//反向Parameter
		List<WFParameter> parameters = operation.getParameters();
		// The operation's own resource is written first; parameters must be non-null, and an empty
		// list produces no parameters element at all.
		if (parameters.size() > 0) {
			Element params = XML.appendChild(operationElement, "parameters");
			for (Iterator iter = parameters.iterator(); iter.hasNext();) {
				WFParameter parameter = (WFParameter) iter.next();
				Element para = XML.appendChild(params, "parameter");
				XML.appendChild(para, "name", parameter.getName());
				XML.appendChild(para, "mode", parameter.getMode());
				XML.appendChild(para, "description", parameter.getDescription());
				Element dataType = XML.appendChild(para, "dataType");
				XML.appendChild(dataType, "typeClass", parameter.getDataType());
				XML.appendChild(dataType, "typeValue", parameter.getCatalog());
				
				String valueType = parameter.getValueType();
				XML.appendChild(para, "valueType", valueType);
				XML.appendChild(para, "value", parameter.getValue());
				
				// The booleans are turned into text by string concatenation, which gives true or
				// false.
				XML.appendChild(para, "isArray", parameter.isArray()+"");
				XML.appendChild(para, "fillback", parameter.isFillBack()+"");
				// valueType must be non-null here; only the business-variable type gets a
				// variableName element holding the referenced variable resource.
				if(valueType.equals("business-variable")) {
					Element variableElement = XML.appendChild(para,"variableName");
					BizResource variableName = parameter.getVariableName();
					reverseBusinessResource(variableName,variableElement); 
				}
			}
		}
	}
	
	//反向SimpleCondition
	public static void reverseSimpleConditon(SimpleCondition simpleCondition, Element simple){
		if(simpleCondition != null) {
			XML.appendChild(simple, "leftValueType", simpleCondition.getLeftValueType());
			XML.appendChild(simple, "leftValue", simpleCondition.getLeftValue());
			XML.appendChild(simple, "rightValueType",simpleCondition.getRightValueType());
			XML.appendChild(simple, "rightValue", simpleCondition.getRightValue());
			XML.appendChild(simple, "compType", simpleCondition.getOperator()); 
			
			// Both variable wrappers are appended for any non-null condition, so they appear empty
			// when its variables are null.
			Element leftBizVariable = XML.appendChild(simple, "leftBizVariable"); 
			reverseBusinessResource(simpleCondition.getLeftBizVariable(), leftBizVariable);
			Element rightBizVariable = XML.appendChild(simple, "rightBizVariable");
			reverseBusinessResource(simpleCondition.getRightBizVariable(), rightBizVariable);
		}
	}		
	
	//反向CalendarSet
	public static void reverseCalendarSet(CalendarSet calendarSet,Element calendar){

		if(calendarSet != null){
			XML.appendChild(calendar, "initType", calendarSet.getInitType());
			XML.appendChild(calendar, "calendarPath", calendarSet.getCalendarPath());
			
			Element calendarInfo = XML.appendChild(calendar,"calendarInfo");
			reverseBusinessResource(calendarSet.getCalendarInfo(),calendarInfo);
		}
	}	
	
	//反向Assignment
	public static void reverseAssignments(List<SimpleCondition> assignments,Element assignmentElement){
		if(assignments != null){
			// Each assignment is a SimpleCondition written in list order inside its own assignment
			// element; a null list adds nothing.
			for(SimpleCondition condition : assignments) {
				Element assignment = XML.appendChild(assignmentElement, "assignment");
				reverseSimpleConditon(condition ,assignment);
			}
		}
			
	}
}
