/*
 * Converts a parsed process-definition XML document into a WFProcess model, including its
 * activities, transitions, notes and business resources. XMLtoJavaObject wraps the DOM in
 * ProcessDefinationDocument to get the header, activities, transitions, notes and resource
 * sections, then hands each section to its create* helper in that order. Each helper walks child
 * elements by tag name, skips non-element nodes and names it does not know, and appends results
 * into lists and maps obtained from the model's getters. Small shared helpers (getNodeValue,
 * getTextContent, createToolAppInfo, createParameter, createParticipant, createTimeLimit) are
 * reused by the process header, activity, trigger, rollback and notification parsing. The class
 * holds no state beyond one constant, so every call works only on the objects passed in.
 */
package com.peldelia.workflow.process.service.def;

import com.allavan.system.utility.XmlUtil;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ActivityFactory;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.definition.BranchRuleCondition;
import com.peldelia.workflow.model.definition.ComplexCondition;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.FreeActivityInfo;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.NotificationDef;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ParticipantRule;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.SimpleCondition;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TransitionCondition;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.WFBizForm;
import com.peldelia.workflow.model.definition.WFNote;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizOperation;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.wsdl.SOAPAttachment;
import com.peldelia.workflow.model.definition.wsdl.SOAPHeader;
import com.peldelia.workflow.model.definition.wsdl.WSDL;
import com.peldelia.workflow.model.definition.wsdl.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static-only converter from definition XML to model objects. It keeps no fields between calls;
 * everything it builds is reached through the WFProcess being filled.
 */
public class XMLConvert {
    /**
     * Key for the serialized extendNodes XML in the extend-attribute maps of the process,
     * activities and transitions. Every put under this key is guarded by containsKey, so if an
     * element has several extendNodes children, only the first one is stored.
     */
    public static final String _EXTEND_NODES = "extend-nodes";

    /**
     * @param defDom
     *            JPDL 定义文件
     * @return 实体WFProcess 对象
     * @throws XMLException
     * @throws WFServiceException 
     */
    static WFProcess XMLtoJavaObject(Document defDom) throws XMLException, WFServiceException {

        // The wrapper splits the document into the sections read below. The root element is then
        // reached through getProcDefDocument, not through defDom directly.
        ProcessDefinationDocument srcDom = new ProcessDefinationDocument(defDom); // XML对象输入成document,分成几个node,

        WFProcess process = new WFProcess();
        Element processHeader = srcDom.getProcessHeaderElement();
        Element activities = srcDom.getActivitiesElement();
        Element transitions = srcDom.getTransitionsElement();
        Element notes = srcDom.getNotesElement();
        Element resource = srcDom.getResource();

        // 获取产品版本号
        Element root = srcDom.getProcDefDocument().getDocumentElement();
        // DOM getAttribute returns an empty string, not null, when productVersion is absent, so
        // the process always receives a non-null version string.
        String version = root.getAttribute("productVersion");
        process.setProductVersion(version);

        // -------------processHeader--------------//
        createProcessHeader(process, processHeader);
        // -------------activities-----------------//
        createActivities(process, activities);
        // -------------transitions-----------------//
        createTransitions(process, transitions);
        // -------------notes-----------------//
        createNotes(process, notes);
        // -------------resource-----------------//
        BusinessResourceConvert.createProcessResource(process, resource);

        return process;

    }

    /**
     * Builds one WFNote per note child and appends it to the process's live note list. For each
     * note it reads id, name and title, the nested location x/y and size height/width, and the
     * source and target connections. It returns at once when there are no note elements.
     */
    private static void createNotes(WFProcess process, Element notes) throws XMLException {
        List<WFNote> noteList = process.getNotes();
        List noteElems = XML.getChildElements(notes, "note");
        if (noteElems == null) {
            return;
        }
        for (Object object : noteElems) {
            Element eNote = (Element) object;
            WFNote jNote = new WFNote();

            // Child nodes include whitespace text between elements, which is why each loop filters
            // on ELEMENT_NODE before comparing tag names.
            NodeList childNodes = eNote.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                if (node.getNodeName().equals("id")) { // ID
                    jNote.setId(getTextContent(node));
                } else if (node.getNodeName().equals("name")) { // name
                    jNote.setName(getTextContent(node));
                } else if (node.getNodeName().equals("title")) { // Title
                    jNote.setTitle(getTextContent(node));
                } else if (node.getNodeName().equals("location")) { // Location
                    // Location and size are two-level structures: only the x/y (or height/width)
                    // grandchildren are read, and any other grandchild is ignored.
                    NodeList nds = node.getChildNodes();
                    for (int j = 0; j < nds.getLength(); j++) {
                        Node nd = nds.item(j);
                        if (node == null || nd.getNodeType() != 1) {
                            continue;
                        }
                        if (nd.getNodeName().equals("x")) { // location x
                            jNote.setLocation_x(getTextContent(nd));
                        } else if (nd.getNodeName().equals("y")) { // location y
                            jNote.setLocation_y(getTextContent(nd));
                        }
                    }
                } else if (node.getNodeName().equals("size")) { // SIZE
                    NodeList nds = node.getChildNodes();
                    for (int j = 0; j < nds.getLength(); j++) {
                        Node nd = nds.item(j);
                        if (node == null || nd.getNodeType() != 1) {
                            continue;
                        }
                        if (nd.getNodeName().equals("height")) { // height
                            jNote.setHeight(getTextContent(nd));
                        } else if (nd.getNodeName().equals("width")) { // Width
                            jNote.setWidth(getTextContent(nd));
                        }
                    }
                }

            }

            // ---------------- 设置Note的 sourceConnection Transition---------------------//
            List sourTrans = XML.getChildElements(eNote, "sourceConnections");
            // Each sourceConnections element is itself one connection, not a wrapper. Every one
            // becomes a separate Transition in the note's live source list.
            List<Transition> source = jNote.getSourceConnections();
            if (sourTrans != null) {
                for (int i = 0; i < sourTrans.size(); i++) {
                    Element sourElem = (Element) sourTrans.get(i);
                    Transition tras = createNoteTransition(sourElem);
                    source.add(tras);
                }
            }

            // ---------------- 设置Note的 targetConnection
            // Transition---------------------//
            List targTrans = XML.getChildElements(eNote, "targetConnections");
            // Target connections are built exactly like source connections, but they go into the
            // note's target list.
            List<Transition> target = jNote.getTargetConnections();
            if (targTrans != null) {
                for (int i = 0; i < targTrans.size(); i++) {
                    Element targElem = (Element) targTrans.get(i);
                    Transition tras = createNoteTransition((Element) targElem);
                    target.add(tras);
                }
            }

            // The note is added only after its connections are attached, so the process list never
            // holds a half-built note.
            noteList.add(jNote);
        }

    }

    /**
     * Builds a note connection as a Transition without a process back reference. Its priority goes
     * straight onto the transition's condition, and it is always marked default, so no condition
     * type, extendNodes or isDefault element is read. Bend points use the same numbering scheme as
     * ordinary transitions.
     */
    private static Transition createNoteTransition(Element etran) throws XMLException {
        Transition tran = new Transition();
        NodeList nodes = etran.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (nd.getNodeName().equals("from")) { // from
                tran.setFrom(getTextContent(nd));
            } else if (nd.getNodeName().equals("to")) { // to
                tran.setTo(getTextContent(nd));
            } else if (nd.getNodeName().equals("displayName")) { // Transition Name
                tran.setName(getTextContent(nd));
            } else if (nd.getNodeName().equals("priority")) { // Priority
                tran.getTransitionCondition().setPriority(getTextContent(nd));
            }
        }
        // Forcing default means note connections never carry a simple, complex or branch-rule
        // condition, even when the XML contains one.
        tran.setDefault(true);
        // SET bendPoint
        Element bendPoints = XML.getElement(etran, "bendPoints");
        // Bend points are optional; when bendPoint children are absent the transition's extend
        // attributes keep only what was already there.
        List bendPointList = XML.getChildElements(bendPoints, "bendPoint");
        if (bendPointList != null) {
            HashMap<String, Object> bend = tran.getExtendAttribute();
            for (int i = 0; i < bendPointList.size(); i++) {
                Element bp = (Element) bendPointList.get(i);
                NodeList nds = bp.getChildNodes();
                for (int j = 0; j < nds.getLength(); j++) {
                    Node nd = nds.item(j);
                    if (nd == null || nd.getNodeType() != 1) {
                        continue;
                    }
                    // The key is the 1-based index of the bendPoint followed by the child tag. For
                    // example, the second bendPoint with children x and y gives keys "2x" and
                    // "2y", each mapped to its text.
                    String key = (i + 1) + nd.getNodeName();
                    String value = getTextContent(nd);
                    bend.put(key, value);
                }
            }
        }
        return tran;
    }

    /**
     * Turns each transition element into a Transition tied to the process. One pass reads the
     * scalar children. The condition is then built only for non-default transitions, and bend
     * points are added last. It returns at once when there are no transition elements.
     */
    private static void createTransitions(WFProcess process, Element transitions) throws XMLException {
        List<Transition> transitionList = process.getTransitions();
        List ts = XML.getChildElements(transitions, "transition");

        if (ts == null) {
            return;
        }

        for (Object obj : ts) {
            Transition tran = new Transition(process);
            Element etran = (Element) obj;
            NodeList nodes = etran.getChildNodes(); // transition-info
            // Priority is collected into a local and applied after the loop, so a transition
            // without a priority element gets an empty string instead of keeping the condition's
            // own default.
            String priority = "";
            for (int i = 0; i < nodes.getLength(); i++) {
                Node nd = nodes.item(i);
                if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    if (nd.getNodeName().equals("from")) { // from
                        tran.setFrom(getTextContent(nd));
                    } else if (nd.getNodeName().equals("to")) { // to
                        tran.setTo(getTextContent(nd));
                    } else if (nd.getNodeName().equals("displayName")) { // Transition
                        // Name
                        tran.setName(getTextContent(nd));
                    } else if (nd.getNodeName().equals("priority")) { // Priority
                        priority = getTextContent(nd);
                    } else if (nd.getNodeName().equals("isDefault")) { // isDefault
                        // Boolean.parseBoolean is true only for "true" in any letter case.
                        // Anything else, including "yes" or "1", makes the transition non-default.
                        // Without an isDefault element the constructor's value stands.
                        tran.setDefault(Boolean.parseBoolean(getTextContent(nd)));
                    } else if (nd.getNodeName().equals("extendNodes")) {
                        HashMap<String, Object> map = tran.getExtendAttribute();

                        // The extendNodes element is stored whole as an XML string so it can be
                        // persisted unchanged.
                        if (!map.containsKey(_EXTEND_NODES)) {
                            map.put(_EXTEND_NODES, XML.node2String(nd));
                        }
                    }
                }

            }

            // Transition Condition
            TransitionCondition cond = tran.getTransitionCondition();
            cond.setPriority(priority);
            // The condition type text chooses which condition object is built. For any other type,
            // including an empty one, the type string is recorded and no condition object is
            // attached.
            if (!tran.isDefault()) {
                String type = getNodeValue(etran, "type");
                cond.setType(type);
                if ("simpleCondition".equals(type)) {
                    // Simple and branch-rule conditions receive the process while the complex
                    // condition does not; each reads its own named child of the transition
                    // element.
                    SimpleCondition simpleCondition = BusinessResourceConvert.createSimpleCondition(process, XML.getElement(etran, "simpleCondition"));
                    cond.setSimpleCondition(simpleCondition);

                } else if ("complexCondition".equals(type)) {
                    ComplexCondition complexCondition = BusinessResourceConvert.createComplexCondition(XML.getElement(etran, "complexCondition"));
                    cond.setComplexCondition(complexCondition);
                } else if ("branch-rule".equals(type)) {
                    Element branchRuleNode = XML.getElement(etran, "branchRule");
                    BranchRuleCondition branchRuleCondition = BusinessResourceConvert.createBranchRuleCondition(process, branchRuleNode);
                    cond.setBranchRuleCondition(branchRuleCondition);
                }
            }

            // SET bendPoint
            Element bendPoints = XML.getElement(etran, "bendPoints");
            // Same bend point keying as createNoteTransition, written into the same
            // extend-attribute map that may already hold extend-nodes.
            List bendPointList = XML.getChildElements(bendPoints, "bendPoint");
            if (bendPointList != null) {
                HashMap<String, Object> bend = tran.getExtendAttribute();
                for (int i = 0; i < bendPointList.size(); i++) {
                    Element bp = (Element) bendPointList.get(i);
                    NodeList nds = bp.getChildNodes();
                    for (int j = 0; j < nds.getLength(); j++) {
                        Node nd = nds.item(j);
                        if (nd == null || nd.getNodeType() != 1) {
                            continue;
                        }
                        String key = (i + 1) + nd.getNodeName();
                        String value = getTextContent(nd);
                        bend.put(key, value);
                    }
                }
            }

            transitionList.add(tran);
        }

    }

    /**
     * Builds one activity in two passes over its children. The first pass finds activityType so
     * ActivityFactory can create the matching subclass. The second pass fills the common fields on
     * that object, so activityType is required and must be read before any setter runs. Graph info
     * comes next, and then type-specific implementation parsing.
     */
    static Activity createActivity(WFProcess process, Element actElem) throws XMLException, WFDefinitionException {
        Activity act = null;
        NodeList nodes = actElem.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd != null && nd.getNodeType() == Node.ELEMENT_NODE && nd.getNodeName().equals("activityType")) {
                act = ActivityFactory.createActivity(getTextContent(nd));

                // Only the first activityType element is used; any later one is ignored.
                break;
            }
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // The second pass matches on tag name, so child order in the XML does not matter. A
            // repeated tag overwrites the earlier value.
            if (nd.getNodeName().equals("activityId")) { // ID
                act.setId(getTextContent(nd));
            } else if (nd.getNodeName().equals("activityName")) { // name
                act.setName(getTextContent(nd));
            } else if (nd.getNodeName().equals("description")) { // Description
                act.setDescription(getTextContent(nd));
            } else if (nd.getNodeName().equals("priority")) { // priority
                act.setPriority(getTextContent(nd));
            } else if (nd.getNodeName().equals("joinType")) { // joinType
                act.setJoinMode(getTextContent(nd));
            } else if (nd.getNodeName().equals("splitType")) { // splitType
                act.setSplitMode(getTextContent(nd));
            } else if (nd.getNodeName().equals("splitTransaction")) {
                act.setSplitTransaction(Boolean.parseBoolean(getTextContent(nd)));
            } else if (nd.getNodeName().equals("extendNodes")) {

                // Both extend keys are guarded by containsKey, so only the first extendNodes child
                // of the activity fills them.
                HashMap extendAttribute = act.getExtendAttribute();
                if (!extendAttribute.containsKey(_EXTEND_NODES)) {
                    // 将扩展节点转换为字符串，方便持久化。
                    extendAttribute.put(_EXTEND_NODES, XML.node2String(nd));
                }
                // The stored value may be null when extendNodes has no bizForm child. Because
                // containsKey is then already true, a later extendNodes cannot replace that null.
                if (!extendAttribute.containsKey("biz-form")) {
                    // 业务表单控件列表
                    extendAttribute.put("biz-form", getBizForm(nd));
                }
            }
        }

        // Graph info is copied after extendNodes, into the same extend-attribute map.
        createNodeGraphInfo(act, actElem);

        // Set Activity 'implementation'
        Element implementation = XML.getElement(actElem, "implementation");
        // Dispatch on the factory-assigned type. Start activities read form fields only. Manual,
        // toolapp and subflow parse their implementation element and then the activation rule, and
        // finish reads only the activation rule. Any other type keeps just the common fields.
        if (act.getType().equals("start")) { // Start....
            Element startact = XML.getElement(implementation, "startActivity");
            createFormFields(process, act, startact);
        } else if (act.getType().equals("manual")) { // Manual....
            Element manualAct = XML.getElement(implementation, "manualActivity");
            // The casts rely on ActivityFactory returning ManualActivity for "manual" and
            // SubProcessActivity for "subflow"; toolapp is cast to AutoActivity inside its
            // helpers.
            createManualActivity(process, (ManualActivity) act, manualAct);
            createStartActivityStrategy(process, act, actElem);
        } else if (act.getType().equals("toolapp")) { // toolapp....
            Element autoAct = XML.getElement(implementation, "autoActivity");
            createAutoActivity(process, act, autoAct);
            createStartActivityStrategy(process, act, actElem);
        } else if (act.getType().equals("subflow")) { // subflow...
            Element subAct = XML.getElement(implementation, "subActivity");
            createSubActivity(process, (SubProcessActivity) act, subAct);
            createStartActivityStrategy(process, act, actElem);
        } else if (act.getType().equals("finish")) {
            createStartActivityStrategy(process, act, actElem);
        }

        return act;
    }

    /**
     * 设置业务表单信息.
     * 
     * @param extendNodes
     * @return 表单控件列表，没有bizForm节点时为null
     */
    private static List<WFBizForm> getBizForm(Node extendNodes) {
        // Collects the business-form controls found under bizForm/controls/control of the
        // extendNodes element. It returns null when there is no bizForm node and an empty list
        // when bizForm exists but has no controls. Each optional child (id, type, index, zh_name,
        // en_name) is set only when present.
        List<WFBizForm> bizFormList = new ArrayList<WFBizForm>();
        Node bizFormNode = XmlUtil.findNode(extendNodes, "bizForm");
        if (bizFormNode == null) {
            return null;
        }

        // The result lists every matching control in document order, and each one becomes one
        // WFBizForm in the returned list.
        NodeList controlNodes = XmlUtil.findNodes(extendNodes, "bizForm/controls/control");
        for (int i = 0; i < controlNodes.getLength(); i++) {
            WFBizForm bizForm = new WFBizForm();
            Node controlNode = controlNodes.item(i);

            // id
            Node idNode = XmlUtil.findNode(controlNode, "id");
            if (idNode != null) {
                bizForm.setId(XmlUtil.getTextValue(idNode));
            }

            // type
            Node typeNode = XmlUtil.findNode(controlNode, "type");
            if (typeNode != null) {
                bizForm.setType(XmlUtil.getTextValue(typeNode));
            }
            // index
            Node indexNode = XmlUtil.findNode(controlNode, "index");
            if (indexNode != null) {
                bizForm.setIndex(XmlUtil.getTextValue(indexNode));
            }

            // ch_name
            Node zhNameNode = XmlUtil.findNode(controlNode, "zh_name");
            if (zhNameNode != null) {
                bizForm.setChName(XmlUtil.getTextValue(zhNameNode));
            }
            // en_name
            Node enNameNode = XmlUtil.findNode(controlNode, "en_name");
            if (enNameNode != null) {
                bizForm.setEnName(XmlUtil.getTextValue(enNameNode));
            }

            // exts/ext
            NodeList extsNodes = XmlUtil.findNodes(controlNode, "exts/ext");
            // An ext entry is kept only when it has both key and value children. When key texts
            // repeat, HashMap.put keeps the last value.
            if (extsNodes != null) {
                HashMap<String, String> exts = new HashMap<String, String>();
                for (int j = 0; j < extsNodes.getLength(); j++) {
                    Node extNode = extsNodes.item(j);
                    if (extNode != null) {
                        Node keyNode = XmlUtil.findNode(extNode, "key");
                        Node valueNode = XmlUtil.findNode(extNode, "value");
                        if (keyNode != null && valueNode != null) {
                            exts.put(XmlUtil.getTextValue(keyNode), XmlUtil.getTextValue(valueNode));
                        }
                    }
                }
                bizForm.setExts(exts);
            }
            bizFormList.add(bizForm);
        }

        return bizFormList;
    }

    /**
     * Builds every activity and appends it to the process, then decides the start and end activity
     * ids. A start can come from an isStartActivity="true" child or from an activity whose type is
     * "start"; both get the start flag, so more than one activity may carry it. The end id is the
     * last "finish" activity in document order.
     */
    private static void createActivities(WFProcess process, Element activities) throws XMLException, WFServiceException {
        List<Activity> actList = process.getActivitys();
        List<Element> acts = XML.getChildElements(activities, "activity");
        if (acts == null) {
            return;
        }

        // Example: for activities [A type start, B marked true], the start id becomes A and then
        // B. For [B marked true, A type start], it stays B because markedStart is already true
        // when A is reached.
        Activity typeStartAct = null;
        boolean markedStart = false;
        for (Element e : acts) {
            Activity act = createActivity(process, e);
            String startAttr = getNodeValue(e, "isStartActivity");
            // The test is an exact, case-sensitive match, so "TRUE" or " true " with spaces does
            // not count. getNodeValue has already trimmed the text, however.
            boolean definedStart = StringUtil.isNotNullAndBlank(startAttr) && "true".equals(startAttr);
            if (definedStart) {
                markedStart = true;
                act.setStartActivity(true);
                process.setStartActivityID(act.getId());
            }
            if ("start".equals(act.getType())) {
                act.setStartActivity(true);
                typeStartAct = act;
            }
            // The back reference is set only after createActivity returns, so code reached from
            // createActivity cannot get the process through the activity.
            act.setProcess(process);
            // Within the loop a "start"-typed activity sets the start id only while no activity
            // has been explicitly marked, so an explicit mark always takes precedence. The
            // check after the loop only fills in the id when it is still empty.
            if (act.getType().equals("start") && !markedStart) {
                process.setStartActivityID(act.getId());
            }
            // Each finish activity overwrites the end id, so with two finish activities the later
            // one in the document wins.
            if (act.getType().equals("finish")) {
                process.setEndActivityID(act.getId());
            }
            actList.add(act);
        }

        // SET START ACTIVITY ID
        if (StringUtil.isNull(process.getStartActivityID()) && typeStartAct != null) {
            process.setStartActivityID(typeStartAct.getId());
        }
    }

    /**
     * Fills a sub-process activity from its subActivity element. It reads the sub-process id, sync
     * type, trigger events, rollback application and multi-subflow flag. Then it reads parameters
     * and, only for multi-subflow, the iteration settings.
     */
    private static void createSubActivity(WFProcess process, SubProcessActivity act, Element subAct) throws XMLException, WFDefinitionException {
        NodeList nodes = subAct.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            if (nd.getNodeName().equals("subProcess")) { // subflow id
                act.setSubProcessId(getTextContent(nd));
            } else if (nd.getNodeName().equals("syncType")) { // sync type
                act.setSyncType(getTextContent(nd));
            } else if (nd.getNodeName().equals("triggerEvents")) { // triggerEvents
                createTriggerEvents(process, act, (Element) nd);
            } else if (nd.getNodeName().equals("rollBack")) {
                createRollback(process, act, (Element) nd);
            } else if (nd.getNodeName().equals("isMultiSubProcess")) {
                act.setMutliSubflow(Boolean.parseBoolean(getTextContent(nd)));
            }
        }

        // Set Parameters
        cerateParameters4SubActivity(act, subAct);

        // The iteration path and variable name are read only when isMultiSubProcess was "true".
        // Otherwise any iteration elements present in the XML are ignored.
        if (act.isMutliSubflow()) {
            // Set Iteration
            // 迭代数据变量路径
            act.setIterationPath(getNodeValue(subAct, "iterationRelevantData"));

            // 迭代变量名称，未指定时为 "iteration"
            String varName = getNodeValue(subAct, "iterationVariableName");
            // When no name is given it falls back to "iteration". For example, an empty or
            // whitespace-only iterationVariableName yields "iteration".
            varName = StringUtil.isNullOrBlank(varName) ? "iteration" : varName;
            act.setIterationVariableName(varName);

        }

    }

    /**
     * Fills an automatic activity. It records autoActivityType first, then handles the task
     * application, trigger events, rollback application and terminate type by tag name. The
     * activity must be an AutoActivity, since both this method and createTaskApplication cast it.
     */
    private static void createAutoActivity(WFProcess process, Activity act, Element autoAct) throws XMLException, WFDefinitionException {
        NodeList nodes = autoAct.getChildNodes();
        String actionType = getNodeValue(autoAct, "autoActivityType");
        // webservice类型的自动活动，活动类型也设为webservice
        if (StringUtil.isNotNullAndBlank(actionType)) {
            ((AutoActivity) act).setAutoActivityType(actionType);
            // The comparison ignores case, but the stored type is the text as written. For
            // example, "WebService" changes the activity type to "WebService", not "webservice".
            if (actionType.equalsIgnoreCase("webservice")) {
                act.setType(actionType);
            }
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            if (nd.getNodeName().equals("taskApplication")) { // task application
                createTaskApplication(process, act, (Element) nd);
            } else if (nd.getNodeName().equals("triggerEvents")) { // triggerEvents
                createTriggerEvents(process, act, (Element) nd);
            } else if (nd.getNodeName().equals("rollBack")) {
                createRollback(process, act, (Element) nd);
            } else if (nd.getNodeName().equals("terminateType")) {
                // The terminateType element is stored as the activity's finish mode.
                act.setFinishMode(getTextContent(nd));
            }
        }
    }

    /**
     * Fills a manual activity in a fixed sequence: agent flag, form fields, time limit, trigger
     * events, rollback, custom URL, participants, free-flow rule, multi-work-item settings, reset
     * participant strategy, reset URL, and last the notification. Missing optional elements mostly
     * leave defaults or false flags, but createTimeLimit throws when a time limit is switched on
     * with an unknown strategy.
     */
    private static void createManualActivity(WFProcess process, ManualActivity act, Element manualAct) throws XMLException, WFDefinitionException {

        // A missing allowAgent element gives "" and so false; agent delegation is off unless the
        // XML says "true".
        act.setAllowAgent(Boolean.parseBoolean(getNodeValue(manualAct, "allowAgent"))); // AllowAgent

        // ~~~~ set formFields
        createFormFields(process, act, manualAct);

        // ~~ Set Time Limit
        Element timeLimit = XML.getElement(manualAct, "timeLimit");
        createTimeLimit(process, act, timeLimit);

        // ~~ Set TriggerEvents
        Element trgElement = XML.getElement(manualAct, "triggerEvents");
        createTriggerEvents(process, act, trgElement);

        // ~~ Set Rollback
        Element rbElement = XML.getElement(manualAct, "rollBack");
        createRollback(process, act, rbElement);

        // ~~ Set URL
        String isSpecifyURL = getNodeValue(manualAct, "customURL/isSpecifyURL");
        // A custom URL is either a manual-task business resource, when urlType equals
        // BizConst.RESOURCE_MANUAL_TASK, or a plain URL id taken from urlInfo. urlType cannot be
        // null here because getNodeValue returns "" for missing paths.
        if (Boolean.parseBoolean(isSpecifyURL)) {
            act.setSpecifyURL(true);
            String urlType = getNodeValue(manualAct, "customURL/urlType");
            act.setUrlType(urlType);
            if (urlType.equals(BizConst.RESOURCE_MANUAL_TASK)) {
                Element customURL = XML.getElement(manualAct, "customURL");
                act.setManualTask(BusinessResourceConvert.createBizResource(process, XML.getElement(customURL, "manualTask")));
            } else {
                act.setUrlID(getNodeValue(manualAct, "customURL/urlInfo"));
            }
        } else {
            act.setSpecifyURL(false);
        }

        // ~~ Set participant
        createParticipants(process, act, manualAct);

        // ~~~~~~ SET Free Flow info
        createFreeActivity4ManualActivity(act, manualAct);

        // ~~~~~~ SET MultiWorkItem
        MultiWorkItemInfo muInfo = act.getMultiWorkItemInfo();

        String isMulWIValid = getNodeValue(manualAct, "multiWorkItem/isMulWIValid");
        muInfo.setMulWIValid(Boolean.parseBoolean(isMulWIValid));

        // The multi-work-item details are read only when isMulWIValid is "true". The required
        // count goes through parseInt, so a blank finishRquiredNum becomes 0, while non-numeric
        // text throws NumberFormatException.
        if (muInfo.isMulWIValid()) {
            muInfo.setWorkitemNumStrategy(getNodeValue(manualAct, "multiWorkItem/workitemNumStrategy"));
            muInfo.setFinishRule(getNodeValue(manualAct, "multiWorkItem/finishRule"));
            muInfo.setFinishRquiredNum(parseInt(getNodeValue(manualAct, "multiWorkItem/finishRquiredNum")));
            muInfo.setFinishRequiredPercent(getNodeValue(manualAct, "multiWorkItem/finishRequiredPercent"));
            muInfo.setAutoCancel(Boolean.parseBoolean(getNodeValue(manualAct, "multiWorkItem/isAutoCancel")));
            muInfo.setSequentialExecute(Boolean.parseBoolean(getNodeValue(manualAct, "multiWorkItem/sequentialExecute")));
            muInfo.setIterationVariableName(getNodeValue(manualAct, "multiWorkItem/iterationVariableName"));
            muInfo.setIterationPath(getNodeValue(manualAct, "multiWorkItem/iterationRelevantData"));
        }

        String resetPart = getNodeValue(manualAct, "resetParticipant");
        // Only "finalParticipant" is honoured; any other value, including a missing element, is
        // normalised to "originalParticipant".
        if ("finalParticipant".equals(resetPart)) {
            act.setReStratParticipantStrategy(resetPart);
        } else {
            act.setReStratParticipantStrategy("originalParticipant"); // Default value
        }

        // ~~~~~~ SET Reset URL
        boolean isReset = Boolean.parseBoolean(getNodeValue(manualAct, "resetUrl/isSpecifyURL"));
        if (isReset) {
            act.setResetUrl(true);
            act.setRestartUrl(getNodeValue(manualAct, "resetUrl/urlInfo"));
            act.setRestartUrlType(getNodeValue(manualAct, "resetUrl/urlType"));
        } else {
            act.setResetUrl(false);
        }

        // ~~~~Create Notification Def.
        createNotificationDef4ManualActivity(process, act, manualAct);
    }

    /**
     * Reads the freeFlowRule element into the activity's FreeActivityInfo. When free flow is on,
     * it records the range strategy and the manual-only flag. For the freeWithinActivityList
     * strategy it also collects the allowed next activities, as an id→name map in the info's
     * extendsAttr, and copies the map's ids into nextActivities.
     */
    private static void createFreeActivity4ManualActivity(ManualActivity manualinfo, Element manualAct) throws XMLException {
        FreeActivityInfo freeInfo = manualinfo.getFreeActivityInfo();
        Element freeFlowRule = XML.getElement(manualAct, "freeFlowRule");

        String isFreeActivity = getNodeValue(freeFlowRule, "isFreeActivity");
        if (Boolean.parseBoolean(isFreeActivity)) {
            freeInfo.setFreeActivity(true);
            freeInfo.setFreeRangeStrategy(getNodeValue(freeFlowRule, "freeRangeStrategy"));
            String onlym = getNodeValue(freeFlowRule, "isOnlyLimitedManualActivity");
            freeInfo.setOnlyLimitedManualActivity(Boolean.parseBoolean(onlym));

            // get nextActivities.<freeActivity>
            if (freeInfo.getFreeRangeStrategy().equals("freeWithinActivityList")) {
                List<String> actIDs = freeInfo.getNextActivities();
                List<Element> eList = XML.getChildElements(XML.getElement(freeFlowRule, "nextFreeActivities"), "freeActivity");
                HashMap<String, String> map = freeInfo.getExtendsAttr();

                if (eList == null) {
                    return;
                }
                // Ids repeated in the XML collapse to one map entry, and the later name wins.
                // nextActivities therefore gets each id once, in HashMap key order rather than
                // document order.
                for (Element e : eList) {
                    String id = getNodeValue(e, "id");
                    String name = getNodeValue(e, "name");
                    map.put(id, name);
                }
                Set<String> set = map.keySet();

                // addAll appends to the existing list, so ids already in nextActivities stay, and
                // an id added before the call can appear twice.
                actIDs.addAll(set);
            }
        } else {
            freeInfo.setFreeActivity(false);
        }
    }

    /**
     * Fills process-level settings from the processHeader element: basic info, business entity,
     * transaction and long-process flags, data fields, trigger events, time limit, starter list,
     * process parameters, extendNodes and calendar. The process is passed both as the model being
     * filled and as the owner for the trigger event and time limit helpers.
     */
    private static void createProcessHeader(WFProcess process, Element processHeader) throws XMLException, WFServiceException {
        // ProcessBasicInfo
        Element processBasicInfo = XML.getElement(processHeader, "processBasicInfo");
        createProcessBasicInfo(process, processBasicInfo);

        // bizEntityInfo
        process.setBizEntityName(getNodeValue(processHeader, "bizEntityInfo/bizEntityName"));
        process.setBizEntityRelevantKey(getNodeValue(processHeader, "bizEntityInfo/relevantKey"));

        // SplitTransaction
        String s = getNodeValue(processHeader, "splitTransaction");
        // Split transaction is on only for an exact "true"; a missing element or "TRUE" turns it
        // off.
        if ("true".equals(s)) {
            process.setSplitTransaction(true);
        } else {
            process.setSplitTransaction(false);
        }

        // LongProcess
        String longProcess = getNodeValue(processHeader, "longProcess");
        // An empty or missing longProcess means true. Otherwise only exact "true" is true; for
        // example, "false" or "yes" both give false.
        if (longProcess == null || longProcess.length() == 0) {
            process.setLongProcess(true); // default values;
        } else {
            if ("true".equals(longProcess)) {
                process.setLongProcess(true);
            } else {
                process.setLongProcess(false);
            }
        }

        // DataField
        Element dataFields = XML.getElement(processHeader, "dataFields");
        createRelativeDataField(process, dataFields);

        // TriggerEvents
        Element trgElement = XML.getElement(processHeader, "triggerEvents");
        createTriggerEvents(process, process, trgElement);

        // TimeLimit
        Element timeLimit = XML.getElement(processHeader, "timeLimit");
        createTimeLimit(process, process, timeLimit);

        // procStarterLists
        Element procStarterLists = XML.getElement(processHeader, "procStarterLists");
        createProcStarterLists(process, procStarterLists);

        ProcessParameter procPara = process.getProcessParameter();
        // 流程参数
        createProcessParameter(procPara, processHeader, "process-parameter");

        /*
         * extendNodes
         */
        Element extendNodes = XML.getElement(processHeader, "extendNodes");
        HashMap<String, Object> extendAttribute = process.getExtendAttribute();

        // The guard keeps an existing extend-nodes entry on the process, so a value already in the
        // map is not replaced.
        if (!extendAttribute.containsKey(_EXTEND_NODES)) {
            // 将扩展节点转换为字符串，方便持久化。
            extendAttribute.put(_EXTEND_NODES, XML.node2String(extendNodes));
        }

        // Set BusinessCanlendar
        Element calendarInfoNode = XML.getElement(processHeader, "calendarInfo");
        // The calendar is built last, after the time limit; createTimeLimit has already passed the
        // timeLimit element to createCalendarSet.
        BusinessResourceConvert.createBusinessCalendar(process, calendarInfoNode);
    }

    /**
     * Copies id, name, description, priority, author and department from the basic-info children
     * by tag name. The element must be present, because its child nodes are read directly. Unknown
     * children are ignored, and a repeated tag overwrites the earlier value.
     */
    private static void createProcessBasicInfo(WFProcess process, Element processBasicInfo) throws XMLException {
        NodeList nodes = processBasicInfo.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (nd.getNodeName().equals("processId")) { // ID
                process.setId(getTextContent(nd));
            } else if (nd.getNodeName().equals("description")) { // Description
                process.setDescription(getTextContent(nd));
            } else if (nd.getNodeName().equals("processName")) { // name
                process.setName(getTextContent(nd));
            } else if (nd.getNodeName().equals("priority")) { // priority
                process.setPriority(getTextContent(nd));
            } else if (nd.getNodeName().equals("author")) { // Author
                process.setAuthor(getTextContent(nd));
            } else if (nd.getNodeName().equals("department")) { // Department
                process.setDepartment(getTextContent(nd));
            }
        }
    }

    /**
     * Fills the tool application of an automatic activity from applicationInfo, then handles
     * failures according to the exception strategy that createToolAppInfo stored on the
     * application.
     */
    private static void createTaskApplication(WFProcess process, Activity act, Element taskElement) throws XMLException, WFDefinitionException {
        AutoActivity autoAct = (AutoActivity) act;
        ToolAppInfo app = autoAct.getToolAppInfo();

        // ApplicationInfo
        createToolAppInfo(process, app, XML.getElement(taskElement, "applicationInfo"));

        String exceptionStrategy = app.getExceptionStrategy();
        if (app.getApplicationType().equals("webservice")) {
            exceptionStrategy = app.getWebService().getExceptionStrategy();
        }

        // With "auto-freejump" a failure jumps to the activity id in destActivityInException. With
        // "auto-application" a second ToolAppInfo is built from exceptionApp and attached as the
        // exception handler. Any other strategy adds nothing.
        if ("auto-freejump".equals(app.getExceptionStrategy())) {
            // destActivityInException
            app.setDestActivityInException(getNodeValue(taskElement, "destActivityInException"));
        } else if ("auto-application".equals(app.getExceptionStrategy())) { // Exception结点
            ToolAppInfo newApp = new ToolAppInfo();
            // Set ExceptionApp
            createToolAppInfo(process, newApp, XML.getElement(taskElement, "exceptionApp"));
            app.setExceptionAppInfo(newApp);
        }
    }

    /**
     * Builds the rollback application of an activity from the applicationInfo child of the
     * rollBack element. createToolAppInfo leaves the rollback info untouched when applicationInfo
     * or its actionType is missing.
     */
    private static void createRollback(WFProcess process, Activity act, Element e) throws XMLException, WFDefinitionException {
        ToolAppInfo app = act.getRollbackInfo().getToolAppInfo();
        createToolAppInfo(process, app, XML.getElement(e, "applicationInfo"));
    }

    /**
     * @param process
     * @param parent
     *            ManualActivity 或 NotificationDef，其他类型忽略
     * @param parentE
     */
    private static void createParticipants(WFProcess process, Object parent, Element parentE) throws XMLException, WFDefinitionException {
        // Only ManualActivity and NotificationDef owners are handled; any other owner returns
        // before the XML is read, so the rest of the method can rely on partInfo being set.
        ParticipantInfo partInfo = null;
        if (parent instanceof ManualActivity) {
            partInfo = ((ManualActivity) parent).getParticipantInfo();
        } else if (parent instanceof NotificationDef) {
            partInfo = ((NotificationDef) parent).getParticipantInfo();
        } else {
            return;
        }
        Element participantsE = XML.getElement(parentE, "participants");

        // participantType
        partInfo.setParticipantType(getNodeValue(participantsE, "participantType"));
        // The participant type decides which extra element is read. process-starter needs nothing
        // more. An organization list reads participant entries, act-executer reads an activity id,
        // and relevantdata reads a data path. rulelogic and business-operation fill the regular
        // tool application, and participant-rule wraps a business resource. An unknown type
        // records only the type string.
        if (partInfo.getParticipantType().equals("process-starter")) {
            return;
        } else if (partInfo.getParticipantType().equals("organization-list")) {
            Element orgElem = (Element) XML.findSingleNode(participantsE, "organization");

            if (parent instanceof ManualActivity) {
                // Appointing participants is a manual-activity flag; for notifications the
                // isAllowAppointParticipants element is not read.
                String flag = getNodeValue(orgElem, "isAllowAppointParticipants");
                ((ManualActivity) parent).setAllowAppointParticipants(Boolean.parseBoolean(flag));
            }

            List<Participant> pList = partInfo.getParticipants();

            // The participant entries are appended to the existing participant list, in document
            // order, and no duplicate check is made.
            List<Element> participants = XML.getChildElements((Element) XML.findSingleNode(participantsE, "organization"), "participant");
            if (participants == null) {
                return;
            }
            for (Element e : participants) {
                Participant p = createParticipant(e);
                pList.add(p);
            }
        } else if (partInfo.getParticipantType().equals("act-executer")) {
            partInfo.setSpecialActivityID(getNodeValue(participantsE, "specialActivityID"));
        } else if (partInfo.getParticipantType().equals("relevantdata")) {
            partInfo.setRelaDataPath(getNodeValue(participantsE, "specialPath"));
        } else if (partInfo.getParticipantType().equals("rulelogic")) {
            createToolAppInfo(process, partInfo.getRegularToolApp(), XML.getElement(participantsE, "regularApp"));
        } else if (partInfo.getParticipantType().equals("business-operation")) {
            Element bizOperationElement = XML.getElement(participantsE, "businessOperate");
            partInfo.getRegularToolApp().setBusinessOperate(BusinessResourceConvert.createBizResource(process, bizOperationElement));
            // The application type is set by hand here because this path bypasses
            // createToolAppInfo, which would otherwise take it from actionType.
            partInfo.getRegularToolApp().setApplicationType("business-operation");
        } else if (partInfo.getParticipantType().equals("participant-rule")) {
            // 参与者规则
            Element bizParticipantElement = XML.getElement(participantsE, "participantRule");
            ParticipantRule participantRule = new ParticipantRule();
            participantRule.setParticipantRuleResource(BusinessResourceConvert.createBizResource(process, bizParticipantElement));
            partInfo.setParticipantRule(participantRule);
        }
    }

    /**
     * Builds a Participant from its id, name and type children; unknown children are ignored. It
     * is shared by organization participant lists and process starter lists.
     */
    private static Participant createParticipant(Element e) throws XMLException {
        Participant p = new Participant();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (nd.getNodeName().equals("id")) { // id
                p.setParticipantID(getTextContent(nd));
            } else if (nd.getNodeName().equals("name")) { // name
                p.setParticipantName(getTextContent(nd));
            } else if (nd.getNodeName().equals("type")) { // type
                p.setParticipantType(getTextContent(nd));
            }
        }
        return p;
    }

    /**
     * Marks the sub-process as using the current parameter format, then reads its
     * parameters/parameter children tagged "subflow-parameter" into the activity's process
     * parameter.
     */
    private static void cerateParameters4SubActivity(SubProcessActivity act, Element subAct) throws XMLException, WFDefinitionException {
        // Parameter
        act.setParameterType5x(false);
        ProcessParameter para = act.getProcessParameter();
        createProcessParameter(para, subAct, "subflow-parameter");
    }

    private static void createStartActivityStrategy(WFProcess process, Activity act, Element e) throws XMLException, WFDefinitionException {
        // Reads the activation rule type from the activity's activateRule element. Only
        // "startStrategybyApp" also reads an application, into the strategy's own tool app. A
        // missing rule type yields "", so the equals check never sees null.
        StartActivityStrategy start = act.getStartActivityStrategy();
        Element activateRule = XML.getElement(e, "activateRule");
        start.setActivateRule(getNodeValue(activateRule, "activateRuleType"));
        if (start.getActivateRule().equals("startStrategybyApp")) {
            createToolAppInfo(process, start.getActivateRuleToolApp(), XML.getElement(activateRule, "applicationInfo"));
        }
    }

    /**
     * Reads an activity's form settings from formFields. Inline formField entries make the form
     * type "bpsform" and add one FormField each. Without inline fields but with a referenceForm,
     * the type becomes "bfsform" and the referenced form's text is stored. With neither, the forms
     * are left as they were.
     */
    private static void createFormFields(WFProcess process, Activity act, Element e) throws XMLException {
        List formFields = XML.getChildElements(XML.getElement(e, "formFields"), "formField");
        Element refForm = XML.getElement(XML.getElement(e, "formFields"), "referenceForm");
        if (formFields != null && formFields.size() != 0) {

            List<FormField> fieldList = act.getForms().getFormFields();
            // 动态表单
            act.getForms().setFormType("bpsform");
            for (Object obj : formFields) {
                Element formField = (Element) obj;
                FormField f = new FormField();
                NodeList nodes = formField.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node nd = nodes.item(i);
                    if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (nd.getNodeName().equals("name")) { // name
                        f.setName(getTextContent(nd));
                    } else if (nd.getNodeName().equals("path")) { // path
                        f.setPath(getTextContent(nd));
                    } else if (nd.getNodeName().equals("dataType")) { // dataType
                        f.setDataType(getTextContent(nd));
                    } else if (nd.getNodeName().equals("required")) { // required
                        f.setRequired(Boolean.parseBoolean(getTextContent(nd)));
                    } else if (nd.getNodeName().equals("defaultValue")) { // defultValue
                        f.setDefaultValue(getTextContent(nd));
                    } else if (nd.getNodeName().equals("accessType")) { // accessType
                        f.setAccessType(getTextContent(nd));
                    } else if (nd.getNodeName().equals("fieldAttribute")) { // fieldAttribute
                        f.setFieldAttribute(getTextContent(nd));
                    } else if (nd.getNodeName().equals("description")) { // description
                        f.setDescription(getTextContent(nd));
                    } else if (nd.getNodeName().equals("fieldType")) { // fieldType
                        f.setFieldType(getTextContent(nd));
                    } else if (nd.getNodeName().equals("variableName")) {
                        // variableName is not read as text: the whole element is converted to a
                        // business resource.
                        f.setVariableName(BusinessResourceConvert.createBizResource(process, XML.getElement(formField, "variableName")));
                    }

                }
                // 将表单添加到列表中
                fieldList.add(f);
            }
        } else if (refForm != null) {
            List formName = XML.getChildElements(XML.getElement(e, "formFields"), "referenceForm");
            if (formName == null || formName.size() == 0) {
                return;
            }
            // 引用表单
            act.getForms().setFormType("bfsform");
            // Only the first referenceForm is used. Its text comes from raw getTextContent, so
            // surrounding whitespace is not trimmed, unlike values read through getNodeValue.
            act.getForms().setReferenceForm(((Node) formName.get(0)).getTextContent());
        }
    }

    /**
     * Appends one WFParameter per parameters/parameter child to the given ProcessParameter,
     * tagging each with paramType. When the list is empty or missing, the existing parameter list
     * is left as it is.
     */
    private static void createProcessParameter(ProcessParameter procPara, Element e, String paramType) throws XMLException, WFDefinitionException {

        Element fpElement = XML.getElement(e, "parameters");
        List parameterElems = XML.getChildElements(fpElement, "parameter");

        if (parameterElems == null || parameterElems.size() == 0) {
            return;
        }

        List<WFParameter> paraList = procPara.getParameters();

        for (int i = 0; i < parameterElems.size(); i++) {
            Element paramElem = (Element) parameterElems.get(i);
            WFParameter param = createParameter(paramElem);
            param.setParameterType(paramType);
            paraList.add(param);
        }
    }

    /**
     * Records the starter type. For "all" it stops, because no starter list is needed. Otherwise
     * each procStarter child becomes a Participant appended to the process participants. An empty
     * type also goes on to read the list.
     */
    private static void createProcStarterLists(WFProcess process, Element e) throws XMLException {
        String type = getNodeValue(e, "processStarterType");
        process.setProcessStarterType(type);
        if ("all".equals(type)) {
            return;
        }

        List<Participant> partList = process.getParticipants();
        List procStarters = XML.getChildElements(e, "procStarter");
        if (procStarters == null) {
            return;
        }

        for (Object obj : procStarters) {
            Element ele = (Element) obj;
            Participant p = createParticipant(ele);
            partList.add(p);
        }
    }

    /**
     * Fills the time limit of a process, activity or notification. When isTimeLimitSet is not
     * "true" it only clears the flag. Otherwise it sets the calendar, the final limit and the
     * reminder. Both the limit strategy and the remind strategy must be one of two known values,
     * or WFDefinitionException is thrown.
     */
    private static void createTimeLimit(WFProcess process, Object obj, Element timeLimit) throws XMLException, WFDefinitionException {
        TimeLimitInfo info = null;

        if (obj instanceof WFProcess) {
            info = ((WFProcess) obj).getTimeLimitInfo();
        } else if (obj instanceof Activity) {
            info = ((Activity) obj).getTimeLimitInfo();
        } else if (obj instanceof NotificationDef) {
            info = ((NotificationDef) obj).getTimeLimitInfo();
        }

        // For an owner of any other type, info stays null, so the owner must be one of the three
        // types checked above.
        String isSet = getNodeValue(timeLimit, "isTimeLimitSet");
        if (!Boolean.parseBoolean(isSet)) {
            info.setTimeLimitSet(false);
            return;
        } else {
            info.setTimeLimitSet(true);
        }

        // --------- Set Calendar Info ------------------------------//
        BusinessResourceConvert.createCalendarSet(process, info, timeLimit);

        // ~~~~SET Time Limit INFO....
        String strategy = getNodeValue(timeLimit, "timeLimitInfo/timeLimitStrategy");
        info.getFinalLimitInfo().setTimeLimitStrategy(strategy);
        info.getFinalLimitInfo().setRemindMethod(getNodeValue(timeLimit, "timeLimitInfo/remindType"));
        info.getFinalLimitInfo().setSendMessageForOvertime(
                Boolean.parseBoolean(getNodeValue(timeLimit, "timeLimitInfo/isSendMessageForOvertime")));

        // A missing strategy is read as "", which falls through to the exception with an empty
        // strategy in the message.
        if (strategy.equals("limit_strategy_designate")) { // 指定时间段式
            int minute = parseInt(getNodeValue(timeLimit, "timeLimitInfo/minute")); // Minute
            int hour = parseInt(getNodeValue(timeLimit, "timeLimitInfo/hour"));
            int day = parseInt(getNodeValue(timeLimit, "timeLimitInfo/day"));
            // The fixed period comes from day, hour and minute in that argument order. Missing
            // parts count as 0; for example, day 1 with no hour or minute calls getPeriodLong(1,
            // 0, 0).
            info.getFinalLimitInfo().setTimeLimitValue(CalenderUtil.getPeriodLong(day, hour, minute));

        } else if (strategy.equals("limit_strategy_reldata")) { // 约定数据变量
            info.getFinalLimitInfo().setTimeLimitValuePath(getNodeValue(timeLimit, "timeLimitInfo/relevantData"));
        } else {
            throw new WFDefinitionException(" Timelimit strategy error : " + strategy);
        }

        // ~~~~SET Remind INFO....
        String remindStrategy = getNodeValue(timeLimit, "remindInfo/remindStrategy");
        info.getRemindInfo().setRemindStrategy(remindStrategy);
        info.getRemindInfo().setSendMessageForRemind(Boolean.parseBoolean(getNodeValue(timeLimit, "remindInfo/isSendMessageForRemind")));
        info.getRemindInfo().setRemindMethod(getNodeValue(timeLimit, "remindInfo/remindType"));

        // Reminder settings are required whenever a time limit is set: a missing remindStrategy
        // also ends in WFDefinitionException.
        if (remindStrategy.equals("remind_strategy_reldata")) { // 约定数据变量
            info.getRemindInfo().setRemindRelevantData(getNodeValue(timeLimit, "remindInfo/remindRelevantData"));
        } else if (remindStrategy.equals("remind_strategy_designate")) { // 指定时间段式
            // Reminder periods use the suffixed tags minute1, hour1 and day1, so they do not clash
            // with the limit's own minute/hour/day under timeLimitInfo.
            int minute = parseInt(getNodeValue(timeLimit, "remindInfo/minute1"));
            int hour = parseInt(getNodeValue(timeLimit, "remindInfo/hour1"));
            int day = parseInt(getNodeValue(timeLimit, "remindInfo/day1"));

            info.getRemindInfo().setRemindTime(CalenderUtil.getPeriodLong(day, hour, minute));
        } else {
            throw new WFDefinitionException(" Remind strategy error : " + remindStrategy);
        }

    }

    /**
     * Appends one RelativeDataField per dataField child, reading name, type value and class, array
     * flag, initial value and description. Values come through getNodeValue, so missing parts
     * become "" and present ones are trimmed.
     */
    private static void createRelativeDataField(WFProcess process, Element e) throws XMLException {
        List<RelativeDataField> datafieldList = process.getRelativeDataFields();
        List dfList = XML.getChildElements(e, "dataField");

        if (dfList == null) {
            return;
        }

        for (Object obj : dfList) {
            Element ele = (Element) obj;
            RelativeDataField data = new RelativeDataField();

            data.setName(getNodeValue(ele, "name"));
            data.setDataType(getNodeValue(ele, "dataType/typeValue"));
            data.setTypeClass(getNodeValue(ele, "dataType/typeClass"));

            String isArray = getNodeValue(ele, "isArray");
            // A blank isArray is read as "false"; any other text goes to parseBoolean, so only
            // "true" in any letter case makes the field an array.
            isArray = StringUtil.isNullOrBlank(isArray) ? "false" : isArray;
            data.setArray(Boolean.parseBoolean(isArray));
            data.setInitialValue(getNodeValue(ele, "initialValue"));

            data.setDescription(getNodeValue(ele, "description"));

            datafieldList.add(data);
        }
    }

    /**
     * Appends one TriggerEvent per triggerEvent child to the owner's list, each with its event
     * type, description and application. The early return on no events comes before the owner
     * check. Only WFProcess and Activity owners are handled; any other owner leaves triggerEvents
     * null.
     */
    private static void createTriggerEvents(WFProcess process, Object obj, Element trgElement) throws XMLException, WFDefinitionException {
        List teList = XML.getChildElements(trgElement, "triggerEvent");
        List<TriggerEvent> triggerEvents = null;

        if (teList == null) {
            return;
        }

        // Get TriggerEvent List

        if (obj instanceof WFProcess) {
            triggerEvents = ((WFProcess) obj).getTriggerEvents();
        } else if (obj instanceof Activity) {
            triggerEvents = ((Activity) obj).getTriggerEvents();
        }

        for (Object o : teList) {
            Element e = (Element) o;
            TriggerEvent event = new TriggerEvent();
            event.setEventType(getNodeValue(e, "eventType"));
            event.setDescription(getNodeValue(e, "description"));

            Element appInfoElement = XML.getElement(e, "applicationInfo");
            ToolAppInfo app = event.getToolAppInfo();
            // Each event's application is parsed by the same routine used for task, rollback and
            // rule applications. An event without applicationInfo keeps an untouched ToolAppInfo.
            createToolAppInfo(process, app, appInfoElement);

            triggerEvents.add(event);
        }
    }

    /**
     * Fills a ToolAppInfo from an applicationInfo element. It stops without changes when the
     * element is null or actionType is blank. Otherwise it sets the application type, marks the
     * info as not old-version, copies the application's uri, transaction type, invoke pattern and
     * exception strategy, and then reads the extra data for the action type.
     */
    private static void createToolAppInfo(WFProcess process, ToolAppInfo appInfo, Element appInfoElement) throws XMLException, WFDefinitionException {

        if (appInfoElement == null) {
            return;
        }

        String actionType = getNodeValue(appInfoElement, "actionType"); // ActionType
        if (StringUtil.isNullOrBlank(actionType)) {
            return;
        }

        appInfo.setApplicationType(actionType);
        appInfo.setOldVersion(false);

        Application app = appInfo.getApplication(); // Application
        app.setActionType(actionType);

        Element application = XML.getElement(appInfoElement, "application");
        // The application element is optional here, but the
        // pojo/service-component/logic-flow/bizlet branch still passes it on to read parameters.
        if (application != null) {
            NodeList nodes = application.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node nd = nodes.item(i);
                if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                if (nd.getNodeName().equals("applicationUri")) { // ApplicationUri
                    app.setApplicationUri(getTextContent(nd));
                } else if (nd.getNodeName().equals("transactionType")) { // TransactionType
                    appInfo.setTransactionType(getTextContent(nd));
                } else if (nd.getNodeName().equals("invokePattern")) { // InvokePattern
                    appInfo.setInvokePattern(getTextContent(nd));
                } else if (nd.getNodeName().equals("exceptionStrategy")) { // ExceptionStrategy
                    appInfo.setExceptionStrategy(getTextContent(nd));
                }
            }
        }

        // Business operations read their resource and parameters from the businessOperation
        // element. The four code-based types read application parameters, assignments read the
        // assignments element, and webservice reads the webService element. Any other action type
        // stops after the common fields.
        if ("business-operation".equals(actionType)) { // ~~ BUSINESS_OPERATION
            Element businessOperateElement = XML.getElement(appInfoElement, "businessOperation");
            BizResource bizResource = BusinessResourceConvert.createBizResource(process, businessOperateElement);
            BizOperation bizOperation = appInfo.getBizOperation();
            bizOperation.setBusinessOperation(bizResource);

            // 业务操作参数转换
            Element parameters = XML.getElement(businessOperateElement, "parameters");
            BusinessResourceConvert.createBizOperationParas(process, bizOperation, parameters);
        } else if ("pojo".equals(actionType) || "service-component".equals(actionType)
                || "logic-flow".equals(actionType) || "bizlet".equals(actionType)) {
            createParemeters4Application(app, application);
            return;
        } else if ("assignment".equals(actionType)) {
            Element assignmentElement = XML.getElement(appInfoElement, "assignments");
            appInfo.setAssignments(BusinessResourceConvert.createAssignments(process, assignmentElement));
        } else if (actionType.equals("webservice")) {
            Element webServiceNode = XML.getElement(appInfoElement, "webService");
            // Because this runs after the application loop, the web service's invokePattern and
            // exceptionStrategy overwrite the values read from the application element.
            createWebService(appInfo, webServiceNode);
        }

    }

    /**
     * Fills the tool app's WebService from the webService element in a fixed order: WSDL, SOAP
     * header, SOAP attachments, then invoke pattern and exception strategy. These last two are
     * written to both the WebService and the enclosing ToolAppInfo, so they agree.
     */
    private static void createWebService(ToolAppInfo appInfo, Element webServiceNode) throws XMLException {
        WebService webService = appInfo.getWebService();
        // create wsdl
        Element wsdlNode = XML.getElement(webServiceNode, "wsdl");
        createWSDL(webService, wsdlNode);

        // create SOAPHeade.
        Element soapHeaderNode = XML.getElement(webServiceNode, "soapHeader");
        createSOAPHeader(webService, soapHeaderNode);

        // create SOAPAttachement.
        Element soapAttachmentsNode = XML.getElement(webServiceNode, "soapAttachments");
        createSOAPAttachmenet(webService, soapAttachmentsNode);

        Element invokePatternNode = XML.getElement(webServiceNode, "invokePattern");
        String invokePattern = XML.getNodeValue(invokePatternNode);
        webService.setInvokePattern(invokePattern);
        appInfo.setInvokePattern(invokePattern);

        Element exceptionStrategyNode = XML.getElement(webServiceNode, "exceptionStrategy");
        String exceptionStrategy = XML.getNodeValue(exceptionStrategyNode);
        webService.setExceptionStrategy(exceptionStrategy);
        appInfo.setExceptionStrategy(exceptionStrategy);
    }

    /**
     * Copies the WSDL location, operation, port, service, wsdlLocation and invoke type from the
     * wsdl element. It then splits its parameters into input and output lists. The values come
     * from XML.getNodeValue directly, not from this class's trimming getNodeValue, and both
     * parameter lists are replaced with new ones.
     */
    public static void createWSDL(WebService webService, Element wsdlNode) throws XMLException {
        WSDL wsdl = webService.getWsdl();

        String locationURL = XML.getNodeValue(wsdlNode, "locationURL");
        wsdl.setLocationURL(locationURL);

        String operation = XML.getNodeValue(wsdlNode, "operation");
        wsdl.setOperation(operation);

        String port = XML.getNodeValue(wsdlNode, "port");
        wsdl.setPort(port);

        String service = XML.getNodeValue(wsdlNode, "service");
        wsdl.setService(service);

        String wsdlLocation = XML.getNodeValue(wsdlNode, "wsdlLocation");
        wsdl.setWsdlLocation(wsdlLocation);

        String invokeType = XML.getNodeValue(wsdlNode, "invokeType");
        wsdl.setInvokeType(invokeType);

        Element parametersNode = XML.getElement(wsdlNode, "parameters");
        // Parameter Nodes
        List<WFParameter> inputParameters = new ArrayList<WFParameter>();
        List<WFParameter> outputParameters = new ArrayList<WFParameter>();

        createParameters(parametersNode, inputParameters, outputParameters);

        wsdl.setInputParameters(inputParameters);
        wsdl.setOutputParameters(outputParameters);
    }

    /**
     * Appends the parameters/parameter children of the application element to the Application's
     * existing list, each tagged "application-parameter". Null entries are skipped, and nothing is
     * added when no parameter children exist.
     */
    private static void createParemeters4Application(Application app, Element application) throws XMLException, WFDefinitionException {

        List<WFParameter> paraList = app.getParameters();

        Element parameters = XML.getElement(application, "parameters");
        List paramEs = XML.getChildElements(parameters, "parameter"); // Parameter

        if (paramEs == null) {
            return;
        }
        for (int i = 0; i < paramEs.size(); i++) {
            Element paramE = (Element) paramEs.get(i);
            if (paramE == null) {
                continue;
            }
            WFParameter param = createParameter(paramE);
            param.setParameterType("application-parameter");
            paraList.add(param);
        }
    }

    /**
     * The SOAP header lists are replaced only when an inputHeader element exists. Without one, the
     * header keeps whatever lists it already had.
     */
    public static void createSOAPHeader(WebService webService, Element soapHeaderNode) throws XMLException {
        SOAPHeader soapHeader = webService.getSoapHeader();
        // inputHeaders
        Element parametersNode = XML.getElement(soapHeaderNode, "inputHeader");
        if (parametersNode != null) {
            List<WFParameter> inputParameter = new ArrayList<WFParameter>();
            List<WFParameter> outputParameter = new ArrayList<WFParameter>();

            createParameters(parametersNode, inputParameter, outputParameter);
            soapHeader.setInputParameter(inputParameter);
            soapHeader.setOutputParameter(outputParameter);
        }
    }

    /**
     * Builds each parameter child, tags it "application-parameter", and sorts it by mode. Mode
     * "parameter" goes to the input list and any other mode to the output list; for example, modes
     * "parameter" and "return" give one input and one output. Both lists are caller-owned and only
     * appended to.
     */
    public static void createParameters(Element parametersNode, List<WFParameter> inputParameters, List<WFParameter> outputParameters) throws XMLException {
        List parameterNodes = XML.getChildElements(parametersNode, "parameter");
        if (parameterNodes == null) {
            return;
        }

        for (int i = 0; i < parameterNodes.size(); i++) {
            Element parameterNode = (Element) parameterNodes.get(i);
            if (parameterNode == null) {
                continue;
            }
            WFParameter parameter = createParameter(parameterNode);
            parameter.setParameterType("application-parameter");

            // mode为"parameter"的是输入参数，其余为输出参数
            if (parameter.getMode().equals("parameter")) {
                inputParameters.add(parameter);
            } else {
                outputParameters.add(parameter);
            }
        }
    }

    /**
     * Unlike the SOAP header, the attachment lists are always replaced, with empty lists when
     * there is no soapAttachment element or no parameters.
     */
    public static void createSOAPAttachmenet(WebService webService, Element soapAttachmentsNode) throws XMLException {
        SOAPAttachment soapAttachment = webService.getSoapAttachment();
        Element soapAttachmentElement = XML.getElement(soapAttachmentsNode, "soapAttachment");

        List<WFParameter> inputParameters = new ArrayList<WFParameter>();
        List<WFParameter> outputParameters = new ArrayList<WFParameter>();

        createParameters(soapAttachmentElement, inputParameters, outputParameters);
        soapAttachment.setInputParameter(inputParameters);
        soapAttachment.setOutputParameter(outputParameters);
    }

    /**
     * Builds a WFParameter from its child elements by tag name. The nested dataType element holds
     * typeValue, which becomes the data type, and typeClass, which becomes the catalog. A repeated
     * tag overwrites the earlier value, and any field without an element keeps the WFParameter
     * default.
     */
    private static WFParameter createParameter(Element e) throws XMLException {
        NodeList nodes = e.getChildNodes();
        WFParameter param = new WFParameter();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) { // 此行首先排除所有非NODE节点，包括entity_node
                // 和text_node
                continue;
            }
            if (nd.getNodeName().equals("name")) { // name
                param.setName(getTextContent(nd));
            } else if (nd.getNodeName().equals("mode")) { // mode
                param.setMode(getTextContent(nd));
            } else if (nd.getNodeName().equals("description")) { // description
                param.setDescription(getTextContent(nd));
            } else if (nd.getNodeName().equals("valueType")) { // valueType
                param.setValueType(getTextContent(nd));
            } else if (nd.getNodeName().equals("value")) { // value
                param.setValue(getTextContent(nd));
            } else if (nd.getNodeName().equals("isArray")) { // isArray
                param.setArray(Boolean.parseBoolean(getTextContent(nd)));
            } else if (nd.getNodeName().equals("fillBack")) { // fillBack
                param.setFillBack(Boolean.parseBoolean(getTextContent(nd)));
            } else if (nd.getNodeName().equals("dataType")) { // dataType
                // The cast is safe because the ELEMENT_NODE check above has already rejected every
                // other node kind.
                param.setDataType(getNodeValue((Element) nd, "typeValue"));
                param.setCatalog(getNodeValue((Element) nd, "typeClass"));
            }
        }
        return param;
    }

    /**
     * Copies every child element of nodeGraphInfo into the activity's extend attributes, as tag
     * name → text. The nodeGraphInfo element is required, since its child nodes are read without a
     * null check. A later child with the same tag overwrites an earlier one.
     */
    private static void createNodeGraphInfo(Activity act, Element e) throws XMLException {
        HashMap<String, Object> map = act.getExtendAttribute();

        Element nodeGraphInfo = XML.getElement(e, "nodeGraphInfo");
        NodeList nodes = nodeGraphInfo.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            if (nd == null || nd.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            map.put(nd.getNodeName(), getTextContent(nd));
        }

    }

    /**
     * 获取相对节点的Value,使用直线方法
     * @param node
     * @param relXql 以"/"分隔的子元素路径
     * @return 节点值（已去除首尾空白），路径不存在时为空字符串
     * @throws XMLException 
     */
    static String getNodeValue(Element node, String relXql) throws XMLException {
        // The path is split on "/" and walked one child element per segment. For example,
        // "customURL/urlType" finds customURL under node and then urlType under it. A missing step
        // returns "" at once, and the final value is trimmed, so callers never get null.
        String[] pathList = relXql.split("/");

        Element tmp = node;
        for (String path : pathList) {

            tmp = XML.getElement(tmp, path);
            // 空结点返回空字符串
            if (tmp == null) {
                return "";
            }
        }
        String s = XML.getNodeValue(tmp);
        return s == null ? "" : s.trim();
    }

    private static String getTextContent(Node nd) {
        // DOM getTextContent joins the text of all descendants. The result is passed through
        // StringUtil.ifNullToBlank and is not trimmed, so leading and trailing whitespace in the
        // XML stays in the value.
        return StringUtil.ifNullToBlank(nd.getTextContent());
    }

    /**
     * Parses a one-element XML string and prints the name and node type of each of its children.
     * It then prints the DOM constants for element, entity and text nodes, and prints the stack
     * trace if parsing throws XMLException.
     */
    public static void main(String[] asdf) {
        String s = "<list>asdfasf</list>";
        try {
            Element node = XML.parseString(s).getDocumentElement();
            NodeList nodes = node.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                short type = nodes.item(i).getNodeType();
                String name = nodes.item(i).getNodeName();
                System.out.println("name :" + name + " type : " + type);
            }

            System.out.println("  element_node type  : " + Node.ELEMENT_NODE);
            System.out.println("  entity_node type  : " + Node.ENTITY_NODE);
            System.out.println("  element type  : " + Node.TEXT_NODE);

        } catch (XMLException e) {

            e.printStackTrace();
        }

    }

    // ~~~~~~~~Util Methods ..........

    /**
     * @param s
     * @return 空值时为0
     */
    public static int parseInt(String s) {
        // A null or blank value maps to 0. Non-numeric text reaches Integer.parseInt and
        // throws NumberFormatException.
        if (StringUtil.isNullOrBlank(s)) {
            return 0;
        }
        return Integer.parseInt(s);
    }

    /**
     * 解析 &lt;notification&gt; 节点，设置人工活动的通知定义。
     * 
     * @param process 
     * @param act 
     * @param manualAct 
     * @throws XMLException 
     * @throws WFDefinitionException 
     */
    private static void createNotificationDef4ManualActivity(WFProcess process, ManualActivity act, Element manualAct) throws XMLException, WFDefinitionException {

        // Reads the optional notification element of a manual activity into its NotificationDef.
        // It sets the send and expand flags, title and content, the action URL, the notification
        // time limit, the participants and the implementation type. Without a notification element
        // the definition is left as it was.
        NotificationDef notificationDef = act.getNotificationDef();
        Element notificationE = XML.getElement(manualAct, "notification");
        if (null == notificationE) {
            return;
        }
        // Boolean.valueOf is true only for "true" in any letter case, so a missing
        // isSendNotification ("" from getNodeValue) turns sending off.
        notificationDef.setSendNotification(Boolean.valueOf(getNodeValue(notificationE, "isSendNotification")));
        notificationDef.setTitle(getNodeValue(notificationE, "title"));
        notificationDef.setContent(getNodeValue(notificationE, "content"));
        notificationDef.setExpandParticipant(Boolean.valueOf(getNodeValue(notificationE, "isExpandParticipant")));

        String isSpecifyURL = getNodeValue(notificationE, "actionURL/isSpecifyURL");
        // urlType and urlInfo are read only when actionURL/isSpecifyURL is "true". Unlike the
        // activity's custom URL, a notification URL is never turned into a manual-task resource.
        if (Boolean.parseBoolean(isSpecifyURL)) {
            notificationDef.setSpecifyURL(true);
            String urlType = getNodeValue(notificationE, "actionURL/urlType");
            notificationDef.setUrlType(urlType);
            notificationDef.setUrlInfo(getNodeValue(notificationE, "actionURL/urlInfo"));
        } else {
            notificationDef.setSpecifyURL(false);
        }

        Element timeLimit = XML.getElement(notificationE, "timeLimit");
        // The time limit uses the same strict rules as activities: when it is switched on, an
        // unknown limit or remind strategy throws WFDefinitionException and stops the rest of this
        // method.
        createTimeLimit(process, notificationDef, timeLimit);

        // Passing the NotificationDef as owner makes createParticipants fill the notification's
        // own participant info and skip the manual-activity appoint flag.
        createParticipants(process, notificationDef, notificationE);
        notificationDef.setNotificationImplType(getNodeValue(notificationE, "notificationImplType"));

    }

}
