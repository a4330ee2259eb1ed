/*
 * Converts a BPM process XML string into a BPS process XML string built from a template document.
 * bpmParse drives a fixed sequence: it registers the template's existing activities, copies the
 * process id and name, turns supported BPM nodes into BPS activities, and turns BPM edges between
 * registered activities into transitions. It then adds start and finish transitions for activities
 * lacking incoming or outgoing edges, and assigns coordinates by walking forward from the start
 * activity. The three fields hold per-conversion state shared by these steps and are cleared at
 * the start of each call, so concurrent calls on one instance would share them.
 */
package com.peldelia.bps.aris.parse;

import com.allavan.system.utility.XmlUtil;
import com.peldelia.bps.aris.common.BPSTemplate;
import com.peldelia.bps.aris.model.process.ActivityNodeWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 将BPM流程XML转换为BPS流程XML
 */
public class BPMParse {

	
	/** 活动节点与对象包装类的映射 */
	private Map<String, ActivityNodeWrapper> activityNodeWrapperMap = new HashMap<String, ActivityNodeWrapper>();
	
	/**
	 * Ids already used as the source of an accepted transition; later edges from the same id
	 * become non-default, and ids missing here get an edge to the finish activity.
	 */
	private Set<String> fromIdSet = new HashSet<String>();
	
	/**
	 * Ids already used as the target of an accepted transition; activities missing here get an
	 * edge from the start activity.
	 */
	private Set<String> toIdSet = new HashSet<String>();
	
	
	public String bpmParse(String bpmXmlStr) throws Exception {
		Element bpmRoot = XmlUtil.getRoot(XmlUtil.parseStrings(bpmXmlStr, "UTF-8"));
		Document bpsDoc = BPSTemplate.newProcessDoc();
		Element bpsRoot = XmlUtil.getRoot(bpsDoc);
		// The fields outlive each call, so stale entries from a previous conversion would
		// otherwise change which edges are default and which activities get start or finish
		// transitions.
		activityNodeWrapperMap.clear();
		fromIdSet.clear();
		toIdSet.clear();
		initStartAndFinishNodeWrapper(bpsRoot);
		updateProcessBasicInfo(bpsRoot, bpmRoot);
		// Order matters: activities must be registered before transitions, since setTransitions
		// keeps only edges whose endpoints are in the map, and layout runs last because it walks
		// the successor sets that transitions fill in.
		setActivities(bpsRoot, bpmRoot);
		setTransitions(bpsRoot, bpmRoot);
		setActivityNodePositions();
		return XmlUtil.doc2String(bpsDoc);
	}
	
	
	/**
	 * 初始化开始和结束节点包装对象
	 * 
	 * @param bpsRoot
	 */
	private void initStartAndFinishNodeWrapper(Element bpsRoot) {
		// Later steps look up "startActivity" and "finishActivity" in the map, so the template
		// must contain activities with those ids.
		NodeList nodes = XmlUtil.findNodes(bpsRoot, "activities/activity");
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			ActivityNodeWrapper nodeWrapper = new ActivityNodeWrapper();				
			nodeWrapper.setNode(node);
			String actId = XmlUtil.getNodeValue(node, "activityId");
			activityNodeWrapperMap.put(actId, nodeWrapper);
		}
	}

	
	/**
	 * 更新流程基本信息：流程ID、流程名称
	 * 
	 * @param bpsRoot
	 * @param bpmRoot
	 */
	private void updateProcessBasicInfo(Element bpsRoot, Element bpmRoot) {
		// A random int is appended, so the same BPM input yields a different processId on each
		// call; the value may be negative, e.g. "com.peldelia.bps.aris.P1-42".
		String processId = "com.peldelia.bps.aris." + bpmRoot.getAttribute("id") + new Random().nextInt();
		String processName = bpmRoot.getAttribute("name");
		XmlUtil.setNodeValue(bpsRoot, "processHeader/processBasicInfo/processId", processId);
		XmlUtil.setNodeValue(bpsRoot, "processHeader/processBasicInfo/processName", processName);
	}
	
	
	/**
	 * 转换BPM流程活动
	 * 
	 * @param bpsRoot
	 * @param bpmRoot
	 */
	private void setActivities(Element bpsRoot, Element bpmRoot) {
		// 处理活动节点
		NodeList bpmNodeList = XmlUtil.findNodes(bpmRoot, "nodearray/node");
		if (bpmNodeList == null) {
			return;
		}
		for (int i = 0; i < bpmNodeList.getLength(); i++) {
			Node activityNode = null;
			Element bpmNodeElement = (Element) bpmNodeList.item(i);
			String bpmType = bpmNodeElement.getAttribute("type");
			// Any type other than the five listed is skipped and, being absent from the map,
			// causes every edge touching it to be dropped in setTransitions.
			if ("ST_FUNC".equals(bpmType) || "ST_SOLAR_FUNC".equals(bpmType)) {
				activityNode = BPSTemplate.newManualElement(bpsRoot.getOwnerDocument());
			} else if ("ST_EV".equals(bpmType) || "ST_PRCS_IF".equals(bpmType)) {
				activityNode = BPSTemplate.newAutoElement(bpsRoot.getOwnerDocument());
			} else if ("ST_OPR_XOR_1".equals(bpmType)) {
				activityNode = BPSTemplate.newRouteElement(bpsRoot.getOwnerDocument());
			} else {
				// 其他类型不转换
				continue;
			}
			String activityId = bpmNodeElement.getAttribute("id");
			String activityName = bpmNodeElement.getAttribute("name");
			String description = bpmNodeElement.getAttribute("desc");
			XmlUtil.setNodeValue(activityNode, "activityId", activityId);
			XmlUtil.setNodeValue(activityNode, "activityName", activityName);
			XmlUtil.setNodeValue(activityNode, "description", description);
			
			Node activitiesNode = XmlUtil.findNode(bpsRoot, "activities");
			activitiesNode.appendChild(activityNode);
			
			ActivityNodeWrapper actNodeWrapper = new ActivityNodeWrapper();				
			actNodeWrapper.setNode(activityNode);
			// A repeated BPM id replaces the earlier wrapper in the map, while the earlier
			// activity element stays in the document.
			activityNodeWrapperMap.put(activityId, actNodeWrapper);
		}
	}

	
	/**
	 * 转换BPM流程链接
	 * 
	 * @param bpsRoot
	 * @param bpmRoot
	 */
	private void setTransitions(Element bpsRoot, Element bpmRoot) {
		// 处理线段节点
		NodeList bpmNodeList = XmlUtil.findNodes(bpmRoot, "edgearray/edge");
		if (bpmNodeList == null) {
			return;
		}
		for (int i = 0; i < bpmNodeList.getLength(); i++) {
			Node transitionNode = null;
			Element bpmNodeElement = (Element) bpmNodeList.item(i);
			// Starts as the default transition element and is replaced below only when the source
			// already has an accepted outgoing transition.
			transitionNode = BPSTemplate.newTransitionElement(bpsRoot.getOwnerDocument());
			String from = XmlUtil.subElementValue(bpmNodeElement, "from");
			String to = XmlUtil.subElementValue(bpmNodeElement, "to");
			Set<String> activityIdSet = activityNodeWrapperMap.keySet();
			// Edges whose endpoints were not converted are dropped silently, with no transition
			// and no graph links.
			if (activityIdSet.contains(from) && activityIdSet.contains(to)) {
				// Only the first edge out of an activity is its default; an XOR split takes one.
				if (fromIdSet.contains(from)) {
					transitionNode = BPSTemplate.newUnDefaultTransitionElement(bpsRoot.getOwnerDocument());
				}
				XmlUtil.setNodeValue(transitionNode, "from", from);
				XmlUtil.setNodeValue(transitionNode, "to", to);
				
				Node transitionsNode = XmlUtil.findNode(bpsRoot, "transitions");
				transitionsNode.appendChild(transitionNode);
				
				// Recorded after the default check so the current edge does not count against
				// itself; e.g. edges A→B then A→C give A→B the default element and A→C the
				// non-default one.
				fromIdSet.add(from);
				toIdSet.add(to);
				
				ActivityNodeWrapper fromNodeWrapper = activityNodeWrapperMap.get(from);
				ActivityNodeWrapper toNodeWrapper = activityNodeWrapperMap.get(to);
				fromNodeWrapper.getNextNodeSet().add(toNodeWrapper);
				toNodeWrapper.getPreviousNodeSet().add(fromNodeWrapper);
			}
		}
		// Runs after every edge has been processed because it relies on the complete from and to
		// sets.
		addStartAndFinishTransitions(bpsRoot);
	}
	
	
	/**
	 * 增加开始节点和结束节点的流转线
	 *  
	 * @param bpsRoot
	 */
	private void addStartAndFinishTransitions(Element bpsRoot) {
		Node transitionsNode = XmlUtil.findNode(bpsRoot, "transitions");
		ActivityNodeWrapper startActNodeWrapper = activityNodeWrapperMap.get("startActivity");
		ActivityNodeWrapper finishActNodeWrapper = activityNodeWrapperMap.get("finishActivity");
		// 数据准备，开始节点连接专用
		boolean isFirst = true;
		// HashMap key order is unspecified, so which activity without incoming edges gets the
		// single default start transition depends on hash order, not document order.
		Iterator<String> iterator = activityNodeWrapperMap.keySet().iterator();
		while (iterator.hasNext()) {
			String activityId = iterator.next();
			if (!toIdSet.contains(activityId) && !isStartOrFinishActivity(activityId)) {
				Node transitionNode = BPSTemplate.newTransitionElement(bpsRoot.getOwnerDocument());
				if (!isFirst) {					
					transitionNode = BPSTemplate.newUnDefaultTransitionElement(bpsRoot.getOwnerDocument());
				}
				isFirst = false;
				XmlUtil.setNodeValue(transitionNode, "from", "startActivity");
				XmlUtil.setNodeValue(transitionNode, "to", activityId);
				ActivityNodeWrapper nodeWrapper = activityNodeWrapperMap.get(activityId);
				
				startActNodeWrapper.getNextNodeSet().add(nodeWrapper);
				nodeWrapper.getPreviousNodeSet().add(startActNodeWrapper);
				
				transitionsNode.appendChild(transitionNode);
			}
		}
		// 数据准备，结束节点连接专用
		iterator = activityNodeWrapperMap.keySet().iterator();
		while (iterator.hasNext()) {
			String activityId = iterator.next();
			// Unlike the start side, every transition added here uses the default element, so
			// several activities without outgoing edges each get a default edge into the finish
			// activity.
			if (!fromIdSet.contains(activityId) && !isStartOrFinishActivity(activityId)) {
				Node transitionNode = BPSTemplate.newTransitionElement(bpsRoot.getOwnerDocument());
				XmlUtil.setNodeValue(transitionNode, "from", activityId);
				XmlUtil.setNodeValue(transitionNode, "to", "finishActivity");
				ActivityNodeWrapper nodeWrapper = activityNodeWrapperMap.get(activityId);
				
				nodeWrapper.getNextNodeSet().add(finishActNodeWrapper);
				finishActNodeWrapper.getPreviousNodeSet().add(nodeWrapper);
				
				transitionsNode.appendChild(transitionNode);
			}
		}
	}
	
	
	
	/**
	 * 判断是否开始或者结束两个特殊节点
	 * 
	 * @param activityId
	 * @return
	 */
	private boolean isStartOrFinishActivity(String activityId) {
		return "startActivity".equals(activityId) || "finishActivity".equals(activityId);
	}
	
	
	/**
	 * 计算节点位置算法
	 * 
	 * 从开始节点开始，递归设置后续节点的位置
	 * 
	 * 节点之间横向刻度距离 xStick： 120
	 * 节点之间纵向刻度距离 yStick： 120
	 * 
	 * 1、如果有超过一个的前进节点，则计算节点按纵向分布的坐标
	 * 
	 * 当前节点坐标 y 不变  curY 
	 * 前进节点坐标 x curX + xStick
	 * 			y curY - ( yStick ) * ( count - 1 ) / 2; {count: 前进节点的个数}
	 * 1.2 当前节点中未访问的前进节点的集合设置位置，如果集合为空，则返回上层递归
	 * 		进入递归步骤
	 */
	private void setActivityNodePositions() {
		ActivityNodeWrapper startActNodeWrapper = activityNodeWrapperMap.get("startActivity");
		// The start activity keeps the coordinates its wrapper already holds and is marked
		// positioned before the walk begins.
		startActNodeWrapper.setPositioned(true);
		setNextActivityNodesPosition(startActNodeWrapper);
	}
	
	/**
	 * 设置下一步的节点坐标
	 * 
	 * @param actNodeWrapper
	 */
	private void setNextActivityNodesPosition(ActivityNodeWrapper 
			actNodeWrapper) {
		Set<ActivityNodeWrapper> nextUnvisitedNodeSet = actNodeWrapper.getNextUnvisitedNodeSet();
		if (nextUnvisitedNodeSet == null || nextUnvisitedNodeSet.isEmpty()) {
			return;
		}
		int currentX = actNodeWrapper.getX();
		int currentY = actNodeWrapper.getY();
		int yStick = 120;
		// Centres the successors vertically on the current node using integer arithmetic: 3
		// successors at y=200 give topY=200-120*2/2=80, placing them at 80, 200 and 320; 2
		// successors give 140 and 260.
		int topY = currentY - (yStick * (nextUnvisitedNodeSet.size() - 1) / 2);
		Iterator<ActivityNodeWrapper> nextIterator = nextUnvisitedNodeSet.iterator();
		while (nextIterator.hasNext()) {
			ActivityNodeWrapper toNodeWrapper = nextIterator.next();
			// Each successor sits one 120-unit column to the right of its parent.
			toNodeWrapper.setX(currentX + 120);
			toNodeWrapper.setY(topY);
			topY = topY + yStick;
			toNodeWrapper.setPositioned(true);
			// Depth-first: a successor's whole subtree is laid out before the next sibling is
			// placed, and its flag is already set during that descent.
			setNextActivityNodesPosition(toNodeWrapper);
		}
	}
	
}
