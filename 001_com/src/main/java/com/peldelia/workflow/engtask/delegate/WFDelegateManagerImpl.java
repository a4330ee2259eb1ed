/*
 * Implements the delegation operations on work items and a per-process message log. Each
 * delegation method looks up the work item in the instance pool and builds a TaskDelegateContext
 * with an operation code. It hands that context to ITaskDelegateHandler.INSTANCE and rethrows any
 * TaskSchedulerException as a WFServiceException. addProcessLog appends "message" elements under a
 * "messageList" node of the process instance's attribute entity. getProcessLog reads those
 * elements back, filtered by work item, activity instance, activity definition, or not at all.
 */
package com.peldelia.workflow.engtask.delegate;

import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFDelegateManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.timer.TimerRegisteManager;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.task.api.ITaskDelegateHandler;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.api.TaskMessageFactory;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no fields, so every call works only from its arguments and from objects reached through
 * ServiceFactory and EngineService.
 */
public class WFDelegateManagerImpl implements WFDelegateManager {



	/**
	 * The caller needs the "allWorkItem" permission on this item. The delegate type string maps to
	 * a numeric type: "DELEG" becomes 1 and "HELP" becomes 2; any other string is rejected. Every
	 * element of the participant array is added as a delegatee before the checks on the delegatee
	 * list run.
	 */
	public void delegateWorkItem(WFSessionHandle handle, long workItemID, WFParticipant[] participant, String delegateType) throws WFServiceException, WFReasonableException {
		// check permission
		if (!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem", String.valueOf(workItemID), null)) {
			throw new WFServiceException("you have no permission to this option");
		}

		WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find the workItem by workItemID : " + workItemID);
		}

		// A work item in state 4 is first taken over by the calling session through
		// getWorkItemToSelf, before the delegate context is built.
		if (4 == wi.getCurrentState()) {
			EngineService.getWorkItemManager().getWorkItemToSelf(handle, workItemID);
		}

		TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(handle, 1, wi);

		if (delegateType.equals("DELEG")) {
			context.setDelegateType(1);
		} else if (delegateType.equals("HELP")) {
			context.setDelegateType(2);
		} else {
			throw new WFServiceException("Delegate type error : " + delegateType);
		}

		// Finds the first work item participant whose in-type is "EXE"; later ones are ignored. If
		// there is none, parti stays null and the self-delegation check below is skipped.
		List list = wi.getWorkItemContext().findAllWIParticipant();
		Iterator it = list.iterator();
		WFWIParticipant parti = null;
		while (it.hasNext()) {
			WFWIParticipant wipar = (WFWIParticipant) it.next();
			if ("EXE".equals(wipar.getPartiInType())) {
				parti = wipar;
				break;
			}
		}

		for (int i = 0; i < participant.length; i++) {
			context.setDelegater(participant[i]);
		}

		// The check fires only for exactly one delegatee that matches the EXE participant on both
		// id and type code. For example, delegating to [self] throws, while [self, other] passes
		// on to the handler.
		if (context.getDelegaterListSize() == 1 && (parti != null) && parti.getParticipantID().equals(((WFParticipant) context.getDelegaterList().get(0)).getId()) && parti.getParticipantType().equals(((WFParticipant) context.getDelegaterList().get(0)).getTypeCode())) {
			throw new WFServiceException("cann't delegate to self");
		}

		// An empty participant array ends here, after the type check and the self check have
		// already run.
		if (context.getDelegaterListSize() == 0) {
			throw new WFServiceException("Participant error : The participant is requisite  ");
		}
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}

	}


	/**
	 * Needs the "allWorkItem" permission, takes over state-4 items the same way delegateWorkItem
	 * does, and then invokes the handler with operation code 3.
	 */
	public void rejectDelegatedWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {
		// check permission
		if (!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem", String.valueOf(workItemID), null)) {
			throw new WFServiceException("you have no permission to this option");
		}

		WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find the workItem by workItemID : " + workItemID);
		}

		if (4 == wi.getCurrentState()) {
			EngineService.getWorkItemManager().getWorkItemToSelf(handle, workItemID);
		}

		TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(handle, 3, wi);
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}

	}


	/**
	 * Only the pool lookup comes before the handler call with operation code 6. No access check
	 * and no state-4 takeover happen here.
	 */
	public void withdrawDelegatedWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {

		WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find the workItem by workItemID : " + workItemID);
		}

		TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(handle, 6, wi);
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}

	}


	/**
	 * The item is looked up before the permission check, and this method checks "executeWorkItem"
	 * rather than "allWorkItem". The context uses operation code 2 with delegate type 7.
	 */
	public void affirmDelegatedWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {
		WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find the workItem by workItemID : " + workItemID);
		}

		if (!EngineService.getSecruityManager().isHasAccessPermission(handle, "executeWorkItem", String.valueOf(workItemID), null)) {
			throw new WFServiceException("you have no permission to this option");
		}

		TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(handle, 2, wi);
		context.setDelegateType(7);

		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
			// The handler must leave the item in state 10. Any other state raises a
			// TaskSchedulerException, which the outer catch wraps like a handler failure.
			if (wi.getCurrentState() != 10) {
				throw new TaskSchedulerException("workitem[" + wi.getWorkItemID() + "] has error state:" + wi.getCurrentState());
			}
			// After the state check, the item moves to state 12 and gets an end time. Its timer is
			// then unregistered, and an after-finish message is fired, in that order.
			wi.setCurrentState(12);
			wi.setEndTime(CalenderUtil.getCurrentTimeString());
			try {
				TimerRegisteManager.unRegisteWorkItemTimer(wi);
			} catch (WFEventException e) {
				e.printStackTrace();
				// A timer failure is rewrapped as a TaskSchedulerException so that it reaches the
				// single outer catch and leaves as a WFServiceException.
				throw new TaskSchedulerException(e, "");
			}
			TaskMessage msgA = TaskMessageFactory.createAfterFinishMsg(context, wi);
			TaskMessageCenter.INSTANCE.fireTaskMessage(msgA);
		} catch (TaskSchedulerException e) {
			e.printStackTrace();
			throw new WFServiceException(e, "");
		}

	}



	/**
	 * Uses 5 both as the operation code and as the delegate type, after the lookup and the
	 * "allWorkItem" permission check.
	 */
	public void redoDelegatedWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {
		WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find the workItem by workItemID : " + workItemID);
		}

		if (!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem", String.valueOf(workItemID), null)) {
			throw new WFServiceException("you have no permission to this operation");
		}

		TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(handle, 5, wi);
		context.setDelegateType(5);
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}

	}


	/**
	 * Appends one log entry to the process instance's message list, keyed by work item id. The
	 * activity instance is checked before the process instance, so a bad activity id is reported
	 * even when the process id is also bad.
	 */
	public void addProcessLog(WFSessionHandle handle, Document dom, long processInstID, String activityInstID, String workItemID, String operateType, String Logger, String Content, List fieldList, List valueList) throws WFServiceException {
		int entityType = 0;
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstID);
		WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(activityInstID);
		if (actInst == null) {
			throw new WFServiceException("can not find activityInst[" + activityInstID + "]");
		}
		String activityDefID = actInst.getActivityDefID();
		if (procInst == null) {
			throw new WFServiceException("can not find processInst[" + processInstID + "]");
		}
		WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
		String path = "messageList";
		Element mslist = entity.getEntityChildNode(entityType, "", path);
		// When no message list exists yet, the first entry is built in a fresh document with index
		// 0 and stored under the path "messageList".
		if (mslist == null) {
			Document dom1 = XML.createDocument();
			Element m = dom1.createElement("message");
			// Times are written as yyyyMMddHHmmss. For example, 14:05:09 on day 3 of month 7 of
			// year 2000 is written as 20000703140509.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
			String curTime = sdf.format(new Date());
			m.setAttribute("index", "0");
			m.setAttribute("from", Logger);
			m.setAttribute("operateType", operateType);
			m.setAttribute("actInstID", activityInstID);
			m.setAttribute("actDefID", activityDefID);
			m.setAttribute("workItemID", workItemID);
			m.setAttribute("time", curTime);
			// Extra attributes are added only when fieldList is non-null and has the same size as
			// valueList. Otherwise they are skipped without an error, and the entry is still
			// written.
			if (fieldList != null && fieldList.size() == valueList.size()) {
				for (int i = 0; i < fieldList.size(); i++) {
					m.setAttribute((String) fieldList.get(i), (String) valueList.get(i));
				}
			}
			try {
				// The content text goes into a "content" child through XML.setNodeValue. An
				// XMLException is printed and the entry is stored without it.
				XML.setNodeValue(m, "content", Content);
			} catch (XMLException e) {
				e.printStackTrace();
			}
			entity.setEntityChildNode(entityType, "", "messageList", m);
		} else {
			// A scratch element in the caller's dom collects copies of this work item's existing
			// messages. It is used only to find the last index and is never attached.
			Element el = dom.createElement(path);
			try {
				NodeList nl = null;
				nl = XML.findNodeList(mslist, "message[@workItemID=\"" + workItemID + "\"]");
				if (nl != null && nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						el.appendChild(dom.importNode(nl.item(i), true));
					}
				}
			} catch (XMLException e) {
				e.printStackTrace();
			}

			// Indexes count per work item, not across the whole list. If work item "7" already has
			// entries with indexes 0 and 1, the new entry gets 2. A work item with no entries
			// starts again at 0.
			Element last = (Element) el.getLastChild();
			int lastIndex = 0;
			String Index = "";
			Document dom2 = XML.createDocument();
			Element message = dom2.createElement("message");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
			String curTime = sdf.format(new Date());
			if (last == null) {
				message.setAttribute("index", "0");
			} else {
				// A stored index that is not an integer makes parseInt throw
				// NumberFormatException, and nothing is appended.
				lastIndex = Integer.parseInt(last.getAttribute("index"));
				lastIndex++;
				Index = String.valueOf(lastIndex);
				message.setAttribute("index", Index);
			}
			message.setAttribute("from", Logger);
			message.setAttribute("operateType", operateType);
			message.setAttribute("actInstID", activityInstID);
			message.setAttribute("actDefID", activityDefID);
			message.setAttribute("workItemID", workItemID);
			message.setAttribute("time", curTime);
			if (fieldList != null && fieldList.size() == valueList.size()) {
				for (int i = 0; i < fieldList.size(); i++) {
					message.setAttribute((String) fieldList.get(i), (String) valueList.get(i));
				}
			}
			try {
				XML.setNodeValue(message, "content", Content);
			} catch (XMLException e) {
				e.printStackTrace();
			}
			// The message was created in its own document. It must be imported into the list's
			// owner document before appendChild, because DOM rejects nodes that belong to another
			// document.
			Node n = mslist.getOwnerDocument().importNode(message, true);
			mslist.appendChild(n);
			// In this branch the updated list itself is passed back with an empty path. The
			// first-entry branch instead passes the message with the path "messageList".
			entity.setEntityChildNode(entityType, "", "", mslist);
		}

	}


	/**
	 * Picks the filter by priority: a non-empty workItemID first, then activityInstID, then
	 * processInstID >= 0 with an optional activityDefID. The processInstID argument is used only
	 * in that last case, because the other two derive the process from their own instance.
	 */
	public List<WFMessage> getProcessLog(WFSessionHandle handle, long processInstID, String activityInstID, String workItemID, String activityDefID) throws WFServiceException {
		List<WFMessage> wfmessage = new LinkedList<WFMessage>();
		int entityType = 0;
		long proInstID;
		String condition = "";
		if (StringUtil.isNotNull(workItemID)) {
			// If the work item is not found, actInstID stays 0, and activity instance 0 is looked
			// up instead.
			WFWorkItemInternal workitm = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			long actInstID = 0;
			if (workitm != null) {
				actInstID = workitm.getWorkItemContext().getOwnerActivityInst().getActivityInstID();
			}
			proInstID = ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID).getActivityInstContext().getOwnerProcessInstance().getProcessInstID();
			condition = "message[@workItemID=\"" + workItemID + "\"]";
		} else if (activityInstID != null && !activityInstID.equals("")) {
			WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(activityInstID);
			if (actInst == null) {
				throw new WFServiceException("can not find activityInst[" + activityInstID + "]");
			}
			proInstID = actInst.getActivityInstContext().getOwnerProcessInstance().getProcessInstID();
			condition = "message[@actInstID=\"" + activityInstID + "\"]";
		} else if (processInstID >= 0) {
			if (activityDefID != null && !activityDefID.equals("")) {
				proInstID = processInstID;
				condition = "message[@actDefID=\"" + activityDefID + "\"]";
			} else {
				proInstID = processInstID;
				condition = "message";
			}
		} else {
			// This is reached only when workItemID and activityInstID are both empty and
			// processInstID is negative.
			throw new WFEngineException("processInstid ,actisntid ,workitemid must have at least one value");
		}
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool().findProcessInstanceByID(proInstID);
		if (procInst == null) {
			throw new WFServiceException("can not find processInst[" + processInstID + "]");
		}
		WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
		String path = "messageList";
		Element mslist = entity.getEntityChildNode(entityType, "", path);
		// A process that has never been logged returns an empty list instead of failing.
		if (mslist == null) {
			return wfmessage;
		}
		try {
			NodeList nl = null;
			nl = XML.findNodeList(mslist, condition);
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					WFMessage wfmsg = new WFMessage();
					String content = XML.getNodeValue((Element) nl.item(i), "content");
					wfmsg.setContent(content);

					// Each attribute node's string form, such as name="value", is concatenated
					// with no separator. The result is then scanned by hand below.
					StringBuffer mesageBuffer = new StringBuffer("");
					NamedNodeMap nodeMap = nl.item(i).getAttributes();
					int length = nodeMap.getLength();
					for (int k = 0; k < length; k++) {
						Node node = nodeMap.item(k);
						mesageBuffer.append(node.toString());
					}
					// split the concatenated name="value" pairs back into attributes
					String attr = mesageBuffer.toString();
					// Within each pair, j marks where the name starts, k is the '=', l is the
					// first character after the opening quote, and m is the closing quote. The
					// loop stops once j passes the end of the string.
					int j = 0, k = attr.indexOf('=', 0), l = attr.indexOf('\"', 0) + 1, m = attr.indexOf('\"', l), len = attr.length();
					String attrname = "", attrvalue = "";
					// Trace for attr = index="0"from="u1". The first pass reads the name "index"
					// from [0,k) and the value "0" from [l,m). Then j = m+1 points at 'f', and the
					// second pass reads "from" and "u1".
					while (j < len) {
						attrname = attr.substring(j, k).trim();
						attrvalue = attr.substring(l, m);
						if (attrname.equals("index")) {
							wfmsg.setIndex(attrvalue);
						} else if (attrname.equals("from")) {
							wfmsg.setFrom(attrvalue);
						} else if (attrname.equals("operateType")) {
							wfmsg.setOperateType(attrvalue);
						} else if (attrname.equals("actInstID")) {
							wfmsg.setActInstID(attrvalue);
						} else if (attrname.equals("actDefID")) {
							wfmsg.setActDefID(attrvalue);
						} else if (attrname.equals("workItemID")) {
							wfmsg.setWorkItemID(attrvalue);
						} else if (attrname.equals("time")) {
							wfmsg.setTime(attrvalue);
						} else {
							wfmsg.addExtendAttrs(attrname, attrvalue);
						}
						j = m + 1;
						k = attr.indexOf('=', j);
						l = attr.indexOf('\"', k) + 1;
						m = attr.indexOf('\"', l);
					}
					// Index i always equals the current list size here, so entries keep the
					// document order of the matched nodes.
					wfmessage.add(i, wfmsg);
				}
			}
			return wfmessage;
		} catch (XMLException e) {
			throw new WFEngineException(e, "");
		}
	}


	/**
	 * Works like delegateWorkItem, except that no permission check is made and a state-4 item is
	 * taken over on behalf of the user in fromer rather than the session user.
	 */
	public void delegateWorkItem4Person(WFSessionHandle handle, long workItemID, String fromer, WFParticipant[] participant, String delegateType) throws WFServiceException, WFReasonableException {
		WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("can't find the workItem by workItemID : " + workItemID);
		}

		if (wi.getCurrentState() == 4) {
			EngineService.getWorkItemManager().getWorkItemToPerson(handle, fromer, workItemID);
		}

		TaskDelegateContext context = TaskContextFactory.getTaskDelegateContext(handle, 1, wi);
		if (delegateType.equals("DELEG")) {
			context.setDelegateType(1);
		} else if (delegateType.equals("HELP")) {
			context.setDelegateType(2);
		} else {
			throw new WFServiceException("Delegate type error : " + delegateType);
		}

		List list = wi.getWorkItemContext().findAllWIParticipant();
		Iterator it = list.iterator();
		String partiID = null;
		while (it.hasNext()) {
			WFWIParticipant wipar = (WFWIParticipant) it.next();
			if ("EXE".equals(wipar.getPartiInType())) {
				partiID = wipar.getParticipantID();
				break;
			}
		}

		for (int i = 0; i < participant.length; i++) {
			context.setDelegater(participant[i]);
		}
		// The self check compares only the participant id, not the type. A match throws the coded
		// exception 21050001 instead of a text message.
		if (context.getDelegaterListSize() == 1 && partiID != null && partiID.equals(((WFParticipant) context.getDelegaterList().get(0)).getId())) {
			throw new WFServiceException(21050001);
		}

		// The fromer string becomes a participant with the leaf participant type and is recorded
		// as the delegating party before the empty-list check runs.
		WFParticipant fromerP = new WFParticipant(fromer, WFParticipantUtil.getLeafParticipantType());
		context.setFromer(fromerP);
		if (context.getDelegaterListSize() == 0) {
			throw new WFServiceException("Participant error : The participant is requisite  ");
		}
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
	}
}
