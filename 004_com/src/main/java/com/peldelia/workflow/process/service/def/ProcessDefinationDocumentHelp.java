/*
 * Serialises an in-memory workflow process definition (WFProcess, its activities, transitions and
 * notes) into a DOM tree by appending child elements to elements the caller supplies. The four
 * package-private entry points fill a notes element, a process header, one activity element and a
 * transitions element. The private helpers each write one nested block. Booleans and numbers
 * become text through string concatenation or String.valueOf. Business resources, calendars,
 * simple conditions and assignments are handed to BusinessResourceConvertReverse. Stored
 * "extend-nodes" XML strings are parsed and grafted into the output. There is no shared state, so
 * the only ordering that matters is the order of appendChild calls, which fixes child order in the
 * output.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ActualParameter5x;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.definition.FinalLimitInfo;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.FreeActivityInfo;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.RemindInfo;
import com.peldelia.workflow.model.definition.RollBackInfo;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.WFNote;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds no fields and every method is static, so it writes only into the Element it is given and
 * calls on different targets cannot interfere with each other.
 */
public class ProcessDefinationDocumentHelp {


	/**
	 * Each note becomes a "note" element. Because "location" and "size" are appended before any of
	 * their children are filled, the child order is location, size, id, name, title,
	 * sourceConnections, targetConnections. Width/height go under size and x/y under location.
	 */
	static void createNotesElement(WFProcess process, Element notes) {
		List<WFNote> noteList = process.getNotes();
		for (WFNote note : noteList) {
			Element noteElem = XML.appendChild(notes, "note");
			Element location = XML.appendChild(noteElem, "location");
			Element size = XML.appendChild(noteElem, "size");
			XML.appendChild(size, "width", note.getWidth());
			XML.appendChild(size, "height", note.getHeight());
			XML.appendChild(location, "x", note.getLocation_x());
			XML.appendChild(location, "y", note.getLocation_y());
			XML.appendChild(noteElem, "id", note.getId());
			XML.appendChild(noteElem, "name", note.getName());
			XML.appendChild(noteElem, "title", note.getTitle());
			Element sourceConnections = XML.appendChild(noteElem,
					"sourceConnections");
			// Both connection lists are written with createNoteTransitionElement, which records
			// geometry and priority but no extend nodes or condition details.
			List<Transition> sourceList = note.getSourceConnections();
			for (Transition transition : sourceList) {
				createNoteTransitionElement(transition, sourceConnections);
			}
			Element targetConnections = XML.appendChild(noteElem,
					"targetConnections");
			List<Transition> targetList = note.getTargetConnections();
			for (Transition transition : targetList) {
				createNoteTransitionElement(transition, targetConnections);
			}
		}
	}

	/**
	 * Writes a lighter form of the transition element than createTransitionsElement: from, to,
	 * displayName, isDefault, priority and bend points, with no extendNodes, type or condition
	 * children. The transition must carry a non-null transition condition, because priority is
	 * read from it.
	 */
	private static void createNoteTransitionElement(Transition line,
			Element transitions) {
		Element elem = XML.appendChild(transitions, "transition");
		XML.appendChild(elem, "from", line.getFrom());
		XML.appendChild(elem, "to", line.getTo());
		XML.appendChild(elem, "displayName", line.getName());
		XML.appendChild(elem, "isDefault", line.isDefault() + "");
		XML.appendChild(elem, "priority", line.getTransitionCondition()
				.getPriority());
		Element bendPoints = XML.appendChild(elem, "bendPoints");
		HashMap<String, Object> map = line.getExtendAttribute();
		// 弯折点的个数
		int num = map.size() / 4;
		for (int i = 0; i < num; i++) {
			Element bendPoint = XML.appendChild(bendPoints, "bendPoint");
			// Keys are 1-based and suffixed by coordinate, so the first point reads "1w1", "1h1",
			// "1w2", "1h2" and the second reads "2w1" and so on. Each lookup goes through
			// StringUtil.ifNullToBlank before it is written.
			String iw1 = String.valueOf(i + 1) + "w1";
			String ih1 = String.valueOf(i + 1) + "h1";
			String iw2 = String.valueOf(i + 1) + "w2";
			String ih2 = String.valueOf(i + 1) + "h2";
			XML.appendChild(bendPoint, "w1", StringUtil.ifNullToBlank(map
					.get(iw1)));
			XML.appendChild(bendPoint, "h1", StringUtil.ifNullToBlank(map
					.get(ih1)));
			XML.appendChild(bendPoint, "w2", StringUtil.ifNullToBlank(map
					.get(iw2)));
			XML.appendChild(bendPoint, "h2", StringUtil.ifNullToBlank(map
					.get(ih2)));
		}
	}

	/**
	 * Fixes the header's child order: processBasicInfo, dataFields, procStarterLists, timeLimit,
	 * triggerEvents, parameters, bizEntityInfo, splitTransaction, the extend nodes (or an empty
	 * extendNodes), then calendarInfo. Each block element is created here and passed empty to its
	 * helper.
	 */
	static void createProcessHeaderElement(WFProcess process,
			Element processHeader) {
		createProcessBasicInfo(process, XML.appendChild(processHeader,
				"processBasicInfo"));
		createProcessDataFields(process, XML.appendChild(processHeader,
				"dataFields"));
		createProcessStarterList(process, XML.appendChild(processHeader,
				"procStarterLists"));
		createTimeLimit(process.getTimeLimitInfo(), XML.appendChild(
				processHeader, "timeLimit"));
		createTriggerEvents(process.getTriggerEvents(), XML.appendChild(
				processHeader, "triggerEvents"));
		// Unlike the calls above, this helper creates its own "parameters" element directly under
		// processHeader rather than receiving one.
		createProcessParameters(process.getProcessParameter(), processHeader);

		Element bizInfo = XML.appendChild(processHeader, "bizEntityInfo");
		XML.appendChild(bizInfo, "relevantKey",
				process.getBizEntityRelevantKey());
		XML.appendChild(bizInfo, "bizEntityName", process.getBizEntityName());
		// Concatenating the boolean with "" writes the literal text "true" or "false".
		XML.appendChild(processHeader, "splitTransaction", process
				.isSplitTransaction()
				+ "");

		// The "extend-nodes" attribute holds an XML fragment as a string. When it is non-blank,
		// its root element is spliced into the header in place of the empty extendNodes
		// placeholder.
		String extendStr = StringUtil.ifNullToBlank(process
				.getExtendAttribute().get("extend-nodes"));
		if (StringUtil.isNotNullAndBlank(extendStr)) {
			try { 
				Element elem = XML.parseString(extendStr)
						.getDocumentElement();
				// A node parsed into a separate Document cannot be appended to another document's
				// tree under DOM rules, so it is first imported or cloned into the header's owner
				// document.
				Node node = XML.importOrCloneNode(processHeader
						.getOwnerDocument(), elem);
				processHeader.appendChild(node);
			} catch (XMLException e) {
				// A malformed fragment aborts the whole serialisation. The checked XMLException is
				// rethrown as WFRuntimeException, which must be unchecked since the method
				// declares no throws.
				throw new WFRuntimeException(e);
			}
		} else {
			// The empty element keeps the slot present in the output even when there is nothing to
			// graft.
			XML.appendChild(processHeader, "extendNodes");
		}

		Element calendarInfo = XML.appendChild(processHeader, "calendarInfo");

		// calendarInfo is appended empty and populated entirely by BusinessResourceConvertReverse
		// from the process.
		BusinessResourceConvertReverse.reverseBusinessCalendar(process, calendarInfo);

	}

	/**
	 * Writes the common activity fields and graph info, then a type-specific "implementation"
	 * block. activity.getType() must be non-null, because equals is called on it repeatedly. The
	 * extend-nodes handling matches the process header: a parsed fragment when present, otherwise
	 * an empty extendNodes.
	 */
	static void createActivityElement(Activity activity, Element elem) {
		XML.appendChild(elem, "activityId", activity.getId());
		XML.appendChild(elem, "activityName", activity.getName());
		XML.appendChild(elem, "description", activity.getDescription());
		XML.appendChild(elem, "priority", activity.getPriority());
		XML.appendChild(elem, "activityType", activity.getType());
		String extendStr = StringUtil.ifNullToBlank(activity
				.getExtendAttribute().get("extend-nodes"));
		if (StringUtil.isNotNullAndBlank(extendStr)) {
			try {
				Element temElem = XML.parseString(extendStr)
						.getDocumentElement();
				Node node = XML.importOrCloneNode(elem.getOwnerDocument(),
						temElem);
				elem.appendChild(node);
			} catch (XMLException e) {
				throw new WFRuntimeException(e);
			}
		} else {
			XML.appendChild(elem, "extendNodes");
		}
		// A start activity gets no joinType and a finish activity gets no splitType. Every other
		// type, including unlisted ones, gets both.
		if (!activity.getType().equals("start")) {
			XML.appendChild(elem, "joinType", activity.getJoinMode());
		}
		if (!activity.getType().equals("finish")) {
			XML.appendChild(elem, "splitType", activity.getSplitMode());
		}
		createNodeGraphInfo(activity.getExtendAttribute(), XML.appendChild(
				elem, "nodeGraphInfo"));
		createActivateRule(activity.getStartActivityStrategy(), XML
				.appendChild(elem, "activateRule"));
		// splitTransaction is written only for manual, start and toolapp activities.
		if (activity.getType().equals("manual")
				|| activity.getType()
						.equals("start") || activity.getType()
										.equals("toolapp")) {
			XML.appendChild(elem, "splitTransaction", activity.isSplitTransaction()+"");
		}
		// impl
		if (activity.getType().equals("start")) {
			Element impl = XML.appendChild(elem, "implementation");
			createStartActivity(activity, XML.appendChild(impl, "startActivity"));
		} else if (activity.getType().equals("subflow")) {
			Element impl = XML.appendChild(elem, "implementation");
			createSubActivity((SubProcessActivity) activity, XML.appendChild(
					impl, "subActivity"));
		} else if (activity.getType().equals("manual")) {
			Element impl = XML.appendChild(elem, "implementation");
			createManualActivity((ManualActivity) activity, XML.appendChild(
					impl, "manualActivity"));
		} else if (activity.getType().equals("toolapp")) {
			// 工具
			Element impl = XML.appendChild(elem, "implementation");
			createAutoActivity((AutoActivity) activity, XML.appendChild(impl,
					"autoActivity"));
		}

	}

	/**
	 * applicationInfo, destActivityInException and exceptionApp go inside "taskApplication", while
	 * triggerEvents, rollBack and terminateType are appended to the outer autoActivity element
	 * beside it.
	 */
	private static void createAutoActivity(AutoActivity activity, Element element) {
		Element elem = XML.appendChild(element, "taskApplication");
		ToolAppInfo toolAppInfo = activity.getToolAppInfo();
		createToolApplication(toolAppInfo, XML.appendChild(elem,
				"applicationInfo"));
		XML.appendChild(elem, "destActivityInException", toolAppInfo
				.getDestActivityInException());
		// The exception application is written by the same helper as the main one, so
		// getExceptionAppInfo must return a non-null ToolAppInfo whose application type can be
		// read.
		createToolApplication(toolAppInfo.getExceptionAppInfo(), XML
				.appendChild(elem, "exceptionApp"));
		createTriggerEvents(activity.getTriggerEvents(), XML.appendChild(
				element, "triggerEvents"));
		createRollBack(activity.getRollbackInfo(), XML.appendChild(element,
				"rollBack"));
		XML.appendChild(element, "terminateType", activity.getFinishMode());
	}

	/**
	 * Wraps the rollback's tool application in an "applicationInfo" child. The rollback info and
	 * its ToolAppInfo must both be non-null.
	 */
	private static void createRollBack(RollBackInfo rollbackInfo, Element element) {
		createToolApplication(rollbackInfo.getToolAppInfo(), XML.appendChild(
				element, "applicationInfo"));
	}

	/**
	 * Child order for a manual activity: allowAgent, customURL, optional manualTask, formFields,
	 * triggerEvents, rollBack, timeLimit, participants, multiWorkItem, freeFlowRule,
	 * resetParticipant, resetUrl.
	 */
	private static void createManualActivity(ManualActivity activity, Element element) {
		XML.appendChild(element, "allowAgent", "" + activity.isAllowAgent());
		Element customURL = XML.appendChild(element, "customURL");
		XML.appendChild(customURL, "isSpecifyURL", activity.isSpecifyURL()
				+ "");
		XML.appendChild(customURL, "urlInfo", activity.getUrlID());
		XML.appendChild(customURL, "urlType", activity.getUrlType());
		// manualTask is the one optional sub-object here. The other getters used below are
		// dereferenced without a null check.
		if (activity.getManualTask() != null) {
			Element manualTask = XML.appendChild(element, "manualTask");
			BusinessResourceConvertReverse.reverseBusinessResource(activity.getManualTask(),
					manualTask);
		}
		createFormFields(activity.getForms().getFormFields(), XML
				.appendChild(element, "formFields"));
		createTriggerEvents(activity.getTriggerEvents(), XML.appendChild(
				element, "triggerEvents"));
		createRollBack(activity.getRollbackInfo(), XML.appendChild(element,
				"rollBack"));
		createTimeLimit(activity.getTimeLimitInfo(), XML.appendChild(element,
				"timeLimit"));
		createManualParticipants(activity, XML.appendChild(element,
				"participants"));
		createManualMultiWorkItem(activity.getMultiWorkItemInfo(), XML
				.appendChild(element, "multiWorkItem"));
		createManualFreeFlowRule(activity.getFreeActivityInfo(), XML
				.appendChild(element, "freeFlowRule"));
		// The restart participant strategy is written under the tag "resetParticipant". resetUrl
		// then mirrors the customURL layout with isSpecifyURL, urlInfo and urlType.
		XML.appendChild(element, "resetParticipant", activity
				.getReStratParticipantStrategy());
		Element resetUrl = XML.appendChild(element, "resetUrl");
		XML.appendChild(resetUrl, "isSpecifyURL", activity.isResetUrl() + "");
		XML.appendChild(resetUrl, "urlInfo", activity.getRestartUrl());
		XML.appendChild(resetUrl, "urlType", activity.getRestartUrlType());
	}

	/**
	 * The free range strategy must be non-null, because equals is called on it. The list of next
	 * activities is only emitted for the "freeWithinActivityList" strategy.
	 */
	private static void createManualFreeFlowRule(
			FreeActivityInfo freeActivityInfo, Element elem) {
		XML.appendChild(elem, "isFreeActivity", freeActivityInfo
				.isFreeActivity()
				+ "");
		XML.appendChild(elem, "freeRangeStrategy", freeActivityInfo
				.getFreeRangeStrategy());
		XML.appendChild(elem, "isOnlyLimitedManualActivity", freeActivityInfo
				.isOnlyLimitedManualActivity()
				+ "");
		if (freeActivityInfo.getFreeRangeStrategy().equals(
				"freeWithinActivityList")) {
			List<String> ids = freeActivityInfo.getNextActivities();
			HashMap<String, String> names = freeActivityInfo.getExtendsAttr();
			Element elemActs = XML.appendChild(elem, "nextFreeActivities");
			// Ids come from the ordered list, and display names are looked up by id in the extends
			// map. An id with no entry in the map is written with whatever null the map returns
			// for the name.
			for (String id : ids) {
				Element elemAct = XML.appendChild(elemActs, "freeActivity");
				XML.appendChild(elemAct, "id", id);
				XML.appendChild(elemAct, "name", names.get(id));
			}
		}
	}

	/**
	 * Booleans and the required count go through String.valueOf, while strategy, rule and percent
	 * are passed through as returned. The tag "finishRquiredNum" is written exactly as spelled
	 * here.
	 */
	private static void createManualMultiWorkItem(
			MultiWorkItemInfo multiWorkItemInfo, Element elem) {
		XML.appendChild(elem, "isMulWIValid", String.valueOf(multiWorkItemInfo
				.isMulWIValid()));
		XML.appendChild(elem, "workitemNumStrategy", multiWorkItemInfo
				.getWorkitemNumStrategy());
		XML.appendChild(elem, "finishRule", multiWorkItemInfo.getFinishRule());
		XML.appendChild(elem, "finishRequiredPercent", multiWorkItemInfo
				.getFinishRequiredPercent());
		XML.appendChild(elem, "finishRquiredNum", String
				.valueOf(multiWorkItemInfo.getFinishRquiredNum()));
		XML.appendChild(elem, "isAutoCancel", String.valueOf(multiWorkItemInfo
				.getIsAutoCancel()));
		XML.appendChild(elem, "sequentialExecute", String
				.valueOf(multiWorkItemInfo.isSequentialExecute()));
		XML.appendChild(elem, "iterationVariableName", multiWorkItemInfo
				.getIterationVariableName());
		XML.appendChild(elem, "iterationRelevantData", multiWorkItemInfo
				.getIterationPath());
	}

	/**
	 * participantType, specialPath and specialActivityID are always written. One type-specific
	 * block follows for organization-list, rulelogic, business-operation or participant-rule, and
	 * any other type gets no extra block. The participant type must be non-null.
	 */
	private static void createManualParticipants(ManualActivity manual,
			Element element) {
		ParticipantInfo participantInfo = manual.getParticipantInfo();
		XML.appendChild(element, "participantType", participantInfo
				.getParticipantType());
		XML
				.appendChild(element, "specialPath", participantInfo
						.getRelaDataPath());
		XML.appendChild(element, "specialActivityID", participantInfo
				.getSpecialActivityID());
		if (participantInfo.getParticipantType().equals(
				"organization-list")) {
			// Under organization-list, isAllowAppointParticipants is read from the activity
			// itself, not from the participant info, and each participant contributes id, type and
			// name.
			Element elemOrg = XML.appendChild(element, "organization");
			XML.appendChild(elemOrg, "isAllowAppointParticipants", manual
					.isAllowAppointParticipants()+"");
			List<Participant> parts = participantInfo.getParticipants();
			for (Participant participant : parts) {
				Element elem = XML.appendChild(elemOrg, "participant");
				XML.appendChild(elem, "id", participant.getParticipantID());
				XML.appendChild(elem, "type", participant.getParticipantType());
				XML
						.appendChild(elem, "name", participant
								.getParticipantName());
			}
		} else if (participantInfo.getParticipantType().equals(
				"rulelogic")) {
			Element app = XML.appendChild(element, "regularApp");
			createToolApplication(participantInfo.getRegularToolApp(), app);
		} else if(participantInfo.getParticipantType().equals(
					"business-operation")) {
			Element businessOperateElement = XML.appendChild(element, "businessOperate");
			// 反转换
			BusinessResourceConvertReverse.reverseBusinessResource(participantInfo.getRegularToolApp().getBusinessOperate(), businessOperateElement);			
		} else if(participantInfo.getParticipantType().equals(
				"participant-rule")) {
			Element participantRuleElement = XML.appendChild(element, "participantRule");
			// 反转换
			BusinessResourceConvertReverse.reverseBusinessResource(participantInfo.getParticipantRule().getParticipantRuleResource(), participantRuleElement);			
		}
	}

	/**
	 * Writes the subprocess reference and sync type, then reuses the process-level writers for
	 * parameters (a "parameters" child), time limit, triggers and rollback. The 5x actual
	 * parameters and the multi-instance iteration settings follow.
	 */
	private static void createSubActivity(SubProcessActivity activity,
			Element elem) {
		XML.appendChild(elem, "subProcess", activity.getSubProcessId());
		XML.appendChild(elem, "syncType", activity.getSyncType());
		createProcessParameters(activity.getProcessParameter(), elem);
		createTimeLimit(activity.getTimeLimitInfo(), XML.appendChild(elem,
				"timeLimit"));
		createTriggerEvents(activity.getTriggerEvents(), XML.appendChild(elem,
				"triggerEvents"));
		createRollBack(activity.getRollbackInfo(), XML.appendChild(elem,
				"rollBack"));
		createParameter5x(activity.getActualParameters5x(), XML.appendChild(
				elem, "parameterList5x"));
		XML
				.appendChild(elem, "isMultiSubProcess", activity
						.isMutliSubflow()
						+ "");
		// Both iteration fields are wrapped in ifNullToBlank, unlike the equivalent fields written
		// for multi-work-item manual activities.
		XML.appendChild(elem, "iterationRelevantData", StringUtil
				.ifNullToBlank(activity.getIterationPath()));
		XML.appendChild(elem, "iterationVariableName", StringUtil
				.ifNullToBlank(activity.getIterationVariableName()));
	}

	/**
	 * A start activity's implementation carries only its form fields.
	 */
	private static void createStartActivity(Activity activity, Element elemStart) {
		createFormFields(activity.getForms().getFormFields(), XML
				.appendChild(elemStart, "formFields"));
	}

	/**
	 * Each field's variableName element is created empty and filled by
	 * BusinessResourceConvertReverse.
	 */
	private static void createFormFields(List<FormField> formFields,
			Element element) {
		for (FormField field : formFields) {
			Element elem = XML.appendChild(element, "formField");
			XML.appendChild(elem, "name", field.getName());
			XML.appendChild(elem, "fieldType", field.getFieldType());
			XML.appendChild(elem, "path", field.getPath());
			XML.appendChild(elem, "dataType", field.getDataType());
			XML.appendChild(elem, "required", field.isRequired() + "");
			XML.appendChild(elem, "defaultValue", field.getDefaultValue());
			XML.appendChild(elem, "accessType", field.getAccessType());
			XML.appendChild(elem, "fieldAttribute", field.getFieldAttribute());
			XML.appendChild(elem, "description", field.getDescription());
			Element variableName = XML.appendChild(elem, "variableName");
			BusinessResourceConvertReverse.reverseBusinessResource(field.getVariableName(),
					variableName);
		}
	}

	/**
	 * The rule type must be non-null. Only the "startStrategybyApp" rule adds an applicationInfo
	 * block describing the activating tool application.
	 */
	private static void createActivateRule(StartActivityStrategy startActivityStrategy,
			Element element) {
		XML.appendChild(element, "activateRuleType", startActivityStrategy
				.getActivateRule());
		if (startActivityStrategy.getActivateRule().equals(
				"startStrategybyApp")) {
			createToolApplication(startActivityStrategy.getActivateRuleToolApp(),
					XML.appendChild(element, "applicationInfo"));
		}
	}

	/**
	 * Copies thirteen display keys from the activity's extend-attribute map into same-named
	 * children, with each lookup passed through ifNullToBlank.
	 */
	private static void createNodeGraphInfo(
			HashMap<String, Object> extendAttribute, Element graph) {
		XML.appendChild(graph, "color", StringUtil.ifNullToBlank(extendAttribute
				.get("color")));
		XML.appendChild(graph, "height", StringUtil.ifNullToBlank(extendAttribute
				.get("height")));
		XML.appendChild(graph, "width", StringUtil.ifNullToBlank(extendAttribute
				.get("width")));
		XML.appendChild(graph, "x", StringUtil.ifNullToBlank(extendAttribute
				.get("x")));
		XML.appendChild(graph, "y", StringUtil.ifNullToBlank(extendAttribute
				.get("y")));
		XML.appendChild(graph, "lookAndFeel", StringUtil
				.ifNullToBlank(extendAttribute.get("lookAndFeel")));
		XML.appendChild(graph, "fontName", StringUtil.ifNullToBlank(extendAttribute
				.get("fontName")));
		XML.appendChild(graph, "fontSize", StringUtil.ifNullToBlank(extendAttribute
				.get("fontSize")));
		XML.appendChild(graph, "fontWidth", StringUtil
				.ifNullToBlank(extendAttribute.get("fontWidth")));
		XML.appendChild(graph, "foreColor", StringUtil.ifNullToBlank(extendAttribute
				.get("foreColor")));
		XML.appendChild(graph, "isItalic", StringUtil.ifNullToBlank(extendAttribute
				.get("isItalic")));
		XML.appendChild(graph, "isUnderline", StringUtil
				.ifNullToBlank(extendAttribute.get("isUnderline")));
		XML.appendChild(graph, "textHeight", StringUtil
				.ifNullToBlank(extendAttribute.get("textHeight")));
	}

	/**
	 * Writes full transitions, including extend nodes and routing condition. Compared with
	 * createNoteTransitionElement, this adds the extendNodes slot after priority and, for
	 * non-default lines, the type and condition children after bendPoints.
	 */
	static void createTransitionsElement(WFProcess process, Element transitions) {
		List<Transition> trans = process.getTransitions();

		for (Transition line : trans) {
			Element elem = XML.appendChild(transitions, "transition");
			XML.appendChild(elem, "from", line.getFrom());
			XML.appendChild(elem, "to", line.getTo());
			XML.appendChild(elem, "displayName", line.getName());
			XML.appendChild(elem, "isDefault", line.isDefault() + "");
			XML.appendChild(elem, "priority", line.getTransitionCondition()
					.getPriority());
			String extendStr = StringUtil.ifNullToBlank(line.getExtendAttribute()
					.get("extend-nodes"));
			if (StringUtil.isNotNullAndBlank(extendStr)) {
				try {
					Element temElem = XML.parseString(extendStr)
							.getDocumentElement();
					Node node = XML.importOrCloneNode(elem.getOwnerDocument(),
							temElem);
					elem.appendChild(node);
				} catch (XMLException e) {
					throw new WFRuntimeException(e);
				}
			} else {
				XML.appendChild(elem, "extendNodes");
			}
			Element bendPoints = XML.appendChild(elem, "bendPoints");
			HashMap<String, Object> map = line.getExtendAttribute();
			// 弯折点的个数
			int num = map.size() / 4;
			for (int i = 0; i < num; i++) {
				Element bendPoint = XML.appendChild(bendPoints, "bendPoint");
				String iw1 = String.valueOf(i + 1) + "w1";
				String ih1 = String.valueOf(i + 1) + "h1";
				String iw2 = String.valueOf(i + 1) + "w2";
				String ih2 = String.valueOf(i + 1) + "h2";
				XML.appendChild(bendPoint, "w1", StringUtil.ifNullToBlank(map
						.get(iw1)));
				XML.appendChild(bendPoint, "h1", StringUtil.ifNullToBlank(map
						.get(ih1)));
				XML.appendChild(bendPoint, "w2", StringUtil.ifNullToBlank(map
						.get(iw2)));
				XML.appendChild(bendPoint, "h2", StringUtil.ifNullToBlank(map
						.get(ih2)));
			}
			// A default transition ends after its bend points with no type or condition element,
			// so it is written like an unconditional branch.
			if (line.isDefault()) {
				continue;
			}
			// A simple expression is labelled "simpleCondition" whatever getType returns.
			// Otherwise the stored type is written as-is.
			String type = line.getTransitionCondition().isSimpleExpression() ? "simpleCondition"
					: line.getTransitionCondition().getType();
			XML.appendChild(elem, "type", type);
			if (line.getTransitionCondition().isSimpleExpression()) {
				// 简单表达式
				Element simple = XML.appendChild(elem, "simpleCondition");
				BusinessResourceConvertReverse.reverseSimpleConditon(
						line.getTransitionCondition().getSimpleCondition(),
						simple);
			} else if (line.getTransitionCondition().getType().equals(
					"complexCondition")) {
				// 复杂表达式
				Element complex = XML.appendChild(elem, "complexCondition");
				XML.appendChild(complex, "scriptGrammar", line
						.getTransitionCondition().getComplexExpressionType());
				XML.appendChild(complex, "scriptValue", line
						.getTransitionCondition().getComplexExpressionValue());
			} else if (line.getTransitionCondition().getType().equals(
					"branch-rule")) {
				// 分支规则
				Element branchRule = XML.appendChild(elem, "branchRule");
				BusinessResourceConvertReverse.reverseBusinessResource(line
						.getTransitionCondition().getBranchRuleCondition()
						.getBranchRule(), branchRule);
			}

		}

	}

	/**
	 * Appends a "parameters" element to the given parent and one "parameter" per entry. The data
	 * type is split into typeClass (getDataType) and typeValue (getCatalog), and booleans are
	 * written as "true"/"false".
	 */
	private static void createProcessParameters(ProcessParameter processParameter,
			Element processHeader) {
		List<WFParameter> inlist = processParameter.getParameters();
		Element params = XML.appendChild(processHeader, "parameters");
		for (WFParameter input : inlist) {
			Element para = XML.appendChild(params, "parameter");
			XML.appendChild(para, "name", input.getName());
			XML.appendChild(para, "mode", input.getMode());
			XML.appendChild(para, "description", input.getDescription());
			Element dataType = XML.appendChild(para, "dataType");
			XML.appendChild(dataType, "typeClass", input.getDataType());
			XML.appendChild(dataType, "typeValue", input.getCatalog());
			XML.appendChild(para, "valueType", input.getValueType());
			XML.appendChild(para, "value", input.getValue());
			XML.appendChild(para, "isArray", input.isArray() + "");
			XML.appendChild(para, "fillback", input.isFillBack() + "");
		}
	}

	/**
	 * Appends one triggerEvent per entry to the supplied element. Each event's tool application is
	 * written with the shared tool-application writer, so its ToolAppInfo must be non-null.
	 */
	private static void createTriggerEvents(List<TriggerEvent> triggerEvents,
			Element elemTriggers) {
		for (TriggerEvent trig : triggerEvents) {
			Element ele = XML.appendChild(elemTriggers, "triggerEvent");
			XML.appendChild(ele, "eventType", trig.getEventType());
			XML.appendChild(ele, "description", trig.getDescription());
			createToolApplication(trig.getToolAppInfo(), XML.appendChild(ele,
					"applicationInfo"));
		}
	}

	/**
	 * Appends isTimeLimitSet, then the empty timeLimitInfo and remindInfo elements, before filling
	 * either, so that order is fixed. The final limit and remind info must both be non-null.
	 * calendarSet is appended last.
	 */
	private static void createTimeLimit(TimeLimitInfo timeLimitInfo, Element elemLimit) {
		XML.appendChild(elemLimit, "isTimeLimitSet", timeLimitInfo
				.isTimeLimitSet()
				+ "");
		Element limit = XML.appendChild(elemLimit, "timeLimitInfo");
		Element remind = XML.appendChild(elemLimit, "remindInfo");
		FinalLimitInfo limitInfo = timeLimitInfo.getFinalLimitInfo();
		RemindInfo remindInfo = timeLimitInfo.getRemindInfo();
		XML.appendChild(limit, "remindType", remindInfo.getRemindMethod());
		XML.appendChild(limit, "timeLimitStrategy", limitInfo
				.getTimeLimitStrategy());
		// The stored duration is split into day, hour and minute strings. The split is recomputed
		// for each field, and every call gives the same result for the same input.
		long times = limitInfo.getTimeLimitValue();
		XML.appendChild(limit, "day", getTimeLimitStringMap(times).get("day"));
		XML.appendChild(limit, "hour", getTimeLimitStringMap(times).get("hour"));
		XML.appendChild(limit, "minute", getTimeLimitStringMap(times).get(
				"minute"));
		XML.appendChild(limit, "relevantData", limitInfo
				.getTimeLimitValuePath());
		XML.appendChild(limit, "isSendMessageForOvertime", limitInfo
				.getIsSendMessageForOvertime()
				+ "");

		XML.appendChild(remind, "remindType", remindInfo.getRemindMethod());
		XML.appendChild(remind, "remindStrategy", remindInfo.getRemindStrategy());
		// The remind duration is split the same way but written under the tags day1, hour1 and
		// minute1.
		long times2 = remindInfo.getRemindTime();
		XML.appendChild(remind, "day1", getTimeLimitStringMap(times2)
				.get("day"));
		XML.appendChild(remind, "hour1", getTimeLimitStringMap(times2).get(
				"hour"));
		XML.appendChild(remind, "minute1", getTimeLimitStringMap(times2).get(
				"minute"));
		XML.appendChild(remind, "remindRelevantData", remindInfo
				.getRemindRelevantData());
		XML.appendChild(remind, "isSendMessageForRemind", remindInfo
				.isSendMessageForRemind()
				+ "");
		
		Element calendarSetElement = XML.appendChild(elemLimit, "calendarSet");
		
		BusinessResourceConvertReverse.reverseCalendarSet(timeLimitInfo.getCalendarSet(), calendarSetElement);
		
	}

	/**
	 * The starter type is written once, followed by one procStarter (id, type, name) per
	 * participant of the process.
	 */
	private static void createProcessStarterList(WFProcess process,
			Element procStarters) {
		XML.appendChild(procStarters, "processStarterType", process
				.getProcessStarterType());
		List<Participant> plist = process.getParticipants();
		for (Participant part : plist) {
			Element elem = XML.appendChild(procStarters, "procStarter");
			XML.appendChild(elem, "id", part.getParticipantID());
			XML.appendChild(elem, "type", part.getParticipantType());
			XML.appendChild(elem, "name", part.getParticipantName());
		}
	}

	/**
	 * Each relevant data field is written with typeClass from getTypeClass and typeValue from
	 * getDataType, the reverse of the getter-to-tag mapping used for parameters.
	 */
	private static void createProcessDataFields(WFProcess process, Element dataFields) {
		List<RelativeDataField> rlist = process.getRelativeDataFields();
		for (RelativeDataField rData : rlist) {
			Element field = XML.appendChild(dataFields, "dataField");
			XML.appendChild(field, "name", rData.getName());
			XML.appendChild(field, "initialValue", rData.getInitialValue());
			XML.appendChild(field, "description", rData.getDescription());
			XML.appendChild(field, "isArray", rData.isArray() + "");
			Element dataType = XML.appendChild(field, "dataType");
			XML.appendChild(dataType, "typeClass", rData.getTypeClass());
			XML.appendChild(dataType, "typeValue", rData.getDataType());
		}
	}

	/**
	 * Writes the six identifying fields of the process in a fixed order, passing each value to
	 * XML.appendChild as returned.
	 */
	private static void createProcessBasicInfo(WFProcess process, Element info) {
		XML.appendChild(info, "processId", process.getId());
		XML.appendChild(info, "processName", process.getName());
		XML.appendChild(info, "priority", process.getPriority());
		XML.appendChild(info, "author", process.getAuthor());
		XML.appendChild(info, "department", process.getDepartment());
		XML.appendChild(info, "description", process.getDescription());
	}

	// 将时长拆分为天、小时、分钟
	private static HashMap<String, String> getTimeLimitStringMap(long times) {
		// Peels off whole days first, then whole hours from what remains, then minutes from what
		// remains after both, using CalenderUtil for each conversion. All three values are
		// returned as decimal strings under the keys "day", "hour" and "minute".
		HashMap<String, String> map = new HashMap<String, String>();
		long day = 0;
		long hour = 0;
		long minute = 0;
		day = CalenderUtil.getDays(times);
		map.put("day", day + "");
		// Subtracting the period of the whole days keeps hours within the remainder, rather than
		// counting the total hours of the duration. Day and hour are narrowed to int for
		// getPeriodLong.
		hour = CalenderUtil.getHours(times
				- CalenderUtil.getPeriodLong((int)day, 0, 0));
		map.put("hour", hour + "");
		minute = CalenderUtil.getMinutes(times
						- CalenderUtil.getPeriodLong((int)day, (int)hour, 0));
		map.put("minute", minute + "");
		return map;
	}


	/**
	 * actionType is always written. pojo, service-component and logic-flow get a full
	 * "application" block, business-operation and assignment delegate to
	 * BusinessResourceConvertReverse, and any other type (including null) ends with actionType
	 * alone.
	 */
	private static void createToolApplication(ToolAppInfo toolAppInfo, Element elemApp) {
		String appType = toolAppInfo.getApplicationType();
		XML.appendChild(elemApp, "actionType", appType);
		if ("pojo".equals(appType)
				|| "service-component".equals(appType)
				|| "logic-flow".equals(appType)) {
			// Inside the block actionType is repeated, and invokePattern is always the constant
			// "synchronous" whatever the tool info holds. getApplication must be non-null for
			// these three types.
			Element app6 = XML.appendChild(elemApp, "application");
			XML.appendChild(app6, "actionType", appType);
			XML.appendChild(app6, "applicationUri", toolAppInfo
					.getApplication().getApplicationUri());
			XML.appendChild(app6, "invokePattern", "synchronous");
			XML.appendChild(app6, "exceptionStrategy", toolAppInfo
					.getExceptionStrategy());
			List<WFParameter> inlist = toolAppInfo.getApplication()
					.getParameters();
			Element params = XML.appendChild(app6, "parameters");
			for (WFParameter input : inlist) {
				Element para = XML.appendChild(params, "parameter");
				XML.appendChild(para, "name", input.getName());
				XML.appendChild(para, "mode", input.getMode());
				XML.appendChild(para, "description", input.getDescription());
				Element dataType = XML.appendChild(para, "dataType");
				XML.appendChild(dataType, "typeClass", input.getDataType());
				XML.appendChild(dataType, "typeValue", input.getCatalog());
				XML.appendChild(para, "valueType", input.getValueType());
				XML.appendChild(para, "value", input.getValue());
				XML.appendChild(para, "isArray", input.isArray() + "");
				XML.appendChild(para, "fillback", input.isFillBack() + "");
			}
		} else if ("business-operation".equals(appType)) {
			// The business operation is read via getBizOperation and written under the tag
			// "businessOperation".
			Element businessOperateElement = XML.appendChild(elemApp,
					"businessOperation");
			// 调用反转换
			BusinessResourceConvertReverse.reverseBusinessOperation(toolAppInfo.getBizOperation(),
					businessOperateElement);
		} else if ("assignment".equals(appType)) {
			// Assignments are written under an "assignments" element by
			// BusinessResourceConvertReverse.
			Element assignmentElement = XML.appendChild(elemApp, "assignments");
			// 反转换
			BusinessResourceConvertReverse.reverseAssignments(toolAppInfo.getAssignments(),
					assignmentElement);
		}

	}

	/**
	 * Each 5x parameter maps mode to parameterType, value to xpath and the destination path to
	 * "destination-xpath", in that child order.
	 */
	private static void createParameter5x(List<ActualParameter5x> acturalParameters,
			Element elemParams) {
		for (ActualParameter5x para5 : acturalParameters) {
			Element elem = XML.appendChild(elemParams, "parameter");
			XML.appendChild(elem, "parameterType", para5.getMode());
			XML.appendChild(elem, "dataType", para5.getDataType());
			XML.appendChild(elem, "xpath", para5.getValue());
			XML.appendChild(elem, "name", para5.getParaName());
			XML.appendChild(elem, "destination-xpath", para5.getDestPath());
		}
	}
	
	// 提供一个进行测试的main方法
	public static void main(String[] args) {
		// The duration is built as 10 days, 0 hours and 0 minutes, so the printed lines show how
		// the split recovers those three parts.
		long times = CalenderUtil.getPeriodLong(10, 0, 0);
		System.out.println(getTimeLimitStringMap(times).get("day"));
		System.out.println(getTimeLimitStringMap(times).get("hour"));
		System.out.println(getTimeLimitStringMap(times).get("minute"));	
	}


}
