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

@SuppressWarnings("all")
public class WFActivityInstGraphHelper {
    public static enum PathType {
        LONGEST, SHORTEST, RECENTLY
    };

    /**
     * 获取currentActInstID 以及其以前的与 destActDefID有关的临时公共路径
     * 只获取跳跃前的临时公共返回路径
     * The temporary common backward path before and with the currentActInstID ,
     * and the backwardPath is related with destActDefID.
     * 
     * @param procInst
     * @param currentActInstID
     * @param destActDefID
     * @param pathType 
     * @return temporary common path form destAct to currentAct.
     * @throws WFEventException
     */
    public static List<String> getActivityPathByRange(
            WFProcessInstInternal procInst, long currentActInstID,
            String destActDefID, PathType pathType) throws WFEventException {
        // An empty or blank destActDefID yields null and so ends up in the same "not exist" error.
        WFActivityInstInternal destActInst = findLastActInstByDefID(procInst,
                destActDefID);
        if (destActInst == null) {
            //The Activity ID: {0} Not exist in this prcocess instance [ProcessDefId: {1}]
            throw new WFEventException(21040003,
                    new Object[] { destActDefID, procInst.getProcessDefID() });
        }
        long destActInstID = destActInst.getActivityInstID();

        List<WFTransition> allTrans = procInst.getProcessInstContext()
                .findAllTransition();

        // (1).
        List<List<String>> pathList = getPathListByRange(procInst,
                currentActInstID, destActInstID, allTrans);

        // (2)- filter all pre transactions using aim point
        HashSet<String> longestPath = new HashSet<String>();
        // Union of all vertices on any path, used to limit the backward walk to activities that
        // lie between the two endpoints.
        for (List<String> list : pathList) {
            for (String string : list) {
                longestPath.add(string);
            }
        }
        List<WFTransition> allPreTrans = findAllPreviousTrans(procInst,
                currentActInstID, destActInstID, longestPath);
        if (allPreTrans == null || allPreTrans.size() == 0) {
            throw new WFEventException(" Can't find previous transitions !");
        }

        // (3)- find step path by pathType.
        if (PathType.RECENTLY == pathType) {
            return findRecentlyPath(pathList, allPreTrans);
        }

        // (4)- other types are not supported.
        throw new WFEventException(" Not yet support this pathType !");
    }

    /**
     * 获得从destActInstID到preActDefID之间点的POP节点
     * 
     * @param procInst
     * @param preActDefID 前置的节点
     * @param destActDefID 最终的目标节点
     * @param destActInstID 为0时按destActDefID查找最后一个活动实例
     * @return
     * @throws WFEventException
     */
    public static List<String> getAllPOPBetweenPreActs(
            WFProcessInstInternal procInst, long preActDefID,
            String destActDefID, long destActInstID) throws WFEventException {
        // 0 is the marker for "unknown", resolved to the latest instance of destActDefID.
        if (destActInstID == 0) {
            WFActivityInstInternal destActInst = findLastActInstByDefID(
                    procInst, destActDefID);
            if (destActInst == null) {
                //The Activity ID: {0} Not exist in this prcocess instance [ProcessDefId: {1}]
                throw new WFEventException(
                        21040003,
                        new Object[] {
                                destActDefID,
                                procInst.getProcessDefID() });
            }
            destActInstID = destActInst.getActivityInstID();
        }
        List<WFTransition> allTrans = procInst.getProcessInstContext()
                .findAllTransition();

        List<String> result = new ArrayList<String>();
        if (null == allTrans) {
            return result;
        }

        // (1).
        List<List<String>> pahtList = getPathListByRange(procInst,
                preActDefID, destActInstID, allTrans);
        // Deduplicates while keeping first-seen order; the list lookup makes this quadratic in
        // path size.
        for (List<String> list : pahtList) {
            for (String string : list) {
                if (!result.contains(string))
                    result.add(string);
            }
        }

        return result;
    }

    /**
     * get the most recently path by pathList and allTrans
     *     -- [1] Find the most recently trans of allTrans.
     *     -- [2] Find all paths that contains this trans.
     *     -- [3] To step [1] unless there is only one path.
     *     -- ( There is two restrictions: 
     *           1. those transition that has the same time when one path is decided.
     *           2. those path should be deleted repeatedly. )
     * @param pathList
     * @param theTrans
     * @return
     */
    private static List<String> findRecentlyPath( List<List<String>> pathList,
            List<WFTransition> theTrans ) {
        List<WFTransition> allTrans = new ArrayList<WFTransition>();
        allTrans.addAll( theTrans );

        // Sorts a copy newest first so the caller's list keeps its order; an unparsable time
        // escapes as WFRuntimeException out of the sort.
        Collections.sort( allTrans, new Comparator<WFTransition>() {
            public int compare( WFTransition tc1, WFTransition tc2 ) {
                try {
                    long time1 = CalenderUtil.getTime( tc1.getTransTime() );
                    long time2 = CalenderUtil.getTime( tc2.getTransTime() );
                    if ( time1 > time2 )
                        return -1;
                    else if ( time1 == time2 )
                        return 0;
                    else
                        return 1;
                } catch ( ParseException e ) {
                    e.printStackTrace();
                }
                throw new WFRuntimeException( " Parse time string error ! " );
            }
        } );

        // (1).- find the paths whose last transition has the most recent time.
        List<List<String>> result = new ArrayList<List<String>>();

        // allTrans is sorted newest first, so element 0 holds the latest transition time; an empty
        // allTrans throws IndexOutOfBoundsException here, though the caller rejects an empty list
        // before this point.
        String maxTime = allTrans.get( 0 ).getTransTime();
        for ( List<String> thePath : pathList ) {
            // Path entries are activity instance IDs held as strings; a path needs at least two
            // entries.
            long to = Long.parseLong( thePath.get( thePath.size() - 1 ) );
            long from = Long.parseLong( thePath.get( thePath.size() - 2 ) );
            for ( WFTransition aTransition : allTrans ) {
                if ( maxTime.equals( aTransition.getTransTime() ) ) { // the most recently time
                    if ( aTransition.getCauseActInstID() == from
                            && aTransition.getResultActInstID() == to ) {
                        result.add( thePath );
                    }
                } else {
                    // Sorted newest first, so once a transition with an older time appears, no
                    // later one can share maxTime.
                    break; // cut down cycle times ulteriorly.
                }
            }
        }

        // (2)- analyse the result.
        if ( result.size() == 0 ) {
            throw new WFRuntimeException( " Find path error !" );
        } else if ( result.size() == 1 ) {
            return result.get( 0 );
        } else { // size >= 2
            // COMMENT: Len of pathList is not equal, its those paths that the size of which is the smallest.
            Collections.sort( result, new Comparator<List<String>>() {
                public int compare( List<String> list1, List<String> list2 ) {
                    if ( list1.size() < list2.size() )
                        return -1;
                    else if ( list1.size() == list2.size() )
                        return 0;
                    else
                        return 1;
                }
            } );

            // After sorting by length, the shortest candidates form a prefix of result; only those
            // are kept.
            int minSize = result.get( 0 ).size();
            List<List<String>> shortResult = new ArrayList<List<String>>();
            for ( List<String> list : result ) {
                if ( minSize != list.size() ) {
                    break;
                }
                shortResult.add( list );
            }

            // COMMENT: size == 1 after sorted. 
            if ( shortResult.size() == 1 ) {
                return shortResult.get( 0 );
            }

            // COMMENT: size >= 2 after sorted
            // (1).- delete those equals value of time of 'pathList' in the 'allTrans'
            // COMMENT: Delete those whose time are the same of 'allTrans' with those of 'pathList'
            while ( allTrans.size() > 0
                    && maxTime.equals( allTrans.get( 0 ).getTransTime() ) ) {
                allTrans.remove( 0 );
            }

            // (2).- recursively process this problem.
            recursion_findRecentlyPath( shortResult, allTrans, 2 );

            // The recursion removes entries from shortResult in place; if several still tie, the
            // first remaining one wins.
            return shortResult.get( 0 );
        }
    }

    /**
     * recursively invoked.
     * 
     * @param pathList the shortest short path.
     * @param allTrans those trans must be different to the first one after sorted.
     * @param offset markup the index of the path.
     */
    private static void recursion_findRecentlyPath(
            List<List<String>> pathList, List<WFTransition> allTrans, int offset ) {
        if ( pathList == null || pathList.size() <= 1 ) {
            // COMMENT: The method is just for the result of pathList which size >= 2.
            return;
        } else if ( offset == pathList.get( 0 ).size() || pathList.get( 0 ).size() == 2 )
        {
            // COMMENT: Don't consider the num of 'from' and 'to' of pathList, that would be the start and end act.
            return;
        }

        // (1)- remove the paths whose corresponding trans are older than the most recent remaining ones.
        List<List<String>> iterPathList = new ArrayList<List<String>>();
        // Iterates over a copy because matching paths are removed from pathList during the loop.
        iterPathList.addAll( pathList );

        if ( allTrans == null || allTrans.size() == 0 ) {
            return;
        }

        // (2)-
        String maxTime = allTrans.get( 0 ).getTransTime();
        for ( int i = 0; i < iterPathList.size(); i++ ) {
            List<String> thePath = iterPathList.get( i );
            // With offset k, this picks the k-th hop from the end; for a path [1,4,7,9] and offset
            // 2, from=4 and to=7.
            long to = Long.parseLong( thePath.get( thePath.size() - offset ) );
            long from = Long.parseLong( thePath.get( thePath.size() - offset - 1 ) );

            for ( WFTransition aTransition : allTrans ) {
                // Transitions at the newest remaining time are skipped; only paths whose hop
                // matches an older transition are dropped.
                if ( maxTime.equals( aTransition.getTransTime() ) ) { // the most recently time
                    // pass.
                } else {
                    // exclusive when meet the corresponding conditions.
                    if ( aTransition.getCauseActInstID() == from
                            && aTransition.getResultActInstID() == to ) {
                        List<String> removePath = iterPathList.get( i );
                        pathList.remove( removePath );
                    }
                }
            }
        }
        // No path matched the newest remaining transition, so they stay tied at this hop.
        if ( pathList.isEmpty() ) {
            pathList.addAll( iterPathList );
        }

        // (3)-
        while ( allTrans.size() > 0
                && maxTime.equals( allTrans.get( 0 ).getTransTime() ) ) {
            // COMMENT: Go on deleting those whose time are the same of allTrans 
            allTrans.remove( 0 );
        }

        // (4)-(recurse)
        offset = offset + 1;
        // Each level moves one hop toward the start and consumes one time group from allTrans.
        recursion_findRecentlyPath( pathList, allTrans, offset );
    }

    /**
     * COMMENT: The starting Act must in the list, and the ending Act must also
     * be in the list.
     * 
     * @param procInst
     * @param currentActInstID
     * @param destActInstID
     * @param allPreTrans
     * @return
     * @throws WFEventException
     */
    @SuppressWarnings({ "unchecked" })
    private static List<List<String>> getPathListByRange(
            WFProcessInstInternal procInst, long currentActInstID,
            long destActInstID, List<WFTransition> allPreTrans )
            throws WFEventException {
        // 1 - 
        Graph graph = new Graph();
        // Activity instance IDs become string vertices; a transition adds both endpoints and one
        // directed edge.
        for ( WFTransition transition : allPreTrans ) {
            String from = transition.getCauseActInstID() + "";
            String to = transition.getResultActInstID() + "";
            graph.addPoint( from );
            graph.addPoint( to );
            graph.addEdge( from, to );
        }

        // getPaths. 
        // (1).destActInstID --> starting.
        // (2).currentActInstID  --> ending.
        List<List<String>> pathList = graph.getPaths( destActInstID + "",
                currentActInstID + "" );

        // pathList: sorted by the shortest length on pathList
        Collections.sort( pathList, new Comparator<List<String>>() {
            public int compare( List<String> list1, List<String> list2 ) {
                if ( list1.size() < list2.size() )
                    return -1;
                else if ( list1.size() == list2.size() )
                    return 0;
                else
                    return 1;
            }
        } );

        return pathList;
    }

    /**
     *  查询出所有与of destActDefID 相关的临时公共返回路径
     * 
     * @param procInst
     * @param currentActInstID
     * @param destActInstID
     * @param longestPath
     * @return
     * @throws WFEventException
     */
    private static List<WFTransition> findAllPreviousTrans(
            WFProcessInstInternal procInst, long currentActInstID,
            long destActInstID, HashSet<String> longestPath )
            throws WFEventException {
        List<WFTransition> allTrans = procInst.getProcessInstContext()
                .findAllTransition();

        // + 1 -
        HashSet<WFTransition> previousTrans = new HashSet<WFTransition>();
        recursion_findPerTrans( allTrans, currentActInstID, destActInstID,
                previousTrans, longestPath );

        List<WFTransition> retList = new ArrayList<WFTransition>();
        retList.addAll( previousTrans );
        return retList;
    }

    /** 
     * Find those trans that contains destActInstID.
     * 
     * @param currentActInstID not 0. 
     * @param destActInstID might be 0.
     */
    private static void recursion_findPerTrans(
            List<WFTransition> allTrans, long currentActInstID,
            long destActInstID, HashSet<WFTransition> previousTrans,
            HashSet<String> longestPath ) throws WFEventException {
        WFActivityInstInternal currentActInst = WFServiceFactory.getService(
                IWFInstancePool.class ).findActivityInstanceByID(
                currentActInstID );
        if ( currentActInst == null ) {
            //The Activity ID: instance [{0}] Not exists.
            throw new WFEventException( 21040002, new Object[] { currentActInstID } );
        } else if ( destActInstID <= 0
                && currentActInst.getActivityType().equals( "start" ) ) {
            //COMMENT: that is when the destActInstID not exist, stop at the start activity.
            return;
        } else if ( currentActInst.getActivityInstID() == destActInstID ) { // 
            //COMMENT: that is when the destActInstID exist, find paths which contain destActInstID.
            return;
        } else {
            for ( WFTransition theTran : allTrans ) {
                // COMMENT: only follow transitions whose cause activity lies on one of the paths.
                if ( longestPath.contains( theTran.getCauseActInstID() + ""  )
                        && theTran.getResultActInstID() == currentActInstID
                        && !previousTrans.contains( theTran ) ) {
                    previousTrans.add( theTran );
                    recursion_findPerTrans( allTrans,
                            theTran.getCauseActInstID(), destActInstID,
                            previousTrans, longestPath );
                }
            }
        }
    }

    /**
     * 根据 ActivityDefId 查询出流程中最后一个节点
     */
    public static WFActivityInstInternal findLastActInstByDefID(
            WFProcessInstInternal procInst, String actDefID )
            throws WFEventException {
        if ( procInst == null ) {
            throw new WFEventException( " The process instance is null ! " );
        }
        // Blank IDs return null rather than throw, so callers must null-check.
        if ( StringUtil.isNullOrBlank( actDefID ) ) {
            return null;
        }
        return procInst.getProcessInstContext().findLastActInstByDefID(
                actDefID );
    }
}
