/*
 * Serialises an in-memory workflow definition into a DOM tree by appending child elements beneath
 * elements the caller has already created. The definition covers the process, its activities,
 * transitions and notes. Package-visible entry points fill the notes container, the process
 * header, the transitions container and one activity element each; private helpers fill nested
 * sections such as time limits, trigger events, form fields and tool applications, and several
 * helpers are shared by more than one section. Everything is static and writes only into the
 * Element passed in, so the caller decides where each section lands. Free-form XML stored under
 * the "extend-nodes" key of an extend-attribute map is parsed and grafted in, and a parse failure
 * surfaces as a WFRuntimeException.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ActualParameter5x;
import com.peldelia.workflow.model.definition.FinalLimitInfo;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.FreeActivityInfo;
import com.peldelia.workflow.model.definition.ManualInfo;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.RemindInfo;
import com.peldelia.workflow.model.definition.RollBackInfo;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.SubFlow;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.WFNote;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 创建流程document时使用的公用工具方法
 */

public class ProcessDefinationDocumentHelp {
    

    /**
     * 创建 notes 节点
     * @param process WFProcess 对象
     * @param notes notes 节点
     */
    static void createNotesElement(WFProcess process, Element notes) {
        // Each note becomes one "note" element; its location and size containers are appended
        // before they are filled.
        List<WFNote> noteList = process.getNotes();
        for (WFNote note : noteList) {
            Element noteElem = XML.appendChild(notes, "note");
            Element location = XML.appendChild(noteElem, "location");
            Element size = XML.appendChild(noteElem, "size");

            // Size is filled before location, but both containers were already appended, so the
            // child order is location, size, id, name, title, sourceConnections,
            // targetConnections.
            XML.appendChild(size, "width", note.getWidth());
            XML.appendChild(size, "height", note.getHeight());

            XML.appendChild(location, "x", note.getLocation_x());
            XML.appendChild(location, "y", note.getLocation_y());
            XML.appendChild(noteElem, "id", note.getId());
            XML.appendChild(noteElem, "name", note.getName());
            XML.appendChild(noteElem, "title", note.getTitle());

            // Both connection lists use the same helper. Unlike createTransitionsElement, that
            // helper writes no extendNodes and no condition for a note's transitions.
            Element sourceConnections = XML.appendChild(noteElem, "sourceConnections");
            List<Transition> sourceList = note.getSourceConnections();
            for (Transition transition : sourceList) {
                createNoteTransitionElement(transition, sourceConnections);
            }

            Element targetConnections = XML.appendChild(noteElem, "targetConnections");
            List<Transition> targetList = note.getTargetConnections();
            for (Transition transition : targetList) {
                createNoteTransitionElement(transition, targetConnections);
            }
        }

    }

    /**
     * Writes one transition attached to a note: endpoints, name, default flag, priority and bend
     * points. The transition condition must be non-null because priority is read from it.
     */
    private static void createNoteTransitionElement(Transition line, Element transitions) {
        Element elem = XML.appendChild(transitions, "transition");

        XML.appendChild(elem, "from", line.getFrom());
        XML.appendChild(elem, "to", line.getTo());
        XML.appendChild(elem, "displayName", line.getName());
        XML.appendChild(elem, "isDefault", line.isDefault() + "");
        XML.appendChild(elem, "priority", line.getTransitionCondition().getPriority());
        Element bendPoints = XML.appendChild(elem, "bendPoints");

        /*************************************************************************************
         * 创建弯曲点
         ************************************************************************************/
        HashMap<String, Object> map = line.getExtendAttribute();
        // Each bend point is stored as four flat entries in the extend-attribute map, so the point
        // count is the map size divided by four with integer division. For example, 8 entries give
        // 2 points and 7 give 1. Keys are 1-based and suffixed: point 1 reads "1w1", "1h1", "1w2",
        // "1h2", and point 2 starts at "2w1".
        int num = map.size() / 4;
        for (int i = 0; i < num; i++) {
            Element bendPoint = XML.appendChild(bendPoints, "bendPoint");
            String iw1 = String.valueOf(i + 1) + "w1";
            String ih1 = String.valueOf(i + 1) + "h1";
            String iw2 = String.valueOf(i + 1) + "w2";
            String ih2 = String.valueOf(i + 1) + "h2";
            // A key absent from the map is passed through StringUtil.ifNullToBlank rather than
            // handed over as null.
            XML.appendChild(bendPoint, "w1", StringUtil.ifNullToBlank(map.get(iw1)));
            XML.appendChild(bendPoint, "h1", StringUtil.ifNullToBlank(map.get(ih1)));
            XML.appendChild(bendPoint, "w2", StringUtil.ifNullToBlank(map.get(iw2)));
            XML.appendChild(bendPoint, "h2", StringUtil.ifNullToBlank(map.get(ih2)));
        }
    }

    /**
     * 创建 processHeader 节点
     * @param process WFProcess 对象
     * @param processHeader processHeader 节点
     */
    static void createProcessHeaderElement(WFProcess process, Element processHeader) {
        // Sections are appended in a fixed order: basic info, data fields, starters, time limit,
        // trigger events, parameters, business entity info, splitTransaction, then the extension.
        // That is the order they appear under processHeader. createProcessParameters receives
        // processHeader itself because it creates its own "parameters" child, unlike the other
        // helpers, which receive a freshly created container.
        createProcessBasicInfo(process, XML.appendChild(processHeader, "processBasicInfo"));
        createProcessDataFields(process, XML.appendChild(processHeader, "dataFields"));
        createProcessStarterList(process, XML.appendChild(processHeader, "procStarterLists"));
        createTimeLimit(process.getTimeLimitInfo(), XML.appendChild(processHeader, "timeLimit"));
        createTriggerEvents(process.getTriggerEvents(), XML.appendChild(processHeader, "triggerEvents"));
        createProcessParameters(process.getProcessParameter(), processHeader);

        Element bizInfo = XML.appendChild(processHeader, "bizEntityInfo");

        XML.appendChild(bizInfo, "relevantKey", process.getBizEntityRelevantKey());
        XML.appendChild(bizInfo, "bizEntityName", process.getBizEntityName());
        XML.appendChild(processHeader, "splitTransaction", process.isSplitTransaction() + "");

        // A non-blank "extend-nodes" value is parsed as a standalone XML string. Its root is
        // imported into processHeader's owning document before appending, since a node from
        // another document cannot be appended directly. When the value is blank or absent, an
        // empty "extendNodes" element is written instead, so the section is present either way.
        String extendStr = StringUtil.ifNullToBlank(process.getExtendAttribute().get("extend-nodes"));
        if (StringUtil.isNotNullAndBlank(extendStr)) {
            try {
                Element elem = XML.parseString(extendStr).getDocumentElement();
                Node node = XML.importOrCloneNode(processHeader.getOwnerDocument(), elem);
                processHeader.appendChild(node);
            } catch (XMLException e) {
                // A parse failure is rethrown unchecked and aborts the build. Elements appended to
                // the header before this point stay in the tree.
                throw new WFRuntimeException(e);
            }
        } else {
            XML.appendChild(processHeader, "extendNodes");
        }
    }

    /**
     * Fills one activity element with its common fields, extension nodes, graph layout and
     * activation rule, then adds type-specific parts. The type string drives every branch, so a
     * null type throws NullPointerException at the first equals call. "start" gets no joinType and
     * "finish" gets no splitType. splitTransaction is written only for manual, start and toolapp.
     * An "implementation" element is added only for start, subflow, manual and toolapp, so a
     * finish activity ends after activateRule.
     */
    static void createActivityElement(Activity activity, Element elem) {
        XML.appendChild(elem, "activityId", activity.getId());
        XML.appendChild(elem, "activityName", activity.getName());
        XML.appendChild(elem, "description", activity.getDescription());
        XML.appendChild(elem, "priority", activity.getPriority());
        XML.appendChild(elem, "activityType", activity.getType());
        // Extension nodes are handled the same way as in the process header: parsed XML is
        // imported into this element's document, otherwise an empty extendNodes placeholder is
        // written. Here the extension sits right after activityType and before joinType and
        // splitType.
        String extendStr = StringUtil.ifNullToBlank(activity.getExtendAttribute().get("extend-nodes"));
        if (StringUtil.isNotNullAndBlank(extendStr)) {
            try {
                Element temElem = XML.parseString(extendStr).getDocumentElement();
                Node node = XML.importOrCloneNode(elem.getOwnerDocument(), temElem);
                elem.appendChild(node);
            } catch (XMLException e) {
                throw new WFRuntimeException(e);
            }
        } else {
            XML.appendChild(elem, "extendNodes");
        }

        if (!activity.getType().equals("start")) {
            XML.appendChild(elem, "joinType", activity.getJoinMode());
        }
        if (!activity.getType().equals("finish")) {
            XML.appendChild(elem, "splitType", activity.getSplitMode());
        }

        // Layout values come from the same extend-attribute map that holds the extend-nodes
        // string.
        createNodeGraphInfo(activity.getExtendAttribute(), XML.appendChild(elem, "nodeGraphInfo"));

        createActivateRule(activity.getStartActivityStrategy(), XML.appendChild(elem, "activateRule"));

        if (activity.getType().equals("manual") || activity.getType().equals("start") || activity.getType().equals("toolapp")) {
            XML.appendChild(elem, "splitTransaction", activity.isSplitTransaction() + "");// 人工、开始、自动
        }

        // Each branch creates its own "implementation" wrapper and then a child whose name depends
        // on the type. The branches are mutually exclusive because the type matches at most one
        // literal.
        if (activity.getType().equals("start")) {
            Element impl = XML.appendChild(elem, "implementation");
            createStartActivity(activity, XML.appendChild(impl, "startActivity"));
        } else if (activity.getType().equals("subflow")) {// subflow
            Element impl = XML.appendChild(elem, "implementation");
            createSubActivity(activity, XML.appendChild(impl, "subActivity"));
        } else if (activity.getType().equals("manual")) {// manual
            Element impl = XML.appendChild(elem, "implementation");
            createManualActivity(activity, XML.appendChild(impl, "manualActivity"));
        } else if (activity.getType().equals("toolapp")) {// toolapp
            Element impl = XML.appendChild(elem, "implementation");
            createAutoActivity(activity, XML.appendChild(impl, "autoActivity"));
        }
    }

    /**
     * Builds the automatic activity body. A taskApplication element holds the main application,
     * the exception destination and the exception application. triggerEvents, rollBack and
     * terminateType follow as siblings of taskApplication rather than inside it.
     */
    private static void createAutoActivity(Activity activity, Element element) {
        Element elem = XML.appendChild(element, "taskApplication");

        createToolApplication(activity.getToolAppInfo(), XML.appendChild(elem, "applicationInfo"));

        XML.appendChild(elem, "destActivityInException", activity.getAutoActInfo().getDestActivityInException());
        createToolApplication(activity.getAutoActInfo().getExceptionAppInfo(), XML.appendChild(elem, "exceptionApp"));

        // These three are appended to element, not elem, so they land directly under autoActivity.
        createTriggerEvents(activity.getTriggerEvents(), XML.appendChild(element, "triggerEvents"));

        createRollBack(activity.getRollbackInfo(), XML.appendChild(element, "rollBack"));

        XML.appendChild(element, "terminateType", activity.getFinishMode());
    }

    /**
     * Rollback is written as a single applicationInfo child describing a tool application.
     * Automatic, manual and subflow activities all use this helper.
     */
    private static void createRollBack(RollBackInfo rollbackInfo, Element element) {
        createToolApplication(rollbackInfo.getToolAppInfo(), XML.appendChild(element, "applicationInfo"));
    }

    /**
     * Manual activity body, in order: agent flag, custom URL, form fields, triggers, rollback,
     * time limit, participants, multi-work-item settings, free flow rule, then the restart
     * participant strategy and restart URL. customURL and resetUrl share the same three-child
     * layout (isSpecifyURL, urlInfo, urlType) but read different ManualInfo getters.
     */
    private static void createManualActivity(Activity activity, Element element) {
        ManualInfo manual = activity.getManualInfo();

        XML.appendChild(element, "allowAgent", activity.getAllowAgent());
        Element customURL = XML.appendChild(element, "customURL");
        XML.appendChild(customURL, "isSpecifyURL", manual.isSpecifyURL() + "");
        XML.appendChild(customURL, "urlInfo", manual.getUrlID());
        XML.appendChild(customURL, "urlType", manual.getUrlType());

        createFormFields(activity.getFormFields(), XML.appendChild(element, "formFields"));

        createTriggerEvents(activity.getTriggerEvents(), XML.appendChild(element, "triggerEvents"));

        createRollBack(activity.getRollbackInfo(), XML.appendChild(element, "rollBack"));

        createTimeLimit(activity.getTimeLimitInfo(), XML.appendChild(element, "timeLimit"));

        createManualParticipants(manual, XML.appendChild(element, "participants"));

        createManualMultiWorkItem(manual.getMultiWorkItemInfo(), XML.appendChild(element, "multiWorkItem"));

        createManualFreeFlowRule(manual.getFreeActivityInfo(), XML.appendChild(element, "freeFlowRule"));

        XML.appendChild(element, "resetParticipant", manual.getReStratParticipantStrategy());
        Element resetUrl = XML.appendChild(element, "resetUrl");
        XML.appendChild(resetUrl, "isSpecifyURL", manual.isResetUrl() + "");
        XML.appendChild(resetUrl, "urlInfo", manual.getRestartUrl());
        XML.appendChild(resetUrl, "urlType", manual.getRestartUrlType());
    }

    /**
     * The free-activity flag, range strategy and manual-only flag are always written. The explicit
     * list of next activities is written only when the strategy is exactly
     * "freeWithinActivityList", so the strategy must be non-null.
     */
    private static void createManualFreeFlowRule(FreeActivityInfo freeActivityInfo, Element elem) {
        XML.appendChild(elem, "isFreeActivity", freeActivityInfo.isFreeActivity() + "");
        XML.appendChild(elem, "freeRangeStrategy", freeActivityInfo.getFreeRangeStrategy());
        XML.appendChild(elem, "isOnlyLimitedManualActivity", freeActivityInfo.isOnlyLimitedManualActivity() + "");

        if (freeActivityInfo.getFreeRangeStrategy().equals("freeWithinActivityList")) {
            List<String> ids = freeActivityInfo.getNextActivities();
            // Each name is taken from the extends-attribute map under the same id string that is
            // written as the id.
            HashMap<String, String> names = freeActivityInfo.getExtendsAttr();

            Element elemActs = XML.appendChild(elem, "nextFreeActivities");
            for (String id : ids) {
                Element elemAct = XML.appendChild(elemActs, "freeActivity");
                XML.appendChild(elemAct, "id", id);
                XML.appendChild(elemAct, "name", names.get(id));
            }
        }
    }

    /**
     * Copies the multi-work-item settings one to one. Boolean and numeric values become text
     * through String.valueOf, while finishRequiredPercent is passed as its getter returns it.
     */
    private static void createManualMultiWorkItem(MultiWorkItemInfo multiWorkItemInfo, Element elem) {
        XML.appendChild(elem, "isMulWIValid", String.valueOf(multiWorkItemInfo.isMulWIValid()));
        XML.appendChild(elem, "workitemNumStrategy", multiWorkItemInfo.getWorkitemNumStrategy());
        XML.appendChild(elem, "finishRule", multiWorkItemInfo.getFinishRule());
        XML.appendChild(elem, "finishRequiredPercent", multiWorkItemInfo.getFinishRequiredPercent());
        XML.appendChild(elem, "finishRquiredNum", String.valueOf(multiWorkItemInfo.getFinishRquiredNum()));
        XML.appendChild(elem, "isAutoCancel", String.valueOf(multiWorkItemInfo.getIsAutoCancel()));
        XML.appendChild(elem, "sequentialExecute", String.valueOf(multiWorkItemInfo.isSequentialExecute()));
    }

    /**
     * The participant type, related-data path and special activity id are always written. The type
     * then selects one extra section. "organization-list" adds an organization element with the
     * appoint-participants flag and one participant per entry. "rulelogic" adds a regularApp tool
     * application. Any other type writes nothing more, and a null type throws at the first equals.
     */
    private static void createManualParticipants(ManualInfo manual, Element element) {
        ParticipantInfo participantInfo = manual.getParticipantInfo();
        XML.appendChild(element, "participantType", participantInfo.getParticipantType());

        XML.appendChild(element, "specialPath", participantInfo.getRelaDataPath());
        XML.appendChild(element, "specialActivityID", participantInfo.getSpecialActivityID());
        if (participantInfo.getParticipantType().equals("organization-list")) {
            Element elemOrg = XML.appendChild(element, "organization");

            XML.appendChild(elemOrg, "isAllowAppointParticipants", manual.isAllowAppointParticipants() + "");

            List<Participant> parts = participantInfo.getParticipants();
            for (Participant participant : parts) {
                Element elem = XML.appendChild(elemOrg, "participant");
                XML.appendChild(elem, "id", participant.getParticipantID());
                XML.appendChild(elem, "type", participant.getParticipantType());
                XML.appendChild(elem, "name", participant.getParticipantName());
            }
        } else if (participantInfo.getParticipantType().equals("rulelogic")) {
            Element app = XML.appendChild(element, "regularApp");
            createToolApplication(participantInfo.getRegularToolApp(), app);
        }

    }

    /**
     * Subflow body, in order: target process id and sync type; the subflow's parameters, created
     * as a "parameters" child by createProcessParameters; time limit; triggers; rollback; the
     * legacy parameter list under parameterList5x; and the multi-subprocess flag with iteration
     * settings.
     */
    private static void createSubActivity(Activity activity, Element elem) {
        SubFlow subflow = activity.getSubFlowInfo();
        XML.appendChild(elem, "subProcess", subflow.getId());

        XML.appendChild(elem, "syncType", subflow.getSyncType());

        createProcessParameters(subflow.getProcessParameter(), elem);

        createTimeLimit(activity.getTimeLimitInfo(), XML.appendChild(elem, "timeLimit"));
        createTriggerEvents(activity.getTriggerEvents(), XML.appendChild(elem, "triggerEvents"));

        createRollBack(activity.getRollbackInfo(), XML.appendChild(elem, "rollBack"));

        createParameter5x(subflow.getActualParameters5x(), XML.appendChild(elem, "parameterList5x"));

        XML.appendChild(elem, "isMultiSubProcess", subflow.isMutliSubflow() + "");
        // Iteration path and variable name pass through StringUtil.ifNullToBlank, unlike most
        // other values in this class.
        XML.appendChild(elem, "iterationRelevantData", StringUtil.ifNullToBlank(subflow.getIterationPath()));
        XML.appendChild(elem, "iterationVariableName", StringUtil.ifNullToBlank(subflow.getIterationVariableName()));
    }

    /**
     * A start activity's implementation carries only its form fields.
     */
    private static void createStartActivity(Activity activity, Element elemStart) {
        createFormFields(activity.getFormFields(), XML.appendChild(elemStart, "formFields"));
    }

    /**
     * Writes one formField element per field, in list order. An empty list leaves the container
     * element empty.
     */
    private static void createFormFields(List<FormField> formFields, Element element) {
        for (FormField field : formFields) {
            Element elem = XML.appendChild(element, "formField");
            XML.appendChild(elem, "name", field.getName());
            XML.appendChild(elem, "path", field.getPath());
            XML.appendChild(elem, "dataType", field.getDataType());
            XML.appendChild(elem, "required", field.isRequired() + "");
            XML.appendChild(elem, "defaultValue", field.getDefaultValue());
            XML.appendChild(elem, "accessType", field.getAccessType());
            XML.appendChild(elem, "fieldAttribute", field.getFieldAttribute());
            XML.appendChild(elem, "description", field.getDescription());
        }
    }

    /**
     * The rule type is always written. Only the "startStrategybyApp" rule adds the application
     * that decides activation, and a null rule type throws at the equals.
     */
    private static void createActivateRule(StartActivityStrategy startActivityStrategy, Element element) {
        XML.appendChild(element, "activateRuleType", startActivityStrategy.getActivateRule());
        if (startActivityStrategy.getActivateRule().equals("startStrategybyApp")) {
            createToolApplication(startActivityStrategy.getActivateRuleToolApp(), XML.appendChild(element, "applicationInfo"));
        }

    }

    /**
     * Copies thirteen drawing attributes from the extend-attribute map into nodeGraphInfo, passing
     * each value through StringUtil.ifNullToBlank. The map itself must not be null.
     */
    private static void createNodeGraphInfo(HashMap<String, Object> extendAttribute, Element graph) {
        XML.appendChild(graph, "color", StringUtil.ifNullToBlank(extendAttribute.get("color")));
        XML.appendChild(graph, "height", StringUtil.ifNullToBlank(extendAttribute.get("height")));
        XML.appendChild(graph, "width", StringUtil.ifNullToBlank(extendAttribute.get("width")));
        XML.appendChild(graph, "x", StringUtil.ifNullToBlank(extendAttribute.get("x")));
        XML.appendChild(graph, "y", StringUtil.ifNullToBlank(extendAttribute.get("y")));
        XML.appendChild(graph, "lookAndFeel", StringUtil.ifNullToBlank(extendAttribute.get("lookAndFeel")));
        XML.appendChild(graph, "fontName", StringUtil.ifNullToBlank(extendAttribute.get("fontName")));
        XML.appendChild(graph, "fontSize", StringUtil.ifNullToBlank(extendAttribute.get("fontSize")));
        XML.appendChild(graph, "fontWidth", StringUtil.ifNullToBlank(extendAttribute.get("fontWidth")));

        XML.appendChild(graph, "foreColor", StringUtil.ifNullToBlank(extendAttribute.get("foreColor")));
        XML.appendChild(graph, "isItalic", StringUtil.ifNullToBlank(extendAttribute.get("isItalic")));
        XML.appendChild(graph, "isUnderline", StringUtil.ifNullToBlank(extendAttribute.get("isUnderline")));
        XML.appendChild(graph, "textHeight", StringUtil.ifNullToBlank(extendAttribute.get("textHeight")));
    }

    /**
     * 创建 transitions 节点
     * @param process WFProcess 对象
     * @param transitions transitions 节点
     */
    static void createTransitionsElement(WFProcess process, Element transitions) {
        // Each process transition becomes a transition element with endpoints, name, default flag,
        // priority, extension nodes and bend points. Non-default transitions also get a condition.
        List<Transition> trans = process.getTransitions();
        for (Transition line : trans) {
            Element elem = XML.appendChild(transitions, "transition");

            XML.appendChild(elem, "from", line.getFrom());
            XML.appendChild(elem, "to", line.getTo());
            XML.appendChild(elem, "displayName", line.getName());

            XML.appendChild(elem, "isDefault", line.isDefault() + "");

            XML.appendChild(elem, "priority", line.getTransitionCondition().getPriority());
            // Unlike note transitions, process transitions carry extension nodes, placed between
            // priority and bendPoints.
            String extendStr = StringUtil.ifNullToBlank(line.getExtendAttribute().get("extend-nodes"));
            if (StringUtil.isNotNullAndBlank(extendStr)) {
                try {
                    Element temElem = XML.parseString(extendStr).getDocumentElement();
                    Node node = XML.importOrCloneNode(elem.getOwnerDocument(), temElem);
                    elem.appendChild(node);
                } catch (XMLException e) {
                    throw new WFRuntimeException(e);
                }
            } else {
                XML.appendChild(elem, "extendNodes");
            }

            Element bendPoints = XML.appendChild(elem, "bendPoints");

            /*************************************************************************************
             * 创建弯曲点
             ************************************************************************************/
            HashMap<String, Object> map = line.getExtendAttribute();
            // Bend points use the four-entries-per-point layout described in
            // createNoteTransitionElement. For example, 12 map entries give 3 points, keyed "1w1"
            // through "3h2".
            int num = map.size() / 4;
            for (int i = 0; i < num; i++) {
                Element bendPoint = XML.appendChild(bendPoints, "bendPoint");
                String iw1 = String.valueOf(i + 1) + "w1";
                String ih1 = String.valueOf(i + 1) + "h1";
                String iw2 = String.valueOf(i + 1) + "w2";
                String ih2 = String.valueOf(i + 1) + "h2";
                XML.appendChild(bendPoint, "w1", StringUtil.ifNullToBlank(map.get(iw1)));
                XML.appendChild(bendPoint, "h1", StringUtil.ifNullToBlank(map.get(ih1)));
                XML.appendChild(bendPoint, "w2", StringUtil.ifNullToBlank(map.get(iw2)));
                XML.appendChild(bendPoint, "h2", StringUtil.ifNullToBlank(map.get(ih2)));
            }

            /**************************************************************************************
             * 设置条件
             *************************************************************************************/
            if (line.isDefault()) {
                // A default transition is written without a type or condition element. continue
                // moves to the next transition once its bend points are in place.
                continue;
            }

            // The condition's isSimpleExpression flag chooses both the type text and which single
            // condition element follows. A simpleCondition holds the right value type, right
            // value, left value and operator (written as compType). A complexCondition holds the
            // script grammar and script text.
            String type = line.getTransitionCondition().isSimpleExpression() ? "simpleCondition" : "complexCondition";
            XML.appendChild(elem, "type", type);
            if (line.getTransitionCondition().isSimpleExpression()) {
                Element simple = XML.appendChild(elem, "simpleCondition");

                XML.appendChild(simple, "rightValueType", line.getTransitionCondition().getRightValueType());
                XML.appendChild(simple, "rightValue", line.getTransitionCondition().getRightValue());
                XML.appendChild(simple, "leftValue", line.getTransitionCondition().getLeftValue());
                XML.appendChild(simple, "compType", line.getTransitionCondition().getOperator());
            } else {
                Element complex = XML.appendChild(elem, "complexCondition");
                XML.appendChild(complex, "scriptGrammar", line.getTransitionCondition().getComplexExpressionType());
                XML.appendChild(complex, "scriptValue", line.getTransitionCondition().getComplexExpressionValue());
            }

        }
    }

    /**
     * Writes a "parameters" element under the given parent, with one parameter per entry. The
     * argument is the element that should contain the list, not the list itself, which lets the
     * process header and a subflow activity share this helper. The same parameter layout is
     * repeated inline in createToolApplication.
     */
    private static void createProcessParameters(ProcessParameter processParameter, Element processHeader) {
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
     * Writes one triggerEvent per entry, with its event type, description and the tool application
     * to invoke. An empty list leaves the container empty.
     */
    private static void createTriggerEvents(List<TriggerEvent> triggerEvents, Element elemTriggers) {
        for (TriggerEvent trig : triggerEvents) {
            Element ele = XML.appendChild(elemTriggers, "triggerEvent");

            XML.appendChild(ele, "eventType", trig.getEventType());
            XML.appendChild(ele, "description", trig.getDescription());
            createToolApplication(trig.getToolAppInfo(), XML.appendChild(ele, "applicationInfo"));
        }
    }

    /**
     * Writes the time-limit flag and two containers, timeLimitInfo and remindInfo, filled from the
     * final-limit and remind parts of TimeLimitInfo. Both stored durations are split into day,
     * hour and minute text by getTimeLimitStringMap. The final limit uses day, hour and minute;
     * the reminder uses day1, hour1 and minute1. The reminder method appears in both containers
     * under remindType.
     */
    private static void createTimeLimit(TimeLimitInfo timeLimitInfo, Element elemLimit) {

        XML.appendChild(elemLimit, "isTimeLimitSet", timeLimitInfo.isTimeLimitSet() + "");
        Element limit = XML.appendChild(elemLimit, "timeLimitInfo");
        Element remind = XML.appendChild(elemLimit, "remindInfo");


        FinalLimitInfo limitInfo = timeLimitInfo.getFinalLimitInfo();
        RemindInfo remindInfo = timeLimitInfo.getRemindInfo();

        XML.appendChild(limit, "remindType", remindInfo.getRemindMethod());
        XML.appendChild(limit, "timeLimitStrategy", limitInfo.getTimeLimitStrategy());

        // getTimeLimitStringMap is called once per unit, and each call recomputes the full
        // breakdown from times.
        long times = limitInfo.getTimeLimitValue();        
        XML.appendChild(limit, "day", getTimeLimitStringMap(times).get("day"));
        XML.appendChild(limit, "hour", getTimeLimitStringMap(times).get("hour"));
        XML.appendChild(limit, "minute", getTimeLimitStringMap(times).get("minute"));
        XML.appendChild(limit, "relevantData", limitInfo.getTimeLimitValuePath());

        XML.appendChild(limit, "isSendMessageForOvertime", limitInfo.getIsSendMessageForOvertime() + "");

        XML.appendChild(remind, "remindType", remindInfo.getRemindMethod());
        XML.appendChild(remind, "remindStrategy", remindInfo.getRemindStrategy());
        long times2 = remindInfo.getRemindTime();
        XML.appendChild(remind, "day1", getTimeLimitStringMap(times2).get("day"));
        XML.appendChild(remind, "hour1", getTimeLimitStringMap(times2).get("hour"));
        XML.appendChild(remind, "minute1", getTimeLimitStringMap(times2).get("minute"));
        XML.appendChild(remind, "remindRelevantData", remindInfo.getRemindRelevantData());
        XML.appendChild(remind, "isSendMessageForRemind", remindInfo.isSendMessageForRemind() + "");
    }

    /**
     * Writes the starter type, then one procStarter per process participant with its id, type and
     * name.
     */
    private static void createProcessStarterList(WFProcess process, Element procStarters) {
        XML.appendChild(procStarters, "processStarterType", process.getProcessStarterType());
        List<Participant> plist = process.getParticipants();
        for (Participant part : plist) {
            Element elem = XML.appendChild(procStarters, "procStarter");
            XML.appendChild(elem, "id", part.getParticipantID());
            XML.appendChild(elem, "type", part.getParticipantType());
            XML.appendChild(elem, "name", part.getParticipantName());

        }
    }

    /**
     * Writes one dataField per relative data field. Here typeClass gets getTypeClass and typeValue
     * gets getDataType, whereas createProcessParameters puts getDataType into typeClass and
     * getCatalog into typeValue.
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
     * Writes the six identifying fields of the process, in a fixed order.
     */
    private static void createProcessBasicInfo(WFProcess process, Element info) {
        XML.appendChild(info, "processId", process.getId());
        XML.appendChild(info, "processName", process.getName());
        XML.appendChild(info, "priority", process.getPriority());
        XML.appendChild(info, "author", process.getAuthor());
        XML.appendChild(info, "department", process.getDepartment());
        XML.appendChild(info, "description", process.getDescription());
    }

    /**
     * Breaks a duration into whole days, then hours of what remains after the days, then minutes
     * of what remains after days and hours. Each part is returned as decimal text under "day",
     * "hour" and "minute". The subtraction relies on CalenderUtil.getPeriodLong producing the
     * units that getDays, getHours and getMinutes count. If they agree, a value built as
     * getPeriodLong(1, 2, 30) yields day 1, hour 2 and minute 30.
     */
    private static HashMap<String, String> getTimeLimitStringMap(long times) {
        HashMap<String, String> map = new HashMap<String, String>();
        long day = 0l;
        long hour = 0l;
        long minute = 0l;
        day = CalenderUtil.getDays(times);
        map.put("day", day + "");
        // day and hour are narrowed to int before calling getPeriodLong, so counts above
        // Integer.MAX_VALUE would wrap.
        hour = CalenderUtil.getHours(times - CalenderUtil.getPeriodLong((int) day, 0, 0));
        map.put("hour", hour + "");
        minute = CalenderUtil.getMinutes(times - CalenderUtil.getPeriodLong((int) day, (int) hour, 0));
        map.put("minute", minute + "");
        return map;
    }

    /**
     * The application type is written at the top and again inside whichever application block
     * follows. An old-version app becomes application5x from getApplication5x, with its sync type
     * as invokePattern and its legacy parameter list. Otherwise an "application" block is written
     * from getApplication, with invokePattern fixed to "synchronous" and parameters in the
     * createProcessParameters layout. The two conditions are complementary, so exactly one block
     * is written.
     */
    private static void createToolApplication(ToolAppInfo toolAppInfo, Element elemApp) {
        String appType = toolAppInfo.getApplicationType();
        XML.appendChild(elemApp, "actionType", appType);
        if (toolAppInfo.isOldVersion()) {
            Element app5 = XML.appendChild(elemApp, "application5x");

            XML.appendChild(app5, "actionType", appType);
            XML.appendChild(app5, "applicationUri", toolAppInfo.getApplication5x().getAppID());
            XML.appendChild(app5, "invokePattern", toolAppInfo.getApplication5x().getSyncType());
            XML.appendChild(app5, "isReturnBizLogicResult", toolAppInfo.getApplication5x().isReturnBizLogicResult() + "");
            createParameter5x(toolAppInfo.getApplication5x().getActuralParameters(), XML.appendChild(app5, "parameterList"));
        } else if (!toolAppInfo.isOldVersion()) {
            Element app6 = XML.appendChild(elemApp, "application");

            XML.appendChild(app6, "actionType", appType);
            XML.appendChild(app6, "applicationUri", toolAppInfo.getApplication().getApplicationUri());
            XML.appendChild(app6, "invokePattern", "synchronous");
            XML.appendChild(app6, "exceptionStrategy", toolAppInfo.getApplication().getExceptionStrategy());
            List<WFParameter> inlist = toolAppInfo.getApplication().getParameters();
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
        }
    }

    /**
     * Each legacy parameter becomes a parameter element. The mode is written as parameterType, the
     * value as xpath and the destination path as destination-xpath.
     */
    private static void createParameter5x(List<ActualParameter5x> acturalParameters, Element elemParams) {
        for (ActualParameter5x para5 : acturalParameters) {
            Element elem = XML.appendChild(elemParams, "parameter");
            XML.appendChild(elem, "parameterType", para5.getMode());
            XML.appendChild(elem, "dataType", para5.getDataType());
            XML.appendChild(elem, "xpath", para5.getValue());
            XML.appendChild(elem, "name", para5.getParaName());
            XML.appendChild(elem, "destination-xpath", para5.getDestPath());
        }
    }

    /**
     * Prints the day, hour and minute breakdown of a ten-day period through getTimeLimitStringMap.
     * The expected output is 10, 0 and 0 when the CalenderUtil helpers agree with each other.
     */
    public static void main(String[] args) {
        long times = CalenderUtil.getPeriodLong(10, 0, 0);
        System.out.println(getTimeLimitStringMap(times).get("day"));
        System.out.println(getTimeLimitStringMap(times).get("hour"));
        System.out.println(getTimeLimitStringMap(times).get("minute"));
    }
}
