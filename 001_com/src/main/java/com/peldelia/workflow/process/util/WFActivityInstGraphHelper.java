/*
 * Finds routes through a process instance's history. Each activity instance ID is a point and each
 * transition is an edge from its cause instance to its result instance. getPathListByRange lists
 * every path from the last instance of a destination activity definition to the current instance,
 * shortest first. getAllPOPBetweenPreActs returns the distinct IDs on those paths.
 * getActivityPathByRange gathers the transitions leading back to the destination and, for
 * RECENTLY, picks one path by transition time.
 */
package com.peldelia.workflow.process.util;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class WFActivityInstGraphHelper {

	/**
	 * Path type include Longest , shortest and recently
	 * 
	 */
	public enum PathType {
		/**
		 * Only RECENTLY is handled by getActivityPathByRange; the other values make it throw.
		 */
		LONGEST, SHORTEST, RECENTLY
	}

	/**
	 * get selected activity path
	 * 
	 * @param procInst
	 * @param actInstID
	 * @param destActDefID
	 * @param pathType
	 * @return List<String>
	 * @throws WFEventException
	 */
	public static List<String> getActivityPathByRange(
			WFProcessInstInternal procInst, long actInstID,
			String destActDefID, PathType pathType) throws WFEventException {

		long destActInstID = 0;
		WFActivityInstInternal destActInst = findLastActInstByDefID(procInst,
				destActDefID);
		if (destActInst == null) {
			throw new WFEventException(21040003,
					new Object[] { destActDefID,
							procInst.getProcessDefID() });
		}
		destActInstID = destActInst.getActivityInstID();

		List<WFTransition> allTrans = procInst.getProcessInstContext()
				.findAllTransition();
		List<List<String>> pathList = getPathListByRange(procInst, actInstID,
				destActInstID, allTrans);

		// Remove the duplicated act inst id
		HashSet<String> longestPath = new HashSet<String>();
		// The union of IDs on all paths restricts the backward walk in findAllPreviousTrans to
		// transitions that start inside that region. When no path exists the set is empty, the
		// walk collects nothing, and the exception below is raised.
		for (List<String> list : pathList) {
			for (String string : list) {
				longestPath.add(string);
			}
		}

		List<WFTransition> allPreTrans = findAllPreviousTrans(procInst,
				actInstID, destActInstID, longestPath);
		if (allPreTrans == null || allPreTrans.size() == 0) {
			throw new WFEventException(" Can't find previous transitions !");
		}
		if (PathType.RECENTLY == pathType) {
			return findRecentlyPath(pathList, allPreTrans);
		} else {
			throw new WFEventException(" Not yet support this pathType !");
		}

	}

	/**
	 * purpose:Get all POPs between the current activity and dest
	 *             Activity
	 * 
	 * @param procInst
	 * @param actInstID
	 * @param destActDefID
	 * @return List<String> list of POP def id
	 * @throws WFEventException
	 */
	public static List<String> getAllPOPBetweenPreActs(
			WFProcessInstInternal procInst, long actInstID, String destActDefID)
			throws WFEventException {

		long destActInstID = 0;
		WFActivityInstInternal destActInst = findLastActInstByDefID(procInst,
				destActDefID);
		if (destActInst == null) {
			throw new WFEventException(21040003,
					new Object[] { destActDefID,
							procInst.getProcessDefID() });
		}
		destActInstID = destActInst.getActivityInstID();

		List<WFTransition> allTrans = procInst.getProcessInstContext()
				.findAllTransition();
		List<List<String>> pahtList = getPathListByRange(procInst, actInstID,
				destActInstID, allTrans);

		// Keeps first-seen order, so IDs on shorter paths come first. The list includes both end
		// IDs whenever any path exists and is empty when none does.
		List<String> result = new ArrayList<String>();
		for (List<String> list : pahtList) {
			for (String string : list) {
				if (!result.contains(string)) {
					result.add(string);
				}
			}
		}

		return result;
	}

	private static List<String> findRecentlyPath(List<List<String>> pathList,
			List<WFTransition> theTrans) {
		// Sorting a copy leaves the caller's list untouched. The comparator orders transitions
		// newest first by parsed transTime and turns a parse failure into WFRuntimeException.
		List<WFTransition> allTrans = new ArrayList<WFTransition>();
		allTrans.addAll(theTrans);

		// newest transitions first
		Collections.sort(allTrans, new Comparator<WFTransition>() {
			public int compare(WFTransition tc1, WFTransition tc2) {
				try {
					long time1 = CalenderUtil.getTime(tc1.getTransTime());
					long time2 = CalenderUtil.getTime(tc2.getTransTime());
					if (time1 > time2) {
						return -1;

					} else if (time1 == time2) {
						return 0;
					} else {
						return 1;
					}

				} catch (ParseException e) {
					e.printStackTrace();
					throw new WFRuntimeException(" Parse time string error ! ");
				}

			}
		});

		// Get all max transition
		List<List<String>> result = new ArrayList<List<String>>();
		// theTrans is non-empty because the caller throws when it is empty. Only the final edge of
		// each path, from its second-last ID to its last ID, is matched against transitions with
		// the newest time. The inner loop stops at the first older transition because the list is
		// sorted.
		String maxTime = allTrans.get(0).getTransTime();
		for (List<String> thePath : pathList) {
			// Path entries are instance IDs turned into strings, parsed back as long.
			long to = Long.parseLong(thePath.get(thePath.size() - 1));
			long from = Long.parseLong(thePath.get(thePath.size() - 2));
			for (WFTransition aTransition : allTrans) {
				if (maxTime.equals(aTransition.getTransTime())) {
					if (aTransition.getCauseActInstID() == from
							&& aTransition.getResultActInstID() == to) {
						result.add(thePath);
					}
				} else {
					break;
				}
			}
		}
		if (result.size() == 0) {
			throw new WFRuntimeException(" Find path error !");
		}
		if (result.size() == 1) {
			return result.get(0);
		} else {
			// get the shorst path
			Collections.sort(result, new Comparator<List<String>>() {
				public int compare(List<String> a, List<String> b) {
					if (a.size() < b.size()) {
						return -1;
					} else if (a.size() == b.size()) {
						return 0;
					} else {
						return 1;
					}
				}
			});
			// result was sorted by length just above, and Collections.sort is stable, so
			// equal-length paths keep their order from getPathListByRange and the first survivor
			// stays the earliest shortest path.
			int minSize = result.get(0).size();

			// Get all shortest paths
			List<List<String>> shortResult = new ArrayList<List<String>>();
			for (List<String> list : result) {
				if (minSize != list.size()) {
					break;
				}
				shortResult.add(list);
			}
			if (shortResult.size() == 1) {
				return shortResult.get(0);
			}

			// Remove the recently transitions
			while (allTrans.size() > 0
					&& maxTime.equals(allTrans.get(0).getTransTime())) {

				allTrans.remove(0);
			}
			// The transitions with the newest time were just dropped, so the recursion's maxTime
			// is the next-newest time, and it starts at the second-last edge.
			recursion_findRecentlyPath(shortResult, allTrans, 2);
			return shortResult.get(0);
		}
	}

	/**
	 * Walks backward one edge per call. Offset 2 selects the second-last edge, so for path
	 * [d,x,y,c] it reads the edge from x to y. A path is removed when its edge matches a
	 * transition older than the current newest time, and if every path would be removed, all are
	 * restored. The walk stops when one path remains, when no transitions remain, or when offset
	 * reaches the path length.
	 */
	private static void recursion_findRecentlyPath(List<List<String>> pathList,
			List<WFTransition> allTrans, int offset) {
		if (pathList == null || pathList.size() <= 1) {
			return;
		}
		if (offset == pathList.get(0).size() || pathList.get(0).size() == 2) {
			return;
		}
		// The loop reads this copy while removing entries from pathList, and the same copy
		// restores pathList when every path was removed.
		List<List<String>> iterPathList = new ArrayList<List<String>>();
		iterPathList.addAll(pathList);

		if (allTrans == null || allTrans.size() == 0) {
			return;
		}
		String maxTime = allTrans.get(0).getTransTime();
		for (int i = 0; i < iterPathList.size(); i++) {
			List<String> thePath = iterPathList.get(i);
			long to = Long.parseLong(thePath.get(thePath.size() - offset));
			long from = Long
					.parseLong(thePath.get(thePath.size() - offset - 1));
			for (WFTransition aTransition : allTrans) {
				if (!maxTime.equals(aTransition.getTransTime())) {
					if (aTransition.getCauseActInstID() == from
							&& aTransition.getResultActInstID() == to) {
						pathList.remove(thePath);
					}
				}
			}
		}
		if (pathList.isEmpty()) {
			pathList.addAll(iterPathList);
		}

		// Remove the recently transitions
		while (allTrans.size() > 0
				&& maxTime.equals(allTrans.get(0).getTransTime())) {
			allTrans.remove(0);
		}
		offset++;
		recursion_findRecentlyPath(pathList, allTrans, offset);
	}

	private static List<List<String>> getPathListByRange(
			WFProcessInstInternal procInst, long currentActInstID,
			long destActInstID, List<WFTransition> allPreTrans)
			throws WFEventException {
		// Each transition adds its two instance IDs as points, ignoring repeats, and adds one
		// edge. The search runs from destActInstID to currentActInstID, so every path starts at
		// the destination and ends at the current instance.
		Graph graph = new Graph();
		for (WFTransition transition : allPreTrans) {
			String from = transition.getCauseActInstID() + "";
			String to = transition.getResultActInstID() + "";

			graph.addPoint(from);
			graph.addPoint(to);
			graph.addEdge(from, to);
		}

		List<List<String>> pathList = graph.getPaths(destActInstID + "",
				currentActInstID + "");

		// Shortest paths come first, and equal lengths keep Graph's enumeration order because the
		// sort is stable.
		Collections.sort(pathList, new Comparator<List<String>>() {
			public int compare(List<String> a, List<String> b) {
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

	private static List<WFTransition> findAllPreviousTrans(
			WFProcessInstInternal procInst, long currentActInstID,
			long destActInstID, HashSet<String> longestPath)
			throws WFEventException {
		List<WFTransition> allTrans = procInst.getProcessInstContext()
				.findAllTransition();

		// A set keeps a transition once even when two branches reach it. The returned list follows
		// the set's iteration order, which findRecentlyPath sorts again.
		HashSet<WFTransition> previousTrans = new HashSet<WFTransition>();
		recursion_findPerTrans(allTrans, currentActInstID, destActInstID,
				previousTrans, longestPath);

		List<WFTransition> retList = new ArrayList<WFTransition>();
		retList.addAll(previousTrans);
		return retList;
	}

	/**
	 * Walks backward from currentActInstID. Each transition into the current instance whose cause
	 * lies in longestPath is collected, and its cause is visited in turn. A transition already
	 * collected is not followed again, which ends the walk on cycles. An unknown instance ID
	 * raises 21040002.
	 */
	private static void recursion_findPerTrans(List<WFTransition> allTrans,
			long currentActInstID, long destActInstID,
			HashSet<WFTransition> previousTrans, HashSet<String> longestPath)
			throws WFEventException {

		// find currentActivity
		WFActivityInstInternal currentActInst = ServiceFactory.getInstancePool()
				.findActivityInstanceByID(currentActInstID);
		if (currentActInst == null) {
			throw new WFEventException(
					21040002
					, new Object[]{currentActInstID});
		}

		// 1.if the activity is the same as the destActivity, break
		// 2.if the acitivity is start, break if the destActInstID=0
		if (destActInstID <= 0
				&& currentActInst.getActivityType().equals("start")) {
			return;
		}
		// The walk stops at the destination instance, or at a start activity when destActInstID is
		// not positive.
		if (currentActInst.getActivityInstID() == destActInstID) {
			return;
		}

		for (WFTransition theTran : allTrans) {
			// find all transition which's result is the same activity
			if (!longestPath.contains(theTran.getCauseActInstID() + "")) {
				continue;
			}
			if (theTran.getResultActInstID() == currentActInstID
					&& !previousTrans.contains(theTran)) {
				previousTrans.add(theTran);
				recursion_findPerTrans(allTrans, theTran.getCauseActInstID(),
						destActInstID, previousTrans, longestPath);
			}
		}
	}

	/**
	 * Use act def id to find the last activity instance with that id
	 * 
	 * @param procInst
	 * @param actDefID
	 * @return The last activity instance, or null if actDefID is blank
	 * @throws WFEventException
	 */
	public static WFActivityInstInternal findLastActInstByDefID(
			WFProcessInstInternal procInst, String actDefID) throws WFEventException {
		// A null process instance is an error. A blank definition ID returns null, and the callers
		// here then throw 21040003.
		if (procInst == null) {
			throw new WFEventException(" The process instance is null ! ");
		}
		if (StringUtil.isNullOrBlank(actDefID)) {
			return null;
		}
		return procInst.getProcessInstContext().findLastActInstByDefID(actDefID);
	}
}
