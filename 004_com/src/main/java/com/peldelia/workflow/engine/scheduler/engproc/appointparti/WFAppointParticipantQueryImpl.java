/*
 * Answers read-side questions about which next activities of a work item accept appointed
 * participants, and who has been appointed to them. From a work item it takes the activity and
 * process definition IDs and builds the possible next activities with queryPossibleNextActs. For a
 * free activity this follows its free-range strategy; otherwise it asks the definition query for
 * the next activities. Only ManualActivity instances are kept. An activity qualifies when its
 * participant type is "organization-list" and it allows appointed participants. Appointed
 * participants are read from the process instance attribute entity under entity type 3 and the
 * activity ID, at list[@listType="Participant"]. Each child maps to a Participant with id, name
 * and type.
 */
package com.peldelia.workflow.engine.scheduler.engproc.appointparti;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.definition.IWFDefinitionQuery;
import com.peldelia.workflow.engine.scheduler.engine.IWFAppointParticipantQuery;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class WFAppointParticipantQueryImpl implements IWFAppointParticipantQuery {

    /**
     * Returns true at the first qualifying next activity. It returns false when there are no
     * possible next activities or none qualifies. An unknown work item throws.
     */
    public boolean isNeedAppointNextActsParticipant(final WFSessionHandle handle, final long workItemID)
            throws WFServiceException {

        final IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
        final WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
        if (workItemObj != null) {
            final String actDefID = workItemObj.getActivityDefID();
            final long procDefID = workItemObj.getProcessDefID();
            final List possibleNextActs = queryPossibleNextActs(handle, procDefID, actDefID);
            for (int i = 0; possibleNextActs.size() > 0 && i < possibleNextActs.size(); i++) {
                final Activity act = (Activity) possibleNextActs.get(i);
                // The list already holds only ManualActivity objects, so the cast below cannot
                // fail. The "manual" type string is a further filter on top of that.
                if (act.getType().equals("manual")) {
                    final String participantType = ((ManualActivity) act).getParticipantInfo().getParticipantType();
                    if (participantType.equals("organization-list")) {
                        if (((ManualActivity) act).isAllowAppointParticipants()) {
                            return true;
                        }
                    }
                }
            }
        } else {
            throw new WFServiceException("isNeedAppointNextActsParticipant:" + "workItemID=" + workItemID
                    + "doesn't exist!");
        }

        return false;
    }

    /**
     * Returns an empty list, never null, when no appointment is stored for nextActDefID.
     */
    public List<Participant> queryAppointedNextActParticipant(final WFSessionHandle handle, final long workItmeID,
            final String nextActDefID) throws WFServiceException {

        final IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
        final WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItmeID);
        if (workItemObj == null) {
            throw new WFServiceException(" Can't find workItem , id is : " + workItmeID);
        }
        final long procInstID = workItemObj.getProcessInstID();

        final int entityType = 3;
        final WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
        final WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
        final WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();
        final Element list_tmp = wfProcessInstAttrEntity.getEntityChildNode(entityType, nextActDefID,
                "list[@listType=\"Participant\"]");

        final List<Participant> partList = new ArrayList<Participant>();

        if (list_tmp != null) {

            try {
                // Only children named "Participant" are read here. The method below takes every
                // child element of the stored list.
                final List<Element> partListE = XML.getChildElements(list_tmp, "Participant");

                for (Element partElem : partListE) {
                    final Participant part = new Participant();
                    part.setParticipantID(XML.getNodeValue(partElem, "id"));
                    part.setParticipantName(XML.getNodeValue(partElem, "name"));
                    part.setParticipantType(XML.getNodeValue(partElem, "type"));
                    partList.add(part);
                }
            } catch (XMLException e) {
                throw new WFServiceException(e, " query appointed participant error !");
            }

        }

        return partList;
    }

    /**
     * Returns the qualifying next activities in the order queryPossibleNextActs gave them. It also
     * fills the caller's table with activity ID mapped to its appointed participants. An activity
     * with no stored list appears in the returned array but gets no table entry. An existing entry
     * for the same ID is overwritten by put.
     */
    public Activity[] queryNextActsNeedAppointParticipant(final WFSessionHandle handle, final long workItemID,
            final Hashtable<String, List<Participant>> actParticipantTable) throws WFServiceException {
        final IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
        final WFWorkItemInternal workItemObj = wfInstancePool.findWorkItemInstanceByID(workItemID);
        final List nextActList = new ArrayList();//满足需求的最终下一个活动定义存放的列表
        if (workItemObj != null) {

            /* 为满足需求的最终下一个活动定义赋值 */
            final String actDefID = workItemObj.getActivityDefID();
            final long procDefID = workItemObj.getProcessDefID();
            final List possibleNextActs = queryPossibleNextActs(handle, procDefID, actDefID);
            for (int i = 0; possibleNextActs.size() > 0 && i < possibleNextActs.size(); i++) {
                final Activity act = (Activity) possibleNextActs.get(i);
                // The cast needs no check, because queryPossibleNextActs has removed every
                // non-ManualActivity. Unlike isNeedAppointNextActsParticipant, no "manual" type
                // string check is made here.
                final String participantType = ((ManualActivity) act).getParticipantInfo().getParticipantType();
                if (participantType.equals("organization-list")) {
                    if (((ManualActivity) act).isAllowAppointParticipants()) {
                        nextActList.add(act);
                    }
                }
            }

            /* 构造hashtable对象 ，key：校验通过的下一活动定义ID，value:此活动指定的参与者列表 */

            final long procInstID = workItemObj.getProcessInstID();

            for (int j = 0; nextActList.size() > 0 && j < nextActList.size(); j++) {

                final Activity act = (Activity) nextActList.get(j);

                final String entityID = act.getId();
                final int entityType = 3;
                final WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(procInstID);
                final WFProcessInstContext wfProcessInstContext = wfProcessInst.getProcessInstContext();
                final WFProcessInstAttrEntity wfProcessInstAttrEntity = wfProcessInstContext.getProcessInstAttrEntity();

                final Element actElem = wfProcessInstAttrEntity.getEntityChildNode(entityType, entityID,
                        "list[@listType=\"Participant\"]");
                if (actElem != null) {
                    final List<Participant> participantStr = new ArrayList<Participant>();
                    final List participantList = XML.getAllChildElements(actElem);

                    // k advances only after a participant is built. An XMLException leaves the
                    // loop by throwing WFEngineException, so the loop cannot repeat the same
                    // index.
                    for (int k = 0; (participantList != null) && (k < participantList.size());) {
                        final Element participantE = (Element) participantList.get(k);
                        try {
                            final Participant tempParStr = new Participant();

                            tempParStr.setParticipantName(XML.getNodeValue(participantE, "name"));
                            tempParStr.setParticipantID(XML.getNodeValue(participantE, "id"));
                            tempParStr.setParticipantType(XML.getNodeValue(participantE, "type"));

                            participantStr.add(tempParStr);
                            k++;
                        } catch (XMLException e) {
                            throw new WFEngineException(e,
                                    "queryNextActsNeedAppointParticipant:Exception  while get participant name!");
                        }
                    }
                    actParticipantTable.put(act.getId(), participantStr);

                }
            }

            // Copies the filtered list into a typed array of the same size and order.
            final Activity[] nextActs = new Activity[nextActList.size()];
            for (int m = 0; m < nextActList.size(); m++) {
                nextActs[m] = (Activity) nextActList.get(m);
            }
            return nextActs;
        } else {
            throw new WFServiceException("isNeedAppointNextActsParticipant:" + "workItemID=" + workItemID
                    + "doesn't exist!");
        }

    }

    /** 
     * 跟据actDefID和procDefID查询下一所有可能活动定义具体信息点
     *
     * @param actDefID   当前活动定义ID
     * @param procDefID  流程定义ID
     * @return          下一所有活动定义集合（手工活动节点）
     * @throws WFServiceException
     */
    private List queryPossibleNextActs(final WFSessionHandle handle, final long procDefID, final String actDefID)
            throws WFServiceException {
        // For a free activity, the candidates come from its free-range strategy. Otherwise they
        // come from the definition's next activities, copied into a mutable list so the filter
        // below can remove entries.
        List nextActList = null;
        List tempNextActList = null;//局部变量
        final Activity act = getActivityObjByActDefID(procDefID, actDefID);
        tempNextActList = new ArrayList();
        if (((ManualActivity) act).getFreeActivityInfo().isFreeActivity()) {
            tempNextActList = queryNextActsOfFreeActivityHelp(handle, procDefID, act);
        } else {
            final Activity[] tempNextActs = IWFDefinitionQuery.INSTANCE.queryNextActivities(handle, procDefID, actDefID);
            for (int i = 0; (tempNextActs.length > 0) && (i < tempNextActs.length); i++) {
                tempNextActList.add(tempNextActs[i]);
            }
        }

        nextActList = tempNextActList;

        // 过滤去掉下一活动中非手工活动的活动
        for (Iterator<Activity> iter = nextActList.iterator(); iter.hasNext();) {
            final Activity currentActivity = iter.next();
            if (!(currentActivity instanceof ManualActivity)) {
                iter.remove();
            }
        }

        return nextActList;
    }

    /** 
     * 跟据actDefID和procDefID,获取当前活动节点对象
     * @param actDefID 当前活动节点定义ID
     * @param procDefID 流程定义ID
     * @return 与actDefID对应的当前活动节点对象
     * @throws WFServiceException
     */
    private Activity getActivityObjByActDefID(final long procDefID, String actDefID) throws WFServiceException {

        // The ID is trimmed before a linear search for the first activity with an equal ID; stored
        // activity IDs are compared as they are. For example, " A1 " matches an activity whose ID
        // is "A1". No match raises WFServiceException naming both IDs.
        final WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
        final List actList = procDef.getActivitys();
        actDefID = actDefID.trim();

        Activity act = null;
        for (int i = 0; actList.size() > 0 && i < actList.size(); i++) {
            final Activity temp = (Activity) actList.get(i);
            if (temp.getId().equals(actDefID)) {
                act = temp;
                break;
            }
        }

        if (act == null) {
            throw new WFServiceException("This actDefID doesn't exist!" + " procDefID = " + procDefID + " actDefID ="
                    + actDefID);
        }
        return act;
    }

    /** 
     * 跟据当前活动和procDefID查询自由活动的下一所有可能活动定义具体信息点
     *                  
     * @param act        主要是获取freeActInfo和actDefID信息
     * @param procDefID  流程定义ID
     * @return           下一所有可能活动定义集合
     */
    private List queryNextActsOfFreeActivityHelp(final WFSessionHandle handle, final long procDefID, final Activity act)
            throws WFServiceException {
        final List nextActList = new ArrayList();//满足需求的最终下一个活动定义存放的列表
        final String freeRange = ((ManualActivity) act).getFreeActivityInfo().getFreeRangeStrategy();
        // "freeWithinProcess" offers every activity of the process except the current one and
        // those of type "start". Any strategy value other than the three handled leaves the list
        // empty.
        if (freeRange.equals("freeWithinProcess")) {
            final WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
            final List actList = procDef.getActivitys();

            for (int j = 0; actList.size() > 0 && j < actList.size(); j++) {
                final Activity tempAct = (Activity) actList.get(j);
                if (!tempAct.getId().equals(act.getId())) {
                    if (!tempAct.getType().equals("start")) {
                        filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
                    }
                }

            }
        } else if (freeRange.equals("freeWithinNextActivites")) {
            // "freeWithinNextActivites" offers the same next activities the definition query gives
            // for a non-free activity, passed through the same filter.
            final Activity[] tempActs = IWFDefinitionQuery.INSTANCE.queryNextActivities(handle, procDefID, act.getId());

            for (int k = 0; (tempActs.length > 0) && (k < tempActs.length); k++) {
                filtActsByIsOnlyLimitedManualActivity(act, tempActs[k], nextActList);
            }
        } else if (freeRange.equals("freeWithinActivityList")) {
            // "freeWithinActivityList" resolves each listed ID through getActivityObjByActDefID,
            // so an unknown ID throws. Repeated IDs are added again, because nothing removes
            // duplicates.
            final List tempActs = ((ManualActivity) act).getFreeActivityInfo().getNextActivities();

            for (int m = 0; tempActs.size() > 0 && m < tempActs.size(); m++) {
                final String actID = (String) tempActs.get(m);
                final Activity tempAct = getActivityObjByActDefID(procDefID, actID);

                filtActsByIsOnlyLimitedManualActivity(act, tempAct, nextActList);
            }
        }

        return nextActList;
    }

    /**
     * 过滤下一流程限定范围内的手工活动
     *
     * @param act
     *            当前活动定义
     * @param tempAct
     *            下一个可能的活动定义
     * @param nextActList
     *            下一可能手工活动的集合
     */
    private void filtActsByIsOnlyLimitedManualActivity(final Activity act, final Activity tempAct, final List nextActList) {
        // Adds nothing unless the current activity is a ManualActivity. When
        // onlyLimitedManualActivity is set, only candidates of type "manual" or "finish" are kept;
        // otherwise every candidate is added.
        if (act instanceof ManualActivity) {
            if (((ManualActivity) act).getFreeActivityInfo().isOnlyLimitedManualActivity()) {
                if (tempAct.getType().equals("manual") || tempAct.getType().equals("finish")) {
                    nextActList.add(tempAct);
                }
            } else {
                nextActList.add(tempAct);
            }
        }
    }

}
