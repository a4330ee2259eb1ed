/*
 * Wraps a task node of a process XML document for layout. It keeps the directly preceding and
 * following wrappers as sets, stores the x and y coordinates as text under the node's
 * nodeGraphInfo child, and tracks a positioned flag separately. The two filter methods use that
 * flag to find successors still to be placed and predecessors already placed.
 */
package com.peldelia.bps.aris.model.process;

import com.allavan.system.utility.XmlUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * 任务节点的包装器
 */
public class ActivityNodeWrapper {
	/** 代表任务节点的xml的Node实例 */
	private Node node;
	/** 与该任务节点直接关联、在该任务节点之前执行的任务节点 */
	private Set<ActivityNodeWrapper> previousNodeSet = new HashSet<ActivityNodeWrapper>();
	/** 与该任务节点直接关联、在该任务节点之后执行的任务节点 */
	private Set<ActivityNodeWrapper> nextNodeSet = new HashSet<ActivityNodeWrapper>();
	/** 是否已经记录坐标 */
	private boolean positioned;

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * Returns the live set, so callers that add to it change this wrapper's links; with no equals
	 * or hashCode override, membership is by identity.
	 */
	public Set<ActivityNodeWrapper> getPreviousNodeSet() {
		return previousNodeSet;
	}

	public void setPreviousNodeSet(Set<ActivityNodeWrapper> previousNodeSet) {
		this.previousNodeSet = previousNodeSet;
	}
	
	public Set<ActivityNodeWrapper> getNextNodeSet() {
		return nextNodeSet;
	}

	public void setNextNodeSet(Set<ActivityNodeWrapper> nextNodeSet) {
		this.nextNodeSet = nextNodeSet;
	}

	/**
	 * 记录x坐标
	 * @param x x坐标
	 */
	public void setX(int x) {
		// Writing a coordinate does not set the positioned flag; callers must call setPositioned
		// themselves.
		XmlUtil.setNodeValue(node, "nodeGraphInfo/x", Integer.toString(x));
	}
	
	/**
	 * 获取x坐标
	 * @return x坐标
	 */
	public int getX() {
		// Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
		return Integer.parseInt(XmlUtil.getNodeValue(node, "nodeGraphInfo/x"));
	}

	/**
	 * 记录y坐标
	 * @param y y坐标
	 */
	public void setY(int y) {
		XmlUtil.setNodeValue(node, "nodeGraphInfo/y", Integer.toString(y));
	}
	
	/**
	 * 获取y坐标
	 * @return y坐标
	 */
	public int getY() {
		return Integer.parseInt(XmlUtil.getNodeValue(node, "nodeGraphInfo/y"));
	}

	public boolean isPositioned() {
		return positioned;
	}

	public void setPositioned(boolean positioned) {
		this.positioned = positioned;
	}
	
	/**
	 * 获取直接关联的后续任务节点中，未被分配坐标的任务节点
	 * @return 未被分配坐标的任务节点集合
	 */
	public Set<ActivityNodeWrapper> getNextUnvisitedNodeSet() {
		// Builds a new set, so the result can be changed without touching nextNodeSet.
		Set<ActivityNodeWrapper> unvisitedNodeSet = new HashSet<ActivityNodeWrapper>();
		Iterator<ActivityNodeWrapper> iterator = nextNodeSet.iterator();
		ActivityNodeWrapper nodeInfo;
		while(iterator.hasNext()) {
			nodeInfo = iterator.next();
			if(!nodeInfo.isPositioned()){
				unvisitedNodeSet.add(nodeInfo);
			}
		}
		return unvisitedNodeSet;
	}

	/**
	 * 获取直接关联的前置任务节点中，已经被分配坐标的任务节点
	 * @return 已被分配坐标的任务节点集合
	 */
	public Set<ActivityNodeWrapper> getPreviousVisitedNodeSet() {
		Set<ActivityNodeWrapper> unvisitedNodeSet = new HashSet<ActivityNodeWrapper>();
		Iterator<ActivityNodeWrapper> iterator = previousNodeSet.iterator();
		ActivityNodeWrapper nodeInfo;
		while(iterator.hasNext()) {
			nodeInfo = iterator.next();
			if(nodeInfo.isPositioned()){
				unvisitedNodeSet.add(nodeInfo);
			}
		}
		return unvisitedNodeSet;
	}
}
