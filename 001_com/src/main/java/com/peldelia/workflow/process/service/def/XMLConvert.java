/*
 * Builds a WFProcess object model from a parsed process-definition DOM. XMLtoJavaObject wraps the
 * document, takes its header, activities, transitions and notes sections, and hands each to a
 * create method. Each create method reads child elements by exact tag name and appends to, or sets
 * fields on, the lists and sub-objects returned by the getters of WFProcess, Activity, Transition
 * and WFNote. Activities branch on their activityType text into type-specific readers, which share
 * helpers for tool applications, parameters, trigger events, rollback and time limits.
 * getNodeValue resolves slash-separated paths and turns a missing step into an empty string, so
 * many absent settings end up as empty text, false or zero instead of errors.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.AutoActivityInfo;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.FreeActivityInfo;
import com.peldelia.workflow.model.definition.ManualInfo;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.SubFlow;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TransitionCondition;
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
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every method is static and no mutable state lives in the class, so each XMLtoJavaObject call
 * builds a separate WFProcess from its own document.
 */
public class XMLConvert {
	/**
	 * Key under which a whole extendNodes element, serialised with XML.node2String, is kept in the
	 * extend-attribute maps of the process, activities and transitions. Each writer stores it only
	 * if the key is still absent, so the first extendNodes element met wins and later ones are
	 * ignored.
	 */
	public static final String _EXTEND_NODES = "extend-nodes";

	/**
	 * 此方法将解析结果存入WFProcess对象中
	 * 
	 * @param defDom
	 * @return
	 * @throws XMLException
	 * @throws WFServiceException
	 */
	static WFProcess XMLtoJavaObject(Document defDom) throws XMLException,
			WFServiceException {
		
		// ProcessDefinationDocument supplies the four section elements read below, and also gives
		// back the raw Document so the root attribute can be read.
		ProcessDefinationDocument srcDom = new ProcessDefinationDocument(defDom);

		WFProcess process = new WFProcess();
		Element processHeader 	= 	srcDom.getProcessHeaderElement();
		Element activities 		= 	srcDom.getActivitiesElement();
		Element transitions 	= 	srcDom.getTransitionsElement();
		Element notes           =   srcDom.getNotesElement();
		Element root = srcDom
				.getProcDefDocument().getDocumentElement();
		// DOM getAttribute returns an empty string, not null, when productVersion is absent, so
		// the process always receives a non-null version string.
		String version = root.getAttribute("productVersion");
		process.setProductVersion(version);

		/**
		 * 填充流程头，活动，连接线状态对象
		 */
		createProcessHeader(process, processHeader);
		// While activities are read, the process also records the ids of the start and finish
		// activities; transitions and notes are read afterwards but do not depend on those ids.
		createActivities(process, activities);
		createTransitions(process,transitions);
		createNotes(process,notes);

		return process;
	}

	/**
	 * @param notes
	 * @throws XMLException
	 */
	private static 	void createNotes(WFProcess process,Element notes) throws XMLException {
		// Each note element becomes one WFNote appended to the process's note list in document
		// order.
		List<WFNote> noteList = process.getNotes();
		// A null result from getChildElements ends the method with no notes added.
		List noteElems = XML.getChildElements(notes, "note");
		if (noteElems == null) {
			return;
		}
		for (Object object : noteElems) {
			Element eNote = (Element) object;
			WFNote jNote = new WFNote();
			// Only element children are matched, by exact tag name; whitespace text nodes and
			// unknown tags are skipped, and a tag that appears twice overwrites the earlier value.
			NodeList childNodes = eNote.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node node = childNodes.item(i);
				if (node != null &&node.getNodeType()==Node.ELEMENT_NODE) {
					if (node.getNodeName().equals("id")) {
						
						jNote.setId(getTextContent(node));
						
					} else if (node.getNodeName().equals("name")){
						
						jNote.setName(getTextContent(node));
						
					} else if (node.getNodeName().equals("title")){
						
						jNote.setTitle(getTextContent(node));
						
					} else if (node.getNodeName().equals("location")){
						// location carries x and y children and size carries height and width; all
						// four are stored as raw text, not parsed into numbers.
						NodeList nds = node.getChildNodes();
						for (int j = 0; j < nds.getLength(); j++) {
							Node nd = nds.item(j);
							if (node != null &&nd.getNodeType()==Node.ELEMENT_NODE) {
								if (nd.getNodeName().equals("x")) {
									jNote.setLocation_x(getTextContent(nd));
								}else if(nd.getNodeName().equals("y")){
									jNote.setLocation_y(getTextContent(nd));
								}
							}
						}
						
					} else if (node.getNodeName().equals("size")){
						NodeList nds = node.getChildNodes();
						for (int j = 0; j < nds.getLength(); j++) {
							Node nd = nds.item(j);
							if (node != null &&nd.getNodeType()==Node.ELEMENT_NODE) {
								if (nd.getNodeName().equals("height")) {
									jNote.setHeight(getTextContent(nd));
								}else if(nd.getNodeName().equals("width")){
									jNote.setWidth(getTextContent(nd));
								}
							}
						}
						
					}
				}
			}
			// Each sourceConnections and each targetConnections child becomes its own Transition
			// through createNoteTransition, kept in document order in the note's source or target
			// list.
			List sourTrans = XML.getChildElements(eNote, "sourceConnections");
			List<Transition> source = jNote.getSourceConnections();
			if (sourTrans != null) {
				for (int i = 0; i < sourTrans.size(); i++) {
					Element sourElem = (Element) sourTrans.get(i);
					Transition tras = createNoteTransition(sourElem);
					source.add(tras);
				}
			}													
			List targTrans = XML.getChildElements(eNote, "targetConnections");
			List<Transition> target = jNote.getTargetConnections();
			if (targTrans != null) {
				for (int i = 0; i < targTrans.size(); i++) {
					Element targElem = (Element) targTrans.get(i);
					Transition tras = createNoteTransition(targElem);
					target.add(tras);
				}
			}	
			noteList.add(jNote);
			
		}
	}

	/**
	 * @param etran
	 * @return
	 * @throws XMLException
	 */
	private static Transition createNoteTransition(Element etran) throws XMLException {
		
		// Note connections are built without a process, unlike the transitions read by
		// createTransitions.
		Transition tran = new Transition();
			NodeList nodes = etran.getChildNodes();
			for(int i =0 ;i< nodes.getLength(); i++){
				Node nd = nodes.item(i);
				if(nd!=null && nd.getNodeType()==Node.ELEMENT_NODE){
					if(nd.getNodeName().equals("from")){
						tran.setFrom(getTextContent(nd));
					}else if(nd.getNodeName().equals("to")){
						tran.setTo(getTextContent(nd));
					}else if(nd.getNodeName().equals("displayName")){
						tran.setName(getTextContent(nd));
					}else if(nd.getNodeName().equals("priority")){
						// Priority goes straight onto the transition condition here; when no
						// priority element exists the condition keeps whatever priority the new
						// Transition started with.
						tran.getTransitionCondition().setPriority(getTextContent(nd));
					}
					
				}
				
			}
			// Every note connection is forced to default, so no condition type or expression is
			// ever read for it.
			tran.setDefault(true);
			Element bendPoints = XML.getElement(etran, "bendPoints");
			List bendPointList = XML.getChildElements(bendPoints, "bendPoint");
			if (bendPointList == null){
				return tran;	
			}else{
				// Bend points are flattened into the extend-attribute map using a 1-based index
				// prefixed to each child tag. For example, x and y children of the second
				// bendPoint are stored under "2x" and "2y". If one bendPoint has two children with
				// the same tag, only the later value is kept.
				HashMap bend = tran.getExtendAttribute();
				for (int i = 0; i < bendPointList.size(); i++) {
					Element bp = (Element) bendPointList.get(i);
					NodeList nds = bp.getChildNodes();
					for (int j = 0; j < nds.getLength(); j++) {
						Node nd = nds.item(j);
						if (nd != null &&nd.getNodeType()==Node.ELEMENT_NODE) {
							String key=String.valueOf(i+1)+nd.getNodeName();
							String value = getTextContent(nd);
							bend.put(key, value);
						}
					}
				}
			}	
		return tran;
	}


	/**
	 * @param transitions
	 * @param process 
	 * @throws XMLException
	 */
	private static void createTransitions(WFProcess process,Element transitions) throws XMLException {
		// Each transition element becomes a Transition bound to the process and appended to the
		// process's transition list in document order.
		List 				transitionList 	= 		process.getTransitions();		
		List ts = XML.getChildElements(transitions, "transition");
			if (ts == null) {
				return;
			}
			for (Object obj : ts) {
				// Unlike note connections, these transitions are constructed with their owning
				// process.
				Transition tran = new Transition(process);
				Element  etran 	= 	(Element) obj;
				NodeList nodes = etran.getChildNodes();
				// Priority starts empty so a transition with no priority element still gets "" set
				// on its condition after the loop.
				String priority = "";
				for(int i =0 ;i< nodes.getLength(); i++){
					Node nd = nodes.item(i);
					if(nd!=null && nd.getNodeType()==Node.ELEMENT_NODE){
						if(nd.getNodeName().equals("from")){
							tran.setFrom(getTextContent(nd));
						}else if(nd.getNodeName().equals("to")){
							tran.setTo(getTextContent(nd));
						}else if(nd.getNodeName().equals("displayName")){
							tran.setName(getTextContent(nd));
						}else if(nd.getNodeName().equals("priority")){
							priority = getTextContent(nd);
						}else if(nd.getNodeName().equals("isDefault")){
							// Boolean.parseBoolean accepts only "true", ignoring case; any other
							// text makes the transition non-default, while a missing isDefault
							// leaves the flag as the constructor set it.
							tran.setDefault(Boolean.parseBoolean(getTextContent(nd)));
						}else if(nd.getNodeName().equals("extendNodes")){
							// The whole extendNodes element is kept as serialised XML, not split
							// into separate attributes.
							HashMap map = tran.getExtendAttribute();
							if (!map.containsKey(_EXTEND_NODES)){
								map.put(_EXTEND_NODES, XML.node2String(nd));
							}
						}
						
						
					}
				
				}
				// Priority is applied after the child loop, so a priority element is used wherever
				// it sits among the transition's children.
				TransitionCondition cond = tran.getTransitionCondition();
				cond.setPriority(priority);
				// A condition is read only for non-default transitions. The type text selects
				// either the simple fields (left value, operator, right value and its type) or a
				// script grammar and script value. Any other type, including "" when the type
				// element is missing, leaves the condition holding only its priority.
				if (!tran.isDefault()){
					String type=getNodeValue(etran, "type");
					if("simpleCondition".equals(type)){
						cond.setSimpleExpression(true);
						cond.setLeftValue(getNodeValue(etran,"simpleCondition/leftValue"));
						cond.setOperator(getNodeValue(etran,"simpleCondition/compType"));
						cond.setRightValue(getNodeValue(etran,"simpleCondition/rightValue"));
						cond.setRightValueType(getNodeValue(etran,"simpleCondition/rightValueType"));
					}else if("complexCondition".equals(type)){
						cond.setSimpleExpression(false);
						cond.setComplexExpressionType(getNodeValue(etran,"complexCondition/scriptGrammar"));
						cond.setComplexExpressionValue(getNodeValue(etran,"complexCondition/scriptValue"));
					}
					
				}
				
				// Bend points use the same index-plus-tag keys as note connections, so the first
				// bendPoint's x child is stored as "1x".
				Element bendPoints = XML.getElement(etran, "bendPoints");
				List bendPointList = XML.getChildElements(bendPoints, "bendPoint");
				if (bendPointList != null){
					HashMap bend = tran.getExtendAttribute();
					for (int i = 0; i < bendPointList.size(); i++) {
						Element bp = (Element) bendPointList.get(i);
						NodeList nds = bp.getChildNodes();
						for (int j = 0; j < nds.getLength(); j++) {
							Node nd = nds.item(j);
							if (nd != null &&nd.getNodeType()==Node.ELEMENT_NODE) {
								String key=String.valueOf(i+1)+nd.getNodeName();
								String value = getTextContent(nd);
								bend.put(key, value);
							}
						}
					}
				}				
				transitionList.add(tran);
			}
	}

	/**
	 * @param actElem
	 * @return
	 * @throws XMLException
	 * @throws WFDefinitionException
	 * @throws NumberFormatException
	 */
	static Activity createActivity(Element actElem) throws XMLException,
			WFDefinitionException {
		// Reads the direct children of one activity element into a new Activity, then graph info,
		// then the parts that depend on the activity type.
		Activity act = new Activity();
		NodeList nodes = actElem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node nd = nodes.item(i);
			if (nd != null &&nd.getNodeType()==Node.ELEMENT_NODE) {
				if (nd.getNodeName().equals("activityId") ) {
					act.setId(getTextContent(nd));
				}else if( nd.getNodeName().equals("activityName")  ){
					act.setName(getTextContent(nd));
				}else if( nd.getNodeName().equals("description")   ){
					act.setDescription(getTextContent(nd));
				}else if( nd.getNodeName().equals("priority")      ){
					act.setPriority(getTextContent(nd));
				}else if( nd.getNodeName().equals("activityType")  ){
					act.setType(getTextContent(nd));
				}else if( nd.getNodeName().equals("joinType")      ){
					act.setJoinMode(getTextContent(nd));
				}else if( nd.getNodeName().equals("splitType")     ){
					act.setSplitMode(getTextContent(nd));
				}else if( nd.getNodeName().equals("splitTransaction")){
					// Only the text "true", in any case, turns splitTransaction on; a missing
					// element leaves the Activity's own initial value.
					act.setSplitTransaction(Boolean.parseBoolean(getTextContent(nd)));
				}else if( nd.getNodeName().equals("extendNodes")){
					HashMap extendAttribute = act.getExtendAttribute();
					if (!extendAttribute.containsKey(_EXTEND_NODES)){
						extendAttribute.put(_EXTEND_NODES, XML.node2String(nd));
					}
				}
				
				
			}
		}
		/**
		 * 设置nodeGraphInfo
		 */
		createNodeGraphInfo(act, actElem);
		/**
		 * 设置工作项
		 */
		Element implementation = XML.getElement(actElem, "implementation");
		// Dispatch is on the exact activityType text. start reads only form fields. manual,
		// toolapp and subflow read their own implementation child and then the shared
		// activateRule. finish reads only activateRule. Any other type gets nothing beyond the
		// basic fields and graph info.
		if (act.getType().equals("start")){
			Element startact = XML.getElement(implementation, "startActivity");
			createFormFields(act, startact);
		} else if (act.getType().equals("manual")){
			Element manualAct = XML.getElement(implementation, "manualActivity");
			createManualActivity(act, manualAct);
			// The strategy reader is given the activity element itself, not the implementation
			// child, because activateRule is looked up directly under the activity.
			createStartActivityStrategy(act, actElem);
		} else if (act.getType().equals("toolapp")){
			Element autoAct = XML.getElement(implementation, "autoActivity");
			createAutoActivity(act, autoAct);//填充自动活动信息，异常处理等
			createStartActivityStrategy(act, actElem);//自动和人工都有部分共有信息
		} else if (act.getType().equals("subflow")){
			Element subAct = XML.getElement(implementation, "subActivity");
			createSubActivity(act, subAct);
			createStartActivityStrategy(act, actElem); //自动和人工都有部分共有信息
		}else if (act.getType().equals("finish")){
			createStartActivityStrategy(act, actElem); //自动和人工都有部分共有信息
		}		
		return act;
	}

	/**
	 * @param process
	 * @param activities
	 * @throws XMLException
	 * @throws WFServiceException
	 * @throws WFDefinitionException
	 * @throws NumberFormatException
	 */
	private static void createActivities(WFProcess process, Element activities)
			throws XMLException, WFServiceException {

		// Activities are appended to the process list in document order, each one linked back to
		// the process.
		List<Activity> actList = process.getActivitys();

		List<Element> acts = XML.getChildElements(activities,
				"activity");

		if (acts == null) {
			return;
		}
		// When several activities have type start or finish, the last one in document order sets
		// the process's start or end id.
		for (Element e : acts) {
			Activity act = createActivity(e);
			act.setProcess(process);//为act设置所属的流程实例
			if (act.getType().equals("start")) {
				// 设置流程图的开始活动id
				process.setStartActivityID(act.getId());
			}
			if (act.getType().equals("finish")) { 
				// 设置流程图的结束活动id
				process.setEndActivityID(act.getId());
			}
			actList.add(act);
		}

	}

	/**
	 * @param act
	 * @param subAct
	 * @throws XMLException
	 */
	private static void createSubActivity(Activity act, Element subAct)
			throws XMLException, WFDefinitionException {
		// The loop fills id, sync type, trigger events, rollback and the multi-subflow flag from
		// direct children; parameters are read after the loop, and iteration settings are read
		// only when the flag ended up true.
		SubFlow subInfo = act.getSubFlowInfo();
		NodeList nodes = subAct.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd==null || nd.getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
			if(nd.getNodeName().equals("subProcess")){
				subInfo.setId(getTextContent(nd));
			}else if(nd.getNodeName().equals("syncType")){
				subInfo.setSyncType(getTextContent(nd));
			}else if(nd.getNodeName().equals("triggerEvents")){
				createTriggerEvents(act,(Element)nd);
			}else if(nd.getNodeName().equals("rollBack")){
				createRollback(act, (Element)nd);
			}else if(nd.getNodeName().equals("isMultiSubProcess")){
				subInfo.setMutliSubflow(Boolean.parseBoolean(getTextContent(nd)));
			}
		}
		cerateParameters4SubActivity(act, subAct);
		// Iteration settings are read only for multi-subflows, so a single subflow keeps the
		// SubFlow's initial iteration path and variable name.
		if(subInfo.isMutliSubflow()){

			subInfo.setIterationPath(getNodeValue(subAct,
					"iterationRelevantData"));
			String varName = getNodeValue(subAct,
					"iterationVariableName");
			// A blank name falls back to "iteration": a missing iterationVariableName yields ""
			// from getNodeValue and so becomes "iteration".
			varName = StringUtil.isNullOrBlank(varName) ? "iteration" : varName;
			subInfo.setIterationVariableName(varName);
		}

	}

	/**
	 * @param act
	 * @param autoAct
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createAutoActivity(Activity act, Element autoAct)
			throws XMLException, WFDefinitionException {

		// Each recognised direct child is handed to its own reader; the tags may appear in any
		// order, and terminateType sets the activity's finish mode.
		NodeList nodes = autoAct.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd==null || nd.getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
			if(nd.getNodeName().equals("taskApplication")){
				createTaskApplication(act, (Element)nd);
			}else if(nd.getNodeName().equals("triggerEvents")){
				createTriggerEvents(act,(Element)nd);
			}else if(nd.getNodeName().equals("rollBack")){
				createRollback(act, (Element)nd);
			}else if(nd.getNodeName().equals("terminateType")){
				act.setFinishMode(getTextContent(nd));
			}
		}
	}

	/**
	 * @param act
	 * @param manualAct
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createManualActivity(Activity act, Element manualAct)
			throws XMLException, WFDefinitionException {

		// allowAgent is kept as raw text on the activity and also parsed into the boolean on
		// ManualInfo, where only "true" in any case counts as allowed.
		act.setAllowAgent(getNodeValue(manualAct, "allowAgent"));
		act.getManualInfo().setAllowAgent(Boolean.parseBoolean(act.getAllowAgent()));//待确认
		createFormFields(act, manualAct);

		// timeLimit, triggerEvents and rollBack are each looked up as direct children of the
		// manualActivity element.
		Element  timeLimit = XML.getElement(manualAct, "timeLimit");
		createTimeLimit(act, timeLimit);
		Element trgElement = XML.getElement(manualAct, "triggerEvents");
		createTriggerEvents(act, trgElement);
		
		Element rbElement  = XML.getElement(manualAct, "rollBack");
		createRollback(act, rbElement);
		/**
		 * customURL
		 */
		ManualInfo manualinfo = act.getManualInfo();

		// The custom URL type and id are read only when isSpecifyURL parses true; otherwise only
		// the flag is cleared and the type and id keep their earlier values.
		String isSpecifyURL = getNodeValue(manualAct, "customURL/isSpecifyURL");
		
		if (Boolean.parseBoolean(isSpecifyURL)) {
			
			manualinfo.setSpecifyURL(true);						//工作项是否指定URL	
			manualinfo.setUrlType(getNodeValue(manualAct,		//指定URL地址类型
					"customURL/urlType"));
			manualinfo.setUrlID(getNodeValue(manualAct,			//指定URL
					"customURL/urlInfo"));
			
		}else{
			manualinfo.setSpecifyURL(false);
		}
	
		/**
		 * participants
		 */
		createParticipants4ManualActivity(manualinfo,manualAct);
		

		/**
		 * freeActivity
		 */
		createFreeActivity4ManualActivity(manualinfo, //获得自由跳到下一个活动信息
				manualAct);
		
		/**
		 * mulWorkItem
		 */
		MultiWorkItemInfo muInfo = manualinfo.getMultiWorkItemInfo();		//多工作项规则

		// Multi-work-item rules are read only when isMulWIValid parses true, so a missing element
		// disables them and leaves the count, rule and percent untouched.
		String isMulWIValid = getNodeValue(manualAct,
				"multiWorkItem/isMulWIValid");
		muInfo.setMulWIValid(Boolean.parseBoolean(isMulWIValid));
		if(muInfo.isMulWIValid()){
			muInfo.setWorkitemNumStrategy(getNodeValue(manualAct,		//工作项人数策略
					"multiWorkItem/workitemNumStrategy"));
			muInfo.setFinishRule(getNodeValue(manualAct,
					"multiWorkItem/finishRule"));
			// A finishRquiredNum element with non-numeric text throws NumberFormatException here.
			// A missing one becomes "" from getNodeValue, which parseInt turns into 0.
			muInfo.setFinishRquiredNum(parseInt(getNodeValue(manualAct,
					"multiWorkItem/finishRquiredNum")));
			muInfo.setFinishRequiredPercent(getNodeValue(manualAct,
					"multiWorkItem/finishRequiredPercent"));
			muInfo.setAutoCancel(Boolean.parseBoolean(getNodeValue(manualAct,	//是否自动注销其他工作项
					"multiWorkItem/isAutoCancel")));
			muInfo.setSequentialExecute(Boolean.parseBoolean(getNodeValue(manualAct,	
					"multiWorkItem/sequentialExecute")));
		}


		// Only the exact text finalParticipant is kept; anything else, including "" from a missing
		// element, is stored as originalParticipant.
		String resetPart = getNodeValue(manualAct, "resetParticipant");
		if ("finalParticipant".equals(resetPart)) {
			manualinfo.setReStratParticipantStrategy(resetPart);
		} else {
			manualinfo
					.setReStratParticipantStrategy("originalParticipant");
		}

		// The restart URL and its type are read only when resetUrl/isSpecifyURL parses true;
		// otherwise only the flag is set false.
		boolean isReset = Boolean.parseBoolean(getNodeValue(manualAct,
				"resetUrl/isSpecifyURL"));

		if (isReset) {

			manualinfo.setResetUrl(true);
			manualinfo.setRestartUrl(getNodeValue(manualAct,
					"resetUrl/urlInfo"));
			manualinfo.setRestartUrlType(getNodeValue(manualAct,
					"resetUrl/urlType"));

		} else {
			manualinfo.setResetUrl(false);
		}
	}

	/**
	 * @param manualinfo
	 * @param manualAct
	 * @throws XMLException
	 */
	private static void createFreeActivity4ManualActivity(ManualInfo manualinfo,
			Element manualAct) throws XMLException {
		// Reads freeFlowRule under the manual activity and fills the free-jump settings on the
		// activity's FreeActivityInfo.
		FreeActivityInfo freeInfo = manualinfo.getFreeActivityInfo();
		
		Element freeFlowRule=XML.getElement(manualAct, "freeFlowRule");
		// A missing freeFlowRule or isFreeActivity gives "", which parses false and takes the else
		// branch.
		String isFreeActivity= getNodeValue(freeFlowRule,"isFreeActivity");
		if(Boolean.parseBoolean(isFreeActivity)){
			freeInfo.setFreeActivity(true);
			freeInfo.setFreeRangeStrategy(getNodeValue(freeFlowRule,"freeRangeStrategy"));
			String onlym = getNodeValue(freeFlowRule,
			"isOnlyLimitedManualActivity");
			freeInfo.setOnlyLimitedManualActivity(Boolean.parseBoolean(onlym));
			
			// The strategy compared here is the one just set from getNodeValue, which never
			// returns null, so a missing strategy compares as "" and skips the activity list.
			if(freeInfo.getFreeRangeStrategy().equals("freeWithinActivityList")){
				
				List<String> actIDs = freeInfo.getNextActivities();
				List<Element> eList = XML.getChildElements(XML.getElement(freeFlowRule, "nextFreeActivities"),"freeActivity");
				// Candidates go into the extends map as id to name, so duplicate ids collapse to
				// the last name. Then every key in the map is appended to the next-activity list.
				// HashMap key order is unspecified, so these ids need not follow document order.
				HashMap<String, String> map = freeInfo.getExtendsAttr();
				// With no freeActivity children the method returns early; the free flag, strategy
				// and limitation flag are already set by then.
				if(eList==null){
					return;
				}
				for (Element e : eList ) {
					String id = getNodeValue(e,"id");
					String name = getNodeValue(e,"name");
					map.put(id, name);
				}
				Set<String> set = map.keySet();
				actIDs.addAll(set);
			}
		}else{
			freeInfo.setFreeActivity(false);
		}
	}

	/**
	 * 根据流程定义文件中的processHeader节点信息，填充流程对象
	 * 
	 * @param process
	 * @param processHeader
	 * @throws XMLException
	 * @throws WFServiceException
	 */
	private static void createProcessHeader(WFProcess process,
			Element processHeader) throws XMLException, WFServiceException {

		// Basic info is read first, then business-entity keys, split transaction, data fields,
		// trigger events, time limit, starters, parameters and extendNodes, each from its own
		// child of processHeader.
		Element processBasicInfo = XML.getElement(processHeader,
				"processBasicInfo");
		createProcessBasicInfo(process, processBasicInfo);

		process.setBizEntityName(getNodeValue(processHeader,
				"bizEntityInfo/bizEntityName"));
		process.setBizEntityRelevantKey(getNodeValue(processHeader,
				"bizEntityInfo/relevantKey"));
		// Only the exact lowercase "true" enables split transactions at process level, unlike the
		// Boolean.parseBoolean reads elsewhere, which ignore case.
		String s = getNodeValue(processHeader, "splitTransaction");
		if ("true".equals(s)) {
			process.setSplitTransaction(true);
		} else {
			process.setSplitTransaction(false);
		}

		Element dataFields = XML.getElement(processHeader, "dataFields");
		createRelativeDataField(process, dataFields);

		Element trgElement = XML.getElement(processHeader, "triggerEvents");
		createTriggerEvents(process, trgElement);

		Element  timeLimit = XML.getElement(processHeader, "timeLimit");
		createTimeLimit(process, timeLimit);
		
		Element  procStarterLists = XML.getElement(processHeader, "procStarterLists");
		createProcStarterLists(process, procStarterLists);
		
		// Header parameters are labelled process-parameter, which sets them apart from
		// subflow-parameter and application-parameter entries built from the same createParameter
		// code.
		ProcessParameter procPara = process.getProcessParameter();
		createProcessParameter(procPara, processHeader,
				"process-parameter");
		// The header's extendNodes element is serialised and stored only when the process map does
		// not already hold the key.
		Element extendNodes = XML.getElement(processHeader, "extendNodes");
		HashMap<String, Object> extendAttribute = process.getExtendAttribute();
		if (!extendAttribute.containsKey(_EXTEND_NODES)){
			extendAttribute.put(_EXTEND_NODES, XML.node2String(extendNodes));
		}
	}

	/**
	 * 填充流程头的基本信息
	 * 
	 * @param process
	 * @param processBasicInfo
	 */
	private static void createProcessBasicInfo(WFProcess process,
			Element processBasicInfo) throws XMLException {
		
		// Copies id, name, description, priority, author and department from direct children
		// matched by exact tag name; a repeated tag keeps its last value.
		NodeList nodes = processBasicInfo.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd!=null && nd.getNodeType() == Node.ELEMENT_NODE){
				if(nd.getNodeName().equals("processId")){
					process.setId(getTextContent(nd));
				}else if(nd.getNodeName().equals("description")){
					process.setDescription(getTextContent(nd));
				}else if(nd.getNodeName().equals("processName")){
					process.setName(getTextContent(nd));
				}else if(nd.getNodeName().equals("priority")){
					process.setPriority(getTextContent(nd));
				}else if(nd.getNodeName().equals("author")){
					process.setAuthor(getTextContent(nd));
				}else if(nd.getNodeName().equals("department")){
					process.setDepartment(getTextContent(nd));
				}
			}
		}
		
	}

	
	/**
	 * @param act
	 * @param taskElement
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createTaskApplication(Activity act, Element taskElement)
			throws XMLException, WFDefinitionException {
		// The activity's ToolAppInfo is filled first because the exception strategy tested next is
		// read from that application.
		AutoActivityInfo autoAct = act.getAutoActInfo();
		ToolAppInfo app = act.getToolAppInfo();
		createToolAppInfo(app, XML.getElement(taskElement,
				"applicationInfo"));
		
		// auto-freejump records the activity to jump to when the application fails;
		// auto-application builds a separate ToolAppInfo from exceptionApp. Any other strategy
		// adds nothing more.
		if ("auto-freejump".equals(app.getApplication()
				.getExceptionStrategy())) {
			autoAct.setDestActivityInException(getNodeValue(taskElement,
					"destActivityInException"));
		} else if ("auto-application"
				.equals(app.getApplication().getExceptionStrategy())) {
			// A new ToolAppInfo is used so the exception application does not overwrite the main
			// one already filled on the activity.
			ToolAppInfo newApp = new ToolAppInfo();
			createToolAppInfo(newApp, XML.getElement(
					taskElement, "exceptionApp"));
			autoAct.setExceptionAppInfo(newApp);
		} 
	}

	// 创建活动的回滚操作
	private static void createRollback(Activity act, Element e) throws XMLException,
			WFDefinitionException {
		// Rollback is stored as a tool application read from the applicationInfo child of the
		// given rollBack element.
		ToolAppInfo app = act.getRollbackInfo().getToolAppInfo();
		createToolAppInfo(app, XML.getElement(e,
				"applicationInfo"));
	}

	/**
	 * @param manualinfo
	 * @param manualActE
	 * @throws XMLException
	 */
	private static void createParticipants4ManualActivity(ManualInfo manualinfo,
			Element manualActE) throws XMLException, WFDefinitionException {

		// participantType selects which sibling data is read. process-starter reads nothing more.
		// organization-list reads the appoint flag and the participant list under organization.
		// act-executer reads an activity id, relevantdata reads a data path, and rulelogic reads a
		// regular tool app. Unknown types store only the type text.
		ParticipantInfo partInfo = manualinfo.getParticipantInfo();
		
		Element participantsE = XML.getElement(manualActE,"participants");
		partInfo.setParticipantType(getNodeValue(participantsE, "participantType"));

		if (partInfo.getParticipantType().equals(
				"process-starter")) {
			//do   nothing
		} else if (partInfo.getParticipantType().equals(
				"organization-list")) {
			// The organization node is found once for the appoint flag and again below for its
			// participant children; both lookups use the same path.
			Element orgElem = (Element)XML.findSingleNode(participantsE, "organization");
			String flag = getNodeValue(orgElem,
					"isAllowAppointParticipants");
			manualinfo.setAllowAppointParticipants(Boolean.parseBoolean(flag));

			List<Participant> pList = partInfo.getParticipants();
			List<Element> participants = XML.getChildElements(
					(Element)XML.findSingleNode(participantsE, "organization"),
					"participant");
			if(participants==null){
				return;
			}
			for (Element e : participants) {
				Participant p = createParticipant(e);
				pList.add(p);
			}

		} else if (partInfo.getParticipantType().equals(
				"act-executer")) {

			partInfo.setSpecialActivityID(getNodeValue(participantsE,
					"specialActivityID"));

		} else if (partInfo.getParticipantType().equals(
				"relevantdata")) {

			partInfo.setRelaDataPath(getNodeValue(participantsE,
					"specialPath"));

		} else if (partInfo.getParticipantType().equals(
				"rulelogic")) {

			createToolAppInfo(partInfo.getRegularToolApp(),
					XML.getElement(participantsE, "regularApp"));

		}
	
	}

	/**
	 * @param e
	 * @return
	 * @throws XMLException
	 */
	private static Participant createParticipant(Element e) throws XMLException {
		
		// Builds one Participant from id, name and type children; it serves both manual-activity
		// participants and process starters.
		Participant p = new Participant();
		NodeList nodes = e.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd!=null && nd.getNodeType()==Node.ELEMENT_NODE){
				if(nd.getNodeName().equals("id")){
					p.setParticipantID(getTextContent(nd));
				}else if(nd.getNodeName().equals("name")){
					p.setParticipantName(getTextContent(nd));
				}else if(nd.getNodeName().equals("type")){
					p.setParticipantType(getTextContent(nd));
				}
			}
		}
		return p;
	}

	/**
	 * Marks the subflow as not using the 5x parameter type, then appends the parameters found
	 * under subActivity, each labelled subflow-parameter.
	 */
	private static void cerateParameters4SubActivity(Activity act, Element subAct)
			throws XMLException, WFDefinitionException {
		act.getSubFlowInfo().setParameterType5x(false);
		ProcessParameter para = act.getSubFlowInfo()
				.getProcessParameter();
		createProcessParameter(para, subAct, "subflow-parameter");
	}

	/**
	 * @param e
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createStartActivityStrategy(Activity act, Element e)
			throws XMLException, WFDefinitionException {
		// activateRuleType is read from the activateRule element found directly under the
		// activity.
		StartActivityStrategy start = act.getStartActivityStrategy();
		
		Element activateRule= XML.getElement(e, "activateRule");
		
		start.setActivateRule(getNodeValue(activateRule,"activateRuleType"));
		
		// Only startStrategybyApp reads an applicationInfo under activateRule; every other rule
		// type stores just the rule text.
		if(start.getActivateRule().equals("startStrategybyApp")){
			createToolAppInfo(start.getActivateRuleToolApp(),
					XML.getElement(activateRule,"applicationInfo"));	
		}

	}

	/**
	 * @param act
	 * @param e
	 * @throws XMLException
	 */
	private static void createFormFields(Activity act, Element e)
			throws XMLException {
		// Form fields are appended in document order, reading name, path, data type, required
		// flag, default value, access type, field attribute and description.
		java.util.List<FormField> fieldList = act.getFormFields();
		List formFields = XML.getChildElements(XML.getElement(e, "formFields"),
				"formField");
		// A null or empty formField list leaves the activity's field list unchanged.
		if(formFields==null||formFields.size()==0){
			return;
		}
		for(Object obj:formFields){
			Element formField = (Element)obj;
			FormField f = new FormField();
			NodeList nodes = formField.getChildNodes();
			for(int i=0;i<nodes.getLength();i++){
				Node nd = nodes.item(i);
				if(nd!=null && nd.getNodeType()==Node.ELEMENT_NODE){
					if(nd.getNodeName().equals("name")){
						f.setName(getTextContent(nd));
					}else if(nd.getNodeName().equals("path")){
						f.setPath(getTextContent(nd));
					}else if(nd.getNodeName().equals("dataType")){
						f.setDataType(getTextContent(nd));
					}else if(nd.getNodeName().equals("required")){
						f.setRequired(Boolean.parseBoolean(getTextContent(nd)));
					}else if(nd.getNodeName().equals("defaultValue")){
						f.setDefaultValue(getTextContent(nd));
					}else if(nd.getNodeName().equals("accessType")){
						f.setAccessType(getTextContent(nd));
					}else if(nd.getNodeName().equals("fieldAttribute")){
						f.setFieldAttribute(getTextContent(nd));
					}else if(nd.getNodeName().equals("description")){
						f.setDescription(getTextContent(nd));
					}
				}
			}
			fieldList.add(f);
		}
	}

	/**
	 * @param procPara
	 * @param e
	 * @param paramType
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createProcessParameter(ProcessParameter procPara,
			Element e,String paramType) throws XMLException, WFDefinitionException {

		// Parameters are read from the parameters child of the given element and appended to the
		// ProcessParameter's list in document order.
		Element fpElement = XML.getElement(e, "parameters");
		List parameterElems = XML
				.getChildElements((fpElement), "parameter");
		if (parameterElems == null || parameterElems.size() == 0 ) {
			return;
		}
		// Each parameter is tagged with the caller's paramType after createParameter builds it, so
		// the same reader serves header and subflow parameters.
		List<WFParameter> paraList = procPara.getParameters();
		for (int i = 0; i < parameterElems.size(); i++) {
			Element paramElem = (Element) parameterElems.get(i);
			WFParameter param = createParameter(paramElem);
			param.setParameterType(paramType);
			paraList.add(param);
		}
	}
	
	/**
	 * @param process
	 * @param e
	 * @throws XMLException
	 */
	private static void createProcStarterLists(WFProcess process,
			Element e) throws XMLException {
		
		// The starter type text is stored whatever it is, before the branch.
		String type=getNodeValue(e,"processStarterType");
		process.setProcessStarterType(type);
		
		// A type of all keeps no starter list; any other type, including "" when the element is
		// missing, appends one Participant for each procStarter child.
		if("all".equals(type)){
//			do   nothing
		}else{
			List<Participant> partList= process.getParticipants();
			
			List procStarters = XML.getChildElements(e, "procStarter");
			if(procStarters==null){
				return;
			}
			
			for(Object obj:procStarters){
				Element ele = (Element)obj;
				Participant p = createParticipant(ele);
				partList.add(p);
			}
		}
		
	}
	
	/**
	 * @param obj
	 * @param timeLimit
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createTimeLimit(Object obj, Element timeLimit)
			throws XMLException, WFDefinitionException {
		// Accepts a WFProcess or an Activity and fills the TimeLimitInfo that object returns.
		TimeLimitInfo info = null;		
		if(obj instanceof WFProcess){
			info = ((WFProcess)obj).getTimeLimitInfo();
		}else if(obj instanceof Activity){
			info = ((Activity)obj).getTimeLimitInfo(); 
		}
		
		// A missing or non-true isTimeLimitSet marks the limit unset and returns before either
		// strategy check, so neither exception below can be thrown.
		String isSet= getNodeValue(timeLimit,
				"isTimeLimitSet");
		if(!Boolean.parseBoolean(isSet)){
			info.setTimeLimitSet(false);
			return;
		}else{
			info.setTimeLimitSet(true);
		}
		
		String strategy= 	getNodeValue(timeLimit,
				"timeLimitInfo/timeLimitStrategy");
		info.getFinalLimitInfo().setTimeLimitStrategy(strategy);
		info.getFinalLimitInfo().setRemindMethod(getNodeValue(timeLimit,
				"timeLimitInfo/remindType"));					// 提醒方式
		info.getFinalLimitInfo().setSendMessageForOvertime(Boolean.parseBoolean(getNodeValue(timeLimit,
				"timeLimitInfo/isSendMessageForOvertime")));

		// The designate strategy combines day, hour and minute through CalenderUtil.getPeriodLong.
		// Blank parts count as zero through parseInt, so day 2 with hour and minute missing is
		// passed as (2, 0, 0). The reldata strategy stores only a relevant-data path.
		if(strategy.equals("limit_strategy_designate")){
			
			int minute = parseInt(getNodeValue(timeLimit,
					"timeLimitInfo/minute")); 
			int hour = parseInt(getNodeValue(timeLimit,
					"timeLimitInfo/hour"));
			int day = parseInt(getNodeValue(timeLimit,
					"timeLimitInfo/day"));
			
			
			info.getFinalLimitInfo().setTimeLimitValue(CalenderUtil.getPeriodLong(day, hour, minute));
		
		}else if(strategy.equals("limit_strategy_reldata")){
				
			info.getFinalLimitInfo().setTimeLimitValuePath(							//期限Relevant
					getNodeValue(timeLimit,"timeLimitInfo/relevantData"));
			
		}else{
			// Any other strategy, including "" from a missing element, aborts the whole parse; an
			// enabled time limit must name one of the two strategies.
			throw new WFDefinitionException(" Timelimit strategy error : "
					+ strategy);
		}

		// The remind section is read only after a valid limit strategy, and its strategy, message
		// flag and remind type are stored before being checked.
		String remindStrategy = getNodeValue(timeLimit,
				"remindInfo/remindStrategy");
		info.getRemindInfo().setRemindStrategy(remindStrategy);
		info.getRemindInfo().setSendMessageForRemind(
						Boolean.parseBoolean(getNodeValue(timeLimit, "remindInfo/isSendMessageForRemind")));
						
		info.getRemindInfo().setRemindMethod(getNodeValue(timeLimit,								// 提醒方式
				"remindInfo/remindType"));
		
		// The reldata strategy stores a relevant-data path. The designate strategy builds a period
		// from day1, hour1 and minute1 in the same way as the limit.
		if (remindStrategy.equals("remind_strategy_reldata")) {
				info.getRemindInfo().setRemindRelevantData(									//关联数据
						getNodeValue(timeLimit, "remindInfo/remindRelevantData"));
				
		} else if (remindStrategy.equals("remind_strategy_designate")) {
			
			int minute1 = parseInt(getNodeValue(timeLimit,							      
					"remindInfo/minute1"));
			int hour1 = parseInt(getNodeValue(timeLimit,
					"remindInfo/hour1"));
			int day1 = parseInt(getNodeValue(timeLimit,
					"remindInfo/day1"));
			
				info.getRemindInfo().setRemindTime(CalenderUtil.getPeriodLong(day1, hour1, minute1));
		
		} else {
			// As with the limit strategy, an unknown or missing remind strategy aborts the parse
			// with WFDefinitionException.
			throw new WFDefinitionException(" Remind strategy error : "
					+ remindStrategy);
		}
	
		
	}

	/**
	 * @param process
	 * @param e
	 * @throws XMLException
	 */
	private static void createRelativeDataField(WFProcess process,
			Element e) throws XMLException {
		// Each dataField element becomes one RelativeDataField appended in document order; its
		// type value and class come from the nested dataType element.
		List<RelativeDataField> datafieldList = process.getRelativeDataFields();
		
		List dfList = XML.getChildElements(e, "dataField");
		
		if(dfList==null){
			return;
		}
		
		for(Object obj:dfList){
			Element ele = (Element)obj;
			
			RelativeDataField data = new RelativeDataField();
			data.setName(getNodeValue(ele,"name"));
			data.setDataType(getNodeValue(ele,"dataType/typeValue"));
			data.setTypeClass(getNodeValue(ele,"dataType/typeClass"));
			// A blank isArray counts as false.
			String isArray = getNodeValue(ele,"isArray");
			isArray = StringUtil.isNullOrBlank(isArray)?"false":isArray;
			data.setArray(Boolean.parseBoolean(isArray));
			data.setInitialValue(getNodeValue(ele,"initialValue"));
			data.setDescription(getNodeValue(ele,"description"));
			
			datafieldList.add(data);
			
		}
	}

	/**
	 * 为流程或活动对象添加它的触发动作
	 * 
	 * @param obj
	 * @param trgElement
	 * @throws WFDefinitionException
	 */
	private static void createTriggerEvents(Object obj, Element trgElement)
			throws XMLException, WFDefinitionException {
	
		// A null triggerEvent list returns before the owner's list is looked up, so a missing
		// triggerEvents element adds nothing.
		List teList = XML.getChildElements(trgElement, "triggerEvent");

		List<TriggerEvent> triggerEvents = null;
		if(teList == null){
			return;
		}
		// The owner must be a WFProcess or an Activity; the events go to that object's
		// trigger-event list.
		if(obj instanceof WFProcess){
			triggerEvents = ((WFProcess)obj).getTriggerEvents();
		}else if(obj instanceof Activity){
			triggerEvents = ((Activity)obj).getTriggerEvents();
		}
		
		for(Object o:teList){
			
			Element e = (Element)o;
			// Each event receives its type and description and a tool application read from its
			// own applicationInfo child.
			TriggerEvent event = new TriggerEvent();
			event.setEventType(getNodeValue(e,"eventType"));
			event.setDescription(getNodeValue(e,"description"));
			Element appInfoElement = XML.getElement(e,"applicationInfo");
			ToolAppInfo app = event.getToolAppInfo();
			createToolAppInfo(app, appInfoElement);
			triggerEvents.add(event);	
		}
	}

	/**
	 * @param appInfo
	 * @param appInfoElement
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createToolAppInfo(ToolAppInfo appInfo,
			Element appInfoElement) throws XMLException,
			WFDefinitionException {
		
		// Leaves appInfo untouched when the element is null or its actionType is blank.
		if(appInfoElement==null){
			return;
		}
		String actionType = getNodeValue(appInfoElement,"actionType");
		if(StringUtil.isNullOrBlank(actionType)){
			return;
		}
		appInfo.setApplicationType(actionType);
		// Only pojo, service-component and logic-flow go on to read application details and clear
		// the old-version flag. Any other non-blank action type is stored as the application type
		// and nothing more.
		if ("pojo".equals(actionType) || "service-component".equals(actionType) ||
				"logic-flow".equals(actionType)) {
			
			appInfo.setOldVersion(false);
			
		} else {
			return;
		}
		
		// For the three accepted action types, the application child is read for its uri,
		// transaction type, invoke pattern (stored as syn type), exception strategy and
		// parameters.
		Element application = XML.getElement(appInfoElement,
				"application");
		
		Application app = appInfo.getApplication();
		app.setActionType(actionType);
		NodeList nodes = application.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd!=null && nd.getNodeType()==Node.ELEMENT_NODE){
				if(nd.getNodeName().equals("applicationUri")){
					app.setApplicationUri(getTextContent(nd));
				}else if(nd.getNodeName().equals("transactionType")){
					app.setTransactionType(getTextContent(nd));
				}else if(nd.getNodeName().equals("invokePattern")){
					app.setSynType(getTextContent(nd));
				}else if(nd.getNodeName().equals("exceptionStrategy")){
					app.setExceptionStrategy(getTextContent(nd));
				}
			}
		}
		
		createParemeters4Application(app, application);
	}

	/**
	 * @param app
	 * @param application
	 * @throws XMLException
	 * @throws WFDefinitionException
	 */
	private static void createParemeters4Application(Application app,
			Element application) throws XMLException, WFDefinitionException {
		
		// Application parameters are appended in document order, each labelled
		// application-parameter.
		List<WFParameter> paraList = app.getParameters();
		Element parameters = XML.getElement(application,"parameters");
		List paramEs = XML.getChildElements(parameters, "parameter");
		
		if(paramEs==null){
			return;
		}
		for(int i=0;i<paramEs.size();i++){
			Element paramE = (Element) paramEs.get(i);	
			// Null entries in the element list are skipped rather than turned into empty
			// parameters.
			if(paramE!=null){
				WFParameter param = createParameter(paramE);
				param.setParameterType("application-parameter");
				paraList.add(param);
			}
		}
	}

	/**
	 * @param e
	 * @return
	 * @throws XMLException
	 */
	private static WFParameter createParameter(Element e) throws XMLException {
		// Builds one WFParameter from direct children matched by tag name; the parameter type is
		// left to the caller.
		NodeList nodes = e.getChildNodes();
		
		WFParameter param = new WFParameter();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd==null||nd.getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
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
				// dataType is a nested element: its typeValue child becomes the data type and its
				// typeClass child becomes the catalog, both trimmed by getNodeValue.
				param.setDataType(getNodeValue((Element)nd, "typeValue"));
				param.setCatalog(getNodeValue((Element)nd, "typeClass"));
			}
		}
		return param;
	
	}

	/**
	 * 根据流程定义文件中的activity节点的nodeGraphInfo信息，填充活动的扩展属性
	 * 
	 * @param act
	 * @param e
	 * @throws XMLException
	 */
	private static void createNodeGraphInfo(Activity act, Element e)
			throws XMLException {
		
		// Each child element of nodeGraphInfo is stored in the activity's extend-attribute map
		// under its own tag name with its text. These keys share the map with _EXTEND_NODES and
		// replace any same-named key already there.
		HashMap map = act.getExtendAttribute();
		Element nodeGraphInfo = XML.getElement(e, "nodeGraphInfo");
		NodeList nodes = nodeGraphInfo.getChildNodes();
		for(int i=0;i<nodes.getLength();i++){
			Node nd = nodes.item(i);
			if(nd!=null && nd.getNodeType()==Node.ELEMENT_NODE){
				map.put(nd.getNodeName(),getTextContent(nd));
			}
		}
		
	}

	static String getNodeValue(Element node, String relXql)
			throws XMLException {

		// Walks one child element per path segment: "customURL/urlType" finds customURL under the
		// node, then urlType under that. A segment that is not found returns "" at once.
		String[] pathList = relXql.split("/");
		
		Element tmp=node;
		for (String path : pathList ){
			tmp=XML.getElement(tmp, path);
			if (tmp==null){
				return "";
			}
		}
		// The value comes from XML.getNodeValue; null becomes "", and anything else is trimmed, so
		// callers never receive null or padded text.
		String s= XML.getNodeValue(tmp);
		if(s==null){
			return "";
		}else{
			return s.trim();
			
		}
		
	}

	/**
	 * Unlike getNodeValue this does not trim. DOM getTextContent joins the text of all
	 * descendants, so an element with child elements yields their text run together; the result is
	 * passed through StringUtil.ifNullToBlank.
	 */
	private static String getTextContent(Node nd){
		return StringUtil.ifNullToBlank(nd.getTextContent());
	}
	
	/**
	 * Parses a fixed one-element string and prints each child node's name and DOM type code, then
	 * the ELEMENT_NODE, ENTITY_NODE and TEXT_NODE constants.
	 */
	public static void main(String[] asdf) {
		String s = "<list>asdfasf</list>";
		try {
			Element node = XML.parseString(s).getDocumentElement();
			NodeList nodes = node.getChildNodes();
			
			for (int i=0;i<nodes.getLength();i++){
				
				// The root holds only text, so the loop prints one line, for the node named #text
				// with type 3.
				short type = nodes.item(i).getNodeType();
				String name =nodes.item(i).getNodeName();

				System.out.println("name :"+name+ " type : "+type);
			}
				System.out.println("  element_node type  : " + Node.ELEMENT_NODE);
				System.out.println("  entity_node type  : " + Node.ENTITY_NODE);
				System.out.println("  element type  : " + Node.TEXT_NODE);
		} catch (XMLException e) {

			e.printStackTrace();
		}

	}

	
	/**
	 * A null or blank input gives 0, so an absent day, hour or minute element counts as zero. Any
	 * other non-numeric text, including padded text, still throws NumberFormatException from
	 * Integer.parseInt.
	 */
	public static int parseInt(String s){
		if(StringUtil.isNullOrBlank(s)){
			return 0;
		}
		return Integer.parseInt(s);
	}
}
