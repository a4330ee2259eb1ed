/*
 * Finds which activity instances of a process instance lie between a given instance and an earlier
 * one. It works either from the instance's transitions or from recorded end times. The
 * manual-activity search walks transitions backward from result to cause, depth first, taking the
 * latest-ended predecessor first. For that search, recursion_method, dealWithSubsequenceActivity
 * and backtoSplitActivity call one another and share the path, branch-segment and split-stack
 * collections created in getMostRecentManualActivityPath. The time-based search instead keeps each
 * completed instance whose end time falls after the target's completion and no later than the
 * current instance's start, ordered by end time.
 */
package com.peldelia.workflow.engine.scheduler.process.util;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 处理流程实例上活动的顺序
 */
public class WFActivitySequenceUtil {

    /**
     * Shared by all static methods; used to log lookups that fail before the exception is thrown.
     */
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFActivitySequenceUtil.class);

    /**
     * 获得从当前活动实例回溯到最近的人工活动所经过的活动实例路径
     * 
     * @param procInst
     * @param actInstID
     * @return
     * @throws WFServiceException
     */
    public static List<String> getMostRecentManualActivityPath(
            WFProcessInstInternal procInst, String actInstID)
            throws WFServiceException {

        // True makes recursion_method store each path that reaches a manual activity as its own
        // snapshot list, and keep searching other branches after a hit.
        boolean isMostRecentManualAct = true;
        // Maps split depth to a two-element list: the siblings not yet walked at that split, and
        // the branch segment saved before it.
        Map hm = new HashMap();// 用于存放路径分支所要使用的节点集合和已走过的路径集合
        List list_path = new ArrayList();// 用于存放已经走过的节点
        Set list_allPath = new HashSet();// 用于存放满足条件的路径
        List list_separatePath = new ArrayList();// 用于存放路径的分支经过的活动走向
        // Number of splits currently open on the walk; zero means there is no branch left to
        // return to.
        int level = 0;
        List list_transition = new ArrayList();

        // The starting instance; its definition ID is passed on so that other instances of the
        // same definition never count as the target.
        WFActivityInstInternal actInst_tmp = procInst.getProcessInstContext()
                .findActInstByID(Long.parseLong(actInstID));
        long procDefID = procInst.getProcessDefID();
        // Slot 0 is overwritten with the node being visited as the walk moves, so all recursive
        // calls share this one array.
        String[] activity_parameter = new String[] { actInstID };// 递归调用所需要的字符串类型参数

        // 获得该流程实例的transition
        list_transition = cleanUpTransition(procInst);

        // With no transitions there is nothing to walk, list_allPath stays empty and an empty list
        // is returned.
        if (list_transition.size() != 0) {

            // Fills list_allPath with one list per path found; each list starts with actInstID and
            // ends with the manual activity reached.
            recursion_method(procInst, activity_parameter, hm, list_path,
                    list_allPath, list_separatePath, level, list_transition,
                    actInst_tmp.getActivityDefID(), procDefID,
                    isMostRecentManualAct);
        }

        List list_all = new ArrayList();
        List list_path_new = new ArrayList();
        Set set_allPath = new HashSet();
        if (list_allPath.size() > 0) {
            Iterator it_all = list_allPath.iterator();

            // 如果满足条件的路径超过一条
            if (list_allPath.size() > 1) {
                while (it_all.hasNext()) {

                    List list_tmp_new = (List) it_all.next();
                    // Drops the starting instance; the start's own definition can never be the
                    // target, so each path still has at least one element.
                    list_tmp_new.remove(actInstID);

                    // 将每条路径最后一个活动实例放入list
                    long i_tmp = Long.parseLong((String) list_tmp_new
                            .get(list_tmp_new.size() - 1));
                    // The last element is the manual instance that path reached.
                    list_all.add(getActInstViewID(procInst, i_tmp));
                }

                // list_all_tmp is the same list as list_all; toArray copies the elements before
                // the clear, and they are put back in sorted order.
                List list_all_tmp = list_all;
                Object[] o_arr = list_all_tmp.toArray();
                list_all_tmp.clear();
                // Descending by end time, so element 0 is the most recently completed target; for
                // example, end times 100, 300, 200 become 300, 200, 100.
                orderBycompleteTimeForList(o_arr);
                for (int m = 0; m < o_arr.length; m++) {
                    list_all_tmp.add(o_arr[m]);
                }

                // Replaces the local reference with a new list of ID strings; list_all still holds
                // the instances until it is cleared below.
                list_all_tmp = getActInstID(list_all_tmp);

                it_all = list_allPath.iterator();// 迭代器回指
                while (it_all.hasNext()) {

                    List list_tmp_new = (List) it_all.next();

                    // 如果最后一个活动的id和orderBycompleteTime排序后的第一个活动id相同
                    if (list_tmp_new.get(list_tmp_new.size() - 1).equals(
                            list_all_tmp.get(0))) {// 为所求路径

                        // Merges all such paths; the set stores a node shared by several of them
                        // only once.
                        set_allPath.addAll(list_tmp_new);
                    }
                }
                Iterator it_hashset = set_allPath.iterator();
                list_all.clear();
                while (it_hashset.hasNext()) {
                    list_all.add(it_hashset.next());
                }

            }

            // 如果满足条件的路径只有一条
            else if (it_all.hasNext()) {
                // Uses the stored path list itself, so the removal below changes the list kept in
                // list_allPath.
                list_all = (List) it_all.next();
                list_all.remove(actInstID);
                Iterator it1 = list_all.iterator();

                while (it1.hasNext()) {
                    list_path_new.add(String.valueOf(it1.next()));
                }
                // String order, not numeric: "12" sorts before "9".
                Collections.sort(list_path_new);
                return list_path_new;
            }
            // Sorts the merged IDs in the same string order as the single-path case.
            Collections.sort(list_all);

        }

        // Converts to strings; stays empty when no manual activity was reached.
        List<String> retList = new ArrayList<String>();
        for (int i = 0; i < list_all.size(); i++) {
            retList.add(list_all.get(i).toString());
        }

        return retList;

    }

    /**
     * 获得流程实例中P->A，P->B，...的活动路径
     * 
     * @param procInst
     * @param actInstID
     * @param destActDefID
     * @return
     * @throws WFServiceException
     */

    public static List<String> getDestActivityPathByTime(
            WFProcessInstInternal procInst, final String actInstID, String destActDefID) throws WFServiceException {

        if (destActDefID == null && destActDefID.equals("")) {
            throw new WFEngineException("The destination activity can't be null");
        }

        // The current instance is looked up in the process instance's context, not through the
        // data access service.
        WFActivityInstInternal actInst = procInst.getProcessInstContext()
                .findActInstByID(Long.parseLong(actInstID));

        List<String> list = new ArrayList<String>();

        long procInstID = actInst.getProcessInstID();
        // A zero process instance ID means the found instance is not linked to a process, so the
        // search cannot continue.
        if (procInstID == 0) {

            DataAccessException ex = new DataAccessException(
                    "Can't find the activity instance's procInstID.actInstID="
                            + actInstID);
            logger
                    .log(40000,
                            "Can't find the activity instance's procInstID", ex);
            throw ex;
        }

        // 得到指定的destActDefID活动实例的完成时间
        long destActInst_endTime = Long.parseLong(getActInst_CreateTime(
                procInstID, destActDefID));

        // 得到当前活动实例的startTime
        long currentActInst_startTime = Long.parseLong(actInst.getStartTime());

        // 所有与该流程实例相关的actInstInternal
        WFActivityInstInternal[] actInsts = queryActInstsByProcInstID(procInst);

        long destActID = -1;

        for (int i = 0; i < actInsts.length; i++) {

            WFActivityInstInternal theActInst = actInsts[i];
            // Only instances with a non-null, non-empty end time are considered.
            if (theActInst.getEndTime() != null
                    && !theActInst.getEndTime().equals("")) {
                // 开始计算已经endTime的活动实例
                long endtime = Long.parseLong(theActInst.getEndTime());
                // Example: destination ends at 100 and the current instance starts at 300;
                // instances ending at 150 and 300 are kept, and one ending at 350 is not.
                if (endtime > destActInst_endTime
                        && endtime <= currentActInst_startTime) {
                    long theActInstID = theActInst.getActivityInstID();
                    // The list holds ID strings, so each instance is added only once.
                    if (!list.contains((theActInstID + ""))) {
                        list.add((theActInstID + ""));
                    }
                }

                else if (endtime == destActInst_endTime
                        && endtime <= currentActInst_startTime
                        && theActInst.getActivityDefID().equals(destActDefID)) {
                    destActID = theActInst.getActivityInstID();
                }
            }

        }

        if (destActID != -1) {
            list.add(destActID + "");
        }

        // The current instance is never part of its own path.
        list.remove(actInstID + "");

        // Ascending by end time, each compare looking up both instances through the instance pool.
        // The destination ends earliest, so it comes first: for the example above the result is
        // destination, 150, 300. Collections.sort is stable, so ties keep their order.
        Collections.sort(list, new Comparator<String>() {
            public int compare(String s1, String s2) {
                WFActivityInstInternal actInst1 = WFServiceFactory
                        .getService(IWFInstancePool.class)
                        .findActivityInstanceByID(s1);

                WFActivityInstInternal actInst2 = WFServiceFactory
                        .getService(IWFInstancePool.class)
                        .findActivityInstanceByID(s2);

                long endtime1 = Long.parseLong(actInst1.getEndTime());
                long endtime2 = Long.parseLong(actInst2.getEndTime());
                if (endtime1 < endtime2) {
                    return -1;
                } else if (endtime1 == endtime2) {
                    return 0;
                } else {
                    return 1;
                }
            }

        });

        return list;

    }

    /**
     * Returns the end time of the matching instance, not its creation time, and fails unless the
     * query returns exactly one completed instance.
     */
    private static String getActInst_CreateTime(long procInstID, String actDefID)
            throws DataAccessException, WFEngineException {

        WFActivityInstInternal ai = new WFActivityInstInternal();
        ai.setProcessInstID(procInstID);
        ai.setActivityDefID(actDefID);

        // Orders the query by the endTime field.
        OrderCond oc = new OrderCond("endTime", 1);

        List list = WFServiceFactory.getService(DataAccessService.class)
                .findBeanList(ai, new PageCond(1), oc);
        System.out.println(" destAct : [" + actDefID + "] actinst info : "
                + list);
        // Zero rows and several rows both fail here.
        if (list.size() != 1) {
            throw new WFEngineException("Can't find the activity instance");
        }
        // A null or empty end time means the instance has not completed.
        if (((WFActivityInstInternal) list.get(0)).getEndTime() != null
                && !((WFActivityInstInternal) list.get(0)).getEndTime().equals(
                        "")) {
            return ((WFActivityInstInternal) list.get(0)).getEndTime();
        } else {
            throw new WFEngineException("Can't find complete of the activity instance");
        }

    }

    /**
     * 比较nextactivity和父ID的活动，如果相同则说明该nextactivity是循环transition，可以删除
     * 
     * @param list_path
     * @param list_nextActivity
     */
    public static void deleteCycleTransition(List list_path,
            List list_nextActivity) {

        // Removes from list_nextActivity, in place, each candidate already in list_path, comparing
        // ignoring case. Example: path [5, 7] and next [7, 9, 5]: 7 is removed, the scan restarts,
        // 5 is removed, leaving [9].
        Iterator it_nextActivity = list_nextActivity.iterator();
        int i = 0;// 如果删除掉next_activity如果删除了一个以后，剩下在往后依然有一样的，这是不可以去掉的！同一条路径不能走！
        while (it_nextActivity.hasNext()) {
            String actDefID_nextActivity = (String) it_nextActivity.next();
            Iterator it_path = list_path.iterator();
            while (it_path.hasNext()) {
                if (actDefID_nextActivity
                        .equalsIgnoreCase((String) it_path.next())) {
                    // Removing by index i and restarting the iterator, so i restarts with it.
                    list_nextActivity.remove(i);// 删除一个以后要重新取迭代器，否则迭代器返回的个数就会跟先前不一样
                    it_nextActivity = list_nextActivity.iterator();
                    // Set to -1 so that the i++ below makes it 0, matching the new iterator's
                    // first element.
                    i = -1;
                    break;
                }

            }
            i++;
        }
    }

    /**
     * 当当前活动有着多条指向的时候往后继续走
     */
    // 当当前活动有着多条指向的时候往后继续走
    private static void dealWithSubsequenceActivity(
            WFProcessInstInternal procInst, String[] activity_parameter,
            Map hm, List list_nextActivity, int level,
            List list_separatePath, List list_transition, Set list_allPath,
            List list_path, String first_activity, long procDefID,
            boolean isMostRecentManualAct) throws DataAccessException {

        // The first candidate is the one with the latest end time, because recursion_method sorted
        // the list before calling here.
        String activity_tmp = (String) list_nextActivity.remove(0);
        activity_parameter[0] = activity_tmp;
        // More candidates remain, so this is a split that backtoSplitActivity may return to later.
        if (list_nextActivity.size() > 0) {
            level++;

            // 将向下分支的两条路径放入同一个list存放
            List list_activityAndPath = new ArrayList();
            // Snapshots are stored because list_nextActivity and list_separatePath change as the
            // walk goes deeper.
            List list_activity = (List) ((ArrayList) list_nextActivity).clone();
            List list_separate = (List) ((ArrayList) list_separatePath).clone();
            list_activityAndPath.add(list_activity);
            list_activityAndPath.add(list_separate);

            // 如果有向下的分支，将去第二条路径的所有节点放入list中
            hm.put(new Integer(level), list_activityAndPath);

            // At a deeper split the old segment was just saved in hm, so a fresh segment is
            // started.
            if (level > 1) {
                list_separatePath.clear();
            }// 要将start～分支之间的路径删除掉

            // The segment records the nodes walked since the latest split, so backtracking can
            // take exactly them out of list_path.
            list_separatePath.add(activity_tmp);// 将分支之间的路径中加入到list_separatePath中保存起来

            recursion_method(procInst, activity_parameter, hm, list_path,
                    list_allPath, list_separatePath, level, list_transition,
                    first_activity, procDefID, isMostRecentManualAct);
        }

        // 只剩一个后续节点时直接往后走
        else {
            // With no open split there is nothing to backtrack to, so the node is not tracked.
            if (level > 0) {
                list_separatePath.add(activity_tmp);
            }
            recursion_method(procInst, activity_parameter, hm, list_path,
                    list_allPath, list_separatePath, level, list_transition,
                    first_activity, procDefID, isMostRecentManualAct);
        }

    }

    /**
     * 返回到上个分支，并在前进
     */
    // 返回到上个分支，并在前进
    private static void backtoSplitActivity(WFProcessInstInternal procInst,
            String[] activity_parameter, Map hm, List list_nextActivity,
            int level, List list_separatePath, List list_transition,
            Set list_allPath, List list_path, String first_activity,
            long procDefID, boolean isMostRecentManualAct)
            throws DataAccessException {

        // The entry saved by dealWithSubsequenceActivity at this depth; it must exist whenever
        // level is above zero.
        List tmp_activityAndPath = (List) hm.get(new Integer(level));// 取出这一层保存的后续节点和路径

        List tmp_activity = (List) tmp_activityAndPath.get(0);// 取出剩余的后续节点
        List tmp_path = (List) tmp_activityAndPath.get(1);
        // Takes the segment walked since the split so it can be removed from list_path; the saved
        // prefix before the split stays walked.
        List tmp_walked = new ArrayList(list_separatePath);
        list_separatePath.clear();

        // 如果list_activity中后续节点已经存在于list_path中，则将改节点在list_path中删除
        Iterator it_path = tmp_walked.iterator();
        while (it_path.hasNext()) {
            Object o = it_path.next();
            // Removing the abandoned branch from list_path keeps deleteCycleTransition from
            // blocking those nodes on the next branch and keeps them out of later path snapshots.
            if (list_path.contains(o)) {
                list_path.remove(o);
            }
        }

        // Takes the next sibling in end-time order; the stored list shrinks, so a later return to
        // this depth continues with the one after it.
        String tmp_act = (String) tmp_activity.remove(0);
        activity_parameter[0] = tmp_act;
        // If no siblings remain this depth is finished and dropped, and its saved prefix joins the
        // segment of the enclosing split.
        if (tmp_activity.size() == 0) {
            list_separatePath.addAll(tmp_path);
            hm.remove(new Integer(level));
            level--;
        }

        // Continues the walk from the sibling; the local level change affects only this call and
        // its descendants.
        recursion_method(procInst, activity_parameter, hm, list_path,
                list_allPath, list_separatePath, level, list_transition,
                first_activity, procDefID, isMostRecentManualAct);

    }

    /**
     * 判断是否到达了目标活动：给定了目标活动时比较活动定义ID，否则判断是否为人工节点
     * 
     * @param procInst
     * @param activity_parameter
     * @param first_activity
     * @param procDefID
     * @return
     * @throws DataAccessException
     */
    private static boolean isDestinationActivity(
            WFProcessInstInternal procInst, String[] activity_parameter,
            String first_activity, long procDefID) throws DataAccessException {
        // Slot 0 holds the instance ID being visited, as a string.
        String currAct = activity_parameter[0];
        String destAct = null;
        WFActivityInstInternal actInst_tmp = null; // 当前活动实例对象

        actInst_tmp = procInst.getProcessInstContext().findActInstByID(
                Long.parseLong(currAct));
        // A node taken from a transition that the context cannot resolve ends the whole search
        // with an exception.
        if (actInst_tmp == null) {
            DataAccessException ex = new DataAccessException(
                    "Can't find the activity instance.actInstID=" + currAct);
            logger.log(40000,
                    "Can't find the activity instance", ex);
            throw ex;
        }
        // A second array element names a target definition ID, compared ignoring case.
        if (activity_parameter.length > 1) {

            destAct = activity_parameter[1];// 获得所给的destination_activity
            if (actInst_tmp.getActivityDefID().equalsIgnoreCase(destAct)) {
                return true;
            }
        }

        else {
            // Without a target, the first manual instance of a definition other than the start's
            // counts as the destination.
            if (actInst_tmp.getActivityType().equalsIgnoreCase("manual")
                    && !actInst_tmp.getActivityDefID().equalsIgnoreCase(
                            first_activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 递归算法
     * 
     * @throws DataAccessException
     */
    // 递归算法
    private static Set recursion_method(WFProcessInstInternal procInst,
            String[] activity_parameter, Map hm, List list_path,
            Set list_allPath, List list_separatePath, int level,
            List list_transition, String first_activity, long procDefID,
            boolean isMostRecentManualAct) throws DataAccessException {
        // The node is added before the destination check, so a stored path ends with the
        // destination itself.
        list_path.add(activity_parameter[0]);// 将已经走到的节点放入list_path
        boolean flag = false;
        List list_nextActivity = new ArrayList();// 取出的对应finishact的下一个活动的集合

        // 判断是否到达了destination_activity
        if (isDestinationActivity(procInst, activity_parameter,
                first_activity, procDefID)) {

            if (isMostRecentManualAct) {

                // A clone is stored because list_path keeps changing as the walk backtracks.
                list_allPath.add(((ArrayList) list_path).clone());
            } else {

                list_allPath.addAll((ArrayList) list_path);
            }

            flag = true;
        }

        else {

            Iterator it_transition = list_transition.iterator();
            while (it_transition.hasNext()) {
                WFTransition transition = (WFTransition) it_transition.next();
                // Walks backward: the predecessors are the causes of transitions whose result is
                // the current node.
                if (transition.getResultActInstID() == Long
                        .parseLong(activity_parameter[0])) {
                    // 获得transition的结果由从一条到多条
                    list_nextActivity.add(new Long(transition
                            .getCauseActInstID()).toString());
                }
            }

            // 在判断节点是否为人工节点之后、判断是否相同节点之前，如果能确定下个节点是父id的
            // 就要将其从那条transition删除掉
            deleteCycleTransition(list_path, list_nextActivity);
            // 将go_next_activity集合里的元素通过调用orderBycompleteTime方法进行排序

            if (list_nextActivity.size() > 1) {
                List list_nextActivity_tmp = getListByActInstID(procInst,
                        list_nextActivity);

                Object[] o_arr = list_nextActivity_tmp.toArray();
                list_nextActivity_tmp.clear();
                orderBycompleteTimeForList(o_arr);
                for (int m = 0; m < o_arr.length; m++) {
                    list_nextActivity_tmp.add(o_arr[m]);
                }

                list_nextActivity = getActInstID(list_nextActivity_tmp);

            }

        }

        // When set, a hit or a dead end both return to the latest open split, so all branches are
        // explored.
        if (isMostRecentManualAct) {

            // 如果没有到达destination_activity
            if (!flag) {
                // 如果出现活动的next_activity为0的情况，就要找到地一个分支，继续走
                if (list_nextActivity.size() == 0) {
                    // Dead end with no open split: the search is over.
                    if (level == 0) {
                        return list_allPath;
                    } else {
                        backtoSplitActivity(procInst, activity_parameter, hm,
                                list_nextActivity, level, list_separatePath,
                                list_transition, list_allPath, list_path,
                                first_activity, procDefID,
                                isMostRecentManualAct);
                    }
                } else {
                    // Moves to the newest predecessor and, if others remain, opens a new split.
                    dealWithSubsequenceActivity(procInst, activity_parameter,
                            hm, list_nextActivity, level, list_separatePath,
                            list_transition, list_allPath, list_path,
                            first_activity, procDefID, isMostRecentManualAct);

                }
            }

            else {

                if (level == 0) {
                    return list_allPath;
                } else {
                    backtoSplitActivity(procInst, activity_parameter, hm,
                            list_nextActivity, level, list_separatePath,
                            list_transition, list_allPath, list_path,
                            first_activity, procDefID, isMostRecentManualAct);
                }
            }

        } else {
            // 如果没有到达destination_activity
            if (!flag && list_nextActivity.size() != 0) {
                dealWithSubsequenceActivity(procInst, activity_parameter, hm,
                        list_nextActivity, level, list_separatePath,
                        list_transition, list_allPath, list_path,
                        first_activity, procDefID, isMostRecentManualAct);
            }

            else {
                if (level == 0) {
                    return list_allPath;
                } else {
                    backtoSplitActivity(procInst, activity_parameter, hm,
                            list_nextActivity, level, list_separatePath,
                            list_transition, list_allPath, list_path,
                            first_activity, procDefID, isMostRecentManualAct);
                }
            }
        }
        // Reached after the recursive calls return; callers read list_allPath directly.
        return list_allPath;
    }

    /**
     * 根据活动实例ID取得活动实例
     * 
     * @param procInst
     * @param actInstID
     * @return
     * @throws DataAccessException
     */
    private static WFActivityInstInternal getActInstViewID(
            WFProcessInstInternal procInst, long actInstID)
            throws DataAccessException {
        // Resolves the ID through the process instance's context.
        return procInst.getProcessInstContext().findActInstByID(actInstID);
    }

    public static WFActivityInstInternal findLastActInstByDefID(
            long procInstID, String actDefID) throws DataAccessException,
            WFEngineException {

        // Looks up the process instance through the instance pool, then asks its context for that
        // definition's last instance.
        WFProcessInstInternal procInst = WFServiceFactory.getService(
                IWFInstancePool.class).findProcessInstanceByID(procInstID);
        return procInst.getProcessInstContext().findLastActInstByDefID(
                actDefID);

    }

    /**
     * 取得流程实例的所有活动实例，并以数组返回
     * 
     * @param procInst
     * @return
     * @throws WFServiceException
     */

    private static WFActivityInstInternal[] queryActInstsByProcInstID(
            WFProcessInstInternal procInst) throws WFServiceException {
        // Every activity instance of the process instance, as the context lists them.
        List actInstList = procInst.getProcessInstContext()
                .findAllActInstances();
        // 应此降序的比较器
        TreeSet ts = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                WFActivityInstInternal ai0 = (WFActivityInstInternal) o1;
                WFActivityInstInternal ai1 = (WFActivityInstInternal) o2;
                // Instances with equal end times compare as 0 and would collapse in this set; a
                // null end time compares as empty.
                String e0 = ai0.getEndTime() == null ? "" : ai0.getEndTime();
                String e1 = ai1.getEndTime() == null ? "" : ai1.getEndTime();
                // Reverses string order, so later end times come first.
                return -e0.compareTo(e1);
            }
        });

        // The array below is filled from actInstList in its own order.
        for (int i = 0; i < actInstList.size(); i++) {
            ts.add(actInstList.get(i));
        }
        Iterator it = actInstList.iterator();
        WFActivityInstInternal[] arr = new WFActivityInstInternal[actInstList
                .size()];
        int index = 0;
        while (it.hasNext()) {
            arr[index++] = (WFActivityInstInternal) it.next();
        }
        return arr;
    }

    /**
     * 获得流程实例的所有transition并倒序
     * 
     * @param procInst
     * @return
     * @throws WFServiceException
     */
    private static List cleanUpTransition(WFProcessInstInternal procInst)
            throws WFServiceException {

        List list_transition = new ArrayList();
        // Replaces the empty list with the context's transitions, then reverses that list in
        // place.
        list_transition = procInst.getProcessInstContext().findAllTransition();
        // Reversal sets the order in which predecessors are gathered in recursion_method before
        // they are sorted.
        Collections.reverse(list_transition);
        return list_transition;
    }

    /**
     * 对活动进行排序
     */
    // 对活动进行排序
    private static void orderBycompleteTimeForList(Object[] o_arr) {

        int left = 0;
        int right = o_arr.length - 1;
        orderBycompleteTime(o_arr, left, right);

    }

    private static void orderBycompleteTime(Object[] o_arr, int left, int right) {

        // A range of zero or one element is already sorted.
        if (left < right) {
            int q = partition(o_arr, left, right);
            orderBycompleteTime(o_arr, left, q - 1);
            orderBycompleteTime(o_arr, q + 1, right);
        }

    }

    private static int partition(Object[] o_arr, int left, int right) {

        // The rightmost element is the pivot; a null or empty end time counts as 0, so unfinished
        // instances sort last.
        String tmp_right = ((WFActivityInstInternal) o_arr[right])
                .getEndTime();
        if (tmp_right == null || tmp_right.equals(""))
            tmp_right = "0";
        long s = new Long(tmp_right);

        int i = left - 1;
        // 数组无序部分从s到pivot
        for (int j = left; j < right; j++) {

            String tmp = ((WFActivityInstInternal) o_arr[j]).getEndTime();
            if (tmp == null || tmp.equals(""))
                tmp = "0";
            // Elements ending at or after the pivot move left, which gives descending order.
            // Example: end times [100, 300, 200] with pivot 200: 300 swaps to index 0, the pivot
            // to index 1, giving [300, 200, 100] and returning 1.
            if (new Long(tmp) >= s) {
                i++;
                replace(o_arr, i, j);
            }

        }
        // Puts the pivot just after the last element that is not older than it, and returns that
        // index.
        replace(o_arr, i + 1, right);
        return i + 1;
    }

    /**
     * Swaps two array slots.
     */
    private static void replace(Object[] o_arr, int i, int j) {
        WFActivityInstInternal wfa = (WFActivityInstInternal) o_arr[i];
        o_arr[i] = o_arr[j];
        o_arr[j] = wfa;
    }

    private static List getListByActInstID(WFProcessInstInternal procInst,
            List list) throws DataAccessException {

        List list_return = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each element must be a numeric ID string, or parseLong fails.
            long i_tmp = Long.parseLong((String) it.next());
            list_return.add(getActInstViewID(procInst, i_tmp));

        }
        return list_return;
    }

    /**
     * Maps instances back to ID strings, keeping their order.
     */
    private static List getActInstID(List list) {

        List list_nextActivity = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {

            String str = new Long(((WFActivityInstInternal) it.next())
                    .getActivityInstID()).toString();
            list_nextActivity.add(str);
        }

        return list_nextActivity;
    }
}
