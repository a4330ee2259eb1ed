/*
 * Decides which next activities of a work item's activity let a user choose participants, and
 * stores and reads those choices per process instance. Each public method resolves the work item
 * through the instance pool and throws if it is missing. The two query methods find candidate next
 * activities through queryPossibleNextActs, which reads the process definition. Candidates are
 * kept when their participant type is "organization-list" and appointment is allowed. Chosen
 * participants are saved by appointNextActParticipant as a "list" element in the process instance
 * attribute entity. They are read back from there by queryNextActsNeedAppointParticipant and
 * queryAppointedNextActParticipant, which look up the same entity type 3 and activity ID.
 */
package com.peldelia.workflow.engproc.appointparti;

import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFAppointParticipantManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

public abstract class WFAppointParticipantManagerImpl implements WFAppointParticipantManager {

	/*
	 *  (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WFAppointParticipantManager#isNeedAppointNextActsParticipant(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public boolean isNeedAppointNextActsParticipant(WFSessionHandle handle, long workItemID)
		throws WFServiceException {
	
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);

		if (workItemObj != null) {
			String actDefID = workItemObj.getActivityDefID();
			long procDefID = workItemObj.getProcessDefID();

			// For a free-path activity the candidates come from its free range strategy rather
			// than the defined transitions, so the answer can change with that strategy alone.
			List possibleNextActs = queryPossibleNextActs(handle, procDefID, actDefID);
			for (int i = 0; possibleNextActs.size() > 0 && i < possibleNextActs.size(); i++) {
				Activity act = (Activity) possibleNextActs.get(i);

				String participantType = act.getManualInfo().getParticipantInfo().getParticipantType();
				// 如果下一个Act是列表类型的，且allowAppointParticipants=true，则需要指定参与者
				if (participantType.equals("organization-list") && act.getManualInfo().isAllowAppointParticipants()) {
					return true;
				}
			}
		} else {
			throw new WFServiceException("isNeedAppointNextActsParticipant:workItemID=" + workItemID + "doesn't exist!");
		}

		return false;

	}

	/*
	 *  (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WFAppointParticipantManager#queryNextActsNeedAppointParticipant(com.peldelia.workflow.api.engine.WFSessionHandle, long,
	 * 						java.util.Hashtable)
	 */
	public Activity[] queryNextActsNeedAppointParticipant(
		WFSessionHandle handle,
		long workItemID,
		Hashtable<String, List<Participant>> actParticipantTable)
		throws WFServiceException {
	
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);

		List nextActList = new ArrayList();
		if (workItemObj != null) {
			String actDefID = workItemObj.getActivityDefID();
			long procDefID = workItemObj.getProcessDefID();

			List possibleNextActs = queryPossibleNextActs(handle, procDefID, actDefID);
			for (int i = 0; possibleNextActs.size() > 0 && i < possibleNextActs.size(); i++) {
				Activity act = (Activity) possibleNextActs.get(i);

				// This filter is the same test used by isNeedAppointNextActsParticipant, so this
				// method returns a non-empty array exactly when that one returns true for the same
				// work item.
				String participantType = act.getManualInfo().getParticipantInfo().getParticipantType();
				// 如果下一个Act是列表类型的，且allowAppointParticipants=true，则需要指定参与者
				if (participantType.equals("organization-list") && act.getManualInfo().isAllowAppointParticipants()) {
					nextActList.add(act);
				}
			}

			long procInstID = workItemObj.getProcessInstID();

			for (int j = 0; nextActList.size() > 0 && j < nextActList.size(); j++) {
				Activity act = (Activity) nextActList.get(j);
				String entityID = act.getId();
				int entityType = 3;
				// The process instance is looked up again for every matching activity, although
				// procInstID does not change inside the loop.
				WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
				WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
				WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
				// Reads the list that appointNextActParticipant stored for this activity; it
				// matches only because that method sets listType="Participant" on the element
				// before saving it.
				Element actElem = wfProcessInstAttrEntity.getEntityChildNode(entityType, entityID, "list[@listType=\"Participant\"]");
				
				if (actElem != null) {
					List<Participant> participantStr = new ArrayList<Participant>();

					// Every child element is read here, whatever its tag, unlike
					// queryAppointedNextActParticipant, which keeps only children named
					// "Participant".
					List participantList = XML.getAllChildElements(actElem);
					for (int k = 0; participantList != null && k < participantList.size(); k++) {
						Element participantE = (Element) participantList.get(k);
						// 生成参与者对象
						try {
							Participant tempParStr = new Participant();
							tempParStr.setParticipantName(XML.getNodeValue(participantE, "name"));
							tempParStr.setParticipantID(XML.getNodeValue(participantE, "id"));
							tempParStr.setParticipantType(XML.getNodeValue(participantE, "type"));
							participantStr.add(tempParStr);
						} catch (XMLException e) {
							throw new WFEngineException(e, "queryNextActsNeedAppointParticipant:Exception  while get participant name!");
						}
					}

					// Only activities that already have a stored list get a table entry, so
					// callers must allow a missing key for an activity that is in the returned
					// array.
					actParticipantTable.put(act.getId(), participantStr);
				}
			}

			// The array keeps the candidate order from queryPossibleNextActs.
			Activity[] nextActs = new Activity[nextActList.size()];
			for (int m = 0; m < nextActList.size(); m++) {
				nextActs[m] = (Activity) nextActList.get(m);
			}

			return nextActs;
		} else {
			// The message names isNeedAppointNextActsParticipant even though it is raised by this
			// method.
			throw new WFServiceException("isNeedAppointNextActsParticipant:workItemID=" + workItemID + "doesn't exist!");
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WFAppointParticipantManager#appointNextActParticipant(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String, org.w3c.dom.Element)
	 */
	public void appointNextActParticipant(WFSessionHandle handle, long workItemID, String nextActDefID, Element participantList) throws WFServiceException {

		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
		if (workItemObj != null) {
			long procInstID = workItemObj.getProcessInstID();
			int entityType = 3;

			try {
				// Only a root element tagged "list" is accepted; anything else is rejected before
				// the process instance is touched.
				if(!participantList.getTagName().equals("list")) {
					throw new WFServiceException("ParticipantList set error! participantList =" + XML.node2String(participantList));
				}
				
				// Modifies the caller's element in place; the listType attribute is what the
				// "list[@listType=\"Participant\"]" lookups in the query methods match on.
				participantList.setAttribute("listType", "Participant");
				WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
				WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
				WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
				// The list is stored under entity type 3 and the next activity's definition ID at
				// path "/", the same key the query methods read from.
				wfProcessInstAttrEntity.setEntityChildNode(entityType, nextActDefID, "/", participantList);			
			} catch (WFServiceException e) {
				// Catches and rethrows the same exception, so callers see the original
				// WFServiceException unchanged.
				throw e;
			}

		} else {
			throw new WFServiceException("workItemID=" + workItemID + "doesn't exist!");
		}

	}

	/**
	 * Returns Activity objects: either the defined direct successors of actDefID, or, for a
	 * free-path activity, the set chosen by its free range strategy.
	 */
	private List queryPossibleNextActs(WFSessionHandle handle, long procDefID, String actDefID) throws WFServiceException {
		
		// 得到actDef对象，判断是一般的Manual活动还是自由路径活动
		Activity act = getActivityObjByActDefID(procDefID, actDefID);

		List nextActList = new ArrayList();
		if (act.getManualInfo().getFreeActivityInfo().isFreeActivity()) {
			// 如果是自由路径活动，则需要根据自由活动中的FreeRangeStrategy属性来得到可能的下一个活动
			nextActList = queryNextActsOfFreeActivityHelp(handle, procDefID, act);
		} else {
			// 非自由活动，在系统内正常定义了可能的直接后继
			Activity[] tempNextActs = EngineService.getDefinitionManager().queryNextActivities(handle, procDefID, actDefID);
			for (int i = 0; tempNextActs.length > 0 && i < tempNextActs.length; i++) {
				nextActList.add(tempNextActs[i]);
			}
		}
		return nextActList;
	}

	/**
	 * Linear search of the process definition's activities. The ID is trimmed first, so " B "
	 * matches an activity whose ID is "B". An unknown ID throws instead of returning null, so
	 * callers can dereference the result.
	 */
	private Activity getActivityObjByActDefID(long procDefID, String actDefID) throws WFServiceException {
		// 得到流程定义对象
		WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
		List actList = procDef.getActivitys();
		actDefID = actDefID.trim();
		Activity act = null;
		for (int i = 0; actList.size() > 0 && i < actList.size(); i++) {
			Activity temp = (Activity) actList.get(i);
			if (temp.getId().equals(actDefID)) {
				act = temp;
				break;
			}
		}
		if (act == null) {
			throw new WFServiceException("This actDefID doesn't exist! procDefID = " + procDefID + " actDefID =" + actDefID);
		}
		return act;
	}

	/**
	 * An unrecognised strategy string matches none of the branches and yields an empty list, so no
	 * next activity needs appointment.
	 */
	private List queryNextActsOfFreeActivityHelp(WFSessionHandle handle, long procDefID, Activity act) throws WFServiceException {
		List nextActList = new ArrayList();
		String freeRange = act.getManualInfo().getFreeActivityInfo().getFreeRangeStrategy();
		// Example: in a process with start, A (free), B (manual), C (another type) and finish,
		// where A is limited to manual activities, the result is [B, finish]. A is skipped as
		// itself, start by type, and C by the manual-only filter.
		if (freeRange.equals("freeWithinProcess")) {
			// 无约束条件:则把本流程中除了自由路径活动本身和start以外的所有活动加入返回列表。
			WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
			List actList = procDef.getActivitys();
			for (int j = 0; actList.size() > 0 && j < actList.size(); j++) {
				Activity tempAct = (Activity) actList.get(j);
				if ((!tempAct.getId().equals(act.getId()))) { 					
					if(!tempAct.getType().equals("start")) {
						filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
					}	
				}
			}
		} else if (freeRange.equals("freeWithinNextActivites")) {
			// 任意直接后继:
			Activity[] tempActs = EngineService.getDefinitionManager().queryNextActivities(handle, procDefID, act.getId());
			for (int k = 0; tempActs.length > 0 && k < tempActs.length; k++) {
				filtActsByIsOnlyLimitedManualActivity(act, tempActs[k], nextActList);
			}
		} else if (freeRange.equals("freeWithinActivityList")) {
			// 自由路径活动中预设的部分直接后继:则把自由路径活动中预设的部分直接后继加入返回列表。
			List tempActs = act.getManualInfo().getFreeActivityInfo().getNextActivities();
			// Each preset ID is resolved through getActivityObjByActDefID, so one ID missing from
			// the process definition aborts the whole query with a WFServiceException.
			for (int m = 0; tempActs.size() > 0 && m < tempActs.size(); m++) {
				String actID =  (String) tempActs.get(m);
				Activity tempAct = getActivityObjByActDefID(procDefID, actID);
				filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
			}
		}
		return nextActList;
	}

	/**
	 * Appends tempAct to nextActList when it passes the filter. The filter comes from the
	 * free-path activity act, not from the candidate. When act is limited to manual activities,
	 * only candidates of type "manual" or "finish" are added; otherwise every candidate is added.
	 */
	private void filtActsByIsOnlyLimitedManualActivity(Activity act, Activity tempAct, List nextActList) {
		if (act.getManualInfo().getFreeActivityInfo().isOnlyLimitedManualActivity()) {
			// 自由路径活动只能选取本流程中的人工活动和finish
			if (tempAct.getType().equals("manual") || tempAct.getType().equals("finish")) {
				nextActList.add(tempAct);
			}
		} else {
			nextActList.add(tempAct);
		}
	}

	/**
	 * 查询指定的nextActDefID的活动的参与者
	 */
	public List<Participant> queryAppointedNextActParticipant(WFSessionHandle handle, long workItmeID, String nextActDefID) throws WFServiceException {
		// Unlike the other public methods, this one checks for a missing work item up front,
		// before reading the process instance.
		IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItmeID);
		if (workItemObj == null) {
			throw new WFServiceException(" Can't find workItem , id is : " + workItmeID);
		}
		long procInstID = workItemObj.getProcessInstID();

		int entityType = 3;
		WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
		WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
		WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
		// Uses the same entity type 3 and listType predicate as appointNextActParticipant's stored
		// element. When nothing was appointed, the lookup gives null and the method returns an
		// empty list rather than null.
		Element list_tmp = wfProcessInstAttrEntity.getEntityChildNode(entityType, nextActDefID,
			"list[@listType=\"Participant\"]");

		List<Participant> partList = new ArrayList<Participant>();
		if (list_tmp != null) {
			// 存在指定的Participant
			try {
				// Only children tagged "Participant" are converted; each supplies id, name and
				// type from its child nodes.
				List<Element> partListE = XML.getChildElements(list_tmp, "Participant");
				for (Element partElem : partListE) {
					Participant part = new Participant();
					part.setParticipantID(XML.getNodeValue(partElem, "id"));
					part.setParticipantName(XML.getNodeValue(partElem, "name"));
					part.setParticipantType(XML.getNodeValue(partElem, "type"));
					partList.add(part);
				}
			} catch (XMLException e) {
				// XML read errors are wrapped in WFServiceException here, whereas
				// queryNextActsNeedAppointParticipant wraps them in WFEngineException.
				throw new WFServiceException(e, " query appointed participant error !");
			}
		}
		return partList;
	}

}
