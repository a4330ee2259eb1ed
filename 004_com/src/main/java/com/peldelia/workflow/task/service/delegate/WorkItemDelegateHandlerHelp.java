/*
 * Rewrites a work item's chain of participants for six delegation operations: assist, delegate,
 * withdraw, reject, redo and finish. Each method works on a WorkItemStructure, whose maps group
 * participants by level index and by in-type. The methods change in-type prefixes: O marks a level
 * that handed work on, P marks a finished level, and plain EXE or GET marks the active level. Each
 * method also sets a one-letter delegate type. Later levels are removed through
 * ITaskPersistenceManager.INSTANCE, and new participants go straight into the work item context.
 * Apart from the index keys that some methods remove, the structure's maps keep the groupings from
 * when they were built.
 */
package com.peldelia.workflow.task.service.delegate;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;

import java.util.Iterator;
import java.util.List;

public class WorkItemDelegateHandlerHelp {


    /* Assist: marks the single current executer as "OEXE" (delegate type "A"), the getters as "OGET",
     * removes all participants after the executer's index and adds the delegaters at the next index.
     */
    static void modifyParticipant4HelpWI(
        WorkItemStructure wia, List<WFParticipant> delegaters, TaskDelegateContext context)
        throws TaskSchedulerException
    {

        // The id comes from the explicit fromer if one is given, otherwise from the current user;
        // below, it is replaced by the id of the sole EXE participant.
        String fromerID;
        if (context.getFromer() != null)
            fromerID = context.getFromer().getId();
        else
            fromerID = context.getPrivateInfo().getUserID();

        List<WFWIParticipant> partiList = wia
            .findWIParticipantByPartinType("EXE");
        List<WFWIParticipant> exers = partiList;

        // Precondition: exactly one participant is grouped under EXE; otherwise the exception at
        // the end is thrown.
        if (exers != null && exers.size() == 1) {

            if (!fromerID.equals(exers.get(0).getParticipantID()))
                fromerID = exers.get(0).getParticipantID();

            WFWIParticipant exer = (WFWIParticipant) exers.get(0);

            // The entity's own in-type is checked, because map keys reflect in-types at the time
            // the structure was built.
            if (!"EXE".equals(exer.getPartiInType()))
                throw new TaskSchedulerException("error EXE WFWIParticpant is null or not only");

            // The delegate type "A" makes maintainBizState give biz state 3 for this OEXE, and it
            // lets modifyParticipant4FinishWI hand the work back to this executer.
            exer.setDelegateType("A");
            exer.setPartiInType("OEXE");

            // 原节点, 协办
            List<WFWIParticipant> getter = null;
            // Every participant grouped under GET, at any level, becomes OGET.
            getter = wia.findWIParticipantByPartinType("GET");
            if (getter != null) {
                for (WFWIParticipant gette : getter)
                    gette.setPartiInType("OGET");
            }

            // 将后继participant全部删除
            int post = exer.getParticipantIndex();
            // Each level after the executer's is passed to persistence for removal, and its key is
            // dropped from the index map; getMaxIndex is the map size minus one, so the bound is
            // read again on each pass while keys are removed.
            for (int i = post + 1; i <= wia.getMaxIndex(); i++) {
                List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
                for (int j = 0; j < list.size(); j++) {
                    ITaskPersistenceManager.INSTANCE.removeWIParticipant((WFWIParticipant) list.get(j));
                }
                wia.getIndexPartiMap().remove(Integer.valueOf(i));
            }

            // 被加签人置为GET(多人)或EXE(单人)
            if (delegaters == null || delegaters.size() <= 0)
                throw new TaskSchedulerException("delegater list cann't be null");

            // Several delegaters, or a single non-leaf one, become GET; only a single leaf
            // participant becomes EXE.
            String newPartiInType = multiParticipants(delegaters) ? "GET"
                : "EXE";

            for (WFParticipant wfp : delegaters) {
                WFWIParticipant newParti = WFParticipantUtil.adaptWithKey(wfp);
                newParti.setPartiInType(newPartiInType);
                // Adding to the context does not touch the structure's index map, so every
                // delegater in one call gets the same index; for example, if levels 0 and 1
                // remain, maxIndex is 1 and all the new participants go to level 2.
                newParti.setParticipantIndex(wia.getMaxIndex() + 1);
                newParti.setCatalogUUID(context.getWorkItem().getCatalogUUID());
                newParti.setCatalogName(context.getWorkItem().getCatalogName());

                wia.getWorkItem().getWorkItemContext().addWIParticipant(newParti);
            }
        }
        else {
            throw new TaskSchedulerException("error EXE WFWIParticpant is null or not only");
        }
    }

    /* 加签，把当前执行者设置为OEXE, 添加新参与者(单人为EXE,多人为GET), index = current + 1,
     */
    static void modifyParticipant4delegateWI(
        WorkItemStructure wia, List<WFParticipant> delegaters, TaskDelegateContext context)
        throws TaskSchedulerException
    {

        // As in the assist path, the id is aligned below with the sole EXE participant.
        String fromerID = null;

        if (context.getFromer() != null)
            fromerID = context.getFromer().getId();
        else
            fromerID = context.getPrivateInfo().getUserID();

        List<WFWIParticipant> partiList = wia.findWIParticipantByPartinType("EXE");

        // Same precondition as for assist: exactly one EXE participant; the error message names
        // fromerID.
        if (partiList != null && partiList.size() == 1) {
            // After this alignment, the loop below is sure to match the single EXE participant.
            if (!fromerID.equals(partiList.get(0).getParticipantID()))
                fromerID = partiList.get(0).getParticipantID();

            int idx = -1, cnt = -1;
            if (partiList != null && (cnt = partiList.size()) != 0) {
                // The list is scanned from the end; the first EXE whose id matches becomes OEXE
                // with delegate type "D", and idx records its level so later levels can be
                // cleared.
                for (int i = cnt - 1; i >= 0; i--) {
                    WFWIParticipant wip = partiList.get(i);
                    String partiInType = wip.getPartiInType();
                    if (partiInType.equals("EXE") &&
                        wip.getParticipantID().equals(fromerID)) {
                        partiInType = "O" + partiInType;
                        wip.setPartiInType(partiInType);
                        wip.setDelegateType("D");
                        idx = wip.getParticipantIndex();
                        break;
                    }
                }

                // 原节点协办
                List<WFWIParticipant> getter = null;
                // As for assist, every GET participant becomes OGET.
                getter = wia.findWIParticipantByPartinType("GET");
                if (getter != null) {
                    for (WFWIParticipant gette : getter)
                        gette.setPartiInType("OGET");
                }

                // 将后继participant删除
                for (int index = idx + 1; index <= wia.getMaxIndex(); index++) {
                    List<WFWIParticipant> list = wia.findWIParticipantByIndex(index);
                    for (int j = 0; j < list.size(); j++) {
                        ITaskPersistenceManager.INSTANCE.removeWIParticipant((WFWIParticipant) list.get(j));
                    }
                    wia.getIndexPartiMap().remove(Integer.valueOf(index));
                }
                // 被加签人置为EXE(单人)或GET(多人),并放到链表中
                if (delegaters == null || delegaters.size() <= 0)
                    throw new TaskSchedulerException("delegater list cann't be null");

                String newPartiInType = multiParticipants(delegaters) ? "GET"
                    : "EXE";

                for (WFParticipant wfp : delegaters) {
                    WFWIParticipant newParti = WFParticipantUtil.adaptWithKey(wfp);
                    newParti.setPartiInType(newPartiInType);
                    // All the new participants share index maxIndex + 1, for the same reason as in
                    // the assist path.
                    newParti.setParticipantIndex(wia.getMaxIndex() + 1);
                    newParti.setCatalogUUID(context.getWorkItem().getCatalogUUID());
                    newParti.setCatalogName(context.getWorkItem().getCatalogName());

                    wia.getWorkItem().getWorkItemContext().addWIParticipant(newParti);
                }
            }
            else {
                throw new TaskSchedulerException("wiparticipant of workitem["
                    + wia.getWorkItem().getWorkItemID() + "]" + " cann't be null");
            }

        }
        else {
            throw new TaskSchedulerException("cann't found '" + fromerID
                + "''s " + "EXE WFWIParticipant");
        }

    }

    /**
     * 撤回委派：撤回人恢复为EXE，删除其后的参与者
     *
     * @param withDrawer 撤回人
     * @param wia
     * @throws TaskSchedulerException
     */
    static void modifyParticipant4withDrawDelegatedWI(WFWIParticipant withDrawer, WorkItemStructure wia)
        throws TaskSchedulerException
    {

        // Only an OEXE goes back to EXE; the biz state is then recomputed from the OEXE one level
        // up.
        if ("OEXE".equals(withDrawer.getPartiInType())) {
            withDrawer.setPartiInType("EXE");
            maintainBizState(wia, withDrawer);
        }

        // The delegate type "W" is set whatever the prior in-type was.
        withDrawer.setDelegateType("W");
        int idx = withDrawer.getParticipantIndex();

        // Participants above the withdrawer's level are removed through persistence; here the
        // index keys stay in the map, so getMaxIndex stays fixed during the loop.
        for (int i = idx + 1; i <= wia.getMaxIndex(); i++) {
            List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
            for (int j = 0; j < list.size(); j++) {
                ITaskPersistenceManager.INSTANCE.removeWIParticipant((WFWIParticipant) list.get(j));
            }
        }

        /* 刷新一下assistant */
        if (wia.getWorkItem().getBizState() == 2
            || wia.getWorkItem().getBizState() == 3) {
            // In biz state 2 (delegated) or 3 (assisted), the withdrawer's id and name are
            // recorded as the work item's assistant.
            wia.getWorkItem().setAssistant(withDrawer.getParticipantID());
            wia.getWorkItem().setAssistantName(withDrawer.getParticipantName());
        }
        // 包含多人环节 可以退回上一步骤
        if (wia.findWIParticipantByIndex(idx).size() > 1)
            wia.getWorkItem().setIsAllowSendBack(true);
    }


    /* 拒绝委派：删除拒绝人及其后的参与者，将上一级的OEXE恢复为EXE */
    static void modifyParticipant4rejectDelegatedWI(WorkItemStructure wia)
        throws TaskSchedulerException
    {

        // The rejecter is taken as the first participant grouped under EXE; this assumes that
        // group exists and is not empty.
        List<WFWIParticipant> rejecters = wia
            .findWIParticipantByPartinType("EXE");
        WFWIParticipant rejecter = rejecters.get(0);
        // 删除拒绝人及其后的参与者
        int idx = rejecter.getParticipantIndex();
        // Removal starts at the rejecter's own level, inclusive, and goes through every level
        // above it.
        for (int i = idx; i <= wia.getMaxIndex(); i++) {
            List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
            for (int j = 0; j < list.size(); j++) {
                ITaskPersistenceManager.INSTANCE.removeWIParticipant((WFWIParticipant) list.get(j));
            }
        }

        // 上一步修改为Exe
        List<WFWIParticipant> fromers = wia.findWIParticipantByIndex(rejecter.getParticipantIndex() - 1);
        WFWIParticipant retparti = null;
        // The first OEXE in the level below the rejecter is restored; substring(1) turns "OEXE"
        // into "EXE". maintainBizState then reads the level below that one.
        for (WFWIParticipant participant : fromers) {
            if (!participant.getPartiInType().endsWith("OEXE"))
                continue;
            retparti = participant;
            participant.setPartiInType(participant.getPartiInType().substring(1));
            maintainBizState(wia, participant);
            // The delegate type "R" marks the restored participant.
            participant.setDelegateType("R");
            break;
        }

        /* 刷新一下assistant */
        if (wia.getWorkItem().getBizState() == 2
            || wia.getWorkItem().getBizState() == 3) {
            // retparti is non-null only if an OEXE was found in the level below the rejecter.
            wia.getWorkItem().setAssistant(retparti.getParticipantID());
            wia.getWorkItem().setAssistantName(retparti.getParticipantName());
        }
        // 包含多人环节 可以退回上一步骤
        if (fromers.size() > 1)
            wia.getWorkItem().setIsAllowSendBack(true);
    }

    // 按上一级OEXE的委派类型设置工作项的业务状态
    private static void maintainBizState(WorkItemStructure wia, WFWIParticipant participant) {
        // Level 0 has no level before it, so the biz state is reset to 0.
        if (participant.getParticipantIndex() <= 0) {
            wia.getWorkItem().setBizState(0);
        }
        else {
            // The first OEXE of the previous level decides the state: a blank delegate type gives
            // 0, "D" gives 2, and "A" gives 3; any other value leaves the state unchanged. For
            // example, a participant at level 2 whose level-1 OEXE has "D" gives biz state 2.
            List<WFWIParticipant> fromers = wia.findWIParticipantByIndex(participant.getParticipantIndex() - 1);
            if (null != fromers) {
                for (WFWIParticipant wip : fromers) {
                    if (!wip.getPartiInType().endsWith("OEXE")) {
                        continue;
                    }
                    String tempDelegType = wip.getDelegateType();
                    if (StringUtil.isNullOrBlank(tempDelegType)) {
                        wia.getWorkItem().setBizState(0);
                    }
                    else if ("D".equals(tempDelegType)) {
                        wia.getWorkItem().setBizState(2);
                    }
                    else if ("A".equals(tempDelegType)) {
                        wia.getWorkItem().setBizState(3);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Turns the given participant back into OEXE and reopens the level after it. The P-prefixed
     * participants there lose the prefix on both in-type and delegate type, and levels beyond that
     * one are removed through persistence.
     */
    static void modifyParticipant4redoDelegatedWI(TaskDelegateContext context,
        WorkItemStructure wia,WFWIParticipant participant)
        throws TaskSchedulerException
    {

        if (participant == null)
            throw new TaskSchedulerException("participant is null");

        participant.setPartiInType("OEXE");

        int idx = participant.getParticipantIndex();

        // 下一级去掉P前缀
        idx++;

        List<WFWIParticipant> toers = wia.findWIParticipantByIndex(idx);
        for (WFWIParticipant toer : toers) {
            if (toer.getPartiInType().startsWith("P")){
                // For example, PEXE becomes EXE; the delegate type also loses its first character,
                // so it must be non-null here.
                toer.setPartiInType(toer.getPartiInType().substring(1));
                toer.setDelegateType(toer.getDelegateType().substring(1));
            }
                
        }
        // 包含多人环节 可以退回上一步骤
        if (toers.size() > 1)
            wia.getWorkItem().setIsAllowSendBack(true);
        // 删除之后的参与者

        for (int i = idx + 1; i <= wia.getMaxIndex(); i++) {
            // Each level from idx + 1 up to the unchanged maximum is cleared through persistence.
            List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
            for (int j = 0; j < list.size(); j++) {
                ITaskPersistenceManager.INSTANCE.removeWIParticipant((WFWIParticipant) list.get(j));
            }
        }

    }

    /**
     * Closes the work item: it marks the current executer and earlier levels as passed, and it
     * stops at the first assisted executer, who takes the work back.
     */
    public static void modifyParticipant4FinishWI(WorkItemStructure wi, TaskDelegateContext context) {

        List<WFWIParticipant> list = wi.findWIParticipantByPartinType("EXE");
        WFWIParticipant currentParti = list.get(0);

        // The first EXE becomes PEXE; its delegate type becomes "F" unless the biz state is
        // already 4, the state set when an assisted executer resumed.
        currentParti.setPartiInType("PEXE");
        if (4 != wi.getWorkItem().getBizState())
            currentParti.setDelegateType("F");
        
        // The walk goes from the level below the top down to level 0.
        for (int i = wi.getMaxIndex() - 1; i >= 0; i--) {
            boolean flag = false;
            List<WFWIParticipant> list1 = wi.findWIParticipantByIndex(i);
            for (WFWIParticipant wip : list1) {
                String wipInType = wip.getPartiInType();
                // Active participants become PEXE or PGET, and former executers also get "F".
                if ("EXE".equals(wipInType) || "GET".equals(wipInType)) {
                    wip.setPartiInType("P" + wipInType);
                    if("EXE".equals(wipInType)){
                        wip.setDelegateType("F");
                    }
                    continue;
                }
                else if (wipInType.startsWith("O")) {
                    // replace swaps every 'O' character, so OEXE becomes PEXE and OGET becomes
                    // PGET.
                    wip.setPartiInType(wipInType.replace('O', 'P'));
                    
                    // 用原节点的exe继续执行
                    if("A".equals(wip.getDelegateType())){
                         // An assisted original executer resumes. For example, with level 0
                         // OEXE("A") and level 1 EXE, level 1 becomes PEXE/"F", level 0 becomes
                         // PEXE and then EXE, and the biz state becomes 4.
                         wip.setPartiInType("EXE");
                         wi.getWorkItem().setBizState(4);
                         flag = true;
                         break;
                    }
                }
            }
            // Once an executer resumes, the rest of its level and all lower levels are left as
            // they are.
            if (flag)
                return;
        }
    }


    static boolean multiParticipants(List delegaters)
    {
        // For example, two leaves give true, one group gives true, and one leaf gives false; the
        // comparison uses WFParticipantUtil.getLeafParticipantType().
        if (delegaters.size() > 1)
            return true;
        else if (delegaters.size() == 1
            && !((WFParticipant) delegaters.get(0)).getTypeCode().equals(
                WFParticipantUtil.getLeafParticipantType()))
            return true;

        return false;
    }

}
