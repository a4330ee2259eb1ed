/*
 * Reconstructs the route a process instance took between a destination activity instance and the
 * current one, using the transitions recorded for the process. Transitions become a Graph whose
 * points are instance IDs written as decimal strings, and every path from destination to current
 * is listed, shortest first. getActivityPathByRange collects the transitions reachable backwards
 * from the current instance within those paths. For RECENTLY it keeps the paths whose last hop
 * matches the newest transitions, breaking ties by length and then by earlier hops against ever
 * older transitions. getAllPOPBetweenPreActs returns the distinct instance IDs lying on any path.
 * Transitions and instances are read afresh on every call.
 */
package com.peldelia.workflow.engine.scheduler.process.util;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 活动实例图的工具类
 */
public class WFActivityInstGraphHelper {

    /**
     * 获取到目标节点的路径(activityInstID列表)
     * 注:每次获取都是实时的!
     * @param procInst 
     * @param actInstID 当前活动实例
     * @param destActDefID 目标节点
     * @param pathType 路径类型，目前只支持最近(recently)
     * @return 路径
     */
    public static List<String> getActivityPathByRange(WFProcessInstInternal procInst, long actInstID,
            String destActDefID, PathType pathType) throws WFEventException {
        // Uses the last instance of the destination definition; a blank ID yields null and
        // therefore error 21040003.
        WFActivityInstInternal destActInst = findLastActInstByDefID(procInst, destActDefID);
        if (destActInst == null) {
            throw new WFEventException(21040003,
                    new Object[] { destActDefID, procInst.getProcessDefID() });
        }
        long destActInstID = destActInst.getActivityInstID();

        List<WFTransition> allTrans = procInst.getProcessInstContext().findAllTransition();
        // 取得活动节点之间的路径
        List<List<String>> pathList = getPathListByRange(procInst, actInstID, destActInstID, allTrans);
        //根据路径层次关系 定向获取所有触发记录。
        HashSet<String> longestPath = new HashSet<String>();
        for (List<String> list : pathList) {
            for (String string : list) {
                longestPath.add(string);
            }
        }

        // An empty result means no transition on any path leads back into the current instance, so
        // there is nothing to date the paths by.
        List<WFTransition> allPreTrans = findAllPreviousTrans(procInst, actInstID, destActInstID, longestPath);
        if (allPreTrans == null || allPreTrans.size() == 0) {
            throw new WFEventException(" Can't find previous transitions !");
        }

        // pathType: longest,shortest,recently.
        if (PathType.RECENTLY == pathType) {
            return findRecentlyPath(pathList, allPreTrans);
        } else {
            //shortest and longest
            throw new WFEventException(" Not yet support this pathType !");
        }
    }

    /**
     * 获得两个InstID之间 的所有节点。并去掉重复的。
     * @param procInst
     * @param actInstID
     * @param destActDefID
     * @param destActInstID 为0时按destActDefID查找
     * @return
     * @throws WFEventException
     */
    public static List<String> getAllPOPBetweenPreActs(WFProcessInstInternal procInst, long actInstID,
            String destActDefID, long destActInstID) throws WFEventException {

        // An ID of 0 means the destination is looked up by definition, as in
        // getActivityPathByRange.
        if (destActInstID == 0) {
            WFActivityInstInternal destActInst = findLastActInstByDefID(procInst, destActDefID);
            if (destActInst == null) {
                throw new WFEventException(21040003,
                        new Object[] { destActDefID, procInst.getProcessDefID() });
            }
            destActInstID = destActInst.getActivityInstID();
        }
        List<WFTransition> allTrans = procInst.getProcessInstContext().findAllTransition();
        List<String> result = new ArrayList<String>();
        // Without transitions there are no paths, so the result is an empty list, not an error.
        if (null == allTrans) {
            return result;
        }
        List<List<String>> pahtList = getPathListByRange(procInst, actInstID, destActInstID, allTrans);
        for (List<String> list : pahtList) {
            for (String string : list) {
                // Keeps the order of first appearance, shortest paths first: paths [1,3,5] and
                // [1,2,4,5] give [1,3,5,2,4].
                if (!result.contains(string)) {//会有相同的
                    result.add(string);
                }
            }
        }
        return result;
    }

    /**
     * Find the recently path between 2 activities.If 2 paths happend at the same time,  
     * return the shortest path. 
     * 从第1条路径开始对比，若该路径在 记录里面找到、就再次对比。
     * Only the 2 previous activities, compare recursively.
     * @param pathList all the paths
     * @param theTrans all the previous transitions
     * @return
     */
    private static List<String> findRecentlyPath(List<List<String>> pathList, List<WFTransition> theTrans) {

        // sort all the trans by time.
        // If 2 paths have the same cause and result,  We will find the recent one.
        List<WFTransition> allTrans = new ArrayList<WFTransition>();
        // Works on a copy, so sorting here and removals during recursion leave the caller's list
        // untouched.
        allTrans.addAll(theTrans);
        // Sorts newest first. Collections.sort is stable, so transitions with equal times keep
        // their relative order, and an unparsable time aborts the sort with WFRuntimeException.
        Collections.sort(allTrans, new Comparator<WFTransition>() {
            public int compare(WFTransition tc1, WFTransition tc2) { // descending order
                try {
                    long time1 = CalenderUtil.getTime(tc1.getTransTime());
                    long time2 = CalenderUtil.getTime(tc2.getTransTime());
                    if (time1 > time2) {
                        return -1;
                    } else if (time1 != time2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    throw new WFRuntimeException(" Parse time string error ! ");
                }
            }
        });

        List<List<String>> result = new ArrayList<List<String>>();
        // The caller has already rejected an empty list, so index 0 exists and holds the newest
        // time.
        String maxTime = allTrans.get(0).getTransTime();
        for (List<String> thePath : pathList) {
            //每条路径(thePath)应该存在该条件【与allTrans前2条匹配】
            //只是这里先获取 最近的2个节点，以便再递归。
            long to = Long.parseLong(thePath.get(thePath.size() - 1));
            long from = Long.parseLong(thePath.get(thePath.size() - 2));
            // Only transitions at the newest time are compared; the loop breaks at the first older
            // one, which the descending sort makes safe. With paths [1,2,5] and [1,3,5], where 2→5
            // is newer than 3→5, only [1,2,5] is kept.
            for (WFTransition aTransition : allTrans) {
                //只找最大时间的。
                if (maxTime.equals(aTransition.getTransTime())) {
                    if (aTransition.getCauseActInstID() == from && aTransition.getResultActInstID() == to) {
                        result.add(thePath);
                    }
                } else {
                    break; //时间小于此的就出来。
                }
            }
        }
        // No path ends in a newest transition, so the route cannot be decided.
        if (result.size() == 0) {
            throw new WFRuntimeException(" Find path error !");
        }else if(result.size()==1){
            return result.get(0);
        }else{
            // return the shortest path
            Collections.sort(result, new Comparator<List<String>>() {
                public int compare(List<String> a, List<String> b) { // ascending order
                    if (a.size() < b.size()) {
                        return -1;
                    } else if (a.size() == b.size()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // After the stable ascending sort, the leading run of minimum-length paths is kept and
            // the rest are dropped.
            int minSize =result.get(0).size();
            List<List<String>> shortResult=new ArrayList<List<String>>();
            for(List<String> list:result){
                if(minSize==list.size()){
                    shortResult.add(list);
                }else{
                    break;//因为已经排序，所以其他的都过滤掉了。
                }
            }
            if(shortResult.size()==1){
                return shortResult.get(0);   
            }else{
                // recursion
                while(allTrans.size()>0 && maxTime.equals(allTrans.get(0).getTransTime())){
                    allTrans.remove(0);
                }
                recursion_findRecentlyPath(shortResult, allTrans, 2);
                return shortResult.get(0);
            }            
        }
    }

    /**
     * 递归获得此路径
     * @param pathList
     * @param allTrans
     * @param offset
     */
    private static void recursion_findRecentlyPath(List<List<String>> pathList,List<WFTransition> allTrans,int offset){

        // One or zero candidates means the choice is already made.
        if(pathList == null || pathList.size()<=1){
            return ;
        }
        // offset counts hops back from the end: for paths of size 4, offset 2 compares elements
        // 1→2, offset 3 compares 0→1, and offset 4 stops. A size-2 path has a single hop, already
        // compared by the caller.
        if(offset == pathList.get(0).size() || pathList.get(0).size()==2){
            return;// this means nothing to computer;
        }
        //Match again
        List<List<String>> iterPathList=new ArrayList<List<String>>();
        iterPathList.addAll(pathList);
        if(allTrans==null || allTrans.size()==0){
            return;
        }
        // maxTime is the newest time left; transitions at that time are skipped below.
        String maxTime = allTrans.get(0).getTransTime();
        // Iterates over the copy because pathList shrinks inside the loop. Removing a path that is
        // already gone has no effect.
        for(int i =0;i<iterPathList.size();i++){
            List<String> thePath = iterPathList.get(i);
            long to = Long.parseLong(thePath.get(thePath.size() - offset));
            long from = Long.parseLong(thePath.get(thePath.size() - offset - 1));
            for (WFTransition aTransition : allTrans) {
                //跳过最大时间的。
                if (maxTime.equals(aTransition.getTransTime())) {
                    continue;
                }
                // A path is dropped when any older transition joins its two instances at this hop;
                // paths whose hop appears only at maxTime, or not at all, stay.
                if (aTransition.getCauseActInstID() == from && aTransition.getResultActInstID() == to) {
                    pathList.remove(thePath);
                }
            }
        }

        // No path matched the newest remaining transition, so they stay tied at this hop.
        if(pathList.isEmpty()){
            pathList.addAll(iterPathList);
        }

        // recursion
        while(allTrans.size()>0 && maxTime.equals(allTrans.get(0).getTransTime())){
            allTrans.remove(0);
        }
        offset++;
        recursion_findRecentlyPath(pathList, allTrans, offset);
    }

    /**
     * 计算一个范围内的所有路径( destActInstID to currentActInstID )
     * @param procInst
     * @param currentActInstID
     * @param destActInstID
     * @param allPreTrans
     * @return
     * @throws WFEventException
     */
    private static List<List<String>> getPathListByRange(WFProcessInstInternal procInst, long currentActInstID,
            long destActInstID, List<WFTransition> allPreTrans) throws WFEventException {
        // Points are instance IDs as strings. Callers pass every transition of the process here,
        // not only earlier ones.
        Graph graph = new Graph();
        // 连接各个节点
        for (WFTransition transition : allPreTrans) {
            // Concatenating with "" gives the decimal form that getPaths and the later
            // Long.parseLong calls expect.
            String from = transition.getCauseActInstID() + "";
            String to = transition.getResultActInstID() + "";
            graph.addPoint(from);
            graph.addPoint(to);
            graph.addEdge(from, to);
        }
        // If either ID appears in no transition, Graph.getPaths finds no point for it and the list
        // is empty.
        List<List<String>> pathList = graph.getPaths(destActInstID + "", currentActInstID + "");
        // 路径从小到大排列
        Collections.sort(pathList, new Comparator<List<String>>() {
            public int compare(List<String> a, List<String> b) { // ascending order
                if (a.size() < b.size()) {
                    return -1;
                } else if (a.size() == b.size()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return pathList;
    }

    /**
     * Find all the previous transitions, 
     * only those whose cause activity is included in the longest path.
     * @param procInst
     * @param currentActInstID
     * @param destActInstID
     * @param longestPath
     * @return
     * @throws WFEventException
     */
    private static List<WFTransition> findAllPreviousTrans(WFProcessInstInternal procInst, long currentActInstID,
            long destActInstID, HashSet<String> longestPath) throws WFEventException {

        List<WFTransition> allTrans = procInst.getProcessInstContext().findAllTransition();
        // The set removes transitions reached more than once. Its iteration order carries no
        // meaning; findRecentlyPath sorts the list anyway.
        HashSet<WFTransition> previousTrans = new HashSet<WFTransition>();
        recursion_findPerTrans(allTrans, currentActInstID, destActInstID, previousTrans, longestPath);

        List<WFTransition> retList = new ArrayList<WFTransition>();
        retList.addAll(previousTrans);
        return retList;
    }

    /**
     * 递归找出所有PRE的实例信息
     * @param allTrans
     * @param currentActInstID
     * @param destActInstID
     * @param previousTrans
     * @param longestPath
     * @throws WFEventException
     */
    private static void recursion_findPerTrans(List<WFTransition> allTrans, long currentActInstID, long destActInstID,
            HashSet<WFTransition> previousTrans, HashSet<String> longestPath) throws WFEventException {

        // Each step loads the instance through the instance pool service; an unknown ID raises
        // error 21040002.
        WFActivityInstInternal currentActInst = WFServiceFactory.getService(IWFInstancePool.class)
                .findActivityInstanceByID(currentActInstID);
        if (currentActInst == null) {
            throw new WFEventException(21040002,
                    new Object[] { currentActInstID });
        }

        // 递归的 退出条件
        // If destActInstID is not set, find all the previous activities 
        // instances back to the start activity
        if (destActInstID <= 0 && currentActInst.getActivityType().equals("start")) {
            return;
        }
        // Reaching the destination ends this branch; its own incoming transitions are not
        // collected.
        if (currentActInst.getActivityInstID() == destActInstID) {
            return;
        }

        // Follows every transition into the current instance whose cause lies on some path. The
        // previousTrans check stops a transition from being followed twice, so loops in the
        // history end.
        for (WFTransition theTran : allTrans) {
            if (longestPath.contains(theTran.getCauseActInstID() + "") //在最长路径中
                    && theTran.getResultActInstID() == currentActInstID && !previousTrans.contains(theTran)) {
                previousTrans.add(theTran);
                recursion_findPerTrans(allTrans, theTran.getCauseActInstID(), destActInstID, previousTrans, longestPath);
            }
        }
    }

    /**
     * 在同一个流程实例中的同一个活动可能会有多次活动，返回最后一次的活动实例。
     * 
     * @param procInst
     * @param actDefID
     * @return 活动实例，actDefID为空时返回null
     * @throws WFEventException 流程实例为null时
     */
    public static WFActivityInstInternal findLastActInstByDefID(WFProcessInstInternal procInst, String actDefID)
            throws WFEventException {
        if (procInst == null) {
            throw new WFEventException(" The process instance is null ! ");
        }

        // A blank definition ID returns null, which both public callers turn into error 21040003.
        if (StringUtil.isNullOrBlank(actDefID)) {
            return null;
        }

        return procInst.getProcessInstContext().findLastActInstByDefID(actDefID);
    }

    /**
     * 路径算法
     */
    public enum PathType {
        /**
         * 最长路径
         */
        LONGEST,
        /**
         * 最短路径
         */
        SHORTEST,
        /**
         * 最近路径
         */
        RECENTLY
    }

}
