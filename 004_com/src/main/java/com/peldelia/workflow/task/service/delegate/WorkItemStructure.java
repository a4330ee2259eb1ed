/*
 * Builds an in-memory index of a work item's participants for the delegation helpers. The
 * constructor reads the participant list from the work item's context, or, if that context is
 * null, from the instance pool. It groups each participant three ways: by level index, by
 * participant id and by in-type. It also remembers the participant with delegate type "F" as the
 * finisher. Level numbers are taken as starting at 0 with no gaps, since the highest index is
 * derived from the number of keys.
 */
package com.peldelia.workflow.task.service.delegate;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WorkItemStructure {

    /**
     * Maps each level to its participants; its key count defines getMaxIndex, and getIndexPartiMap
     * gives callers this map itself.
     */
    private HashMap<Integer, List<WFWIParticipant>> indexPartiMap = new HashMap<Integer, List<WFWIParticipant>>();
    private HashMap<String, List<WFWIParticipant>> userIDPartiMap = new HashMap<String, List<WFWIParticipant>>();
    private HashMap<String, List<WFWIParticipant>> partinPartiMap = new HashMap<String, List<WFWIParticipant>>();
    private WFWorkItemInternal workItem;
    /**
     * This count is taken once at construction; addParticipant does not update it.
     */
    public int participantSize;
    private WFWIParticipant finisher;//完结人

    public WorkItemStructure(WFWorkItemInternal wi) {
        this.workItem = wi;

        // The participant list is read here and read again by initMap.
        List<WFWIParticipant> findAllWIParticipant = getPartiListFromCtx();
        if (findAllWIParticipant != null) {
            participantSize = findAllWIParticipant.size();
        }

        initMap();
    }

    /**
     * 取WI的最大index
     *
     * @return int
     */
    public int getMaxIndex() {
        // For example, keys 0, 1 and 2 give 2; a map with no keys gives -1.
        return indexPartiMap.size() - 1;
    }

    /**
     * 取完结人
     *
     * @return WFWIParticipant
     */
    public WFWIParticipant getFinisher() {
        return finisher;
    }

    /**
     * 加入新的participant
     *
     * @param p WFWIParticipant
     */
    public void addParticipant(WFWIParticipant p) {
        // The maps are updated first, then the entity is added to the work item's context.
        addParticipantToMap(p);
        this.workItem.getWorkItemContext().addWIParticipant(p);
    }

    /**
     * 按index查找WIParticipant
     *
     * @param index int
     * @return List==null?null:List<WFWIParticipant>
     */
    public List<WFWIParticipant> findWIParticipantByIndex(int index) {
        // Returns null when no participant has this index.
        return indexPartiMap.get(index);
    }

    /**
     * 得到WorkItem
     *
     * @return WFWorkItemInternal
     */
    public WFWorkItemInternal getWorkItem() {
        return workItem;
    }

    /**
     * 按参与者类型得到WIParticipant
     *
     * @param partiInType String
     * @return List==null?null:List<WFWIParticipant>
     */
    public List<WFWIParticipant> findWIParticipantByPartinType(String partiInType) {
        return partinPartiMap.get(partiInType);
    }

    /**
     * 取出原参与者
     *
     * @return List==null?null:List<WFWIParticipant>
     */
    public List<WFWIParticipant> getOriginalWIPs() {
        // At level 0, a single participant is returned as is; otherwise the participants whose
        // in-type ends with GET (GET, OGET or PGET) are returned.
        List<WFWIParticipant> temp = findWIParticipantByIndex(0);
        if (temp.size() == 1) {
            return temp;
        }

        // 找出type GET的participant
        List<WFWIParticipant> ret = new ArrayList<WFWIParticipant>();
        for (WFWIParticipant wip : temp) {
            if (wip.getPartiInType().endsWith("GET")) {
                ret.add(wip);
            }
        }
        return ret;
    }

    /**
     * 取出最后一级参与者
     *
     * @return List==null?null:List<WFWIParticipant>
     */
    public List<WFWIParticipant> getFinalWIPs() {
        boolean single = false;
        // The top level is the one at getMaxIndex.
        List<WFWIParticipant> list = (indexPartiMap.get(getMaxIndex()));
        List<WFWIParticipant> retList = new ArrayList<WFWIParticipant>();
        for (WFWIParticipant participant : list) {
            if (participant.getPartiInType().endsWith("EXE")) {
                retList.add(participant);
                single = true;
            }
        }

        // If any participant in the top level ends with EXE, the others are removed from the
        // context by id, though they stay in this structure's maps, and only the EXE ones are
        // returned; otherwise the whole level is returned.
        if (single) {
            for (WFWIParticipant participant : list) {
                if (!participant.getPartiInType().endsWith("EXE")) {
                    this.workItem.getWorkItemContext().removeWIParticipant(participant.getWIParticID());
                }
            }

            return retList;
        }

        return list;
    }

    /**
     * 取第一级EXE
     *
     * @return WFWIParticipant
     */
    public WFWIParticipant get1stWIParticipant() {
        // The first level-0 participant whose in-type ends with EXE is returned; if there is none,
        // the first participant is, which assumes level 0 exists and is not empty.
        List<WFWIParticipant> list = indexPartiMap.get(Integer.valueOf(0));
        for (WFWIParticipant wip : list) {
            if (wip.getPartiInType().endsWith("EXE"))
                return wip;
        }

        return list.get(0);
    }

    /**
     * 按参与者id查找
     *
     * @param userID String
     * @return List==null?null:List<WFWIParticipant>
     */
    public List<WFWIParticipant> findWIParticipantByuserID(String userID) {
        return userIDPartiMap.get(userID);
    }

    public HashMap<Integer, List<WFWIParticipant>> getIndexPartiMap() {
        return indexPartiMap;
    }

    /**
     * 从WorkItemContext中取wiparticipant
     *
     * @return List<WFWIParticipant>
     */

    private List<WFWIParticipant> getPartiListFromCtx() {

        com.peldelia.workflow.service.das.model.context.
            WFWorkItemContext wicontext = this.workItem.getWorkItemContext();
        // If the work item carries no context, the instance is looked up by work item id and its
        // context is used.
        if (wicontext == null) {
            IWFInstancePool iip = WFServiceFactory.
                getService(IWFInstancePool.class);
            wicontext = iip.findWorkItemInstanceByID(this.workItem.getWorkItemID())
                .getWorkItemContext();
        }

        // This reads this.workItem's context, or the one looked up from the pool above.
        List<WFWIParticipant> stubs = wicontext.findAllWIParticipant();

        return stubs;
    }

    // 将一个WIParticipant放入map（addParticipant使用）
    private void addParticipantToMap(WFWIParticipant p) {
        List<WFWIParticipant> list = indexPartiMap.get(Integer.valueOf(p.
            getParticipantIndex()));
        // A new list is created only when the index is new; p is added to it either way. The id
        // and in-type keys keep their own lists, as built in initMap.
        if (list == null) {
            list = new ArrayList<WFWIParticipant>();
        }
        list.add(p);
        indexPartiMap.put(Integer.valueOf(p.getParticipantIndex()), list);
        putUserIDPartiMap(p);
        putPartinPartiMap(p);
    }

    // 将该WorkItem的Map初始化
    private void initMap() {
        //根据workItem找到它的workItemContext所对应的参与者列表
        //然后建立userid map、index map和参与者类型map
        List<WFWIParticipant> stubs = getPartiListFromCtx();
        if (stubs != null) {
            for (WFWIParticipant stub : stubs) {
                putUserIDPartiMap(stub);
                putIndexPartiMap(stub);
                putPartinPartiMap(stub);
            }
        }
    }

    private void putPartinPartiMap(WFWIParticipant stub) {
        String partiInType = stub.getPartiInType();
        // When several participants have "F", the last one processed becomes the finisher.
        if ("F".equals(stub.getDelegateType())) {
            finisher = stub;
        }
        // The key is the in-type at the time of the call; a later setPartiInType does not move the
        // entry.
        List<WFWIParticipant> sameTypePartis = partinPartiMap.get(partiInType);
        if (sameTypePartis == null) {
            sameTypePartis = new LinkedList<WFWIParticipant>();
        }
        sameTypePartis.add(stub);
        partinPartiMap.put(partiInType, sameTypePartis);
    }

    private void putIndexPartiMap(WFWIParticipant stub) {
        int idx = stub.getParticipantIndex();
        List<WFWIParticipant> sameLevelPartis = indexPartiMap.get(Integer.valueOf(
            idx));
        if (sameLevelPartis == null) {
            sameLevelPartis = new LinkedList<WFWIParticipant>();
        }
        sameLevelPartis.add(stub);
        indexPartiMap.put(Integer.valueOf(idx), sameLevelPartis);
    }

    private void putUserIDPartiMap(WFWIParticipant stub) {
        String userID = stub.getParticipantID();
        // Participants that share an id are kept together in one list in insertion order.
        List<WFWIParticipant> sameNamePartis = userIDPartiMap.get(userID);
        if (sameNamePartis == null) {
            sameNamePartis = new LinkedList<WFWIParticipant>();
        }
        sameNamePartis.add(stub);
        userIDPartiMap.put(userID, sameNamePartis);
    }

}
