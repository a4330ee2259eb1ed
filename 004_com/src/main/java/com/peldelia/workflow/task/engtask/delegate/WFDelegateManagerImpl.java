/*
 * Implements delegation operations on workflow work items, plus a message log kept per process
 * instance. Each delegation method looks up the work item in the instance pool and throws
 * WFServiceException when it is absent. It then builds a TaskDelegateContext with a numeric
 * operation code and hands it to ITaskDelegateHandler.INSTANCE, rethrowing TaskSchedulerException
 * as WFServiceException. Some methods first check the session's permission, and the variants that
 * take a reason text record an operation message once the handler returns. addProcessLog and
 * getProcessLog write and read "message" elements under the "messageList" child of the process
 * instance's attribute entity, and the private finders fall back from the in-memory pool to
 * DataAccessService.
 */
package com.peldelia.workflow.task.engtask.delegate;

import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManager;
import com.peldelia.workflow.task.TaskEngineService;
import com.peldelia.workflow.task.api.ITaskDelegateHandler;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.api.TaskMessageFactory;
import com.peldelia.workflow.task.engine.WFDelegateManager;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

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

public class WFDelegateManagerImpl implements WFDelegateManager {

	/**
	 * Passes a null reassign reason to the five-argument overload, so no operation message is
	 * recorded after delegation.
	 */
	public void delegateWorkItem(WFSessionHandle sessionHandle,
			long workItemID, WFParticipant jwfParticipant[],
			String delegateType) throws WFServiceException, WFReasonableException {

		delegateWorkItem(sessionHandle, workItemID, jwfParticipant, delegateType, null);
	}

	/**
	 * Passes a null reject reason, so the full overload skips recording an operation message.
	 */
	public void rejectDelegatedWorkItem(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException, WFReasonableException {

		rejectDelegatedWorkItem(sessionHandle, workItemID, null);
	}

	/**
	 * Passes a null withdraw reason, so the full overload skips recording an operation message.
	 */
	public void withdrawDelegatedWorkItem(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException, WFReasonableException {

		withdrawDelegatedWorkItem(sessionHandle, workItemID, null);

	}

	/**
	 * Confirms a delegated work item by running the handler with context code 2 and delegate type
	 * 7, then finishing the item. Unlike the reason-taking variants, the lookup comes before the
	 * "executeWorkItem" permission check, so an unknown id reports not-found even to a caller
	 * without permission.
	 */
	public void affirmDelegatedWorkItem(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException, WFReasonableException {

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);
		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				sessionHandle, "executeWorkItem", String.valueOf(workItemID),
				null))
			throw new WFServiceException(
					"you have no permission to this option");

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 2, wi);
		context.setDelegateType(7);
		// The handler runs before the state test, so a work item in any state other than 10 throws
		// only after invoke has already run. That TaskSchedulerException is caught below and
		// rethrown as WFServiceException.
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
			// only a work item in state 10 may be finished (state 12)
			if (wi.getCurrentState() == 10) {
				wi.setCurrentState(12);
				wi.setEndTime(CalenderUtil.getCurrentTimeString());
				// A timer unregistration failure is turned into TaskSchedulerException so the
				// outer catch wraps it like every other failure. The after-finish message is fired
				// only once the state, end time and timer have all been updated.
				try {
					TimerRegisteManager.unRegisteWorkItemTimer(wi);
				} catch (WFEventException e) {
					e.printStackTrace();
					throw new TaskSchedulerException(e, "");
				}
				// The message is built from the already updated work item, so listeners see state
				// 12 and the new end time.
				TaskMessage msgA = TaskMessageFactory.createAfterFinishMsg(
						context, wi);
				TaskMessageCenter.INSTANCE.fireTaskMessage(msgA);
			} else {
				throw new TaskSchedulerException("workitem["
						+ wi.getWorkItemID() + "] has error state:"
						+ wi.getCurrentState());
			}
		} catch (TaskSchedulerException e) {
			e.printStackTrace();
			throw new WFServiceException(e, "");
		}

	}

	/**
	 * Runs the handler with context code 5 and delegate type 5 after an "allWorkItem" permission
	 * check. The work item's state is not changed here, and no message is fired.
	 */
	public void redoDelegatedWorkItem(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException, WFReasonableException {

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);

		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(
				sessionHandle, "allWorkItem", String.valueOf(workItemID),
				null))
			throw new WFServiceException(
					"you have no permission to this operation");

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 5, wi);
		context.setDelegateType(5);
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
	}

	/**
	 * Appends one message element for a work item to the process's messageList. The first message
	 * ever stored gets index "0". Otherwise the new index is one more than the index of the last
	 * stored message with the same workItemID, so indices count per work item rather than per
	 * process.
	 */
	public void addProcessLog(WFSessionHandle sessionHandle, Document dom,
			long processInstID, String activityInstID, String workItemID,
			String operateType, String Logger, String Content, List fieldList,
			List valueList) throws WFServiceException {

		// entityType 0 and the empty second argument are passed unchanged to getEntityChildNode
		// and setEntityChildNode in both branches.
		int entityType = 0;
		WFProcessInstInternal procInst = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(processInstID);
		// findActivityInst throws WFServiceException when the id is in neither the pool nor
		// storage, so activityInstID must be the numeric id of an existing activity instance. This
		// lookup happens before the process instance null check.
		WFActivityInstInternal actInst = findActivityInst(activityInstID);
		String activityDefID = actInst.getActivityDefID();
		if (procInst == null) {
			throw new WFServiceException("can not find processInst["
					+ processInstID + "]");
		}
		WFProcessInstAttrEntity entity = procInst.getProcessInstContext()
				.getProcessInstAttrEntity();
		String path = "messageList";
		// A null result means the process has no messageList yet, which selects the first-message
		// branch below.
		Element mslist = entity.getEntityChildNode(entityType, "", path);
		if (mslist == null) {

			Document dom1 = XML.createDocument();

			Element m = dom1.createElement("message");
			// The time attribute holds fourteen digits, year through seconds, with no separators.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.SIMPLIFIED_CHINESE);
			String curTime = sdf.format(new Date());

			m.setAttribute("index", "0");
			m.setAttribute("from", Logger);
			m.setAttribute("operateType", operateType);
			m.setAttribute("actInstID", activityInstID);
			m.setAttribute("actDefID", activityDefID);


			m.setAttribute("workItemID", workItemID);
			m.setAttribute("time", curTime);

			// Extra attributes are added only when fieldList is non-null and both lists have the
			// same size; a size mismatch drops every extra. Because they are set after the
			// standard attributes, a field named "time" would overwrite the timestamp set just
			// above.
			if (fieldList == null || fieldList.size() != valueList.size()) {
			} else {
				for (int i = 0; i < fieldList.size(); i++) {
					m.setAttribute((String) (fieldList.get(i)),
							(String) (valueList.get(i)));
				}
			}

			// The text is stored through XML.setNodeValue under the name "content". If that fails,
			// the error is printed and the message is still stored without its content.
			try {
				XML.setNodeValue(m, "content", Content);
			} catch (XMLException e) {
				e.printStackTrace();
			}
			// The first message is stored under the "messageList" path, whereas the other branch
			// writes the whole modified list back with an empty path.
			entity.setEntityChildNode(entityType, "", "messageList", m);
		} else {
			// el is a scratch element in the caller's dom that collects copies of this work item's
			// messages. It exists only to find the last one, and dom must be non-null on this
			// branch.
			Element el = dom.createElement(path);
			try {
				NodeList nl = null;
				// xpathLiteral quotes the id so the predicate stays valid XPath even when the id
				// contains quote characters.
				nl = XML.findNodeList(mslist, "message[@workItemID="
						+ xpathLiteral(workItemID) + "]");
				if (nl == null && nl.getLength() <= 0) {
				} else {
					for (int i = 0; i < nl.getLength(); i++) {

						el.appendChild(dom.importNode(nl.item(i), true));
					}
				}

			} catch (XMLException e) {
				e.printStackTrace();
			}
			// The last copied child is the last matching message in the order findNodeList returns
			// them, and its index seeds the next one.
			Element last = (Element) el.getLastChild();
			int lastIndex = 0;
			String Index = "";
			Document dom2 = XML.createDocument();
			Element message = dom2.createElement("message");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.SIMPLIFIED_CHINESE);
			String curTime = sdf.format(new Date());

			if (last == null) {
				message.setAttribute("index", "0");
			} else {
				// For example, if the last matching message has index "4", the new message gets
				// "5". A non-numeric index throws NumberFormatException, which is not caught here.
				lastIndex = Integer.parseInt(last
						.getAttribute("index")) + 1;
				Index = String.valueOf(lastIndex);
				message.setAttribute("index", Index);
			}

			message.setAttribute("from", Logger);
			message.setAttribute("operateType", operateType);
			message.setAttribute("actInstID", activityInstID);
			message.setAttribute("actDefID", activityDefID);
			message.setAttribute("workItemID", workItemID);
			message.setAttribute("time", curTime);

			if (fieldList == null || fieldList.size() != valueList.size()) {
			} else {
				for (int i = 0; i < fieldList.size(); i++) {
					message.setAttribute((String) (fieldList.get(i)),
							(String) (valueList.get(i)));
				}
			}
			try {
				XML.setNodeValue(message, "content", Content);
			} catch (XMLException e) {
				e.printStackTrace();
			}

			// The message was built in the separate document dom2, so it must be imported into
			// mslist's owner document before appendChild. DOM refuses to append a node owned by
			// another document.
			Node n = mslist.getOwnerDocument().importNode(message, true);

			mslist.appendChild(n);
			// Writes the whole list, including the new message, back to the entity.
			entity.setEntityChildNode(entityType, "", "", mslist);
		}

	}

	public List<WFMessage> getProcessLog(WFSessionHandle sessionHandle,
			long processInstID, String activityInstID, String workItemID,
			String activityDefID) throws WFServiceException {

		List<WFMessage> wfmessage = new LinkedList<WFMessage>();
		int entityType = 0;
		String condition = "";
		long proInstID = -1;
		if (StringUtil.isNotNull(workItemID)) {
			WFWorkItemInternal workitm = findWorkItem(workItemID);
			if (workitm != null) {
				workitm.getActivityInstID();
			}
			// On this branch the process id comes from the work item, so the processInstID
			// argument is not used for the lookup.
			proInstID = workitm.getProcessInstID();
			condition = "message[@workItemID=" + xpathLiteral(workItemID) + "]";
		} else if (!"".equals(activityInstID) && activityInstID != null) {
			WFActivityInstInternal actInst = findActivityInst(activityInstID);
			proInstID = actInst.getProcessInstID();
			condition = "message[@actInstID=" + xpathLiteral(activityInstID) + "]";
		} else if (processInstID < 0) {
			throw new WFEngineException(
					"processInstid ,actisntid ,workitemid must have at least one value");
		} else if (!"".equals(activityDefID) && activityDefID != null) {
			proInstID = processInstID;
			condition = "message[@actDefID=" + xpathLiteral(activityDefID) + "]";
		} else {
			proInstID = processInstID;
			condition = "message";
		}

		WFProcessInstInternal procInst = findProcessInst(proInstID);

		if (procInst == null) {
			throw new WFServiceException("can not find processInst["
					+ processInstID + "]");
		}

		// findProcssAttr reloads the attribute entity from storage when the in-memory context
		// cannot supply it.
		WFProcessInstAttrEntity entity = findProcssAttr(procInst);
		String path = "messageList";
		Element mslist = entity.getEntityChildNode(entityType, "", path);
		// Both a missing messageList and an empty match return the same empty list, never null.
		if (mslist == null) {
			return wfmessage;
		} else {
			try {
				NodeList nl = null;
				nl = XML.findNodeList(mslist, condition);
				if (nl == null || nl.getLength() <= 0) {
					return wfmessage;
				} else {

					for (int i = 0; i < nl.getLength(); i++) {
						WFMessage wfmsg = new WFMessage();
						// The message text is read from the "content" value written by
						// addProcessLog. The attributes are then parsed from their string form.
						String content = XML.getNodeValue((Element) (nl.item(i)),
								"content");
						wfmsg.setContent(content);

						// The parsing below expects each attribute node's toString to give
						// name="value". The buffer therefore reads like index="0"from="u1" with no
						// separators between pairs.
						StringBuffer mesageBuffer = new StringBuffer("");
						NamedNodeMap nodeMap = nl.item(i).getAttributes();
						int length = nodeMap.getLength();
						for (int k = 0; k < length; k++) {
							Node node = nodeMap.item(k);
							mesageBuffer.append(node.toString());
						}
						String attr = mesageBuffer.toString();

						// walk the concatenated name="value" pairs
						int j = 0;
						// k is the position of '=', l is the first character after the opening
						// quote, and m is the closing quote. For index="0"from="a" (length 17),
						// the first pass gives k=5, l=7, m=8, which yields "index" and "0". The
						// next pass starts at j=9 with k=13, l=15, m=16, which yields "from" and
						// "a". The loop then stops because j=17 equals the length.
						int k = attr.indexOf('=', 0);
						int l = attr.indexOf('\"', 0) + 1;
						int m = attr.indexOf('\"', l);
						int len = attr.length();
						String attrname = "";
						String attrvalue = "";

						while (j < len) {
							attrname = attr.substring(j, k).trim();
							attrvalue = attr.substring(l, m);

							// Known attribute names map to WFMessage setters. Any other name, such
							// as a field added through addProcessLog's fieldList, goes to
							// addExtendAttrs.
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
						// add(i, ...) appends to the end, because the list holds exactly i
						// messages at this point.
						wfmessage.add(i, wfmsg);
					}
				}
			} catch (XMLException e) {
				throw new WFEngineException(e, "");
			}
			return wfmessage;
		}
	}

	/**
	 * Delegates on behalf of the user named by fromer, with no permission check. A work item in
	 * state 4 is first assigned to fromer. "DELEG" maps to delegate type 1 and "HELP" to 2; any
	 * other text throws, and a null delegateType throws NullPointerException because equals is
	 * called on it.
	 */
	public void delegateWorkItem4Person(WFSessionHandle sessionHandle,
			long workItemID, String fromer, WFParticipant jwfParticipant[],
			String delegateType) throws WFServiceException, WFReasonableException {

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);

		if (wi.getCurrentState() == 4) {
			TaskEngineService.getWorkItemManager().getWorkItemToPerson(
					sessionHandle, fromer, workItemID);
		}

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 1, wi);
		if (delegateType.equals("DELEG")) {
			context.setDelegateType(1);
		} else if (delegateType.equals("HELP")) {
			context.setDelegateType(2);
		} else {
			throw new WFServiceException("Delegate type error : " + delegateType);
		}
		// Only the first participant with in-type "EXE" is used, and only its id, for the
		// self-delegation check below.
		List list = wi.getWorkItemContext()
				.findAllWIParticipant();
		Iterator it = list.iterator();
		String partiID = null;
		while (it.hasNext()) {
			WFWIParticipant wipar = (WFWIParticipant) it.next();
			if ("EXE".equals(wipar
					.getPartiInType())) {
				partiID = wipar.getParticipantID();
				break;
			}
		}

		for (int i = 0; i < jwfParticipant.length; i++) {
			context.setDelegater(jwfParticipant[i]);
		}
		// This check compares ids only, not participant types, and throws code 21050001. It
		// applies only when exactly one target was given; with two targets, one of which is the
		// current executor, it passes.
		if (context.getDelegaterListSize()==1 && partiID!=null && partiID.equals(((WFParticipant)context.getDelegaterList().get(0)).getId())){
			throw new WFServiceException(21050001);
		}
		// fromer is wrapped as a participant of the leaf participant type rather than being looked
		// up.
		WFParticipant fromerP = new WFParticipant(fromer,WFParticipantUtil.getLeafParticipantType());
		context.setFromer(fromerP);

		if (context.getDelegaterListSize() == 0) {
			throw new WFServiceException(
					"Participant error : The participant is requisite  ");
		}
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
	}

	/**
	 * Delegates without a permission check and refuses outright a work item in state 4, instead of
	 * assigning it first. The delegating party is taken from the work item's current "EXE"
	 * participant rather than from the session.
	 */
	public void delegateWorkItemDirectly(WFSessionHandle sessionHandle,
			long workItemID, WFParticipant jwfParticipant[],
			String delegateType) throws WFServiceException, WFReasonableException {

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);
		if (4 == wi.getCurrentState()) {
			throw new WFServiceException(
					"can't delegate the workItem as the workItem "
							+ workItemID + " is in "
							+ 4);
		}

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 1, wi);
		if (delegateType.equals("DELEG")) {
			context.setDelegateType(1);
		} else if (delegateType.equals("HELP")) {
			context.setDelegateType(2);
		} else {
			throw new WFServiceException("Delegate type error : " + delegateType);
		}

		List list = wi.getWorkItemContext()
				.findAllWIParticipant();
		Iterator it = list.iterator();
		WFWIParticipant parti = null;
		while (it.hasNext()) {
			WFWIParticipant wipar = (WFWIParticipant) it.next();
			if ("EXE".equals(wipar
					.getPartiInType())) {
				parti = wipar;
				break;
			}
		}

		// parti is whatever the loop found, which is null when no participant has in-type "EXE".
		context.setFromer(WFParticipantUtil.adapt(parti));

		for (int i = 0; i < jwfParticipant.length; i++) {
			context.setDelegater(jwfParticipant[i]);
		}
		if (context.getDelegaterListSize() == 0) {
			throw new WFServiceException(
					"Participant error : The participant is requisite  ");
		}
		// Rejects delegation only when the single target matches the executor in both id and type.
		// For example, an executor with id "u1" and type T against one target with id "u1" and
		// typeCode T is refused, while the same id with a different type passes.
		if (context.getDelegaterListSize() == 1
				&& parti != null
				&& parti.getParticipantID().equals(
						((WFParticipant) context.getDelegaterList().get(0)).getId())
				&& parti.getParticipantType().equals(
						((WFParticipant) context.getDelegaterList().get(0))
								.getTypeCode())) {
			throw new WFServiceException("cann't delegate to self");
		}
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
	}

	/**
	 * Builds an XPath 1.0 string literal for value; a null value becomes the text "null". Text
	 * without a double quote is wrapped in double quotes, and text with a double quote but no
	 * single quote is wrapped in single quotes. Text with both is split on double quotes and
	 * joined with concat: a"b'c becomes concat("a", '"', "b'c").
	 */
	private static String xpathLiteral(String value) {
		String text = String.valueOf(value);
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		// The -1 limit keeps trailing empty parts, so a leading or trailing double quote still
		// produces its '"' piece in the concat.
		String[] parts = text.split("\"", -1);
		StringBuilder sb = new StringBuilder("concat(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", '\"', ");
			}
			sb.append('"').append(parts[i]).append('"');
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Looks in the in-memory pool first, then loads from DataAccessService with flag 1. It throws
	 * WFServiceException if both miss. A non-numeric id reaches Long.valueOf only on the fallback
	 * path and then throws NumberFormatException.
	 */
	private WFWorkItemInternal findWorkItem(String workItemID)
			throws WFServiceException {

		WFWorkItemInternal workitem = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (workitem != null) {
			return workitem;
		}

		DataAccessService dasService = WFServiceFactory
				.getService(DataAccessService.class);
		workitem = dasService.findWorkItemByID(Long.valueOf(workItemID)
				.longValue(), 1);
		if (null == workitem) {
			throw new WFServiceException("cann't find workitem[" + workItemID
					+ "]");
		}

		return workitem;
	}

	/**
	 * Same pool-then-storage lookup as findWorkItem, for activity instances. It also parses the id
	 * with Long.valueOf on the fallback path.
	 */
	private WFActivityInstInternal findActivityInst(String actInstID)
			throws WFServiceException {
		WFActivityInstInternal actInst = WFServiceFactory.getService(
				IWFInstancePool.class).findActivityInstanceByID(actInstID);
		if (actInst != null) {
			return actInst;
		} else {
			DataAccessService dasService = WFServiceFactory
					.getService(DataAccessService.class);
			actInst = dasService.findActivityInstanceByID(Long.valueOf(
					actInstID).longValue(), 1);

			if (null == actInst) {
				throw new WFServiceException("cann't find actInst[" + actInstID
						+ "]");
			}
		}
		return actInst;
	}

	/**
	 * Same pool-then-storage lookup for process instances, so it either returns a non-null
	 * instance or throws.
	 */
	private WFProcessInstInternal findProcessInst(long proInstID)
			throws WFServiceException {

		WFProcessInstInternal procInst = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(proInstID);
		if (procInst != null) {
			return procInst;
		}
		DataAccessService dasService = WFServiceFactory
				.getService(DataAccessService.class);
		procInst = dasService.findProcessInstanceByID(proInstID, 1);
		if (null == procInst) {
			throw new WFServiceException("cann't find procInst[" + proInstID
					+ "]");
		}

		return procInst;
	}

	/**
	 * Any Throwable from the context chain, including a NullPointerException from a null context,
	 * falls back to loading the attributes from storage. A null entity from either source ends in
	 * WFServiceException.
	 */
	private WFProcessInstAttrEntity findProcssAttr(WFProcessInstInternal procInst)
			throws WFServiceException {

		WFProcessInstAttrEntity entity;
		try {
			entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			if (null == entity) {
				entity = loadProcInstAttribute(procInst.getProcessInstID());
			}
		} catch (Throwable th) {
			entity = loadProcInstAttribute(procInst.getProcessInstID());
		}
		if (null == entity) {
			throw new WFServiceException("cann't find procInstAttr["
					+ procInst.getProcessInstID() + "]");
		}

		return entity;
	}

	/**
	 * Builds a new attribute entity from the persisted string. When nothing is stored, a minimal
	 * document with an empty root/data is used, so the entity always has content. A
	 * DataAccessException is wrapped as WFServiceException.
	 */
	private WFProcessInstAttrEntity loadProcInstAttribute(long procInstID)
			throws WFServiceException {

		WFProcessInstAttrEntity ent = new WFProcessInstAttrEntity(procInstID);

		String persistenceString = null;
		try {
			DataAccessService dasService = WFServiceFactory
					.getService(DataAccessService.class);
			persistenceString = dasService.loadProcessInstAttrDataString(
					procInstID, 1);

		} catch (DataAccessException e) {
			throw new WFServiceException(e);
		}

		if (persistenceString != null && !"".equals(persistenceString)) {
			ent.setString(persistenceString);
		} else {
			ent
					.setString("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><data></data></root>");
		}
		return ent;
	}

	/**
	 * The permission check on "allWorkItem" runs before the lookup. A work item in state 4 is
	 * first assigned to the session user. The handler runs next, and only if it succeeds is a
	 * DELEG operation message recorded for each target participant, with the session user as
	 * producer and the participant's global id as receiver.
	 */
	public void delegateWorkItem(WFSessionHandle sessionHandle, long workItemID,
			WFParticipant[] participants, String delegateType, String reassignReason)
			throws WFServiceException, WFReasonableException {

		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(sessionHandle, "allWorkItem",
				String.valueOf(workItemID), null)) {
			throw new WFServiceException("you have no permission to this option");
		}

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);

		if (4 == wi.getCurrentState()) {
			TaskEngineService.getWorkItemManager().getWorkItemToSelf(sessionHandle, workItemID);
		}

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 1, wi);
		if (delegateType.equals("DELEG")) {
			context.setDelegateType(1);
		} else if (delegateType.equals("HELP")) {
			context.setDelegateType(2);
		} else {
			throw new WFServiceException("Delegate type error : " + delegateType);
		}

		List list = wi.getWorkItemContext().findAllWIParticipant();
		Iterator it = list.iterator();
		WFWIParticipant parti = null;
		while (it.hasNext()) {
			WFWIParticipant wipar = (WFWIParticipant) it.next();
			if ("EXE".equals(wipar
					.getPartiInType())) {
				parti = wipar;
				break;
			}
		}


		for (int i = 0; i < participants.length; i++) {
			context.setDelegater(participants[i]);
		}
		// The self-delegation check comes before the empty-list check. With no targets the size is
		// 0, so it is skipped and the empty check below throws.
		if (context.getDelegaterListSize() == 1
				&& parti != null
				&& parti.getParticipantID().equals(
						((WFParticipant) context.getDelegaterList().get(0)).getId())
				&& parti.getParticipantType().equals(
						((WFParticipant) context.getDelegaterList().get(0))
								.getTypeCode())) {
			throw new WFServiceException("cann't delegate to self");
		}

		if (context.getDelegaterListSize() == 0) {
			throw new WFServiceException("Participant error : The participant is requisite  ");
		}
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);

		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
		// The messages are added after the handler returns, so a failed delegation records
		// nothing. A blank reason also records nothing.
		if (StringUtil.isNotNullAndBlank(reassignReason)) {
			String producer = sessionHandle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.DELEG.name();
			for (WFParticipant wfParticipant : participants) {
				String receiver = ParticipantConstUtil
						.getGlobalWFParticipantID(wfParticipant);
				WFCommonEngineService.getOptMsgManager().addWorkItemMessage(
						sessionHandle, workItemID, producer, receiver, optType,
						reassignReason);
			}

		}

	}

	/**
	 * Rejects a delegation with context code 3 after an "allWorkItem" permission check, first
	 * assigning a state-4 work item to the session user. A non-blank reason is recorded as a
	 * REJECT message with no receiver.
	 */
	public void rejectDelegatedWorkItem(WFSessionHandle sessionHandle,
			long workItemID, String rejectReason) throws WFServiceException,
			WFReasonableException {

		if (!TaskEngineService.getSecruityManager().isHasAccessPermission(sessionHandle, "allWorkItem",
				String.valueOf(workItemID), null)) {
			throw new WFServiceException("you have no permission to this option");
		}

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);

		if (4 == wi.getCurrentState()) {
			TaskEngineService.getWorkItemManager().getWorkItemToSelf(sessionHandle, workItemID);
		}

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 3, wi);
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
		if (StringUtil.isNotNullAndBlank(rejectReason)) {
			String producer = sessionHandle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.REJECT.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(
					sessionHandle, workItemID, producer, null, optType, rejectReason);
		}
	}

	/**
	 * Withdraws a delegation with context code 6, with no permission check and no state handling
	 * before the handler runs. A non-blank reason is recorded afterwards as a WITHDRAW message
	 * with a null receiver.
	 */
	public void withdrawDelegatedWorkItem(WFSessionHandle sessionHandle,
			long workItemID, String withdrawReason) throws WFServiceException,
			WFReasonableException {

		WFWorkItemInternal wi = WFServiceFactory.getService(
				IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null)
			throw new WFServiceException(
					"can't find the workItem by workItemID : " + workItemID);

		TaskDelegateContext context = TaskContextFactory
				.getTaskDelegateContext(sessionHandle, 6, wi);
		try {
			ITaskDelegateHandler.INSTANCE.invoke(context);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e, "");
		}
		if (StringUtil.isNotNullAndBlank(withdrawReason)) {
			String producer = sessionHandle.getPrivateInfo().getUserID();
			String optType = WFOptMsg.OperationType.WITHDRAW.name();
			WFCommonEngineService.getOptMsgManager().addWorkItemMessage(
					sessionHandle, workItemID, producer, null, optType, withdrawReason);
		}
	}

}
